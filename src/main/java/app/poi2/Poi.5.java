package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Parcelable;
import app.account.UserPreferences;
import app.list.Identifiable;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.database.PoiQueryColumns;
import app.geo.GeoPoint;
import app.location.worker.TravelHelper;
import app.media.ExecutorHub;
import app.model.AppConfig;
import app.model.OpeningHours;
import app.region.BoundsFilter;
import app.support2.TripQueries;
import app.sync2.SyncJob;
import app.util.Analytics;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util.EventParams;
import app.util.UserU;
import app.util2.AppHelper;
import java.time.OffsetDateTime;
import java.util.HashMap;
import org.json.JSONArray;

/**
 * One place row. rowId is the local primary key (ZPOI.Z_PK). savePoi uses a rowId above 0 to
 * choose between updating that row and inserting a new one.
 */
public class Poi extends GeoPoint implements Parcelable, Identifiable {
    public int rowId;
    public int poiId;
    public String name;
    public int subjectId;            // zsubject
    public int cityId;               // zcity
    public float rating = 1.0F;
    public int popularity;
    public int numberOfVotes;        // znumberofvotes
    public int categoryId;           // zcategory

    public boolean enabled;
    public int cityAreaId;                       // zcityarea
    public int userId;

    public String translatedName;
    public String picture;
    public int shareId;

    public String houseNumber;
    public String phone;

    public String email;


    public String homepage;
    public String street;   // zstreet
    public String zip;      // zzip
    public int priceRange;              // zpricerange


    public String categoryName2;

    public String municipality;
    public final HashMap attributes = new HashMap<>();
    public final HashMap extraMap = new HashMap<>();

    public boolean activeFlag;
    public String openHours;
    public OpeningHours[] pictures;
    public String localId;            // zidlocal
    public int roomCount;
    public boolean manuallyDeleted;

    public boolean isPrivate;
    public String bookingUrl;
    public OffsetDateTime firstAvailableDate;
    public boolean closed;
    public boolean fromCruise;
    public String description;
    public boolean reviewable;
    public Double utcOffset;
    public String subjectName;
    public String cityName;
    public boolean selected;

    /**
     * Selects locally created places (zidmtrip=-1) that are not private and not yet suggested, in
     * cities with no SKU or the given one. The description is joined only for the user's language
     * and a non-empty local id.
     */
    public static Cursor queryPoisForSuggestion(String sku, DatabaseHelper2 database) {
        String languageCode = UserPreferences.getLanguageCode(database.context);
        String joinDesc = " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL AND ZDESCRIPTION.ZPOIIDLOCAL!='' AND zdescription.zlanguage= " + DatabaseAccessor.quoteLiteral(languageCode);
        String joins = " left join zguide ON zguide.zisselected=1  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN zsubject ON ZCATEGORY.zsubject=zsubject.zidmtrip"
                + joinDesc + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + DatabaseAccessor.joinCityRegionAndTranslation("zpoi.zcity", languageCode);

        String[] projections = new String[]{"distinct(ZPOI.Z_PK) AS _id",
                "ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER", "ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL", "ZPOI.ZLATITUDE AS ZA_ZLATITUDE", "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE",
                "ZPOI.ZEMAIL AS ZA_ZEMAIL", "ZPOI.ZSTREET AS ZA_ZSTREET", "ZPOI.ZNAME AS ZA_ZNAME",
                DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE",
                "ZPOI.ZZIP AS ZA_ZZIP", "ZDESCRIPTION.ZTEXTHTML AS ZDESCRIPTION_ZTEXTHTML",
                "ZPOI.ZPHONE AS ZA_ZPHONE", "ZCATEGORY.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP",
                "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP",
                "ZPOI.ZSUBJECT AS ZA_ZSUBJECT"};
        String selection = "(  ifnull(city.ZSKU,'')='' OR city.ZSKU = " + DatabaseAccessor.quoteLiteral(sku) + ") AND ZPOI.zalreadysuggested=0 AND ZPOI.zidmtrip=-1  AND ZPOI.zisprivate=0 ";

        return database.query("ZPOI", joins, projections, selection,
                null, null);
    }

