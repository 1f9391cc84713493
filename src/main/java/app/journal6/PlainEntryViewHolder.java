/*
 * A journal row whose click opens the edit dialog through EntryClickListener action 0, but only
 * when canEdit allows it.
 */
package app.journal6;

import android.view.View;

import app.journal.ui2.DialogLauncher;

public final class PlainEntryViewHolder extends NoteViewHolder2 {

    public PlainEntryViewHolder(View itemView, DialogLauncher dialogs) {
        super(itemView, dialogs);
    }

    @Override
    public final void bindClick(View itemView, DialogLauncher dialogs) {
        itemView.setOnClickListener(new EntryClickListener(this, dialogs, 0));
    }

}
