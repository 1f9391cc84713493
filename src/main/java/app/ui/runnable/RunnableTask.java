/*
 * Carries an owner object, a payload and an integer kind, so that one Runnable type can hold many
 * unrelated callbacks. run() switches on kind, casts owner and payload to the types that branch
 * expects, and returns once that branch's work is done. The branches add map annotations, restore
 * a document pager and request an audio controller, clear a currency search, restore a saved list
 * position, set the journal privacy radio buttons, bind a media controller to a fragment's view,
 * or hand an expense to an executor. The instance keeps no mutable state, so every effect lands on
 * the owner or payload objects.
 */
package app.ui.runnable;

import android.media.session.MediaController;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.trip.document.AudioDocumentFragment;

import com.ceag.app.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.local.AudioControllerListener;
import com.velbevik.audio.PlaybackService;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.zentatec.ngx.map.SKAnimationSettings;

import app.converter.CurrencyConverterDialog;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.expense3.ExpenseListDialog;

import app.doclist.DocumentState;

import tj.ExpenseListAdapter;

import com.google.common.util.concurrent.MoreExecutors;

import androidx.media3.common.MediaItem;

import app.guide.util.GuideDataUtils;

import java.util.ArrayList;
import java.util.concurrent.Future;

import app.journal.ui.BackgroundTask;
import app.journal.ui.JournalPublishFragment;
import app.journal.ui.PublishTask;

import app.map.browser.SkMapBrowserFragment;

import app.map2.AnnotationLoadTask;

import app.expense.Expense;

import app.account.UserPreferences;

import app.tasks2.DispatchTask;

import app.visit.RadioCheckListener;

/*
 * Runs one of several small UI and media callbacks, chosen by kind.
 */
public final class RunnableTask implements Runnable {
    /**
     * Selects the branch in run(). Any kind not listed falls through to the expense branch, so
     * owner and payload must have the types the chosen branch casts them to.
     */
    public final int kind;
    /**
     * Cases 1, 13 and 14 and the default branch receive a wrapper here and follow one of its
     * fields to the object they act on. The other cases receive that object directly.
     */
    public final Object owner;
    /**
     * The branch decides the type: an annotation list in cases 1 and 14, a DocumentState in 6, a
     * TextView in 7, a list whose size bounds the saved position in 12, a RadioGroup in 13, a
     * controller future in 26, and an Expense otherwise.
     */
    public final Object payload;

