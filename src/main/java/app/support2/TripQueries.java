package app.support2;

import app.remote.ApiEndpoints;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.snackbar.Snackbar;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.zentatec.ngx.SKCoordinate;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.account.UserPreferences;
import app.deeplink.GroupSummary;
import app.poi2.GuideItem;
import com.velbevik.billing.InAppBilling;
import org.json.JSONArray;
import org.json.JSONObject;
import app.util.UserSession;
import chatthread.ChatThreadCompleteListener;
import com.google.firebase.firestore.FirebaseFirestore;
import app.bounds.BoundsFilter;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.map.marker.MapMarkers;
import app.poi2.ListItem;
import app.poi2.PlaceItem;
import app.poi2.Poi;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundsFactory;

/**
 * Messages to the user (toasts and snackbars), the links that open a place or a route in a maps
 * app, the web address of a guide's graphics, the one-day picker, and the queries of the maps:
 * places, subjects, safety scores, and the links of a voyage's items.
 */
public final class TripQueries {
    /** Where the guides' graphics (header pictures, maps of transport) are served. */
    public static final String GRAPHICS_URL = "https://cdn.vendor.example/graphics/";

    private TripQueries() {
    }

    // ---- messages ----

    /** A toast of the text; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public static void showToast(Context context, int duration, String text) {
        if (context == null || AppUtils.isBlank(text)) return;
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastRes(int resId, Context context, int duration) {
        if (context != null) showToast(context, duration, context.getString(resId));
    }

    public static void showMessage(Context context, int duration, String text) {
        showToast(context, duration, text);
    }

    /** A snackbar under the view's screen; a missing view shows nothing. */
    public static void showSnackbar(View view, String text) {
        if (view == null || AppUtils.isBlank(text)) return;
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbarRes(View view, int resId) {
        if (view != null) showSnackbar(view, view.getContext().getString(resId));
    }

    // ---- maps links ----

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** A maps link that shows the position "latitude,longitude". */
    public static String buildCoordinateUrl(String latitude, String longitude) {
        return "https://www.google.com/maps/search/?api=1&query=" + encode(latitude.trim() + "," + longitude.trim());
    }

    /**
     * A maps link of the route from origin to destination (texts: addresses or "lat,lon"); a
     * null origin starts from the user's position, a null mode lets the maps app choose.
     */
    public static String buildDirectionsUrl(String origin, String destination, String travelMode) {
        StringBuilder url = new StringBuilder("https://www.google.com/maps/dir/?api=1");
        if (!AppUtils.isBlank(origin)) url.append("&origin=").append(encode(origin));
        url.append("&destination=").append(encode(AppUtils.nullToDefault(destination, "")));
        if (!AppUtils.isBlank(travelMode)) url.append("&travelmode=").append(encode(travelMode));
        return url.toString();
    }

    /**
     * Opens the route from the user's position to the place in a maps app; without the place's
     * position, its name is searched instead.
     */
    public static void openMapsRoute(Location from, Location to, String placeName, Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) return;
        openMapsRoute(from, to, placeName, context);
    }