    /**
     * GROUP_CONCAT aggregates, so this returns one row for the Z_PK, with the addresses joined by
     * '___###___'. NULL || ' ' stays NULL, so the space is added only when a house number exists.
     * TRIM drops it when the street is null: "12" and null give "12".
     */
    public static Cursor queryPoiAddresses(int rowId, DatabaseHelper2 db) {
        String lang = UserPreferences.getLanguageCode(db.context);
        String query = " SELECT  POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION,ZPOI.ZNAME AS ZA_ZNAME,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL , zcategory.zname as analytics_zcategory_zname ,"
                + PoiQueryColumns.categoryNameColumn()
                + ", GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN, "
                + DatabaseAccessor.pictureFilenameColumns()
                + " as ZPICTURE_ZIMAGEFILENAME FROM ZPOI  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", lang)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  WHERE  ZPOI.Z_PK=" + rowId;
        return db.rawQuery(query, null);
    }

    /**
     * A failure in the query or in any row ends the loop silently. The array holds the places
     * converted so far, or is empty.
     */
    public static JSONArray loadPoisAsJson(DatabaseHelper2 database) {
        JSONArray res = new JSONArray();
        try (Cursor cursor = queryCityPois(database)) {
            int id = UserU.getUserId(database.context);

            // try-with-resources accepts a null cursor and skips close, so this check is enough.
            while (cursor != null && cursor.moveToNext()) {
                Poi poi = fromDetailCursor(cursor, database);
                res.put(poi.toJson(id));
            }
        } catch (Throwable ignored) {
        }
        return res;
    }

    /**
     * Filters by subject, selected guide, active and not hidden. Then it keeps the lat/lng
     * rectangle from createFilter (inclusive BETWEEN), with no distance ordering. Joins use
     * UserPreferences' language. The fallback description subquery uses AppSettings' language,
     * matched by zidmtrip, zidshare and zidlocal together.
     */
    public static Cursor queryNearbyPois(int queryId, GeoPoint lastLocation, double radiusKm, DatabaseHelper2 database) {
        String languageCode = UserPreferences.getLanguageCode(database.context);
        String languageCode1 = AppSettings.getLanguage(database.context);
        String[] projection = new String[]{"ZPOI.Z_PK as _id", "ZPOI.ZFAVORITE as ZA_ZFAVORITE", "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP", "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
                "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE", "ZPOI.ZRATING as ZA_ZRATING", PoiQueryColumns.poiNameColumn(),
                "ZPOI.ZDURATION as ZA_ZDURATION", DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE", "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP", PoiQueryColumns.categoryNameColumn(), PoiQueryColumns.cityAreaNameColumn(),
                "CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY", "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES", "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
                "ZSUBJECT.ZSYMBOL as ZSYMBOL", "ZSUBJECT.ZCOLOR as ZA_MAINCOLOR", "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE", "ZVISIT.zcomments as visit_comment ",
                " coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI  AND ZDESCRIPTION .ZPOIIDSHARE = ZPOI.zidshare  AND ZDESCRIPTION .ZPOIIDLOCAL=ZPOI.zidlocal AND ZDESCRIPTION.zlanguage= "
                        + DatabaseAccessor.quoteLiteral(languageCode1) + " limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML ",
                " zpoi.zidmtrip as ZA_ZIDMTRIP", " zpoi.ZIDSHARE as ZA_ZIDSHARE", " zpoi.ZIDLOCAL as ZA_ZIDLOCAL",
                "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
        };

        String join = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " left join zpoi on zpoi.zcity=city.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) + DatabaseAccessor.joinCityArea("ZPOI.zcityarea", languageCode) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + " LEFT JOIN ztrip ON ztrip.zismain=1"
                + DatabaseAccessor.joinVisitRelations(false, false) + DatabaseAccessor.joinPoiDescription(languageCode);

        BoundsFilter boundsFilter = BoundsFactory.createFilter(lastLocation, radiusKm);

        String code = " zsubject.zidmtrip=" + queryId
                + " AND ZPOI.zsubject=zsubject.zidmtrip AND zguide.zisselected=1  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND ZPOI.ZLATITUDE BETWEEN "
                + boundsFilter.minLat + " AND " + boundsFilter.maxLat
                + " AND ZPOI.zlongitude BETWEEN " + boundsFilter.minLng + " AND " + boundsFilter.maxLng;

        // Values are inlined into the selection, so no bind arguments are passed.
        return database.query("zsubject", join, projection, code, new String[0], null);
    }

    /**
     * Replaces the accommodation visit in the given column: the existing day is deleted first,
     * then the place is appended. SelectionState.current is cleared on both paths so the next
     * fetch reloads it. Any throwable yields false.
     */
    public static boolean updateLocalPoi(int poiId, int columnId, DatabaseHelper2 database, boolean needsInitialization) {
        try {
            SelectionState current = SelectionState.fetchCurrent(true, database);
            int tripId = current.pk;
            int typeId = TravelHelper.findAccommodationPeriodTypeId(database);
            deleteVisitDay(columnId, typeId, tripId, database);
            boolean success = VisitQueries.addVisitAtEnd(poiId, columnId, typeId, tripId, needsInitialization, database);
            SelectionState.current = null;
            return success;
        } catch (Throwable ignored) {
            SelectionState.current = null;
            return false;
        }
    }

    /**
     * An update goes straight to ZPOI by Z_PK. An insert goes through GuideDataStore, and a
     * failure there calls handleError and returns false.
     */
    public static boolean savePoi(Poi poi, boolean forceInsert, boolean returnId, Context context) {
        AppConfig config = new AppConfig();
        config.reviewable = poi.reviewable;
        config.fromCruise = poi.fromCruise;
        if (poi.shareId > 0) {
            config.shareId = poi.shareId;
        }
        config.isPrivate = poi.isPrivate;
        // A new UUID is made only when the place has no identity at all: no row, poi or share id
        // and a blank local id. Otherwise the existing localId is kept, even if blank.
        if (poi.rowId < 1 && poi.poiId < 1 && poi.shareId < 1 && AppUtils.isBlank(poi.localId)) {
            config.localId = AppUtils.generateUuid();
        } else {
            config.localId = poi.localId;
        }
        if (poi.userId > 0) {
            config.userId = poi.userId;
        }
        double latitude = poi.latitude;
        double longitude = poi.longitude;
        config.name = poi.name;

        // Only 1..5 map to labels, anything else to "". The update branch maps labels back to
        // "1".."5" and "" to "0". Example: 3 gives "high", which is stored as "3".
        switch (poi.priceRange) {
            case 1:
                config.priceRange = "low";
                break;
            case 2:
                config.priceRange = "middle";
                break;
            case 3:
                config.priceRange = "high";
                break;
            case 4:
                config.priceRange = "very_high";
                break;
            case 5:
                config.priceRange = "luxury";
                break;
            default:
                config.priceRange = "";
                break;
        }

        config.numberOfVotes = poi.numberOfVotes;
        config.categoryId = poi.categoryId;
        config.latitude = latitude;
        config.longitude = longitude;
        config.phone = poi.phone;
        config.municipality = poi.municipality;
        config.zip = poi.zip;
        if (poi.pictures != null) {
            config.pictures = poi.pictures;
        } else if (!AppUtils.isBlank(poi.picture)) {
            OpeningHours picture = new OpeningHours();
            picture.imageFileName = poi.picture;
            picture.poiId = poi.poiId;
            picture.poiLocalId = poi.localId;
            picture.poiShareId = poi.shareId;
            config.pictures = new OpeningHours[]{picture};
        }
        config.email = poi.email;
        config.houseNo = poi.houseNumber;
        config.forceInsert = forceInsert;
        config.isPrivate = poi.isPrivate;
        config.activeFlag = poi.activeFlag;
        config.subject = poi.subjectId;
        // 900000 is saved as no subject. In the update branch that becomes ZSUBJECT -1.
        if (config.subject == 900000) {
            config.subject = 0;
        }
        config.categoryId = poi.categoryId;
        config.city = poi.cityId;
        config.cityAreaId = poi.cityAreaId;
        config.street = poi.street;
        config.homepage = poi.homepage;
        // A missing UTC offset is stored as 0.
        config.utcOffset = poi.utcOffset == null ? 0D : poi.utcOffset;

        boolean isUpdate = poi.rowId > 0;
        boolean result;
        if (!isUpdate) {
            try {
                result = GuideDataStore.getInstance(context).saveOptionally(config, returnId);
            } catch (Exception ignored) {
                DatabaseHelper2.getAccessor(context).handleError();
                result = false;
            }
        } else {
            DatabaseAccessor accessor = DatabaseHelper2.getAccessor(context);
            String poiCode = "ZPOI.Z_PK=" + poi.rowId;
            ContentValues cv = new ContentValues();
            cv.put(" ZFEATURED", config.featured ? 1 : 0);
            cv.put("ZDURATION", config.visitDuration);
            cv.put("ZNUMBEROFROOMS", config.nbRooms);
            cv.put("ZMUNICIPALITY", AppUtils.nullToDefault(config.municipality, ""));
            cv.put("ZRATING", AppUtils.nullToDefault(config.rating, ""));
            cv.put("ZSTREET", AppUtils.nullToDefault(config.street, ""));
            cv.put("ZPOPULARITYRANK", config.popularity);
            cv.put("ZHOUSENO", AppUtils.nullToDefault(config.houseNo, ""));
            // Ids that are not positive are stored as -1, not 0.
            cv.put("ZIDMTRIP ", config.id > 0 ? config.id : -1);
            cv.put("ZIDSHARE ", config.shareId > 0 ? config.shareId : -1);
            cv.put("ZIDLOCAL ", AppUtils.nullToDefault(config.localId, ""));
            cv.put("ZEMAIL", AppUtils.nullToDefault(config.email, ""));
            cv.put("ZLATITUDE", config.latitude);
            cv.put("ZLONGITUDE", config.longitude);
            cv.put("ZZIP", AppUtils.nullToDefault(config.zip, ""));
            cv.put("ZCITYAREA", config.cityAreaId);
            cv.put("ZNUMBEROFVOTES", config.numberOfVotes);
            cv.put("ZPHONE", AppUtils.nullToDefault(config.phone, ""));
            cv.put("ZNAME", AppUtils.nullToDefault(config.name, ""));
            String priceRange = "0";
            if ("low".equalsIgnoreCase(config.priceRange)) {
                priceRange = "1";
            } else if ("middle".equalsIgnoreCase(config.priceRange)) {
                priceRange = "2";
            } else if ("high".equalsIgnoreCase(config.priceRange)) {
                priceRange = "3";
            } else if ("very_high".equalsIgnoreCase(config.priceRange)) {
                priceRange = "4";
            } else if ("luxury".equalsIgnoreCase(config.priceRange)) {
                priceRange = "5";
            }
            cv.put("ZPRICERANGE", priceRange);
            cv.put("ZCATEGORY", config.categoryId > 0 ? config.categoryId : -1);
            cv.put("ZHOMEPAGE", AppUtils.nullToDefault(config.homepage, ""));
            cv.put("ZSUBJECT", config.subject > 0 ? config.subject : -1);
            cv.put("ZCITY", config.city);
            // Blank street gives an empty address even if a house number is set. Street "Main St"
            // with house "12" gives "12 Main St".
            String address = "";
            if (!AppUtils.isBlank(config.street)) {
                if (AppUtils.isBlank(config.houseNo)) {
                    address = config.street;
                } else {
                    address = config.houseNo + " " + config.street;
                }
            }
            cv.put("ZADDRESS", address);
            // the picture with the lowest position becomes the main picture
            int firstIndex = -1;
            int id = -1;
            if (config.pictures != null) {
                for (int i = 0; i < config.pictures.length; i++) {
                    OpeningHours picture = config.pictures[i];
                    // Null entries are skipped. Because the comparison is strict, the earliest
                    // picture wins a tie. With no pictures ZPICTURE is -1.
                    if ((picture != null) && ((firstIndex == -1) || (picture.position < firstIndex))) {
                        firstIndex = picture.position;
                        id = picture.id;
                    }
                }
            }
            cv.put("ZISACTIVE", 1);
            cv.put("ZHIDDEN", 0);
            cv.put("ZPICTURE", id);
            // Sines and cosines of latitude and longitude are stored in radians next to the raw
            // degrees. Example: latitude 0 gives ZSINLAT 0 and ZCOSLAT 1.
            double latRad = TripQueries.toRadians(config.latitude);
            double lngRad = TripQueries.toRadians(config.longitude);
            cv.put("ZSINLAT", Math.sin(latRad));
            cv.put("ZSINLON ", Math.sin(lngRad));
            cv.put("ZCOSLAT ", Math.cos(latRad));
            cv.put("ZCOSLON", Math.cos(lngRad));
            // Lowercased, accent-stripped copy of the name.
            cv.put("ZNAME_NFD", AppUtils.removeAccents(config.name).toLowerCase());
            cv.put("ZREVIEWABLE ", config.reviewable ? 1 : 0);
            // isPrivate is a Boolean here; null counts as not private.
            cv.put("ZISPRIVATE", config.isPrivate != null && config.isPrivate ? 1 : 0);
            cv.put("ZUSERID", config.userId > 0 ? config.userId : -1);
            cv.put("ZISTRACKING", config.is_tracking ? 1 : 0);
            cv.put("ZISCRUISE ", config.fromCruise ? 1 : 0);
            cv.put("ZSQUAREFOOTAGE ", config.square_footage);
            cv.put("ZUTCOFFSET ", config.utcOffset);
            // Success means at least one row matched the Z_PK.
            long rowsUpdated = accessor.update2("ZPOI", poiCode, cv, null);
            result = rowsUpdated > 0;
        }

        return result;
    }

    /**
     * City is resolved from the coordinates only when cityId is below 1. A hit on an area sets
     * both the area and its parent city. The description is saved whatever savePoi returns. If
     * anything throws, the value reached so far is returned, starting from true.
     */
    public static boolean saveAndTrack(Poi poi, boolean returnId, boolean trackEvent, boolean triggerSync, DatabaseHelper2 database) {
        boolean result = true;
        try {
            if (poi.cityId < 1) {
                BoundsFilter bounds = AppHelper.findBoundsAt(poi, database);
                if (bounds != null) {
                    if (bounds.isArea) {
                        poi.cityAreaId = bounds.id;
                        poi.cityId = bounds.parentId;
                    } else {
                        poi.cityId = bounds.id;
                    }
                }
            }

            Context context = database.context;
            // forceInsert is always true from here.
            result = savePoi(poi, true, returnId, context);
            String description = poi.description;
            ArticleDescription.saveDescription(poi.shareId, description, poi.localId, database);
            // The analytics event is sent only for a successful save with trackEvent. Sync is
            // scheduled only when triggerSync is also set.
            if (result && trackEvent) {
                String categoryName = DocumentQueries.getCategoryName(poi.categoryId, database);
                EventParams params = new EventParams();
                params.putParam("content_type", "poi");
                params.putParam("item_category", categoryName);
                params.putParam("item_name", poi.name);
                params.putParam("value", poi.isPrivate ? "create_private_place" : "create_public_place");
                Analytics.logEvent(context, params.bundle);
                if (triggerSync) {
                    SyncJob job = new SyncJob(context, 1);
                    ExecutorHub hub = ExecutorHub.getInstance();
                    Handler mainHandler = hub.mainHandler;
                    ExecutorHub.submitTask(false, false, hub.releaseExecutor, mainHandler, job);
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * The first positive id wins: Z_PK, then ZIDMTRIP, then zidshare. Returns null when none is
     * positive; LIMIT 1 keeps one row when ids repeat.
     */
    public static Cursor queryPoiById(int poiId, int poiIdMtrip, int poiIdShare, DatabaseHelper2 db) {
        String where;
        if (poiId > 0) {
            where = " ZPOI.Z_PK=" + poiId;
        } else if (poiIdMtrip > 0) {
            where = " ZPOI.ZIDMTRIP=" + poiIdMtrip;
        } else {
            if (poiIdShare > 0) {
                where = " ZPOI.zidshare=" + poiIdShare;
            } else {
                return null;
            }
        }
        String query = " SELECT  ZPOI.Z_PK as _id , zpoi.zsubject as ZA_ZSUBJECT , zpoi.ZIDMTRIP as ZA_ZIDMTRIP , ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE , " + DatabaseAccessor.pictureFilenameColumns() + " AS ZA_" + "ZPICTURE"
                + " FROM ZPOI  left join zsubject on zsubject.zidmtrip=zpoi.zsubject left join" + " " + "zpicture" + " ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE " + where + " LIMIT 1";
        return db.rawQuery(query, null);
    }
}
