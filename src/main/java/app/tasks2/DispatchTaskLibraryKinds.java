package app.tasks2;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import app.cursor.CursorReader;
import app.helpers2.SortKeyResolver;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.messages.KmlParser;
import app.poi2.CityCodes;
import app.poi2.Geofences;
import app.poi2.Guide;
import app.poi2.Poi;
import app.poi2.Trip;
import app.poi2.TripPages;
import app.util.AppUtils;
import app.util.FontUtils;
import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.pass_tour.DravoLiaListPassTourActivity;
import com.velbevik.view.browse.list.skipline.DravoLiaSkipListFragment;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.zentatec.ngx.map.SKPolyline;
import dx.ClusterBounds;
import java.io.File;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import rl.LoadingDialogFragment;
import rl.PoiState;

/**
 * DispatchTask's kinds that nothing in the program makes, moved here unchanged: a trip map's route
 * markers (0), a browse list's request, tag toggle and whole set-up with its extras and prepared
 * views (2, 4), the booking page (13), a cluster tree's bounds (16), a geofence switch (19), the
 * city's localized name (24), a subject's selection from a pick list (26, 27) and a place's action
 * sheet (28). The file stays on the exclude list.
 */
public final class DispatchTaskLibraryKinds extends BasePlayer {

    public final int kind;
    public final Object arg;
    public final Object target;

