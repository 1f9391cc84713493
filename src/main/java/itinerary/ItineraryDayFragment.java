/*
 * Shows one day of a trip as a sticky-header grid of visits and keeps it in step with three
 * sources, each read by its own ItineraryObserver. Type 0 gets the edit-mode flag from an
 * activity-scoped LifecycleViewModel, type 1 gets list updates from the fragment-scoped
 * ItineraryPresenter, and type 2 gets trip changes through AdManager. A change of edit mode, a
 * trip change or a deleted visit posts a PeriodLoadTask that reloads the day into the presenter,
 * and the presenter's update then reaches the adapter. Adapter actions go through a type 0
 * FragmentCallbacks, and the background tasks call back only while GuideDataUtils.isFragmentGone
 * is false.
 */
package itinerary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.itinerary.ItineraryDayVisitAdapter;

import app.cached.AdManager;

import app.location2.BaseFragment;

import callbacks.PoiFragmentCallbacks;

import app.decoration.StickyHeaderOverlayDecoration;

import app.media.ExecutorHub;

import viewmodel.FallbackViewModelFactory;

import app.guide.util.GuideDataUtils;

import mapview.MapPresenter;

import observers.ApiResult;

import app.listeners.PoiDialog;

import presenter.ItineraryPresenter;
import presenter.ItineraryPresenterFactory;

import app.dialogs.PreviewPopupDialog;

import ratereview.ReviewDialog;


import app.review2.RateReviewDialog;

import app.search.PeriodLoadTask;

import app.poi2.Trip;

import app.util.AppUtils;
import app.util.FontUtils;

import viewmodel.lifecycle.LifecycleViewModel;
import viewmodel.lifecycle.LifecycleViewModelFactory;

public class ItineraryDayFragment extends BaseFragment implements PoiFragmentCallbacks  {

    /**
     * The day this page shows. It is compared with tripDay.currentDayNumber to decide whether this
     * page drives the shared map selection.
     */
    public int dayNumber;
    /**
     * Set only by the type 2 observer. The tasks and openPoiDialog read it without a null check,
     * so it must arrive before they run.
     */
    public Trip tripDay;
    public boolean editable;
    public String dayTitle;
    public double latitude;
    public double longitude;
    public int selectedIndex;
    /**
     * -1 means no pending visit. showOnMap passes pending > 0 as a flag, so 0 also counts as none.
     */
    public int pendingIndex = -1;
    public FallbackViewModelFactory mapPresenter;
    public ItineraryDayVisitAdapter adapter;
    public StickyListHeadersRecyclerGridView recyclerView;
    public ItineraryPresenterFactory itineraryPresenter;
    public LifecycleViewModelFactory dataSource;
    public ItineraryObserver dataObserver;
    public ItineraryObserver presenterObserver;
    public AdManager visitPresenter;
    public ItineraryObserver visitObserver;
    public FragmentCallbacks callbacks;

    /**
     * Observers and callbacks are created here, before any view exists, so onViewCreated can
     * register them and can hand the adapter a ready FragmentCallbacks.
     */
    public ItineraryDayFragment() {
        this.editable = false;
        this.selectedIndex = 0;
        this.dataObserver = new ItineraryObserver(this, 0);
        this.presenterObserver = new ItineraryObserver(this, 1);
        this.visitObserver = new ItineraryObserver(this, 2);
        this.callbacks = new FragmentCallbacks(this, 0);
    }

    @Override
    public final void showOnMap(int position) {
        if (PreviewPopupDialog.showPreviewIfNeeded((BaseActivity) getActivity())) {
            return;
        }
        int pending = this.pendingIndex;
        MapPresenter.show(465, position, pending, this.latitude, this.longitude, this.dayTitle, true, pending > 0, getChildFragmentManager(), getActivity());
    }

    @Override
    public final void openPoiDialog(int startTime, int endTime, int visitIndex, boolean notify, String note, int dayId) {
        boolean template = this.tripDay.template;
        FragmentManager childFragmentManager = getChildFragmentManager();
        PoiDialog.show4(PoiDialog.createArgs(21000, startTime, -1, -1, -1, -1, notify, visitIndex, -500.0d, -500.0d, endTime, note, null, null, dayId, -1, -1, true, false, template), childFragmentManager);
    }

    @Override
    public final void showReviews(int id) {
        ReviewDialog.showReviewDialog(id, false, getChildFragmentManager());
    }

