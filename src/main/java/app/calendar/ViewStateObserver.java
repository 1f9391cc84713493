/*
 * Routes LiveData updates to many unrelated screens. Each instance pairs a target with a kind, and
 * onChanged casts both the value and the target to the types that kind expects. Most branches
 * first confirm the target is still live (isFragmentGone, isFinishing or isActivityInvalid) and
 * that the value is non-null, so updates arriving after a screen closes are dropped. Branches fall
 * into groups: WorkInfo states driving progress and closing (6, 13, 14, 15), cursors passed to
 * background loads or adapters (18–20, 25), DialogResult codes that dismiss or swap screens (0,
 * 23), and view binding for agency, review and info screens. A kind paired with the wrong target
 * type throws ClassCastException, and kinds with no case, such as 2 and 4, do nothing.
 */
package app.calendar;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.util.AppUtils;
import app.util.Analytics;

import com.ceag.app.R;
import com.velbevik.view.browse.map.guide.DravoLiaMapActivity;
import com.velbevik.view.browse.map.nearaccommodation.DravoLiaMapNearMyAccommodationActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.settings.info.GeneralInfoFragment;
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalWorker;

import runnables.RunnableAdapter;

import app.dialogs.AppDialogFragment;
import app.dialogs.ViewModelListFragment;

import app.poi2.Poi;
import app.poi2.PoiReview;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.guide.util.GuideDataUtils;

import app.journal.ui2.JournalFragment;

import app.poi.photo.PoiPhotoFragment;

import app.airport.TransportDetailFragment;

import androidx.core.util.Consumer;

import ratereview.ReviewState;
import ratereview.ReviewListFragment;
import ratereview.RateReviewFragment;

import pridatro.GuideListFragment;

import app.imagemenu.ImageLoader;

import app.guide.agency.AgencyActionClickListener;
import app.location.worker.SyncHelper;
import app.location.worker.TravelHelper;
import app.webdialog.WebDialogClient;
import app.daterange2.DateRangeRequest;
import app.journal3.ActionTask;
import app.map2.MapViewFragment;
import app.map2.TaskRunnable;
import app.map5.GoogleMapExplorerLoader;
import app.map3.BaseMapFragment2;
import app.map.browser2.GoogleMapBrowserFragment;
import app.map.browser2.MapsforgeBrowserFragment;
import app.map.browser2.MapBrowserSkFragment;
import app.journal.ui.BackgroundTask;
import app.media.ExecutorHub;
import app.guide2.BasePoiListFragment;
import app.search3.SearchResult;
import app.guide.util.AppPaths;
import app.nav.NavigationHelper;
import app.model.Agency;
import agency.AgencyInfo;
import app.image.ImageRef;
import booking.summary.BookingRowData;
import app.recycler.BaseRecyclerAdapter;
import app.marker.MapMarker;
import app.parser.DelegateHolder;
import app.photoviewer.PhotoViewerFragment;
import app.photoviewer.WaitingTask;
import app.expense.ExpenseEditFragment;
import app.sort.TripTracker;
import app.launcher.ActivityLauncher;
import app.events.DialogResult;
import app.itinerary.dialog.ProgressDialogBase;
import app.guide.DeleteGuideDialog;
import app.trip.list.ComingTripFragment;
import app.trip.list.PastTripFragment;
import app.trips.base.ActionPresenter;
import app.tripmodel.ListState;

/**
 * Shared LiveData observer; {@code kind} selects which screen the update is delivered to.
 */
public final class ViewStateObserver implements Observer {
    /**
     * Branch selector fixed at construction; it must match both the runtime type of target and the
     * type of values the observed LiveData emits.
     */
    public final int kind;
    /**
     * Screen or callback receiving the update, cast per branch in onChanged.
     */
    public final Object target;

