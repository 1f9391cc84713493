/*
 * Dialog that re-orders the visits of a trip and can start the route from the device's current
 * location. Location requests go through LocationRequestTask with codes 734 and 735.
 * onLocationReceived stores the fix and, for 734, runs locationTask on a new thread; that task
 * rebuilds the route and hands orderTask to the UI thread to log the event and close. The starting
 * point choice is kept in the U_ORDER_STARTING_POINT preference and mirrored by
 * startingPointGroup. onDestroy clears the fields the background task reads.
 */
package app.visit;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import app.account.UserPreferences;

import app.cached.AdManager;

import app.dialog.ClickHandler;

import app.dialogs.DialogFragmentBase;
import app.dialogs.LocationAwareFragment;

import app.guide.util.GuideDataUtils;

import helpers.AppUtils;

import app.imagemenu.ToggleTouchListener;

import app.action.ActionHelper;
import app.action.ActionConfig;

import app.observer.TypedObserver;

import app.poi2.Trip;

import observers.ApiResult;

import app.util.AppSettings;

import app.wrapper.TypedHolder;

import com.ceag.app.R;

public class ReOrderDialog extends LocationAwareFragment {

    /**
     * Final UI-thread step: locationTask posts it once the route is rebuilt.
     */
    public final ReOrderTask orderTask = new ReOrderTask(this, 0);
    public TypedHolder startingPointGroup;
    /**
     * Last fix received; ReOrderTask starts the route from it only while the second toggle is
     * checked.
     */
    public Location location;
    public ActionHelper locationHelper;
    public AdManager progressHelper;
    /**
     * Background rebuild step. It is created in onViewCreated and nulled in onDestroy, so it
     * exists only while the view does.
     */
    public ReOrderTask locationTask;
    public TypedObserver progressObserver;
    /**
     * Trip being re-ordered; ReOrderTask stops early when this is null.
     */
    public Trip visit;

    @Override
    public final void startTracking() {
        super.startTracking();
        // Each call widens the inherited radius by 10. The old helper is released before a new one
        // replaces it, so only the latest helper is held.
        radius += 10;
        ActionHelper.release(locationHelper);
        // The helper gets a kind 1 config, so its requests use code 735, the starting point
        // request.
        locationHelper = new ActionHelper(radius, 2460000, false, new LocationRequestTask(this, 1), this);
    }

    @Override
    public final ActionConfig getTrackerConfig() {
        // Kind 0 makes the tracker's requests use code 734, the re-order request.
        return new LocationRequestTask(this, 0);
    }

    public ReOrderDialog() {
        progressObserver = new TypedObserver(this, 7);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visit_re_order_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        startingPointGroup = null;
        location = null;
        locationTask = null;
        visit = null;
        ActionHelper.release(locationHelper);
        locationHelper = null;
        // Detaching the observer and nulling the fields stop later progress callbacks; a
        // still-running ReOrderTask then sees null fields.
        ApiResult.removeObserver(progressHelper, progressObserver);
        progressHelper = null;
        progressObserver = null;
    }

    @Override
    public final void onLocationOutOfBound(int reqCode, Location coordinates) {
        // For the re-order request, the loading dialog is closed before the notice is shown. For
        // the starting point request, the preference falls back to 0 and the toggle is set to the
        // state that 0 maps to in onViewCreated.
        if (reqCode == 734) {
            DialogFragmentBase.dismissLoadingDialog(this);
            AppUtils.showDestinationNotReachedDialog(getActivity());
        }
        if (reqCode == 735) {
            AppUtils.showDestinationNotReachedDialog(getActivity());
            (UserPreferences.getInstance(getContext())).putIntPref(0, "U_ORDER_STARTING_POINT");
            (startingPointGroup).setToggleChecked(true);
        }
    }

    @Override
    public final void onLocationReceived(int reqCode, Location coordinates) {
        // Callbacks that arrive after the fragment is gone are dropped before the location is
        // stored.
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        this.location = coordinates;
        try {
            // Code 734 starts the route rebuild off the UI thread. Code 735 saves choice 1 and
            // sets the toggle to the opposite of the state used for 0.
            if (reqCode == 734) {
                (new Thread(this.locationTask)).start();
            } else if (reqCode == 735) {
                (UserPreferences.getInstance(getContext())).putIntPref(1, "U_ORDER_STARTING_POINT");
                (startingPointGroup).setToggleChecked(false);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onNegativeBtnClick(int buttonLabelRid, String dialogKey, Object dialogArguments) {
        super.onNegativeBtnClick(buttonLabelRid, dialogKey, dialogArguments);
        (new Thread(this.locationTask)).start();
        ActionHelper.handleNegative(buttonLabelRid, this, this.locationHelper);
    }

    @Override
    public final void onNeutralBtnClick(int buttonLabelRid, String dialogKey, Object dialogArguments) {
        super.onNeutralBtnClick(buttonLabelRid, dialogKey, dialogArguments);
        ActionHelper.handleNeutral(buttonLabelRid, this, this.locationHelper);
    }


    @Override
    public final void onPositiveBtnClick(final int buttonLabelRid, String dialogKey, Object dialogArguments) {
        super.onPositiveBtnClick(buttonLabelRid, dialogKey, dialogArguments);
        ActionHelper.handlePositive(buttonLabelRid, this, this.locationHelper);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View startingPointLayout = view.findViewById(R.id.startingInclude);
        startingPointGroup = new TypedHolder(
          (ToggleButton) startingPointLayout.findViewById(R.id.firstTB),
          (ToggleButton) startingPointLayout.findViewById(R.id.secondTB)
        );
        final AppSettings settings = AppSettings.getInstance(getContext());
        if (settings.hasAccommodation) {
            startingPointLayout.setVisibility(View.VISIBLE);
            final UserPreferences preferences = UserPreferences.getInstance(getContext());
            (startingPointGroup).setToggleChecked((preferences.getIntPref(0, "U_ORDER_STARTING_POINT") == 0));
        } else {
            startingPointLayout.setVisibility(View.GONE);
            // Without accommodation, both the toggles and their label are hidden, and ReOrderTask
            // always uses the trip's visit point.
            view.findViewById(R.id.startingFromLayout).setVisibility(View.GONE);
        }
        // Created after startingPointGroup exists, since the task reads it on its background
        // thread.
        locationTask = new ReOrderTask(this, 1);
        (view.findViewById(R.id.reOrderBtn)).setOnClickListener(new ClickHandler(this, 22));
        TypedHolder firstGroup = this.startingPointGroup;
        ((ToggleButton) firstGroup.primary).setOnTouchListener(new ToggleTouchListener(firstGroup, new StartingPointTouchListener(this, 0), 1));
        TypedHolder secondGroup = this.startingPointGroup;
        ((ToggleButton) secondGroup.secondary).setOnTouchListener(new ToggleTouchListener(secondGroup, new StartingPointTouchListener(this, 1), 0));
        // The returned handle is kept so onDestroy can detach progressObserver.
        progressHelper = AdManager.observeCachedData(progressObserver, getActivity());
    }

}
