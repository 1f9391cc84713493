/*
 * Adapts six callback interfaces into one object that acts on a stored target. Inset changes set
 * the transport screen's toolbar margin, an HTTP response passes its body to signInWithToken, an
 * activity result makes BadgeNotificationPermissionViewFragment update its visibility, and a swipe
 * starts expense work or stops the spinner. The id picks the target's type in onCopied and
 * isRunning, so id and target must be paired correctly at construction; a mismatch shows up only
 * as a ClassCastException when that callback fires.
 */
package app.dispatch3;


import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.airport.CarTripDialog;
import app.airport.CruiseDialogFragment;
import app.airport.FlightDetailFragment;
import app.airport.FlightDialogFragment;
import app.airport.TagsTask;
import app.airport.TransportDetailFragment;
import app.airport.TransportFragment;
import app.airport.TripTransferFragment;
import app.expense3.ExpenseListDialog;
import app.guide.util.GuideDataUtils;
import app.loader.ContentLoader;
import app.nav.ActionCallback;
import pk.AppUtils;
import app.support2.TripQueries;
import app.util.BoundTask;
import app.util.MultiTaskRunner;
import app.api.TravelApi;
import app.remote.CacheCleaner;
import app.webdialog.TaskCompletionHandler;
import androidx.fragment.app.FragmentActivity;

import binding.RunningState;


import com.ceag.app.R;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.travel.notification.badge.BadgeNotificationPermissionViewFragment;



import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;





import androidx.activity.result.ActivityResultCallback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.expense2.ExpenseCallbackHandler;

public final class CallbackHandler implements SwipeRefreshLayout.OnRefreshListener, RunningState, OnApplyWindowInsetsListener, ActionCallback, ActivityResultCallback, okhttp3.Callback {
    /**
     * Read only by onCopied and isRunning; the other callbacks ignore it.
     */
    public final int id;
    /**
     * Held as Object and cast separately in each method, so its runtime type is checked only when
     * a callback runs.
     */
    public final Object target;

    public CallbackHandler(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    /**
     * Stores the status bar's top inset on the fragment and writes it as the top margin (side 3,
     * ConstraintSet.TOP) of fakeToolbarBkgLL in both the start and end sets, which keeps the two
     * ends of the motion consistent. A 63 px inset gives loadingState 63 and a 63 px margin in
     * each set. Without a motionLayout only the field changes, and a missing set is skipped on its
     * own.
     */
    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsState) {
        TransportFragment transportFragment = (TransportFragment) this.target;
        transportFragment.loadingState = insetsState.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        MotionLayout motionLayout = transportFragment.motionLayout;
        if (motionLayout != null) {
            androidx.constraintlayout.widget.ConstraintSet startCs = motionLayout.getConstraintSet(R.id.startConstraintSet);
            if (startCs != null) {
                startCs.setMargin(R.id.fakeToolbarBkgLL, 3, transportFragment.loadingState);
            }
            androidx.constraintlayout.widget.ConstraintSet endCs = transportFragment.motionLayout.getConstraintSet(R.id.endConstraintSet);
            if (endCs != null) {
                endCs.setMargin(R.id.fakeToolbarBkgLL, 3, transportFragment.loadingState);
            }
        }
        // The insets are passed on to the view after the fragment reads them.
        return ViewCompat.onApplyWindowInsets(view, insetsState);
    }

