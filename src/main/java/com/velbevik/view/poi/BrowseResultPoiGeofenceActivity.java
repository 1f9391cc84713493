/*
 * Concrete POI browse screen. When started with KEY_MODE 399, it copies the intent's POI id, trip
 * subject id and subject type into preferences. createCursor reads those values back and asks
 * TripHelper for a place cursor, sorted up, from the app database. Back opens the splash screen as
 * a launcher entry.
 */
package com.velbevik.view.poi;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;

import app.account.UserPreferences;
import app.shape.AppInfo;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.nav.NavigationHelper;

import com.bumptech.glide.TripHelper;
import com.velbevik.view.GuideContainerSplashScreenActivity;

@Deprecated
public class BrowseResultPoiGeofenceActivity extends BaseBrowsePoiActivity
{
	@Override
	public final String getPoiKey()
	{
		String key = BrowseResultPoiGeofenceActivity.class.getName();
		AppInfo.getInstance(getApplicationContext());
		return "id_poi_key_of_br_" + key + "_" + AppInfo.keySuffix;
	}

	@Override
	public final void backButton()
	{
		if(GuideDataUtils.isActivityFinished(this))
		{
			return;
		}
		Intent intent = new Intent(this, GuideContainerSplashScreenActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// CLEAR_TOP closes any activities above an existing splash-screen instance in the task
		// instead of stacking a new copy over them.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		intent.setFlags(flags);
		NavigationHelper.launchActivity(this, intent, true);
	}

	@Override
	public final MatrixCursor createCursor()
	{
		BasePlayer playerServiceRef = UserPreferences.getInstance(getApplicationContext());
		int poiId = playerServiceRef.getIntPref(0, getPoiKey());
		int subjectId = playerServiceRef.getIntPref(0, getSubjectKey());
		// The subject type is read from a fixed key with no class name or suffix, and is empty
		// when nothing was stored.
		String tripSubjectZType = playerServiceRef.getStringPrefPlain("ZSUBJECT_ZTYPE", "");
		boolean isSortUp = true;
		DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(getApplicationContext());
		return TripHelper.placeCursor(poiId, subjectId, tripSubjectZType, isSortUp, databaseHelper);
	}

	@Override
	public final void onCreateValidate(Bundle savedInstanceState)
	{
		super.onCreateValidate(savedInstanceState);
		Intent intent = getIntent();
		// These writes come after super.onCreateValidate, which has already read the subject, POI
		// and selection keys. Later reads, such as createCursor and the next creation, see the new
		// values.
		int mode = intent.getIntExtra("KEY_MODE", -1);
		if(mode == 399)
		{
			BasePlayer playerPrefsRef = UserPreferences.getInstance(getApplicationContext());
			String poiKey = getPoiKey();
			// A missing extra stores -1. For the subject key, -1 makes the next creation's base
			// setup clear the browse state and return to the guide.
			int poiId = intent.getIntExtra("_id", -1);
			playerPrefsRef.putIntPref(poiId, poiKey);
			String subjectKey = getSubjectKey();
			int tripSubjectId = intent.getIntExtra("ZSUBJECT_ZIDMTRIP", -1);
			playerPrefsRef.putIntPref(tripSubjectId, subjectKey);
			String tripSubjectZType = intent.getStringExtra("ZSUBJECT_ZTYPE");
			playerPrefsRef.putStringSecure("ZSUBJECT_ZTYPE", tripSubjectZType);
		}
	}
}
