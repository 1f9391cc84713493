package com.velbevik.async;

import android.content.ContentValues;
import android.graphics.Color;
import articlemodel.Article;
import articles.ArticleGridFragment;
import cluster.ClusterMarker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import app.cursor.CursorReader;
import database.Database;
import downloads.OfflineDownloads;
import eventbus.EventBus;
import eventholder.EventBusHolder;
import eventmodel.RefreshEvent;
import events.EventBusProvider;
import geo.GeoUtils;
import itinerary.PlacesCursorLoader;
import itinerary.PlacesLoader;
import app.messages.KmlParser;
import kml.OfflineModeController;
import qw.LocalizedName;
import mapcore.MtripMap;
import mapdata.MarkerSet;
import mapitems.MapItem;
import markers.MarkerBitmaps;
import markers.MarkerFactory;
import markers.MarkerGroup;
import news.NewsFragment;
import poi.ArticleContent;
import poi.ArticleDao;
import app.article.ArticleItem;
import poi.PlaceTypes;
import poi.TagDao;
import poi.TripFilter;
import routeitems.RouteItemsMapFragment;
import runnables.MapRunnable;
import search.SearchGoogleMapFragment;
import search.SearchMapAction;
import search.SearchSkMapFragment;
import stations.StationArticleFragment;
import tagtasks.TagSelectionTask;
import tags.TagItem;
import tripdetails.TripDetailsFragment;
import tripentry.OfflineCallback;
import app.util.Analytics;
import app.util.FontUtils;
import app.webdialog.WebViewDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.travel.destination.TripEntryActivity;
import common.UiUtils;
import coords.Coordinate;
import app.database.DatabaseHelper2;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import mapdata.AnnotationSet;
import mapdef.MapDefinition;
import app.util2.AppHelper;
import mapview.BaseMapFragment;
import places.PlaceItem;
import app.poi2.MapAnnotation;
import app.poi2.GuideDao;
import app.dispatch2.DispatchRunnable;
import app.guide.util.GuideDataUtils;
import uistate.StoragePaths;
import app.util.AppSettings;
import util.AppUtils;
import app.util.BoundsFactory;
import android.content.res.Resources;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKPolyline;
import app.poi2.GeoMarker;
import route.RouteAnnotationSet;
import skroute.RouteMapData;
import skroute.RouteMapRunnable;
import skroute.RouteSkMapFragment;
import android.app.Application;
import app.base.AutoRefreshViewModel;
import screendata.ScreenDataRepository;
import screendata.ScreenRequest;

/**
 * BackgroundTask's task types that nothing in the program makes, moved here unchanged: the trip and
 * search maps' markers, clusters and annotations on both map engines (0 to 3, 8 to 11), a news and a
 * station article (5, 12), a tag's selection (17, 25), related articles (18), the offline switch of
 * the trip screen (21), the places and cursor loaders of a trip filter (26, 27), a route map (16), the route
 * items map (29 and every other type) and a view model's screen request (28 in modes other than 0). Their screens exist nowhere. The file stays on the exclude list.
 * None of these pieces compiles back in BackgroundTask's switches: each names classes or members that
 * exist nowhere in the program: 0, 3, 8 and 11 mapdata.MarkerSet or AnnotationSet and mapdef.MapDefinition; 1, 2,
 * 9 and 10 mapitems.MapItem, markers.MarkerBitmaps and MarkerFactory, mapview.BaseMapFragment, cluster.ClusterMarker,
 * mapcore.MtripMap, runnables.MapRunnable and the search package's map fragments; 5, 12 and 18 articlemodel.Article,
 * news.NewsFragment, stations.StationArticleFragment, articles.ArticleGridFragment and poi.ArticleContent and
 * ArticleDao; 16 the skroute and route packages; 17 and 25 tagtasks.TagSelectionTask, tripdetails.TripDetailsFragment,
 * database.Database, poi.TagDao and the eventbus classes; 21 AppSettings.isEnabled, and for its result
 * kml.OfflineModeController, tripentry.OfflineCallback, common.UiUtils and downloads.OfflineDownloads; 26 and 27
 * itinerary.PlacesLoader and PlacesCursorLoader, poi.TripFilter, geo.GeoUtils and places.PlaceItem; 28's other modes
 * screendata.ScreenRequest and ScreenDataRepository; 29 and the default routeitems.RouteItemsMapFragment and
 * uistate.StoragePaths.
 */
public final class BackgroundTaskLibraryKinds extends BasePlayer {
    public final Object input;
    public final Object target;
    public final int taskType;

    public BackgroundTaskLibraryKinds(Object target, Object input, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.input = input;
    }

    private final Object updateTagSelection() {
        TagItem event = (TagItem) input;
        // A null tag skips the write, but onRelease still posts the refresh event.
        if (event != null) {
            boolean value = !event.selected;
            int entityId = event.id;
            Database databaseWrapper = ((TripDetailsFragment) ((TagSelectionTask) target).fragment).getDatabase();
            ContentValues values = new ContentValues();
            // Stores the inverse of the tag's current selected flag, as 1 or 0.
            values.put("ZISSELECTED", Integer.valueOf(value ? 1 : 0));
            databaseWrapper.update("ztag", "zidmtrip" + "=" + entityId, values, null);
        }
        return null;
    }


