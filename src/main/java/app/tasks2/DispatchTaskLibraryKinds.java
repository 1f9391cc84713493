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
 * markers (0), a browse list's request and tag toggle (2), the booking page (13), a cluster tree's bounds (16), the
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
        database.execSqlSafely(android.support.v4.media.StringHelpers.joinNumbers("update zsubject set ZISSELECTEDBYUSER=", flag, tripId,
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
        database.execSqlSafely(android.support.v4.media.StringHelpers.joinNumbers("update zsubject set ZISSELECTEDBYUSER=", flag, tripId,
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
            org.json.JSONObject json = com.bumptech.glide.TripHelper.getMainTripSettings(database);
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
                    ArrayList cursorPoints = new ArrayList<>();
                    Cursor cursor = (Cursor) arg;
                    try {
                    while (cursor != null && cursor.moveToNext()) {
                        int position = cursor.getPosition();
                        double lat = CursorReader.readDouble("ZA_ZLATITUDE", cursor);
                        double lng = CursorReader.readDouble("ZA_ZLONGITUDE", cursor);
                        // Cursor points feed the route line when no KML file exists or it cannot be
                        // read. Otherwise the line is built from the KML coordinates instead.
                        cursorPoints.add(new uz.GeoPoint(lat, lng));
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
                            // unreadable KML: the line is drawn from the cursor points
                            guidePoints.clear();
                            guidePoints.addAll(cursorPoints);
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
                    return result;
                    } finally {
                        // The cursor arrives in arg, and this branch closes it after reading.
                        AppUtils.closeQuietly(cursor);
                    }
                }
                case 2: {
                    yg.ApiRequest request = (yg.ApiRequest) arg;
                    int value = request.code;
                    ((app.dravolia.BaseDravoLiaFragment) target).handleRequest(value);
                    return null;
                }
                case 13:
                    return TripPages.find("booking_page", app.database.DatabaseHelper2.getInstance((Application) arg));
                case 16: {
                    net.sharewire.googlemapsclustering.ClusterManager clusterer = (net.sharewire.googlemapsclustering.ClusterManager) target;
                    app.ui3.QuadTree quadTree = clusterer.quadTree;
                    // The quad tree is rebuilt from scratch over the whole globe (latitude 90 to
                    // -90, longitude -180 to 180) and every item is inserted again. Items from a
                    // previous run never survive.
                    quadTree.root = new ClusterBounds(90.0, -180.0, -90.0, 180.0, 4);
                    for (uo.ClusterItem item : (ArrayList<uo.ClusterItem>) arg) {
                        ((ClusterBounds) clusterer.quadTree.root).insert(item);
                    }
                    return null;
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
            case 13: {
                yc.BookingPage bookingInfo = (yc.BookingPage) result;
                lv.BookingViewModel viewModel = (lv.BookingViewModel) target;
                viewModel.publish(bookingInfo);
                return;
            }
            case 16: {
                net.sharewire.googlemapsclustering.ClusterManager clusterer = (net.sharewire.googlemapsclustering.ClusterManager) target;
                GoogleMap map = clusterer.googleMap;
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                float zoom = map.getCameraPosition().zoom;
                // The clustering load for the current visible region and zoom replaces the
                // previous one through ExecutorHub.
                clusterer.clusterTask = ExecutorHub.replaceLoad(new net.sharewire.googlemapsclustering.b_2(clusterer, bounds, zoom),
                        clusterer.clusterTask);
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
            default:
                return;
        }
    }

    @Override
    public void onPrepareInternal() {
        switch (kind) {
            default:
                return;
        }
    }
}
