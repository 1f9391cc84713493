/*
 * Full-screen dialog for moving between the days of the current trip. onViewCreated wires the
 * back, map, re-order and switch-day buttons and a ViewPager2 of day pages. It also registers two
 * observers. tripObserver, in mode 1, watches the activity's SearchViewModel and feeds day lists
 * into the pager adapter. itineraryObserver, in mode 0, watches cached data from AdManager and
 * updates `itinerary`, the date labels and the map icon. When the pager settles, pageListener
 * starts a day load whose Future replaces `loadFuture`. onDestroy removes both observers,
 * unregisters the pager callback, cancels the pending load and nulls the view fields.
 */
package app.trip.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.ceag.app.R;

import app.util.Analytics2;
import util.AppUtils;

import app.webdialog.BackPressDialog;

import app.dialogs.DialogFragmentBase;
import app.dialogs.LocationAwareFragment;


import app.poi2.Trip;

import app.account.UserPreferences;

import app.media.ExecutorHub;

import app.tasks2.DispatchTask;

import app.viewmodel5.SearchViewModelFactory;
import app.viewmodel5.SearchViewModel;

import app.guide.util.GuideDataUtils;

import tripday.TripDayPagerAdapter;

import app.cached.AdManager;

import app.guide.GuideLoadCallback;

import app.analytics.AnalyticsTracker;

import observers.ApiResult;

import app.action.ActionConfig;

import java.time.format.DateTimeFormatter;
import java.util.concurrent.Future;

