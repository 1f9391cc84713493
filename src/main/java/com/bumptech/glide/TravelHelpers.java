package com.bumptech.glide;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.poi2.Trip;
import app.shape.AppInfo;
import binding.RunningState;
import com.velbevik.view.browse.list.near_accommodation.DravoLiaNearAccommodationListActivity;

/**
 * The app's small helpers that stand beside Glide's classes: the travel tags and guide cities
 * read from the app database, the intents of the alarm receivers, row states, and the filter of
 * the compass sensors.
 */
public final class TravelHelpers {
    private static final String TAG = "TravelHelpers";

    /** The separator of the tag labels that TripUtils.fillTransportTags splits. */
    private static final String TAG_SEPARATOR = "---###---";

    private TravelHelpers() {
    }

    /**
     * The labels of a travel item's tags, joined with the separator that the tag rows split:
     * a tag given as an object keeps its name, a tag given by id takes its translation in the
     * user's language. Null without tags; the labels read so far once state stops running.
     */
    public static String joinTagLabels(JSONArray tags, RunningState state, DatabaseAccessor db) {
        if (tags == null || tags.length() == 0) {
            return null;
        }
        String language = UserPreferences.getLanguageCode(db.context);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tags.length() && state.isRunning(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            String label = tag != null ? tag.optString("name", null)
                    : tagName(tags.optString(i), language, db);
            if (label == null || label.trim().isEmpty()) {
                continue;
            }
            if (labels.length() > 0) {
                labels.append(TAG_SEPARATOR);
            }
            labels.append(label);
        }
        return labels.length() == 0 ? null : labels.toString();
    }

    private static String tagName(String tagId, String language, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTRANSLATION.ZNAME FROM ZTRANSLATION WHERE ZTRANSLATION.ZMODELTYPE='tag_travel' "
                + " AND ZTRANSLATION.ZMODELIDSHARE=? ORDER BY ZTRANSLATION.zlanguage=? DESC, ZTRANSLATION.zlanguage='en' DESC limit 1",
                new String[]{tagId, String.valueOf(language)})) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The SKUs of the cities of the guide, the routes its suggestions are sent for. */
    public static ArrayList<String> guideCitySkus(String guideSku, DatabaseAccessor db) {
        ArrayList<String> cities = new ArrayList<>();
        try (Cursor c = db.rawQuery2(" SELECT DISTINCT ZCITY.ZSKU FROM ZCITY join zguide ON zguide.zidmtrip=ZCITY.ZGUIDE "
                + " WHERE zguide.zsku=? AND ifnull(ZCITY.ZSKU,'') != ''", new String[]{guideSku})) {
            while (c != null && c.moveToNext()) {
                cities.add(c.getString(0));
            }
        }
        return cities;
    }

    /** The row's state: activated rows draw their activated look, children included. */
    public static void setRowActivated(View row, boolean activated) {
        row.setActivated(activated);
    }

    /** Shows text in the view, or hides the view without text, and enables it or not. */
    public static void showTextOrHide(TextView view, String text, boolean enabled) {
        if (text == null || text.trim().isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
        view.setEnabled(enabled);
    }

    /**
     * Low-pass filters a sensor reading: each value moves from the previous one towards the new
     * one by weight / range (2 of 4 moves half way). Without a previous reading the new one is
     * taken as it is.
     */
    public static float[] lowPassFilter(float weight, float range, float[] input, float[] previous) {
        if (previous == null) {
            return input.clone();
        }
        float alpha = weight / range;
        float[] output = new float[input.length];
        for (int i = 0; i < input.length; i++) {
            float last = i < previous.length ? previous[i] : input[i];
            output[i] = last + alpha * (input[i] - last);
        }
        return output;
    }

    /** The intent of an alarm receiver for the action, carrying the id as BCD_N_1. */
    public static Intent alarmIntent(int id, String action, Class<?> receiver, Context context) {
        Intent intent = new Intent(context, receiver);
        intent.setAction(action);
        intent.putExtra("BCD_N_1", id);
        return intent;
    }

    /** The SKU of the selected guide, the product the suggestions are about; "" without one. */
    public static String selectedGuideSku(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT zguide.zsku FROM zguide WHERE zguide.zisselected=1 limit 1", null)) {
            String sku = c != null && c.moveToFirst() ? c.getString(0) : null;
            return sku == null ? "" : sku;
        }
    }

    /** The name of the city of the POI, in the first column. */
    public static Cursor queryPoiCity(int poiId, DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZCITY.ZNAME FROM ZPOI join ZCITY ON ZCITY.ZIDMTRIP=ZPOI.ZCITY WHERE ZPOI.Z_PK=? limit 1",
                new String[]{String.valueOf(poiId)});
    }

    /** Reports that a view has no setter for an attribute that a layout sets on it. */
    public static void logMissingSetter(View view) {
        Log.e(TAG, "Custom attribute setter not found on " + view.getClass().getName());
    }

    /**
     * The places around the traveller's stay (the near-my-stay list): those of the subject that the
     * list stored, in the chosen order (by distance from today's accommodation when so sorted; by
     * their open days within the period when sorted by dates), matching the search text.
     */
    public static Cursor queryNearStayPlaces(String sortMode, OffsetDateTime start, OffsetDateTime end, String searchText,
                           boolean showPicture, DatabaseHelper2 db) {
        Location stay = null;
        try (Cursor c = Trip.queryAccommodationPois(db);
             Cursor poi = c != null && c.moveToFirst()
                     ? db.rawQuery("SELECT ZLATITUDE, ZLONGITUDE FROM ZPOI WHERE Z_PK = ?", new String[]{c.getString(0)}) : null) {
            if (poi != null && poi.moveToFirst()) {
                stay = new Location("stay");
                stay.setLatitude(poi.getDouble(0));
                stay.setLongitude(poi.getDouble(1));
            }
        }
        AppInfo.getInstance(db.context);
        int subjectId = UserPreferences.getInstance(db.context).getIntPref(-1,
                "KY_CURRENT_SUBJECT_" + DravoLiaNearAccommodationListActivity.class.getName() + "_" + AppInfo.keySuffix);
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, true, sortMode, start, end, searchText,
                showPicture, stay, db);
    }
}
