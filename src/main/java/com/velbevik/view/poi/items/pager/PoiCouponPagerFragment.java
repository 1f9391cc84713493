/*
 * Shows the coupon pages for one point of interest in a ViewPager2, with share, favorite and back
 * buttons laid over it. onCreate reads the mode, subject id, start position and ids from the
 * fragment arguments. onViewCreated builds the button colors, attaches a CouponPagerAdapter and
 * then submits a list of at most one PoiRow, unless no subject id was given, in which case it
 * launches the guide instead. Share and favorite clicks look up the PoiRow at the pager's current
 * item and post work through ExecutorHub. onDestroy detaches the pager and drops the references
 * the other methods read, so clicks after teardown find no row and do nothing.
 */
package com.velbevik.view.poi.items.pager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.util.Analytics;
import app.util.Analytics2;

import app.location2.Toggleable;
import app.location2.BaseFragment;

import app.action.GuideTask;

import com.ceag.app.R;
import com.velbevik.async.BackgroundTask;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.coupon.DravoLiaCouponListActivity;
import com.velbevik.view.guide.GuideActivity;

import app.media.ExecutorHub;
import app.nav.ActionTask;
import app.dialog.ClickHandler;
import app.listeners.PageChangeDispatcher;
import app.guide.util.GuideDataUtils;
import app.theme.ThemeColors;
import app.trip.dates.TripDatesViewModelFactory;
import app.ui.fragments.FragmentLiveDataObserver;
import app.ui.fragments.CouponPagerAdapter;

import runnables.RunnableAdapter;

import adapter.BaseFragmentPagerAdapter;

