/*
 * Base for a POI pager screen whose header fades in as the current page's MotionLayout moves.
 * onCreateValidate builds the pager, share and back buttons and their colours, reads the stored
 * subject id, and falls back to the guide when that id is -1. It then seeds the pager with one row
 * built from the stored POI id and selection position. Motion callbacks from the visible page call
 * updateHeaderAlpha, which blends the banner background, the button text colours and the button
 * shadows. Every preference key here is built from BrowseResultPoiGeofenceActivity's class name,
 * whatever the runtime class.
 */
package com.velbevik.view.poi;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.account.UserPreferences;
import app.cached.AdManager;
import app.util.Analytics;
import app.util.Analytics2;
import androidx.core.content.ContextCompat;
import app.shape.AppInfo;
import app.dialogs.IdSelectionListener;
import app.dialogs.ShareOptionsDialog;
import app.dispatch.TaskDispatcher;
import app.listeners.ObserverListener;
import app.listeners.PageChangeDispatcher;
import app.listeners.TouchListener;
import app.media.BasePlayer;
import motion.MotionListener;
import app.poi.PoiRow;
import poi.pager.PoiPagerAdapter;
import observers.ApiResult;
import app.sync2.TripUtils;
import app.tasks.ClickDispatcher;
import app.theme.ThemeColors;
import app.viewer.MediaCodecAdapter;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.LocationListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class BaseBrowsePoiActivity extends BaseActivity implements LocationListener, View.OnClickListener, IdSelectionListener, MotionListener
{
    public static final int defaultValue = 0;
    /**
     * -1 means not yet read, and onCreateValidate loads it from the subject key only while it is
     * still -1.
     */
    public int cachedSessionId = -1;
    public TextView shareButton;
    public ViewPager2 viewPager;
    public PoiPagerAdapter pagerAdapter;
    public TextView backButtonView;
    public View bannerView;
    public int pressedTextColor;
    public ThemeColors colorBlender;
    public int ultraLightGreyColor;
    /**
     * The red, green and blue channels of darkGreyColor_shadow, unpacked once so the shadow can be
     * rebuilt with any alpha.
     */
    public int shadowRed;
    public int shadowGreen;
    public int shadowBlue;
    /**
     * ColorStateList takes the first state set that matches. Pressed therefore wins over disabled,
     * and the empty set matches every other state. Each colours array built from this must hold
     * three entries in the same order: pressed, disabled, then default.
     */
    public int[][] stateColors = {{android.R.attr.state_pressed},{-android.R.attr.state_enabled},new int[0]};
    public AdManager poiStore;
    public PageChangeDispatcher pageChangeCallback = new PageChangeDispatcher(this, 0);
    public ObserverListener dataObserver = new ObserverListener(this, 0);
    public MediaCodecAdapter subscription;
    public View fakeEdgeView;

    @Override
    public final String getSubjectKey()
    {
        // The class name is fixed rather than taken from getClass(), so every subclass reads and
        // writes the same subject key.
        String key = BrowseResultPoiGeofenceActivity.class.getName();
        AppInfo info = AppInfo.getInstance(getApplicationContext());
        info.getClass();
        return "KY_CURRENT_SUBJECT_" + key + "_" + AppInfo.keySuffix;
    }

    @Override
    public String getPoiKey()
    {
        String key = BrowseResultPoiGeofenceActivity.class.getName();
        AppInfo info = AppInfo.getInstance(getApplicationContext());
        info.getClass();
        return "id_poi_key_of_br_" + key + "_" + AppInfo.keySuffix;
    }

    /**
     * Gets selection key.
     *
     * @return the selection key
     */
    public final String getSelectionKey() {
        // The value stored under this key becomes row.position of the single row seeded into the
        // pager in onCreateValidate.
        String key = BrowseResultPoiGeofenceActivity.class.getName();
        AppInfo info = AppInfo.getInstance(getApplicationContext());
        info.getClass();
        return "current_selection_" + key + "_" + AppInfo.keySuffix;
    }

    /**
     * Does nothing here, and BrowseResultPoiGeofenceActivity overrides it with its own navigation.
     */
    @Override
    public void backButton()
    {
    }

    @Override
    public void onClick(View v)
    {
        // A click that arrives after finishing has begun is ignored.
        if(isFinishing())
        {
            return;
        }
        switch(v.getId())
        {
            case R.id.shareBtn2:
                PoiRow item = null;
                // Both references become null in onDestroy. item then stays null and the click
                // opens nothing.
                if(pagerAdapter != null && viewPager != null)
                {
                    PoiPagerAdapter adapter = pagerAdapter;
                    ViewPager2 pager = viewPager;
                    item = (PoiRow)adapter.getItemAt(pager.getCurrentItem());
                }
                if(item == null)
                {
                    break;
                }
                // Accommodation rows, matched case-insensitively, get message share options by
                // local id. They skip the analytics call and the action dialog.
                if("accommodation".equalsIgnoreCase(item.type))
                {
                    ShareOptionsDialog.showMessageOptions(item.id, getSupportFragmentManager());
                    break;
                }
                int poiId = item.serverId;
                // Only server ids above 0 are tracked. For example, serverId 0 skips tracking, but
                // the action dialog still opens with selection mode 0.
                if(poiId > defaultValue)
                {
                    Analytics.trackShare(getApplicationContext(), poiId, "poi");
                }
                int selectionMode = 0;
                TripUtils.showPoiActionDialog(item.id, item.serverId, selectionMode, null, this);
                break;
        }
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState)
    {
        super.onCreateValidate(savedInstanceState);
        Analytics2.trackScreen(getApplicationContext(), "POI");
        setContentView(R.layout.guide_html_poi_pager_activity);
        Context context = getApplicationContext();
        colorBlender = new ThemeColors(context);
        bannerView = findViewById(R.id.bannerPoiViewFL);
        View.OnTouchListener touchListener1 = new TouchListener(0);
        bannerView.setOnTouchListener(touchListener1);
        int backgroundColor = Color.TRANSPARENT;
        bannerView.setBackgroundColor(backgroundColor);
        fakeEdgeView = findViewById(R.id.fakeEdgeView);
        int color = ContextCompat.getColor(context, R.color.darkGreyColor_shadow);
        // Shifts and masks take the colour apart. For example, 0x80404040 gives 0x40 for red,
        // green and blue, and its alpha byte is dropped so a new one can be set below.
        shadowRed = (color >> 16) & 0xFF;
        shadowGreen = (color >> 8) & 0xFF;
        shadowBlue = color & 0xFF;
        pressedTextColor = ContextCompat.getColor(context, R.color.bottomBarTextIconColor_pressed);
        ultraLightGreyColor = ContextCompat.getColor(context, R.color.ultraLightGreyColor);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new PoiPagerAdapter(101000, false, getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
        shareButton = findViewById(R.id.shareBtn2);
        shareButton.setOnClickListener(this);
        backButtonView = findViewById(R.id.backBtn);
        backButtonView.setOnClickListener(new ClickDispatcher(this, 15));
        float shadowAlpha = 0.5f;
        // 255 * 0.5 is 127.5, and the int cast truncates it to 127, so both buttons start with a
        // roughly half-opaque shadow.
        int alpha = Color.argb(Math.abs((int)(255 * shadowAlpha)), shadowRed, shadowGreen, shadowBlue);
        shareButton.setBackgroundColor(alpha);
        backButtonView.setBackgroundColor(alpha);
        int[][] states = stateColors;
        int alphaColor = 3;
        int[] colors = new int[alphaColor];
        colors[0] = pressedTextColor;
        colors[1] = ultraLightGreyColor;
        // The default text colour starts at fade progress 0, matching the banner background, which
        // was set transparent above.
        int fadedColor = colorBlender.fadeColor(0.0f, true);
        int i = 2;
        colors[i] = fadedColor;
        ColorStateList colorStateList = new ColorStateList(states, colors);
        shareButton.setTextColor(colorStateList);
        backButtonView.setTextColor(colorStateList);
        BasePlayer playerServiceRef = UserPreferences.getInstance(getApplicationContext());
        // A value already held in the field is kept, so the preference is read only when the field
        // is still -1.
        if(cachedSessionId == -1)
        {
            cachedSessionId = playerServiceRef.getIntPref(0, getSubjectKey());
        }
        // No stored subject: clear the browse state and return to the guide
        if(cachedSessionId == -1)
        {
            String subjectKey = getSubjectKey();
            String name = BrowseResultPoiGeofenceActivity.class.getName();
            AppInfo info = AppInfo.getInstance(getApplicationContext());
            info.getClass();
            String entryPrefKey = "is_search_open_" + name + "_" + AppInfo.keySuffix;
            String key = BrowseResultPoiGeofenceActivity.class.getName();
            AppInfo info1 = AppInfo.getInstance(getApplicationContext());
            info1.getClass();
            String prefKey = "mess_" + key + "_" + AppInfo.keySuffix;
            String subjectKey3 = getSubjectKey();
            String poiKey = getPoiKey();
            String selectionKey = getSelectionKey();
            // Each of these keys is removed, which clears the browse screen's stored subject,
            // search flag, message, POI and selection.
            String[] prefKeys = new String[]{subjectKey, entryPrefKey, prefKey, subjectKey3, poiKey, selectionKey};
            playerServiceRef.removeKeys(prefKeys);
            GuideActivity.launchGuide(this);
        }
        // The binding is undone in onDestroy through unbindLifecycle.
        subscription = MediaCodecAdapter.bindLifecycle(new ObserverListener(this, 1), this);
        List<PoiRow> rows = new ArrayList<>();
        int id = UserPreferences.getInstance(getApplicationContext()).getIntPref(0, getPoiKey());
        // The pager gets exactly one row, carrying the stored POI id with -1 in the next two
        // fields. Its position comes from the selection key just below.
        PoiRow row = new PoiRow(id, -1, -1, null, true);
        BasePlayer planner = UserPreferences.getInstance(getApplicationContext());
        String prefKey2 = getSelectionKey();
        int prefValue = planner.getIntPref(0, prefKey2);
        row.position = prefValue;
        rows.add(row);
        TaskDispatcher taskDispatcher = new TaskDispatcher(this, 21);
        pagerAdapter.submitList(rows, taskDispatcher);
    }

    public abstract MatrixCursor createCursor();

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // With the adapter nulled, isCurrentItem and onIdSelected return early from late
        // callbacks.
        pagerAdapter = null;
        if(viewPager != null)
        {
            PageChangeDispatcher container = pageChangeCallback;
            // The callback is unregistered and the adapter detached before the field is cleared,
            // which drops the pager's references to both.
            viewPager.unregisterOnPageChangeCallback(container);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        pageChangeCallback = null;
        shareButton = null;
        backButtonView = null;
        bannerView = null;
        stateColors = null;
        fakeEdgeView = null;
        ObserverListener bookmarkManager = dataObserver;
        ApiResult.removeObserver(poiStore, bookmarkManager);
        poiStore = null;
        dataObserver = null;
        MediaCodecAdapter service = subscription;
        MediaCodecAdapter.unbindLifecycle(service);
        subscription = null;
    }

    @Override
    public final void onMotionStarted(int startId, MotionLayout motionLayout)
    {
        // Each MotionLayout must carry an Integer tag under view_position_key. It is compared with
        // the current page's item id, so motion on other pages leaves the header alone.
        Object viewPosTag = motionLayout.getTag(R.string.view_position_key);
        int position = (Integer)viewPosTag;
        if(!isCurrentItem(position))
        {
            return;
        }
        float alpha = motionLayout.getProgress();
        updateHeaderAlpha(alpha);
    }

    @Override
    public final void onMotionProgress(MotionLayout motionLayout, float progress)
    {
        Object viewPosTag = motionLayout.getTag(R.string.view_position_key);
        int position = (Integer)viewPosTag;
        if(!isCurrentItem(position))
        {
            return;
        }
        // Progress callbacks use the reported value directly. Start and completion read
        // getProgress from the layout instead.
        float alpha = progress;
        updateHeaderAlpha(alpha);
    }

    @Override
    public final void onMotionCompleted(MotionLayout motionLayout)
    {
        Object viewPosTag = motionLayout.getTag(R.string.view_position_key);
        int position = (Integer)viewPosTag;
        if(!isCurrentItem(position))
        {
            return;
        }
        float p = motionLayout.getProgress();
        float alpha = p;
        updateHeaderAlpha(alpha);
    }

    /**
     * A cancelled transition leaves the header at whatever alpha it last received.
     */
    @Override
    public final void onMotionCancelled(MotionLayout motionLayout)
    {
    }

    public final boolean isCurrentItem(int viewPos)
    {
        // The check compares the adapter's item id at the current index, not the index itself. It
        // returns false once onDestroy has cleared the pager or the adapter, so late motion
        // callbacks never reach views that are now null.
        if(viewPager != null && pagerAdapter != null && (pagerAdapter.getItemId(viewPager.getCurrentItem()) == viewPos))
        {
            return true;
        }
        return false;
    }

    /**
     * alpha is taken as motion progress from 0 to 1. The banner background alpha is alpha * 255
     * truncated, so 0.4 gives 102.
     */
    public final void updateHeaderAlpha(float alpha)
    {
        fakeEdgeView.setAlpha(alpha);
        ThemeColors colorBlender = this.colorBlender;
        View view = bannerView;
        float alphaFactor = 255;
        int alphaAsArgb = Color.argb((int)(alpha * alphaFactor), colorBlender.topBarBkgRed, colorBlender.topBarBkgGreen, colorBlender.topBarBkgBlue);
        view.setBackgroundColor(alphaAsArgb);

        boolean invertColor = true;
        int fadedColor = colorBlender.fadeColor(alpha, invertColor);
        int[][] stateColors1 = stateColors;
        int[] colors_ = new int[]{pressedTextColor, ultraLightGreyColor, fadedColor};
        ColorStateList colorStateList = new ColorStateList(stateColors1, colors_);
        shareButton.setTextColor(colorStateList);
        backButtonView.setTextColor(colorStateList);
        float alphaLevel = 0.3f;
        // The button shadow fades out as the header fades in: alpha 0 gives 0.3 * 255 = 76.5,
        // which becomes 76; alpha 0.5 gives 38; alpha 1 gives 0. The max keeps the value from
        // going below 0 when alpha exceeds 1.
        float alphaLevel_ = Math.max(0.0f, alphaLevel - alpha * alphaLevel);
        int alpha_ = (int)(alphaLevel_ * alphaFactor);
        int shadowColor = Color.argb(alpha_, shadowRed, shadowGreen, shadowBlue);
        shareButton.setBackgroundColor(shadowColor);
        backButtonView.setBackgroundColor(shadowColor);
    }

    @Override
    public final void onIdSelected(int commandId)
    {
        PoiPagerAdapter adapter = pagerAdapter;
        ViewPager2 pager = viewPager;
        PoiRow item = null;
        // A null adapter means onDestroy has run, so a late selection is ignored.
        if(adapter == null)
        {
            return;
        }
        if(pager != null)
        {
            ViewPager2 pager2 = viewPager;
            item = (PoiRow)adapter.getItemAt(pager2.getCurrentItem());
        }
        if(item == null)
        {
            return;
        }
        int poiId = item.serverId;
        // commandId is passed through as the dialog's mode, where a share click passes a fixed 0.
        TripUtils.showPoiActionDialog(item.id, poiId, commandId, null, this);
    }
}