    public RunnableTask(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int goneVisibility = 8;
        switch (kind) {
            case 1:
                // Case 1 reaches the map fragment through the DispatchTask's target, and case 14
                // reaches it through the AnnotationLoadTask's owner. Both pass the payload list to
                // addAnnotations with the same settings and flag.
                SkMapBrowserFragment skMapBrowserFragment = (SkMapBrowserFragment) ((DispatchTask) owner).target;
                ((SKMapSurfaceViewIMap) skMapBrowserFragment.mapView).addAnnotations((ArrayList) payload, SKAnimationSettings.d, true);
                return;
            case 6:
                int documentScreenId = TalbeVoActivity.documentDefaultCode;
                TalbeVoActivity talbeVoActivity = (TalbeVoActivity) owner;
                if (talbeVoActivity.isFinishing()) {
                    return;
                }
                // This local keeps the position from before the reset below, so the audio listener
                // receives the old row, not the -1 stored on the activity.
                int playingPosition = talbeVoActivity.playingPosition;
                if (playingPosition != -1) {
                    talbeVoActivity.pagerAdapter.setItemPlaying(playingPosition, false);
                    talbeVoActivity.playingPosition = -1;
                }
                DocumentState state = (DocumentState) payload;
                // The screen shows the document that was tapped to open it, once its list is there.
                if (talbeVoActivity.currentPage > 0 && talbeVoActivity.pager.getCurrentItem() == 0) {
                    talbeVoActivity.pager.setCurrentItem(talbeVoActivity.currentPage, false);
                }
                // Without audio, the branch ends after the pager step, with no page highlighted
                // and no controller requested.
                if (state.hasAudio) {
                    talbeVoActivity.pagerAdapter.highlight(talbeVoActivity.currentPage);
                    ListenableFuture<androidx.media3.session.MediaController> sessionFuture = PlaybackService.getControllerFuture(talbeVoActivity);
                    // Runs once the controller future completes, on the thread that completes it.
                    sessionFuture.addListener(new AudioControllerListener(talbeVoActivity, state, sessionFuture, playingPosition), MoreExecutors.directExecutor());
                    return;
                }
                return;
            case 7:
                CurrencyConverterDialog currencyConverterDialog = (CurrencyConverterDialog) owner;
                // getClass() throws NullPointerException when owner is null, before the validity
                // check is reached.
                currencyConverterDialog.getClass();
                if (GuideDataUtils.isInvalid(currencyConverterDialog)) {
                    return;
                }
                TextView textView = (TextView) payload;
                // Both views must be present. If either is null, neither text is cleared.
                if (textView == null || currencyConverterDialog.searchField == null) {
                    return;
                }
                textView.setText("");
                currencyConverterDialog.searchField.setText("");
                // After their text is emptied, both views are marked for a redraw and a fresh
                // layout pass.
                textView.invalidate();
                textView.forceLayout();
                currencyConverterDialog.searchField.invalidate();
                currencyConverterDialog.searchField.forceLayout();
                return;
            case 12:
                int itineraryScreenId = SuggestedItineraryActivity.DEFAULT_CODE;
                SuggestedItineraryActivity suggestedItineraryActivity = (SuggestedItineraryActivity) owner;
                if (suggestedItineraryActivity.isFinishing()) {
                    return;
                }
                String selectionKey = suggestedItineraryActivity.getCurrentSelectionKey();
                BasePlayer preferences = UserPreferences.getInstance(suggestedItineraryActivity.getApplicationContext());
                // The stored int is read under the activity's current selection key. The list size
                // below decides whether that int is a usable row.
                int savedPosition = preferences.getIntPref(0, selectionKey);
                int size = ((ArrayList) payload).size();
                // Only a position strictly between 0 and size is restored. For example, saved 3
                // with size 10 selects row 3, but saved 10 with size 10, saved 0, or an empty list
                // scrolls to the top instead.
                if (savedPosition <= 0 || size <= 0 || savedPosition >= size) {
                    suggestedItineraryActivity.itineraryList.scrollToPosition(0);
                    return;
                } else {
                    suggestedItineraryActivity.itineraryList.setSelection(savedPosition);
                    // The key is removed only after a successful restore, so a valid saved
                    // position is applied once. In the reset branch the stored value is left in
                    // place.
                    preferences.removeKey(selectionKey);
                    return;
                }
            case 13:
                JournalPublishFragment journalPublishFragment = ((PublishTask) owner).fragment;
                int privacy = journalPublishFragment.journal.privacy;
                RadioGroup radioGroup = (RadioGroup) payload;
                // Privacy 2 checks the private button. Any other value checks the public one.
                if (privacy == 2) {
                    radioGroup.check(R.id.privateJournalRB);
                } else {
                    radioGroup.check(R.id.publicJournalRB);
                }
                // The new listener is attached after check(), so the initial selection made above
                // is not delivered to it.
                radioGroup.setOnCheckedChangeListener(new RadioCheckListener(journalPublishFragment, 2));
                return;
            case 14:
                AnnotationLoadTask annotationLoadTask = (AnnotationLoadTask) owner;
                ((SKMapSurfaceViewIMap) annotationLoadTask.owner.mapView).addAnnotations((ArrayList) payload, SKAnimationSettings.d, true);
                return;
            case 26:
                // The payload is held as a plain Future, because only get() is used on it.
                Future future = (ListenableFuture) payload;
                AudioDocumentFragment audioDocumentFragment = (AudioDocumentFragment) owner;
                try {
                    // get() blocks until the controller future completes. Any failure here,
                    // including interruption, is logged and ends the task.
                    androidx.media3.session.MediaController mediaController = (androidx.media3.session.MediaController) future.get();
                    MediaItem mediaItem = audioDocumentFragment.playbackController;
                    // The media item is set only when the controller is not connected, has no
                    // current item, or plays a different id (compared ignoring case). Otherwise the
                    // current item is kept. On a disconnected controller setMediaItem is ignored,
                    // but the view is still bound and prepare() is still called.
                    if (!mediaController.isConnected() || mediaController.getCurrentMediaItem() == null || !mediaItem.mediaId.equalsIgnoreCase(mediaController.getCurrentMediaItem().mediaId)) {
                        mediaController.setMediaItem(mediaItem);
                    }
                    // The view is bound and prepare() is called whether the current item was
                    // replaced or kept.
                    audioDocumentFragment.videoView.setPlayer(mediaController);
                    mediaController.prepare();
                    return;
                } catch (InterruptedException e) {
                    // Throwing InterruptedException clears the thread's interrupt status, so it is
                    // set again here for code further up the stack.
                    Thread.currentThread().interrupt();
                    Log.w("RunnableTask", "Controller wait interrupted", e);
                    return;
                } catch (Exception e) {
                    Log.w("RunnableTask", "Controller setup failed", e);
                    return;
                }
            default:
                // Reached for every kind not listed. The expense work is handed to
                // ExecutorHub.execute rather than run here.
                ExpenseListDialog expenseListDialog = (ExpenseListDialog) ((ExpenseListAdapter) owner).listener.target;
                // The owner is an ExpenseListAdapter, and the dialog is reached through its
                // listener's target. The expense is passed along with the constant 1 to the
                // BackgroundTask.
                ExecutorHub.execute(new BackgroundTask(expenseListDialog, (Expense) payload, 1));
                return;
        }
    }
}