import app.poi.PoiRow;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class PoiCouponPagerFragment extends BaseFragment implements View.OnClickListener, Toggleable {

    public ViewPager2 viewPager;
    public TextView shareButton;
    public TextView favoriteButton;
    public TextView backButton;
    /**
     * poiId and mPoiId are both read from the arguments, and a row is built only when at least one
     * of them is positive.
     */
    public int poiId;
    public int mPoiId;
    public CouponPagerAdapter pagerAdapter;
    /**
     * -1 means no subject was passed; onViewCreated then opens the guide and loads no coupons.
     */
    public int subjectId = -1;
    public int modePoiDialog;
    public int periodType;

    public ThemeColors colorHelper;
    public int currentPosition = 0;
    /**
     * The red, green and blue channels of darkGreyColor_shadow, recombined with a fixed alpha for
     * the button backgrounds.
     */
    public int shadowRed;
    public int shadowGreen;
    public int shadowBlue;
    /**
     * ColorStateList takes the first row that matches, so pressed wins over disabled, and the
     * empty row matches every state; it must stay last or it would hide the other two.
     */
    public int[][] stateColors = new int[][]{
            {android.R.attr.state_pressed},
            {-android.R.attr.state_enabled},
            {}
    };
    public int textColorPressed;
    public int ultraLightGreyColor;
    public PageChangeDispatcher pageChangeCallback = new PageChangeDispatcher(this, 2);
    public TripDatesViewModelFactory stateListener;
    public FragmentLiveDataObserver pageDataListener = new FragmentLiveDataObserver(this, 0);
    
    //---------------------------------------------  Overrides ----------------------------------------
    
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the field defaults stay in place, so subjectId stays -1.
            // Bundle.getInt without a default yields 0 for a missing key, which leaves an id at 0
            // and so excluded from the row check.
            modePoiDialog = bundle.getInt("mode_poi_dialog",0);
            subjectId = bundle.getInt("SUBJECT_ID_1", -1);
            currentPosition = bundle.getInt("CURRENT_POSITION_POI", 0);
            poiId = bundle.getInt("ID_POI_KEY");
            mPoiId = bundle.getInt("ID_M_POI_KEY");
            periodType = bundle.getInt("KEY_PERIOD_TYPE");
        }

    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_html_poi_coupon_pager_activity,
                container,
                false);
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The page-change callback and the adapter are detached from the pager before the pager
        // reference is dropped, so the pager no longer points back at this fragment's objects.
        pagerAdapter = null;
        if (null != viewPager) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        pageChangeCallback = null;
        shareButton = null;
        favoriteButton = null;
        backButton = null;
        
        // The observer is removed only if a factory was stored in stateListener; otherwise the
        // removal is skipped.
        if (null != stateListener) {
            stateListener.removeObserver(pageDataListener);
            stateListener = null;
        }
        pageDataListener = null;

        colorHelper = null;
        stateColors = null;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        Context context = getContext();
        colorHelper = new ThemeColors(context);
        int shadowColor = ContextCompat.getColor(context,
                R.color.darkGreyColor_shadow);
        // Shifting and masking take one byte per channel: 0xFF336699 gives red 0x33 = 51, green
        // 0x66 = 102 and blue 0x99 = 153.
        shadowRed = (shadowColor >> 16) & 0xFF;
        shadowGreen = (shadowColor >> 8) & 0xFF;
        shadowBlue = shadowColor & 0xFF;
        textColorPressed = ContextCompat.getColor(context,
                R.color.bottomBarTextIconColor_pressed);
        ultraLightGreyColor = ContextCompat.getColor(context,
                R.color.ultraLightGreyColor);
        
        backButton = (TextView) view.findViewById(R.id.backBtn);
        // The back button gets its own handler; onClick below reacts only to the favorite and
        // share ids.
        backButton.setOnClickListener(new ClickHandler(this, 3));
        
        favoriteButton = view.findViewById(R.id.favoriteBtn);
        // findViewById may return null for this id, hence the check; the button is hidden but
        // still reports clicks to this fragment.
        if (null != favoriteButton) {
            favoriteButton.setVisibility(View.GONE);
            favoriteButton.setOnClickListener(this);
        }

        shareButton = view.findViewById(R.id.shareBtn2);
        shareButton.setOnClickListener(this);

        // fadeColor(0, true) is the unfaded color at progress 0, used for the normal state of both
        // buttons.
        int color = colorHelper.fadeColor(0, true);
        ColorStateList colorStates = new ColorStateList(stateColors,
                new int[]{
                        textColorPressed,
                        ultraLightGreyColor,
                        color
                });
        shareButton.setTextColor(colorStates);
        backButton.setTextColor(colorStates);

        float alpha = 0.3f;
        // 0.3 × 255 = 76.5, and the cast truncates it to alpha 76.
        int backgroundColor = Color.argb((int) (Math.max(0.0f, alpha) * 255), shadowRed, shadowGreen, shadowBlue);
        shareButton.setBackgroundColor(backgroundColor);
        backButton.setBackgroundColor(backgroundColor);
        
        viewPager = view.findViewById(R.id.pager);
        int modePoiDialog = this.modePoiDialog;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
        // Pages are built with the child fragment manager and the view's lifecycle, so they are
        // tied to this fragment's view. The adapter is attached and the screen is logged before
        // the subject check, so both also happen when the guide is launched instead.
        CouponPagerAdapter cp = pagerAdapter = new CouponPagerAdapter(modePoiDialog,
                false,
                childFragmentManager,
                lifecycle);
                viewPager.setAdapter(cp);
        Analytics2.logScreen(getContext(), "Browser-coupon");
        
        // The early return skips submitting any list, so the pager stays empty.
        if (subjectId == -1) {
            GuideActivity.launchGuide(getActivity());
            return;
        }
        
        ArrayList<PoiRow> rowList = new ArrayList<>();
        // With neither id positive, an empty list is submitted and the pager shows no page.
        if (mPoiId > 0 || poiId > 0) {
            PoiRow row = new PoiRow(poiId, mPoiId, periodType, "coupon", true);
            row.position = currentPosition;
            rowList.add(row);
        }
        pagerAdapter.submitList(rowList, new RunnableAdapter(this, 3));
                
        }
    
    //------------------------------------------------- Public methods -----------------------------------------------
    
    /** Opens the coupon list of the current subject. */
    @Override
    public final boolean isEnabled() {
        // After starting the list it always returns false.
        DravoLiaCouponListActivity.openCouponList(subjectId, getActivity());
        return false;
    }
    
    @Override
    public final void onClick(View view) {
        // The row is null once onDestroy has cleared the adapter or pager, so a late click posts
        // nothing.
        if (view.getId() == R.id.favoriteBtn) {
            BaseFragmentPagerAdapter pagerAdapter = this.pagerAdapter;
            PoiRow poiRow = null != pagerAdapter && null != viewPager
                    ? (PoiRow) pagerAdapter.getItemAt(viewPager.getCurrentItem())
                    : null;
            if (null != poiRow) {
                ExecutorHub.postOnCallbackThread(new BackgroundTask(this, poiRow, 19));
            }
            
        } else if (view.getId() == R.id.shareBtn2) {
            
            BaseFragmentPagerAdapter pagerAdapter = this.pagerAdapter;
            PoiRow poiRow = null != pagerAdapter && null != viewPager
                    ? (PoiRow) pagerAdapter.getItemAt(viewPager.getCurrentItem())
                    : null;
            if (null != poiRow) {
                
                // Only positive server ids are logged.
                if (poiRow.serverId > 0) {
                    Analytics.logEvent(getContext(), poiRow.serverId, "poi");
                }
                // Analytics uses the server id, while the guide task gets the row's local id, and
                // it is posted only if the activity is still usable.
                FragmentActivity activity = getActivity();
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    ExecutorHub.postOnCallbackThread(new GuideTask(activity, poiRow.id, 4));
                }
            }
        }
    }
    
    @Override
    public final void onRetryRequested() {
        // Nothing is posted while the fragment is detached and getActivity returns null.
        FragmentActivity currentActivity = getActivity();
        if (null != currentActivity) {
            ExecutorHub.postOnCallbackThread(new ActionTask(6, currentActivity));
        }
    }
    
    @Override
    public final void dismissOrGoBack() {
        // When it is not inside a DialogFragment, the host activity must be a BaseActivity, or the
        // cast throws.
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            ((BaseActivity) getActivity()).backButton();
        }
    }
    
}
