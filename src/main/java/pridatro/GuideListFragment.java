/*
 * Base class for location-aware guide lists split into subjects. Subclasses supply the subject
 * list and a POI list fragment per subject. This class runs a horizontal strip of subject tabs, a
 * subject ViewPager, and two toggle buttons paired in a MediaCodecAdapter. While viewsInitialized
 * is false, onViewCreated wires the views and starts an ActionTask. On every call it also
 * registers a view-state observer and replaces the ActionHelper. Location callbacks update
 * lastLocation and enable or disable the primary toggle through the BoundsFilter.
 * updateSortByDistance tells the parent which point to filter by, and onDestroy removes the
 * observer and releases the helper.
 */
package pridatro;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.action.ActionHelper;
import app.shape.AppInfo;
import app.util4.AppUtils;
import app.location2.LocationFragment;
import app.location2.Toggleable;
import com.ceag.app.R;
import com.velbevik.view.PridaTroUtils;
import app.location.LocationComparator;
import app.media.ExecutorHub;
import app.model.AccommodationModel;
import app.bounds.BoundsFilter;
import app.guide.GuideLoadCallback;
import app.guide.util.GuideDataUtils;
import app.location.LastKnownLocation;
import app.calendar.ViewStateObserver;
import app.poi2.GuideItem2;
import point.LocationPoint;
import app.guide2.BasePoiListFragment;
import app.guide2.PoiListListener;
import app.account.UserPreferences;
import app.journal3.ActionTask;
import app.viewer.MediaCodecAdapter;
import listitem.ItemTouchListener;
import app.util.TimeConstants;
import app.viewmodel.MapEventsViewModel;

import java.util.ArrayList;

public abstract class GuideListFragment extends LocationFragment implements PridaTroUtils, Toggleable, PoiListListener {

    /**
     * Stays -1 until onHeadingChanged stores a heading.
     */
    public float lastHeading = -1;
    public ViewGroup subjectsContainer;
    public HorizontalScrollView subjectsScroll;
    public ViewPager subjectsPager;
    public SubjectPagerAdapter subjectAdapter;
    public MediaCodecAdapter aroundMeToggles;
    /**
     * Area checked by updateAroundMeToggle. While it is null, the primary toggle stays disabled.
     */
    public BoundsFilter locationChecker;
    public Location lastLocation;
    public MapEventsViewModel locationRequest;
    /**
     * Built lazily and cached by getSelectedPoint. It stays null while the gate argument is blank.
     */
    public AccommodationModel flightQuery;
    public ActionHelper nearbyFetcher;
    public boolean viewsInitialized = false;
    /**
     * A single instance, so onDestroy removes the same observer that onViewCreated registered.
     */
    public final ViewStateObserver locationCallback3 = new ViewStateObserver(this,11);

    /**
     * Raw list; createSubjectView casts each element to GuideItem2.
     */
    public abstract ArrayList getSubjects();

    public abstract BasePoiListFragment createPoiFragment(GuideItem2 subject);

