package app.poi.nearby;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.ceag.app.R;

import java.util.ArrayList;

import adapter.BaseFragmentPagerAdapter;
import app.database.DatabaseHelper2;
import app.dialog.ClickHandler;
import app.guide.util.GuideDataUtils;
import app.journal3.DispatchTask;
import app.listeners.PageChangeDispatcher;
import app.location2.BaseFragment;
import app.media.ExecutorHub;
import app.observer.ObserverRegistry;
import app.poi2.GuideItem2;
import app.tellavia.BrowserListFragment;
import app.trip.order.MultiActionClickListener;
import state.PageState;
import state.PageStateRegistry;

/**
 * The subjects found around a place or the traveller, one page a subject: a strip of the subjects'
 * symbols above a pager of their place lists (createPoiFragment). DispatchTask kind 1 builds the
 * subjects (buildPoiList) once the view is made and fills the strip and the pager; the map button
 * shows the current subject's places on the map (refreshPois).
 */
public abstract class NearbyPoiFragment extends BaseFragment {
    public Location lastLocation;
    public ViewPager2 viewPager;
    public BaseFragmentPagerAdapter pagerAdapter;
    public HorizontalScrollView subjectScroll;
    public LinearLayout subjectsContainer;
    /** The page shown, kept while the subjects load again. */
    public int currentPosition;
    /** Highlights the current page's subject in the strip; registered once there are several. */
    public ViewPager2.OnPageChangeCallback resumeAction = new PageChangeDispatcher(this, 4);
    /** Keeps the pager's PageState. */
    public ObserverRegistry viewState;
    /** Set once DispatchTask has shown the subjects. */
    public boolean destroyed;

    /** Refreshes what buildPoiList reads; nothing by default. */
    public void clearSelection() {
    }

    /** The subjects to page through, read off the main thread. */
    public abstract ArrayList<GuideItem2> buildPoiList();

    /** Shows the places of the screen on the map. */
    public abstract void refreshPois();

    /** The place list of a subject's page. */
    public abstract BrowserListFragment createPoiFragment(GuideItem2 item);

    public final DatabaseHelper2 getDatabaseHelper() {
        return DatabaseHelper2.getInstance(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPosition = GuideDataUtils.getIntExtra(getArguments(), "CURRENT_POSITION_POI");
        viewState = GuideDataUtils.getViewModelForFragment(PageStateRegistry.class, this);
        viewState.get(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_browser_around_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subjectScroll = view.findViewById(R.id.subjectsHSV);
        subjectsContainer = view.findViewById(R.id.subjectsLL);
        viewPager = view.findViewById(R.id.aroundVP);
        pagerAdapter = new BaseFragmentPagerAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return createPoiFragment((GuideItem2) getItemAt(position));
            }
        };
        viewPager.setAdapter(pagerAdapter);
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickHandler(this, 20));
        view.findViewById(R.id.mapBtn).setOnClickListener(new MultiActionClickListener(this, view.getContext(), 1));
        ExecutorHub.postOnCallbackThread(new DispatchTask(this, 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PageState) viewState.get(false)).tracking = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PageState) viewState.get(false)).tracking = false;
    }

    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(resumeAction);
            viewPager.setAdapter(null);
        }
        viewPager = null;
        pagerAdapter = null;
        subjectScroll = null;
        subjectsContainer = null;
        super.onDestroyView();
    }
}
