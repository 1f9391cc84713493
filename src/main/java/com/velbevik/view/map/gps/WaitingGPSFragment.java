/*
 * Shows a GPS status indicator on a map screen: it colours and relabels a text view from an
 * integer location status, and keeps a tracker running only while a location is still awaited.
 * Location reports arrive through onLocationReceived and onLocationOutOfBound. handleLocation
 * checks each fix against the current trip bounds and stores status 801 under "GPS_MODE" when the
 * fix is missing or outside. It then switches tracking, refreshes the indicator and posts a
 * MapMarker event with the status and location to the activity's MapEventsViewModel. The three
 * ActionHelper dialogs built in onViewCreated receive every dialog button click. onDestroy stops
 * the tracker, removes location updates and releases the dialogs, nulling each reference.
 */
package com.velbevik.view.map.gps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.GpsTrackerTick;

import app.action.ActionHelper;
import app.account.UserPreferences;
import app.location2.BaseFragment;
import androidx.core.content.ContextCompat;
import app.location.LocationComparator;
import app.database.DatabaseHelper2;
import download.DownloadOutcome;
import app.bounds.BoundsFilter;
import app.guide.util.GuideDataUtils;
import helpers.AppUtils;
import app.location.LastKnownLocation;
import app.marker.MapMarker;
import app.parser.DelegateHolder;
import app.tasks.ClickDispatcher;
import app.util2.AppHelper;
import app.ui.map.ClickHandler;
import app.util.AppSettings;
import app.viewmodel.MapEventsViewModel;
import gps.location.GpsPromptTask;
import gps.location.LocationDispatcher;

import com.ceag.app.R;
import com.google.android.gms.location.LocationServices;

public class WaitingGPSFragment extends BaseFragment
{
    /**
     * Indicator view, null before onViewCreated and after onDestroy, which is why updateStatus
     * checks it before each use.
     */
    public TextView statusTextView;
    /**
     * Colours loaded in onCreate and cleared in onDestroy; updateStatus uses blue for status 2 and
     * gray for every other status.
     */
    public ColorStateList grayColorStateList;
    public ColorStateList blueColorStateList;

    /**
     * The same callback is given to removeLocationUpdates in onDestroy and to
     * LocationComparator.stopUpdates when status 729 arrives.
     */
    public LocationDispatcher locationCallback;

    public ActionHelper firstDialog, secondDialog, thirdDialog;
    /**
     * Created with the fragment and set to null in onDestroy, so setUpdatesEnabled becomes a no-op
     * after destruction.
     */
    public DownloadOutcome gpsTracker = new DownloadOutcome(new GpsTrackerTick(this));

    public WaitingGPSFragment()
    {
        locationCallback = new LocationDispatcher(new LocationDispatcher(this, 0));
    }

    /**
     * Entry point for switching tracking; handleLocation, onViewCreated and updateStatus all go
     * through it, so the null check covers late callbacks.
     */
    public final void setUpdatesEnabled(boolean enabled)
    {
        if (gpsTracker == null) return;

        if (enabled) gpsTracker.startTracking();
        else gpsTracker.stopTracking();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        grayColorStateList = ContextCompat.getColorStateList(getContext(),
                com.ceag.app.R.drawable._txt_icon_dark_gray_color);
        blueColorStateList = ContextCompat.getColorStateList(getContext(),
                com.ceag.app.R.drawable._txt_icon_blue_color);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates whatever getLayoutId returns, so a subclass changes the layout by overriding
        // that method instead of this final one.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    /**
     * Cleared in onViewCreated whenever the stored GPS mode is not 739.
     */
    public boolean gpsModeReady;

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (gpsTracker != null)
        {
            // The tracker is stopped before the reference is dropped, so it does not keep running
            // with no way to reach it.
            gpsTracker.stopTracking();
            gpsTracker = null;
        }

        statusTextView = null;

        grayColorStateList = null;
        blueColorStateList = null;

        // Updates are removed through the host activity; with no host activity the removal is
        // skipped, but the callback reference is still cleared.
        LocationDispatcher fusedLocationClient = locationCallback;
        FragmentActivity activity = GuideDataUtils.getHostActivity(getActivity());
        if (activity != null)
            LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(fusedLocationClient);
        locationCallback = null;

        ActionHelper.release(firstDialog);
        firstDialog = null;
        ActionHelper.release(secondDialog);
        secondDialog = null;
        ActionHelper.release(thirdDialog);
        thirdDialog = null;
    }

    @Override
    public final void onDialogDismiss(int paramInt) { }

    @Override
    public final void onLocationOutOfBound(int paramInt, Location paramLocation) 
    {
        // Every out-of-bound report first stores 801 and refreshes the indicator, whatever
        // paramInt is.
        persistGpsMode(801);

        // The dialog appears only when neither the TK setting nor preview mode is on, and only for
        // statuses 801, 738 and 729.
        if (!isLocationAvailable()) 
            if (paramInt == 801 || paramInt == 738 || paramInt == 729)
                AppUtils.showDestinationNotReachedDialog(getActivity());
    }

    @Override
    public final void onLocationReceived(int paramInt, Location paramLocation)
    {
        // Status 729 only stops location updates; every other status goes through handleLocation.
        if (paramInt == 729)
            LocationComparator.stopUpdates(locationCallback, getContext());
        else handleLocation(paramInt, paramLocation);
    }

    @Override
    public final void onNegativeBtnClick(int paramInt, String paramString, Object paramObject)
    {
        // The negative and positive handlers call super before delegating, while the neutral
        // handler does not.
        super.onNegativeBtnClick(paramInt, paramString, paramObject);

        ActionHelper.handleNegative(paramInt, this, firstDialog, secondDialog, thirdDialog);
    }