    /**
     * Recolors the tabs. The TextView tagged with subjectId gets the color from its
     * hack_tag_sticky tag, and the strip scrolls to it; the others turn light grey. A subjectId of
     * -1 or a gone fragment changes nothing. Each TextView child must carry the Subject tag set by
     * createSubjectView, because a null tag fails when unboxed for the comparison.
     */
    public static void selectSubject(GuideListFragment fragment, int subjectId) {
        if (subjectId != -1 && !GuideDataUtils.isFragmentGone(fragment)) {
            int subjectsCount = fragment.subjectsContainer.getChildCount();
            int index = 0;
            boolean foundSubject = false;
            while (index < subjectsCount) {
                View childView = fragment.subjectsContainer.getChildAt(index);
                if (childView instanceof TextView) {
                    TextView childSubjectView = (TextView) childView;
                    Integer currentSubjectId = (Integer) childSubjectView.getTag(R.string.Subject);
                    boolean selected = currentSubjectId == subjectId;
                    if (selected) {
                        foundSubject = true;
                    }
                    childSubjectView.setTextColor(selected ? (Integer) childSubjectView.getTag(R.string.hack_tag_sticky) : ContextCompat.getColor(fragment.getContext(), R.color.ultraLightGreyColor));
                    if (selected) {
                        // Assumes every tab has the same measured width. For example, index 2 with
                        // tabs 120 px wide scrolls to 240.
                        int offset = childSubjectView.getMeasuredWidth() * index;
                        fragment.subjectsScroll.scrollTo(offset, fragment.subjectsScroll.getScrollY());
                    }
                }
                index++;
            }
            //Select first subject if not found any
            if (!foundSubject && subjectsCount > 0) {
                // The first child must be a TextView here, since it is cast without the check the
                // loop uses.
                TextView firstSubjectView = (TextView) fragment.subjectsContainer.getChildAt(0);
                firstSubjectView.setTextColor((Integer) firstSubjectView.getTag(R.string.hack_tag_sticky));
                //set scroll to start position
                fragment.subjectsScroll.scrollTo(0, fragment.subjectsScroll.getScrollY());
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        // Always returns false. Before that, the shared page position it keeps is removed.
        this.settings.removeKey(currentPositionKey(getContext()));
        return false;
    }

    @Override
    public final String getPoiKey() {
        // Combines the concrete class name with AppInfo.keySuffix, read after AppInfo.getInstance
        // runs, so two subclasses get different keys.
        String name = getClass().getName();
        AppInfo.getInstance(getContext());
        return "id_poi_key_of_br_" + name + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getSubjectKey() {
        String name = getClass().getName();
        AppInfo.getInstance(getContext());
        return "KY_CURRENT_SUBJECT_" + name + "_" + AppInfo.keySuffix;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds lastLocation with the most recent fix, so the primary toggle can be decided before
        // any update arrives.
        lastLocation = LastKnownLocation.INSTANCE.getRecentLocation();
        AppUtils.hasCompassAndLocation(getContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.airport_guide_list_fragment, container, false);
    }

    /**
     * Uses FlightGuideFragment's name whatever the subclass, so all subclasses share one stored
     * position, which isEnabled removes.
     */
    public static String currentPositionKey(Context context) {
        AppInfo.getInstance(context);
        return "CURRENT_POSITION_POI_" + FlightGuideFragment.class.getName() + "_" + AppInfo.keySuffix;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        lastLocation = null;
        if (subjectsContainer != null) {
            subjectsContainer.removeAllViews();
            subjectsContainer = null;
        }
        subjectsScroll = null;
        aroundMeToggles = null;
        locationChecker = null;
        if (locationRequest != null) {
            // Removes the observer that onViewCreated registered on the view model.
            locationRequest.removeObserver(locationCallback3);
            locationRequest = null;
        }
        ActionHelper.release(nearbyFetcher);
        nearbyFetcher = null;
    }

    @Override
    public final void onDestroyView() {
        if (subjectsPager != null) {
            subjectsPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onLocationReceived(int requestCode, Location location) {
        // A received fix is taken as is, unlike updateLocation, which first checks the distance
        // moved.
        this.lastLocation = location;
        updateAroundMeToggle();
    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String tag, Object data) {
        super.onNegativeBtnClick(requestCode, tag, data);
        // Each dialog button goes to ActionHelper with the current nearbyFetcher. The neutral
        // handler does not call the superclass, unlike the other two.
        ActionHelper.handleNegative(requestCode, this, nearbyFetcher);
    }

    @Override
    public final void onNeutralBtnClick(int requestCode, String tag, Object data) {
        ActionHelper.handleNeutral(requestCode, this, nearbyFetcher);
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String tag, Object data) {
        super.onPositiveBtnClick(requestCode, tag, data);
        ActionHelper.handlePositive(requestCode, this, nearbyFetcher);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view wiring below runs only while viewsInitialized is false.
        if (!viewsInitialized) {
            View mainView = getView();
            if (mainView != null) {
                boolean isDeparture;
                String gate = GuideDataUtils.getStringOrDefault("estimated_departureGate", "", getArguments());
                // A non-blank estimated departure gate makes isDeparture true, and that value is
                // passed to the ActionTask started below.
                if (!app.util.AppUtils.isBlank(gate))
                    isDeparture = true;
                else
                    isDeparture = false;

                subjectsContainer = mainView.findViewById(R.id.icon_subjects_list);
                subjectsScroll = mainView.findViewById(R.id.horizontalScrollView);
                subjectsPager = mainView.findViewById(R.id.viewpager);
                {
                    ToggleButton aroundMeTB = mainView.findViewById(R.id.around_me_tb);
                    ToggleButton gateTB = mainView.findViewById(R.id.near_my_gate_btn);
                    aroundMeToggles = new MediaCodecAdapter(aroundMeTB, gateTB);
                    // Both toggles share one MediaCodecAdapter, and each gets its own
                    // ItemTouchListener built with a different DistanceUnitTouchListener variant.
                    DistanceUnitTouchListener listener1 = new DistanceUnitTouchListener(this, 0);

                    ItemTouchListener changeTb1 = new ItemTouchListener(aroundMeToggles, listener1, 2);

                    aroundMeTB.setOnTouchListener(changeTb1);

                    DistanceUnitTouchListener listener = new DistanceUnitTouchListener(this, 1);

                    ItemTouchListener changeTb2 = new ItemTouchListener(aroundMeToggles, listener, 1);

                    gateTB.setOnTouchListener(changeTb2);

                    ExecutorHub.execute(new ActionTask(5, this, isDeparture));
                }
            }
        }
        // These run on every onViewCreated, outside the viewsInitialized guard. The previous
        // ActionHelper is released before the new one replaces it.
        locationRequest = MapEventsViewModel.get(locationCallback3, getActivity());
        ActionHelper.release(nearbyFetcher);
        nearbyFetcher = new ActionHelper(240, 2460000, false, new GuideLoadCallback(this,14), this);
    }

    @Override
    public final void updateLocation(int requestCode, Location updatedLocation) {
        super.updateLocation(requestCode, updatedLocation);
        // An update is ignored unless LocationComparator reports enough movement since
        // lastLocation.
        if (LocationComparator.hasMovedEnough(this.lastLocation, updatedLocation, this)) {
            this.lastLocation = updatedLocation;
            updateAroundMeToggle();
        }
    }

    /**
     * The primary toggle is enabled only when a location is known and lies inside
     * locationChecker's area. Otherwise the primary toggle is unchecked and the secondary one
     * checked, so one of the pair stays on.
     */
    public final void updateAroundMeToggle() {
        if (aroundMeToggles == null) {
            return;
        }
        boolean enabled = locationChecker != null
                && lastLocation != null
                && locationChecker.contains(lastLocation);
        ((ToggleButton) aroundMeToggles.primary).setEnabled(enabled);
        if (!enabled) {
            ((ToggleButton) aroundMeToggles.primary).setChecked(false);
            ((ToggleButton) aroundMeToggles.secondary).setChecked(true);
        }
    }

    /**
     * Returns early without touching the parent when the pager, its adapter or, for a
     * SubjectPagerAdapter, the current fragment is missing. Otherwise it releases that fragment's
     * cursor loader and picks the parent's filter. The recent location is used when
     * distance_unit_key2 is set and a fix exists. Failing that, the parent's own selected point is
     * used when distance_unit_key3 is set. Otherwise the parent's onClose is called.
     */
    public final void updateSortByDistance() {
        if (subjectsPager == null) {
            return;
        }
        PagerAdapter adapter = subjectsPager.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter instanceof SubjectPagerAdapter) {
            BasePoiListFragment fragment = ((SubjectPagerAdapter)adapter).currentFragment;
            if (fragment == null) {
                return;
            }
            fragment.cursorLoader.releaseAsync();
        }

        if (getParentFragment() instanceof PoiListListener) {
            Location lastLocation = LastKnownLocation.INSTANCE.getRecentLocation();
            if (UserPreferences.getInstance(getContext()).getBooleanPref("distance_unit_key2", false) && lastLocation != null) {
                ((PoiListListener) getParentFragment())
                        .onFilterChanged(new LocationPoint(lastLocation));
            } else if (UserPreferences.getInstance(getContext()).getBooleanPref("distance_unit_key3", false)) {
                ((PoiListListener) getParentFragment())
                        .onFilterChanged(((PoiListListener) getParentFragment()).getSelectedPoint());
            } else {
                ((PoiListListener) getParentFragment()).onClose();
            }
        }
    }

    @Override
    public final AccommodationModel getSelectedPoint() {
        // Requires a non-null arguments bundle. A blank gate leaves flightQuery null, so the next
        // call reads the arguments again.
        if (flightQuery == null) {
            BaseBundle args = getArguments();
            BaseBundle baseBundle = args;
            String gate = baseBundle.getString("gate");
            if (!app.util.AppUtils.isBlank(gate)) {
                String flightCode = baseBundle.getString("iata");
                String terminal = baseBundle.getString("terminal");
                boolean isDep = baseBundle.getBoolean("is_arrival");
                flightQuery = AccommodationModel.create(gate, flightCode, terminal, isDep, getPreferences());
            }
        }
        return flightQuery;
    }


    @Override
    public final void onHeadingChanged(float heading) {
        // A heading is stored only when views are initialized, a location is known and location
        // permission is granted; otherwise lastHeading keeps its value.
        if (viewsInitialized && this.lastLocation != null
                && AppUtils.hasLocationPermission(getContext())) {
            this.lastHeading = heading;
        }
    }

    /**
     * Builds the tab for subjects[index]. It gets the subject's section color only when index
     * equals checkedIndex and the pager exists. The tags set at the end are what selectSubject
     * reads back: the Subject tag for matching and hack_tag_sticky for the selected color.
     */
    public final TextView createSubjectView(ArrayList subjects, int checkedIndex, int index) {
        GuideItem2 subject = (GuideItem2) subjects.get(index);
        int subjectId = subject.subjectId;
        boolean isSelected = false;
        String symbol = subject.symbol;
        TextView item = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.guide_browser_around_subject, this.subjectsContainer, false);
        item.setBackgroundColor(Color.TRANSPARENT);
        if (this.subjectsPager != null && index == checkedIndex) {
            isSelected = true;
        }
        item.setTextColor(isSelected ? subject.section : ContextCompat.getColor(getContext(), R.color.ultraLightGreyColor));
        // A null symbol shows TimeConstants.DELIMITER instead.
        String stringValue = app.util.AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER);
        item.setText(stringValue);
        // The view id comes from the subject's position field.
        item.setId(subject.position);
        String symbolKey = "CONF_SUBJECT_" + subjectId;
        item.setOnClickListener(new TabClickListener(this, subjectId, index));
        // The plain tag holds the lowercased key, for example conf_subject_7 for subject 7. The
        // keyed tags below use separate slots and do not replace it.
        item.setTag(symbolKey.toLowerCase());
        item.setTag(R.string.Subject, subjectId);
        item.setTag(R.string.hack_tag_sticky, subject.section);
        return item;
    }
}
