/*
 * Shows safety scores around a chosen place on a Google map, with a balloon for the tapped score.
 * setupContent reads the preselected score row and the place from the arguments. loadData turns
 * each score row into a marker and caches its balloon data in markerCache under the id that starts
 * the marker's snippet. onDataLoaded adds the markers, frames the camera on the first load and
 * then opens the preselected score. Marker taps, poi clicks and showBalloon all fill the balloon
 * and then pad the map around it through updateCompositeScorePadding.
 */
package app.lanrerio.map;

import android.content.Context;
import android.view.View;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.FirstLayoutListener;

import app.poi2.ListItem;
import app.poi2.PlaceItem;
import app.dialogs.PreviewPopupDialog;
import app.listeners.PoiDialog;
import app.poi2.Poi;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map.marker.MapMarkers;
import app.map.marker.MarkerMapFragment;
import app.map4.BaseMapFragment;
import app.support2.TripQueries;
import app.tasks.ClickDispatcher;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.FontUtils;
import app.util2.AppHelper;
import app.map.cluster.MarkerItem;
import app.cursor.CursorReader;
import app.bounds.BoundsFilter;

import com.ceag.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.zentatec.ngx.SKCoordinate;

import java.util.ArrayList;

public class LanreRioGoogleFragment
        extends
        BaseMapFragment<MarkerBundle> {

    /**
     * Cleared by the first onDataLoaded, so camera framing and opening the preselected score
     * happen only once.
     */
    public boolean firstLoad = true;
    /** The score balloon shown over the map; null before the views are bound and after onDestroy. */
    public View balloonView;
    /**
     * The place the map is framed on; null without arguments or after onDestroy, and then the
     * camera falls back to the map's stored bounds.
     */
    public Poi poi;
    public SKCoordinate safetyCoordinate;
    /**
     * ROW_ID of the score to preselect; -10 when the argument is missing, and set to -1 once the
     * preselected marker has been opened.
     */
    public int safetyScoreRowId;

    /*------------------------------------------------------------
     * Zoom Helper
     *------------------------------------------------------------*/
    public final void zoomToPoiAndSafety() {
        // Frames the place and the safety coordinate together, with map padding that keeps them
        // clear of the top and right of the screen; callers check that poi and safetyCoordinate
        // are non-null first. Example on a 1080x1920 screen at density 2: padding is 80 px, extra
        // is max(192, 80) = 192, top is 272 and the right padding is max(540, 80) = 540.
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int padding = (int) AppUtils.dpToPx(40, displayMetrics);
        DeviceInfo device = DeviceInfo.getInstance(getContext());
        int extra = (int) Math.max(device.screenHeight * 0.10, padding);
        int top = padding + extra;
        int rightPadding = (int) Math.max(device.screenWidth * 0.5, padding);
        // The map padding is set before moveCamera so the bounds are fitted into the padded area,
        // and the 80 px bounds padding is applied within it.
        LatLngBounds bounds = LatLngBounds.builder()
                .include(poi.getCityTag())
                .include(new LatLng(safetyCoordinate.b,safetyCoordinate.a))
                       .build();
        ((GoogleMtripMap) mapView).googleMap.setPadding(0, top, rightPadding, 0);
        ((GoogleMtripMap) mapView)
                .googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                                bounds, padding));
    }

    @Override
    public final void applyMapStyle(int type) {
        // With both points known, a style change reframes them and super.applyMapStyle is skipped.
        if (poi != null
                && safetyCoordinate != null) {
            zoomToPoiAndSafety();
        } else
            super.applyMapStyle(type);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google_travel_safety_poi;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Safety-POI-G";
    }

    @Override
    public final void setupContent() {
        // Both lookups run with -10 when an argument is missing; a missing bundle leaves poi and
        // safetyCoordinate null, so the first load uses the map's stored bounds.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            safetyScoreRowId = arguments.getInt("ID_SAFETY_SCORE", -10);
            safetyCoordinate = TripQueries.findSafetyCoordinate(safetyScoreRowId, getPreferences());
            poi = Poi.loadPoi(arguments.getInt("ID_POI_KEY", -10), getPreferences());
        }
    }

    @Override
    public final MarkerBundle loadData() {
        // Returns null when the fragment is gone; onDataLoaded ignores a null bundle.
        if (GuideDataUtils.isFragmentGone(this))
            return null;
        // The cache is rebuilt on every load, so ids from earlier loads are no longer found by
        // marker taps.
        markerCache.clear();
        ArrayList points = new ArrayList();
        Context context = getContext();
        DatabaseHelper2 database = getPreferences();
        Typeface fontTF = Typeface.DEFAULT;
        MarkerOptions planned = null;
        // Rows with invalid coordinates are skipped; an exception during the query or the row
        // reads ends the loop and keeps the markers built so far.
        try (Cursor c = TripQueries.querySafetyScoresInBounds(poi, database)) {
            if (c != null) {
                // moveToPosition(-1) rewinds the cursor so the first moveToNext lands on the first
                // row.
                for (c.moveToPosition(-1); c.moveToNext(); ) {
                    double latitude = CursorReader.getDouble("ZSS_ZLATITUDE", c);
                    double longitude = CursorReader.getDouble("ZSS_ZLONGITUDE", c);
                    if (!TravelHelper.isValidLatLng(latitude, longitude))
                        continue;
                    int score = CursorReader.getInt("ZSS_ZSCORE", c);
                    // The snippet joins id, formatted score and colour with commas; onMarkerClick,
                    // handlePoiClick and PoiInfoWindowAdapter split it and use the first field as
                    // the markerCache key. Example: _id 17 gives "17,<score text>,<colour>".
                    String scoreId = CursorReader.getString("_id", c);
                    CursorReader.getString("ZSS_ZDISTRICT", c);
                    int rowId = CursorReader.getInt("ROW_ID", c);
                    // The preselected score gets the big marker and is added later on its own
                    MarkerOptions option =
                            new MarkerOptions()
                                    .position(new LatLng(latitude, longitude))
                                    .icon(safetyScoreRowId == rowId
                                            ? BitmapDescriptorFactory.fromBitmap(
                                                    MarkerMapFragment.toBitmap(AppHelper.createBigMarkerWithFont(
                                                            AppHelper.scoreToColor(score),
                                                            AppUtils.formatArabicNumber(score, context),
                                                            fontTF,
                                                            context)))
                                            : BitmapDescriptorFactory.fromBitmap(
                                                    MarkerMapFragment.toBitmap(AppHelper.createMarker(
                                                            AppHelper.scoreToColor(score),
                                                            AppUtils.formatArabicNumber(score, context),
                                                            fontTF,
                                                            context))))
                                    .snippet(scoreId + "," + AppUtils.formatArabicNumber(score, context) + ","
                                            + AppHelper.scoreToColor(score))
                                    .anchor(0.5f, 0.5f);
                    // Keeping the preselected option out of points lets onDataLoaded add it on its
                    // own and pass the created Marker to onMarkerClick; if several rows share that
                    // row id, the last one wins.
                    if (rowId == safetyScoreRowId)
                        planned = option;
                    else
                        points.add(option);
                    // Balloon data is cached for every row, the preselected one included, under
                    // the same id that starts its snippet.
                    markerCache.put(scoreId, readSafetyMarkerData(c, latitude, longitude, context));
                }
            }
        } catch (Exception ignored) {
        }
        // The place's own marker uses its subject icon; handlePoiClick and the info window adapter
        // skip it by comparing its rowId with the snippet's first field.
        Poi poi = this.poi;
        if (poi != null) {
            points.add(poi.toMarkerOptions(getMarkerIcon(poi.subjectId, poi.mainColor,
                    poi.symbol), false));
        }
        addPoiMarkers(points, true, database);
        return new MarkerBundle(points, planned);
    }

    @Override
    public final void onDataLoaded(Object data, boolean keepPosition) {
        // The bundle is null when loadData returned early; then nothing is added or framed.
        MarkerBundle bundle = (MarkerBundle) data;
        if (bundle != null) {
            if (!bundle.markers.isEmpty()) {
                for (Object marker : bundle.markers)
                    ((GoogleMtripMap) mapView).googleMap.addMarker((MarkerOptions) marker);
            }
            if (firstLoad) {
                // Cleared before framing, so even the early return below prevents framing again on
                // later loads.
                firstLoad = false;
                if (poi != null
                        && safetyCoordinate != null) {
                    zoomToPoiAndSafety();
                } else {
                    BoundsFilter bounds = ((GoogleMtripMap) mapView).mapDef;
                    // Without map bounds the method returns here, which also skips adding and
                    // opening the preselected marker.
                    if (bounds == null)
                        return;
                    MapMarkers.applyCameraUpdate(false, false, bounds.getGoogleBounds(), -1, (GoogleMtripMap) mapView);
                }
                // The preselected marker is added only here, on the first load; resetting
                // safetyScoreRowId afterwards makes later loads draw that row with the small
                // marker like the rest.
                MarkerOptions selectedOption = bundle.options;
                if (selectedOption != null) {
                    onMarkerClick(((GoogleMtripMap) mapView).googleMap.addMarker(selectedOption));
                    safetyScoreRowId = -1;
                }
            }
        }
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);
        this.balloonView = view.findViewById(R.id.balloonMainLayout);
    }

    @Override
    public final void onDestroy() {
        // Dropping balloonView makes later marker taps and showBalloon skip the balloon.
        super.onDestroy();
        poi = null;
        safetyCoordinate = null;
        balloonView = null;
    }

    @Override
    public final boolean onMarkerClick(Marker clicked) {
        // Returns true in every case; blank snippets and ids with no cache entry end here without
        // showing anything, otherwise the info window is opened explicitly.
        String markerId = clicked.getSnippet();
        if (AppUtils.isBlank(markerId))
            return true;
        String id = markerId.split(",")[0];
        PlaceItem marker = (PlaceItem) markerCache.get(id);
        if (marker == null)
            return true;
        clicked.showInfoWindow();
        if (balloonView != null) {
            // The score balloon is filled from the whole fragment view, then shown, and the map is
            // padded around it.
            AppHelper.bindScoreBalloon(marker, getView());
            AppUtils.showWithAnimation(balloonView);
            updateCompositeScorePadding();
        }
        return true;
    }

    /**
     * Requires a non-null balloonView; onMarkerClick, handlePoiClick and showBalloon each check it
     * before calling.
     */
    public final void updateCompositeScorePadding() {
        // Wait for the balloon to be measured before padding the map
        if (balloonView.getMeasuredHeight() == 0) {
            balloonView.getViewTreeObserver().addOnGlobalLayoutListener(new FirstLayoutListener(this, 3));
        } else {
            // Left padding is the right edge of the composite score view and bottom padding comes
            // from getBalloonBottomPadding, so camera moves keep content out of those strips.
            int right = getView().findViewById(R.id.compositeScoreLL).getRight();
            ((GoogleMtripMap) mapView).googleMap
                    .setPadding(right, 0, 0, getBalloonBottomPadding());
        }
    }

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        return new PoiInfoWindowAdapter(this);
    }

    @Override
    public final boolean handlePoiClick(MarkerItem selection) {
        // Fills the score balloon for the selected item unless it is the place's own marker;
        // returns true in every case, including a null selection, a blank snippet or an empty
        // cache.
        if (selection != null) {
            String markerId = selection.snippet;
            if (!AppUtils.isBlank(markerId) && balloonView != null && markerCache != null && !markerCache.isEmpty()) {
                String id = markerId.split(",")[0];
                Poi poi = this.poi;
                if (poi != null && poi.rowId == AppUtils.parseIntOrMinusOne(id))
                    return true;
                PlaceItem marker = (PlaceItem) markerCache.get(id);
                if (balloonView != null && marker != null) {
                    AppHelper.bindScoreBalloon(marker, getView());
                    AppUtils.showWithAnimation(balloonView);
                    updateCompositeScorePadding();
                }
            }
        }
        return true;
    }

    /** The place the balloon shows. */
    public PlaceItem balloonItem;

    /** A tap on the balloon opens its place's dialog (in the preview, the preview's popup). */
    public final void onActionClick() {
        // balloonItem is set only in showBalloon; the score balloons opened by onMarkerClick and
        // handlePoiClick leave it as it was.
        if (balloonItem != null && !PreviewPopupDialog.showPreviewIfNeeded(this)) {
            PoiDialog.showSubject(11000, balloonItem.id, -1, -1, false, -1, balloonItem.label2, getChildFragmentManager());
        }
    }

    @Override
    public final void showBalloon(ListItem selectedItem) {
        // Unlike the score taps, which use bindScoreBalloon, this binds a place balloon and
        // records the item so onActionClick can open its dialog.
        if (balloonView == null)
            return;
        PlaceItem PlaceItem = (PlaceItem) selectedItem;
        balloonItem = PlaceItem;
        AppHelper.bindBalloon(PlaceItem, FontUtils.getTypeface(getContext()), balloonView);
        balloonView.setOnClickListener(new ClickDispatcher(this, 12));
        AppUtils.showWithAnimation(balloonView);
        updateCompositeScorePadding();
    }

    @Override
    public final int getBalloonBottomPadding() {
        // Distance from the bottom of the watermark to the top of realTopLL, less 4 dp. Example at
        // density 2 with realTopLL top 1500 and watermark bottom 1200: 1500 - 1200 - 8 = 292 px;
        // the result is negative when the gap is under 4 dp.
        return getView().findViewById(R.id.realTopLL).getTop() - getView().findViewById(R.id.waterMarkTV).getBottom()
                - (int) AppUtils.dpToPx(4, getResources().getDisplayMetrics());
    }

    @Override
    public final Bitmap createMarkerBitmap(int markerType, int score, String fontName) {
        // Builds the big marker bitmap from the score and font name.
        return MarkerMapFragment.toBitmap(
                AppHelper.createBigMarkerWithFont(
                        score,
                        fontName, null, getContext()));
    }

    @Override
    public final boolean shouldLoadPois() {
        return false;
    }

    @Override
    public final boolean isNavigationFragment() {
        return true;
    }

    @Override
    public final boolean isTrackingMode() {
        return false;
    }

    /**
     * Builds the balloon data for one score row; each string column falls back to an empty string
     * when null, and ZSS_ZSCORE is read both as text for scoreText and as an int for kind.
     */
    public static PlaceItem readSafetyMarkerData(Cursor cursor, double lat, double lng, Context c) {
        PlaceItem h = new PlaceItem(lat, lng);
        h.scoreText = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZSCORE", cursor), "");
        h.kind = CursorReader.getInt("ZSS_ZSCORE", cursor);
        h.title = AppUtils.nullToDefault(CursorReader.getNullableString("ZBALOON_DATA", cursor), "");
        h.subtitle = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_COMPOSITE_TITLE", cursor), "");
        String province = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZPROVINCE", cursor), "");
        String city = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZCITY", cursor), "");
        String country = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZCOUNTRY", cursor), "");
        // Drop the province when it only repeats the city
        if (!AppUtils.isBlank(city) && city.equalsIgnoreCase(province))
            province = "";
        String district = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZDISTRICT", cursor), "");
        // An "Overall" row shows only province and country. Example: province "Ontario" and
        // country "Canada" give "Ontario, Canada"; with one present it stands alone, and with
        // neither, details is left unset.
        if ("Overall".equalsIgnoreCase(district)) {
            if (!AppUtils.isBlank(province) && !AppUtils.isBlank(country))
                h.details = province + ", " + country;
            else if (!AppUtils.isBlank(province))
                h.details = province;
            else if (!AppUtils.isBlank(country))
                h.details = country;
        } else {
            // Other rows join city, province and country, leaving out blank parts, inside the
            // Neighborhood_in_STRING format. Example: city and province both "Lyon" and country
            // "France"; the province was cleared above, so location is "Lyon, France". When
            // province and country are both blank, location stays empty even if the city is set.
            String location;
            if (!AppUtils.isBlank(province) && !AppUtils.isBlank(country))
                location = (AppUtils.isBlank(city) ? "" : city + ", ") + province + ", " + country;
            else if (!AppUtils.isBlank(province))
                location = (AppUtils.isBlank(city) ? "" : city + ", ") + province;
            else if (!AppUtils.isBlank(country))
                location = (AppUtils.isBlank(city) ? "" : city + ", ") + country;
            else
                location = "";
            if (!AppUtils.isBlank(location))
                h.details = c.getString(R.string.Neighborhood_in_STRING, location);
        }
        // The composite score text is parsed with 0 passed as the default.
        h.count = AppUtils.parseIntOrDefault(0, CursorReader.getString("ZSS_ZCOMPOSITESCORE", cursor));
        return h;
    }

}
