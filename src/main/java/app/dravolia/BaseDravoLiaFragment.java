/*
 * Base screen for browsing a guide's places in a list, holding its views, sort key, date range,
 * tag, search state and per-place open-state cache, and saving most of that state in settings
 * under keys built per screen. Subclasses supply the cursor, adapter, header and footer binding,
 * list loading and the add-place action, while this class turns sort, date and search changes into
 * stored options plus a call to refreshList, which hands the sort key to viewModel. Loaded cursors
 * arrive in onDataLoaded, which swaps them into the adapter and switches the empty, search and
 * header views. initState picks the subject from arguments or stored settings depending on the
 * subclass, onViewCreated attaches observers to the cached-data, alert, purchase and view-model
 * sources, and onDestroy detaches them and drops every view reference.
 */
package app.dravolia;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.action.ActionHelper;
import app.cached.AdManager;
import app.morelist.MoreListLoadTask;
import app.browser.DravoLiaAdapter;
import app.guide.GuideLoadCallback;
import app.checkout.CheckoutFragment;
import androidx.core.content.ContextCompat;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import popup.ClickableDialog;
import app.dialogs.DialogFragmentBase;
import app.display.DisplayOptionsDialog;
import favorites.FavoritesFragment;
import app.guide.subjects.UserSubjectSelectionFragment;
import app.guide.util.GuideDataUtils;
import app.keytag.KeyTagFragment;
import app.location.LastKnownLocation;
import app.location2.SimpleBaseFragment;
import app.location2.Toggleable;
import app.location.LocationComparator;
import app.media.ExecutorHub;
import app.messages.BrowserCallbacks;
import app.nearme.NearMeFragment;
import observers.ApiResult;
import java.util.Objects;
import app.onmyway.OnMyWayFragment;
import app.poi.AddPoiDialog;
import app.poi2.DocumentQueries;
import app.poi2.GuideItem2;
import app.poi2.OperationHours;
import app.poi2.SelectionStateRef;
import app.poi2.SubjectItem;
import app.purchase.PurchaseClient;
import app.purchase.PurchaseManager;
import app.riskalert2.RiskAlertStore;
import app.shape.AppInfo;
import app.subject.SubjectSelectListener;
import app.subject2.SubjectListDialog;
import app.support2.TimeCallback;
import app.support2.TimesLoader;
import app.taglist.TagListFragment;
import app.tasks2.DispatchTask;
import app.browse.BrowseMode;
import app.model.Comparison;
import app.model.RangeType;
import app.ui.dispatch.TaggedHandler;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.MultiTaskRunner;
import app.util2.AppHelper;
import app.util6.AppHelpers;

