/*
 * Map screen for locating a place. initViews attaches an online or offline map fragment, reusing
 * one already tagged "CURRENT_FRAGMENT_MAP". initData reads the mode, search message and centre
 * coordinates from the intent extras, and takes the Poi held by the ExpenseCallbackHandler
 * singleton. It labels and wires the route button, then shows a progress bar and posts a
 * BackgroundTask to the main thread. The PlaceInfo getters answer from that Poi, returning empty
 * strings while it is null, and back navigation finishes with result 0.
 */
package com.velbevik.view.map.locate;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import com.velbevik.async.BackgroundTask;
import app.media.ExecutorHub;
import cityarea.CityAreaBaseFragment;
import offlinemap.OfflineMapFragment;
import onlinemap.OnlineMapFragment;
import app.mode.PlaceAction;
import app.poi2.Poi;
import app.expense2.ExpenseCallbackHandler;
import app.ui.map.ClickHandler;
import app.util.AppSettings;
import com.ceag.app.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.map.BaseMapViewActivity;
import search.PlaceInfo;

public class LocateMapActivity extends BaseMapViewActivity implements PlaceInfo
{
    /**
     * Filled in initData from ExpenseCallbackHandler.instance.target through a cast, so that
     * target must be a Poi or null.
     */
    public Poi cityArea;
    public TextView searchEditText;
    public String searchMessage;

    /**
     * Result code used by backButton; 0 equals Activity.RESULT_CANCELED.
     */
    public static final int UNSET = 0;
    /**
     * Both coordinates default to -500.0 when the extras lack them, a value outside any valid
     * latitude or longitude.
     */
    public double centerLatitude;
    public double centerLongitude;
    
    @Override
    public final String getSubjectKey() { return null; }

    @Override
    public final String getCityName()
    {
        // Read from the "user_message_key" preference, with an empty string when unset.
        return UserPreferences.getInstance(getApplicationContext()).getStringPrefPlain("user_message_key", "");
    }

    @Override
    public final String getPoiKey() { return null; }

    /**
     * These getters return the Poi fields exactly as they are named, and an empty string while
     * cityArea is null.
     */
    @Override
    public final String getRegionName() { return cityArea == null ? "" : cityArea.houseNumber; }

    @Override
    public final void backButton()
    {
        setResult(UNSET);
        finish();
    }

    @Override
    public final String getCountryName() { return cityArea == null ? "" : cityArea.municipality; }

    @Override
    public final String getStreetName() { return cityArea == null ? "" : cityArea.street; }

    @Override
    public final int getLayoutId() {return R.layout.locate_on_map_activity;}

    @Override
    public final void initViews()
    {
        // Reusing the tagged fragment after recreation avoids stacking a second map in the
        // container.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (currentFragment == null)
        {
            // The online map is used when the TK setting is on, and the offline map otherwise.
            if (AppSettings.isTkEnabled(getApplicationContext()))
                currentFragment = new OnlineMapFragment();
            else
                currentFragment = new OfflineMapFragment();
        }

        final Intent intent = this.getIntent();
        if (intent != null)
            currentFragment.setArguments(intent.getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // An already attached fragment is only shown; a new one is added under the tag so the
        // lookup above finds it next time.
        if (currentFragment.isAdded())
            transaction.show(currentFragment);
        else
            transaction.add(R.id.map_fragment_container, currentFragment, "CURRENT_FRAGMENT_MAP");
        transaction.commit();
        // Runs the commit now, so the map fragment is attached before initViews returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void initData()
    {
        // The intent must carry extras with "MODE_KEY" set to a PlaceAction name; a missing key
        // makes valueOf throw.
        PlaceAction channelValue = PlaceAction.valueOf(getIntent().getExtras().getString("MODE_KEY"));
        BaseInAppActivity.isPreview(getApplicationContext());

        findViewById(R.id.searchLL_ref).setVisibility(View.GONE);
        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.setHint(R.string.Search_streets_by_name);

        TextView routeButton = findViewById(R.id.routeBtn);
        // Both route modes label the button "Route" and every other mode labels it "Save"; the
        // click handler receives the mode either way.
        if (channelValue == PlaceAction.FOR_ROUTE_TRIP || channelValue == PlaceAction.FOR_ROUTE_POI_DETAIL)
            routeButton.setText(R.string.Route);
        else
            routeButton.setText(R.string.Save);

        routeButton.setOnClickListener(new ClickHandler(this, channelValue, 12));

        CityAreaBaseFragment fragment = (CityAreaBaseFragment)
                getSupportFragmentManager().findFragmentById(R.id.cityAreaFragment);

        final BaseBundle extras = getIntent().getExtras();
        if (extras != null)
        {
            searchMessage = extras.getString("MESSAGE_KEY_OF_SEARCH");

            // Creates the singleton on first use so the target read below cannot hit a null
            // instance.
            if (ExpenseCallbackHandler.instance == null)
                ExpenseCallbackHandler.instance = new ExpenseCallbackHandler();
            cityArea = (Poi) ExpenseCallbackHandler.instance.target;

            centerLatitude = extras.getDouble("center_latitude_key", -500.0);
            centerLongitude = extras.getDouble("center_longitude_key", -500.0);

            extras.getInt("CITY_ID", -1);
        }

        final ProgressBar pbar = findViewById(R.id.waitingCenterLocationPB);
        // The progress bar is passed into the posted task together with this activity.
        pbar.setVisibility(View.VISIBLE);

        ExecutorHub.postOnMainThread(new BackgroundTask(this, pbar, 15));
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // References are dropped on destroy so the views and the Poi are not held beyond the
        // activity.
        cityArea = null;
        searchMessage = null;
        searchEditText = null;
    }
}
