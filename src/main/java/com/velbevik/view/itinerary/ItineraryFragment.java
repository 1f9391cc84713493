/*
 * Shows a trip's itinerary: a ViewPager2 of pages, a horizontal snapping date strip, an empty-trip
 * panel, an accommodation row and a floating action menu. onViewCreated wires the views and
 * subscribes numbered ItineraryFragmentObserver instances to view models fetched for the hosting
 * activity, to cached data and to the risk-alert store. onTripStateChanged takes each
 * StatusUpdate, stores its TripDetails, toggles the empty panel and rebuilds the fab entries. Taps
 * and dialog answers arrive through onClick, onFabItemClicked, onPeriodSelected and
 * onModeSelected. Share, load and save check the network and then login, and show
 * LoginSelectionDialog with the same choice code the dispatchers switch on. onDestroy removes the
 * registrations made without a lifecycle owner and nulls fields most handlers dereference, so none
 * of them may run after it.
 */
package com.velbevik.view.itinerary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import app.itinerary2.AccommodationRowHolder;
import app.cached.AdManager;
import app.cached.AdRequester;
import app.shape.AppInfo;
import viewmodel.application.ApplicationViewModel;
import viewmodel.application.ApplicationViewModelFactory;
import app.location2.BaseFragment;
import app.location2.Toggleable;
import app.browse.BrowseMode;
import app.ui3.CallbackDispatcher;
import app.media.ExecutorHub;

