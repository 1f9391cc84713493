/*
 * Airport guide dialog that places a map child above a bottom-sheet FlightGuideFragment and shows
 * departure delay text in its title banner. Guide events go to the map, and filter changes go back
 * to the guide. onViewCreated adds both children, or shows them again, under fixed tags. onResume
 * refreshes the banner and schedules an AirportRefreshTask, onPause cancels that timer and stops
 * refreshTimer, and onDestroy drops the children and the timer. The banner stays only until 30
 * minutes after departure.
 */
package pridatro;

import androidx.core.view.ViewCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.airport.ClickActionHandler;
import app.map.browser2.GoogleMapBrowserFragment;
import app.dialogs.DialogFragmentBase;
import download.DownloadOutcome;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.guide2.PoiListListener;
import app.map3.BaseMapFragment2;
import app.model.AccommodationModel;
import app.bounds.BoundsFilter;
import app.support2.AppUtils2;
import html.HtmlEscaper;
import app.time.TimeUtils;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.DeviceInfo;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.ceag.app.R;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoField;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class PridaTroFragment extends DialogFragmentBase implements PoiListListener {
    /**
     * Built in the constructor around a TaskRunnable. AirportRefreshTask starts its tracking, and
     * onPause and onDestroy stop it.
     */
    public DownloadOutcome refreshTimer;
    public BaseMapFragment2 mapFragment;
    public FlightGuideFragment guideFragment;
    public TextView titleView;
    /**
     * Holds a value only between scheduling in onResume and cancelling in onPause.
     */
    private Timer bannerTimer;

    public PridaTroFragment() {
        refreshTimer = new DownloadOutcome(new app.map2.TaskRunnable(this, 15));
    }

    @Override
    public final AccommodationModel getSelectedPoint() {
        FlightGuideFragment fragment = guideFragment;
        if (fragment != null) {
            return fragment.getSelectedPoint();
        }
        return null;
    }

    @Override
    public final void onClose() {
        BaseMapFragment2 map = mapFragment;
        if (map != null) {
            map.onTrackingChanged(true);
        }

    }

    @Override
    public final void onItemSelected(int event, int data) {
        BaseMapFragment2 map = mapFragment;
        if (map != null) {
            // Only the first argument reaches the map; the second is not passed on.
            map.onKeyAction(event, true);
        }

    }

    @Override
    public final void onFilterChanged(AccommodationModel item) {
        FlightGuideFragment fragment = guideFragment;
        if (fragment != null) {
            fragment.onFilterChanged(item);
        }

    }

    @Override
    public final void onLocationChanged(GeoPoint point) {
        BaseMapFragment2 map = mapFragment;
        if (map != null) {
            map.onCenterChanged(point);
        }

    }

    @Override
    public final BoundsFilter getGeoFilter() {
        // Returns null, so this dialog supplies no geographic filter of its own.
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.airport_guide_layout, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DownloadOutcome timer = refreshTimer;
        if (timer != null) {
            timer.stopTracking();
        }

        // Clearing the references drops this dialog's hold on the timer and both children once it
        // is destroyed.
        refreshTimer = null;
        mapFragment = null;
        guideFragment = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelling drops the pending banner task while paused, and onResume creates a fresh
        // Timer.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        DownloadOutcome timer = refreshTimer;
        if (timer != null) {
            timer.stopTracking();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            long departureDate = GuideDataUtils.getLongExtra(getArguments(), "departure_date");
            OffsetDateTime departureDate2 = AppUtils2.epochToOffsetDateTime(departureDate);
            OffsetDateTime nowDate = OffsetDateTime.now();
            // The banner is hidden and nothing is scheduled when the departure converts to null or
            // now is 30 minutes or more past departure. For example, with departure at 10:00 the
            // banner stays at 10:29 and is hidden at 10:30.
            if (departureDate2 == null || !nowDate.isBefore(departureDate2.plusMinutes(30L))) {
                view.findViewById(R.id.airport_banner).setVisibility(View.GONE);
                return;
            }

            this.updateDelayText();
            int currentMinute = nowDate.getMinute();
            Timer timer = new Timer();
            bannerTimer = timer;
            // SECOND_OF_DAY's maximum is 86399. With the current minute at 15, the delay is 86399
            // - 15 + 86399 = 172783 seconds, about 48 hours, which is then converted to
            // milliseconds.
            long seconds = ChronoField.SECOND_OF_DAY.range().getMaximum();
            // Kind 1 takes AirportRefreshTask's default branch, which starts refreshTimer tracking
            // rather than updating the text.
            timer.schedule(new AirportRefreshTask(this, 1), TimeUnit.SECONDS.toMillis(seconds - currentMinute + seconds));
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = this.getChildFragmentManager();
        // With a 2000 px screen, the map and the guide container each get 1000 px and the sheet
        // peeks at 500 px.
        int height = DeviceInfo.getInstance(this.getContext()).screenHeight;
        int mapTop = height / 2;
        int guideTop = height / 4;
        int bottomSheetHeight = height - guideTop;
        View mapLayout = view.findViewById(R.id.airport_map_fragment_container);
        // -1 is MATCH_PARENT, so the map spans the full width at half the screen height.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(-1, mapTop);
        mapLayout.setLayoutParams(layoutParams);
        // Looking up by tag first reuses a child the fragment manager restored, so a recreated
        // dialog does not add a second map.
        this.mapFragment = (BaseMapFragment2) fm.findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (mapFragment == null) {
            this.mapFragment = new GoogleMapBrowserFragment();
            this.mapFragment.setArguments(this.getArguments());
        }

        FragmentTransaction transaction = fm.beginTransaction();
        // A child that is already added is only shown, because adding an already added fragment
        // throws.
        if (this.mapFragment.isAdded()) {
            transaction.show(this.mapFragment);
        } else {
            transaction.add(R.id.airport_map_fragment_container, this.mapFragment, "CURRENT_FRAGMENT_MAP");
        }

        View guideLayout = view.findViewById(R.id.airport_guide_fragment_container);
        guideLayout.getLayoutParams().height = mapTop;
        ViewPagerBottomSheetBehavior behavior = ViewPagerBottomSheetBehavior.from(guideLayout);
        behavior.setPeekHeight(guideTop);
        // 3 matches the bottom sheet's STATE_EXPANDED value, so the sheet opens fully expanded.
        behavior.setState(3);
        this.guideFragment = (FlightGuideFragment) fm.findFragmentByTag("CURRENT_FRAGMENT_GUIDE");
        if (this.guideFragment == null) {
            this.guideFragment = new FlightGuideFragment();
            this.guideFragment.setArguments(this.getArguments());
        }

        if (this.guideFragment.isAdded()) {
            transaction.show(this.guideFragment);
        } else {
            transaction.add(R.id.airport_guide_fragment_container, this.guideFragment, "CURRENT_FRAGMENT_GUIDE");
        }

        transaction.commit();
        // Running the pending transaction at once attaches both children before the title and back
        // button are set up.
        fm.executePendingTransactions();
        this.titleView = view.findViewById(R.id.titleTV);
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickActionHandler(this, 5));
        Analytics2.logCategoryScreen(this.getContext(), "Transport", "Airport");
    }

    /**
     * Rebuilds the banner title. More than 24 hours before departure, it shows only the escaped
     * delay info. Otherwise it shows the formatted message with info, time left and gate when an
     * estimated gate exists, and just the info when none does. Every inserted value is
     * HTML-escaped before being turned into spanned text.
     */
    public final void updateDelayText() {
        // Exceptions are swallowed and leave the title as it was.
        try {
            Bundle args = this.getArguments();
            if (args == null) {
                return;
            }

            String info = args.getString("delay_info");
            long departureDate = GuideDataUtils.getLongExtra(this.getArguments(), "departure_date");
            OffsetDateTime departureDate2 = AppUtils2.epochToOffsetDateTime(departureDate);
            Duration remaining = TimeUtils.durationUntil(departureDate2);
            // toHours truncates, so 24 h 59 min left counts as 24 and goes on to the gate check.
            if (remaining.toHours() > 24L) {
                this.titleView.setText(AppUtils.toSpannedText(HtmlEscaper.escape(info), false, null, null));
                return;
            }

            String remainingTime = AppUtils.formatSecondsDuration(remaining.getSeconds(), this.getContext());
            String newDepartureGate = args.getString("estimated_departureGate");
            String textToSet;
            if (!AppUtils.isBlank(newDepartureGate)) {
                textToSet = this.getString(R.string.Your_flight_is_STRING_leaving_in_STRING_from_gate_STRING, HtmlEscaper.escape(info), HtmlEscaper.escape(remainingTime), HtmlEscaper.escape(newDepartureGate));
                this.titleView.setText(AppUtils.toSpannedText(textToSet, false, null, null));
            } else {
                textToSet = HtmlEscaper.escape(info);
                this.titleView.setText(AppUtils.toSpannedText(textToSet, false, null, null));
            }
        } catch (Exception e) {
        }

    }
}
