/*
 * Shows the detail pages for points of interest in a ViewPager2, with a banner, an edge view and
 * share and back buttons whose colors follow the MotionLayout progress of the page in view.
 * onCreate reads the mode, ids and flags from the arguments and takes the last known location.
 * onViewCreated attaches a PoiPagerAdapter; in mode 161000 it asks a TripDatesViewModelFactory,
 * observed through stateListener, to refresh with the location and arguments, and in any other
 * mode it submits one PoiRow built from the arguments. The MotionLayout callbacks ignore pages
 * other than the current item and pass the progress to updateTransition. In modes 101000 and
 * 131000 an ActionHelper is created, and the dialog button callbacks forward to it.
 */
package com.velbevik.view.poi.items.pager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.util.Analytics;

import app.location2.BaseFragment;

import app.listeners.PageChangeDispatcher;
import app.listeners.TouchListener;

import app.dispatch2.DispatchRunnable;

import app.motion.TransitionListener;

import app.ui.fragments.FragmentLiveDataObserver;

import app.dialogs.IdSelectionListener;
import app.dialogs.ShareOptionsDialog;

import app.messages.BrowserCallbacks;

import app.location.LastKnownLocation;

import app.dialog.ClickHandler;
import app.guide.util.GuideDataUtils;
import app.sync2.TripUtils;
import app.theme.ThemeColors;
import app.journal.SwitchObserver;
import app.viewer.MediaCodecAdapter;
import app.trip.dates.TripDatesViewModelFactory;

import app.guide.GuideLoadCallback;

import adapter.BaseFragmentPagerAdapter;

import app.poi.PoiRow;

import com.ceag.app.R;

import java.util.ArrayList;

import app.action.ActionHelper;

import androidx.core.content.ContextCompat;

import poi.pager.PoiPagerAdapter;