    /** The splash's Firebase token (id 10): the user signs in with it; a failed call leaves the user signed out. */
    @Override // okhttp3.Callback
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        // The runner's context is cast to FragmentActivity, so a runner holding another kind of
        // context throws ClassCastException here instead of signing in.
        TravelApi.signInWithToken(CacheCleaner.readBody(response),
                new TaskCompletionHandler(8, (FragmentActivity) ((MultiTaskRunner) this.target).getContext()));
    }

    /**
     * The IOException is dropped; nothing is retried, logged or shown from here.
     */
    @Override // okhttp3.Callback
    public void onFailure(okhttp3.Call call, IOException e) {
    }

    /**
     * The result is not inspected: any result code, a cancelled one included, leads to
     * updateVisibility.
     */
    @Override // ActivityResultCallback
    public void onActivityResult(Object obj) {
        androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) obj;
        ((BadgeNotificationPermissionViewFragment) this.target).updateVisibility();
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        // REPLACE makes WorkManager cancel existing unique work of the same name, so repeated
        // pulls restart that work instead of stacking copies.
        if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, expenseListDialog)) {
            ExpenseWorker.enqueueExpenseWork(androidx.work.ExistingWorkPolicy.REPLACE, expenseListDialog.getViewLifecycleOwner(), expenseListDialog.workObserver, expenseListDialog.getContext());
        } else {
            // The swipe has already turned the indicator on; without this call it would stay on
            // after a refused refresh.
            expenseListDialog.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Every id shows the same Copied toast; the id only picks the fragment type that target is
     * cast to for its activity, and any unlisted id is treated as TransportDetailFragment. For
     * example, id 18 toasts on a FlightDialogFragment's activity, while id 99 with a target that
     * is not a TransportDetailFragment throws ClassCastException.
     */
    @Override // app.nav.ActionCallback
    public void onCopied() {
        switch (this.id) {
            case 15:
                TripQueries.showToastRes(R.string.Copied, ((CarTripDialog) this.target).getActivity(), 0);
                return;
            case 17:
                TripQueries.showToastRes(R.string.Copied, ((CruiseDialogFragment) this.target).getActivity(), 0);
                return;
            case 18:
                TripQueries.showToastRes(R.string.Copied, ((FlightDialogFragment) this.target).getActivity(), 0);
                return;
            case 22:
                TripQueries.showToastRes(R.string.Copied, ((TripTransferFragment) this.target).getActivity(), 0);
                return;
            default:
                TripQueries.showToastRes(R.string.Copied, ((TransportDetailFragment) this.target).getActivity(), 0);
                return;
        }
    }

    /**
     * Returns true while the fragment behind target is not gone according to
     * GuideDataUtils.isFragmentGone. Each id unwraps a different holder: ExpenseCallbackHandler
     * for 8, TagsTask for 19, BoundTask.getFourth() for 20, MultiTaskRunner for 21, and
     * ContentLoader for 16, 23 and any other id.
     */
    @Override // binding.RunningState
    public boolean isRunning() {
        switch (this.id) {
            case 8:
                ExpenseListDialog expenseListDialog = (ExpenseListDialog) ((ExpenseCallbackHandler) this.target).target;
                // This getClass() call, repeated in each branch, throws NullPointerException when
                // the unwrapped fragment is null, so null never reaches isFragmentGone.
                expenseListDialog.getClass();
                return !GuideDataUtils.isFragmentGone(expenseListDialog);
            case 16:
                CarTripDialog carTripDialog = (CarTripDialog) ((ContentLoader) this.target).target;
                carTripDialog.getClass();
                return !GuideDataUtils.isFragmentGone(carTripDialog);
            case 19:
                FlightDialogFragment flightDialogFragment = ((TagsTask) this.target).owner;
                flightDialogFragment.getClass();
                return !GuideDataUtils.isFragmentGone(flightDialogFragment);
            case 20:
                FlightDialogFragment flightDialogFragment2 = (FlightDialogFragment) ((BoundTask) this.target).getFourth();
                flightDialogFragment2.getClass();
                return !GuideDataUtils.isFragmentGone(flightDialogFragment2);
            case 21:
                FlightDetailFragment flightDetailFragment = (FlightDetailFragment) ((MultiTaskRunner) this.target).owner;
                flightDetailFragment.getClass();
                return !GuideDataUtils.isFragmentGone(flightDetailFragment);
            case 23:
                TripTransferFragment tripTransferFragment = (TripTransferFragment) ((ContentLoader) this.target).target;
                tripTransferFragment.getClass();
                return !GuideDataUtils.isFragmentGone(tripTransferFragment);
            default:
                TransportDetailFragment transportDetailFragment = (TransportDetailFragment) ((ContentLoader) this.target).target;
                transportDetailFragment.getClass();
                return !GuideDataUtils.isFragmentGone(transportDetailFragment);
        }
    }
}