    @Override
    public final void onNeutralBtnClick(int paramInt, String paramString, Object paramObject)
    {
        ActionHelper.handleNeutral(paramInt, this, firstDialog, secondDialog, thirdDialog);
    }

    @Override
    public final void onPositiveBtnClick(int paramInt, String paramString, Object paramObject)
    {
        super.onPositiveBtnClick(paramInt, paramString, paramObject);
        
        ActionHelper.handlePositive(paramInt, this, firstDialog, secondDialog, thirdDialog);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Context context = this.getContext();

        // The layout must contain this id, because the click listener below is set without a null
        // check.
        statusTextView = view.findViewById(R.id.centerInUserPositionIV);

        View btnFocus = view.findViewById(R.id.focusOnMapBtn);
        // The focus button is optional in the layout, so it is shown and wired only when present.
        if (btnFocus != null)
        {
            btnFocus.setVisibility(View.VISIBLE);
            btnFocus.setOnClickListener(new ClickHandler(this, context, 3));
        }

        statusTextView.setOnClickListener(new ClickDispatcher(this, 11));

        // Each dialog gets its own id (32, 42, 52) and a GpsPromptTask index from 0 to 2, with the
        // other arguments the same.
        firstDialog = new ActionHelper(32,
                2460000, false, new GpsPromptTask(this, 0), this);
        secondDialog = new ActionHelper(42,
                2460000, false, new GpsPromptTask(this, 1), this);
        thirdDialog = new ActionHelper(52,
                2460000, false, new GpsPromptTask(this, 2), this);

        UserPreferences userPref = UserPreferences.getInstance(getContext());
        // With no stored preference the mode defaults to 739, and the indicator reflects the
        // stored mode immediately.
        int gpsMode = userPref.getIntPref(739, "GPS_MODE");
        updateStatus(gpsMode);
        
        // A recent known location means no tracking is needed, so it is turned off.
        if (LastKnownLocation.INSTANCE.getRecentLocation() != null)
            setUpdatesEnabled(false);

        if (userPref.getIntPref(739, "GPS_MODE") != 739)
            gpsModeReady = false;
    }

    /**
     * Writes the mode first and then repaints, so the indicator matches what is stored.
     */
    public final void persistGpsMode(int gpsMode)
    {
        UserPreferences userPref = UserPreferences.getInstance(getContext());
        userPref.putIntPref(gpsMode, "GPS_MODE");

        updateStatus(gpsMode);
    }

    public ColorStateList getGrayColorStateList()
    {
        return grayColorStateList;
    }

    @LayoutRes
    public int getLayoutId()
    {
        return R.layout.gps_waiting_navigation_on_map;
    }

    public final boolean isLocationAvailable()
    {
        // When this is true, handleLocation skips the trip-bounds check entirely.
        return AppSettings.isTkEnabled(getContext()) || isPreviewMode();
    }
    
    public final void handleLocation(int locationStatus, Location location)
    {
        // Any exception is swallowed, so a failure part-way leaves earlier changes, such as a
        // stored 801, in place.
        try
        {
           if (GuideDataUtils.isFragmentGone(this))
                return;

            boolean isPreview = isLocationAvailable();
            if (!isPreview)
            {
                boolean isLocationInTrip;
                DatabaseHelper2 guideData = getPreferences();

                // A missing location or one outside the trip bounds counts as not in the trip
                if (location != null) 
                {
                    try
                    {
                        // No bounds counts as inside, and so does an exception while reading them;
                        // only a null location or a failed contains test leads to storing 801.
                        final BoundsFilter bounds = AppHelper.getCurrentBounds(guideData);
                        isLocationInTrip = bounds == null || bounds.contains(location);
                    }
                    catch (Exception e) { isLocationInTrip = true; }
                }
                else
                    isLocationInTrip = false;

                if (!isLocationInTrip)
                    persistGpsMode(801);
            }

            // Tracking stays on only while no fix exists and the status is 801, 2 or 738; for
            // example, status 2 with a null location keeps tracking, while status 2 with a
            // location stops it.
            boolean isTracking = location == null &&
                    (locationStatus == 801 || locationStatus == 2 || locationStatus == 738);
            
            setUpdatesEnabled(isTracking);

            // This runs after any persistGpsMode(801), so the indicator ends up showing
            // locationStatus while the preference holds 801.
            updateStatus(locationStatus);

            MapEventsViewModel viewModel = (MapEventsViewModel) GuideDataUtils.getViewModelForActivity
                    (MapEventsViewModel.class, getActivity());
            // The event is built with kind 10 and index 31, and a DelegateHolder carries the raw
            // status and location.
            MapMarker event = new MapMarker(10);
            DelegateHolder m = new DelegateHolder();
            m.mode = locationStatus;
            m.payload = location;
            event.owner = m;
            event.index = 31;
            viewModel.post(event);
        }
        catch (Exception e) { }
    }

    public final void updateStatus(int locationStatus)
    {
        ColorStateList colorStateList;

        // Gray comes through getGrayColorStateList, so a subclass can override that colour alone.
        if (locationStatus == 2)
            colorStateList = blueColorStateList;
        else
            colorStateList = getGrayColorStateList();

        if (statusTextView != null && colorStateList != null) 
            statusTextView.setTextColor(colorStateList);

        // Statuses 801, 2 and 738 get one glyph; any other status gets the other glyph and also
        // stops tracking.
        if (locationStatus != 801 && locationStatus != 2 && locationStatus != 738) 
        {
            if (statusTextView != null) 
                statusTextView.setText("\u00cd");

            setUpdatesEnabled(false);
        }
        else
            if (statusTextView != null) 
                statusTextView.setText("\u00c8");
    }
}
