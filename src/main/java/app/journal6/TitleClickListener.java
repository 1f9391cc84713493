/*
 * Handles the two clicks of a title row. Action 0 opens the title edit dialog with the entry type
 * and creation time copied by the holder's last bind. Any other code, which the delete button
 * uses, posts a BackgroundTask with the entry id on the callback thread.
 */
package app.journal6;

import android.view.View;

import app.journal.ui.BackgroundTask;
import app.journal.ui2.DialogLauncher;
import app.journal.ui2.JournalFragment;
import app.media.ExecutorHub;
import app.ui.JournalEditNoteDialog;

import java.time.OffsetDateTime;

public final class TitleClickListener implements View.OnClickListener {
    public final int action;
    public final TitleViewHolder holder;
    public final DialogLauncher host;

    public TitleClickListener(TitleViewHolder holder, DialogLauncher host, int action) {
        this.holder = holder;
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        final TitleViewHolder tag = holder;
        final DialogLauncher dispatcher = host;

        switch (action) {
            case 0: {
                // entryType holds the entry's poiPk, as stored by JournalEntryViewHolder.bind.
                int entryType = tag.entryType;
                OffsetDateTime createdAt = tag.createdAt;
                final int selected = entryType;
                final OffsetDateTime entry = createdAt;
                final JournalFragment dialogs = dispatcher.fragment;
                JournalEditNoteDialog.show3(selected, entry, dialogs.getChildFragmentManager());
                break;
            }

            default: {
                final TitleViewHolder caller = tag;
                final DialogLauncher receiver = dispatcher;
                final String idLocal = caller.idLocal;
                ExecutorHub.postOnCallbackThread(new BackgroundTask(receiver, idLocal, 6));
                break;
            }
        }
    }
}
