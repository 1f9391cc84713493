/*
 * Turns the "destinations" object of one voyage's JSON into database rows. It fills the caller's
 * ContentValues with dates, names, guide data and coordinates, and writes ZBOUNDINGBOX rows for
 * the map packages. It then replaces the ZTI_DESTINATION row, records trip relations and rewrites
 * the destination's translations. Accommodations are stored for cruise or guide travel classes,
 * and a suggested-POI tag is stored with its POI links. Loops check runningState so a stopped sync
 * ends early, and the returned int is the last relation position used, so the caller continues one
 * past it.
 */
package app.travel.sync;

import android.content.ContentValues;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.location.worker.TravelHelper;
import app.media.BasePlayer;
import app.support2.AppUtils2;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util4.DayUtils;

import binding.RunningState;

import app.bounds.BoundsFilter;

import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.zentatec.ngx.SKCoordinate;

import app.cursor.CursorReader;

import app.geo.GeoPoint;

import guide.GuideInfo;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.TaskCallback;

/**
 * Holds SQL column projections for trip queries and the static builder that writes a destination
 * and its dependent rows.
 */
public abstract class DestinationRowBuilder extends CursorReader {

    /**
     * Aliases give every column a table prefix, so same-named columns from the joined tables stay
     * apart in one cursor. ZTRAVELTYPE is read from ZTI_TRIPROLE_RELATION but exposed under the
     * ZVOYAGE_ prefix, so readers must use that alias.
     */
    public static final String[] voyageColumns = new String[]{
            "ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE",
            "ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE",
            "ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID",
            "zvoyage.zidmtrip as ZVOYAGE_ZIDMTRIP",
            "zvoyage.ZMAINTRIP as ZDS_ZMAINTRIP",
            "ZVOYAGE.ZNAME as ZVOYAGE_ZNAME",
            "ZVOYAGE.ZBOOKINGSTATUS as ZVOYAGE_ZBOOKINGSTATUS",
            "ZVOYAGE.zgroupid as ZVOYAGE_ZGROUPID",
            "ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE"
    };

    /**
     * Includes ZAIRLINECOMPANY.ZURL, so any query using this projection must join the airline
     * company table next to ZTI_TRANSPORT.
     */
    public static final String[] transportColumns = new String[]{
            "ZTI_TRANSPORT.ZTRANSPORT_TYPE as ZTITRA_ZTRANSPORT_TYPE",
            "ZTI_TRANSPORT.ZHASCHECKING as ZTITRA_ZHASCHECKING",
            "ZTI_TRANSPORT.ZHASBOOKAIRPORT as ZTITRA_ZHASBOOKAIRPORT",
            "ZTI_TRANSPORT.ZTO_LAYOVER_REMAINING_TIME as ZTITRA_ZTO_LAYOVER_REMAINING_TIME",
            "ZTI_TRANSPORT.ZTO_LAYOVER as ZTITRA_ZTO_LAYOVER",
            "ZTI_TRANSPORT.ZFROM_LAYOVER as ZTITRA_ZFROM_LAYOVER",
            "ZTI_TRANSPORT.ZNEXT_FLIGHT_ID as ZTITRA_ZNEXT_FLIGHT_ID",
            "ZTI_TRANSPORT.ZPREV_FLIGHT_ID as ZTITRA_ZPREV_FLIGHT_ID",
            "ZTI_TRANSPORT.ZDOWNLOADPROGRESS as ZTITRA_ZDOWNLOADPROGRESS",
            "ZTI_TRANSPORT.ZSERVER_POSITION as ZTITRA_ZSERVER_POSITION",
            "ZAIRLINECOMPANY.ZURL as ZAIR_URL"
    };

    /**
     * Z_PK is aliased to _id, the row-id column name that Android's CursorAdapter expects.
     */
    public static final String[] relationColumns = new String[]{
            "ZTI_RELATION.Z_PK as _id",
            "ZTI_RELATION.ZTRIPITEMID as ZTI_R_ZIDM",
            "ZTI_RELATION.ZTRIPTYPEID as ZTI_R_ZTRIPTYPEID"};