    public DispatchTaskLibraryKinds(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    private Object updateTripSelection() {
        app.guide.subjects.SubjectSelectionFragment fragment = (app.guide.subjects.SubjectSelectionFragment) target;
        // Choosing a subject by hand first turns off the display-all preference.
        app.account.Preferences.get(fragment.getContext()).putBoolean("DISPLAY_ALL_PARAM", false);
        app.poi2.SubjectItem subject = (app.poi2.SubjectItem) arg;
        // The stored value is the opposite of subject.selected: 1 when the subject was not
        // selected, 0 when it was.
        int flag = !subject.selected ? 1 : 0;
        int tripId = subject.tripId;
        app.database.DatabaseHelper2 database = fragment.getDatabaseHelper();
        database.execSqlSafely(android.support.v4.media.a_2.n("update zsubject set ZISSELECTEDBYUSER=", flag, tripId,
                " where zidmtrip="), null);
        return null;
    }

    private Object updateTripSelectionFromList() {
        app.guide.subjects.SubjectListSelectionFragment fragment = (app.guide.subjects.SubjectListSelectionFragment) target;
        app.account.Preferences.get(fragment.getContext()).putBoolean("DISPLAY_ALL_PARAM", false);
        app.poi2.SubjectItem subject = (app.poi2.SubjectItem) arg;
        int flag = !subject.selected ? 1 : 0;
        int tripId = subject.tripId;
        app.database.DatabaseHelper2 database = fragment.getDatabase();
        database.execSqlSafely(android.support.v4.media.a_2.n("update zsubject set ZISSELECTEDBYUSER=", flag, tripId,
                " where zidmtrip="), null);
        return null;
    }

    private Object buildPoiState() {
        PoiState state = new PoiState();
        LoadingDialogFragment fragment = (LoadingDialogFragment) target;
        app.database.DatabaseHelper2 database = fragment.getDatabase();
        Poi poi = Poi.loadPoi(fragment.poiId, database);
        Trip spec = (Trip) this.arg;
        // Visiting requires a loaded POI, a spec with no booking but with review activities, and a
        // reviewable POI with a positive share id.
        boolean hasVisitFlag = poi != null && !spec.hasBooking && spec.hasReviewActivities && poi.reviewable && poi.shareId > 0;
        // A missing POI gives an empty name and leaves navigable, accommodation, rated and
        // reviewable false.
        state.name = poi != null ? poi.name : "";
        state.template = spec.template;
        state.navigable = poi != null && poi.isVisible();
        boolean canEdit = false;
        if (fragment.editable) {
            org.json.JSONObject json = com.bumptech.glide.e_2.u0(database);
            // Editing needs the fragment to be editable. When the JSON config is null, editing is
            // allowed. Otherwise its user_can_edit_destination_itinerary flag decides.
            if (json != null ? json.optBoolean("user_can_edit_destination_itinerary") : true) {
                canEdit = true;
            }
        }
        state.editable = canEdit;
        boolean isAccommodation = poi != null && "accommodation".equalsIgnoreCase(poi.subjectType);
        state.accommodation = isAccommodation;
        state.reviewable = hasVisitFlag;
        state.rated = poi != null && poi.hasReview && poi.poiId > 0;
        // isAccommodation already implies a non-null poi here. An accommodation shows the rate row
        // when it is reviewable with a positive share id, or when its POI id is positive. Any
        // other place shows it only when the POI is active.
        state.rateVisible = isAccommodation
                ? poi.reviewable && poi.shareId > 0 || poi.poiId > 0
                : poi != null && poi.active;
        return state;
    }

    @Override
    public final Object loadInBackground() {
        try {
            switch (kind) {
                case 0: {
                    ArrayList result = new ArrayList<>(200);
                    TripMapFragment mapFragment = (TripMapFragment) target;
                    // The accommodation id list is cleared first, so afterwards it holds only the
                    // accommodation rows of this cursor.
                    mapFragment.accommodationIds.clear();
                    Context context = mapFragment.getContext();
                    app.guide.util.AppPaths appPaths = app.guide.util.AppPaths.get(context);
                    String code = CityCodes.current(app.database.DatabaseHelper2.getInstance(context));
                    Trip trip = mapFragment.trip;
                    String kmlPath = appPaths.kmlPath(trip.kmlName, trip.guideId, code);
                    boolean exists = new File(kmlPath).exists();
                    ArrayList guidePoints = new ArrayList<>();
                    Cursor cursor = (Cursor) arg;
                    while (cursor != null && cursor.moveToNext()) {
                        int position = cursor.getPosition();
                        double lat = CursorReader.readDouble("ZA_ZLATITUDE", cursor);
                        double lng = CursorReader.readDouble("ZA_ZLONGITUDE", cursor);
                        // Cursor points feed the route line only when no KML file exists. When one
                        // does, the line is built from the KML coordinates instead.
                        if (!exists) {
                            guidePoints.add(new uz.GeoPoint(lat, lng));
                        }
                        int rowId = CursorReader.readInt("_id", cursor);
                        app.poi2.MapAnnotation annotation;
                        // Accommodation rows get an icon-font marker using their own symbol. Every
                        // other row is labelled with its 1-based position, so the third row shows
                        // number 3.
                        if (CursorReader.readInt("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1) {
                            mapFragment.accommodationIds.add(Integer.valueOf(rowId));
                            int color = mapFragment.markerColor;
                            String symbol = CursorReader.readString("ZSYMBOL", cursor);
                            Typeface typeface = FontUtils.iconTypeface(context);
                            annotation = AppUtils.createTextMarker(lat, lng, rowId, color, context, typeface, symbol, false);
                            annotation.accommodation = true;
                        } else {
                            annotation = AppUtils.createTextMarker(lat, lng, rowId, mapFragment.markerColor, context, null,
                                    AppUtils.numberLabel(position + 1, context), false);
                        }
                        // Route markers are marked fixed, so the visible-area refresh in kind 18
                        // leaves them alone.
                        annotation.fixed = true;
                        annotation.order = cursor.getPosition() + 1;
                        result.add(annotation);
                    }
                    Cursor closeTarget = cursor;
                    if (exists) {
                        try {
                            Iterator iterator = ((ArrayList) KmlParser.parse(AppUtils.readFile(kmlPath)).placemarks).iterator();
                            int lineId = 1;
                            while (iterator.hasNext()) {
                                qw.LocalizedName placemark = (qw.LocalizedName) iterator.next();
                                ArrayList points = new ArrayList<>();
                                String coordinates = placemark.coordinates;
                                if (AppUtils.isEmpty(coordinates)) {
                                    continue;
                                }
                                String[] pairs = coordinates.split(" ");
                                // A placemark with a single coordinate tuple adds no points. The
                                // polyline below is still created and added for it.
                                if (pairs.length > 1) {
                                    for (String pair : pairs) {
                                        String[] parts = pair.split(",");
                                        if (parts.length <= 1) {
                                            continue;
                                        }
                                        // KML coordinates are written longitude first, so index 1
                                        // is the latitude and index 0 the longitude. Tuples with
                                        // fewer than two values are skipped.
                                        double lat2 = Double.valueOf(parts[1]);
                                        double lng2 = Double.valueOf(parts[0]);
                                        uz.GeoPoint point = new uz.GeoPoint(lat2, lng2);
                                        points.add(point);
                                        guidePoints.add(point);
                                    }
                                }
                                SKPolyline line = AppUtils.createPolyline(points);
                                // KML lines are numbered from 1 in file order, one number per
                                // placemark that has coordinates.
                                line.a = lineId;
                                lineId++;
                                ((SKMapSurfaceViewIMap) mapFragment.mapView).addPolyline(line);
                            }
                            mapFragment.fitBounds(se.MapBounds.of(guidePoints), 80, 300);
                        } catch (IOException e) {
                            // unreadable KML: only the guide points are drawn
                        }
                    }
                    ((SKMapSurfaceViewIMap) mapFragment.mapView).clearOverlay(189);
                    // A line needs at least two points. With fewer, the old line is still removed
                    // and no new one is drawn.
                    if (guidePoints.size() > 1) {
                        SKPolyline line = AppUtils.createPolyline(guidePoints);
                        line.a = 189;
                        ((SKMapSurfaceViewIMap) mapFragment.mapView).addPolyline(line);
                        mapFragment.fitBounds(se.MapBounds.of(guidePoints), 80, 300);
                    }
                    // The cursor arrives in arg, and this branch closes it after reading.
                    AppUtils.closeQuietly(closeTarget);
                    return result;
                }
                case 2: {
                    yg.ApiRequest request = (yg.ApiRequest) arg;
                    int value = request.code;
                    ((app.dravolia.BaseDravoLiaFragment) target).handleRequest(value);
                    return null;
                }
                case 4: {
                    app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                    // The fragment is re-checked between the slower steps. Once it is gone, the
                    // task returns FALSE, and onRelease then skips all UI work because it makes
                    // the same check.
                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;
                    fragment.loadGuide();
                    if (fragment.selection == null) return Boolean.FALSE;
                    // The leading number of each addArgs call matches a case in onExtras. 2 sets
                    // up search and the list, 3 the sort header, 4 the overview, 5 the tour
                    // banner, 6 the sort and display buttons, 7 the list decorations. This one is
                    // sent only after loadGuide has produced a selection, because onExtras case 2
                    // reads fragment.selection.
                    addArgs(2);
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(fragment.getContext());
                    int filterId = fragment.subjectId;
                    boolean isRange = fragment.selection.usesDates();
                    String key = fragment.sortPreferenceKey();
                    Trip trip = (Trip) arg;
                    fragment.sortKey = SortKeyResolver.resolve(filterId, isRange, trip, key, db);
                    if (app.util2.AppHelper.getCurrentBounds(db) == null) {
                        se.MapBounds.initDefaults(db);
                    }

                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;

                    if ("trip_dates".equalsIgnoreCase(fragment.sortKey) || "ac_date".equalsIgnoreCase(fragment.sortKey)) {
                        OffsetDateTime[] range = AppUtils.getDateRange(
                                fragment.settings.getLong(-1L, fragment.startDateKey()),
                                fragment.settings.getLong(-1L, fragment.endDateKey()), trip);
                        String label = app.util6.AppHelpers.findSortKeyName(fragment.sortKey, db);
                        // The layout is [3, label, start, end, fixedRange]. onExtras case 3
                        // re-checks the same two sort keys to decide whether fixedRange sits at
                        // index 4 or index 2. Adding a date sort key here without adding it there
                        // shifts the indexes.
                        addArgs(3, label, range[0], range[1], fragment.isFixedRange);
                    } else {
                        String label = app.util6.AppHelpers.findSortKeyName(fragment.sortKey, db);
                        // The layout is [3, label, fixedRange]. onExtras case 3 reads fixedRange
                        // from index 2 for every sort key other than "trip_dates" and "ac_date".
                        addArgs(3, label, fragment.isFixedRange);
                    }
                    // The adapter is created only once per fragment. It must exist before
                    // addArgs(7), because onExtras case 7 hands fragment.adapter to both list
                    // decorations.
                    if (fragment.adapter == null) {
                        fragment.adapter = fragment.createAdapter();
                    }
                    addArgs(7);
                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;

                    boolean canToggle = fragment.canToggleDisplay(db);
                    boolean hasMode = fragment.hasDisplayMode();
                    // The flag is written only when the display can be toggled and no display mode
                    // exists yet. A missing selection writes it under guide id -1.
                    if (canToggle && !hasMode) {
                        Guide guide = fragment.selection;
                        int guideId = guide == null ? -1 : guide.id;
                        app.poi2.DocumentQueries.setFlag(guideId, 1, db);
                    }
                    Guide current = fragment.selection;
                    // The layout is [6, sortable, hasMode, canToggle]. A null selection counts as
                    // not sortable. onExtras case 6 reads index 1 for both buttons and index 3 for
                    // the display button state.
                    addArgs(6, current != null && current.sortable, hasMode, canToggle);
                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;

                    // The tour banner and overview are computed only for the GUIDE browse mode
                    // outside the pass tour list. Otherwise no addArgs(4) or addArgs(5) is sent,
                    // and those views keep the hidden state set in onPrepareInternal.
                    if (!(fragment.getActivity() instanceof DravoLiaListPassTourActivity)
                            && (md.BrowseMode) app.ui.dispatch.BrowseSession.current().mode == md.BrowseMode.GUIDE) {
                        boolean isSkipList = fragment instanceof DravoLiaSkipListFragment;
                        Object[] banner = null;
                        // A banner is looked up only for a top-level, non-skip list with a real
                        // subject id (1 or more). In every other case addArgs(5) still goes out,
                        // with a null banner, which hides the container.
                        if (!isSkipList && fragment.nestedLevel <= 0) {
                            int subjectId = fragment.subjectId;
                            if (subjectId >= 1) {
                                try {
                                    // most popular tour picture linked to this subject
                                    String sql = " SELECT ZPOI.Z_PK  , ZPOI.zidmtrip  , zpicture.zimagefilename ,  ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  as TAG_ID  FROM zsubject  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                                            + app.database.DatabaseAccessor.joinCityForGuide()
                                            + " left join ZPOI on zpoi.zcity= city.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join zmodeltag ON  zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.ZMODELIDSHARE=ZPOI.zidshare  AND zmodeltag.zmodeltype='poi'  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN ZPOI TOPOIRELATION ON TOPOIRELATION.zidmtrip=ZPOIRELATION.ztopoi  WHERE  zguide.zisselected=1  AND zsubject.ztype='tour'  AND zsubject.zisactive=1  AND zpoi.zsubject=zsubject.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND ZPOI.zisactive=1 AND  zpicture.zimagefilename !=''   AND ZPOIRELATION.ztopoi not null AND (TOPOIRELATION.zcity=city.zidmtrip AND TOPOIRELATION.zsubject= "
                                            + subjectId
                                            + " AND TOPOIRELATION.ZISACTIVE=1 AND TOPOIRELATION.ZHIDDEN = 0 ) AND  zmodeltag.ztag =TAG_ID  order by  ZPOI.zpopularityrank desc LIMIT 1 ";
                                    Object[] row = null;
                                    try (Cursor cursor = db.rawQuery(sql, null)) {
                                        if (cursor != null && cursor.moveToFirst()) {
                                            String imageName = cursor.getString(2);
                                            boolean hasImage = cursor.getInt(0) > 0;
                                            // The row layout is [hasImage, imageName, id], and
                                            // onExtras case 5 depends on that order. hasImage
                                            // comes from column 0 being positive. Index 2 must
                                            // hold something Integer.parseInt accepts.
                                            row = new Object[]{hasImage, imageName, cursor.getInt(1)};
                                        }
                                    }
                                    // The banner stays null when the query returns no row. Any
                                    // failure during the lookup also leaves it null rather than
                                    // ending the task.
                                    banner = row;
                                } catch (Throwable t) {
                                    // no banner when the lookup fails
                                }
                            }
                        }
                        addArgs(5, banner);
                        if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;
                        // The overview shows only at nesting level 0 or below, for non-skip lists
                        // whose selection has an overview. onExtras case 4 reads this boolean at
                        // index 1.
                        addArgs(4, fragment.nestedLevel < 1 && !isSkipList && fragment.selection.hasOverview);
                    }
                    return Boolean.TRUE;
                }
                case 13:
                    return TripPages.find("booking_page", app.database.DatabaseHelper2.getInstance((Application) arg));
                case 16: {
                    net.sharewire.googlemapsclustering.c_2 clusterer = (net.sharewire.googlemapsclustering.c_2) target;
                    app.ui3.QuadTree quadTree = clusterer.b;
                    // The quad tree is rebuilt from scratch over the whole globe (latitude 90 to
                    // -90, longitude -180 to 180) and every item is inserted again. Items from a
                    // previous run never survive.
                    quadTree.root = new ClusterBounds(90.0, -180.0, -90.0, 180.0, 4);
                    for (uo.ClusterItem item : (ArrayList<uo.ClusterItem>) arg) {
                        ((ClusterBounds) clusterer.b.root).insert(item);
                    }
                    return null;
                }
                case 19: {
                    geofence.GeofenceSettingsFragment fragment = (geofence.GeofenceSettingsFragment) target;
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(fragment.getContext());
                    geofence.GeofenceItem item = (geofence.GeofenceItem) this.arg;
                    // Only the tapped subject's geofence flag is written. The returned value
                    // covers all geofences, not just this one.
                    db.execSqlSafely(android.support.v4.media.a_2.n("update zsubject set ZAGEOFENCEACTIVE=", item.active ? 1 : 0,
                            item.getId(), " where zidmtrip ="), null);
                    return Geofences.hasActive(db);
                }
                case 24: {
                    Context context = (Context) arg;
                    String code = CityCodes.current(app.database.DatabaseHelper2.getInstance(context));
                    return app.guide.util.GuideDataUtils.getLocalizedName(context, code);
                }
                case 26:
                    return updateTripSelection();
                case 27:
                    return updateTripSelectionFromList();
                case 28:
                    return buildPoiState();
            }
            return null;
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch (kind) {
            case 0: {
                ArrayList annotations = (ArrayList) result;
                TripMapFragment fragment = (TripMapFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    ((SKMapSurfaceViewIMap) fragment.mapView).queueEvent(new app.dispatch2.DispatchRunnable(this, annotations, 16));
                    fragment.refreshMarkers();
                }
                return;
            }
            case 2: {
                ((app.task.EventBus) app.browse.EventBusProvider.of(((app.dravolia.BaseDravoLiaFragment) target).getActivity()).bus)
                        .post(new yg.ApiRequest(3));
                return;
            }
            case 4: {
                Boolean loaded = (Boolean) result;
                app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    if (!AppUtils.isTrue(loaded)) {
                        ((BaseActivity) fragment.getActivity()).backButton();
                    } else if ("distance".equalsIgnoreCase(fragment.sortKey) && !(fragment instanceof zg.NearMeFragment)) {
                        lc.LocationUpdates.request(fragment.locationRequest, fragment);
                    }
                }
                return;
            }
            case 13: {
                yc.BookingPage bookingInfo = (yc.BookingPage) result;
                lv.BookingViewModel viewModel = (lv.BookingViewModel) target;
                viewModel.publish(bookingInfo);
                return;
            }
            case 16: {
                net.sharewire.googlemapsclustering.c_2 clusterer = (net.sharewire.googlemapsclustering.c_2) target;
                GoogleMap map = clusterer.a;
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                float zoom = map.getCameraPosition().zoom;
                // The clustering load for the current visible region and zoom replaces the
                // previous one through ExecutorHub.
                clusterer.e = ExecutorHub.replaceLoad(new net.sharewire.googlemapsclustering.b_2(clusterer, bounds, zoom),
                        clusterer.e);
                return;
            }
            case 19: {
                Boolean flag = (Boolean) result;
                geofence.GeofenceSettingsFragment fragment = (geofence.GeofenceSettingsFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    View button = fragment.saveButton;
                    if (button != null && flag != null && fragment.radiusSeekBar != null) {
                        // Save is enabled only when some geofence is active and the radius is
                        // above zero.
                        button.setEnabled(flag.booleanValue() && fragment.radiusSeekBar.getProgress() > 0);
                    }
                }
                return;
            }
            case 24: {
                String localized = (String) result;
                pr.MapHolder mapHolder = (pr.MapHolder) target;
                mapHolder.url = localized;
                // The localized value is always stored, but loading is submitted only while the
                // holder has not been released.
                if (!mapHolder.released) {
                    ExecutorHub.submitRelease(new pr.MapHolderTask(mapHolder));
                }
                return;
            }
            case 26: {
                app.guide.subjects.SubjectSelectionFragment fragment = (app.guide.subjects.SubjectSelectionFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // Only a guide browser parent refreshes its list. Every case reloads the
                    // selection fragment itself.
                    if (fragment.getParentFragment() instanceof app.dravolia.BaseDravoLiaFragment) {
                        ((app.dravolia.BaseDravoLiaFragment) fragment.getParentFragment()).refreshList();
                    } else {
                        fragment.getActivity();
                    }
                    fragment.reload();
                }
                return;
            }
            case 27: {
                Fragment fragment = (app.guide.subjects.SubjectListSelectionFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    if (fragment.getParentFragment() instanceof app.geofence.ParentListFragment) {
                        ((app.geofence.ParentListFragment) fragment.getParentFragment()).refreshList();
                    } else {
                        fragment.getActivity();
                    }
                }
                return;
            }
            case 28: {
                PoiState state = (PoiState) result;
                if (state != null) {
                    LoadingDialogFragment fragment = (LoadingDialogFragment) target;
                    if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                        View view = fragment.getView();
                        TextView nameTv = (TextView) view.findViewById(R.id.poiNameTV);
                        nameTv.setText(state.name);
                        int color = androidx.core.content.ContextCompat.getColor(fragment.getContext(), R.color.ultraLightGreyColor);
                        // A place that is not navigable keeps its direction row without a
                        // listener, and its icon and label are greyed out.
                        if (state.navigable) {
                            view.findViewById(R.id.directionRow).setOnClickListener(new rl.PoiClickListener(this, 0));
                        } else {
                            TextView iconDirection = (TextView) view.findViewById(R.id.iconDirection);
                            iconDirection.setTextColor(color);
                            TextView iconDirectionTV = (TextView) view.findViewById(R.id.iconDirectionTV);
                            iconDirectionTV.setTextColor(color);
                        }
                        // The delete row is hidden for template POIs, for accommodations and for
                        // non-editable states. Only the remaining case gets a click listener.
                        if (state.editable && !state.accommodation) {
                            if (state.template) {
                                view.findViewById(R.id.deleteRow).setVisibility(8);
                            } else {
                                view.findViewById(R.id.deleteRow).setOnClickListener(new rl.PoiClickListener(this, 1));
                            }
                        } else {
                            view.findViewById(R.id.deleteRow).setVisibility(8);
                        }
                        fragment.rateRow.setVisibility(state.rateVisible ? 0 : 8);
                        fragment.reviewable = state.reviewable;
                        if (state.rateVisible) {
                            // The rated flag only swaps the label text. Both states keep the row
                            // visible.
                            fragment.rateText.setText(state.rated ? R.string.Rate_it : R.string.Rate_the_place);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onExtras(Object... args) {
        switch (kind) {
            case 4: {
                app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment) && args != null && args.length >= 1 && args[0] != null) {
                    switch (AppUtils.toInt(args[0])) {
                        case 2: {
                            // searchInitialized ensures the text, click listener and text watcher
                            // are attached only once, however often case 2 arrives.
                            if (!fragment.searchInitialized) {
                                fragment.searchInitialized = true;
                                fragment.searchEditText.append(AppUtils.textOrDefault(fragment.searchQuery, ""));
                                View clearBtn = fragment.getView().findViewById(R.id.cleanITV);
                                clearBtn.setOnClickListener(fragment);
                                fragment.searchEditText.addTextChangedListener(new gt.SearchTextWatcher(fragment, clearBtn, 1));
                            }
                            // Subject id 900001 in FAVORITE_LIST mode swaps the load-favorites
                            // button for the back button and hides the display button.
                            if (fragment.subjectId == 900001
                                    && (md.BrowseMode) app.ui.dispatch.BrowseSession.current().mode == md.BrowseMode.FAVORITE_LIST) {
                                View loadFavoriteBtn = fragment.getView().findViewById(R.id.loadFavoriteBtn);
                                loadFavoriteBtn.setOnClickListener(fragment);
                                loadFavoriteBtn.setVisibility(8);
                                fragment.getView().findViewById(R.id.backBtn).setVisibility(0);
                                View displayBtn = fragment.displayButton;
                                if (displayBtn != null) {
                                    displayBtn.setVisibility(4);
                                }
                            }
                            // The two ADD_TO_MY_TRIP modes always hide the back button, even when
                            // the block above has just shown it.
                            if ((md.BrowseMode) app.ui.dispatch.BrowseSession.current().mode == md.BrowseMode.ADD_TO_MY_TRIP
                                    || (md.BrowseMode) app.ui.dispatch.BrowseSession.current().mode == md.BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
                                fragment.getView().findViewById(R.id.backBtn).setVisibility(8);
                            } else if (fragment instanceof DravoLiaSkipListFragment
                                    || (md.BrowseMode) app.ui.dispatch.BrowseSession.current().mode == md.BrowseMode.GUIDE) {
                                fragment.getView().findViewById(R.id.backBtn).setVisibility(0);
                            }

                            // The rule matches onRelease case 23: the new layout is used only for
                            // custom lists whose subject id is not 900001.
                            fragment.adapter.useNewLayout = fragment.subjectId == 900001 || !fragment.isCustomList() ? false : true;
                            fragment.list.setAdapter(fragment.adapter);
                            Guide selection = fragment.selection;
                            // Selections that use dates show the dates sort label in place of
                            // whatever was there.
                            if (selection != null && selection.usesDates()) {
                                fragment.sortIcon.setText("'");
                                fragment.sortLabel.setText(R.string.Dates);
                            }

                            fragment.setupAddButton(fragment.addButton);
                            fragment.setupMapButton(fragment.mapButton);
                            break;
                        }
                        case 3: {
                            // This must mirror the two sort keys checked in loadInBackground case
                            // 4, so the argument indexes match the addArgs(3, ...) call that was
                            // actually sent.
                            if ("trip_dates".equalsIgnoreCase(fragment.sortKey) || "ac_date".equalsIgnoreCase(fragment.sortKey)) {
                                String sortKey = fragment.sortKey;
                                OffsetDateTime start = (OffsetDateTime) args[2];
                                OffsetDateTime end = (OffsetDateTime) args[3];
                                Object label = args[1];
                                String labelText = label != null ? label.toString() : "";
                                app.dravolia.BaseDravoLiaFragment.setDateRange(fragment, sortKey, start, end, labelText, (Boolean) args[4]);
                            } else {
                                String sortKey = fragment.sortKey;
                                Object label = args[1];
                                String labelText = label != null ? label.toString() : "";
                                app.dravolia.BaseDravoLiaFragment.setDateRange(fragment, sortKey, null, null, labelText, (Boolean) args[2]);
                            }
                            break;
                        }
                        case 4:
                            // overviewVisible is cleared before anything else. A missing view, a
                            // missing argument or an exception therefore all end with the overview
                            // hidden and the flag false.
                            fragment.overviewVisible = false;
                            if (fragment.overviewView == null) break;
                            try {
                                Object flag = args[1];
                                if (flag instanceof Boolean && ((Boolean) flag).booleanValue()) {
                                    fragment.overviewVisible = true;
                                    fragment.overviewView.setVisibility(0);
                                    fragment.overviewView.setOnClickListener(new app.dravolia.GuideClickListener(fragment, 1));
                                } else {
                                    fragment.overviewView.setVisibility(8);
                                }
                            } catch (Exception e) {
                                fragment.overviewView.setVisibility(8);
                            }
                            break;
                        case 5:
                            // Same pattern as the overview. tourVisible becomes true only when
                            // data[0] is Boolean.TRUE. A null banner array hides the container.
                            fragment.tourVisible = false;
                            if (fragment.tourContainer == null) break;
                            try {
                                Object[] data = (Object[]) args[1];
                                if (data == null || !(data[0] instanceof Boolean) || !((Boolean) data[0]).booleanValue()) {
                                    fragment.tourContainer.setVisibility(8);
                                } else {
                                    fragment.tourVisible = true;
                                    ImageView imageView = (ImageView) fragment.tourContainer.findViewById(R.id.photoIV);
                                    // The photo starts hidden and is shown only for a non-empty
                                    // path. A banner row with no usable image still shows the
                                    // container, just without the photo.
                                    imageView.setVisibility(8);
                                    Object imagePath = data[1];
                                    if (imagePath != null) {
                                        String path = imagePath.toString();
                                        if (!AppUtils.isEmpty(path)) {
                                            imageView.setVisibility(0);
                                            // If parseInt throws on data[2], the catch below hides
                                            // the whole tour container.
                                            app.imagemenu.ImageLoader.loadWithFallback(path, Integer.parseInt(data[2].toString()), null, imageView);
                                        }
                                    }
                                    fragment.tourContainer.setVisibility(0);
                                    fragment.tourContainer.setOnClickListener(new app.dravolia.GuideClickListener(fragment, 2));
                                }
                            } catch (Exception e) {
                                fragment.tourContainer.setVisibility(8);
                            }
                            break;
                        case 6:
                            if (fragment.sortButton == null) break;
                            // Index 1 is the sortable flag, and it controls both buttons. The
                            // display button's state comes from index 3, the canToggle value. A
                            // missing sort button stops the branch before the display button is
                            // touched.
                            if (AppUtils.toBoolean(args[1])) {
                                fragment.sortButton.setVisibility(0);
                            } else {
                                fragment.sortButton.setVisibility(8);
                            }
                            if (fragment.displayButton == null) break;
                            if (AppUtils.toBoolean(args[1])) {
                                fragment.displayButton.setVisibility(0);
                                fragment.updateDisplayButton(AppUtils.toBoolean(args[3]));
                            } else {
                                fragment.displayButton.setVisibility(8);
                            }
                            break;
                        case 7: {
                            app.browser.DravoLiaAdapter adapter = fragment.adapter;
                            fragment.list.addDecoration(new app.dispatch.ExpandDispatcher(adapter), 0);
                            fragment.list.addDecoration(new app.decoration.GridSpacingDecoration((int) fragment.getResources()
                                    .getDimension(R.dimen.md_default_margin_in_card), adapter), 1);
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onPrepareInternal() {
        switch (kind) {
            case 4: {
                app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                View root = fragment.getView();

                fragment.overviewView = root.findViewById(R.id.overViewSubjectLL);
                (fragment.tourContainer = root.findViewById(R.id.tour_container_id)).setVisibility(8);
                fragment.overviewView.setVisibility(8);
                (fragment.addButton = root.findViewById(R.id.addNewPoiBtn)).setVisibility(8);
                fragment.list = (StickyListHeadersRecyclerGridView) root.findViewById(R.id.recyclerViewList);

                Context context = fragment.getContext();
                int color = androidx.core.content.ContextCompat.getColor(context, R.color.light_light_gray);
                fragment.list.setBackgroundColor(color);

                fragment.list.setHasFixedSize(false);
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(fragment.spanCount(), 1);
                fragment.layoutManager = manager;
                manager.setGapStrategy(2);
                fragment.list.setLayoutManager(fragment.layoutManager);
                // With no item animator, list changes are applied without animation.
                fragment.list.setItemAnimator(null);
                fragment.mapButton = root.findViewById(R.id.mapBtn);
                ViewGroup emptyFav = (ViewGroup) root.findViewById(R.id.noFavLL);
                fragment.noFavoritesLayout = emptyFav;
                if (emptyFav != null) {
                    emptyFav.setVisibility(8);
                }
                fragment.searchEditText = (EditText) root.findViewById(R.id.searchEditText);
                fragment.cancelSearchButton = root.findViewById(R.id.cancelSearchBtn);
                fragment.displayButton = root.findViewById(R.id.displayBtnLL);
                fragment.displayText = (TextView) root.findViewById(R.id.textDisplayBtnTV);
                fragment.displayIcon = (TextView) root.findViewById(R.id.iconDisplayITV);
                fragment.displayButton.setOnClickListener(fragment);
                (fragment.sortButton = root.findViewById(R.id.sortBtn)).setOnClickListener(fragment);
                (fragment.filterLayout = (ViewGroup) root.findViewById(R.id.filterLL)).setVisibility(8);
                fragment.topBanner = root.findViewById(R.id.TopBanner);
                fragment.noItemLayout = root.findViewById(R.id.noItemSubjectLL);
                fragment.addPlaceButton = root.findViewById(R.id.addAPlaceBtn);
                fragment.noItemText = (TextView) root.findViewById(R.id.noItemSubjectTV);
                fragment.noItemIcon = (TextView) root.findViewById(R.id.noItemItemIconIV);
                fragment.noResultView = root.findViewById(R.id.noResultFoundTV);
                fragment.searchAddPoiLayout = root.findViewById(R.id.searchAddPoiInListLL);
                (fragment.searchButton = root.findViewById(R.id.searchBtn)).setOnClickListener(fragment);
                fragment.searchEditButtons = root.findViewById(R.id.searchEditBtnLL);
                View cancelBtn = root.findViewById(R.id.cancelSearchBtn);
                cancelBtn.setOnClickListener(fragment);
                fragment.searchAddPoiLayout.setVisibility(8);
                fragment.searchAddPoiLayout.setOnClickListener(fragment);
                View addPlaceBtn = fragment.addPlaceButton;
                if (addPlaceBtn != null) {
                    addPlaceBtn.setOnClickListener(fragment);
                }
                return;
            }
            case 19:
                ((geofence.GeofenceSettingsFragment) target).saveButton.setEnabled(false);
                return;
            default:
                return;
        }
    }
}