import androidx.lifecycle.MutableLiveData;
import app.date.DateAdapter;
import app.ui.SpacingDecoration;
import app.tripdetails.TripDetails;
import app.deeplink.DeepLinkResult;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PeriodListener;
import app.dialogs.PreviewPopupDialog;
import app.ui.dispatch.TaggedHandler;
import app.imagemenu.FabMenu;
import app.guide.util.GuideDataUtils;
import guide.GuideInfo;
import app.itinerary4.ItineraryActionTask;
import app.itinerary4.ItineraryClickHandler;
import app.itinerary4.ItineraryFragmentListener;
import app.itinerary4.ItineraryFragmentObserver;
import app.itinerary4.ItineraryLoadTask;
import app.download.JournalDialog;
import viewmodel.lifecycle.LifecycleViewModel;
import viewmodel.lifecycle.LifecycleViewModelFactory;
import app.listeners.PageChangeDispatcher;
import login.dialog.LoginSelectionDialog;
import login.dialog.LoginSelectionListener;
import observers.ApiResult;
import app.nav.NavigationHelper;
import app.trip.order.TripOrderDialog;
import pager.TabPagerAdapter;
import app.poi.AddPoiDialog;
import app.account.UserPreferences;
import androidx.activity.result.ActivityResultLauncher;
import app.riskalert2.RiskAlertStore;
import saving.DialogDismissListener;
import app.itinerary.dialog.SaveItineraryDialog;
import app.viewmodel5.SearchViewModel;
import app.viewmodel5.SearchViewModelFactory;
import session.SessionDialog;
import session.SessionHelper;
import app.ui.itinerary.ItinerarySettingDialog;
import app.journal.ui.ShareTripLinkDialog;
import status.StatusLiveData;
import status.StatusUpdate;
import status.StatusViewModel;
import app.subject.NortaRiaDialog;
import app.subject.SubjectSelectListener;
import app.itinerary.task.ItineraryTask;
import app.time.TimeUtils;
import app.travel.guide.OnGuideChosenListener;
import app.poi2.Trip;
import app.util.UserSession;
import viewmodel.AppViewModel;
import viewmodel.AppViewModelFactory;
import viewmodel.FallbackViewModelFactory;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.browse.list.near_accommodation.DravoLiaNearAccommodationListActivity;
import com.velbevik.view.browse.list.on_my_way.DravoLiaOnMyWayListActivity;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class ItineraryFragment extends BaseFragment implements View.OnClickListener, Toggleable, DialogDismissListener, LoginSelectionListener, PeriodListener, OnGuideChosenListener, SubjectSelectListener {
    /**
     * Latest details from onTripStateChanged; onFabItemClicked reads the trip dates from it and
     * copes with null, which holds before the first update and after onDestroy.
     */
    public TripDetails tripInfo;
    /** The itinerary day a link opened, with the guides it is planned with; null without one. */
    public DeepLinkResult deepLink;
    public AppViewModelFactory appViewModelFactory;
    public ApplicationViewModelFactory applicationViewModelFactory;

    public ViewPager2 viewPager;
    public TabPagerAdapter pagerAdapter;
    public View emptyTripView;
    /**
     * While true, onTripStateChanged hides the fab menu and does not rebuild it.
     */
    public boolean inTripEdit;
    /**
     * Launcher from registerDialogListeners; onDestroy unregisters it through GuideDataUtils
     * before clearing it.
     */
    public ActivityResultLauncher pendingRequest;
    public FabMenu fabMenu;
    public AdManager itineraryMonitor;
    /**
     * onDestroy cancels whatever is here through ExecutorHub before dropping it.
     */
    public Future pendingFuture = null;
    public DateAdapter tabsAdapter;
    public RecyclerView tabsRecyclerView;
    public MultiRoleHolder visitAccommodationHolder;
    public StatusViewModel statusViewModel;
    /**
     * Handed to the accommodation row holder built in onViewCreated.
     */
    public CallbackDispatcher loadCallback = new CallbackDispatcher(this, 14);
    public ItineraryFragmentObserver stateObserver = new ItineraryFragmentObserver(this, 0);
    public LifecycleViewModelFactory tripViewModel;
    public Trip trip;
    public View topBannerView;
    public View topBannerEditView;
    public View mapIconView;
    public int pendingCount;
    public SearchViewModelFactory nearbyViewModel;
    public boolean autoRefresh = true;
    public PageChangeDispatcher refreshListener = new PageChangeDispatcher(this, 6);
    /**
     * Registered with AdManager.observeCachedData at the end of onViewCreated and removed with
     * itineraryMonitor in onDestroy.
     */
    public ItineraryFragmentObserver monitorCallback = new ItineraryFragmentObserver(this, 6);
    /** Watches the activity's risk-alert store from onViewCreated; onDestroy stops it watching. */
    public ItineraryFragmentObserver riskAlertListener = new ItineraryFragmentObserver(this, 7);
    /**
     * Store returned by RiskAlertStore.attach, kept so onDestroy can pass it to
     * ApiResult.removeObserver with riskAlertListener.
     */
    public RiskAlertStore riskAlertStore;

    /**
     * Horizontal layout manager that reports its left padding as the right padding, so both sides
     * match: with left 16 and right 0, layout sees 16 on each side.
     */
    public static class CenterItemLayoutManager extends LinearLayoutManager {
        @Override
        public final int getPaddingRight() {
            return super.getPaddingLeft();
        }

        /**
         * Passes a null context, orientation 0 (horizontal) and no reversed layout to
         * LinearLayoutManager.
         */
        protected CenterItemLayoutManager() {
            super(null, 0, false);
        }
    }

    /**
     * Uses the same three choice codes as request 90 in onPeriodSelected; extra is ignored and any
     * other code does nothing.
     */
    @Override
    public final void onModeSelected(int choice, int extra) {
        if (choice == 2350002) {
            openItineraryLoad();
        } else if (choice == 2350003) {
            saveItinerary();
        } else if (choice == 2350004) {
            shareItinerary();
        }
    }

    /**
     * Does nothing once the fragment is gone or for a null update. The empty-trip panel is shown
     * only when a trip is loaded, it is not visit-only, the details allow editing and the
     * destination list is not empty; otherwise it is hidden. Its two trip-genius views are hidden
     * when the details have no guide items, span several destinations or have a travel type
     * GuideInfo excludes.
     */
    public final void onTripStateChanged(StatusUpdate statusUpdate) {
        if (!GuideDataUtils.isFragmentGone(this) && statusUpdate != null) {
            TripDetails info = statusUpdate.tripInfo;
            this.tripInfo = info;
            Trip currentTrip = this.trip;
            if (currentTrip != null && !currentTrip.hasVisitOnly && info.canEditItinerary && !app.util.AppUtils.isEmptyList(info.destinations)) {
                if (this.emptyTripView.getVisibility() != View.VISIBLE) {
                    this.emptyTripView.setVisibility(View.VISIBLE);
                }
                TripDetails current = this.tripInfo;
                if (current == null || !current.hasGuideItems || info.multiDestination || GuideInfo.isExcludedType(info.travelType)) {
                    this.emptyTripView.findViewById(R.id.tripGeniusInstructionTV).setVisibility(View.GONE);
                    this.emptyTripView.findViewById(R.id.tripGeniusLL).setVisibility(View.GONE);
                }
            } else {
                this.emptyTripView.setVisibility(View.GONE);
            }
            // The fab is rebuilt only when the update asks for it; it is hidden first (8 is
            // View.GONE) and shown again only for an editable trip outside edit mode.
            if (statusUpdate.updateFab) {
                ArrayList items = info.destinations;
                int tripType = info.travelType;
                boolean canEdit = info.canEditItinerary;
                boolean inEdit = this.inTripEdit;
                int itemCount = statusUpdate.itemCount;
                OffsetDateTime startDate = info.startDate;
                OffsetDateTime endDate = info.endDate;
                FabMenu menu = this.fabMenu;
                if (menu != null) {
                    menu.setMenuVisibility(8);
                }
                if (canEdit && !inEdit) {
                    // An editable trip with no destinations keeps the menu hidden.
                    if (!app.util.AppUtils.isEmptyList(items)) {
                        TripDetails current = this.tripInfo;
                        // With guide items and travel type 1 or 3, the genius entry is always
                        // offered.
                        if (current != null && current.hasGuideItems && (3 == tripType || tripType == 1)) {
                            showFabMenu(startDate, endDate, true);
                        } else {
                            // noItems lets an empty itinerary offer genius whenever guide items
                            // exist: itemCount 0 gives true; itemCount 2 with type 2 on one
                            // destination gives true; itemCount 2 with type 4 gives false.
                            boolean noItems = itemCount < 1;
                            // With items, the genius entry depends on the trip being unrestricted and of another type
                            showFabMenu(startDate, endDate, current != null && current.hasGuideItems
                                    && (noItems || !current.multiDestination) && (noItems || 4 != tripType)
                                    && (noItems || 5 != tripType) && (noItems || 3 != tripType));
                        }
                    } else {
                        this.fabMenu.setMenuVisibility(8);
                    }
                }
            }
        }
    }

    /**
     * Needs a live view and fabMenu, so it may only run between onViewCreated and onDestroy.
     * Entries are added in a fixed order: add, genius when showGenius is true, then settings when
     * either date is missing or delete when both exist, then smart order and edit.
     */
    public final void showFabMenu(OffsetDateTime startDate, OffsetDateTime endDate, boolean showGenius) {
        fabMenu.mainLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated status updates from stacking duplicate entries.
        fabMenu.subButtons.clear();
        fabMenu.addSubButtons(getView().findViewById(R.id.fabAddTitleTV), getView().findViewById(R.id.fabAddLL));
        if (showGenius) {
            fabMenu.addSubButtons(getView().findViewById(R.id.fabGeniusTitleTV), getView().findViewById(R.id.fabGeniusLL));
        }
        if (startDate == null || endDate == null) {
            fabMenu.addSubButtons(getView().findViewById(R.id.fabSettingTitleTV), getView().findViewById(R.id.fabSettingLL));
        } else {
            fabMenu.addSubButtons(getView().findViewById(R.id.fabDeleteTitleTV), getView().findViewById(R.id.fabDeleteLL));
        }
        fabMenu.addSubButtons(getView().findViewById(R.id.fabSmartOrderTitleTV), getView().findViewById(R.id.fabSmartOrderLL));
        fabMenu.addSubButtons(getView().findViewById(R.id.fabEditTitleTV), getView().findViewById(R.id.fabEditLL));
    }

    /**
     * Always reports false to Toggleable callers.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

    /**
     * The map button and the map icon lead to the same map screen; done leaves edit mode by
     * writing FALSE to the trip view model's live data, the pair of the TRUE that the fab edit
     * entry writes.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mapBtn || id == R.id.mapIcon1) {
            FragmentActivity activity = getActivity();
            int defaultFlag = ItineraryMapActivity.DEFAULT_FLAG;
            // The map screen is opened only while the activity is not finished.
            if (!GuideDataUtils.isActivityFinished(activity)) {
                NavigationHelper.startActivityOf(activity, ItineraryMapActivity.class, true);
            }
        } else if (id == R.id.onlineBtn) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            // A dialog already shown under the same tag is dismissed first, so repeated taps leave
            // a single session dialog.
            DialogFragmentBase.dismissByTag(childFragmentManager, SessionDialog.class.toString());
            SessionDialog sessionDialog = new SessionDialog();
            sessionDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            Bundle bundle = new Bundle();
            bundle.putInt("facebook-session", 90);
            sessionDialog.setArguments(bundle);
            sessionDialog.show(childFragmentManager, SessionDialog.class.toString());
        } else if (id == R.id.doneBtn) {
            ((MutableLiveData) this.tripViewModel.get(false)).setValue(Boolean.FALSE);
        } else if (id == R.id.journalIconTV) {
            FragmentManager childFragmentManager2 = getChildFragmentManager();
            // Same dismiss-then-show order as the session dialog, keyed by the JournalDialog class
            // name.
            DialogFragmentBase.dismissByTag(childFragmentManager2, JournalDialog.class.toString());
            JournalDialog journalDialog = new JournalDialog();
            journalDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
            journalDialog.setArguments(new Bundle());
            journalDialog.show(childFragmentManager2, JournalDialog.class.toString());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.itinerary_fragment, viewGroup, false);
    }

    /**
     * The view-model subscriptions made in onViewCreated use getViewLifecycleOwner() and are not
     * removed here; only the cached-data and risk-alert registrations, made without an owner, are
     * removed explicitly.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.mapIconView = null;
        this.topBannerEditView = null;
        this.topBannerView = null;
        this.tripViewModel = null;
        this.trip = null;
        this.pagerAdapter = null;
        // Cancelled before the reference is dropped, since afterwards nothing could cancel it.
        ExecutorHub.cancelFuture(this.pendingFuture);
        this.pendingFuture = null;
        ViewPager2 viewPager2 = this.viewPager;
        // Detaches the adapter from the pager before both references are cleared.
        if (viewPager2 != null) {
            viewPager2.setAdapter(null);
            this.viewPager = null;
        }
        this.loadCallback = null;
        FabMenu fabMenu2 = this.fabMenu;
        if (fabMenu2 != null) {
            fabMenu2.release();
            this.fabMenu = null;
        }
        this.statusViewModel = null;
        this.tripViewModel = null;
        this.appViewModelFactory = null;
        this.applicationViewModelFactory = null;
        this.emptyTripView = null;
        this.tripInfo = null;
        this.stateObserver = null;
        this.refreshListener = null;
        DateAdapter dateAdapter = this.tabsAdapter;
        if (dateAdapter != null) {
            // Clearing the click handler cuts the adapter's link back to this fragment through its
            // ItineraryFragmentListener.
            dateAdapter.clickHandler = null;
            this.tabsAdapter = null;
        }
        this.tabsRecyclerView = null;
        GuideDataUtils.unregisterLauncher(this.pendingRequest);
        this.pendingRequest = null;
        // Removal uses the same monitor and callback pair registered in onViewCreated, so it must
        // run before either is nulled.
        ApiResult.removeObserver(this.itineraryMonitor, this.monitorCallback);
        this.itineraryMonitor = null;
        this.monitorCallback = null;
        ApiResult.removeObserver(this.riskAlertStore, this.riskAlertListener);
        this.riskAlertStore = null;
    }

    /**
     * Dismissal needs no action here.
     */
    @Override
    public final void onDialogDismiss(int requestCode) {
    }

    /**
     * Only request 55900 acts: it posts an ItineraryTask with the trip's pk, code 13 and the
     * requester from itineraryMonitor. It needs a loaded trip and a view created earlier.
     */
    @Override
    public final void onPositiveBtnClick(int requestCode, String text, Object data) {
        super.onPositiveBtnClick(requestCode, text, data);
        if (requestCode == 55900) {
            AdManager adManager = this.itineraryMonitor;
            int tripPk = this.trip.pk;
            AdRequester requester = (AdRequester) adManager.get(false);
            // getClass() throws when get returns null, so a missing requester fails here rather
            // than inside the posted task.
            requester.getClass();
            ExecutorHub.postOnCallbackThread(new ItineraryTask(tripPk, 13, requester));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.topBannerView = view.findViewById(R.id.topBannerLL);
        this.topBannerEditView = view.findViewById(R.id.topBannerEditLL);
        // The journal icon and online button are hidden on every view creation.
        view.findViewById(R.id.journalIconTV).setVisibility(View.GONE);
        View mapIcon = view.findViewById(R.id.mapIcon1);
        this.mapIconView = mapIcon;
        mapIcon.setOnClickListener(this);
        view.findViewById(R.id.onlineBtn).setVisibility(View.GONE);
        View bannerInApp = view.findViewById(R.id.bannerInAppLL);
        // The in-app banner may be absent from the layout, hence the null check; when present it
        // gets click handler code 0.
        if (bannerInApp != null) {
            bannerInApp.setVisibility(View.VISIBLE);
            bannerInApp.setOnClickListener(new ItineraryClickHandler(this, 0));
        }
        View otherGuide = view.findViewById(R.id.otherGuideTV);
        if (otherGuide != null) {
            otherGuide.setVisibility(View.GONE);
        }
        view.findViewById(R.id.doneBtn).setOnClickListener(this);
        // Map mode is reset to false whenever this list view is created.
        UserPreferences.getInstance(getContext()).putBooleanPref("IS_MAP_MODE", false);
        this.topBannerView = view.findViewById(R.id.topBannerLL);
        this.viewPager = view.findViewById(R.id.viewpager);
        // The pager adapter is tied to the view's lifecycle, so its pages follow this view rather
        // than the fragment.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        this.pagerAdapter = tabPagerAdapter;
        this.viewPager.setAdapter(tabPagerAdapter);
        this.tabsRecyclerView = view.findViewById(R.id.tabsRecyclerView);
        // Index -1 appends the spacing decoration after any others.
        this.tabsRecyclerView.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.md_default_margin_in_card), 3), -1);
        getContext();
        // Orientation 0 is horizontal and not reversed; the snap helper settles the date strip on
        // one item after a fling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 0, false);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        this.tabsRecyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this.tabsRecyclerView);
        this.tabsAdapter = new DateAdapter(new ItineraryFragmentListener(this));
        this.tabsRecyclerView.setAdapter(this.tabsAdapter);
        View emptyTrip = view.findViewById(R.id.emptyTripLL);
        this.emptyTripView = emptyTrip;
        // The panel starts hidden; onTripStateChanged decides when to show it.
        emptyTrip.setVisibility(View.GONE);
        // Click handler code 1 serves adding places one by one, code 2 the trip-genius button.
        this.emptyTripView.findViewById(R.id.addPlaceOneByOneLL).setOnClickListener(new ItineraryClickHandler(this, 1));
        this.emptyTripView.findViewById(R.id.tripGeniusLL).setOnClickListener(new ItineraryClickHandler(this, 2));
        CallbackDispatcher callbackDispatcher = this.loadCallback;
        // Wraps the accommodation row together with a row holder that reports through
        // loadCallback.
        MultiRoleHolder holder = new MultiRoleHolder(6);
        View visitAccommodation = view.findViewById(R.id.visitAccommodationParentLayout);
        holder.c = visitAccommodation;
        holder.d = new AccommodationRowHolder(visitAccommodation, callbackDispatcher);
        this.visitAccommodationHolder = holder;
        // The fab menu uses the shadow view passed here, shows labels and reports taps to an
        // ItineraryFragmentListener.
        FabMenu fabMenu2 = new FabMenu(view.findViewById(R.id.shadowView), view, getContext());
        this.fabMenu = fabMenu2;
        fabMenu2.showLabel = true;
        fabMenu2.callback = new ItineraryFragmentListener(this);
        riskAlertStore = RiskAlertStore.attach(riskAlertListener, getActivity());
        // Each following block fetches a view model for the hosting activity through
        // GuideDataUtils and observes it on the view lifecycle owner with its own observer code
        // from 0 to 5, so these subscriptions end with the view.
        ItineraryFragmentObserver observer = this.stateObserver;
        FragmentActivity activity = getActivity();
        ((MutableLiveData) ((FallbackViewModelFactory) GuideDataUtils.getViewModelForActivity(FallbackViewModelFactory.class, activity)).get(true)).observe(getViewLifecycleOwner(), observer);
        ItineraryFragmentObserver itineraryFragmentObserver = new ItineraryFragmentObserver(this, 1);
        activity = getActivity();
        LifecycleViewModelFactory lifecycleViewModelFactory = (LifecycleViewModelFactory) GuideDataUtils.getViewModelForActivity(LifecycleViewModelFactory.class, activity);
        ((LifecycleViewModel) lifecycleViewModelFactory.get(true)).observe(getViewLifecycleOwner(), itineraryFragmentObserver);
        // Kept so the done button and the fab edit entry can set its live data to FALSE or TRUE.
        this.tripViewModel = lifecycleViewModelFactory;
        ItineraryFragmentObserver statusObserver = new ItineraryFragmentObserver(this, 2);
        activity = getActivity();
        StatusViewModel statusViewModel2 = (StatusViewModel) GuideDataUtils.getViewModelForActivity(StatusViewModel.class, activity);
        ((StatusLiveData) statusViewModel2.get(true)).observe(getViewLifecycleOwner(), statusObserver);
        this.statusViewModel = statusViewModel2;
        ItineraryFragmentObserver applicationObserver = new ItineraryFragmentObserver(this, 3);
        activity = getActivity();
        ApplicationViewModelFactory applicationViewModelFactory2 = (ApplicationViewModelFactory) GuideDataUtils.getViewModelForActivity(ApplicationViewModelFactory.class, activity);
        ((ApplicationViewModel) applicationViewModelFactory2.get(true)).observe(getViewLifecycleOwner(), applicationObserver);
        this.applicationViewModelFactory = applicationViewModelFactory2;
        ItineraryFragmentObserver searchObserver = new ItineraryFragmentObserver(this, 4);
        activity = getActivity();
        SearchViewModelFactory searchViewModelFactory = (SearchViewModelFactory) GuideDataUtils.getViewModelForActivity(SearchViewModelFactory.class, activity);
        ((SearchViewModel) searchViewModelFactory.get(true)).observe(getViewLifecycleOwner(), searchObserver);
        this.nearbyViewModel = searchViewModelFactory;
        ItineraryFragmentObserver appObserver = new ItineraryFragmentObserver(this, 5);
        activity = getActivity();
        AppViewModelFactory appViewModelFactory2 = (AppViewModelFactory) GuideDataUtils.getViewModelForActivity(AppViewModelFactory.class, activity);
        ((AppViewModel) appViewModelFactory2.get(true)).observe(getViewLifecycleOwner(), appObserver);
        this.appViewModelFactory = appViewModelFactory2;
        // Registered last; onPositiveBtnClick later takes its requester from this monitor.
        this.itineraryMonitor = AdManager.observeCachedData(this.monitorCallback, getActivity());
    }

    /**
     * The launcher is stored so onDestroy can unregister it.
     */
    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        this.pendingRequest = GuideDataUtils.registerIntentLauncher(new ItineraryFragmentListener(this), this);
    }

    /**
     * Opens the add-place dialog with -1, the chosen subject and category and the Private_Place
     * title string.
     */
    @Override
    public final void onSubjectSelected(int subjectId, int categoryId, boolean editable) {
        AddPoiDialog.showAddPoi(-1, subjectId, categoryId, editable, R.string.Private_Place, getChildFragmentManager());
    }

    /**
     * The guide key is saved through AppInfo before the load task is posted, and the task gets the
     * trip, guide and language ids.
     */
    @Override
    public final void onGuideChosen(int tripId, int guideId, int languageId, String guideKey, int position) {
        Context context = getContext();
        AppInfo.saveGuideSku(context, guideKey);
        ExecutorHub.postOnCallbackThread(new ItineraryLoadTask(this, guideKey, context, guideId, languageId, tripId));
    }

    /**
     * Dispatches on request code. 90 uses the same choices as onModeSelected; 55500 hands the
     * choice to an ItineraryActionTask in mode 1; 55300 opens the subject dialog or favorites for
     * two fixed codes, and otherwise passes the choice to the guide list in accommodation mode;
     * 55400 does the same for on-my-way, near-accommodation and favorites, with guide-list
     * add-to-trip as the fallback. Other request codes are ignored.
     */
    @Override
    public final void onPeriodSelected(int requestCode, int choice) {
        if (requestCode == 90) {
            if (choice == 2350002) {
                openItineraryLoad();
            } else if (choice == 2350003) {
                saveItinerary();
            } else if (choice == 2350004) {
                shareItinerary();
            }
        } else if (requestCode == 55500) {
            ExecutorHub.postOnCallbackThread(new ItineraryActionTask(this, choice, 1));
        } else if (requestCode == 55300) {
            if (choice == 2350005) {
                NortaRiaDialog.show(900000, getChildFragmentManager());
            } else if (choice == 2350006) {
                GuideDataUtils.openFavoriteBrowser(BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE, true, getActivity());
            } else {
                DravoLiaListActivity.openGuideList(choice, BrowseMode.ACCOMMODATION, getActivity());
            }
        } else if (requestCode == 55400) {
            if (choice == 2350007) {
                DravoLiaOnMyWayListActivity.openOnMyWayList(-1, getActivity());
            } else if (choice == 2350009) {
                // Only while the activity is alive: sets the browse target, resets the stored
                // subject to -1 under a key built from the list activity's class name and
                // AppInfo.keySuffix, then opens the list.
                FragmentActivity activity = getActivity();
                int defaultValue = DravoLiaNearAccommodationListActivity.DEFAULT_VALUE;
                if (!GuideDataUtils.isActivityFinished(activity)) {
                    TaggedHandler.getInstance().target = BrowseMode.ADD_TO_MY_TRIP;
                    UserPreferences preferences = UserPreferences.getInstance(activity.getApplicationContext());
                    String name = DravoLiaNearAccommodationListActivity.class.getName();
                    // getInstance runs before keySuffix is read, and getClass() throws if it
                    // returns null.
                    AppInfo.getInstance(activity.getApplicationContext()).getClass();
                    preferences.putIntPref(-1, "KY_CURRENT_SUBJECT_" + name + "_" + AppInfo.keySuffix);
                    NavigationHelper.launchActivity(activity, new Intent(activity.getApplicationContext(), DravoLiaNearAccommodationListActivity.class), true);
                }
            } else if (choice == 2350008) {
                // 2350008 and 900001 both open the favorites browser in add-to-trip mode, like
                // 2350006 under 55300.
                GuideDataUtils.openFavoriteBrowser(BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE, true, getActivity());
            } else if (choice == 900001) {
                GuideDataUtils.openFavoriteBrowser(BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE, true, getActivity());
            } else {
                DravoLiaListActivity.openGuideList(choice, BrowseMode.ADD_TO_MY_TRIP, getActivity());
            }
        }
    }

    /**
     * Title and layout ids of each entry act alike. Edit sets the trip view model to TRUE; delete
     * opens the session helper dialog; smart order opens the trip order dialog; settings opens the
     * settings dialog; any other id, such as add or genius, goes to an ItineraryActionTask in mode
     * 2.
     */
    public final void onFabItemClicked(int viewId) {
        String str = "loading";
        if (!(viewId == R.id.fabEditTitleTV || viewId == R.id.fabEditLL)) {
            if (!(viewId == R.id.fabDeleteTitleTV || viewId == R.id.fabDeleteLL)) {
                if (!(viewId == R.id.fabSmartOrderTitleTV || viewId == R.id.fabSmartOrderLL)) {
                    if (viewId == R.id.fabSettingTitleTV || viewId == R.id.fabSettingLL) {
                        TripDetails info = tripInfo;
                        // Missing details give null dates, which go to TimeUtils.toEpochSeconds as
                        // they are.
                        OffsetDateTime startDate = info == null ? null : info.startDate;
                        OffsetDateTime endDate = info == null ? null : info.endDate;
                        FragmentManager childFragmentManager = getChildFragmentManager();
                        DialogFragmentBase.dismissByTag(childFragmentManager, str);
                        ItinerarySettingDialog itinerarySettingDialog = new ItinerarySettingDialog();
                        itinerarySettingDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                        Bundle bundle = new Bundle();
                        // The dialog receives both dates as epoch seconds under tripStartDate and
                        // tripEndDate.
                        bundle.putLong("tripStartDate", TimeUtils.toEpochSeconds(startDate));
                        bundle.putLong("tripEndDate", TimeUtils.toEpochSeconds(endDate));
                        itinerarySettingDialog.setArguments(bundle);
                        itinerarySettingDialog.show(childFragmentManager, ItinerarySettingDialog.class.toString());
                    } else {
                        ExecutorHub.postOnCallbackThread(new ItineraryActionTask(this, viewId, 2));
                    }
                } else {
                    TripOrderDialog.showDialog(getActivity());
                }
            } else {
                SessionHelper.showDialog(getChildFragmentManager(), getContext());
            }
        } else {
            ((MutableLiveData) this.tripViewModel.get(false)).setValue(Boolean.TRUE);
        }
    }

    /**
     * A logged-in user with a shareId above 0 gets the share-link dialog at once, without the
     * network check. Otherwise a network check is needed first: logged in, it opens the save
     * dialog; logged out, the login choice dialog with code 2350004. It dereferences trip, so a
     * trip must be loaded.
     */
    public final void shareItinerary() {
        if (UserSession.isLoggedIn(getContext())) {
            if (this.trip.shareId > 0) {
                ShareTripLinkDialog.showShareLinkDialog(getChildFragmentManager());
            } else if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
                SaveItineraryDialog.show(getChildFragmentManager());
            }
        } else if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
            LoginSelectionDialog.showDialog(2350004, 54, getChildFragmentManager());
        }
    }

    public final void openItineraryLoad() {
        // Goes on only when the network check passes and no preview popup was shown instead.
        if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this) && !PreviewPopupDialog.showPreviewIfNeeded(this)) {
            if (UserSession.isLoggedIn(getContext())) {
                Intent intent = getActivity().getIntent();
                FragmentActivity activity = getActivity();
                int defaultValue = ItineraryLoadActivity.REQUEST_CODE;
                Intent intent2 = new Intent(activity, ItineraryLoadActivity.class);
                // The current activity's intent travels along under KY_PARENT_INTENT.
                intent2.putExtra("KY_PARENT_INTENT", intent);
                NavigationHelper.launchActivity(activity, intent2, true);
                // Returning here keeps a logged-in user from also getting the login dialog below.
                return;
            }
            LoginSelectionDialog.showDialog(2350002, 54, getChildFragmentManager());
        }
    }

    /**
     * After the network check, a logged-in user gets the save dialog and others the login choice
     * dialog with code 2350003.
     */
    public final void saveItinerary() {
        if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
            if (UserSession.isLoggedIn(getContext())) {
                SaveItineraryDialog.show(getChildFragmentManager());
            } else {
                LoginSelectionDialog.showDialog(2350003, 54, getChildFragmentManager());
            }
        }
    }
}
