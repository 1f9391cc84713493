/*
 * Shows the trip-planning entry screen: it inflates the layout, sets the title, hides the
 * load-trip button, and routes clicks on the genius and manual-add rows to onClick. When the view
 * is created it also queues a DispatchTask on the single-thread executor and subscribes two
 * ItineraryChangeObserver callbacks (ids 0 and 1), one to cached data and one to a
 * DateRangeViewModel. onDestroy removes those same pairings and unregisters the launcher made in
 * registerDialogListeners. Loading a trip needs a signed-in user; otherwise a login dialog opens,
 * and its result comes back through onModeSelected with flag 54.
 */
package com.velbevik.view.itinerary;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppSettings;
import app.util.UserSession;

import app.location2.BaseFragment;

import com.ceag.app.R;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;

import app.dialogs.PeriodListener;
import app.dialogs.PreviewPopupDialog;

import app.poi2.Trip;

import app.itinerary4.ItineraryChangeObserver;

import login.dialog.LoginSelectionDialog;
import login.dialog.LoginSelectionListener;

import observers.ApiResult;

import app.cached.AdManager;

import app.media.ExecutorHub;

import app.itinerary.task.ItineraryTask;

import app.handlers.TaskHandler;

import app.tasks2.DispatchTask;

import app.guide.util.GuideDataUtils;

import app.nav.NavigationHelper;

import androidx.activity.result.ActivityResultLauncher;

public class MyItineraryFragment extends BaseFragment implements View.OnClickListener, PeriodListener, LoginSelectionListener {
    public Trip tripFragmentRef;
    public View geniusView;
    public View manualAddView;
    public ActivityResultLauncher dialogHandle;
    public AdManager tripLoader;
    /**
     * Not final, because onDestroy sets it to null after detaching it from tripLoader;
     * refreshCallback below is final and is only detached.
     */
    public ItineraryChangeObserver loadCallback = new ItineraryChangeObserver(this, 0);
    public DateRangeViewModel itineraryTracker;
    public final ItineraryChangeObserver refreshCallback = new ItineraryChangeObserver(this, 1);
    public DateRangeRequest dateRangeRequest;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_itinerary_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The task gets id 22 plus this fragment and its root view, and it runs on singleExecutor
        // with the main handler passed along.
        DispatchTask dispatchTask = new DispatchTask(22, this, view);
        ExecutorHub executorHub = ExecutorHub.getInstance();
        Handler mainHandler = executorHub.mainHandler;
        ExecutorHub.submitTask(false, false, executorHub.singleExecutor, mainHandler, dispatchTask);

        TextView titleMoreThingsToDoTV = view.findViewById(R.id.otherGuideTV);
        // The title view is null-checked, but loadTripBtn on the next lines is not, so the layout
        // must contain that id or a NullPointerException follows.
        if (titleMoreThingsToDoTV != null)
            titleMoreThingsToDoTV.setText(R.string.My_trip);
        View loadTripBtn = view.findViewById(R.id.loadTripBtn);
        loadTripBtn.setVisibility(View.GONE);

        geniusView = view.findViewById(R.id.geniusLL);
        // The genius row gets a listener only when the hasGenius setting is on; otherwise it is
        // hidden, so onClick never receives geniusLL.
        if (AppSettings.getInstance(getContext()).hasGenius) {
            geniusView.setOnClickListener(this);
        } else {
            geniusView.setVisibility(View.GONE);
        }
        manualAddView = view.findViewById(R.id.manuallyAddPlaceLL);

        manualAddView.setOnClickListener(this);
        // Both subscriptions use the hosting activity, and their return values are kept so that
        // onDestroy can remove the exact observer/source pairs.
        tripLoader = AdManager.observeCachedData(loadCallback, getActivity());
        itineraryTracker = DateRangeViewModel.getInstance(refreshCallback, getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        tripFragmentRef = null;
        geniusView = null;
        manualAddView = null;
        // dialogHandle comes from registerDialogListeners and is unregistered before the reference
        // is cleared.
        GuideDataUtils.unregisterLauncher(dialogHandle);
        dialogHandle = null;
        ApiResult.removeObserver(tripLoader, loadCallback);
        tripLoader = null;
        loadCallback = null;
        ApiResult.removeObserver(itineraryTracker, refreshCallback);
        dateRangeRequest = null;
    }

    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        TaskHandler taskHandler = new TaskHandler(this, 20);
        dialogHandle = GuideDataUtils.registerIntentLauncher(taskHandler, this);
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.geniusLL) {
            // Both rows post an ItineraryTask with 7 and this fragment; they differ only in the
            // first id, 2350010 for genius and 2350011 for manual add.
            ExecutorHub.postOnCallbackThread(new ItineraryTask(2350010, 7, this));
        } else if (viewId == R.id.manuallyAddPlaceLL) {
            ExecutorHub.postOnCallbackThread(new ItineraryTask(2350011, 7, this));
        } else if (viewId == R.id.loadTripBtn) {
            // If the preview popup was shown, the click ends here and nothing else happens.
            if (PreviewPopupDialog.showPreviewIfNeeded(this)) return;
            if (UserSession.isLoggedIn(getContext())) {
                FragmentActivity activity = getActivity();
                // The activity is checked before navigating, so a finishing host never starts
                // ItineraryLoadActivity.
                if (!GuideDataUtils.isActivityFinished(activity)) {
                    NavigationHelper.startActivityOf(activity, ItineraryLoadActivity.class, false);
                }
            } else {
                // Not signed in yet: ask the user to log in first
                LoginSelectionDialog.showDialog(54, 54, getChildFragmentManager());
            }
        }
    }

    /**
     * Period choices need no action on this screen; the empty body satisfies PeriodListener.
     */
    @Override
    public final void onPeriodSelected(int period, int modeId) {

    }

    @Override
    public final void onModeSelected(int flag, int modeId) {
        // 54 matches the ids passed to LoginSelectionDialog.showDialog in onClick, and the session
        // is checked again, so closing the dialog without logging in starts nothing.
        if (flag == 54) {
            if (UserSession.isLoggedIn(getContext())) {
                FragmentActivity activity = getActivity();
                if (!GuideDataUtils.isActivityFinished(activity)) {
                    NavigationHelper.startActivityOf(activity, ItineraryLoadActivity.class, false);
                }
            }
        }
    }
}