public class TripOrderDialog
extends LocationAwareFragment {
    /**
     * Null until the first itinerary update arrives. TripOrderObserver uses that null to choose
     * between loading data and scrolling the pager.
     */
    public Trip itinerary;
    public View mapIcon;
    public TextView dateText;
    public TextView dayNumberText;
    public ViewPager2 viewPager;
    public TripDayPagerAdapter dayPagerAdapter;
    /**
     * Both formatters stay null until onViewCreated; the itinerary observer skips the label update
     * while either is null.
     */
    public DateTimeFormatter weekdayFormatter = null;
    public DateTimeFormatter dateFormatter = null;
    public TripOrderPageListener pageListener = new TripOrderPageListener(this);
    public AdManager locationTracker;
    /**
     * Mode 0 receives Trip objects; tripObserver (mode 1) receives day lists.
     */
    public TripOrderObserver itineraryObserver = new TripOrderObserver(this, 0);
    /**
     * The latest day-load future. ExecutorHub.replaceLoad replaces it on each page settle, and
     * onDestroy cancels it.
     */
    public Future loadFuture;
    public TripOrderObserver tripObserver = new TripOrderObserver(this, 1);
    public SearchViewModelFactory tripViewModel;

    public static void showDialog(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Any dialog already shown under the same tag, the class name, is dismissed before a new
        // one is shown.
        DialogFragmentBase.dismissByTag(fragmentManager, TripOrderDialog.class.toString());
        TripOrderDialog tripOrderDialog = new TripOrderDialog();
        tripOrderDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        tripOrderDialog.setArguments(new Bundle());
        tripOrderDialog.show(fragmentManager, TripOrderDialog.class.toString());
    }

    @Override
    public final String getScreenName() {
        return "Trip order";
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new BackPressDialog(this, this.getActivity(), this.getTheme(), 4);
        dialog.setCancelable(true);
        // Feature 1 is Window.FEATURE_NO_TITLE. The ColorDrawable(0) that follows makes the window
        // background transparent.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.visit_order_switch_activity, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each observer is removed from its source before the reference is nulled; once nulled, it
        // could no longer be unregistered.
        ApiResult.removeObserver(this.locationTracker, this.itineraryObserver);
        this.locationTracker = null;
        this.itineraryObserver = null;
        ApiResult.removeObserver(this.tripViewModel, this.tripObserver);
        this.tripViewModel = null;
        this.tripObserver = null;
        this.dayPagerAdapter = null;
        // viewPager is null if the view was never created, so only an existing pager is
        // unregistered and detached.
        if (this.viewPager != null) {
            this.viewPager.unregisterOnPageChangeCallback(this.pageListener);
            this.viewPager.setAdapter(null);
            this.viewPager = null;
        }
        this.pageListener = null;
        this.itinerary = null;
        this.dateText = null;
        this.dayNumberText = null;
        this.dateFormatter = null;
        this.weekdayFormatter = null;
        this.mapIcon = null;
        // Cancels any in-flight day load so it cannot run against the fields nulled above.
        ExecutorHub.cancelFuture(this.loadFuture);
        this.loadFuture = null;
    }

    @Override
    public final void onLocationOutOfBound(int requestCode, Location location) {
        // Only request code 730 is handled; other codes are ignored.
        if (requestCode != 730) return;
        helpers.AppUtils.showDestinationNotReachedDialog(this);
    }

    @Override
    public final void onLocationReceived(int requestCode, Location location) {
        if (730 != requestCode) return;
        if (location == null) return;
        // A null location is dropped. A non-null one is dispatched on the main thread as a
        // DispatchTask with mode 5.
        ExecutorHub.postOnMainThread(new DispatchTask(this, location, 5));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AnalyticsTracker.getInstance().setEnabled(true);
        view.findViewById(R.id.backBtn).setOnClickListener(new DialogActionClickListener(this, 0));
        this.mapIcon = view.findViewById(R.id.mapIcon1);
        this.mapIcon.setOnClickListener(new DialogActionClickListener(this, 1));
        Context context = this.getContext();
        this.dateFormatter = app.util.AppUtils.getDayOfMonthFormatter(context);
        // "EEE" gives the abbreviated weekday name in the user's locale, such as "Mon". The
        // observer shows it in dateText, and the day-of-month format in dayNumberText.
        this.weekdayFormatter = DateTimeFormatter.ofPattern("EEE", UserPreferences.getLocale(context));
        this.dateText = view.findViewById(R.id.dateTV);
        this.dayNumberText = view.findViewById(R.id.dayNumberTV);
        this.viewPager = view.findViewById(R.id.viewpager);
        this.dayPagerAdapter = new TripDayPagerAdapter(this.getChildFragmentManager(), this.getLifecycle());
        this.viewPager.setAdapter(this.dayPagerAdapter);
        this.viewPager.registerOnPageChangeCallback(this.pageListener);
        view.findViewById(R.id.orderReorderLL).setOnClickListener(new MultiActionClickListener(this, context, 0));
        view.findViewById(R.id.switchDayLL).setOnClickListener(new DialogActionClickListener(this, 2));
        // tripObserver must be registered after the pager adapter exists, because its updates
        // submit lists into dayPagerAdapter.
        TripOrderObserver tripOrderObserver = this.tripObserver;
        Class<SearchViewModelFactory> viewModelClass = SearchViewModelFactory.class;
        FragmentActivity activity = this.getActivity();
        // The view model is scoped to the activity and observed with the activity as owner, so it
        // is not tied to this dialog's lifecycle. That is why onDestroy removes the observer
        // explicitly.
        SearchViewModelFactory searchViewModelFactory = (SearchViewModelFactory)GuideDataUtils.getViewModelForActivity(viewModelClass, activity);
        ((SearchViewModel)searchViewModelFactory.get(true)).observe(activity, tripOrderObserver);
        this.tripViewModel = searchViewModelFactory;
        // The returned AdManager is kept only so onDestroy can detach itineraryObserver from it.
        this.locationTracker = AdManager.observeCachedData(this.itineraryObserver, this.getActivity());
        Analytics2.logEvent(this.getContext(), "Switch itinerary");
    }

    @Override
    public final ActionConfig getTrackerConfig() {
        return new GuideLoadCallback(this, 4);
    }

    /** The manager that this dialog's own dialogs (re-order, day actions) are shown with. */
    public final FragmentManager getDialogFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Needs viewPager set, so it is valid only between onViewCreated and onDestroy. A null trip or
     * a day number of 0 or less does nothing.
     */
    public final void scrollToDay(Trip trip) {
        if (trip == null) return;
        if (trip.currentDayNumber <= 0) return;
        int currentItem = this.viewPager.getCurrentItem();
        // pages are zero-based, day numbers start at 1
        if (currentItem == (currentItem = trip.currentDayNumber) - 1) return;
        // The false argument jumps without animation. Example: day 3 moves to page 2, unless page
        // 2 is already current.
        this.viewPager.setCurrentItem(currentItem - 1, false);
    }
}