    /**
     * Precondition: voyageObj must hold a "destinations" object, because optJSONObject gives null
     * otherwise and the optString calls below would throw. voyageValues is written into and later
     * cleared and reused for accommodations and tags, so the caller cannot read destination values
     * from it afterwards.
     */
    public static int fillDestination(int voyageId, LocalDateTime[] daysArray, JSONObject voyageObj, boolean showSafetyScores, int classTravelId, int startPosition, ContentValues voyageValues, AppPaths appPaths, TravelRole role, RunningState runningState, DatabaseHelper2 databaseHelper, TaskCallback stepsUpdate) {
        JSONObject destObject = voyageObj.optJSONObject("destinations");
        // A missing or unparsable id gives -1. Later steps guard only the translation delete with
        // id > 0.
        int destinationId = AppUtils.optIntFromJson(-1, "id", destObject);
        long startDateInEpochSecond = -1;
        int dayDestination = -1;
        // optString returns an empty string for an absent key, so the blank check skips all
        // start-date columns when the date is missing.
        final String startDateStr = destObject.optString("start_date");
        if (!AppUtils.isBlank(startDateStr)) {
            startDateInEpochSecond = AppUtils2.parseEpochSecond(startDateStr);
            voyageValues.put("zstartdate", startDateInEpochSecond);
            LocalDateTime startDateTime = AppUtils2.parseLocalDateTime(startDateStr);
            // dayDestination is kept in a local because accommodations reuse it for their
            // ZDAYDESTINATION. It stays -1 when the destination has no start date.
            dayDestination = DayUtils.findDayDestinationIndex(startDateTime, daysArray);
            voyageValues.put("ZDAYDESTINATION", dayDestination);
        }
        final String endDateStr = destObject.optString("end_date");
        if (!AppUtils.isBlank(endDateStr)) {
            voyageValues.put("zenddate", AppUtils2.parseEpochSecond(endDateStr));
        }
        final String createdAtStr = destObject.optString("created_at");
        if (!AppUtils.isBlank(createdAtStr)) {
            voyageValues.put("zcreatedat", AppUtils2.parseEpochSecond(createdAtStr));
        }
        final String updatedAtStr = destObject.optString("updated_at");
        if (!AppUtils.isBlank(updatedAtStr)) {
            voyageValues.put("ZUPDATEDAT", AppUtils2.parseEpochSecond(updatedAtStr));
        }
        // optString yields "" for absent keys, so these time columns are written as empty strings
        // rather than left out.
        voyageValues.put("ZSTARTTIME", destObject.optString("get_start_time"));
        voyageValues.put("ZENDTIME", destObject.optString("get_end_time"));
        String destTitle = destObject.optString("name");
        voyageValues.put("ZCRUISEID", destObject.optInt("from_cruise_id", 0));
        voyageValues.put("zname", destTitle);
        voyageValues.put("zid", destinationId);
        voyageValues.put("zuserid", destObject.optString("user_id"));
        voyageValues.put("zvoyageid", voyageId);
        String guide_description = destObject.optString("guide_description");
        // The guide description is not stored as plain text; it passes through
        // CursorReader.encodeData with the helper's context.
        voyageValues.put("ZDATA", CursorReader.encodeData(databaseHelper.context, guide_description));
        // && binds tighter than ?:, so the flag is 1 only when the caller allows safety scores and
        // the JSON also says true.
        int hasSafetyScores = showSafetyScores && destObject.optBoolean("has_safety_scores") ? 1 : 0;
        voyageValues.put("ZHASSAFETYSCORES", hasSafetyScores);
        String guideSKU = destObject.optString("guide_sku");
        // True when guide_sku is blank or guide_id is absent. This one flag selects the
        // placeholder guide branch, the download status, and whether the destination point is
        // attached to map bounds.
        final boolean missingMetadata = AppUtils.isBlank(guideSKU) || !destObject.has("guide_id");

        // -500 lies outside the real latitude and longitude ranges and marks "no coordinate".
        // zlatitude and zlongitude are only written once isValidLatLng accepts the pair.
        double latitude = -500, longitude = -500;
        boolean validLatitutdeLongitude = false;
        if (destObject.has("coordinate")) {
            JSONObject coordinateObj = destObject.optJSONObject("coordinate");
            if (coordinateObj != null) {
                latitude = coordinateObj.optDouble("latitude", -500);
                longitude = coordinateObj.optDouble("longitude", -500);
                if (TravelHelper.isValidLatLng(latitude, longitude)) {
                    voyageValues.put("zlatitude", latitude);
                    voyageValues.put("zlongitude", longitude);
                    validLatitutdeLongitude = true;
                }
            }
        }

        // Each key of this object names a map package, and its value carries that package's
        // lat_min, lat_max, lon_min and lon_max.
        JSONObject zentatecObject = destObject.optJSONObject("zentatec_packages");
        if (zentatecObject != null && zentatecObject.length() > 0) {
            List<String> pkgIsoTotl = new ArrayList<>();
            // The running extremes start outside real ranges, so the first package's bounds
            // replace them. The union then grows, e.g. latitudes 10..20 and 15..30 give 10..30.
            double minLat = 10000;
            double maxLat = -10000;
            double minLon = 10000;
            double maxLon = -1000;
            Iterator<String> iterator = zentatecObject.keys();
            // A stopped sync ends the loop early. Packages not reached get no row and are not
            // listed in ZSKPKG.
            while (iterator.hasNext() && runningState.isRunning()) {
                String key = iterator.next();
                JSONObject obj = zentatecObject.optJSONObject(key);
                // Entries that are not JSON objects are skipped entirely and do not appear in the
                // package list.
                if (obj == null) {
                    continue;
                }
                pkgIsoTotl.add(key);

                double latMin = obj.optDouble("lat_min");
                BoundsFilter boundsFilter = new BoundsFilter(latMin, obj.optDouble("lat_max"), obj.optDouble("lon_min"), obj.optDouble("lon_max"));

                minLat = Math.min(minLat, latMin);
                maxLat = Math.max(maxLat, boundsFilter.maxLat);
                minLon = Math.min(minLon, boundsFilter.minLon);
                maxLon = Math.max(maxLon, boundsFilter.maxLon);

                // The destination point is attached only when guide metadata is missing, the
                // coordinate is valid, and it falls inside this package's box.
                if (missingMetadata && validLatitutdeLongitude && boundsFilter.contains(latitude, longitude)) {
                    boundsFilter.point = new GeoPoint(latitude, longitude);
                }

                ContentValues boundingBoxValues = new ContentValues();
                // Per-package rows carry ZIDMTRIP -1 and ZMAPPACKAGE. The combined row written
                // after the loop has neither, which tells the two kinds apart.
                boundingBoxValues.put("ZIDMTRIP", -1);
                // get latitudeSup, latitudeInf, longitudeEast, longitudeWest of the selected map packages
                boundingBoxValues.put("ZMAXLATITUDE", boundsFilter.maxLat);
                boundingBoxValues.put("ZMINLATITUDE", boundsFilter.minLat);
                boundingBoxValues.put("ZMAXLONGITUDE", boundsFilter.maxLon);
                boundingBoxValues.put("ZMINLONGITUDE", boundsFilter.minLon);
                SKCoordinate centerCoordinate = boundsFilter.getCenter();
                // When getCenter returns null, the center columns are simply left out of the row.
                if (centerCoordinate != null) {
                    boundingBoxValues.put("ZCENTERLATITUDE", centerCoordinate.b);
                    boundingBoxValues.put("ZCENTERLONGITUDE", centerCoordinate.a);
                }
                // get maxZoom, minZoom of the selected map packages
                boundingBoxValues.put("ZMINZOOM", 1f);
                // Zoom limits are fixed at 1 to 19 for every package, not read from the JSON.
                boundingBoxValues.put("ZMAXZOOM", 19f);
                // get isoCountry of the selected map packages
                boundingBoxValues.put("ZMAPPACKAGE", key);
                // assign the model id of the boundingBox to the map package
                boundingBoxValues.put("ZMODELID", destinationId);
                boundingBoxValues.put("ZMODELTYPE", "Destination");
                databaseHelper.insert("ZBOUNDINGBOX", boundingBoxValues);
            }

            // The combined row and ZSKPKG are written only if at least one package entry was an
            // object.
            if (!pkgIsoTotl.isEmpty()) {
            // This box is the union of all package boxes gathered in the loop.
            BoundsFilter boundsFilter = new BoundsFilter(minLat, maxLat, minLon, maxLon);

            if (missingMetadata && validLatitutdeLongitude && boundsFilter.contains(latitude, longitude)) {
                boundsFilter.point = new GeoPoint(latitude, longitude);
            }

            ContentValues boundingBoxValues = new ContentValues();
            // get latitudeSup, latitudeInf, longitudeEast, longitudeWest of the selected map packages
            boundingBoxValues.put("ZMAXLATITUDE", boundsFilter.maxLat);
            boundingBoxValues.put("ZMINLATITUDE", boundsFilter.minLat);
            boundingBoxValues.put("ZMAXLONGITUDE", boundsFilter.maxLon);
            boundingBoxValues.put("ZMINLONGITUDE", boundsFilter.minLon);
            SKCoordinate centerCoordinate = boundsFilter.getCenter();
            if (centerCoordinate != null) {
                boundingBoxValues.put("ZCENTERLATITUDE", centerCoordinate.b);
                boundingBoxValues.put("ZCENTERLONGITUDE", centerCoordinate.a);
            }
            // get maxZoom, minZoom of the selected map packages
            boundingBoxValues.put("ZMINZOOM", 1f);
            boundingBoxValues.put("ZMAXZOOM", 19f);
            // assign the model id of the boundingBox to the map package
            boundingBoxValues.put("ZMODELID", destinationId);
            boundingBoxValues.put("ZMODELTYPE", "Destination");
            databaseHelper.insert("ZBOUNDINGBOX", boundingBoxValues);

            // the maps iso/skus to insert
            StringBuilder pkgReplaced = new StringBuilder();
            // Joins package keys with commas and no trailing separator, e.g. keys A and B give
            // "A,B".
            for (int pkgIdx = 0; pkgIdx < pkgIsoTotl.size(); pkgIdx++) {
                pkgReplaced.append(pkgIsoTotl.get(pkgIdx));
                if (pkgIdx < pkgIsoTotl.size() - 1) {
                    pkgReplaced.append(",");
                }
            }
            voyageValues.put("ZSKPKG", pkgReplaced.toString());

            // ZRADIUS is half the diagonal distance across the union box, as computed by
            // BoundsFactory.diagonalDistance.
            double maxDistance = BoundsFactory.diagonalDistance(Math.min(90, boundsFilter.minLat), Math.min(180, boundsFilter.minLon), Math.max(-90, boundsFilter.maxLat), Math.max(-180, boundsFilter.maxLon));
            voyageValues.put("ZRADIUS", (float) (maxDistance / 2));
            double maxLatCenter = boundsFilter.maxLat;
            double minLatCenter = boundsFilter.minLat;
            // The center is the midpoint of the union box. For latitudes 10..30, the half
            // difference is 10 and latCenter is 20.
            double halfDifferenceLat = (maxLatCenter - minLatCenter) / 2;

            double maxLonCenter = boundsFilter.maxLon;
            double minLonCenter = boundsFilter.minLon;
            double halfDifferenceLon = (maxLonCenter - minLonCenter) / 2;

            double latCenter = minLatCenter + halfDifferenceLat;
            double lonCenter = minLonCenter + halfDifferenceLon;

            // The box center replaces the destination's coordinates only when the JSON gave no
            // valid coordinate.
            if (!validLatitutdeLongitude) {
                voyageValues.put("zlatitude", latCenter);
                voyageValues.put("zlongitude", lonCenter);
            }
            }
        }

        // Without guide metadata, the destination gets the placeholder SKU "ghost_city" instead of
        // guide columns.
        if (missingMetadata) {
            voyageValues.put("zguidesku", "ghost_city");
            if (destObject.has("guide_pictures")) {
                JSONArray guide_pictures = destObject.optJSONArray("guide_pictures");
                if (guide_pictures != null) {
                    if (guide_pictures.length() > 0) {
                        // Only the first picture's image_path is used, and only if that entry is
                        // an object that has the key.
                        JSONObject obj = guide_pictures.optJSONObject(0);
                        if (obj != null && obj.has("image_path")) {
                            voyageValues.put("ZPICTUREURI", obj.optString("image_path"));
                        }
                    }
                }
            }
            int destId = AppUtils.optIntFromJson(-1, "id", destObject);
            // Builds a key from the destination id with a fixed prefix. Saved latitude, longitude
            // and zoom entries for ExplorerMapActivity under that key are removed, along with two
            // plainly prefixed entries.
            String mapZoneKey = android.support.v4.media.StringHelpers.prefixed(destId, "st_dest_sch1_");
            BasePlayer prefs = UserPreferences.getInstance(databaseHelper.context);
            prefs.removeKey(AppUtils.latitudeKey(ExplorerMapActivity.class, mapZoneKey));
            prefs.removeKey(AppUtils.longitudeKey(ExplorerMapActivity.class, mapZoneKey));
            prefs.removeKey(AppUtils.zoomLevelKey(ExplorerMapActivity.class, mapZoneKey));
            prefs.removeKey("latitude_" + mapZoneKey);
            prefs.removeKey("longitude_" + mapZoneKey);
        } else {
            // With full guide metadata, the guide id, name, SKU and duration are stored. The
            // picture URL comes from the SKU's header image name rather than from guide_pictures.
            voyageValues.put("zguideid", destObject.optInt("guide_id"));
            voyageValues.put("zguidename", destObject.optString("guide_name"));
            voyageValues.put("zguidesku", guideSKU);
            voyageValues.put("znbdays", destObject.optInt("nb_days"));
            voyageValues.put("znbhours", destObject.optInt("nb_hours"));
            voyageValues.put("znbminutes", destObject.optInt("nb_minutes"));
            voyageValues.put("ZPICTUREURI", TripQueries.buildGraphicsUrl(appPaths.getHeaderImageName(guideSKU)));
        }
        int hasMaps = 0;
        // hasMaps is 1 whenever the packages object has at least one key, even if no entry was an
        // object.
        if (destObject.has("zentatec_packages")) {
            JSONObject mapsObj = destObject.optJSONObject("zentatec_packages");
            if (mapsObj != null && mapsObj.length() >= 1) {
                hasMaps = 1;
            }
        }
        // ZHASDOWNLOAD is 0 and ZDOWNLOADSTATUS is 10 only when both guide metadata and maps are
        // missing. Any other case gives 1 and 1.
        voyageValues.put("ZHASDOWNLOAD", Integer.valueOf(missingMetadata && (hasMaps == 0) ? 0 : 1));
        voyageValues.put("ZHASMAP", hasMaps);
        if (missingMetadata && (hasMaps == 0)) {
            voyageValues.put("ZDOWNLOADSTATUS", 10);
        } else {
            voyageValues.put("ZDOWNLOADSTATUS", 1);
        }

        voyageValues.put("ZSHOWANCILLARYACCO", AppUtils.isEmptyJsonArray(destObject.optJSONArray("accommodations")) ? 1 : 0);
        // obj is the same "destinations" object as destObject, so id equals destinationId.
        JSONObject obj = voyageObj.optJSONObject("destinations");
        int id = AppUtils.optIntFromJson(-1, "id", obj);
        String start_date = obj.optString("start_date");
        // Travel class 3 is treated as a cruise. It and the guide types from GuideInfo enable the
        // accommodation step below.
        boolean isCruise = 3 == classTravelId;
        if (!AppUtils.isBlank(start_date) && daysArray != null) {
            // Instant.parse needs an ISO-8601 instant and throws for other formats, which this
            // method does not catch. The time is moved to midnight UTC, e.g. 18:30Z becomes 00:00
            // of that UTC day, before looking up the day index.
            OffsetDateTime dateTimeEffective = Instant.parse(start_date).atOffset(ZoneOffset.UTC);
            LocalDateTime localDateTime = dateTimeEffective.withHour(LocalTime.MIN.getHour()).withMinute(LocalTime.MIN.getMinute()).withSecond(LocalTime.MIN.getSecond()).withNano(LocalTime.MIN.getNano()).toLocalDateTime();
            int dayNumber = DayUtils.findDayIndex(localDateTime, daysArray);
            voyageValues.put("ZDAYNUMBER", dayNumber);
        }
        // All destination columns must be set before this replace, because voyageValues is cleared
        // and reused right after for accommodations and tags.
        databaseHelper.replace("ZTI_DESTINATION", voyageValues);

        TravelItemType res = TravelItemType.DESTINATION;
        int nextPosition = startPosition + 1;
        // The destination relation sits at startPosition. nextPosition already points to the slot
        // an accommodation relation would take.
        TripQueries.insertTripRelation(id, voyageId, startPosition, res, role, databaseHelper);

        String destTranslateCoverLanguage = obj.optString("guide_sku");
        // Same test as !missingMetadata, repeated on the re-read object.
        boolean hasGuide = (!AppUtils.isBlank(destTranslateCoverLanguage) && obj.has("guide_id"));
        // Old translations are deleted for any positive id, even when no guide follows, so a
        // destination that lost its guide keeps no stale names.
        if (id > 0) {
            databaseHelper.delete("ZTRANSLATION", "ZMODELID=" + id
                    + " AND zmodeltype='Destination'");
        }
        if (hasGuide) {
            JSONArray translations = obj.optJSONArray("guide_translations");
            if (translations != null) {
                for (int j = 0; j < translations.length() && runningState.isRunning(); j++) {
                    JSONObject indexObj = translations.optJSONObject(j);
                    if (indexObj != null) {
                        String name = indexObj.optString("name");
                        String lang = indexObj.optString("lang");
                        ContentValues valuesTranslate = new ContentValues();
                        valuesTranslate.put("zname", name);
                        valuesTranslate.put("zmodeltype", "Destination");
                        valuesTranslate.put("ZMODELID", id);
                        valuesTranslate.put("zlanguage", lang);
                        databaseHelper.insert("ZTRANSLATION", valuesTranslate);
                    }
                }
            }
        }

        boolean st_accommodation = false;
        // For other travel classes, accommodations in the JSON are ignored here.
        // ZSHOWANCILLARYACCO above is still set from the array.
        if (isCruise || GuideInfo.isGuideType(classTravelId)) {
            JSONArray zti_accommodation = obj.optJSONArray("accommodations");
            for (int j = 0; zti_accommodation != null && j < zti_accommodation.length() && runningState.isRunning(); j++) {
                JSONObject indexObject = zti_accommodation.optJSONObject(j);
                if (indexObject != null) {
                    // Clearing drops every destination column, so each accommodation row holds
                    // only its own fields.
                    voyageValues.clear();
                    int idacc = AppUtils.optIntFromJson(-1, "id", indexObject);
                    long startDateEpochDay = -1;
                    voyageValues.put("ZID", idacc);
                    voyageValues.put("ZDESTINATIONID", id);
                    voyageValues.put("zuserid", indexObject.optString("creator_id"));
                    final String startDateStringAcc = indexObject.optString("start_date");
                    if (!AppUtils.isBlank(startDateStringAcc)) {
                        // Accommodation dates go through parseDateToEpochSecond and
                        // parseLocalDate, not the destination's date-time parsers.
                        startDateEpochDay = AppUtils2.parseDateToEpochSecond(startDateStringAcc);
                        voyageValues.put("zstartdate", startDateEpochDay);
                        LocalDateTime startLocalDate = AppUtils2.parseLocalDate(startDateStringAcc);
                        int dayNumber = DayUtils.findDayIndex(startLocalDate, daysArray);
                        voyageValues.put("ZDAYNUMBER", dayNumber);
                        // ZDAYDESTINATION comes from the destination's start date and is -1 when
                        // the destination had none.
                        voyageValues.put("ZDAYDESTINATION", dayDestination);
                    }
                    final String endDateStringAccommodation = indexObject.optString("end_date");
                    if (!AppUtils.isBlank(endDateStringAccommodation)) {
                        voyageValues.put("zenddate", AppUtils2.parseDateToEpochSecond(endDateStringAccommodation));
                    }

                    int poiId = AppUtils.optIntFromJson(-1, "poi_id", indexObject);
                    int userPoiId = AppUtils.optIntFromJson(-1, "user_poi_id", indexObject);
                    // Non-positive POI ids, including the -1 default, leave these columns unset.
                    if (poiId > 0)
                        voyageValues.put("ZPOI_ID", poiId);
                    if (userPoiId > 0)
                        voyageValues.put("ZUSER_POI", userPoiId);
                    int hasVc = indexObject.optBoolean("has_virtual_card") ? 1 : 0;
                    voyageValues.put("ZHASVC", hasVc);
                    voyageValues.put("zname", indexObject.optString("name"));
                    voyageValues.put("zvoyageid", voyageId);
                    databaseHelper.replace("ZTI_ACCOMMODATION", voyageValues);
                    st_accommodation = true;
                }
            }
            // One ACCOMMODATION relation covers all accommodations, placed at startPosition + 1,
            // and the next free slot moves to startPosition + 2.
            if (st_accommodation) {
                res = TravelItemType.ACCOMMODATION;
                TripQueries.insertTripRelation(id, voyageId, nextPosition, res, role, databaseHelper);
                nextPosition = startPosition + 2;
            }
        }
        // When stopped, the suggested POIs are skipped. The value returned is still the last
        // relation position used.
        if (!runningState.isRunning()) {
            return nextPosition - 1;
        }
        if (obj.has("suggested_pois")) {
            // Any exception in this block is caught and dropped. For example, a suggested_pois
            // value that is not an object makes suggestedPois null and ends the block there, yet
            // the method still returns normally.
            try {
                voyageValues.clear();
                JSONObject suggestedPois = obj.optJSONObject("suggested_pois");
                JSONObject tag = suggestedPois.optJSONObject("tag");
                if (tag != null) {
                    voyageValues.put("zname", tag.optString("name"));
                    voyageValues.put("ZSKU", tag.optString("product_sku"));
                    // A tag of type "prod" (case-insensitive) stores its id as zidmtrip. Any other
                    // type stores it as zidshare.
                    if ("prod".equalsIgnoreCase(tag.optString("type"))) {
                        voyageValues.put("zidmtrip", AppUtils.optIntFromJson(-1, "id", tag));
                    } else {
                        voyageValues.put("zidshare", AppUtils.optIntFromJson(-1, "id", tag));
                    }
                    databaseHelper.insert("ZTAGTRAVEL", voyageValues);
                }
                voyageValues.clear();
                int idTag = ((tag != null) ? AppUtils.optIntFromJson(-1, "id", tag) : -1);
                // POI links are rewritten only for a positive tag id, and the destination's old
                // links are deleted first so repeated syncs do not stack them.
                if (idTag > 0) {
                    databaseHelper.delete("ZMODELTRAVELTAG", "ZDESTINATIONID=" + id);
                    JSONArray pois = suggestedPois.optJSONArray("pois");
                    voyageValues.put("ZMODELTYPE", "poi");
                    voyageValues.put("ztag", idTag);
                    voyageValues.put("ZDESTINATIONID", id);
                    // The same ContentValues is reused for every POI. Only ZMODELIDSHARE and
                    // ZMODELID change per row, while the type, tag and destination stay fixed.
                    for (int g = 0; pois != null && g < pois.length() && runningState.isRunning(); ++g) {
                        JSONObject poi = pois.optJSONObject(g);
                        voyageValues.put("ZMODELIDSHARE", AppUtils.optIntFromJson(-1, "user_poi_id", poi));
                        voyageValues.put("ZMODELID", AppUtils.optIntFromJson(-1, "id", poi));
                        databaseHelper.insert("ZMODELTRAVELTAG", voyageValues);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Returns one less than nextPosition. With startPosition 5 the destination relation sits
        // at 5. The result is 5 when no accommodation relation went in, and 6 when an
        // accommodation relation went in at 6.
        return nextPosition - 1;
    }

}
