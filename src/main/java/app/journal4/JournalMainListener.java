/*
 * Routes three kinds of journal-screen events to the fragment held in `fragment`. A FAB menu click
 * posts an ItineraryTask with the clicked view's id on the callback thread. A swipe-to-refresh
 * calls the fragment's refreshEntries. An activity result becomes a DispatchTask carrying an image
 * Uri, posted on the main thread. The `kind` value given at construction decides how that result
 * object is read.
 */
package app.journal4;

import android.net.Uri;
import android.view.View;

import app.util.AppUtils;

import com.velbevik.view.journal.main.JournalMainFragment;

import app.tasks2.DispatchTask;

import app.media.ExecutorHub;

import app.itinerary.task.ItineraryTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResultCallback;

import androidx.activity.result.ActivityResult;

import app.imagemenu.FabMenuCallback;

public final class JournalMainListener
implements FabMenuCallback,
SwipeRefreshLayout.OnRefreshListener,
ActivityResultCallback {
    public final int kind;
    public final JournalMainFragment fragment;

    public JournalMainListener(JournalMainFragment journalMainFragment, int kind) {
        this.kind = kind;
        this.fragment = journalMainFragment;
    }

    @Override
    public void onClick(View view) {
        JournalMainFragment journalMainFragment = this.fragment;
        int id = view.getId();
        ExecutorHub.postOnCallbackThread(new ItineraryTask(id, 6, journalMainFragment));
    }

    @Override
    public void onActivityResult(Object object) {
        // Kind 2 falls through its empty case to the code after the switch and reads the object as
        // an ActivityResult. Any other kind reads it as a Uri and ignores a null one.
        switch (this.kind) {
            default: {
                Uri uri = (Uri)object;
                if (uri == null) return;
                JournalMainFragment journalMainFragment = this.fragment;
                ExecutorHub.postOnMainThread(new DispatchTask(journalMainFragment, uri, 6));
                return;
            }
            case 2: 
        }
        ActivityResult activityResult = (ActivityResult)object;
        JournalMainFragment journalMainFragment = this.fragment;
        // -1 is Activity.RESULT_OK, so a cancelled result dispatches nothing. The Uri is then
        // taken from AppUtils.getCameraImageUri, not from the result itself.
        if (activityResult.getResultCode() != -1) return;
        Uri uri = AppUtils.getCameraImageUri(journalMainFragment.getContext());
        ExecutorHub.postOnMainThread(new DispatchTask(journalMainFragment, uri, 6));
    }

    @Override
    public void onRefresh() {
        this.fragment.refreshEntries();
    }
}