    public ViewStateObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        Object target = this.target;
        switch (kind) {
            case 0: {
                DialogResult result = (DialogResult) value;
                CalendarEventDialogFragment dialog = (CalendarEventDialogFragment) target;
                // Only code 813 closes the calendar dialog; other results, or a dialog already
                // gone, are ignored.
                if (!GuideDataUtils.isFragmentGone(dialog) && DialogResult.hasCode(result, 813)) {
                    dialog.dismiss();
                    return;
                }
                return;
            }
            case 1: {
                BookingRowData rowData = (BookingRowData) value;
                GuideYourAgencyActivity activity = (GuideYourAgencyActivity) target;
                // A finishing activity or a null row leaves the screen as it was.
                if (activity.isFinishing() || rowData == null) {
                    return;
                }
                // The title comes from the row's group name and the address line from the row's
                // own name.
                TextView titleView = ((TextViewStyleBase) activity.agencyBinding.titleTV);
                AgencyInfo info = rowData.group;
                titleView.setText(info.name);
                ((TextViewStyleBase) activity.agencyBinding.addressTV).setText(rowData.name);
                ImageRef imageRef = rowData.meta;
                // Without an image reference, the header logo is hidden instead of loaded.
                if (imageRef == null) {
                    ((AppCompatImageView) activity.agencyBinding.headerLogoIV).setVisibility(View.GONE);
                } else {
                    ImageLoader.loadFromModel(imageRef, (AppCompatImageView) activity.agencyBinding.headerLogoIV);
                }
                // Each contact view is hidden when its field is empty; otherwise it gets an
                // AgencyActionClickListener with index 0, 1 or 2 for the phone, mail and website
                // views respectively.
                if (AppUtils.isEmpty(info.phone)) {
                    ((IconTextView) activity.agencyBinding.phoneITV).setVisibility(View.GONE);
                } else {
                    ((IconTextView) activity.agencyBinding.phoneITV).setOnClickListener(new AgencyActionClickListener(activity, rowData, 0));
                }
                if (AppUtils.isEmpty(info.email)) {
                    ((IconTextView) activity.agencyBinding.mailITV).setVisibility(View.GONE);
                } else {
                    ((IconTextView) activity.agencyBinding.mailITV).setOnClickListener(new AgencyActionClickListener(activity, rowData, 1));
                }
                if (AppUtils.isEmpty(info.website)) {
                    ((IconTextView) activity.agencyBinding.websiteITV).setVisibility(View.GONE);
                } else {
                    ((IconTextView) activity.agencyBinding.websiteITV).setOnClickListener(new AgencyActionClickListener(activity, rowData, 2));
                }
                // An empty code hides the group section and returns before any WebView is created
                // or loaded.
                if (AppUtils.isEmpty(rowData.code)) {
                    ((LinearLayout) activity.agencyBinding.groupInfoLL).setVisibility(View.GONE);
                    return;
                }
                ((LinearLayout) activity.agencyBinding.groupInfoLL).setVisibility(View.VISIBLE);
                // The WebView is built and added to webViewLL only on the first non-empty update
                // and reused afterwards, since adding the same view to a parent twice throws
                // IllegalStateException.
                if (activity.webView == null) {
                    TravelHelper.configureWebView(activity.webView = new WebView(activity));
                    activity.webView.setWebViewClient(new WebDialogClient(activity, 3));
                    ((LinearLayout) activity.agencyBinding.webViewLL).addView(activity.webView);
                }
                // The code string is rendered as HTML with no base URL and about:blank as the
                // history URL.
                activity.webView.loadDataWithBaseURL(null, rowData.code, "text/html", "UTF-8", "about:blank");
                return;
            }
            case 3: {
                ArrayList list = (ArrayList) value;
                ((DravoLiaMapActivity) target).submitItems(list);
                return;
            }
            case 5: {
                List list = (List) value;
                PoiPhotoFragment cityEntry = (PoiPhotoFragment) target;
                if (!GuideDataUtils.isFragmentGone(cityEntry) && list != null) {
                    // The first load opens at index 0, and every later load jumps to the last
                    // item; for example, a second update with 5 pictures selects index 4.
                    cityEntry.pictureNavigator.setItems(cityEntry.firstLoad ? 0 : list.size() - 1, list);
                    cityEntry.firstLoad = false;
                    return;
                }
                return;
            }
            case 6: {
                WorkInfo workInfo = (WorkInfo) value;
                TransportDetailFragment transportFragment = (TransportDetailFragment) target;
                // Only a succeeded WorkInfo logs event 815 and enables the update button; other
                // states leave the button as it was.
                if (!GuideDataUtils.isFragmentGone(transportFragment) && SyncHelper.isSucceeded(workInfo)) {
                    app.events.Analytics.track(815, transportFragment.getActivity());
                    transportFragment.updateButton.setEnabled(true);
                    return;
                }
                return;
            }
            case 7:
                ((Consumer) target).accept(value);
                return;
            case 8: {
                DateRangeRequest dateRange = (DateRangeRequest) value;
                ItineraryGeniusActivity activity = (ItineraryGeniusActivity) target;
                // Only a valid range replaces itineraryHolder; an invalid one keeps the previous
                // value.
                if (!GuideDataUtils.isActivityInvalid(activity) && dateRange.isValid()) {
                    activity.itineraryHolder = dateRange;
                    return;
                }
                return;
            }
            case 9: {
                ReviewState state = (ReviewState) value;
                ReviewListFragment reviewFragment = (ReviewListFragment) target;
                if (!GuideDataUtils.isFragmentGone(reviewFragment) && state != null) {
                    // reviewId is taken from the reviewed POI's id before the header views are
                    // filled.
                    reviewFragment.reviewId = state.review.poiId;
                    View view = reviewFragment.getView();
                    Poi poi = state.review;
                    ((TextView) view.findViewById(R.id.titlePoiTV)).setText(poi.name);
                    TextView categoryView = view.findViewById(R.id.categoryTV);
                    String categoryName = poi.categoryName;
                    if (categoryName != null) {
                        categoryView.setText(categoryName);
                    } else {
                        categoryView.setVisibility(View.GONE);
                    }
                    ((TextView) view.findViewById(R.id.numberRatingTV)).setText(poi.numberOfVotes > 0 ? poi.numberOfVotes + " " + reviewFragment.getString(R.string.rating_s_) : "");
                    RatingTextView ratingView = view.findViewById(R.id.ratingBarTV);
                    // Inactive POIs leave the rating bar at whatever it last showed.
                    if (poi.isActive) {
                        ratingView.setRating(poi.rating);
                    }
                    // The skip line is shown only once the state is marked as submitted.
                    reviewFragment.skipLineView.setVisibility(state.submitted ? View.VISIBLE : View.GONE);
                    View userView = reviewFragment.getView();
                    PoiReview userReview = state.status;
                    // Without a user review, the "already rated" panel is hidden and the
                    // empty-state panel shown, and the method stops.
                    if (userReview == null) {
                        userView.findViewById(R.id.onUserAlreadyRateOrReviewLL).setVisibility(View.GONE);
                        userView.findViewById(R.id.noRateOrReviewLL).setVisibility(View.VISIBLE);
                        return;
                    }
                    userView.findViewById(R.id.onUserAlreadyRateOrReviewLL).setVisibility(View.VISIBLE);
                    TextView userReviewView = userView.findViewById(R.id.userReviewTV);
                    userReviewView.setMovementMethod(new ScrollingMovementMethod());
                    userReviewView.setText(userReview.text);
                    // When the review carries no rating, both the user's rating bar and its hint
                    // are hidden.
                    if (userReview.showRating) {
                        ((RatingTextView) userView.findViewById(R.id.userRatingBarTV)).setRating(userReview.rating);
                    } else {
                        userView.findViewById(R.id.userRatingBarTV).setVisibility(View.GONE);
                        userView.findViewById(R.id.yourRatingHintLL).setVisibility(View.GONE);
                    }
                    OffsetDateTime createdAt = userReview.createdAt;
                    if (createdAt == null) {
                        ((TextView) userView.findViewById(R.id.postedDateTV)).setText("");
                    } else {
                        ((TextView) userView.findViewById(R.id.postedDateTV)).setText(DateTimeFormatter.ofPattern("MMM yyyy").format(createdAt));
                    }
                    userView.findViewById(R.id.noRateOrReviewLL).setVisibility(View.GONE);
                    return;
                }
                return;
            }
            case 10: {
                PoiReview poiReview = (PoiReview) value;
                RateReviewFragment rateFragment = (RateReviewFragment) target;
                // All three form views must be bound as well as the fragment still live, or the
                // update is dropped.
                if (rateFragment.ratingBar != null && rateFragment.poiNameView != null && rateFragment.reviewField != null && !GuideDataUtils.isFragmentGone(rateFragment)) {
                    // A null review resets the form: no rating required, empty name and text, and
                    // the bar set to -1.
                    if (poiReview == null) {
                        rateFragment.ratingRequired = false;
                        rateFragment.poiNameView.setText("");
                        rateFragment.ratingBar.setRating(-1.0f);
                        rateFragment.reviewField.setText("");
                        return;
                    }
                    rateFragment.ratingRequired = poiReview.showRating;
                    rateFragment.poiNameView.setText(poiReview.poiName);
                    if (poiReview.showRating) {
                        rateFragment.ratingBar.setVisibility(View.VISIBLE);
                        // The bar value is the stored rating clamped to at least 0 and then
                        // lowered by one; stored 4 shows 3, and stored -2 becomes 0 and then -1.
                        rateFragment.ratingBar.setRating(Math.max(0.0f, poiReview.rating) - 1.0f);
                    } else {
                        rateFragment.ratingBar.setVisibility(View.GONE);
                    }
                    // Empty review text leaves the field untouched rather than clearing earlier
                    // input.
                    if (AppUtils.isEmpty(poiReview.text)) {
                        return;
                    }
                    rateFragment.reviewField.setText(poiReview.text);
                    return;
                }
                return;
            }
            case 11: {
                MapMarker marker = (MapMarker) value;
                GuideListFragment guideFragment = (GuideListFragment) target;
                // Only markers with index 31 move the list's location, taken from the owner's mode
                // and its payload cast to Location.
                if (!GuideDataUtils.isFragmentGone(guideFragment) && marker != null && marker.index == 31) {
                    DelegateHolder holder = marker.owner;
                    if (holder != null) {
                        guideFragment.updateLocation(holder.mode, (Location) holder.payload);
                        return;
                    }
                    return;
                }
                return;
            }
            case 12: {
                List list = (List) value;
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) target;
                if (!GuideDataUtils.isFragmentGone(photoFragment) && list != null) {
                    photoFragment.updatePictures(list);
                    return;
                }
                return;
            }
            case 13: {
                WorkInfo workInfo = (WorkInfo) value;
                ExpenseEditFragment expenseFragment = (ExpenseEditFragment) target;
                if (!GuideDataUtils.isFragmentGone(expenseFragment) && workInfo != null) {
                    WorkInfo.State succeeded = WorkInfo.State.SUCCEEDED;
                    WorkInfo.State state = workInfo.getState();
                    // SUCCEEDED and CANCELLED both store the fragment's sort order in the
                    // activity-scoped TripTracker, hide progress and close the screen.
                    if (state == succeeded) {
                        ((TripTracker) GuideDataUtils.getViewModel(TripTracker.class, expenseFragment.getActivity())).setSortMode(expenseFragment.sortOrder);
                        expenseFragment.progressView.setVisibility(View.GONE);
                        expenseFragment.closeScreen();
                        return;
                    } else if (state == WorkInfo.State.CANCELLED) {
                        ((TripTracker) GuideDataUtils.getViewModel(TripTracker.class, expenseFragment.getActivity())).setSortMode(expenseFragment.sortOrder);
                        expenseFragment.progressView.setVisibility(View.GONE);
                        expenseFragment.closeScreen();
                        return;
                    } else if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                        expenseFragment.progressView.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            case 14: {
                WorkInfo workInfo = (WorkInfo) value;
                AppDialogFragment dialog = (ProgressDialogBase) target;
                if (!GuideDataUtils.isFragmentGone(dialog) && workInfo != null) {
                    WorkInfo.State enqueued = WorkInfo.State.ENQUEUED;
                    WorkInfo.State state = workInfo.getState();
                    // ENQUEUED shows progress, SUCCEEDED hides it and dismisses the dialog, and
                    // FAILED or CANCELLED hide it but keep the dialog open; RUNNING and BLOCKED
                    // change nothing.
                    if (state == enqueued) {
                        ActivityLauncher.showProgress(dialog);
                        return;
                    } else if (state == WorkInfo.State.SUCCEEDED) {
                        ActivityLauncher.hideProgress(dialog);
                        dialog.dismiss();
                        return;
                    } else if (state == WorkInfo.State.FAILED || state == WorkInfo.State.CANCELLED) {
                        ActivityLauncher.hideProgress(dialog);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            case 15: {
                WorkInfo workInfo = (WorkInfo) value;
                ViewModelListFragment listFragment = (DeleteGuideDialog) target;
                if (!GuideDataUtils.isFragmentGone(listFragment) && workInfo != null) {
                    WorkInfo.State succeeded = WorkInfo.State.SUCCEEDED;
                    // Only a succeeded work run refreshes the guide list.
                    if (workInfo.getState() == succeeded) {
                        listFragment.refresh();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            case 16: {
                ListState state = (ListState) value;
                ActionPresenter presenter = (ComingTripFragment) target;
                // Kinds 16 and 17 differ only in their target type; each needs a bound list view
                // and adapter and a non-null state before submitting items with a RunnableAdapter
                // callback.
                if (!GuideDataUtils.isFragmentGone(presenter) && presenter.listView != null) {
                    BaseRecyclerAdapter adapter = presenter.adapter;
                    if (adapter == null || state == null) {
                        return;
                    }
                    adapter.submitList(state.items, new RunnableAdapter(presenter, 27));
                    return;
                }
                return;
            }
            case 17: {
                ListState state = (ListState) value;
                ActionPresenter presenter = (PastTripFragment) target;
                if (!GuideDataUtils.isFragmentGone(presenter) && presenter.listView != null) {
                    BaseRecyclerAdapter adapter = presenter.adapter;
                    if (adapter == null || state == null) {
                        return;
                    }
                    adapter.submitList(state.items, new RunnableAdapter(presenter, 27));
                    return;
                }
                return;
            }
            case 18: {
                Cursor cursor = (Cursor) value;
                BaseMapFragment2 mapFragment = (GoogleMapBrowserFragment) target;
                // replaceLoad gets the new background task together with the previously stored
                // one, and its return value replaces the field, so the next cursor hands over this
                // load in turn.
                mapFragment.pendingTask = ExecutorHub.replaceLoad(new BackgroundTask(mapFragment, cursor, 18), mapFragment.pendingTask);
                return;
            }
            case 19: {
                Cursor cursor = (Cursor) value;
                MapsforgeBrowserFragment mapsforgeFragment = (MapsforgeBrowserFragment) target;
                // Same handling as kind 18, keeping the handle in dataFuture; neither of these two
                // branches checks the fragment's state.
                mapsforgeFragment.dataFuture = ExecutorHub.replaceLoad(new BackgroundTask(mapsforgeFragment, cursor, 19), mapsforgeFragment.dataFuture);
                return;
            }
            case 20: {
                Cursor cursor = (Cursor) value;
                MapBrowserSkFragment skFragment = (MapBrowserSkFragment) target;
                if (skFragment.mapView != null) {
                    // Submits only while the map exists, and passes the previous task along, like
                    // the two map branches above.
                    skFragment.pendingFuture = ExecutorHub.replaceLoad(new BackgroundTask(skFragment, cursor, 20), skFragment.pendingFuture);
                    return;
                }
                return;
            }
            case 21: {
                SearchResult result2 = (SearchResult) value;
                GeneralInfoFragment generalInfoFragment = (GeneralInfoFragment) target;
                // A null result means the data is still loading, so only the progress indicator is
                // shown.
                if (result2 == null) {
                    ActivityLauncher.showProgress(generalInfoFragment);
                    return;
                }
                // When the result has no POI, -1 is logged as the analytics id.
                int defaultId = -1;
                ActivityLauncher.hideProgress(generalInfoFragment);
                Context context = generalInfoFragment.getContext();
                int resultType = result2.resultType;
                // Types 1 and 2 open the HTML content with the app's root directory as the file base;
                // a null title or content becomes an empty string.
                if (resultType == 1 || resultType == 2) {
                    String summary = result2.getSummary();
                    Agency agency = result2.poi;
                    Analytics.logView(context, agency != null ? agency.id : defaultId, summary);
                    NavigationHelper.openInfoWebView(AppUtils.orDefault(result2.getSummary(), ""), "file://" + AppPaths.getInstance(context).getRootPath(), AppUtils.orDefault(result2.label, ""), generalInfoFragment.getActivity());
                    return;
                } else if (resultType == 3) {
                    String summary2 = result2.getSummary();
                    Agency agency2 = result2.poi;
                    Analytics.logView(context, agency2 != null ? agency2.id : defaultId, summary2);
                    generalInfoFragment.articleAdapter.submitList(result2.candidates, null);
                    generalInfoFragment.titleView.setText(result2.getSummary());
                    return;
                } else if (resultType == 4) {
                    String summary3 = result2.getSummary();
                    Agency agency3 = result2.poi;
                    Analytics.logView(context, agency3 != null ? agency3.id : defaultId, summary3);
                    // Type 4 uses the summary as both content and title with the data directory's
                    // files folder as base, and passes it without the empty-string default used
                    // for types 1 and 2.
                    NavigationHelper.openInfoWebView(result2.getSummary(), "file://" + AppPaths.getInstance(context).getDataDir() + "/files", result2.getSummary(), generalInfoFragment.getActivity());
                    return;
                } else if (resultType == 5) {
                    // Type 5 takes its title from the "title_key" argument, empty if absent, and
                    // uses it for both the analytics log and the title view.
                    String summary4 = GuideDataUtils.getString("title_key", "", generalInfoFragment.getArguments());
                    Agency agency4 = result2.poi;
                    Analytics.logView(context, agency4 != null ? agency4.id : defaultId, summary4);
                    generalInfoFragment.articleAdapter.submitList(result2.candidates, null);
                    generalInfoFragment.titleView.setText(GuideDataUtils.getString("title_key", "", generalInfoFragment.getArguments()));
                    return;
                } else {
                    // Any other type only hides progress.
                    return;
                }
            }
            case 22: {
                ArrayList list = (ArrayList) value;
                ((DravoLiaMapNearMyAccommodationActivity) target).submitItems(list);
                return;
            }
            case 23: {
                DialogResult result = (DialogResult) value;
                Fragment explorerFragment = (ExplorerMapFragment) target;
                // On code 900, a MapViewFragment under the "CURRENT_FRAGMENT_MAP" tag is replaced
                // by a GoogleMapExplorerLoader under the same tag; any other child is left in
                // place.
                if (!GuideDataUtils.isFragmentGone(explorerFragment) && DialogResult.hasCode(result, 900)) {
                    try {
                        if (explorerFragment.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP") instanceof MapViewFragment) {
                            GoogleMapExplorerLoader mapFragment = new GoogleMapExplorerLoader();
                            FragmentManager childFragmentManager = explorerFragment.getChildFragmentManager();
                            FragmentTransaction transaction = childFragmentManager.beginTransaction();
                            transaction.replace(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
                            transaction.commit();
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 24: {
                DateRangeRequest dateRange = (DateRangeRequest) value;
                TripCreateFragment tripCreateFragment = (TripCreateFragment) target;
                // Unlike kind 8, a null range is checked before isValid, and only a valid range is
                // stored.
                if (!GuideDataUtils.isFragmentGone(tripCreateFragment) && dateRange != null && dateRange.isValid()) {
                    tripCreateFragment.dateRange = dateRange;
                    return;
                }
                return;
            }
            case 25: {
                Cursor cursor = (Cursor) value;
                BasePoiListFragment poiFragment = (BasePoiListFragment) target;
                if (!GuideDataUtils.isFragmentGone(poiFragment)) {
                    // The new cursor goes into the adapter and the pending-update flag is cleared;
                    // once the fragment is gone the cursor is not swapped in.
                    poiFragment.adapter.swapCursor(cursor);
                    poiFragment.pendingUpdate = false;
                    return;
                }
                return;
            }
        }
    }
}
