/*
 * Handles clicks for a journal note row and its delete button, with the mode fixed at construction
 * by NoteViewHolder2. Mode 0 posts a BackgroundTask with the holder's local id and code 6 to the
 * callback thread. Any other mode opens the edit dialog through the owner fragment's child
 * fragment manager.
 */
package app.journal6;

import android.view.View;

import app.journal.ui.BackgroundTask;
import app.journal.ui2.DialogLauncher;
import app.media.ExecutorHub;
import app.ui.JournalEditNoteDialog;

public final class ItemClickListener implements View.OnClickListener {
    // 0 for the delete button, any other value for the item itself
    public final int mode;
    public final NoteViewHolder2 holder;
    public final DialogLauncher owner;

    public ItemClickListener(NoteViewHolder2 holder, DialogLauncher owner, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                NoteViewHolder2 holder = this.holder;
                DialogLauncher flag = this.owner;
                // idLocal is read at click time, so the id of the entry currently bound to the
                // holder is used.
                ExecutorHub.postOnCallbackThread(new BackgroundTask(flag, holder.idLocal, 6));
                return;
            default:
                NoteViewHolder2 noteHolder = this.holder;
                JournalEditNoteDialog.show3(noteHolder.entryType, noteHolder.noteDate, this.owner.fragment.getChildFragmentManager());
                return;
        }
    }
}
