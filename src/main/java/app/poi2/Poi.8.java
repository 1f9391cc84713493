package app.poi2;

import app.account.UserPreferences;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.util.SparseArray;
import com.ceag.app.R;
import app.database.DatabaseHelper2;
import database.GuideQueries;
import app.geo.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import app.list.Identifiable;
import org.json.JSONObject;
import app.cursor.CursorReader;
import app.util.AppUtils;
import app.util.BoundsFactory;

/**
 * A point of interest with coordinates from GeoPoint. It is built from ZPOI cursors or JSON, and
 * the static helpers read and update the ZPOI table.
 */
public class Poi extends GeoPoint implements Parcelable, Identifiable {

    public int categoryId;
    public int cityId;
    public String email;
    public boolean isPrivate;
    public boolean isLocal;
    public boolean hasOpening;
    public String houseNumber; // Hausnummer
    public int shareId;
    public String idLocal;

    public int poiId;
    public String street;
    public int subjectId;
    public String zip;
    public String description;
    public int userId;
    public boolean activeFlag;

    public int creatorId;
    public String creatorType;
    public String phone;
    public float rating = 1;
    public boolean active;
    public String name;
    public String picture;
    public String cityName2;
    public int priceRange;
    public String subtitle;

    public String categoryName2;
    public String homepage;
    public int mainColor;
    public String municipality;
    public String comment;
    public boolean hasReview;
    public String cityAreaName;
    public String cityArea;
    public String symbol;
    public String subjectType;

    public String citySku;
    public int pictureId;
    public String pictureShareUrl;
    public String translatedName;
    public boolean closed;
    public int numberOfVotes;
    public int roomCount;

    public int chainCodeId;
    public String colorHex;
    public boolean featured2;
    public boolean isFavorite;
    public boolean reviewable;
    public int usedInCurrentDayPeriod;
    public boolean usedInTrip;
    public boolean checkedIn;
    public boolean favorite;
    public boolean booked;

    public String analyticsCategoryName;
    public boolean checked;
    public boolean hasAudio;
    public boolean hasDescription;
    public String bookingUrl;
    public String accessInfo;
    public String label;

    public String address;
    public boolean isChain;
    public String category;
    public double distance;
    public double duration;

    public String address2;
    public int id;
    public String type;
    public final HashMap extraMap = new HashMap();