    @Override
    public final void showRateReview(int id) {
        RateReviewDialog.showForPoi(id, getChildFragmentManager());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // With no arguments, or no dayNumber key, the page shows day 1.
        this.dayNumber = arguments != null ? arguments.getInt("dayNumber", 1) : 1;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.itinerary_day_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        // Each observer is removed from its source before both references are dropped, so later
        // emissions do not reach this fragment. Posted tasks keep their own reference and check
        // isFragmentGone instead.
        super.onDestroy();
        AppUtils.clearListView(this.recyclerView);
        this.recyclerView = null;

        AppUtils.dismissIfPossible(this.adapter);
        this.adapter = null;

        ApiResult.removeObserver(this.itineraryPresenter, this.presenterObserver);
        this.itineraryPresenter = null;
        this.presenterObserver = null;
        ApiResult.removeObserver(this.visitPresenter, this.visitObserver);
        this.visitPresenter = null;
        this.visitObserver = null;

        ApiResult.removeObserver(this.dataSource, this.dataObserver);
        this.dataSource = null;
        this.dataObserver = null;

        this.mapPresenter = null;
        this.callbacks = null;
        this.tripDay = null;
        this.dayTitle = null;
    }

    @Override
    public final void onNegativeBtnClick(int messageId, String str, Object obj) {
        super.onNegativeBtnClick(messageId, str, obj);
        // Only the delete-visit confirmation is handled here. str carries the visit id and its
        // index joined by "---###---"; for example, "12---###---3" gives id 12 and index 3.
        if (messageId == R.string.Do_you_want_to_delete_this_visit_from_your_trip__ && !AppUtils.isBlank(str)) {
            String[] tripVisitIdArray = AppUtils.nullToDefault(str, "").split("---###---");
            int tripVisitId = AppUtils.parseIntOrMinusOne(tripVisitIdArray[0]);
            // A positive id deletes that visit in the background. Otherwise, for example when the
            // id fails to parse and becomes -1, the day is only reloaded.
            if (tripVisitId > 0) {
                int visitIndex = AppUtils.parseIntOrMinusOne(tripVisitIdArray[1]);
                ExecutorHub.postOnCallbackThread(new RemoveVisitTask(this, tripVisitId, visitIndex, true));
                return;
            }
            ItineraryPresenterFactory presenterFactory = this.itineraryPresenter;
            if (presenterFactory != null) {
                int day = this.dayNumber;
                Trip trip = this.tripDay;
                boolean editable = this.editable;
                ItineraryPresenter itineraryPresenter = (ItineraryPresenter) presenterFactory.get(false);
                ExecutorHub.postOnEventThread(new PeriodLoadTask(itineraryPresenter, day, trip, editable, 1));
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = view.findViewById(R.id.recyclerViewList);
        util.AppUtils.setupRecyclerView(this.recyclerView, true, 2, getContext());
        // Mode 0 of ListDividerDecoration: every item but the last gets the dimension resource as
        // its bottom gap, and the last item gets 70 dp, which leaves space below the final visit.
        this.recyclerView.addItemDecoration(new ListDividerDecoration((int) AppUtils.dpToPx(70, getResources().getDisplayMetrics()), (int) getResources().getDimension(2131165359), 0), -1);
        FragmentCallbacks actionCallbacks = this.callbacks;
        Context context = getContext();
        ItineraryDayVisitAdapter visitAdapter = new ItineraryDayVisitAdapter(actionCallbacks);
        visitAdapter.typeface = FontUtils.getTypeface(context);
        this.adapter = visitAdapter;
        this.recyclerView.setAdapter(visitAdapter);
        StickyHeaderOverlayDecoration decoration = new StickyHeaderOverlayDecoration(this.adapter, getResources().getDimension(R.dimen.edge_length), 783);
        this.recyclerView.removeItemDecoration(decoration);
        this.recyclerView.addItemDecoration(decoration, 0);
        this.mapPresenter = (FallbackViewModelFactory) GuideDataUtils.getViewModelForActivity(FallbackViewModelFactory.class, getActivity());
        // The edit flag is observed with the activity as owner, so it is removed explicitly in
        // onDestroy.
        LifecycleViewModelFactory viewModelFactory = (LifecycleViewModelFactory) GuideDataUtils.getViewModelForActivity(
                LifecycleViewModelFactory.class, getActivity());
        ((LifecycleViewModel) viewModelFactory.get(true)).observe(
                getActivity(), this.dataObserver);
        this.dataSource = viewModelFactory;
        // Presenter updates follow the view lifecycle. recyclerView and adapter are set above
        // first because the type 1 observer writes to them.
        ItineraryPresenterFactory presenterFactory = (ItineraryPresenterFactory) GuideDataUtils.getViewModelForFragment(ItineraryPresenterFactory.class, this);
        ((ItineraryPresenter) presenterFactory.get(true)).observe(getViewLifecycleOwner(), this.presenterObserver);
        // Assigned after the edit flag is observed, so a flag delivered before this point only
        // sets editable and skips the reload in the type 0 observer.
        this.itineraryPresenter = presenterFactory;
        // The trip source is registered last; its first value sets tripDay, which the reload tasks
        // and openPoiDialog depend on.
        this.visitPresenter = AdManager.observeCachedData(this.visitObserver, getActivity());
    }
}