    private final Object loadPlaces() {
        ArrayList places = new ArrayList<>();
        TripFilter args = (TripFilter) input;
        PlacesLoader preparePlacesObjectTask = (PlacesLoader) target;
        try {
            // City filtering applies only to filters that are not global.
            boolean cityFilter = !args.isGlobal && args.isCityFiltered;
            Cursor cursor = GeoUtils.queryPlaces(args.period, args.tripId, false, true, false, DatabaseHelper2.getInstance(preparePlacesObjectTask.application));
            // -500 lies outside any valid latitude or longitude and marks that the first place has
            // no predecessor. previousId -1 and a null name do the same.
            double latitude = -500.0d;
            double longitude = -500.0d;
            String previousPlacesName = null;
            int previousPlacesId = -1;
            int placeNumber = 1;
            int namedCount = 0;
            // The loop ends at the first moveToNext that fails. A null cursor yields an empty
            // list.
            while (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        int conceptId = CursorReader.getInt("_id", cursor);
                        String newPlaceName = CursorReader.getString("ZA_ZNAME", cursor);
                        // Rows with _id below 1 create no place, but they still count toward
                        // namedCount when they carry a name.
                        if (conceptId >= 1) {
                            // placeNumber and namedCount are passed before they are incremented.
                            // Example: named numbered stop A, a named row with _id 0, then named
                            // numbered stop B give A number 1 and count 0, and B number 2 and
                            // count 2.
                            PlaceItem place = new PlaceItem(args.tripId, placeNumber, namedCount, true, cityFilter, false, cursor, preparePlacesObjectTask.application);
                            place.previousLatitude = latitude;
                            place.previousLongitude = longitude;
                            place.previousId = previousPlacesId;
                            place.previousName = previousPlacesName;
                            places.add(place);
                            previousPlacesId = place.placeId;
                            previousPlacesName = place.name;
                            latitude = place.latitude;
                            longitude = place.longitude;
                            // Only numbered place types advance the number. An unnumbered place is
                            // passed the same value the next numbered place will get.
                            if (PlaceTypes.isNumbered(place.type)) {
                                placeNumber++;
                            }
                            if (!AppUtils.isBlank(newPlaceName)) {
                                namedCount++;
                            }
                        } else if (!AppUtils.isBlank(newPlaceName)) {
                            namedCount++;
                        }
                    } else {
                        break;
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
        }
        // A failure stops the reading, and the places built up to that point are still returned.
        return places;
    }


    private final Object queryCursor() {
        TripFilter filter = (TripFilter) input;
        Cursor cursor = GeoUtils.queryPlaces(filter.period, filter.tripId, false, true, false, DatabaseHelper2.getInstance(((PlacesCursorLoader) target).application));
        // The cursor is handed to the loader through postResult in onRelease.
        AppUtils.prepareCursor(cursor);
        return cursor;
    }

    private final Object buildMapItems() {
        RouteSkMapFragment mapFragment = (RouteSkMapFragment) target;
        RouteMapData result = null;
        // A gone fragment yields null, and onRelease ignores a null result.
        if (GuideDataUtils.isFragmentGone(mapFragment)) {
            return null;
        }
        RouteMapData mapData = new RouteMapData();
        Context mContext = mapFragment.getContext();
        ((SKMapSurfaceViewIMap) mapFragment.map).clearAllItemsMap(false);
        // The map and the fragment's annotation list are cleared here, before the new data exists;
        // onRelease queues the replacement.
        mapFragment.annotations.clear();
        Typeface typeface = Typeface.DEFAULT;
        AnnotationSet cursorResult = (RouteAnnotationSet) input;
        int index = 0;
        for (GeoMarker geoMarker : (ArrayList<GeoMarker>) cursorResult.annotations) {
            double latitude = geoMarker.latitude;
            double longitude = geoMarker.longitude;
            if (BoundsFactory.isValid(latitude, longitude)) {
                String label = geoMarker.label;
                MapAnnotation annotation = app.util.AppUtils.createTextMarker(latitude, longitude, geoMarker.iconType, mapFragment.markerColor, mContext, typeface, label, false);
                annotation.label = label;
                // index counts only the annotations that were added. Example: markers valid,
                // invalid, valid get indices 0 and 1.
                annotation.order = index;
                mapData.annotations.add(annotation);
                index++;
            }
        }
        if (cursorResult.hasRoute()) {
            ArrayList routePoints = cursorResult.coordinates;
            ArrayList listLatLng = new ArrayList<>(routePoints);
            Resources resources = mapFragment.getResources();
            SKPolyline polyline = new SKPolyline();
            polyline.a = 11;
            polyline.e = 0;
            polyline.f = (int) AppUtils.dpToPx(2, resources.getDisplayMetrics());
            polyline.g = (int) AppUtils.dpToPx(20, resources.getDisplayMetrics());
            polyline.h = (int) AppUtils.dpToPx(10, resources.getDisplayMetrics());
            // Grey at half opacity as RGBA fractions (70/255 ≈ 0.2745), used for both the line and
            // its outline.
            float[] lineColor = {0.27450982F, 0.27450982F, 0.27450982F, 0.5F};
            polyline.setColor(lineColor);
            polyline.setOutlineColor(lineColor);
            polyline.b = listLatLng;
            mapData.polyline = polyline;
            // The bounding box comes from the route points only, not from the markers. onRelease
            // fits the view only when the box is non-null.
            mapData.boundingBox = MapDefinition.boundingBox(routePoints);
        }
        result = mapData;
        return result;
    }

    /** AutoRefreshViewModel's modes other than 0, which nothing makes: a screen's data by its request. */
    private final Object invokeService() {
        AutoRefreshViewModel serviceCallTask = (AutoRefreshViewModel) target;
        Object screenData = input;
        Application mApplication = serviceCallTask.application;
        switch (serviceCallTask.mode) {
            default:
                ScreenRequest screenRequest = (ScreenRequest) screenData;
                return ScreenDataRepository.fetchScreen(screenRequest, mApplication);
        }
    }

    @Override
    public final Object loadInBackground() throws IOException, InterruptedException {
        Object owner = this.target;
        Object in = this.input;
        switch (this.taskType) {
            case 0:
                TripGoogleMapFragment mapItemsTask = (TripGoogleMapFragment) owner;
                MarkerSet markerSet;
                if (GuideDataUtils.isFragmentGone(mapItemsTask)) {
                    markerSet = null;
                } else {
                    ArrayList points = new ArrayList<>();
                    PolylineOptions polylineOpt = new PolylineOptions();
                    polylineOpt.color(Color.argb(100, 255, 0, 0));
                    polylineOpt.width(5.0f);
                    polylineOpt.visible(true);
                    Context mContext = mapItemsTask.getContext();
                    MapDefinition mapDef = ((GoogleMtripMap) mapItemsTask.map).mapDef;
                    Cursor cursor = (Cursor) in;
                    // The cursor arrives from outside and may already have been read, so it is
                    // reset before the moveToNext loop.
                    DatabaseHelper2.resetCursor(cursor);
                    // The loop also stops once the fragment is gone. The partial set is still
                    // returned, and onRelease drops it because of its own gone check.
                    while (cursor != null && cursor.moveToNext() && !GuideDataUtils.isFragmentGone(mapItemsTask)) {
                        double latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                        double longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                        if (!BoundsFactory.isValid(latitude, longitude)) {
                            continue;
                        }
                        String stopName = CursorReader.getString("ZA_ZNAME", cursor);
                        LatLng locationLatLng = new LatLng(latitude, longitude);
                        // Only points inside the current map definition join the route line, or
                        // every point when there is no definition. The markers below are added
                        // whether or not the point is inside.
                        if (mapDef == null || mapDef.contains(latitude, longitude)) {
                            polylineOpt.add(locationLatLng);
                        }
                        // Accommodation rows extend the line but get no numbered marker.
                        if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1) {
                            continue;
                        }
                        // The number comes from the cursor row, not from a count of drawn markers,
                        // so skipped rows still use up a number. Example: rows stop, hotel
                        // (accommodation), stop give markers 1 and 3. A row with invalid
                        // coordinates also leaves a gap.
                        int stepIndex = cursor.getPosition() + 1;
                        Bitmap icon = BoundsFactory.createNumberBitmap(AppHelper.markerBackground(mContext),
                                com.google.android.gms.maps.model.SharedHelpers.prefixed(stepIndex, ""),
                                (int) AppUtils.dpToPx(20, mapItemsTask.getResources().getDisplayMetrics()));
                        int dbId = CursorReader.getInt("_id", cursor);
                        int stopDuration = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                        // Snippet fields in order: row id, arrival time, ZSUBJECT_ZIDMTRIP value,
                        // parsed main color and symbol, separated by commas and ending with a 0
                        // field.
                        StringBuilder snippet = new StringBuilder();
                        snippet.append(dbId);
                        snippet.append(",");
                        snippet.append(CursorReader.getString("ZVISIT_ZSTART_TIME", cursor));
                        snippet.append(",");
                        snippet.append(stopDuration);
                        snippet.append(",");
                        snippet.append(AppUtils.parseColor(0, CursorReader.getString("ZA_MAINCOLOR", cursor)));
                        snippet.append(",");
                        snippet.append(CursorReader.getString("ZSYMBOL", cursor));
                        snippet.append(",0");
                        points.add(new MarkerOptions().position(locationLatLng).icon(BitmapDescriptorFactory.fromBitmap(icon)).snippet(snippet.toString()).title(stopName).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 1.0f));
                    }
                    markerSet = new MarkerSet(points, polylineOpt);
                }
                return markerSet;

            case 1:
                ArrayList<MapItem> mapDiversItems = (ArrayList) in;
                TripGoogleMapFragment mapItemsTask2 = (TripGoogleMapFragment) owner;
                if (GuideDataUtils.isFragmentGone(mapItemsTask2)) {
                    return null;
                }
                ArrayList points2 = new ArrayList<>();
                PolylineOptions polylineOpt2 = new PolylineOptions();
                polylineOpt2.color(Color.argb(100, 255, 0, 0));
                polylineOpt2.width(5.0f);
                polylineOpt2.visible(true);
                Context mContext2 = mapItemsTask2.getContext();
                for (MapItem mapItem : mapDiversItems) {
                    if (GuideDataUtils.isFragmentGone(mapItemsTask2)) {
                        break;
                    }
                    BitmapDescriptor markerIcon;
                    int dbIdCurrentDetails = mapItem.iconId;
                    // Bitmaps are cached per iconId in the fragment. The first item seen with an
                    // id fixes the icon for every later item with that id, whatever its iconName
                    // or iconColor.
                    if (mapItemsTask2.iconCache.indexOfKey(dbIdCurrentDetails) < 0) {
                        markerIcon = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.toBitmap(AppHelper.createMarker(mapItem.iconColor, mapItem.iconName, null, mContext2)));
                        mapItemsTask2.iconCache.put(dbIdCurrentDetails, markerIcon);
                    } else {
                        markerIcon = (BitmapDescriptor) mapItemsTask2.iconCache.get(dbIdCurrentDetails);
                    }
                    points2.add(MarkerFactory.fromMapItem(mapItem, markerIcon));
                }
                ArrayList mCachedData = points2;
                return mCachedData;

