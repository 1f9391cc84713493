package com.velbevik.ar;

import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.account.UserPreferences;
import app.ar.ui.ArOverlayViews;
import app.ar.ui.ArSettingsDialog;
import app.ar.ui.PanelToggleListener;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.flight.FlightDetailsFragment;
import app.geo.GeoPoint;
import app.poi.PoiUrlEntry;
import app.poi2.GuideItem2;
import app.poi2.Poi;
import app.target.ArItem;
import app.ui.util.ArInsetsListener;
import app.ui.util.ClickDispatcher;
import app.ui.util.ItemRegistry;
import app.util.AppUtils;
import app.util.BoundsFactory;

import com.ceag.app.R;

import java.util.ArrayList;

/**
 * The augmented-reality screen: over the camera's picture, the places of the chosen subject
 * (com.velbevik.pref.key.ar.subject, else the first one) that lie within maxDistance metres
 * (com.velbevik.pref.key.ar.distance) stand where they are. A tap on a place opens its panel
 * (overlayViews, whose mode is the place's id), from where its guide opens; a tap elsewhere closes it.
 */
public class AugmentedRealityActivity extends BaseAugmentedActivity {
    /** The code of the screen's location request, whose fixes BaseAugmentedActivity takes. */
    public static final int REQUEST_CODE = 722;
    /** overlayViews' mode while no place is shown. */
    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_DISTANCE = 1000;

    public ArOverlayViews overlayViews;
    public int maxDistance;
    public boolean useImperialUnits;
    /** The settings' distance label, when they are open. */
    public FlightDetailsFragment distanceInfo;
    /** The left inset of the display cutout. */
    public int windowInset;

    @Override
    public void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        arLayout.owner = this;
        maxDistance = UserPreferences.getInstance(this).getIntPref(DEFAULT_DISTANCE, "com.velbevik.pref.key.ar.distance");
        useImperialUnits = !UserPreferences.isMetricDistance(this);
        ArOverlayViews views = new ArOverlayViews();
        views.panelView = findViewById(R.id.arPanelLL);
        views.bottomPanel = (LinearLayout) findViewById(R.id.arBottomLL);
        views.infoText = findViewById(R.id.arTitleTV);
        views.distanceText = findViewById(R.id.arDistanceTV);
        views.hintText = findViewById(R.id.arHintTV);
        views.mode = DEFAULT_MODE;
        overlayViews = views;
        views.panelView.setOnClickListener(new PanelToggleListener(views, 0));
        findViewById(R.id.arGuideTV).setOnClickListener(new ClickDispatcher(this, 0));
        findViewById(R.id.exitARTV).setOnClickListener(v -> backButton());
        findViewById(R.id.settingsARTV).setOnClickListener(v -> ArSettingsDialog.show(this));
        ViewCompat.setOnApplyWindowInsetsListener(arLayout, new ArInsetsListener(this));
    }

    /** The compass filters its readings itself; a change of their accuracy asks for nothing. */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void updateLocation(Location location) {
        boolean first = lastLocation == null;
        super.updateLocation(location);
        // The places are loaded around the first position; later ones only move them.
        if (first && lastLocation != null) {
            refresh();
        }
    }

    /** Loads the places of the chosen subject within maxDistance around the last position. */
    public void refresh() {
        Location location = lastLocation;
        if (location == null || isFinishing()) {
            return;
        }
        DatabaseHelper2 db = DatabaseHelper2.getInstance(this);
        float density = getResources().getDisplayMetrics().density;
        ArrayList<ArItem> items = new ArrayList<>();
        try (Cursor cursor = Poi.queryNearbyPois(chosenSubject(db), new GeoPoint(location), maxDistance / 1000.0, db)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = AppUtils.nullToDefault(CursorReader.getString("ZA_ZNAME", cursor), "");
                int color = AppUtils.parseColorOrDefault(Color.DKGRAY, CursorReader.getString("ZA_MAINCOLOR", cursor));
                ArItem item = new ArItem(CursorReader.getInt("_id", cursor), name, CursorReader.getString("ZSYMBOL", cursor), color,
                        CursorReader.getDouble("ZA_ZLATITUDE", cursor), CursorReader.getDouble("ZA_ZLONGITUDE", cursor),
                        new PoiUrlEntry(Math.max(48f * density, name.length() * 4f * density), 18f * density));
                item.setLocation(location);
                // The box query reaches into the corners; only places within the distance stay.
                if (item.distance <= maxDistance) {
                    items.add(item);
                }
            }
        }
        synchronized (ItemRegistry.itemsLock) {
            ItemRegistry.items.clear();
            ItemRegistry.items.addAll(items);
        }
        refreshOverlay();
    }

    /** Draws the overlay again and lays its views out for the current insets. */
    public void refreshOverlay() {
        if (arLayout != null) {
            ViewCompat.requestApplyInsets(arLayout);
            arLayout.invalidate();
        }
    }

    /** The subject the user chose for this screen, else the first one the filter lists. */
    private int chosenSubject(DatabaseHelper2 db) {
        int chosen = UserPreferences.getInstance(this).getIntPref(-1, "com.velbevik.pref.key.ar.subject");
        if (chosen != -1) {
            return chosen;
        }
        try (Cursor cursor = GuideItem2.querySubjectsForFilter(1, db)) {
            while (cursor != null && cursor.moveToNext()) {
                if (!"free_text".equalsIgnoreCase(CursorReader.getString("ZSUBJECT_ZTYPE", cursor))) {
                    return CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                }
            }
        }
        return -1;
    }

    @Override
    public void onTargetTapped(ArItem item) {
        ArOverlayViews views = overlayViews;
        views.mode = item.id;
        ItemRegistry.selectedIndex = item.id;
        views.infoText.setText(item.name);
        views.distanceText.setText(BoundsFactory.formatDistance(item.distance, !useImperialUnits, this));
        views.hintText.setText("");
        views.panelView.setVisibility(View.VISIBLE);
        views.bottomPanel.setVisibility(View.VISIBLE);
        arLayout.invalidate();
    }

    @Override
    public void onNoTargetTouched() {
        ArOverlayViews views = overlayViews;
        views.mode = DEFAULT_MODE;
        views.panelView.setVisibility(View.GONE);
        ItemRegistry.selectedIndex = -1;
        views.bottomPanel.setVisibility(View.GONE);
        arLayout.invalidate();
    }
}