    /**
     * Builds a list-row Poi whose columns depend on the flags. shouldShowRating only reaches the
     * distance formatter, and shouldShowPriceRange adds the city area and featured flag.
     */
    public static Poi fromCursorDetailed(boolean shouldShowRating, boolean shouldShowDuration, boolean shouldShowPriceRange, Cursor cursor, DatabaseHelper2 context) {
        int _id = CursorReader.readInt("_id", cursor);
        Poi poi = new Poi(_id);
        poi.poiId = CursorReader.readInt("ZA_ZIDMTRIP", cursor);
        // -1 marks that the cursor has no ZA_ZDISTANCE column. The test before formatting relies
        // on it, so the raw value is converted only when the column exists.
        double distance2 = -1;
        int index;
        index = cursor.getColumnIndex("ZA_ZDISTANCE");
        if (index != -1) {
            distance2 = cursor.getDouble(index);
            distance2 = BoundsFactory.convertDistance(distance2);
        }
        Context context2 = context.context;
        poi.category = "";
        poi.distance = distance2;
        // The category field holds the formatted distance text here, not a category name. It stays
        // "" when no distance was read.
        if (distance2 > -1.0) poi.category = BoundsFactory.formatDistance(distance2, shouldShowRating, context2);
        poi.name = CursorReader.readString("ZA_ZNAME", cursor);
        poi.subjectType = CursorReader.readString("ZSUBJECT_ZTYPE", cursor);
        if (shouldShowPriceRange) poi.cityAreaName = CursorReader.readString("ZCITYAREA_ZNAME", cursor);
        if (shouldShowPriceRange) poi.featured2 = (CursorReader.readInt("ZA_ZFEATURED", cursor) == 1);
        poi.picture = CursorReader.readText("ZA_ZPICTURE", cursor);
        // When shouldShowDuration is true, this block is skipped. Rating keeps its field default
        // of 1 and the coordinates, favorite flags and price range are not read.
        if (!shouldShowDuration) {
            int categoryIndex = cursor.getColumnIndex("ZA_ZPRICERANGE");
            // priceRange is 0 when the column is absent from this cursor.
            int priceRange = categoryIndex > -1 ? cursor.getInt(categoryIndex) : 0;
            poi.rating = CursorReader.readRating(cursor);
            poi.active = CursorReader.readBoolean(cursor);
            poi.priceRange = priceRange;
            poi.categoryName2 = CursorReader.readString("ZCATEGORY_ZNAME", cursor);
            poi.subjectId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor);
            poi.symbol = CursorReader.readString("ZSYMBOL", cursor);
            poi.municipality = CursorReader.readString("ZA_ZMUNICIPALITY", cursor);
            poi.usedInTrip = CursorReader.readInt("ZA_ZUSEDINTRIP", cursor) == 1;
            poi.isFavorite = CursorReader.readInt("ZA_ZFAVORITE", cursor) == 1;
            poi.citySku = CursorReader.readString("ZCITY_ZSKU", cursor);
            poi.closed = CursorReader.readInt("ZSHOW_PICTURE", cursor) == 1;
            poi.pictureId = CursorReader.readInt("ZA_ZPICTURE_IDMTRIP", cursor);
            poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.readString("ZA_MAINCOLOR", cursor));
            // This stores exactly 1 or 0, whatever integer the column holds.
            poi.usedInCurrentDayPeriod = CursorReader.readInt("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor) == 1 ? 1 : 0;
            poi.creatorId = CursorReader.readInt("ZVISIT_ZCREATORID", cursor);
            poi.creatorType = CursorReader.readString("ZVISIT_ZCREATORTYPE", cursor);
            poi.isLocal = (CursorReader.readInt("ZVISIT_ZISLOCAL", cursor) == 1);
            poi.latitude = CursorReader.readCoordinate("ZA_ZLATITUDE", cursor);
            poi.longitude = CursorReader.readCoordinate("ZA_ZLONGITUDE", cursor);
        }
        return poi;
    }

    /**
     * This is true only when the favorite subject query returns a row, and any exception counts as
     * no rows.
     */
    public static boolean hasRows(DatabaseHelper2 context2) {
        try (Cursor cursor = queryFavoriteSubjectIds(context2)) {
            return ((null != cursor) && 0 < cursor.getCount());
        } catch (Throwable ignore) {
        }

        return false;
    }

    /**
     * Returns one entry per category id. A row appears only for categories in a selected guide,
     * marked ZIS_IN_GENIUS, with at least one active, non-hidden POI in the city. A later row with
     * the same id replaces an earlier one. Any exception ends the loop and returns the entries
     * collected so far.
     */
    public static SparseArray getCategoryStats(DatabaseHelper2 context2) {
        SparseArray stats = new SparseArray();
        // Column 5 sums the durations of favorite, active, non-hidden POIs not manually deleted
        // from the trip. Column 6 sums the same set but only POIs with no matching ZVISIT row.
        try (Cursor cursor = context2.rawQuery(" SELECT " +
                " zcategory.zname," +
                "zcategory.zidmtrip," +
                "ZSUBJECTCONFCATEGORYITEM.ZMAX_NUM_GENIUS," +
                "ZSUBJECTCONFCATEGORYITEM.ZDURATION," +
                "ZSUBJECTCONFCATEGORYITEM.ZINTENSITY_WEIGHT," +
                "(select sum(ZPOI.ZDURATION) from ZPOI  WHERE  zpoi.zcity=city.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND zpoi.ZCATEGORY=zcategory.zidmtrip AND ZPOI.zfavorite=1 AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null)) as SUM_DO_REGENERATE," +
                " (select sum(ZPOI.ZDURATION) from ZPOI  LEFT JOIN ZVISIT ON ZPOI.zidmtrip=ZVISIT.ZPOI and ZPOI.zidshare=ZVISIT.zpoiidshare and ZPOI.zidlocal=ZVISIT.zpoiidlocal  where  zpoi.zcity=city.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND ZPOI.zfavorite=1  AND ( ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)  AND ZPOI.ZCATEGORY=zcategory.zidmtrip  AND ZVISIT.z_pk is null ) as SUM_DO_NOT_REGENERATE " +
                " FROM zcategory  " +
                "LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.zcategory=zcategory.zidmtrip " +
                "LEFT JOIN zguide ON zguide.zsubjectconf=ZSUBJECTCONFCATEGORYITEM.zsubjectconf " +
                GuideQueries.join_city_for_guide() +
                " WHERE zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1   AND         (            SELECT ZPOI.Z_PK              FROM ZPOI             WHERE zpoi.zcity = city.zidmtrip AND                    ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP AND                    ZPOI.zisactive = 1 AND                    zpoi.ZHIDDEN  = 0             LIMIT 1        ) >      0 ", null)) {
            while ((null != cursor) && cursor.moveToNext()) {
                CategoryStats stats2 = new CategoryStats();
                stats2.intensity = 0;
                stats2.intensityWeight = 1;
                stats2.duration = 30;
                stats2.maxNumGenius = 100;
                stats2.name = cursor.getString(0);
                int catId = cursor.getInt(1);

                // the user's own intensity for this category, 2.5 when not set
                Context context3 = context2.context;
                // There is one preference per category, for example category 12 reads
                // "U_INTENSITY_12", and 2.5 is used when the preference is unset.
                String key_catId = "U_INTENSITY_" + catId;
                float intensityDefault = 2.5f;
                float userIntensity = UserPreferences.getInstance(context3).getFloatPref(key_catId, intensityDefault);
                stats2.intensity = userIntensity;
                stats2.categoryId = catId;
                stats2.maxNumGenius = cursor.getInt(2);
                stats2.duration = cursor.getInt(3);
                stats2.intensityWeight = cursor.getInt(4);
                stats2.sumDoRegenerate = cursor.getInt(5);
                stats2.sumDoNotRegenerate = cursor.getInt(6);
                stats.put(stats2.categoryId, stats2);
            }
        } catch (Throwable ignore) {
        }
        return stats;
    }


    public static Poi fromCursorFull(Cursor cursor, DatabaseHelper2 context2) {
        Poi poi = new Poi(CursorReader.readInt("_id", cursor));
        // Cities whose SKU contains "_mtrip" always get priceRange -1, whatever ZA_ZPRICERANGE
        // holds. A missing SKU counts as "" and reads the column.
        poi.priceRange = AppUtils.nullToDefault(CursorReader.readText("ZCITY_ZSKU", cursor), "").contains("_mtrip") ? -1
                : CursorReader.readInt("ZA_ZPRICERANGE", cursor);
        poi.poiId = CursorReader.readInt("ZA_ZIDMTRIP", cursor);
        poi.latitude = CursorReader.readCoordinate("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.readCoordinate("ZA_ZLONGITUDE", cursor);
        poi.street = CursorReader.readString("ZA_ZSTREET", cursor);
        poi.userId = CursorReader.readInt("ZA_ZUSERID", cursor);
        poi.idLocal = CursorReader.readString("ZA_ZIDLOCAL", cursor);
        poi.houseNumber = CursorReader.readString("ZA_ZHOUSE_NUMBER", cursor);
        String phone = AppUtils.nullToDefault(CursorReader.readString("ZA_ZPHONE", cursor), "");
        // Line breaks are dropped, so "01 23\n45" becomes "01 2345".
        phone = phone.replace("\n", "");
        poi.phone = phone;
        poi.rating = CursorReader.readRating(cursor);
        poi.active = CursorReader.readBoolean(cursor);
        poi.name = CursorReader.readString("ZA_ZNAME", cursor);
        // nullToDefault supplies the plain name as the fallback for the translated name.
        String traductionName = AppUtils.nullToDefault(CursorReader.readString("ZA_ZNAME_TRADUCTION", cursor), poi.name);
        poi.translatedName = traductionName;
        poi.picture = CursorReader.readString("ZA_ZPICTURE", cursor);
        poi.pictureId = CursorReader.readInt("ZA_ZPICTURE_IDMTRIP", cursor);
        // The share URL is read only for POIs whose poiId is below 1. Otherwise pictureShareUrl
        // stays null.
        if (1 > poi.poiId) {
            String pictureShareUrl = CursorReader.readString("ZA_ZPICTURE_SHARE_URL", cursor);
            poi.pictureShareUrl = pictureShareUrl;
        }
        boolean hasReview = (0 < CursorReader.readInt("ZA_HAS_REVIEW", cursor));
        poi.hasReview = hasReview;
        poi.isFavorite = CursorReader.readInt("ZA_ZFAVORITE", cursor) == 1;
        poi.categoryId = CursorReader.readInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor);
        poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.readString("ZA_MAINCOLOR", cursor));
        poi.symbol = CursorReader.readString("ZSYMBOL", cursor);
        poi.subjectType = CursorReader.readString("ZSUBJECT_ZTYPE", cursor);
        poi.municipality = CursorReader.readString("ZA_ZMUNICIPALITY", cursor);
        String categoName2 = CursorReader.readString("ZCATEGORYTRANSLATION_zname", cursor);
        // A blank translated category name falls back to the untranslated ZCATEGORY_ZNAME.
        if (AppUtils.isBlank(categoName2)) {
            categoName2 = CursorReader.readString("ZCATEGORY_ZNAME", cursor);
        }

        poi.categoryName2 = categoName2;
        poi.email = CursorReader.readString("ZA_ZEMAIL", cursor);
        poi.duration = CursorReader.readDouble("ZA_ZDURATION", cursor);
        poi.address2 = getFirstSplitValue("ZA_ZADDRESS_PATERN", cursor);
        poi.hasAudio = CursorReader.readInt("ZA_HAS_VALID_PERIOD", cursor) > 0;
        poi.homepage = CursorReader.readString("ZA_ZHOMEPAGE", cursor);
        poi.numberOfVotes = CursorReader.readInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.roomCount = CursorReader.readInt("ZA_ZNUMBEROFROOMS", cursor);
        poi.shareId = CursorReader.readInt("ZA_ZIDSHARE", cursor);

        poi.usedInTrip = 0 < CursorReader.readInt("ZA_ZUSEDINTRIP", cursor);

        poi.favorite = 0 < CursorReader.readInt("ZA_HAS_NEAR_BY", cursor);
        poi.booked = 0 < CursorReader.readInt("ZA_HAS_TOUR_PASS", cursor);
        poi.checked = 0 < CursorReader.readInt("ZA_HAS_BOOKING_INFO", cursor);

        poi.cityArea = CursorReader.readString("ZCITYAREA_ZNAME", cursor);
        poi.cityName2 = CursorReader.readString("ZCITY_ZNAME", cursor);
        poi.cityId = CursorReader.readInt("ZCITY_zidmtrip", cursor);

        poi.accessInfo = "";
        String metro = CursorReader.readString("TRANSPORT_METRO", cursor);
        // A metro line takes priority. Its text follows the string resource prefix, and
        // ZA_TRANSPORT_INFO is ignored then.
        if (AppUtils.isBlank(metro)) {
            poi.accessInfo = AppUtils.nullToDefault(CursorReader.readText("ZA_TRANSPORT_INFO", cursor), "");
        } else {
            poi.accessInfo = poi.accessInfo + context2.context.getString(R.string.Line_s__tow_points_);
            poi.accessInfo += metro;
        }
        poi.readFromCursor(cursor);

        String bookingUrl = CursorReader.readString("visit_booking_url", cursor);
        poi.bookingUrl = AppUtils.validUrlOrEmpty(bookingUrl);

        poi.creatorId = CursorReader.readInt("ZVISIT_ZCREATORID", cursor);
        poi.creatorType = CursorReader.readString("ZVISIT_ZCREATORTYPE", cursor);
        poi.isLocal = CursorReader.readInt("ZVISIT_ZISLOCAL", cursor) == 1;
        poi.analyticsCategoryName = CursorReader.readString("analytics_zcategory_zname", cursor);

        // chain info is stored as two values joined by "###"
        String chainInfoString = AppUtils.nullToDefault(CursorReader.readText("ZACCO_ZIDMTRIP_CHAINCODE", cursor), "");
        // Chain info is two values joined by "###", for example "42###FF0000" gives chainCodeId 42
        // and colorHex "FF0000". When the text holds no "###", only the id part is filled and
        // colorHex becomes "".
        String[] chainInfo = chainInfoString.split("###");
        if (!AppUtils.areAllBlank(chainInfo)) {
            String idValue = "";
            // This test is true when the split gave at least one element, so index 0 can be read.
            if (null != chainInfo && 0 <= 0 - 1 + chainInfo.length) {
                String idStr = chainInfo[0] != null ? chainInfo[0].toString() : "";
                idValue = AppUtils.nullToDefault(idStr, "");
            }

            poi.chainCodeId = AppUtils.parseIntOrMinusOne(idValue);

            String colorValue = "";
            // This test is true only when the split gave two or more elements; with one element
            // colorValue stays "".
            if (null != chainInfo && 1 <= chainInfo.length - 1) {
                String colorStr = chainInfo[1] != null ? chainInfo[1].toString() : "";
                colorValue = AppUtils.nullToDefault(colorStr, "");
            }

            poi.colorHex = AppUtils.nullToDefault(colorValue, "");
        }
        int reviewableValue = CursorReader.readInt("ZA_REVIEWABLE", cursor);
        poi.reviewable = reviewableValue == 1;
        return poi;
    }

    /**
     * On success the three values are the vote sum and POI count over the joined rows, plus a
     * subquery vote sum limited to POIs with more than 0 votes, all taken from the first row.
     */
    public static int[] getVoteTotals(DatabaseHelper2 context2) {
        try (Cursor cursor = context2.rawQuery(" select sum( ZPOI.ZNUMBEROFVOTES ) ,count(ZPOI.Z_PK) ," +
                "(  select sum( ZPOI.ZNUMBEROFVOTES ) from zpoi poi " +
                " where  poi.zcity=city.zidmtrip AND poi.zsubject=ZSUBJECTCONFITEM.zsubject " +
                "AND poi.ZISACTIVE=1 " +
                "AND poi.ZHIDDEN  = 0 " +
                "AND poi.ZNUMBEROFVOTES>0 ) " +
                "from zguide " +
                " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
                " left join ZSUBJECTCONFITEM on ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONFITEM=ZSUBJECTCONFITEM.zidmtrip " +
                GuideQueries.join_city_for_guide() + " left join zpoi on zpoi.zcity=city.zidmtrip AND ZPOI.zsubject=ZSUBJECTCONFITEM.zsubject " +
                " where  zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN  = 0 " +
                " AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ", null)) {
            if ((null != cursor) && cursor.moveToFirst()) {
                return new int[]{
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2)
                };
            }
        } catch (Throwable ignore) {
        }

        return new int[]{0, 0};
    }

    /**
     * Ids below 1 are rejected without touching the database. The result is true only when at
     * least one ZPOI row changed.
     */
    public static boolean setFavoriteByPk(int localId, DatabaseHelper2 db, boolean isFavorite) {
        if (1 > localId) return false;
        ContentValues cv = new ContentValues();
        cv.put("zfavorite", isFavorite ? 1 : 0);
        return 0 < db.update("ZPOI", "ZPOI.Z_PK=" + localId, cv, null);
    }

    /**
     * Negative ids are rejected but 0 is queried. Only the id and the coordinates are set. The
     * result is null when no row matches or any exception occurs.
     */
    public static Poi loadLocation(int localId, DatabaseHelper2 db) {
        if (0 > localId) return null;
        try (Cursor cursor = db.select("ZPOI", null, new String[]{"ZPOI.Z_PK", "ZPOI.zlatitude", "ZPOI.zlongitude"}, " ZPOI.Z_PK=" + localId + " LIMIT 1", new String[]{}, null)) {
            if ((null != cursor) && cursor.moveToFirst()) {
                Poi poi = new Poi(cursor.getInt(0));
                poi.latitude = cursor.getDouble(1);
                poi.longitude = cursor.getDouble(2);
                return poi;
            }
        } catch (Throwable ignore) {
        }

        return null;
    }

    /**
     * This only ever sets the favorite flag, never clears it. Ids below 1 are ignored, every row
     * with that zidmtrip is updated, and the count is discarded.
     */
    public static void setFavoriteByTripId(int serverId, DatabaseHelper2 db) {
        if (1 > serverId) return;
        ContentValues cv = new ContentValues();
        cv.put("zfavorite", 1);
        db.update("ZPOI", "zidmtrip=" + serverId, cv, null);
    }

    /**
     * This only ever sets the favorite flag. Ids below 1 are ignored and every row with that
     * zidshare is updated.
     */
    public static void setFavoriteByShareId(int shareId, DatabaseHelper2 db) {
        if (1 > shareId) return;
        ContentValues cv = new ContentValues();
        cv.put("zfavorite", 1);
        db.update("ZPOI", "zidshare=" + shareId, cv, null);
    }

    /**
     * isPrivate, hasOpening and activeFlag are always true. shareId and poiId become -1 when their
     * keys are absent. The org.json opt getters give 0, "" or NaN for other absent keys.
     */
    public static Poi fromJson(JSONObject json) {
        Poi poi = new Poi();
        poi.categoryId = json.optInt("category_id");
        poi.cityId = json.optInt("city_id");
        poi.email = json.optString("email");
        poi.isPrivate = true;
        poi.hasOpening = true;
        poi.houseNumber = json.optString("house_no");
        poi.shareId = AppUtils.optIntFromJson(-1, "id", json);
        poi.idLocal = json.optString("id_local");
        poi.latitude = json.optDouble("latitude");
        poi.longitude = json.optDouble("longitude");
        poi.name = json.optString("name");
        poi.phone = json.optString("phone");
        poi.poiId = AppUtils.optIntFromJson(-1, "poi_id", json);
        poi.street = json.optString("street");
        poi.subjectId = json.optInt("subject_id");
        poi.zip = json.optString("zip");
        poi.description = json.optString("description");
        poi.userId = json.optInt("user_id");
        poi.activeFlag = true;
        return poi;
    }

    /**
     * An empty id list returns an empty list without querying. Any exception returns the POIs read
     * so far.
     */
    public static ArrayList fromIds(ArrayList ids, DatabaseHelper2 db) {

        ArrayList list = new ArrayList();

        if (AppUtils.isEmptyList(ids)) return list;

        try (Cursor cursor = queryRecommendedPoisByCategories(ids, db)) {
            while ((null != cursor) && cursor.moveToNext()) {
                list.add(fromRatingCursor(cursor));
            }
        } catch (Throwable ignore) {
        }

        return list;
    }

    /**
     * The first matching row wins, and "" comes back when no row matches or the query throws.
     */
    public static String getLocalIdByShareId(int shareId, DatabaseHelper2 db) {
        try (Cursor cursor = db.query("ZPOI", new String[]{"ZPOI.zidlocal"}, " zidshare =  " + shareId, null, null)) {
            if ((null != cursor) && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable ignore) {
        }

        return "";
    }

}