public class PoiPagerFragment extends BaseFragment implements View.OnClickListener,
        IdSelectionListener,
        TransitionListener {
    
    public ViewPager2 viewPager;
    public PoiPagerAdapter pagerAdapter;
    public int mode;
    public int poiId;
    public int mPoiId;
    public boolean isFromSuggestions;
    public boolean hasPicture;
    public String subjectType;
    /**
     * Copied into the submitted row's position field in the non-161000 path.
     */
    public int currentPosition = 0;
    public int shadowRed;
    public int shadowGreen;
    public int shadowBlue;
    public int[][] stateColors = new int[][]{
            {android.R.attr.state_pressed},
            {-android.R.attr.state_enabled},
            {}
    };
    public TextView shareButton;
    public TextView backButton;
    public View bannerView;
    public int textColorPressed;
    public ThemeColors colorHelper;
    public int ultraLightGreyColor;
    public int periodType;
    public BrowserCallbacks browserCallbacks;
    /**
     * Holds the last completed progress for each page, keyed by that page's position tag; it is
     * filled only in onPageCompleted.
     */
    public SparseArray progressByTag = new SparseArray();
    /**
     * Set from LastKnownLocation in onCreate and replaced when a location arrives with request
     * code 731; it is passed to refreshTripDates.
     */
    public Location recentLocation;
    public View fakeEdgeView;
    public PageChangeDispatcher pageChangeCallback = new PageChangeDispatcher(this, 3);
    public FragmentLiveDataObserver stateListener = new FragmentLiveDataObserver(this, 1);
    public TripDatesViewModelFactory transitionController;
    public MediaCodecAdapter bannerHelper;
    public ActionHelper dialogHelper;
    
    //---------------------------------------- Overrides ---------------------------------------
    
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Missing boolean keys read as false, and a missing string reads as null, so
            // subjectType may be null in the row built later.
            mode = bundle.getInt("mode_poi_dialog", 0);
            currentPosition = bundle.getInt("CURRENT_POSITION_POI", 0);
            poiId = bundle.getInt("ID_POI_KEY");
            mPoiId = bundle.getInt("ID_M_POI_KEY");
            isFromSuggestions = bundle.getBoolean("IS_FROM_SUGGES");
            hasPicture = bundle.getBoolean("KEY_HAS_PICTURE");
            subjectType = bundle.getString("KEY_IS_SUBJECT_TYPE");
            periodType = bundle.getInt("KEY_PERIOD_TYPE");
        }
        this.recentLocation = LastKnownLocation.INSTANCE.getRecentLocation();
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_html_poi_pager_activity, container, false);
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        colorHelper = new ThemeColors(context);
        bannerView = view.findViewById(R.id.bannerPoiViewFL);
        // The banner starts fully transparent; updateTransition later raises its alpha with the
        // scroll progress.
        bannerView.setOnTouchListener(new TouchListener(1));
        bannerView.setBackgroundColor(0);
        fakeEdgeView = view.findViewById(R.id.fakeEdgeView);
        
        int color = ContextCompat.getColor(context, R.color.darkGreyColor_shadow);
        // Channel extraction as in the coupon pager: 0xFF336699 gives red 51, green 102 and blue
        // 153.
        shadowRed = (color >> 16) & 0xFF;
        shadowGreen = (color >> 8) & 0xFF;
        shadowBlue = color & 0xFF;
        textColorPressed = ContextCompat.getColor(context,
                R.color.bottomBarTextIconColor_pressed);
        ultraLightGreyColor = ContextCompat.getColor(context,
                R.color.ultraLightGreyColor);
        
        viewPager = view.findViewById(R.id.pager);
        int mode = this.mode;
        boolean isFromSuggestions = this.isFromSuggestions;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
        // The adapter receives the mode and the suggestions flag, and its pages follow the view
        // lifecycle rather than the fragment's.
        PoiPagerAdapter pp = pagerAdapter = new PoiPagerAdapter(
                mode,
                isFromSuggestions,
                childFragmentManager,
                lifecycle);
        viewPager.setAdapter(pp);
        
        shareButton = view.findViewById(R.id.shareBtn2);
        shareButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new ClickHandler(this, 4));
        
        int alpha = 127;
        // Alpha 127 is about half opacity; updateTransition later sets its own alpha, starting
        // from 76 at progress 0.
        int backgroundColor = Color.argb(Math.abs(alpha), shadowRed, shadowGreen, shadowBlue);
        shareButton.setBackgroundColor(backgroundColor);
        backButton.setBackgroundColor(backgroundColor);
        
        int color2 = colorHelper.fadeColor(0, true);
        // Row order in stateColors decides the result: pressed, then disabled, then the empty row
        // as the fallback, which holds the color from fadeColor at progress 0.
        ColorStateList colorStates = new ColorStateList(stateColors,
                new int[]{
                        textColorPressed,
                        ultraLightGreyColor,
                        color2
                });
        shareButton.setTextColor(colorStates);
        backButton.setTextColor(colorStates);
        
        // The binding made here is released in onDestroyView, matching the lifetime of the view.
        bannerHelper = MediaCodecAdapter.bindLifecycle(new SwitchObserver(this, 21),
                getActivity());
        
        if (mode == 161000) {
            
            // In this mode no row is submitted here, and the pager content depends on what the
            // factory reports to stateListener.
            TripDatesViewModelFactory c = transitionController = TripDatesViewModelFactory.obtain(stateListener,
                    this);
            boolean b = false;
            Location location = recentLocation;
            Bundle bundle = getArguments();
            c.refreshTripDates(b, location, bundle);
            
        } else {
            
            // The row always carries the argument ids, even when they are 0.
            ArrayList<PoiRow> poiRows = new ArrayList<>();
            PoiRow poiRow = new PoiRow(poiId, mPoiId, periodType, subjectType, hasPicture);
            poiRow.position = currentPosition;
            poiRows.add(poiRow);
            pagerAdapter.submitList(poiRows, new DispatchRunnable(this, poiRows, 8));
        }
        
        int mode2 = this.mode;
        // Only these two modes create dialogHelper; in other modes the button callbacks below
        // receive null.
        if (mode2 == 101000
                || mode2 == 131000) {
            GuideLoadCallback callbackWrapper = new GuideLoadCallback(this, 1);
            dialogHelper = new ActionHelper(60,
                    2460000,
                    false,
                    callbackWrapper,
                    this);
        }
        
    }
    
    @Override
    public final void onPageCompleted(int actionId, MotionLayout motionLayout) {
        // Each MotionLayout must carry an Integer under view_position_key; without it the unboxing
        // to int throws.
        int absolutePosition = (Integer) motionLayout.getTag(R.string.view_position_key);
        if (!isCurrentItem(absolutePosition)) {
            return;
        }
        // The stored value is the progress at completion, before the colors are updated from that
        // same progress.
        progressByTag.put(absolutePosition, motionLayout.getProgress());
        updateTransition(motionLayout.getProgress());
    }
    
    @Override
    public final void onTransitionChange(MotionLayout layout, float progress) {
        // Same filter as onPageCompleted, so a transition on a page that is off screen never
        // recolors the shared buttons.
        Integer viewPosition = (Integer) layout.getTag(R.string.view_position_key);
        if (!isCurrentItem(viewPosition)) {
            return;
        }
        updateTransition(progress);
    }
    
    @Override
    public final void onIdSelected(int poiA) {
        
        // The selected value poiA is passed through to the action dialog together with the current
        // row's local and server ids; nothing happens if there is no current row.
        BaseFragmentPagerAdapter pad = pagerAdapter;
        PoiRow poRow = null != pad && null != viewPager
                ? (PoiRow) pad.getItemAt(viewPager.getCurrentItem())
                : null;
        if (null == poRow) {
            return;
        }
        int id = poRow.serverId;
        FragmentActivity activity = getActivity();
        PoiPagerFragment fragment = this;
        int poiID = poRow.id;
        TripUtils.showPoiActionDialog(poiID, id, poiA, fragment, activity);
        
    }
    
    @Override
    public final void onClick(View view) {
        // Clicks that arrive once the fragment is gone are dropped before any lookup.
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        if (view.getId() == R.id.shareBtn2) {
            BaseFragmentPagerAdapter pad = pagerAdapter;
            PoiRow poRow = null != pad && null != viewPager
                    ? (PoiRow) pad.getItemAt(viewPager.getCurrentItem())
                    : null;
            if (poRow != null) {
                
                String subjectType = poRow.type;
                // Accommodation rows, matched without regard to case, get the share-options dialog
                // and no analytics event; every other type logs the event and opens the action
                // dialog with option 0.
                if ("accommodation".equalsIgnoreCase(subjectType)) {
                    int poiID = poRow.id;
                    ShareOptionsDialog.showMessageOptions(poiID, getChildFragmentManager());
                } else {
                    
                    if (poRow.serverId > 0) {
                        Analytics.logEvent(getContext(), poRow.serverId, "poi");
                    }
                    PoiPagerFragment fragment = this;
                    FragmentActivity activity = getActivity();
                    int poiID = poRow.id;
                    int id = poRow.serverId;
                    int shareOption = 0;
                    TripUtils.showPoiActionDialog(poiID, id, shareOption, fragment, activity);
                }
            }
        }
    }
    
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        BrowserCallbacks browserCallbacks = this.browserCallbacks;
        if (browserCallbacks != null) {
            // Clearing the callback object's fields stops it from holding the host, the anchor and
            // the listener after the view is gone.
            browserCallbacks.host = null;
            browserCallbacks.anchor = null;
            browserCallbacks.listener = null;
            this.browserCallbacks = null;
        }
        MediaCodecAdapter.unbindLifecycle(bannerHelper);
        bannerHelper = null;
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Teardown mirrors the coupon pager: callback unregistered and adapter detached before the
        // references are dropped, then the observer removed if a factory was obtained.
        pagerAdapter = null;
        if (null != viewPager) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        pageChangeCallback = null;
        shareButton = null;
        backButton = null;
        bannerView = null;
        stateColors = null;
        recentLocation = null;
        fakeEdgeView = null;
        
        if (null != transitionController) {
            transitionController.removeObserver(stateListener);
            transitionController = null;
        }
        stateListener = null;
        
        if (null != progressByTag) {
            progressByTag.clear();
            progressByTag = null;
        }
        ActionHelper.release(dialogHelper);
        dialogHelper = null;
    }
    
    @Override
    public final void onLocationReceived(int requestCode, Location location) {
        // Locations with any other request code are ignored.
        if (requestCode == 731) {
            this.recentLocation = location;
        }
    }
    
    @Override
    public final void onNegativeBtnClick(int key, String what, Object obj) {
        // The negative and positive buttons run the base handling first and then forward to
        // dialogHelper; the neutral button only forwards.
        super.onNegativeBtnClick(key, what, obj);
        ActionHelper.handleNegative(key, this, dialogHelper);
    }
    
    @Override
    public final void onNeutralBtnClick(int key, String what, Object obj) {
        ActionHelper.handleNeutral(key, this, dialogHelper);
    }
    
    @Override
    public final void onPositiveBtnClick(int key, String what, Object obj) {
        super.onPositiveBtnClick(key, what, obj);
        ActionHelper.handlePositive(key, this, dialogHelper);
    }
    
    /**
     * Deliberately empty: colors change on progress, trigger and completion, not when a transition
     * starts.
     */
    @Override
    public final void onTransitionStarted(MotionLayout motionLayout) {
    }
    
    @Override
    public final void onTransitionTrigger(MotionLayout motionLayout) {
        int absolutePosition = (Integer) motionLayout.getTag(R.string.view_position_key);
        if (!isCurrentItem(absolutePosition)) {
            return;
        }
        updateTransition(motionLayout.getProgress());
    }
    
    //------------------------------------- Helper methods -----------------------------------------
    
    public final boolean isCurrentItem(int positionInList) {
        ViewPager2 viewPager = this.viewPager;
        if (null != viewPager && null != pagerAdapter) {
            // Item ids must equal the positions stored in the view tags for this match to work;
            // with no pager or adapter every page counts as not current.
            if (pagerAdapter.getItemId(viewPager.getCurrentItem()) == positionInList) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * f is MotionLayout progress, normally 0 to 1. The edge view and the banner fade in with f: at
     * f = 0.5 the banner alpha is (int)127.5 = 127. The button text moves along fadeColor. The
     * button backgrounds fade out as 255 × (0.3 − 0.3f): 76 at f = 0, 38 at f = 0.5 and 0 at f =
     * 1. The Math.max clamps values above 1, such as 1.2, to alpha 0.
     */
    public final void updateTransition(float f) {
        fakeEdgeView.setAlpha(f);
        bannerView.setBackgroundColor(Color.argb((int) (255.0f * f),
                colorHelper.topBarBkgRed,
                colorHelper.topBarBkgGreen,
                colorHelper.topBarBkgBlue));
        int fadeColor = colorHelper.fadeColor(f, true);
        ColorStateList colorStates = new ColorStateList(stateColors,
                new int[]{
                        textColorPressed,
                        ultraLightGreyColor,
                        fadeColor
                });
        shareButton.setTextColor(colorStates);
        backButton.setTextColor(colorStates);
        float alpha = 0.3f;
        int backgroundColor = Color.argb((int) (255.0f * Math.max(0.0f, alpha - f * alpha)),
                shadowRed, shadowGreen, shadowBlue);
        shareButton.setBackgroundColor(backgroundColor);
        backButton.setBackgroundColor(backgroundColor);
    }
    
}
