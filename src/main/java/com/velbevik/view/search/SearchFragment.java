/*
 * Shows a two-tab search screen in which two toggle buttons switch between the pages of a
 * ViewPager2 built for the searched place. onCreate reads dialog mode from the arguments, and that
 * flag then picks the layout in onCreateView and is passed to the pager adapter. onViewCreated
 * wires the toggles, the adapter and the risk-alert store, then opens on the first page. onDestroy
 * drops these references and detaches the observer from the store. The place name comes from
 * whichever host implements PlaceInfo.
 */
package com.velbevik.view.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.guide.util.GuideDataUtils;
import app.imagemenu.ToggleTouchListener;
import app.journal.SwitchObserver;
import app.riskalert2.RiskAlertStore;
import observers.ApiResult;
import app.wrapper.TypedHolder;
import session.pager.SessionPagerAdapter;

import com.ceag.app.R;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;

import app.search3.SearchViewModel;

import search.PlaceInfo;
import search.SearchTabTouchListener;

import app.location2.BaseFragment;

public class SearchFragment extends BaseFragment {
    /**
     * Argument key for the boolean that turns on dialog mode.
     */
    private static final String K_I_D_M = "K_I_D_M";

    public String searchSource;
    public TypedHolder toggleController;
    public ViewPager2 viewPager;
    public boolean isDialogMode;
    /** Watches the activity's risk-alert store from onViewCreated; onDestroy stops it watching. */
    public SwitchObserver riskAlertListener = new SwitchObserver(this, 22);
    public RiskAlertStore riskAlertStore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments bundle, or no value under the key, the fragment is not in dialog mode.
        isDialogMode = args != null && args.getBoolean(K_I_D_M, false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The full layout is used only outside dialog mode and outside MoreSearchPoiListActivity.
        // Either condition selects the dialog layout instead.
        int layoutId = (!isDialogMode && !(getActivity() instanceof MoreSearchPoiListActivity)) ? R.layout.search_fragment : R.layout.search_dialog_mode_fragment;
        return inflater.inflate(layoutId, container,false);
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        searchSource = null;
        toggleController = null;
        viewPager = null;
        // The observer is removed while riskAlertStore still holds the store, which is why the
        // field is cleared only after this call.
        ApiResult.removeObserver(riskAlertStore, riskAlertListener);
        riskAlertStore = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPreviewMode();

        view.findViewById(R.id.selector).setVisibility(View.GONE);
        // Throws ClassCastException if neither the parent fragment nor the activity implements
        // PlaceInfo.
        searchSource = getNavigationHost().getCityName();
        ToggleButton firstTB = view.findViewById(R.id.firstTB);
        ToggleButton secondTB = view.findViewById(R.id.secondTB);
        toggleController = new TypedHolder(firstTB, secondTB);
        viewPager = view.findViewById(R.id.searchViewPager);

        // Each toggle forwards its touches to the tab callback for its page
        ((ToggleButton) toggleController.primary).setOnTouchListener(
                new ToggleTouchListener(toggleController, new SearchTabTouchListener(this, 0), 1));
        ((ToggleButton) toggleController.secondary).setOnTouchListener(
                new ToggleTouchListener(toggleController, new SearchTabTouchListener(this, 1), 0));

        isPreviewMode();
        // The adapter gets this fragment's child fragment manager and lifecycle, so the pages
        // belong to this fragment rather than to the activity.
        viewPager.setAdapter(new SessionPagerAdapter(searchSource, isDialogMode, getChildFragmentManager(), getLifecycle()));
        isPreviewMode();

        FragmentActivity activity = getActivity();
        final SearchViewModel searchViewModel = (SearchViewModel) GuideDataUtils.getViewModelForActivity(SearchViewModel.class, activity);
        // The returned store is kept so that onDestroy can detach riskAlertListener from it.
        riskAlertStore = RiskAlertStore.attach(riskAlertListener, activity);
        
        // The first toggle is checked and page 0 is selected, so the screen always opens on the
        // first tab.
        toggleController.setToggleChecked(true);
        viewPager.setCurrentItem(0);
    }

    /** The screen that names the place searched: the parent fragment, else the activity. */
    public final PlaceInfo getNavigationHost() {
        return getParentFragment() instanceof PlaceInfo ? (PlaceInfo) getParentFragment() : (PlaceInfo) getActivity();
    }
}