import com.ceag.app.R;
import com.google.android.gms.location.LocationServices;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.LocationListener;
import com.velbevik.view.browse.list.skipline.DravoLiaSkipListFragment;
import com.velbevik.view.browse.map.guide.DravoLiaListMapFragment;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import gps.location.LocationDispatcher;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseDravoLiaFragment extends SimpleBaseFragment implements LocationListener, View.OnClickListener, TimeCallback, Toggleable, SubjectSelectListener, ClickableDialog {
    public ViewGroup emptyView;
    public boolean showSectionB;
    public boolean showSectionC;
    public TextView filterIconText;
    public TextView filterLabelText;
    public StaggeredGridLayoutManager gridLayoutManager;
    public DateTimeFormatter dateFormatter;
    public View emptyMessageView;
    public TextView emptySubtitleTV;
    public TextView emptyTitleTV;
    public View emptyInfoView;
    public View addPlaceButton;
    public View searchAddPoiButton;
    public View dateRow;
    public View filterRow;
    /**
     * Copied from AppSettings.hasLoadedFlag in initState; it is not read again in this class.
     */
    public boolean loadedFlag;
    public TextView sortButtonText;
    public TextView subjectIconText;
    public View overlayView;
    public View resultsContainer;
    public SelectionStateRef listDataProviderPlaceholder;
    public StickyListHeadersRecyclerGridView recyclerView;
    public ActionHelper reviewPrompt;
    /**
     * Values of 900000 and above mark app-made lists (see isCustomList), 900001 gets its own
     * empty-state handling, and values below 1 mean no subject.
     */
    public int subjectId;
    public AdManager locationProvider;
    public Location lastLocation;
    public RiskAlertStore networkMonitor;
    public PurchaseManager purchaseManager;
    public SubjectItem selection;
    public boolean guideMode;
    public DravoLiaAdapter adapter;
    public BrowseMode sourceType;
    public boolean keepKeyboardOpen;
    public int currentTagId;
    public View filterBar;
    public View sortBar;
    public int poiKey;
    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    /**
     * The moment every isOpenOnDay answer is judged against; it is only set in initState, and only
     * when supportsSorting is true.
     */
    public OffsetDateTime currentTime;
    public BrowserCallbacks dataHelper;
    public boolean isFixedRange;
    public String sortKey;
    public View listHeader;
    public ViewGroup listContainer;
    public EditText searchInput;
    public View searchContainer;
    public String searchText;
    public View mainToolbar;
    public View searchOverlay;
    /**
     * When true, onPause does not save the first visible list position.
     */
    public boolean keepScroll = false;
    public boolean isSearchOpen = false;
    /**
     * refreshList asks this task to reload through releaseWith(sortKey); onViewCreated observes
     * its backend with dataObserver.
     */
    public MoreListLoadTask viewModel = new MoreListLoadTask(this, 4);
    /**
     * Cleared by the first onDataLoaded call that has a cursor and a list, which then restores the
     * saved search state once.
     */
    public boolean isFirstLoad = true;
    /**
     * Maps place id to the open answer from isOpenOnDay; entries are never removed before
     * onDestroy, so each place is evaluated once per currentTime.
     */
    public SparseBooleanArray cacheHelper = new SparseBooleanArray();
    public boolean searchWasOpen = false;
    /**
     * The four ObserverCallback fields differ only by their id (0 to 3); each is attached in
     * onViewCreated to a different source and detached in onDestroy.
     */
    public final ObserverCallback dataObserver = new ObserverCallback(this, 0);
    public ObserverCallback sortObserver = new ObserverCallback(this, 1);
    public LocationDispatcher locationCallback;
    public ObserverCallback connectivityObserver;
    public ObserverCallback gpsObserver;

    /**
     * The outer dispatcher wraps an inner one built with id 2; the outer instance is what
     * onLocationReceived stops and what onDestroy removes from the fused location client.
     */
    public BaseDravoLiaFragment() {
        LocationDispatcher innerDispatcher = new LocationDispatcher(this, 2);
        this.locationCallback = new LocationDispatcher(innerDispatcher);
        this.connectivityObserver = new ObserverCallback(this, 2);
        this.gpsObserver = new ObserverCallback(this, 3);
    }

    /**
     * Static counterpart of applySort: it skips the blank-key check, the distance handling and the
     * clearing of the saved scroll position, and labels the sort button with the sortLabel it is
     * given rather than one derived from the key.
     */
    public static void updateSort(BaseDravoLiaFragment fragment, String sortKey, OffsetDateTime startDate, OffsetDateTime endDate, String sortLabel, boolean isFixedRange) {
        fragment.sortKey = sortKey;
        fragment.isFixedRange = isFixedRange;
        fragment.startDate = startDate;
        fragment.endDate = endDate;
        fragment.refreshList();
        fragment.settings.putStringSecure(fragment.getOptionsKey(), sortKey);
        // Dates are stored only as a pair, so one-sided ranges leave the previous stored values in
        // place.
        if (startDate != null && endDate != null) {
            String startKey = fragment.getStartDateKey();
            // putLongPref takes the value first and the key second, the reverse of
            // putStringSecure.
            fragment.settings.putLongPref(util.AppUtils.toEpochSecond(startDate), startKey);
            String endKey = fragment.getEndDateKey();
            fragment.settings.putLongPref(util.AppUtils.toEpochSecond(endDate), endKey);
        }
        if (fragment.sortButtonText != null) {
            SubjectItem selectionCopy = fragment.selection;
            // Event subjects show the chosen start date on the sort button instead of a sort name.
            if (selectionCopy != null && selectionCopy.isEvent()) {
                TextView view = fragment.sortButtonText;
                if (fragment.dateFormatter == null) {
                    // The formatter is created lazily on first use and cached until onDestroy
                    // clears it.
                    fragment.dateFormatter = AppUtils.getLongDateFormatter(fragment.getContext());
                }
                view.setText(fragment.dateFormatter.format(startDate));
            } else {
                fragment.sortButtonText.setText(sortLabel);
            }
            fragment.sortButtonText.requestLayout();
            fragment.sortButtonText.invalidate();
        }
    }

    /**
     * Every preference key below embeds this class name and AppInfo.keySuffix, so each subclass
     * keeps its own state. Renaming or moving a subclass leaves its stored values behind.
     */
    public String getScreenName() {
        return getClass().getName();
    }

    /**
     * The options key and both date keys include subjectId, so each subject remembers its own sort
     * and range; the other keys depend only on the screen.
     */
    public String getEndDateKey() {
        String screenName = getScreenName();
        int subject = this.subjectId;
        // The result is discarded; only the static AppInfo.keySuffix is read afterwards.
        AppInfo.getInstance(getContext());
        return "optComp_new_j8_enddate_" + screenName + "_" + subject + "_" + AppInfo.keySuffix;
    }

    @Override
    public final void performClick() {
        // Both this dialog callback and the upgrade button start the in-app purchase flow on the
        // host activity.
        BaseInAppActivity.onRequestBuy((BaseActivity) getActivity());
    }

    public String getOptionsKey() {
        String screenName = getScreenName();
        int subject = this.subjectId;
        AppInfo.getInstance(getContext());
        return "optComp_new_j8_" + screenName + "_" + subject + "_" + AppInfo.keySuffix;
    }

    /**
     * Supplied by each subclass; it is not called from this class.
     */
    public abstract Cursor loadCursor();

    @Override
    public String getCurrentSubjectKey() {
        String screenName = getScreenName();
        AppInfo.getInstance(getContext());
        return "KY_CURRENT_SUBJECT_" + screenName + "_" + AppInfo.keySuffix;
    }

    public String getMessageKey() {
        String screenName = getScreenName();
        AppInfo.getInstance(getContext());
        return "mess_" + screenName + "_" + AppInfo.keySuffix;
    }

    /**
     * Created lazily; onDestroy clears its host, anchor and listener before dropping it.
     */
    public final BrowserCallbacks getDataHelper() {
        if (this.dataHelper == null) {
            this.dataHelper = new BrowserCallbacks(getContext());
        }
        return this.dataHelper;
    }

    public String getSearchOpenKey() {
        String screenName = getScreenName();
        AppInfo.getInstance(getContext());
        return "is_search_open_" + screenName + "_" + AppInfo.keySuffix;
    }

    public String getStartDateKey() {
        String screenName = getScreenName();
        int subject = this.subjectId;
        AppInfo.getInstance(getContext());
        return "optComp_new_j8_startdate_" + screenName + "_" + subject + "_" + AppInfo.keySuffix;
    }

    @Override
    public String getPoiKeyOfBrKey() {
        String screenName = getScreenName();
        AppInfo.getInstance(getContext());
        return "id_poi_key_of_br_" + screenName + "_" + AppInfo.keySuffix;
    }

    public String getTagKey() {
        String screenName = getScreenName();
        AppInfo.getInstance(getContext());
        return "KY_KEY_TAG_" + screenName + "_" + AppInfo.keySuffix;
    }

    /**
     * Answers whether the filter offers a real choice: true when the selected guide's city has
     * more than one distinct tag or more than one distinct category among the subject's active,
     * visible places. With a tag chosen and a subject without category tags it returns false at
     * once.
     */
    public boolean hasMultipleTags() {
        if (this.currentTagId > 0 && this.selection != null && !this.selection.hasCategoryTags()) {
            return false;
        }
        // Both placeholders receive the same subject value, one for the tag count and one for the
        // category count.
        String[] queryArgs = new String[2];
        int subject = this.subjectId;
        DatabaseAccessor databaseRef = getPreferences();
        try {
            String query = " SELECT (  SELECT count(distinct MODELTAGTO.ztag) FROM zpoi "
                    + " LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip "
                    + " AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare "
                    + " AND MODELTAGTO.zmodeltype ='poi' "
                    + " WHERE "
                    + " zpoi.zcity=city.zidmtrip "
                    + " AND zpoi.zsubject= ? "
                    + " AND zpoi.ZISACTIVE=1 "
                    + " AND zpoi.ZHIDDEN  = 0 "
                    + " AND MODELTAGTO.ztag>0 "
                    + "  ) as tagcount_default "
                    + " , (  SELECT count(distinct zpoi.ZCATEGORY) AS tagcount "
                    + " FROM zpoi "
                    + " where  zpoi.zcity=city.zidmtrip "
                    + " AND zpoi.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 "
                    + " AND zpoi.zsubject= ? "
                    + " )  as tagcount "
                    + " FROM zguide " + DatabaseAccessor.joinCityForGuide() + " where zguide.zisselected=1";
            queryArgs[0] = com.google.android.gms.maps.model.SharedHelpers.prefixed(subject, "");
            queryArgs[1] = com.google.android.gms.maps.model.SharedHelpers.prefixed(subject, "");
            // Column 0 is the distinct tag count and column 1 the distinct category count; for
            // example 1 tag and 3 categories gives true, while 1 and 1 gives false.
            Cursor cursor = databaseRef.rawQuery(query, queryArgs);
            if (cursor != null) {
                boolean hasMultiple;
                try {
                    if (cursor.moveToFirst()) {
                        hasMultiple = cursor.getInt(1) > 1 || cursor.getInt(0) > 1;
                    } else {
                        // No selected guide row means no choice to offer.
                        cursor.close();
                        return false;
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                cursor.close();
                return hasMultiple;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public boolean supportsSorting() {
        // Tag lists have no sort control, and initState leaves currentTime unset for them.
        return !(this instanceof TagListFragment);
    }

    public abstract DravoLiaAdapter createAdapter();

    /**
     * Must run before the list is loaded, since it fixes the subject, tag, poi key, search text
     * and selection that loading and the empty-state logic read.
     */
    public void initState() {
        this.lastLocation = LastKnownLocation.INSTANCE.getRecentLocation();
        if (supportsSorting()) {
            this.currentTime = OffsetDateTime.now();
        }
        this.loadedFlag = AppSettings.getInstance(getContext()).hasLoadedFlag;
        this.keepKeyboardOpen = DeviceInfo.getInstance(getContext()).hasKeyboard;
        // Map and skip-list screens take the subject from their arguments; every other screen
        // restores it from settings saved by saveState.
        if (this instanceof DravoLiaListMapFragment) {
            this.subjectId = getArguments().getInt("SUBJECT_ID_1");
        } else if (this instanceof DravoLiaSkipListFragment) {
            Bundle args = getArguments();
            this.subjectId = args.getInt("SUBJECT_ID_1");
            this.poiKey = args.getInt("ID_M_POI_KEY");
        } else if (this instanceof KeyTagFragment) {
            // Tag screens restore the chosen tag instead of the poi key.
            this.subjectId = this.settings.getIntPref(0, getCurrentSubjectKey());
            this.currentTagId = this.settings.getIntPref(0, getTagKey());
        } else {
            this.subjectId = this.settings.getIntPref(0, getCurrentSubjectKey());
            this.poiKey = this.settings.getIntPref(0, getPoiKeyOfBrKey());
        }
        // The stored search text is read and then overwritten with an empty string, so a saved
        // query is restored only once unless saveState writes it again.
        this.searchText = this.settings.getStringPrefPlain(getMessageKey(), "");
        this.settings.putStringSecure(getMessageKey(), "");
        this.isSearchOpen = this.settings.getBooleanPref(getSearchOpenKey(), false);
        // The selection is loaded from the subject id; screens without a subject show the sort
        // button only on the near-me layout.
        this.selection = GuideItem2.loadSubjectInfo(this.subjectId, DatabaseHelper2.getInstance(getContext()));
        if (this.subjectId < 1) {
            this.selection.showSortButton = isNearMeLayout();
        }
    }

    /**
     * Skip-list screens check the poi key's tags, category subjects check the subject's tags
     * (favorites screens pass true), and other subjects check whether a category of the subject is left out of the filter.
     * Without a selection the result is false.
     */
    public boolean isPoiClosed(DatabaseHelper2 databaseRef) {
        if (this instanceof DravoLiaSkipListFragment) {
            return !AppHelper.hasNoSelectedTags(-1, this.poiKey, databaseRef, false);
        }
        if (this.selection != null && this.selection.hasCategoryTags()) {
            return !AppHelper.hasNoSelectedTags(this.subjectId, -1, databaseRef, this instanceof FavoritesFragment);
        }
        if (this.selection != null) {
            return !DocumentQueries.areAllSelected(this.selection.subjectId, databaseRef);
        }
        return false;
    }

    @Override
    public final void onSubjectSelected(int sortKeyHelper, int skip, boolean sortOption) {
        AddPoiDialog.showAddPoi(-1, sortKeyHelper, skip, false, -1, getChildFragmentManager());
    }

    /**
     * Subclasses override this to enable adding places; the base screen never allows it.
     */
    public boolean isAddPlaceAllowed() {
        return false;
    }

    /**
     * Decides whether a place counts as open at currentTime from its stored operation rules and
     * caches the answer per place id. A place with no rules is open; otherwise the first rule that
     * applies now and whose hours contain now decides (state 0 closed, 1 open), and if none
     * decides while any opening rule exists, the place is closed.
     */
    public final boolean isOpenOnDay(int poiId) {
        if (this.cacheHelper.indexOfKey(poiId) > -1) {
            return this.cacheHelper.get(poiId);
        }
        OffsetDateTime now = this.currentTime;
        DatabaseHelper2 databaseRef = getPreferences();
        // Stays true when the fragment is gone or no rules exist, and that answer is cached as
        // well.
        boolean isOpen = true;
        if (!GuideDataUtils.isFragmentGone(this)) {
            ArrayList opList = OperationHours.loadAll(poiId, now, now, databaseRef);
            if (!opList.isEmpty()) {
                int dayOfMonth = now.getDayOfMonth();
                DayOfWeek dayOfWeek = now.getDayOfWeek();
                int monthValue = now.getMonthValue();
                // For example 14:30 gives 14 * 60 + 30 = 870 minutes.
                int minuteOfDay = now.getHour() * 60 + now.getMinute();
                // Set by any opening rule met before the loop ends, even one that does not apply
                // today.
                boolean hasOpeningRule = false;
                Iterator iterator = opList.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        // when only opening rules exist and none applies now, the place is closed
                        if (hasOpeningRule) {
                            isOpen = false;
                        }
                        break;
                    }
                    OperationHours op = (OperationHours) iterator.next();
                    // Leaving early keeps isOpen true, because the closing-by-default step only
                    // runs when the list is exhausted.
                    if (GuideDataUtils.isFragmentGone(this)) {
                        break;
                    }

                    // A rule with both hours negative, or with all four time fields zero (00:00 to
                    // 00:00), covers the whole day.
                    boolean allDay = op.endTimeHour <= -1 && op.startTimeHour <= -1
                            || op.endTimeHour == 0 && op.startTimeHour == 0 && op.endTimeMin == 0 && op.startTimeMin == 0;
                    // A 9:00 to 17:30 rule gives opensAt 540 and closesAt 1050, so 870 falls
                    // inside.
                    int opensAt = op.startTimeHour * 60 + op.startTimeMin;
                    int closesAt = op.endTimeHour * 60 + op.endTimeMin;
                    boolean inHours;
                    if (allDay) {
                        inHours = true;
                    } else if (op.endTimeHour <= -1) {
                        inHours = opensAt <= minuteOfDay;
                    } else if (op.startTimeHour <= -1) {
                        inHours = closesAt >= minuteOfDay;
                    } else if (op.startTimeHour <= op.endTimeHour) {
                        inHours = opensAt <= minuteOfDay && minuteOfDay <= closesAt;
                    } else {
                        // hours running past midnight
                        inHours = opensAt <= minuteOfDay || minuteOfDay <= closesAt;
                    }

                    boolean dayMatches;
                    // The day flags are only consulted by ALL_YEAR and FOR_PERIOD rules.
                    switch (dayOfWeek) {
                        case SUNDAY:
                            dayMatches = op.sunday == 1;
                            break;
                        case MONDAY:
                            dayMatches = op.monday == 1;
                            break;
                        case TUESDAY:
                            dayMatches = op.tuesday == 1;
                            break;
                        case WEDNESDAY:
                            dayMatches = op.wednesday == 1;
                            break;
                        case THURSDAY:
                            dayMatches = op.thursday == 1;
                            break;
                        case FRIDAY:
                            dayMatches = op.friday == 1;
                            break;
                        case SATURDAY:
                            dayMatches = op.saturday == 1;
                            break;
                        default:
                            dayMatches = true;
                            break;
                    }

                    RangeType rangeType = op.rangeType;
                    boolean applies;
                    // A single-date rule matches day and month only, so it repeats every year and
                    // ignores the weekday flags.
                    if (rangeType == RangeType.ON_DATE) {
                        applies = dayOfMonth == op.onDate.getDayOfMonth() && monthValue == op.onDate.getMonthValue();
                    } else if (rangeType == RangeType.ALL_YEAR) {
                        applies = dayMatches;
                    } else if (rangeType == RangeType.FOR_PERIOD) {
                        boolean inPeriod;
                        OffsetDateTime periodStart = op.startDate;
                        OffsetDateTime periodEnd = op.endDate;
                        if (periodStart != null && periodEnd != null) {
                            int startDay = periodStart.getDayOfMonth();
                            int startMonth = periodStart.getMonthValue();
                            int endDay = periodEnd.getDayOfMonth();
                            int endMonth = periodEnd.getMonthValue();
                            // First tries the period as full timestamps with both ends included;
                            // otherwise the period is treated as repeating each year by month and
                            // day.
                            if (now.compareTo(periodStart) != Comparison.LESS.id
                                    && now.compareTo(periodEnd) != Comparison.GREATER.id) {
                                inPeriod = true;
                            } else if (periodEnd.compareTo(periodStart) != Comparison.LESS.id) {
                                // Inside the month-day range when now is neither before the start
                                // day nor after the end day; with June 1 to August 31, July 15 is
                                // inside and May 20 is not.
                                inPeriod = !(monthValue <= startMonth
                                        && (monthValue != startMonth || dayOfMonth < startDay)
                                        || monthValue >= endMonth
                                        && (monthValue != endMonth || dayOfMonth > endDay));
                                if (!inPeriod) {
                                    // Falls back to a strict timestamp comparison.
                                    inPeriod = now.isAfter(periodStart) && now.isBefore(periodEnd);
                                }
                            } else {
                                // An end before the start wraps over the year end: for November 1
                                // to the end of February, January and December are inside, July is
                                // not.
                                inPeriod = monthValue > startMonth
                                        || monthValue == startMonth && dayOfMonth >= startDay
                                        || monthValue < endMonth
                                        || monthValue == endMonth && dayOfMonth <= endDay;
                            }
                        } else if (periodStart != null) {
                            // Only a start: from that month and day to the year end.
                            int startDay = periodStart.getDayOfMonth();
                            int startMonth = periodStart.getMonthValue();
                            inPeriod = monthValue > startMonth || monthValue == startMonth && dayOfMonth >= startDay;
                        } else if (periodEnd == null) {
                            // Neither bound: the whole year.
                            inPeriod = true;
                        } else {
                            int endDay = periodEnd.getDayOfMonth();
                            // Only an end: from the year start to that month and day.
                            int endMonth = periodEnd.getMonthValue();
                            inPeriod = monthValue < endMonth || monthValue == endMonth && dayOfMonth <= endDay;
                        }
                        applies = dayMatches && inPeriod;
                    } else {
                        // Rules of any other range type are skipped entirely and do not count as
                        // opening rules.
                        continue;
                    }

                    if (op.stateValue == 1) {
                        hasOpeningRule = true;
                    }
                    // The order of opList matters, since the first rule matching day and hours
                    // ends the loop; states other than 0 and 1 never decide.
                    if (applies && inHours) {
                        if (op.stateValue == 0) {
                            isOpen = false;
                            break;
                        }
                        if (op.stateValue == 1) {
                            break;
                        }
                    }
                }
            }
        }
        // Worked case: one opening rule for weekdays 9:00 to 17:00, checked on a Saturday, never
        // applies, so hasOpeningRule makes the cached answer false.
        this.cacheHelper.put(poiId, isOpen);
        return isOpen;
    }

    /**
     * Ignored while search is open or when LocationComparator finds the move too small; a distance
     * sort needs a full reload, any other sort only redraws the visible range.
     */
    public void onLocationUpdated(int requestCode, Location location) {
        if (!this.isSearchOpen && LocationComparator.hasMovedEnough(this.lastLocation, location, this)) {
            this.lastLocation = location;
            if ("distance".equalsIgnoreCase(this.sortKey)) {
                refreshList();
            } else {
                GuideDataUtils.refreshVisibleRange(this.recyclerView);
            }
        }
    }

    public final void applySort(String sortKey, OffsetDateTime startDate, OffsetDateTime endDate, boolean isFixedRange) {
        // Blank keys are ignored, so the stored sort stays unchanged.
        if (AppUtils.isBlank(sortKey)) {
            return;
        }
        // Choosing distance outside the near-me screen picks up the latest known location and
        // starts the reviewPrompt helper.
        if ("distance".equalsIgnoreCase(sortKey) && !(this instanceof NearMeFragment)) {
            this.lastLocation = LastKnownLocation.INSTANCE.getRecentLocation();
            ActionHelper.start(this.reviewPrompt, this);
        }
        // A new order makes the saved scroll position meaningless, so it is dropped before
        // reloading.
        this.settings.removeKey(getSelectionKey());
        this.sortKey = sortKey;
        this.isFixedRange = isFixedRange;
        this.startDate = startDate;
        this.endDate = endDate;
        refreshList();
        this.settings.putStringSecure(getOptionsKey(), this.sortKey);
        if (startDate != null && endDate != null) {
            String startKey = getStartDateKey();
            this.settings.putLongPref(util.AppUtils.toEpochSecond(startDate), startKey);
            String endKey = getEndDateKey();
            this.settings.putLongPref(util.AppUtils.toEpochSecond(endDate), endKey);
        }
        if (this.sortButtonText != null) {
            if (this.selection != null && this.selection.isEvent() && startDate != null) {
                if (this.dateFormatter == null) {
                    this.dateFormatter = AppUtils.getLongDateFormatter(getContext());
                }
                this.sortButtonText.setText(this.dateFormatter.format(startDate));
                this.sortButtonText.requestLayout();
                this.sortButtonText.invalidate();
            } else {
                // Non-event labels are set by a MultiTaskRunner posted to the main thread with the
                // sort key, activity and button.
                String currentSortKey = this.sortKey;
                TextView view = this.sortButtonText;
                FragmentActivity activity = getActivity();
                if (!AppUtils.isBlank(currentSortKey)) {
                    ExecutorHub.postOnMainThread(new MultiTaskRunner(currentSortKey, activity, view, 0));
                }
            }
        }
    }

    /**
     * Reorders the arguments for loadGuideList: the current sortKey is inserted, startDate moves
     * ahead of the times and skip becomes the offset.
     */
    public void applyFilter(int subject, int startTime, int endTime, boolean isMoreLoad, String startDate, int skip) {
        loadGuideList(subject, this.sortKey, startDate, startTime, endTime, skip, isMoreLoad);
    }

    public void initGuideMode() {
        // The browse mode comes from the shared TaggedHandler target and defaults to GUIDE;
        // getGridSpan and isGuideType depend on it.
        this.sourceType = (BrowseMode) TaggedHandler.getInstance().target;
        if (this.sourceType == null) {
            this.sourceType = BrowseMode.GUIDE;
        }
        this.guideMode = isGuideType();
    }

    public void onDataLoaded(Cursor cursor) {
        // Only subject 900001 shows the empty view and hides the sort and filter bars for an empty
        // or missing cursor; other subjects always show the results here.
        if (this.emptyView != null) {
            if (this.subjectId == 900001) {
                if (cursor == null || cursor.getCount() == 0) {
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.resultsContainer.setVisibility(View.INVISIBLE);
                    this.sortBar.setVisibility(View.GONE);
                    this.filterBar.setVisibility(View.GONE);
                } else {
                    this.emptyView.setVisibility(View.GONE);
                    this.resultsContainer.setVisibility(View.VISIBLE);
                    this.sortBar.setVisibility(View.VISIBLE);
                    this.filterBar.setVisibility(View.VISIBLE);
                }
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.resultsContainer.setVisibility(View.VISIBLE);
            }
        }

        if (cursor != null && this.recyclerView != null) {
            // The sort key is passed on as the adapter's accountType, and section headers are
            // shown only when AppHelpers.isCityAreaField accepts it.
            this.adapter.showHeader = AppHelpers.isCityAreaField(this.adapter.accountType = this.sortKey);
            this.adapter.swapCursor(cursor);
            // Restores the position saved by onPause once, then removes it so later reloads start
            // at the top.
            if (this.settings.getIntPref(0, getSelectionKey()) > 0 && cursor.getCount() > 0) {
                this.recyclerView.setSelection(this.settings.getIntPref(0, getSelectionKey()));
                this.settings.removeKey(getSelectionKey());
            }

            if (this.emptyMessageView != null) {
                this.emptyMessageView.setVisibility(View.GONE);
                // The empty message appears only when a subject is selected and the new cursor
                // yields no items.
                if (this.selection != null && this.adapter.getItemCount() < 1) {
                    this.emptyMessageView.setVisibility(View.VISIBLE);
                    if (this.addPlaceButton != null && this.searchAddPoiButton != null) {
                        SubjectItem selectionCopy = this.selection;
                        // Add-place buttons are offered only for plain place subjects: not events,
                        // tours, coupons, subject 900001 or a tag-filtered list.
                        if (!selectionCopy.isEvent() && !"tour".equalsIgnoreCase(selectionCopy.type) && !"coupon".equalsIgnoreCase(selectionCopy.type) && this.subjectId != 900001 && this.currentTagId < 1) {
                            this.addPlaceButton.setVisibility(View.VISIBLE);
                            this.searchAddPoiButton.setVisibility(View.VISIBLE);
                        } else if (this.addPlaceButton != null) {
                            this.addPlaceButton.setVisibility(View.GONE);
                            this.searchAddPoiButton.setVisibility(View.GONE);
                        }
                    }

                    // The subject's symbol and title fill the empty info view only when both are
                    // non-blank and no tag is chosen.
                    if (!AppUtils.isBlank(this.selection.symbol) && !AppUtils.isBlank(this.selection.translatedTitle) && this.currentTagId < 1) {
                        this.emptyInfoView.setVisibility(View.VISIBLE);
                        this.emptyTitleTV.setText(this.selection.symbol);
                        this.emptySubtitleTV.setText(this.selection.translatedTitle);
                    }
                }
            }

            // Tag lists hide their header when empty and show the general empty view instead of
            // the message, unless search is open.
            if (this instanceof TagListFragment && this.adapter != null && this.listHeader != null) {
                this.listHeader.setVisibility(this.adapter.getItemCount() < 1 ? View.GONE : View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                if (this.adapter.getItemCount() < 1 && !this.isSearchOpen) {
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.emptyMessageView.setVisibility(View.GONE);
                }
            }

            // Restores the search UI saved by saveState; resetSearch(false) avoids a second reload
            // while the first load is being shown.
            if (isFirstLoad) {
                isFirstLoad = false;
                if (this.isSearchOpen) {
                    this.openSearch();
                } else {
                    this.resetSearch(false);
                }
            }

        } else {
            // A null cursor, or no list view, clears the adapter and its header.
            this.adapter.showHeader = false;
            this.adapter.swapCursor(null);
        }
    }

    /**
     * The header flag is updated before the reload so rows built from the new cursor use it.
     */
    public final void refreshList() {
        if (this.adapter != null) {
            this.adapter.showHeader = AppHelpers.isCityAreaField(this.sortKey);
        }
        this.viewModel.releaseWith(this.sortKey);
    }

    /**
     * A valid state stores subject, search flag and text for initState; otherwise those keys and
     * the tag key are removed, while sort and date keys stay.
     */
    public void saveState(boolean isValid) {
        if (isValid) {
            this.settings.putIntPref(this.subjectId, getCurrentSubjectKey());
            this.settings.putBooleanPref(getSearchOpenKey(), this.isSearchOpen);
            this.settings.putStringSecure(getMessageKey(), this.searchText);
        } else {
            this.settings.removeKeys(getCurrentSubjectKey(), getSearchOpenKey(), getMessageKey(), getTagKey());
        }
    }

    public void setupBackButton() {
        View view = getView();
        if (view == null) {
            return;
        }
        // The view must exist; before onCreateView has returned, nothing is wired.
        view.findViewById(R.id.backBtn).setOnClickListener(new ViewClickListener(this, 0));
    }

    @Override
    public final void onTimeSelected(OffsetDateTime current) {
        // Picking a day stores that day from 00:00 to its last instant; non-event subjects stretch
        // the end to the month's last day, so the 10th of a 30-day month gives an end on the 30th
        // at 23:59:59.999999999.
        if (!GuideDataUtils.isFragmentGone(this)) {
            // The saved scroll position is dropped because the date range changes the rows.
            this.settings.removeKey(getSelectionKey());
            this.startDate = current.with(LocalTime.MIN);
            this.endDate = current.with(LocalTime.MAX);
            if (this.selection == null || !this.selection.isEvent()) {
                this.endDate = this.endDate.withDayOfMonth(this.endDate.toLocalDate().lengthOfMonth());
            }

            refreshList();
            if (this.startDate != null && this.endDate != null) {
                String startKey = getStartDateKey();
                this.settings.putLongPref(util.AppUtils.toEpochSecond(this.startDate), startKey);
                String endKey = getEndDateKey();
                this.settings.putLongPref(util.AppUtils.toEpochSecond(this.endDate), endKey);
            }

            if (this.sortButtonText != null) {
                if (this.selection != null && this.selection.isEvent() && this.startDate != null) {
                    if (this.dateFormatter == null) {
                        this.dateFormatter = AppUtils.getLongDateFormatter(getContext());
                    }

                    this.sortButtonText.setText(this.startDate.format(this.dateFormatter));
                    this.sortButtonText.requestLayout();
                    this.sortButtonText.invalidate();
                } else if (!AppUtils.isBlank(this.sortKey)) {
                    String currentSortKey = this.sortKey;
                    TextView view = this.sortButtonText;
                    FragmentActivity activity = getActivity();
                    if (!AppUtils.isBlank(currentSortKey)) {
                        ExecutorHub.postOnMainThread(new MultiTaskRunner(currentSortKey, activity, view, 0));
                    }
                }
            }
        }
    }

    /**
     * Active filters use the main button color and inactive ones dark gray; nothing happens unless
     * both views are bound and the fragment is alive.
     */
    public final void updateFilterTextColor(boolean isActive) {
        if (this.filterIconText != null && this.filterLabelText != null && !GuideDataUtils.isFragmentGone(this)) {
            ColorStateList colorStateList;
            if (isActive) {
                colorStateList = ContextCompat.getColorStateList(getContext(), R.drawable._txt_icon_button_main_color);
            } else {
                colorStateList = ContextCompat.getColorStateList(getContext(), R.drawable._txt_icon_dark_gray_color);
            }
            this.filterIconText.setTextColor(colorStateList);
            this.filterLabelText.setTextColor(colorStateList);
        }
    }

    /**
     * Closes search and restores the normal layout; filterRow, dateRow, mainToolbar and
     * listContainer must already be bound, since they are used without null checks.
     */
    public final void resetSearch(boolean refresh) {
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
        }
        // The filter and date rows reappear only with no tag chosen and their section flag set.
        this.filterRow.setVisibility(this.currentTagId < 1 && this.showSectionC ? View.VISIBLE : View.GONE);
        this.dateRow.setVisibility(this.currentTagId < 1 && this.showSectionB ? View.VISIBLE : View.GONE);
        this.mainToolbar.setVisibility(View.VISIBLE);
        RecyclerView list;
        // Subject 900001 keeps the list hidden while its adapter has no items.
        if (this.subjectId == 900001 && (list = this.recyclerView) != null && list.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() == 0) {
            this.listContainer.setVisibility(View.GONE);
        } else {
            this.listContainer.setVisibility(View.VISIBLE);
        }
        if (this.searchContainer != null) {
            this.searchContainer.setVisibility(View.GONE);
        }
        // Clearing the stored flag and text means a later initState restores a closed, empty
        // search.
        this.settings.removeKey(getSearchOpenKey());
        this.searchText = "";
        if (this.searchInput != null) {
            this.searchInput.setText("");
            // Devices with a hardware keyboard skip hiding the soft input.
            if (!this.keepKeyboardOpen) {
                util.AppUtils.hideSoftInput(this.searchInput.getWindowToken(), 0, getActivity());
            }
            this.searchInput.clearFocus();
        }
        // The reload is requested while isSearchOpen is still true; the flag is cleared after it.
        if (refresh) {
            refreshList();
        }
        this.isSearchOpen = false;
    }

    /**
     * Hides filters, list and toolbar and focuses the input; filterRow, dateRow, listContainer,
     * mainToolbar and searchInput must be bound, as only overlayView and searchContainer are
     * null-checked.
     */
    public final void openSearch() {
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.VISIBLE);
        }
        this.filterRow.setVisibility(View.GONE);
        this.dateRow.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.GONE);
        if (this.searchContainer != null) {
            this.searchContainer.setVisibility(View.VISIBLE);
        }
        this.mainToolbar.setVisibility(View.GONE);
        this.searchInput.requestFocusFromTouch();
        this.searchInput.requestFocus();
        this.isSearchOpen = true;
    }

    public abstract void bindHeaderView(View headerView);

    public abstract void bindFooterView(View footerView);

    /**
     * Subclasses run the actual query; offset is the paging position and isMoreLoad marks an
     * appended page.
     */
    public abstract void loadGuideList(int subject, String sortKey, String startDate, int startTime, int endTime, int offset, boolean isMoreLoad);

    public void toggleFavorite(int poiKeyHelper) {
        DatabaseHelper2 databaseRef = getPreferences();
        // Flips the subject between all of its categories selected (1) and none (0).
        DocumentQueries.updateDocumentState(poiKeyHelper, DocumentQueries.areAllSelected(poiKeyHelper, databaseRef) ? 0 : 1, databaseRef);
    }

    public boolean isGuideType() {
        // A subclass override of isGuideType changes guideMode, which initGuideMode sets from it.
        return sourceType == BrowseMode.GUIDE;
    }

    /** The list is one the app makes itself (subject ids from 900000, such as the favourites), not a guide's subject. */
    public boolean isCustomList() {
        return this.subjectId >= 900000;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        } else if (view.getId() == R.id.upgradeBtn) {
            BaseInAppActivity.onRequestBuy((BaseActivity) getActivity());
            return;
        } else if (view.getId() == R.id.cancelSearchBtn) {
            resetSearch(true);
            return;
        } else if (view.getId() == R.id.cleanITV) {
            this.searchInput.setText("");
            return;
        } else if (view.getId() == R.id.searchBtn) {
            openSearch();
            return;
        } else if (view.getId() == R.id.addAPlaceBtn || view.getId() == R.id.searchAddPoiInListLL) {
            onAddPlace();
        } else if (view.getId() == R.id.displayBtnLL) {
            // Subject 900001 chooses its subjects, subjects with category tags open the tag
            // checkout for the current tag, and all others get display options with near-me and
            // on-my-way flags.
            if (this.subjectId == 900001) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                DialogFragmentBase.dismissByTag(childFragmentManager, UserSubjectSelectionFragment.class.toString());
                UserSubjectSelectionFragment subjectDialog = new UserSubjectSelectionFragment();
                subjectDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                subjectDialog.setArguments(new Bundle());
                subjectDialog.show(childFragmentManager, UserSubjectSelectionFragment.class.toString());
            } else if (this.selection != null && this.selection.hasCategoryTags()) {
                CheckoutFragment.show(this.subjectId, false, this.currentTagId, getChildFragmentManager());
            } else {
                int subject = this.subjectId;
                boolean nearMe = this instanceof NearMeFragment;
                boolean onMyWay = this instanceof OnMyWayFragment;
                FragmentManager childFragmentManager = getChildFragmentManager();
                DialogFragmentBase.dismissByTag(childFragmentManager, DisplayOptionsDialog.class.toString());
                DisplayOptionsDialog displayDialog = new DisplayOptionsDialog();
                displayDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle bundle = new Bundle();
                bundle.putInt("KY_CURRENT_SUBJECT", subject);
                bundle.putBoolean("is_near_my_acco", nearMe);
                bundle.putBoolean("is_on_my_way", onMyWay);
                displayDialog.setArguments(bundle);
                displayDialog.show(childFragmentManager, DisplayOptionsDialog.class.toString());
            }
        } else if (view.getId() == R.id.sortBtn) {
            SubjectItem selectionCopy = this.selection;
            // Event subjects get a date picker started from the current start date instead of the
            // sort dialog, and only while the activity is not finishing.
            if (selectionCopy != null && selectionCopy.isEvent()) {
                OffsetDateTime startCopy = this.startDate;
                FragmentManager fragmentManagerHelper = getChildFragmentManager();
                FragmentActivity activity = getActivity();
                if (!GuideDataUtils.isActivityFinished(activity)) {
                    ExecutorHub.postOnCallbackThread(new TimesLoader(activity, startCopy, null, null, true, this, fragmentManagerHelper));
                }
                return;
            }
            int subject = this.subjectId;
            String currentSortKey = this.sortKey;
            OffsetDateTime startCopy = this.startDate;
            OffsetDateTime endCopy = this.endDate;
            boolean nearMe = this instanceof NearMeFragment;
            boolean onMyWay = this instanceof OnMyWayFragment;
            FragmentManager childFragmentManager = getChildFragmentManager();
            DialogFragmentBase.dismissByTag(childFragmentManager, SubjectListDialog.class.toString());
            SubjectListDialog sortDialog = new SubjectListDialog();
            sortDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            Bundle bundle = new Bundle();
            bundle.putInt("KY_CURRENT_SUBJECT", subject);
            bundle.putBoolean("is_near_my_acco", nearMe);
            bundle.putBoolean("is_on_my_way", onMyWay);
            bundle.putString("currentSortKey", currentSortKey);
            // Dates are passed as epoch seconds, with the current time standing in for an unset
            // bound.
            bundle.putLong("currentStartDate", startCopy == null ? util.AppUtils.nowSeconds() : util.AppUtils.toEpochSecond(startCopy));
            bundle.putLong("currentEndDate", endCopy == null ? util.AppUtils.nowSeconds() : util.AppUtils.toEpochSecond(endCopy));
            sortDialog.setArguments(bundle);
            sortDialog.show(childFragmentManager, SubjectListDialog.class.toString());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_browser_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.viewModel != null) {
            this.viewModel.removeObserver(this.dataObserver);
            this.viewModel = null;
        }
        this.sortBar = null;
        this.searchAddPoiButton = null;
        this.addPlaceButton = null;
        this.emptyInfoView = null;
        this.emptySubtitleTV = null;
        this.emptyTitleTV = null;
        this.searchContainer = null;
        this.dateRow = null;
        this.filterRow = null;
        this.dateFormatter = null;
        this.sortButtonText = null;
        this.subjectIconText = null;
        this.emptyMessageView = null;
        this.filterIconText = null;
        this.filterLabelText = null;
        this.emptyView = null;
        this.mainToolbar = null;
        this.filterBar = null;
        this.searchOverlay = null;
        this.searchInput = null;
        this.listHeader = null;
        this.currentTime = null;
        this.lastLocation = null;
        // The list view is cleared before its reference goes, and the adapter is released after
        // it.
        AppUtils.clearListView(this.recyclerView);
        this.recyclerView = null;
        AppUtils.dismissIfPossible(this.adapter);
        this.adapter = null;

        this.sortKey = null;
        this.searchText = null;
        this.startDate = null;
        this.endDate = null;

        if (this.listContainer != null) {
            this.listContainer.removeAllViews();
            this.listContainer = null;
        }

        if (this.cacheHelper != null) {
            this.cacheHelper.clear();
            this.cacheHelper = null;
        }

        this.gridLayoutManager = null;
        this.selection = null;
        this.sourceType = null;
        this.overlayView = null;
        this.resultsContainer = null;
        // Location updates are removed only while a host activity is still available to reach the
        // fused location client.
        LocationDispatcher locationObserverRef = this.locationCallback;
        FragmentActivity activity = GuideDataUtils.getHostActivity(this);
        if (activity != null) {
            LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(locationObserverRef);
        }
        this.locationCallback = null;
        if (this.dataHelper != null) {
            this.dataHelper.host = null;
            this.dataHelper.anchor = null;
            this.dataHelper.listener = null;
            this.dataHelper = null;
        }
        this.listDataProviderPlaceholder = null;
        ActionHelper.release(this.reviewPrompt);
        this.reviewPrompt = null;
        // Each observer is removed from the source it was attached to in onViewCreated, then both
        // references are dropped.
        ApiResult.removeObserver(this.locationProvider, this.gpsObserver);
        this.locationProvider = null;
        this.gpsObserver = null;
        ApiResult.removeObserver(this.networkMonitor, this.sortObserver);
        this.networkMonitor = null;
        this.sortObserver = null;
        ApiResult.removeObserver(this.purchaseManager, this.connectivityObserver);
        this.purchaseManager = null;
        this.connectivityObserver = null;
    }

    @Override
    public final void onDialogDismiss(int dialogId) {
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        ((BaseActivity) getActivity()).onDialogDismiss(dialogId);
    }

    @Override
    public final void onLocationReceived(int requestCode, Location location) {
        // Only request code 731 is handled; the update is applied once and further updates are
        // stopped.
        if (requestCode == 731) {
            this.onLocationUpdated(requestCode, location);
            LocationComparator.stopUpdates(this.locationCallback, getContext());
        }
    }

    @Override
    public final void onNegativeBtnClick(int requestedHelper, String sortKeyRef, Object obj) {
        // Both base and reviewPrompt handling run, in that order.
        super.onNegativeBtnClick(requestedHelper, sortKeyRef, obj);
        ActionHelper.handleNegative(requestedHelper, this, this.reviewPrompt);
    }

    @Override
    public final void onNeutralBtnClick(int dialogId, String selectionKey, Object obj) {
        ActionHelper.handleNeutral(dialogId, this, this.reviewPrompt);
    }

    @Override
    public final void onPause() {
        // Position 0 is never stored, matching onDataLoaded, which only restores positions above
        // 0.
        if (!this.keepScroll && this.recyclerView != null && this.recyclerView.getFirstVisiblePosition() > 0) {
            this.settings.putIntPref(this.recyclerView.getFirstVisiblePosition(), getSelectionKey());
        }
        super.onPause();
    }

    @Override
    public final void onPositiveBtnClick(int requestCodeHelper, String tagRef, Object obj) {
        super.onPositiveBtnClick(requestCodeHelper, tagRef, obj);
        ActionHelper.handlePositive(requestCodeHelper, this, this.reviewPrompt);
        // Confirming that a place closed on the chosen day should be added anyway reloads the list
        // with no tag, or posts a DispatchTask for the given tag.
        if (requestCodeHelper == R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__) {
            if (AppUtils.isBlank(tagRef)) {
                refreshList();
            } else {
                ExecutorHub.postOnCallbackThread(new DispatchTask(this, tagRef, 3));
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.sortButtonText = view.findViewById(R.id.textSortBtnTV);
        this.subjectIconText = view.findViewById(R.id.iconSubjectITV);
        // initGuideMode runs before any observer is attached, so sourceType is set when callbacks
        // start arriving.
        initGuideMode();
        this.locationProvider = AdManager.observeCachedData(this.gpsObserver, getActivity());
        // The current trip is loaded for the screen: gpsObserver sets the list up once it arrives.
        AdManager.loadIfAbsent(getActivity());
        this.networkMonitor = RiskAlertStore.attach(this.sortObserver, getActivity());
        ObserverCallback observer = this.connectivityObserver;
        FragmentActivity activity = getActivity();
        PurchaseManager manager = PurchaseManager.from(activity);
        // Registering requires the manager's client; requireNonNull throws if it is absent.
        PurchaseClient client = (PurchaseClient) manager.client;
        Objects.requireNonNull(client);
        client.register(activity, observer);
        this.purchaseManager = manager;
        ((MutableLiveData) this.viewModel.backend).observe(getViewLifecycleOwner(), this.dataObserver);
        setupBackButton();
        if (!(this instanceof NearMeFragment)) {
            // Any previous helper is released before a new one replaces it; near-me screens keep
            // none.
            ActionHelper.release(this.reviewPrompt);
            this.reviewPrompt = new ActionHelper(60, 2460000, true, new GuideLoadCallback(this, 3), this);
        }
    }

    /**
     * Called from both add-place buttons.
     */
    public abstract void onAddPlace();

    public boolean isNearMeMode() {
        return this instanceof NearMeFragment;
    }

    public boolean isNearMeLayout() {
        return this instanceof NearMeFragment;
    }

    /**
     * Non-guide modes always use a single column; guide mode asks AppUtils for the device's column
     * count.
     */
    public int getGridSpan() {
        if (this.sourceType != BrowseMode.GUIDE) {
            return 1;
        }
        return AppUtils.getGridColumnCount(getContext());
    }

    /**
     * Holds the saved scroll position: onPause writes it, onDataLoaded consumes it, and sort or
     * date changes remove it.
     */
    public String getSelectionKey() {
        String screenName = getScreenName();
        AppInfo.getInstance(getContext());
        return "current_selection_" + screenName + "_" + AppInfo.keySuffix;
    }
}