            case 2:
                // 200 is only the initial capacity; the list grows past it.
                ArrayList points3 = new ArrayList<>(200);
                for (MapItem mapMarkerItem : (ArrayList<MapItem>) in) {
                    BaseMapFragment mapDiversItemsTask = (TripSkMapFragment) owner;
                    if (GuideDataUtils.isFragmentGone(mapDiversItemsTask)) {
                        break;
                    }
                    points3.add(AppUtils.createItemAnnotation(mapMarkerItem.itemId, mapMarkerItem.latitude, mapMarkerItem.longitude, false, -1, ((SKMapSurfaceViewIMap) mapDiversItemsTask.map).iconFor(mapMarkerItem.iconId, mapMarkerItem.iconName, mapMarkerItem.iconColor), null));
                }
                return points3;

            case 3:
                TripSkMapFragment mapDiversItemsTask2 = (TripSkMapFragment) owner;
                ArrayList cached = new ArrayList<>();
                ArrayList markersList = new ArrayList<>(200);
                // Step annotations already on the map are collected and flagged reused before the
                // cursor is read. A fresh annotation equal to one of them takes its place below.
                for (SKAnnotation annotation : ((SKMapSurfaceViewIMap) mapDiversItemsTask2.map).getAllAnnotations()) {
                    if (GuideDataUtils.isFragmentGone(mapDiversItemsTask2)) {
                        // Returning null partway through the scan leaves onRelease nothing to
                        // apply.
                        return null;
                    }
                    if (annotation instanceof MapAnnotation) {
                        MapAnnotation geoAnno = (MapAnnotation) annotation;
                        if (geoAnno.fixed) {
                            geoAnno.retained = true;
                            markersList.add(geoAnno);
                        }
                    }
                }
                if (!GuideDataUtils.isFragmentGone(mapDiversItemsTask2)) {
                    MapDefinition mapDef2 = ((SKMapSurfaceViewIMap) mapDiversItemsTask2.map).getMapDef();
                    Cursor cursor2 = (Cursor) in;
                    DatabaseHelper2.resetCursor(cursor2);
                    while (cursor2 != null && cursor2.moveToNext() && !GuideDataUtils.isFragmentGone(mapDiversItemsTask2)) {
                        double latitude2 = CursorReader.getDouble("ZA_ZLATITUDE", cursor2);
                        double longitude2 = CursorReader.getDouble("ZA_ZLONGITUDE", cursor2);
                        if (BoundsFactory.isValid(latitude2, longitude2)) {
                            if (mapDef2 == null || mapDef2.contains(latitude2, longitude2)) {
                                cached.add(new SKCoordinate(latitude2, longitude2));
                            }
                            if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor2) != 1) {
                                int stepIndex2 = cursor2.getPosition() + 1;
                                int dbId2 = CursorReader.getInt("_id", cursor2);
                                MapAnnotation markerAnno = app.util.AppUtils.createTextMarker(latitude2, longitude2, dbId2, mapDiversItemsTask2.markerColor, mapDiversItemsTask2.getContext(), Typeface.DEFAULT, "" + stepIndex2, false);
                                markerAnno.fixed = true;
                                markerAnno.order = stepIndex2;
                                // remove drops the first entry equal to the new annotation before
                                // it is appended. A reused annotation is therefore swapped for the
                                // fresh one and moved to the end of the list.
                                markersList.remove(markerAnno);
                                markersList.add(markerAnno);
                            }
                        }
                    }
                    AnnotationSet cachedData = new AnnotationSet(markersList, cached);
                    return cachedData;
                }
                return null;

            case 5:
                return ArticleContent.loadForArticle(((Article) in).id, ((NewsFragment) owner).getDatabase());

            case 8:
                SearchGoogleMapFragment searchMapFragment = (SearchGoogleMapFragment) owner;
                MarkerSet markerSet2;
                if (GuideDataUtils.isFragmentGone(searchMapFragment)) {
                    markerSet2 = null;
                } else {
                    ArrayList points4 = new ArrayList<>();
                    PolylineOptions polylineOpt3 = new PolylineOptions();
                    polylineOpt3.color(Color.argb(100, 255, 0, 0));
                    polylineOpt3.width(5.0f);
                    polylineOpt3.visible(true);
                    Context mContext3 = searchMapFragment.getContext();
                    MapDefinition mapDef3 = ((GoogleMtripMap) searchMapFragment.map).mapDef;
                    Cursor cursor3 = (Cursor) in;
                    DatabaseHelper2.resetCursor(cursor3);
                    while (cursor3 != null && cursor3.moveToNext() && !GuideDataUtils.isFragmentGone(searchMapFragment)) {
                        double latitude3 = CursorReader.getDouble("ZA_ZLATITUDE", cursor3);
                        double longitude3 = CursorReader.getDouble("ZA_ZLONGITUDE", cursor3);
                        if (BoundsFactory.isValid(latitude3, longitude3)) {
                            int dbId3 = CursorReader.getInt("_id", cursor3);
                            String stopName2 = CursorReader.getString("ZA_ZNAME", cursor3);
                            int stopDuration2 = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor3);
                            LatLng locationLatLng2 = new LatLng(latitude3, longitude3);
                            if (mapDef3 == null || mapDef3.contains(latitude3, longitude3)) {
                                polylineOpt3.add(locationLatLng2);
                            }
                            if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor3) != 1) {
                                int stepIndex3 = cursor3.getPosition() + 1;
                                Bitmap icon2 = BoundsFactory.createNumberBitmap(AppHelper.markerBackground(mContext3),
                                        com.google.android.gms.maps.model.SharedHelpers.prefixed(stepIndex3, ""),
                                        (int) AppUtils.dpToPx(20, searchMapFragment.getResources().getDisplayMetrics()));
                                // Same field order as the trip map snippet, but without the
                                // trailing 0 field.
                                StringBuilder snippet2 = new StringBuilder();
                                snippet2.append(dbId3);
                                snippet2.append(",");
                                snippet2.append(CursorReader.getString("ZVISIT_ZSTART_TIME", cursor3));
                                snippet2.append(",");
                                snippet2.append(stopDuration2);
                                snippet2.append(",");
                                snippet2.append(AppUtils.parseColor(0, CursorReader.getString("ZA_MAINCOLOR", cursor3)));
                                snippet2.append(",");
                                snippet2.append(CursorReader.getString("ZSYMBOL", cursor3));
                                points4.add(new MarkerOptions().position(locationLatLng2).icon(BitmapDescriptorFactory.fromBitmap(icon2)).snippet(snippet2.toString()).title(stopName2).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 1.0f));
                            }
                        }
                    }
                    markerSet2 = new MarkerSet(points4, polylineOpt3);
                }
                return markerSet2;

            case 9:
                ArrayList<MapItem> mapDiversItems2 = (ArrayList) in;
                SearchGoogleMapFragment searchMapFragment2 = (SearchGoogleMapFragment) owner;
                if (GuideDataUtils.isFragmentGone(searchMapFragment2)) {
                    return null;
                }
                ArrayList points5 = new ArrayList<>();
                PolylineOptions polylineOpt4 = new PolylineOptions();
                polylineOpt4.color(Color.argb(100, 255, 0, 0));
                polylineOpt4.width(5.0f);
                polylineOpt4.visible(true);
                Context mContext4 = searchMapFragment2.getContext();
                for (MapItem mapItem2 : mapDiversItems2) {
                    if (GuideDataUtils.isFragmentGone(searchMapFragment2)) {
                        break;
                    }
                    BitmapDescriptor markerIcon2;
                    int dbIdCurrentDetails2 = mapItem2.iconId;
                    if (searchMapFragment2.iconCache.indexOfKey(dbIdCurrentDetails2) < 0) {
                        markerIcon2 = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.toBitmap(AppHelper.createMarker(mapItem2.iconColor, mapItem2.iconName, null, mContext4)));
                        searchMapFragment2.iconCache.put(dbIdCurrentDetails2, markerIcon2);
                    } else {
                        markerIcon2 = (BitmapDescriptor) searchMapFragment2.iconCache.get(dbIdCurrentDetails2);
                    }
                    points5.add(MarkerFactory.fromMapItem(mapItem2, markerIcon2));
                }
                ArrayList mCachedData2 = points5;
                return mCachedData2;

            case 10:
                ArrayList points6 = new ArrayList<>(200);
                for (MapItem mapMarkerItem2 : (ArrayList<MapItem>) in) {
                    BaseMapFragment mapDiversItemsTask3 = (SearchSkMapFragment) owner;
                    if (GuideDataUtils.isFragmentGone(mapDiversItemsTask3)) {
                        break;
                    }
                    points6.add(AppUtils.createItemAnnotation(mapMarkerItem2.itemId, mapMarkerItem2.latitude, mapMarkerItem2.longitude, false, -1, ((SKMapSurfaceViewIMap) mapDiversItemsTask3.map).iconFor(mapMarkerItem2.iconId, mapMarkerItem2.iconName, mapMarkerItem2.iconColor), null));
                }
                return points6;

            case 11:
                SearchSkMapFragment mapDiversItemsTask4 = (SearchSkMapFragment) owner;
                ArrayList cached2 = new ArrayList<>();
                ArrayList markersMapList = new ArrayList<>(200);
                for (SKAnnotation annotation2 : ((SKMapSurfaceViewIMap) mapDiversItemsTask4.map).getAllAnnotations()) {
                    if (GuideDataUtils.isFragmentGone(mapDiversItemsTask4)) {
                        return null;
                    }
                    if (annotation2 instanceof MapAnnotation) {
                        MapAnnotation geoAnno2 = (MapAnnotation) annotation2;
                        if (geoAnno2.fixed) {
                            geoAnno2.retained = true;
                            markersMapList.add(geoAnno2);
                        }
                    }
                }
                if (!GuideDataUtils.isFragmentGone(mapDiversItemsTask4)) {
                    MapDefinition mapDef4 = ((SKMapSurfaceViewIMap) mapDiversItemsTask4.map).getMapDef();
                    Cursor cursor4 = (Cursor) in;
                    DatabaseHelper2.resetCursor(cursor4);
                    while (cursor4 != null && cursor4.moveToNext() && !GuideDataUtils.isFragmentGone(mapDiversItemsTask4)) {
                        double latitude4 = CursorReader.getDouble("ZA_ZLATITUDE", cursor4);
                        double longitude4 = CursorReader.getDouble("ZA_ZLONGITUDE", cursor4);
                        if (BoundsFactory.isValid(latitude4, longitude4)) {
                            if (mapDef4 == null || mapDef4.contains(latitude4, longitude4)) {
                                cached2.add(new SKCoordinate(latitude4, longitude4));
                            }
                            if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor4) != 1) {
                                int stepIndex4 = cursor4.getPosition() + 1;
                                int dbId4 = CursorReader.getInt("_id", cursor4);
                                MapAnnotation poiMarker2 = app.util.AppUtils.createTextMarker(latitude4, longitude4, dbId4, mapDiversItemsTask4.markerColor, mapDiversItemsTask4.getContext(), Typeface.DEFAULT, "" + stepIndex4, false);
                                poiMarker2.fixed = true;
                                poiMarker2.order = stepIndex4;
                                markersMapList.remove(poiMarker2);
                                markersMapList.add(poiMarker2);
                            }
                        }
                    }
                    AnnotationSet cachedData2 = new AnnotationSet(markersMapList, cached2);
                    return cachedData2;
                }
                return null;

            case 12:
                return ArticleContent.loadForItem(((ArticleItem) in).id, ((StationArticleFragment) owner).openDatabase());

            case 16:
                return buildMapItems();
            case 17:
                TagItem event = (TagItem) in;
                TagSelectionTask selectAllTask = (TagSelectionTask) owner;
                // Stores the inverse of the tag's current selected flag, the same rule as
                // updateTagSelection, but through TagDao.
                boolean value = !event.selected;
                int id2 = event.id;
                TagDao.setSelected(id2, selectAllTask.fragment.getDatabase(), value);
                return null;

            case 18:
                StringBuilder idsBuilder = new StringBuilder();
                Article cachedArticle3 = (Article) in;
                String idsText = android.support.v4.media.StringHelpers.appendNumber(cachedArticle3.id, "", idsBuilder);
                ArticleGridFragment fragment = (ArticleGridFragment) target;
                ArrayList articles = ArticleDao.loadRelated(idsText, fragment.openDatabase());
                fragment.onArticlesLoaded(articles);
                return articles;

            case 21:
                TripEntryActivity activity = (TripEntryActivity) in;
                DatabaseHelper2 database = DatabaseHelper2.getInstance(activity.getApplicationContext());
                // Flips ZISOFFLINE on the main trip relation. 1 becomes 0, and any other value,
                // NULL included, becomes 1.
                String query = " update ZTI_TRIPROLE_RELATION set ZISOFFLINE = (case when ZISOFFLINE==1 then 0 else 1 end)  where  ZTI_TRIPROLE_RELATION.zismain = 1 ";
                database.execSqlWithArgs(query, null);
                // This is read after the update, so isOffline holds the new state.
                boolean isOffline = AppSettings.isEnabled(com.bumptech.glide.TripHelper.isTripWithoutMap(-1, database));
                // When the trip is now online, the destinations of the first main voyage that have
                // a download get ZDOWNLOADSTATUS 2. LIMIT 1 restricts the update to one voyage.
                if (!isOffline) {
                    ContentValues values2 = new ContentValues();
                    values2.put("ZDOWNLOADSTATUS", Integer.valueOf(2));
                    database.update("ZTI_DESTINATION", "   zvoyageid in (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1)  AND  ZTI_DESTINATION.ZHASDOWNLOAD=1 ", values2, null);
                    values2.clear();
                }
                return Boolean.valueOf(isOffline);

            case 25:
                return updateTagSelection();

            case 26:
                return loadPlaces();

            case 27:
                return queryCursor();

            // Every other task type, including 29, whose progress onPrepareInternal shows, builds
            // the route items map.
            default:
                Cursor cursor5 = (Cursor) in;
                RouteItemsMapFragment searchRouteItemsFragmentTask = (RouteItemsMapFragment) owner;
                if (GuideDataUtils.isFragmentGone(searchRouteItemsFragmentTask)) {
                    return null;
                }
                ArrayList<String> positionKeys = new ArrayList<>();
                ArrayList<MarkerOptions> poiList = new ArrayList<>();
                ArrayList<PolylineOptions> routeLines = new ArrayList<>();
                PolylineOptions polylineOpt5 = new PolylineOptions();
                polylineOpt5.color(Color.argb(100, 255, 0, 0));
                polylineOpt5.width(5.0f);
                polylineOpt5.visible(true);
                // stays true while all step markers share one position
                boolean singlePosition = true;
                try {
                    try {
                        Context routeContext = searchRouteItemsFragmentTask.getContext();
                        StoragePaths storagePaths = StoragePaths.get(routeContext);
                        String guideKey = GuideDao.selectedGuideKey(DatabaseHelper2.getInstance(routeContext));
                        TripFilter tripFilter = searchRouteItemsFragmentTask.tripFilter;
                        String routeFile = storagePaths.routeFile(tripFilter.routeName, tripFilter.tripId, guideKey);
                        boolean hasRouteFile = new File(routeFile).exists();
                        DatabaseHelper2.resetCursor(cursor5);
                        singlePosition = true;
                        while (cursor5 != null && cursor5.moveToNext()) {
                            // Steps are numbered from the cursor row, one-based. Accommodation
                            // rows show their ZSYMBOL text in the app typeface instead of a
                            // number.
                            String markerTitle = AppUtils.formatStepNumber(cursor5.getPosition() + 1, routeContext);
                            BitmapDescriptor stepIcon;
                            if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor5) == 1) {
                                markerTitle = CursorReader.getString("ZSYMBOL", cursor5);
                                stepIcon = BitmapDescriptorFactory.fromBitmap(AppHelper.textMarker(markerTitle,
                                        FontUtils.getTypeface(routeContext),
                                        routeContext.getResources().getDimensionPixelSize(R.dimen.view_marker_cruise_day_text_size_new),
                                        routeContext).getBitmap());
                            } else {
                                stepIcon = BitmapDescriptorFactory.fromBitmap(AppHelper.textMarker(markerTitle,
                                        null,
                                        routeContext.getResources().getDimensionPixelSize(R.dimen.view_marker_cruise_day_text_size_new),
                                        routeContext).getBitmap());
                            }
                            MarkerOptions stepMarker = MarkerFactory.fromCursor(cursor5, stepIcon).title(markerTitle);
                            poiList.add(stepMarker);
                            if (singlePosition) {
                                LatLng stepPosition = stepMarker.getPosition();
                                // The key is the printed latitude and longitude joined by an
                                // underscore, so two positions count as the same only when both
                                // doubles print identically.
                                String positionKey = new StringBuilder().append(stepPosition.latitude).append("_")
                                        .append(stepMarker.getPosition().longitude).toString();
                                if (!positionKeys.contains(positionKey)) {
                                    positionKeys.add(positionKey);
                                }
                                // Once a second distinct key appears the flag turns false, and the
                                // guard above stops further checks, so the key list never grows
                                // past two entries. Example: steps at 48.1_2.3 and 48.1_2.3 keep
                                // one key and true; a third step at 48.2_2.3 makes two keys and
                                // false from then on. A cursor with no rows leaves the flag true.
                                singlePosition = positionKeys.size() <= 1;
                            }
                            // With a saved route file this step line stays empty but is still
                            // added first to routeLines; the file's tracks are drawn in its place.
                            if (!hasRouteFile) {
                                polylineOpt5.add(stepMarker.getPosition());
                            }
                        }
                        routeLines.add(polylineOpt5);
                        if (hasRouteFile) {
                            // the saved route file replaces the straight lines between steps
                            for (LocalizedName placemark : (ArrayList<LocalizedName>) KmlParser.parse(AppUtils.readFileText(routeFile)).placemarks) {
                                String coordinates = placemark.coordinates;
                                if (AppUtils.isBlank(coordinates)) {
                                    continue;
                                }
                                PolylineOptions trackLine = new PolylineOptions();
                                trackLine.color(Color.argb(100, 255, 0, 0));
                                trackLine.width(5.0f);
                                trackLine.visible(true);
                                String[] trackPoints = coordinates.split(" ");
                                // A placemark with only one tuple still adds an empty line to
                                // routeLines.
                                if (trackPoints != null && trackPoints.length > 1) {
                                    for (String trackPoint : trackPoints) {
                                        String[] lngLat = trackPoint.split(",");
                                        if (lngLat != null && lngLat.length > 1) {
                                            // KML writes each tuple as longitude,latitude with an
                                            // optional altitude, so index 1 is the latitude and
                                            // index 0 the longitude. Tuples with fewer than two
                                            // parts are skipped. A value that does not parse as a
                                            // number throws out of the whole try block.
                                            trackLine.add(new LatLng(Double.valueOf(lngLat[1]).doubleValue(),
                                                    Double.valueOf(lngLat[0]).doubleValue()));
                                        }
                                    }
                                }
                                routeLines.add(trackLine);
                            }
                        }
                    } catch (Exception ex) {
                    } finally {
                        // Any failure while building, including a bad number in the route file, is
                        // swallowed by the catch above. The cursor is still closed here, and
                        // whatever was collected so far is returned.
                        AppUtils.closeCursor(cursor5);
                    }
                    // Result layout read by showRoute in onRelease: the step markers, then the
                    // route lines (the straight step line first, followed by one line per KML
                    // placemark), then the single-position flag.
                    return new Object[]{poiList, routeLines, singlePosition};
                } catch (Exception ex) {
                    return null;
                }

        }
    }

    @Override
    public void onPrepareInternal() {
        Object owner = this.target;
        switch (this.taskType) {
            case 29:
                ((RouteItemsMapFragment) owner).showProgress();
                return;

            default:
                return;
        }
    }

    @Override
    public final void onRelease(Object obj) {
        Object owner = this.target;
        Object in = this.input;
        switch (this.taskType) {
            case 0: {
                MarkerSet polyListPoiSearchItem = (MarkerSet) obj;
                TripGoogleMapFragment mapItemsTask = (TripGoogleMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(mapItemsTask) && polyListPoiSearchItem != null && !GuideDataUtils.isFragmentGone(mapItemsTask) && mapItemsTask.map != null) {
                    // Old markers and the old route line are removed before the new ones are
                    // added, so the map never shows two sets at once.
                    mapItemsTask.clearMap();
                    mapItemsTask.selectedMarker = null;
                    if (mapItemsTask.markers != null) {
                        Iterator it = mapItemsTask.markers.iterator();
                        while (it.hasNext()) {
                            ((Marker) it.next()).remove();
                        }
                        mapItemsTask.markers.clear();
                    }
                    mapItemsTask.markers = MarkerFactory.addMarkers(polyListPoiSearchItem.markers, false, 200, (GoogleMtripMap) mapItemsTask.map);
                    Polyline polyline = mapItemsTask.routeLine;
                    if (polyline != null) {
                        polyline.remove();
                    }
                    if (polyListPoiSearchItem.hasRoute()) {
                        mapItemsTask.routeLine = ((GoogleMtripMap) mapItemsTask.map).googleMap.addPolyline(polyListPoiSearchItem.polylineOptions);
                        return;
                    }
                    return;
                }
                return;
            }

            case 1: {
                ArrayList<MarkerOptions> diverse2 = (ArrayList) obj;
                TripGoogleMapFragment mapItemsTask2 = (TripGoogleMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(mapItemsTask2) && diverse2 != null && !GuideDataUtils.isFragmentGone(mapItemsTask2) && mapItemsTask2.map != null) {
                    ArrayList list = new ArrayList<>();
                    for (MarkerOptions options : diverse2) {
                        ClusterMarker googleMarker = new ClusterMarker(options);
                        list.add(googleMarker);
                    }
                    // setItems replaces the cluster manager's items with the new list.
                    mapItemsTask2.clusterManager.setItems(list);
                    return;
                }
                return;
            }

            case 2: {
                ArrayList diverse = (ArrayList) obj;
                TripSkMapFragment mapDiversItemsTask = (TripSkMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(mapDiversItemsTask)) {
                    MtripMap mapFragment = mapDiversItemsTask.map;
                    if (mapFragment != null) {
                        ((SKMapSurfaceViewIMap) mapFragment).queueEvent(new MapRunnable(this, diverse, 4));
                        // The position listener is created only once per fragment.
                        if (mapDiversItemsTask.positionListener == null) {
                            mapDiversItemsTask.positionListener = new androidx.camera.core.impl.e_2(new TripMapAction(mapDiversItemsTask, 1), mapDiversItemsTask.getActivity());
                        }
                        return;
                    }
                    return;
                }
                return;
            }

            case 3: {
                AnnotationSet cachedData = (AnnotationSet) obj;
                TripSkMapFragment mapDiversItemsTask2 = (TripSkMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(mapDiversItemsTask2)) {
                    MtripMap mapFragment2 = mapDiversItemsTask2.map;
                    if (mapFragment2 != null) {
                        ((SKMapSurfaceViewIMap) mapFragment2).queueEvent(new MapRunnable(mapDiversItemsTask2, cachedData, 2));
                        mapDiversItemsTask2.refreshAnnotations();
                        return;
                    }
                    return;
                }
                return;
            }

            case 5: {
                ArticleContent cachedArticleData = (ArticleContent) obj;
                Fragment newsNotificationTask = (NewsFragment) owner;
                if (!GuideDataUtils.isFragmentGone(newsNotificationTask)) {
                    // The content may be null. The article's own title and a null body are used in
                    // that case.
                    String articleBody = cachedArticleData == null ? null : cachedArticleData.html;
                    Article articleResult = (Article) in;
                    String newsName = articleResult.title;
                    // A title from the loaded content takes precedence over the list title, both
                    // for analytics and for the dialog.
                    if (cachedArticleData != null && cachedArticleData.title != null) {
                        newsName = cachedArticleData.title;
                    }
                    int articleId = articleResult.id;
                    Analytics.logArticleView(newsNotificationTask.getContext(), articleId, newsName);
                    String articleName = articleResult.title;
                    if (cachedArticleData != null && cachedArticleData.title != null) {
                        articleName = cachedArticleData.title;
                    }
                    String articleHtml = null;
                    if (articleBody != null) {
                        // With the auto_repl_bl argument set, plain newlines become <br/> so line
                        // breaks survive HTML rendering.
                        if (GuideDataUtils.getBooleanArg(newsNotificationTask.getArguments(), "auto_repl_bl")) {
                            articleHtml = articleBody.replace("\n", "<br/>");
                        } else {
                            articleHtml = articleBody;
                        }
                    }
                    // The base URL is the local root directory, so relative resource paths in the
                    // HTML resolve to stored files.
                    String src = "file://" + StoragePaths.get(newsNotificationTask.getContext()).rootDirectory();
                    WebViewDialog.show(articleName, articleHtml, src, false, true, newsNotificationTask.getChildFragmentManager());
                    return;
                }
                return;
            }

            case 8: {
                MarkerSet polyline2 = (MarkerSet) obj;
                SearchGoogleMapFragment searchMapFragment = (SearchGoogleMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(searchMapFragment) && polyline2 != null && !GuideDataUtils.isFragmentGone(searchMapFragment) && searchMapFragment.map != null) {
                    searchMapFragment.clearMap();
                    searchMapFragment.highlightedMarker = null;
                    MarkerGroup mapItems = searchMapFragment.markerGroup;
                    if (mapItems != null) {
                        ArrayList markerList3 = mapItems.markers;
                        if (markerList3 != null) {
                            Iterator it2 = markerList3.iterator();
                            while (it2.hasNext()) {
                                ((Marker) it2.next()).remove();
                            }
                            // The old group is emptied and dropped before new markers are added,
                            // so markerGroup is null whenever no result markers are shown.
                            MarkerGroup mapItems2 = searchMapFragment.markerGroup;
                            mapItems2.markers.clear();
                            mapItems2.markers = null;
                            mapItems2.bounds = null;
                            searchMapFragment.markerGroup = null;
                        }
                    }
                    ArrayList<MarkerOptions> newMarkers = polyline2.markers;
                    // With no results the old markers are already removed. The camera returns to
                    // the map definition's center at its zoom, and markerGroup stays null.
                    if (newMarkers.isEmpty()) {
                        MapDefinition stdBoundBox = ((GoogleMtripMap) searchMapFragment.map).mapDef;
                        if (stdBoundBox != null) {
                            Coordinate location = stdBoundBox.center();
                            if (location != null) {
                                GoogleMtripMap googleMap = (GoogleMtripMap) searchMapFragment.map;
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location.toLatLng(), stdBoundBox.zoom);
                                googleMap.googleMap.animateCamera(cameraUpdate);
                            }
                        }
                    } else {
                        // singleMarker is true only for exactly one result.
                        searchMapFragment.singleMarker = newMarkers.size() == 1;
                        boolean shouldRefreshMap = searchMapFragment.fitOnLoad;
                        GoogleMtripMap googleMap2 = (GoogleMtripMap) searchMapFragment.map;
                        ArrayList markerList = new ArrayList<>();
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        MarkerGroup newGroup;
                        if (newMarkers.isEmpty()) {
                            newGroup = new MarkerGroup(builder, markerList);
                        } else {
                            int markerCount = 0;
                            for (MarkerOptions markerOptions2 : newMarkers) {
                                // The z-index is taken from near 2^24, where a float still counts
                                // by ones, so result markers draw above ordinary z-index values.
                                markerOptions2.zIndex((float) (1 << 24) - 200 - markerCount);
                                Marker addedMarker = googleMap2.googleMap.addMarker(markerOptions2);
                                markerList.add(addedMarker);
                                builder.include(addedMarker.getPosition());
                                markerCount++;
                            }
                            if (shouldRefreshMap) {
                                // fitBounds is told whether there was exactly one result.
                                MarkerFactory.fitBounds(newMarkers.size() == 1, builder, googleMap2);
                            }
                            newGroup = new MarkerGroup(builder, markerList);
                        }
                        searchMapFragment.markerGroup = newGroup;
                    }
                    // fitOnLoad is cleared after any result, so the camera fits the results only
                    // on the first load after the flag is set. An empty first result also clears
                    // it, without fitting.
                    searchMapFragment.fitOnLoad = false;
                    Polyline polyline3 = searchMapFragment.routeLine;
                    if (polyline3 != null) {
                        polyline3.remove();
                    }
                    if (polyline2.hasRoute()) {
                        searchMapFragment.routeLine = ((GoogleMtripMap) searchMapFragment.map).googleMap.addPolyline(polyline2.polylineOptions);
                        return;
                    }
                    return;
                }
                return;
            }

            case 9: {
                ArrayList<MarkerOptions> diverse22 = (ArrayList) obj;
                SearchGoogleMapFragment searchMapFragment2 = (SearchGoogleMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(searchMapFragment2) && diverse22 != null && !GuideDataUtils.isFragmentGone(searchMapFragment2) && searchMapFragment2.map != null) {
                    ArrayList markerList2 = new ArrayList<>();
                    for (MarkerOptions options2 : diverse22) {
                        ClusterMarker googleMarker2 = new ClusterMarker(options2);
                        markerList2.add(googleMarker2);
                    }
                    searchMapFragment2.clusterManager.setItems(markerList2);
                    return;
                }
                return;
            }

            case 10: {
                ArrayList diverse3 = (ArrayList) obj;
                SearchSkMapFragment mapDiversItemsTask3 = (SearchSkMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(mapDiversItemsTask3)) {
                    MtripMap mapFragment3 = mapDiversItemsTask3.map;
                    if (mapFragment3 != null) {
                        ((SKMapSurfaceViewIMap) mapFragment3).queueEvent(new DispatchRunnable(this, diverse3, 1));
                        if (mapDiversItemsTask3.positionListener == null) {
                            mapDiversItemsTask3.positionListener = new androidx.camera.core.impl.e_2(new SearchMapAction(mapDiversItemsTask3, 1), mapDiversItemsTask3.getActivity());
                        }
                        return;
                    }
                    return;
                }
                return;
            }

            case 11: {
                AnnotationSet cachedData2 = (AnnotationSet) obj;
                SearchSkMapFragment mapDiversItemsTask4 = (SearchSkMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(mapDiversItemsTask4)) {
                    MtripMap mapFragment4 = mapDiversItemsTask4.map;
                    if (mapFragment4 != null) {
                        ((SKMapSurfaceViewIMap) mapFragment4).queueEvent(new MapRunnable(mapDiversItemsTask4, cachedData2, 29));
                        mapDiversItemsTask4.refreshAnnotations();
                        return;
                    }
                    return;
                }
                return;
            }

            case 12: {
                ArticleContent cachedArticleResults = (ArticleContent) obj;
                Fragment stationarTask = (StationArticleFragment) owner;
                if (GuideDataUtils.isFragmentGone(stationarTask)) {
                    return;
                }
                String articleHtml = null;
                if (cachedArticleResults != null) {
                    articleHtml = cachedArticleResults.html;
                }
                ArticleItem activeArticleItem = (ArticleItem) in;
                if (cachedArticleResults != null && cachedArticleResults.title != null) {
                    // The item's title is overwritten by the loaded content's title.
                    activeArticleItem.title = cachedArticleResults.title;
                }
                Analytics.logArticleView(stationarTask.getContext(), activeArticleItem.id, activeArticleItem.title);
                String baseUrl = "file://" + StoragePaths.get(stationarTask.getContext()).rootDirectory();
                WebViewDialog.show(activeArticleItem.title, articleHtml, baseUrl, false, false, stationarTask.getActivity().getSupportFragmentManager());
                return;
            }

            case 16: {
                RouteMapData cacheObjects = (RouteMapData) obj;
                RouteSkMapFragment mapItemsTask3 = (RouteSkMapFragment) owner;
                // Runnable 0 is always queued, and runnable 1 only when there is a polyline. Both
                // go through the map's event queue rather than being applied here.
                if (!GuideDataUtils.isFragmentGone(mapItemsTask3) && cacheObjects != null) {
                    ((SKMapSurfaceViewIMap) mapItemsTask3.map).queueEvent(new RouteMapRunnable(this, cacheObjects, 0));
                    if (cacheObjects.polyline != null) {
                        ((SKMapSurfaceViewIMap) mapItemsTask3.map).queueEvent(new RouteMapRunnable(this, cacheObjects, 1));
                    }
                    SKBoundingBox boundingBox = cacheObjects.boundingBox;
                    // Stored even when null, replacing any earlier box.
                    mapItemsTask3.boundingBox = boundingBox;
                    if (boundingBox != null) {
                        mapItemsTask3.fitBounds(boundingBox, 150, 150);
                        return;
                    }
                    return;
                }
                return;
            }
            case 17: {
                Void noReturnValue = (Void) obj;
                TagSelectionTask refreshAllTask = (TagSelectionTask) owner;
                if (!GuideDataUtils.isFragmentGone(refreshAllTask.fragment)) {
                    EventBusHolder syncMessageBus = EventBusProvider.from(refreshAllTask.fragment.getActivity());
                    RefreshEvent messagePayload = new RefreshEvent(1);
                    ((EventBus) syncMessageBus.bus).post(messagePayload);
                    return;
                }
                return;
            }

            case 18: {
                ArrayList newItemsList = (ArrayList) obj;
                ArticleGridFragment articleGridFragmentTask = (ArticleGridFragment) owner;
                if (!GuideDataUtils.isFragmentGone(articleGridFragmentTask)) {
                    Article cachedArticle = (Article) in;
                    // No related articles opens the article itself, and exactly one opens that
                    // article directly. More than one records the id and passes it to the
                    // navigator.
                    if (AppUtils.isNullOrEmpty(newItemsList)) {
                        articleGridFragmentTask.openArticle(cachedArticle);
                    } else if (newItemsList.size() == 1) {
                        articleGridFragmentTask.openArticle((Article) newItemsList.get(0));
                    } else if (!newItemsList.isEmpty()) {
                        articleGridFragmentTask.openedIds.add(Integer.valueOf(cachedArticle.id));
                        articleGridFragmentTask.navigator.open("" + cachedArticle.id);
                    }
                    return;
                }
                return;
            }

            case 21: {
                Boolean showManageOfflineMapsDialog = (Boolean) obj;
                if (!GuideDataUtils.isActivityGone((TripEntryActivity) in)) {
                    OfflineCallback offlineMapsCallback = (OfflineCallback) ((OfflineModeController) owner).callback;
                    if (offlineMapsCallback != null) {
                        // true shows the delete confirmation and false starts the offline
                        // downloads. The analytics value is the inverse of the flag.
                        boolean showDialog = showManageOfflineMapsDialog;
                        TripEntryActivity activity2 = offlineMapsCallback.activity;
                        if (!activity2.isFinishing()) {
                            activity2.hideLoading();
                            if (showDialog) {
                                String alertTitle = activity2.getString(R.string.Delete);
                                String string = activity2.getString(R.string.NO);
                                String dialogMessage = activity2.getString(R.string.Do_you_want_to_delete_guides_and_maps__);
                                UiUtils.showConfirmDialog(R.string.Do_you_want_to_delete_guides_and_maps__, alertTitle, string, dialogMessage, null, activity2);
                            } else {
                                OfflineDownloads.start(activity2.getApplicationContext(), false);
                            }
                            Bundle bundle2 = new Bundle();
                            bundle2.putBoolean("value", !showDialog);
                            bundle2.putString("content_type", "offline_data_download");
                            Analytics.logEvent(activity2.getApplicationContext(), bundle2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }

            case 25: {
                Void nothing2 = (Void) obj;
                TagSelectionTask synchronizerTripCollections = (TagSelectionTask) owner;
                if (!GuideDataUtils.isFragmentGone((TripDetailsFragment) synchronizerTripCollections.fragment)) {
                    TripDetailsFragment tripDetailsFragmentTask2 = (TripDetailsFragment) synchronizerTripCollections.fragment;
                    EventBusHolder syncMessageBus2 = EventBusProvider.from(tripDetailsFragmentTask2.getActivity());
                    RefreshEvent messagePayload2 = new RefreshEvent(1);
                    ((EventBus) syncMessageBus2.bus).post(messagePayload2);
                    return;
                }
                return;
            }

            case 26: {
                ArrayList entryResult = (ArrayList) obj;
                ((PlacesLoader) owner).postResult(entryResult);
                return;
            }

            case 27: {
                Cursor cursorResult = (Cursor) obj;
                ((PlacesCursorLoader) owner).postResult(cursorResult);
                return;
            }

            default: {
                Object[] placeResultsSearchCityResult = (Object[]) obj;
                RouteItemsMapFragment searchRouteItemsFragmentTask = (RouteItemsMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(searchRouteItemsFragmentTask) && searchRouteItemsFragmentTask.map != null && placeResultsSearchCityResult != null) {
                    searchRouteItemsFragmentTask.showRoute(placeResultsSearchCityResult);
                    return;
                }
                return;
            }
        }
    }
}
