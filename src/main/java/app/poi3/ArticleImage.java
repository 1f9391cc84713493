package app.poi3;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import java.util.List;
import java.util.concurrent.Future;

import app.action.AsyncActionTask;
import app.dialog.ClickHandler;
import app.dialogs.GuideSelectionListener;
import app.guide.util.GuideDataUtils;
import app.itinerary.task.ItineraryTask;
import app.journal.ActionTask;
import app.media.ExecutorHub;
import app.poi2.ScheduleSettings;
import app.recycler.BaseRecyclerAdapter;
import app.util.AppUtils;
import travel.guide.adapter.GuideRecyclerAdapter;
import ui.poi.actions.PoiActionsListener;

/**
 * Detail page of a place whose type has no page of its own: its title, category, description,
 * address and opening hours, its details, the edit, booking and itinerary actions (ItineraryTask
 * kind 4 loads them), then its travel documents, the coupons that apply to it and the tours that
 * include it (PhotoCallbackTask).
 */
public class ArticleImage extends PoiBaseFragment implements GuideSelectionListener {
    public TextView titleView;
    public TextView translatedTitleView;
    public TextView categoryView;
    public TextView detailsView;
    public TextView contactInfoView;
    public TextView scheduleView;
    public View contactInfoSection;
    public View editPoiSection;
    public TextView editInfoView;
    public View locateButton;
    public View routeButton;
    public View itineraryButton;
    public WaitingButton bookButton;
    public RecyclerView documentsView;
    public GuideRecyclerAdapter documentsAdapter;
    public RecyclerView couponList;
    public GuideRecyclerAdapter couponAdapter;
    public RecyclerView tourList;
    public GuideRecyclerAdapter tourAdapter;
    /** The call, e-mail and website buttons, and the reviews' buttons, as the hotel page has them. */
    public PoiActionsListener contactPanel;
    public PoiActionsListener reviewPanel;