    /** The same route from a screen's own context. */
    public static void openMapsRoute(Location from, Location to, String placeName, Context context) {
        String destination = to != null
                ? String.format(Locale.US, "%f,%f", to.getLatitude(), to.getLongitude())
                : AppUtils.nullToDefault(placeName, "");
        if (AppUtils.isBlank(destination)) return;
        String origin = from != null ? String.format(Locale.US, "%f,%f", from.getLatitude(), from.getLongitude()) : null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildDirectionsUrl(origin, destination, null)));
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no app shows maps or web pages
        }
    }

    /** The web address of a graphics file of the guides. */
    public static String buildGraphicsUrl(String fileName) {
        return ApiEndpoints.url(GRAPHICS_URL + AppUtils.nullToDefault(fileName, ""));
    }

    // ---- date picker ----

    /**
     * Opens the one-day picker on the day of selected, or on today when it is null; min and max,
     * when both are given, bound the days that can be picked. The picked day reaches the callback
     * at its start (startOfDay) or at its end.
     */
    public static void showDateRangePicker(OffsetDateTime selected, OffsetDateTime min, OffsetDateTime max,
                                           boolean startOfDay, TimeCallback callback, FragmentManager manager) {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        if (selected != null) {
            builder.setSelection(selected.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        }
        if (min != null && max != null) {
            builder.setCalendarConstraints(new CalendarConstraints.Builder()
                    .setStart(min.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                    .setEnd(max.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                    .setValidator(new RangeValidator(min, max, 0))
                    .build());
        }
        MaterialDatePicker<Long> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new DayBoundaryListener(callback, selected, startOfDay));
        picker.show(manager, TripQueries.class.toString());
    }

    // ---- places ----

    /** The map columns of a place: its id, position, name and its subject's colour and symbol. */
    private static final String MAP_POI_COLUMNS = " ZPOI.Z_PK AS _id, ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP, ZPOI.ZNAME AS ZA_ZNAME,"
            + " ZPOI.ZLATITUDE AS ZA_ZLATITUDE, ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE, ZPOI.ZRATING AS ZA_ZRATING,"
            + " ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP, ZSUBJECT.ZCOLOR AS ZA_MAINCOLOR, ZSUBJECT.ZSYMBOL AS ZSYMBOL,"
            + " ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE ";

    /** The active, shown places of the selected guide's city, with their subjects. */
    private static final String MAP_POI_FROM = " FROM zguide " + DatabaseAccessor.joinCityForGuide()
            + " JOIN ZPOI ON ZPOI.ZCITY=city.zidmtrip AND ZPOI.ZISACTIVE=1 AND ZPOI.ZHIDDEN=0 "
            + " LEFT JOIN ZSUBJECT ON ZPOI.ZSUBJECT=ZSUBJECT.ZIDMTRIP "
            + " WHERE zguide.zisselected=1 ";

    /**
     * The place as a list item (its position, name, rating, subject and colour); null when it is
     * unknown. withDetails reads the place with its description and opening data.
     */
    public static ListItem findPoi(int poiId, DatabaseHelper2 db, boolean withDetails) {
        Poi poi = withDetails ? Poi.loadPoiDetail(poiId, db) : Poi.loadPoi(poiId, db);
        return poi == null ? null : new ListItem(poi);
    }

    /** Adds a marker with the icon for each place of the subject, as the map's info windows read it. */
    public static void addPoiMarkers(int subjectId, List<MarkerOptions> markers, BitmapDescriptor icon, DatabaseHelper2 db) {
        try (Cursor cursor = Poi.queryPoisBySubject(subjectId, null, null, db)) {
            while (cursor != null && cursor.moveToNext()) {
                markers.add(MapMarkers.markerOptionsFromCursor(cursor, icon));
            }
        }
    }

    /** The places of the trip (and the favourites, with withFavorites) in the selected guide. */
    public static Cursor queryMapPois(boolean withFavorites, DatabaseHelper2 db) {
        return db.rawQuery(" SELECT " + MAP_POI_COLUMNS + MAP_POI_FROM
                + " AND (ZPOI.ZUSEDINTRIP=1" + (withFavorites ? " OR ZPOI.ZFAVORITE=1)" : ")")
                + " GROUP BY ZPOI.Z_PK", null);
    }

    /**
     * The places of the subject inside the bounds, without those whose ids the list
     * ("1,5,9") names: the map already shows them.
     */
    public static Cursor queryPoisExcluding(int subjectId, String excludedIds, BoundsFilter bounds, DatabaseHelper2 db) {
        List<String> args = new ArrayList<>();
        // Without a subject (the explorer map) the subjects its categories dialog shows on the map (ZSHOW_ON_MAP).
        StringBuilder sql = new StringBuilder(" SELECT ").append(MAP_POI_COLUMNS).append(MAP_POI_FROM)
                .append(subjectId > 0 ? " AND ZPOI.ZSUBJECT=CAST(? AS INTEGER)" : " AND ZPOI.ZSUBJECT IN (SELECT ZSUBJECTCONFITEM.ZSUBJECT"
                        + " FROM ZSUBJECTCONFITEM WHERE ZSUBJECTCONFITEM.ZSUBJECTCONF=zguide.ZSUBJECTCONF AND ZSUBJECTCONFITEM.ZSHOW_ON_MAP=1)")
                .append(" AND ZPOI.ZLATITUDE BETWEEN CAST(? AS REAL) AND CAST(? AS REAL)"
                        + " AND ZPOI.ZLONGITUDE BETWEEN CAST(? AS REAL) AND CAST(? AS REAL) ");
        if (subjectId > 0) args.add(String.valueOf(subjectId));
        args.add(String.valueOf(bounds.minLat));
        args.add(String.valueOf(bounds.maxLat));
        args.add(String.valueOf(bounds.minLon));
        args.add(String.valueOf(bounds.maxLon));
        if (!AppUtils.isBlank(excludedIds)) {
            StringBuilder marks = new StringBuilder();
            for (String id : excludedIds.split(",")) {
                if (AppUtils.isBlank(id)) continue;
                marks.append(marks.length() == 0 ? "?" : ",?");
                args.add(id.trim());
            }
            if (marks.length() > 0) sql.append(" AND ZPOI.Z_PK NOT IN (").append(marks).append(") ");
        }
        sql.append(" GROUP BY ZPOI.Z_PK");
        return db.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The active subjects of the selected guide in their order, with their translated name,
     * colour, symbol and whether the map shows them.
     */
    public static Cursor queryActiveSubjects(DatabaseHelper2 db) {
        return db.query("ZSUBJECT",
                " left join zguide ON zguide.zisselected=1 "
                        + DatabaseAccessor.joinSubjectTranslation("ZSUBJECT.zidmtrip", UserPreferences.getLanguageCode(db.context))
                        + " left join ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip=ZSUBJECTCONFITEM.zsubject ",
                new String[]{"ZSUBJECT.zidmtrip AS ZSUBJECT_ZIDMTRIP",
                        PoiQueryColumns.subjectTranslationColumn(),
                        "ZSUBJECT.ZCOLOR AS ZA_MAINCOLOR",
                        "ZSUBJECT.ZSYMBOL AS ZSYMBOL",
                        "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE",
                        "ZSUBJECTCONFITEM.ZSHOW_ON_MAP AS ZSHOW_ON_MAP"},
                "ZSUBJECT.zisactive=1 AND ZSUBJECTCONFITEM.ZSUBJECTCONF=zguide.ZSUBJECTCONF",
                null, "ZSUBJECTCONFITEM.ZPOSITION");
    }

    /**
     * The active places of the subject inside the box, most popular first: one row a place (count
     * 1, its category as description, its id as code), or at a city zoom one row a city (its
     * places' count and their middle, its SKU as code). Columns 3 and 6 are the count and the name.
     */
    public static Cursor queryPopularPois(int subjectId, boolean cityZoom, double minLat, double minLon,
                                          double maxLat, double maxLon, DatabaseHelper2 db) {
        String code = UserPreferences.getLanguageCode(db.context);
        String columns = cityZoom
                ? "CITY.Z_PK as _id, avg(ZPOI.ZLATITUDE) as ZA_ZLATITUDE, avg(ZPOI.ZLONGITUDE) as ZA_ZLONGITUDE,"
                        + " count(*) as ZA_COUNT, '' as ZCATEGORY_ZNAME, CITY.ZSKU as ZA_ZCODE, CITY.ZNAME as ZA_ZNAME"
                : "ZPOI.Z_PK as _id, ZPOI.ZLATITUDE as ZA_ZLATITUDE, ZPOI.ZLONGITUDE as ZA_ZLONGITUDE, 1 as ZA_COUNT, "
                        + PoiQueryColumns.categoryNameColumn() + ", ZPOI.ZIDMTRIP as ZA_ZCODE, " + PoiQueryColumns.poiNameColumn();
        String sql = "SELECT " + columns + ", ZSUBJECT.ZCOLOR as ZA_MAINCOLOR, ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE,"
                + " ZSUBJECT.ZSYMBOL as ZSYMBOL FROM ZPOI JOIN ZSUBJECT ON ZSUBJECT.ZIDMTRIP=ZPOI.ZSUBJECT"
                + " LEFT JOIN ZCITY CITY ON CITY.ZIDMTRIP=ZPOI.ZCITY"
                + " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY"
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code)
                + " WHERE ZPOI.ZSUBJECT=? AND ZPOI.ZISACTIVE=1 AND ZPOI.ZHIDDEN=0"
                + " AND ZPOI.ZLATITUDE BETWEEN ? AND ? AND ZPOI.ZLONGITUDE BETWEEN ? AND ?"
                + (cityZoom ? " GROUP BY ZPOI.ZCITY ORDER BY ZA_COUNT DESC" : " ORDER BY ZPOI.ZPOPULARITYRANK");
        return db.rawQuery(sql, new String[]{String.valueOf(subjectId), String.valueOf(minLat),
                String.valueOf(maxLat), String.valueOf(minLon), String.valueOf(maxLon)});
    }

    // ---- trip items ----

    /** Links the item of the voyage to the voyage, as its type, for the role, at the position. */
    public static long insertTripRelation(int itemId, int voyageId, int position, TravelItemType type, TravelRole role, DatabaseHelper2 db) {
        ContentValues values = new ContentValues();
        values.put("ZTRIPITEMID", itemId);
        values.put("ZVOYAGEID", voyageId);
        values.put("ZPOSITION", position);
        values.put("ZTRIPTYPEID", type.getId());
        if (role != null) values.put("ZTRIPROLEID", role.getId());
        return db.insert("ZTI_RELATION", values);
    }

    // ---- safety scores ----

    /** The columns of a safety score, as the maps read them. */
    private static final String SAFETY_COLUMNS = " ZSS.rowid AS ROW_ID, ZSS.Z_PK AS _id, ZSS.ZSCORE AS ZSS_ZSCORE,"
            + " ZSS.ZDISTRICT AS ZSS_ZDISTRICT, ZSS.ZLATITUDE AS ZSS_ZLATITUDE, ZSS.ZLONGITUDE AS ZSS_ZLONGITUDE,"
            + " ZSS.ZCITY AS ZSS_ZCITY, ZSS.ZPROVINCE AS ZSS_ZPROVINCE, ZSS.ZCOUNTRY AS ZSS_ZCOUNTRY,"
            + " ZSS.ZCOMPOSITESCORE AS ZSS_ZCOMPOSITESCORE, ZSS.ZCOMPOSITE_TITLE AS ZSS_COMPOSITE_TITLE,"
            + " ZSS.ZBALOON_DATA AS ZBALOON_DATA ";

    /** The safety scores inside the bounds, all of them without bounds. */
    public static Cursor querySafetyScoresForRegion(BoundsFilter bounds, DatabaseHelper2 db) {
        if (bounds == null) {
            return db.rawQuery(" SELECT " + SAFETY_COLUMNS + " FROM ZSAFETYSCORE ZSS", null);
        }
        return db.rawQuery(" SELECT " + SAFETY_COLUMNS + " FROM ZSAFETYSCORE ZSS"
                        + " WHERE ZSS.ZLATITUDE BETWEEN ? AND ? AND ZSS.ZLONGITUDE BETWEEN ? AND ?",
                new String[]{String.valueOf(bounds.minLat), String.valueOf(bounds.maxLat),
                        String.valueOf(bounds.minLon), String.valueOf(bounds.maxLon)});
    }

    /** The safety scores around the place, within the distance the settings give to nearby places. */
    public static Cursor querySafetyScoresInBounds(Poi poi, DatabaseHelper2 db) {
        if (poi == null) return null;
        return querySafetyScoresForRegion(
                BoundsFactory.boundsAround(poi, AppSettings.getInstance(db.context).maxDistance), db);
    }

    /** The position of the safety score of the row id; null when there is none. */
    public static SKCoordinate findSafetyCoordinate(int rowId, DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT ZLATITUDE, ZLONGITUDE FROM ZSAFETYSCORE WHERE rowid=?",
                new String[]{String.valueOf(rowId)})) {
            if (cursor != null && cursor.moveToFirst()) {
                return new SKCoordinate(cursor.getDouble(0), cursor.getDouble(1));
            }
        }
        return null;
    }

    /**
     * The safety score of the neighbourhood at the position: the district nearest to it, within
     * the distance the settings give to nearby places, as an item whose id is the score's row id
     * and whose count is the score; null when there is none.
     */
    public static PlaceItem getSafetyScore(double latitude, double longitude, DatabaseHelper2 db) {
        BoundsFilter bounds = BoundsFactory.boundsAround(latitude, longitude, AppSettings.getInstance(db.context).maxDistance);
        try (Cursor cursor = db.rawQuery("SELECT rowid, ZSCORE, ZLATITUDE, ZLONGITUDE FROM ZSAFETYSCORE"
                        + " WHERE ZLATITUDE BETWEEN ? AND ? AND ZLONGITUDE BETWEEN ? AND ?"
                        + " AND ifnull(ZDISTRICT,'') NOT LIKE 'Overall'"
                        + " ORDER BY (ZLATITUDE-?)*(ZLATITUDE-?) + (ZLONGITUDE-?)*(ZLONGITUDE-?) LIMIT 1",
                new String[]{String.valueOf(bounds.minLat), String.valueOf(bounds.maxLat),
                        String.valueOf(bounds.minLon), String.valueOf(bounds.maxLon),
                        String.valueOf(latitude), String.valueOf(latitude),
                        String.valueOf(longitude), String.valueOf(longitude)})) {
            if (cursor != null && cursor.moveToFirst()) {
                PlaceItem item = new PlaceItem(cursor.getDouble(2), cursor.getDouble(3));
                item.id = cursor.getInt(0);
                item.count = cursor.getInt(1);
                return item;
            }
        }
        return null;
    }

    /**
     * The store item of a guide for its purchase prompt: the guide as the login stored it (its
     * titles), its store product id (itemCode, the guide's SKU) and whether the store reports it
     * bought (isFavorite); null for a guide the user has not been given.
     */
    public static GuideItem loadInAppItem(Context context, String guideKey) {
        try {
            JSONArray guides = new JSONArray(UserPreferences.getInstance(context)
                    .getStringPref("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY", "[]"));
            for (int i = 0; i < guides.length(); i++) {
                JSONObject guide = guides.optJSONObject(i);
                if (guide != null && guide.optString("name").equals(guideKey)) {
                    GuideItem item = new GuideItem(guideKey, guide);
                    item.itemCode = guideKey;
                    item.isFavorite = InAppBilling.isPurchased(guideKey);
                    return item;
                }
            }
        } catch (org.json.JSONException ignored) {
            // a stored value that is no list holds no guide
        }
        return null;
    }

    /**
     * Opens the user's chat with the agency of the main trip's group: the thread the user and the
     * group share when there is one, else a new one (ChatThreadCompleteListener decides); nothing
     * without a group.
     */
    public static void openAccountThreadChat(GroupSummary group, FragmentActivity activity) {
        if (group == null || activity == null) {
            return;
        }
        String uid = String.valueOf(UserSession.getUserId(activity));
        FirebaseFirestore.getInstance().collection("apps/ceag_app/threads")
                .whereEqualTo("users." + uid + ".active", Boolean.TRUE)
                .whereEqualTo("users." + group.threadKey + ".active", Boolean.TRUE)
                .whereEqualTo("wall", Boolean.FALSE)
                .get()
                .addOnCompleteListener(new ChatThreadCompleteListener(activity, group, true, uid,
                        group.threadKey));
    }
}
