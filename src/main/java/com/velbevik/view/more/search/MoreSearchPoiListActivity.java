/*
 * Runs a POI search screen whose state lives in user preferences, under keys built from the
 * runtime class name and AppInfo.keySuffix. On creation it resets that saved state and observes
 * the map view model's live data with a SwitchObserver. On back it resets the state again and
 * launches the guide. As a PlaceInfo it supplies only a city name, read from the stored message,
 * and leaves the region, country and street empty. A subject selection opens either a dialog for
 * the chosen id or an add-POI dialog.
 */
package com.velbevik.view.more.search;

import android.content.Context;
import android.os.Bundle;

import app.account.UserPreferences;
import app.shape.AppInfo;
import app.guide.util.GuideDataUtils;
import app.journal.SwitchObserver;
import map.GuideMapViewModel;
import map.MapLiveData;
import app.media.BasePlayer;
import search.PlaceInfo;
import app.poi.AddPoiDialog;
import app.subject.NortaRiaDialog;
import app.subject.SubjectSelectListener;
import app.nortaria.SubjectSelectionListener;
import app.observer.ObserverRegistry2;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.LocationListener;

public class MoreSearchPoiListActivity extends BaseActivity implements LocationListener, PlaceInfo, SubjectSelectionListener, SubjectSelectListener
{
    public static final int requestCode = 0;

    @Override
    public final void backButton()
    {
        // setMessage is false, so this call takes the reset branch: the street entry and map mode
        // become -1, and the search flag and message are removed.
        saveSearchState(-1, "", false, false);
        GuideActivity.launchGuide(this);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState)
    {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.more_search_poi_list_activity);
        // Creation also passes setMessage false, so any earlier search state is reset before the
        // screen is used, and isSearchOpen true has no effect.
        saveSearchState(-1, "", false, true);
        SwitchObserver callback = new SwitchObserver(this, 12);
        GuideMapViewModel viewModel = (GuideMapViewModel)GuideDataUtils.getViewModelForActivity(GuideMapViewModel.class,
                this);
        MapLiveData liveData = (MapLiveData)viewModel.liveData;
        ObserverRegistry2.requireLiveData(liveData);
        // The observer is tied to this activity's lifecycle, so no manual removal is needed when
        // it is destroyed.
        liveData.observe(this, callback);
    }

    @Override
    public final String getSubjectKey()
    {
        // getClass() yields the runtime class, so the key is "KY_CURRENT_SUBJECT_" plus this
        // class's full name, "_" and the suffix. AppInfo.getInstance is called before the static
        // keySuffix is read, and its result is dropped.
        String key = getClass().getName();
        AppInfo.getInstance(getApplicationContext());
        return "KY_CURRENT_SUBJECT_" + key + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getPoiKey()
    {
        String key = getClass().getName();
        AppInfo.getInstance(getApplicationContext());
        return "id_poi_key_of_br_" + key + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getCityName()
    {
        // Returns the message saved by saveSearchState under the message key, or the empty default
        // when none is stored or it was removed.
        return UserPreferences.getInstance(getApplicationContext()).getStringPrefPlain(getMessageKey(), "");
    }

    @Override
    public final String getRegionName()
    {
        return "";
    }

    @Override
    public final String getCountryName()
    {
        return "";
    }

    @Override
    public final String getStreetName()
    {
        return "";
    }

    public final String getMessageKey()
    {
        String key = getClass().getName();
        AppInfo info = AppInfo.getInstance(getApplicationContext());
        info.getClass();
        return "mess_" + key + "_" + AppInfo.keySuffix;
    }

    /**
     * With setMessage true it stores isSearchOpen under KY_IS_POI_SEARCH, the entry under
     * "street_user_entry" plus the suffix (a key with no class name in it), and the message under
     * getMessageKey. With setMessage false, streetEntryToMatch, message and isSearchOpen are not
     * read.
     */
    public final void saveSearchState(int streetEntryToMatch, String message, boolean setMessage, boolean isSearchOpen)
    {
        Context context = getApplicationContext();
        BasePlayer playerServiceRef = UserPreferences
                .getInstance(context);
        if(setMessage)
        {
            playerServiceRef.putBooleanPref("KY_IS_POI_SEARCH", isSearchOpen);
            BasePlayer prefs = UserPreferences
                    .getInstance(context);
            AppInfo info = AppInfo.getInstance(context);
            info.getClass();
            String entryPrefKey = "street_user_entry" + AppInfo.keySuffix;
            prefs.putIntPref(streetEntryToMatch, entryPrefKey);
            playerServiceRef.putStringSecure(getMessageKey(), message);
        }
        else
        {
            BasePlayer prefs = UserPreferences
                    .getInstance(context);
            AppInfo info = AppInfo.getInstance(context);
            info.getClass();
            String entryPrefKey = "street_user_entry" + AppInfo.keySuffix;
            prefs.putIntPref(-1, entryPrefKey);
            UserPreferences.setMapMode(-1, context);
            playerServiceRef.removeKeys("KY_IS_POI_SEARCH", getMessageKey());
        }
    }

    @Override
    public final void onSubjectSelected(int id)
    {
        NortaRiaDialog.show(id, getSupportFragmentManager());
    }

    @Override
    public final void onSubjectSelected(int i, int i1, boolean b)
    {
        // Passes i and i1 through with -1 and false fixed for the other arguments.
        AddPoiDialog.showAddPoi(-1, i, i1, false, -1, getSupportFragmentManager());
    }
}