    /** Set by ItineraryTask: whether the place has an address and opening hours to show. */
    public boolean hasAddress;
    public boolean hasSchedule;
    /** Read once by ItineraryTask to build the opening hours. */
    public ScheduleSettings scheduleSettings;
    /** The running second load (PhotoCallbackTask). */
    public Future loadTask;
    /** The page was opened from a suggested tour, so it suggests none. */
    public boolean isFromSuggestions;
    public boolean editMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        index = arguments != null ? arguments.getInt("period") : 1;
        isFromSuggestions = GuideDataUtils.getBooleanExtra(arguments, "IS_FROM_SUGGES");
        editMode = GuideDataUtils.getBooleanExtra(arguments, "isEditMode");
    }

    @Override
    public final void bindViews(View rootView, int period) {
        super.bindViews(rootView, period);
        titleView = rootView.findViewById(R.id.titlePoiTV);
        translatedTitleView = rootView.findViewById(R.id.translationTitleParagraphTV);
        categoryView = rootView.findViewById(R.id.categoryTV);
        detailsView = rootView.findViewById(R.id.detailsTV);
        contactInfoView = rootView.findViewById(R.id.contactInfo);
        scheduleView = rootView.findViewById(R.id.openingHoursTV);
        contactInfoSection = rootView.findViewById(R.id.contactInfoInc);
        editPoiSection = rootView.findViewById(R.id.editPoiInc);
        editInfoView = rootView.findViewById(R.id.editInfoTV);
        rootView.findViewById(R.id.editPoiBtn).setOnClickListener(this);
        // Shown once ItineraryTask finds the place editable by the traveller.
        editPoiSection.setVisibility(View.GONE);
        locateButton = rootView.findViewById(R.id.locateOnMapBtn);
        locateButton.setOnClickListener(this);
        routeButton = rootView.findViewById(R.id.routeBtn);
        routeButton.setOnClickListener(this);
        itineraryButton = rootView.findViewById(R.id.addToItineraryBtn);
        itineraryButton.setOnClickListener(new ClickHandler(this, 14));
        bookButton = rootView.findViewById(R.id.waitingBookNowBtn);
        bookButton.setWaitingTask(new PoiActionTask(this, 0));
        documentsView = rootView.findViewById(R.id.visitDocumentRV);
        // Type 1 tells GuideRowTask that an opened document belongs to this page.
        documentsAdapter = new GuideRecyclerAdapter(new TypedValue2(this, 1), 8);
        couponList = rootView.findViewById(R.id.linkedCouponLV);
        couponAdapter = new GuideRecyclerAdapter(new GlideRegistry(this), 6);
        tourList = rootView.findViewById(R.id.suggestedTourRV);
        tourAdapter = new GuideRecyclerAdapter(new SuggestedToursFragment(this), 9);
        for (RecyclerView list : new RecyclerView[]{documentsView, couponList, tourList}) {
            util.AppUtils.setupRecyclerView(list, false, 5, list.getContext());
            list.setVisibility(View.GONE);
        }
        contactPanel = new PoiActionsListener(rootView, getChildFragmentManager());
        documentsView.setAdapter(documentsAdapter);
        couponList.setAdapter(couponAdapter);
        tourList.setAdapter(tourAdapter);
    }

    @Override
    public final void applyExtraLayout(int period) {
        loadPicture(poi);
        setDescription(poi.description2);
        ready = poi.hasLocation();
        titleView.setText(poi.translatedName);
        if (poi.translatedName != null && !poi.translatedName.equalsIgnoreCase(poi.name)) {
            translatedTitleView.setVisibility(View.VISIBLE);
            translatedTitleView.setText(poi.name);
        } else {
            translatedTitleView.setVisibility(View.GONE);
        }
        routeButton.setEnabled(ready);
        routeButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        locateButton.setEnabled(ready);
        locateButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        bookButton.setVisibility(!AppUtils.isBlank(poi.bookingUrl) || poi.poiId > 0 ? View.VISIBLE : View.GONE);
        contactPanel.poi = poi;
        contactPanel.primaryButton.setVisibility(AppUtils.isBlank(poi.phone) ? View.GONE : View.VISIBLE);
        contactPanel.secondaryButton.setVisibility(poi.email != null && poi.email.length() > 3 ? View.VISIBLE : View.GONE);
        contactPanel.actionView.setVisibility(AppUtils.isValidWebUrl(poi.homepage) ? View.VISIBLE : View.GONE);
        // The reviews' buttons, for a reviewable shared place or a guide's place, as on the hotel page.
        if ((poi.reviewable && poi.shareId > 0) || poi.poiId > 0) {
            if (reviewPanel == null) {
                reviewPanel = new PoiActionsListener(getView(), poi, getChildFragmentManager());
            }
            reviewPanel.updateRating(poi.hasReview && poi.poiId > 0);
        }
        pendingTask = ExecutorHub.replaceLoad(new ItineraryTask(period, 4, this), pendingTask);
    }

    /**
     * Applies a result of ItineraryTask kind 4, [code, value...]: 117 the safety score, 116 the
     * description as text, 1115 whether the traveller may edit the place, 110 its edit information,
     * 7 its address and opening hours, 119 its details and 120 its category. Anything else, or a
     * page that is gone, is ignored.
     */
    public static void applyProgress(ArticleImage fragment, Object[] values) {
        if (values == null || values.length < 2 || values[0] == null || fragment.isUnavailable()) {
            return;
        }
        switch (AppUtils.parseIntOrMinusOne(values[0].toString())) {
            case 117:
                fragment.setSafetyScore(values[1]);
                break;
            case 116: {
                String text = AppUtils.objectToString(values[1]);
                fragment.setDescription(AppUtils.isBlank(text) ? null : new SpannableString(text));
                break;
            }
            case 1115:
                fragment.editPoiSection.setVisibility(Boolean.TRUE.equals(values[1]) ? View.VISIBLE : View.GONE);
                break;
            case 110:
                AppUtils.setTextOrHide(fragment.editInfoView, AppUtils.objectToString(values[1]));
                break;
            case 7:
                AppUtils.setTextOrHide(fragment.contactInfoView, AppUtils.objectToString(values[1]));
                AppUtils.setTextOrHide(fragment.scheduleView, values.length > 2 ? AppUtils.objectToString(values[2]) : null);
                break;
            case 119:
                fragment.detailsView.setText(values[1] instanceof CharSequence ? (CharSequence) values[1] : null);
                fragment.detailsView.setVisibility(values[1] instanceof CharSequence ? View.VISIBLE : View.GONE);
                break;
            case 120:
                AppUtils.setTextOrHide(fragment.categoryView, AppUtils.objectToString(values[1]));
                break;
            default:
                break;
        }
    }

    /** After ItineraryTask kind 4: the address block shows when the place has an address or hours. */
    public final void onDataLoaded() {
        contactInfoSection.setVisibility(hasAddress || hasSchedule ? View.VISIBLE : View.GONE);
        updateAddressVisibility();
    }

    @Override
    public final boolean hasVisibleContent() {
        return hasAddress || hasSchedule || super.hasVisibleContent();
    }

    /** Whether the traveller opened the page to edit the place, so its edit information is loaded. */
    public final boolean isEditMode() {
        return editMode;
    }

    /** The colour that Poi.buildDetails gives the labels of the details. */
    public final int detailStyle() {
        return detailsView == null ? 0 : detailsView.getCurrentTextColor();
    }

    /** Shows the rows of one of the page's lists, or hides the list when there are none. */
    public final void showList(RecyclerView list, BaseRecyclerAdapter adapter, List rows) {
        if (list == null || adapter == null) {
            return;
        }
        list.setVisibility(rows == null || rows.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.submitList(rows, null);
    }

    @Override
    public final void onGuideChosen(int guide, int step) {
        ExecutorHub.postOnCallbackThread(new AsyncActionTask(guide, this, step, 3));
    }

    /**
     * 58800: the place was added to the itinerary, so the page reloads; 58900 offers the itinerary
     * again; 59000 adds the place at the end of the current day.
     */
    @Override
    public final void onPositiveBtnClick(int requestCode, String message, Object extra) {
        super.onPositiveBtnClick(requestCode, message, extra);
        if (requestCode == 58800) {
            if (!isUnavailable() && poi != null) {
                applyExtraLayout(index);
            }
        } else if (requestCode == 58900) {
            ExecutorHub.postOnCallbackThread(new ArticleImageTask(this));
        } else if (requestCode == 59000) {
            ExecutorHub.postOnCallbackThread(new ActionTask(this, 23));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ExecutorHub.cancelFuture(loadTask);
        loadTask = null;
        for (RecyclerView list : new RecyclerView[]{documentsView, couponList, tourList}) {
            if (list != null) {
                list.setAdapter(null);
            }
        }
        documentsView = couponList = tourList = null;
        documentsAdapter = couponAdapter = tourAdapter = null;
        titleView = translatedTitleView = categoryView = detailsView = null;
        contactInfoView = scheduleView = editInfoView = null;
        contactInfoSection = editPoiSection = locateButton = routeButton = itineraryButton = null;
        bookButton = null;
        scheduleSettings = null;
        contactPanel = reviewPanel = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_activity;
    }
}
