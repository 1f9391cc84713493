/*
 * Dialog screen for a guide update. onCreateView inflates the layout, checks that every required
 * view is there, and keeps six of them in a ViewModifier binding. onViewCreated gives the cancel,
 * update, share and detail buttons ClickHandler types 0 to 3. It observes the WorkManager work
 * tagged for DownloadWorker, which switches between the update and cancel buttons, then posts
 * ActionTask 7 and logs a screen view. Every StateObserver and ClickHandler made here keeps this
 * fragment as its owner, and StateObserver type 1 reads the binding until onDestroy clears it.
 */
package app.itinerary.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.WorkManager;

import app.dialogs.DialogFragmentBase;
import app.journal.ui2.ActionTask;
import app.location.worker.TravelHelper;
import app.media.ExecutorHub;
import app.sync2.TripUtils;
import app.util.Analytics2;

import com.ceag.app.R;
import com.velbevik.view.component.SquareTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import v.ViewModifier;


public class GuideUpdateSyncFragment extends DialogFragmentBase {

    /**
     * Type 2 takes StateObserver's default branch. ClickHandler types 1 and 2 pass it to
     * shareGuide, and it posts ActionTask 7 with an up-to-date toast only when a succeeded result
     * reports mode 122.
     */
    public final StateObserver stateObserver = new StateObserver(this, 2);
    /**
     * Set only in onCreateView, after all required views are found, and cleared in onDestroy;
     * StateObserver type 1 checks it for null before changing views.
     */
    public ViewModifier binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.guide_update_sync_activity, viewGroup, false);
        // i10 always holds the ID being checked, so the exception names the first view that is
        // missing. For example, if cancelBtn is absent, i10 is R.id.cancelBtn when the lookup
        // returns null, and the message ends with that resource name.
        int i10 = R.id.TextViewStyleBase;
        // TextViewStyleBase, backBtnFragment and itemToShareLayout are only required to exist;
        // they are not stored in the binding.
        if ((TextViewStyleBase) TravelHelper.findViewInChildren(inflate, R.id.TextViewStyleBase) != null) {
            i10 = R.id.backBtnFragment;
            if ((FragmentContainerView) TravelHelper.findViewInChildren(inflate, R.id.backBtnFragment) != null) {
                i10 = R.id.cancelBtn;
                TextViewStyleBase cancelBtn = (TextViewStyleBase) TravelHelper.findViewInChildren(inflate, R.id.cancelBtn);
                if (cancelBtn != null) {
                    i10 = R.id.detailBtn;
                    TextViewStyleBase detailBtn = (TextViewStyleBase) TravelHelper.findViewInChildren(inflate, R.id.detailBtn);
                    if (detailBtn != null) {
                        i10 = R.id.itemToBeShareTV;
                        SquareTextView itemToBeShareTV = (SquareTextView) TravelHelper.findViewInChildren(inflate, R.id.itemToBeShareTV);
                        if (itemToBeShareTV != null) {
                            i10 = R.id.itemToShareLayout;
                            if ((LinearLayout) TravelHelper.findViewInChildren(inflate, R.id.itemToShareLayout) != null) {
                                i10 = R.id.lastUpdateTV;
                                TextViewStyleBase lastUpdateTV = (TextViewStyleBase) TravelHelper.findViewInChildren(inflate, R.id.lastUpdateTV);
                                if (lastUpdateTV != null) {
                                    i10 = R.id.shareBtn;
                                    TextViewStyleBase shareBtn = (TextViewStyleBase) TravelHelper.findViewInChildren(inflate, R.id.shareBtn);
                                    if (shareBtn != null) {
                                        i10 = R.id.updateTB;
                                        TextViewStyleBase updateTB = (TextViewStyleBase) TravelHelper.findViewInChildren(inflate, R.id.updateTB);
                                        if (updateTB != null) {
                                            // The root is cast to LinearLayout, so the layout's
                                            // top view must be one or the cast throws
                                            // ClassCastException.
                                            LinearLayout linearLayout = (LinearLayout) inflate;
                                            ViewModifier viewModifier = new ViewModifier();
                                            viewModifier.cancelBtn = cancelBtn;
                                            viewModifier.detailBtn = detailBtn;
                                            viewModifier.itemToBeShareTV = itemToBeShareTV;
                                            viewModifier.lastUpdateTV = lastUpdateTV;
                                            viewModifier.shareBtn = shareBtn;
                                            viewModifier.updateTB = updateTB;
                                            this.binding = viewModifier;
                                            return linearLayout;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i10);
        // Throwing here makes a layout that lacks a required view fail at inflation, rather than
        // with a null binding field later.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.binding = null;
    }

    @Override
    public final void onPositiveBtnClick(int i, String str, Object obj) {
        // Only code 57900 restarts the workers; any other positive-button code is ignored. The
        // restart result goes to StateObserver type 0, which posts ActionTask 7 when the WorkInfo
        // is ENQUEUED.
        if (i == 57900) {
            TripUtils.restartWorkers(false, getViewLifecycleOwner(), new StateObserver(this, 0), getContext());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextViewStyleBase) this.binding.cancelBtn)
          .setOnClickListener(new ClickHandler(this, 0));
        // Type 1 receives the whole list of WorkInfo for the tag. It shows cancelBtn while any
        // entry is unfinished, and updateTB otherwise.
        StateObserver observer = new StateObserver(this, 1);
        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        WorkManager workManager = WorkManager.getInstance(this.getContext());
        // Built from the same 2020 id and DownloadWorker class that SyncProgressDialogFragment
        // passes to buildWorkRequest.
        String tag = BaseWorker.createTag(2020, DownloadWorker.class);
        // The list follows the tagged work as it is enqueued, runs and finishes; observation is
        // bound to the view lifecycle owner, matching the binding's lifetime.
        workManager.getWorkInfosByTagLiveData(tag).observe(lifecycleOwner, observer);
        ((TextViewStyleBase) this.binding.updateTB)
                .setOnClickListener(
                        new ClickHandler(this, 1));
        TextViewStyleBase shareBtnTV = (TextViewStyleBase) this.binding.shareBtn;
        shareBtnTV.setOnClickListener(
                new ClickHandler(this, 2));
        TextViewStyleBase detailBtnTV = (TextViewStyleBase) this.binding.detailBtn;
        detailBtnTV.setOnClickListener(
                new ClickHandler(this, 3));
        // StateObserver types 0 and 2 post the same ActionTask kind after work events; here it
        // runs once when the view is created.
        ExecutorHub.postOnMainThread(
                new ActionTask(
                        this, 7));
        Analytics2.trackScreen(
                this.getContext(), "Update sync");
    }
}
