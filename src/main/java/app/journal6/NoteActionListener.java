/*
 * Routes the three clicks of a note row by action code. Code 0 opens the host's dialog for the
 * entry, code 1 posts a BackgroundTask for it on the callback thread, and any other code shares
 * the note's picture and text. All values are read from the holder at click time, so they reflect
 * its latest bind.
 */
package app.journal6;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.guide.util.GuideDataUtils;
import app.journal.ui.BackgroundTask;
import app.journal.ui2.DialogLauncher;
import app.journal.ui2.JournalFragment;
import app.media.ExecutorHub;
import app.util.AppUtils;
import app.util.MultiTaskRunner;

public final class NoteActionListener implements View.OnClickListener {
    public final NoteViewHolder holder;
    public final DialogLauncher host;
    public final int action;

    public NoteActionListener(NoteViewHolder holder, DialogLauncher host, int action) {
        this.holder = holder;
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        final NoteViewHolder tag = holder;
        final DialogLauncher dispatcher = host;

        switch (action) {
            case 0: {
                final String imageFileName = tag.imageFileName;
                final String idLocal = tag.idLocal;
                dispatcher.showDialog(idLocal);
                break;
            }

            case 1: {
                final String idLocal = tag.idLocal;
                ExecutorHub.postOnCallbackThread(new BackgroundTask(dispatcher, idLocal, 6));
                break;
            }

            default: {
                final String imageFileName = tag.imageFileName;
                final String text = tag.text;
                final JournalFragment dialogs = dispatcher.fragment;
                final FragmentActivity activity = dialogs.getActivity();
                // Sharing is skipped when the activity is unusable or the note has no picture
                // name.
                if (!GuideDataUtils.isActivityInvalid(activity) && !AppUtils.isBlank(imageFileName)) {
                    ExecutorHub.postOnCallbackThread(new MultiTaskRunner(activity, imageFileName, text, 17));
                }
                break;
            }
        }
    }
}
