package app.poi2;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.Spanned;
import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.geo.GeoPoint;
import app.list.Identifiable;
import app.row.PoiRow;
import app.sql.SqlFormat;
import app.util.AppSettings;
import app.util.AppUtils;
import java.util.ArrayList;

/**
 * A point of interest with its position inherited from GeoPoint. The static helpers either return
 * an open Cursor, which the caller must close, or build a Poi and return null on a missing row or
 * any thrown error.
 */
public class Poi extends GeoPoint implements Parcelable, Identifiable {
    // ─── Fields ──────────────────────────────────────────────────────────────
    public String name, subjectType, picture, categoryName, symbol, informationUrl, contactEmail, phone, address;
    public String homepage, zip, municipality, email, description, subtitle, street, houseNumber, localId;
    public String translatedName, bookingUrl, analyticsCategoryName;
    public Spanned description2;

    /**
     * All flags stay false unless a loader sets them. Each loader fills only its own subset of
     * fields.
     */
    public boolean isActive, hasDescription, isFavorite, usedInTrip, isPrivate, isSelected, hasReview, reviewable;

    public int position, numberOfVotes, priceRange, poiId, shareId, subjectId, mainColor, categoryId;
    public int roomCount, cityId, cityAreaId;
    public double distance;
    /**
     * Starts at 1.0 until a loader reads the stored rating.
     */
    public float rating = 1.0f;

    // ─── Public static methods ────────────────────────────────────────────────

    public static Cursor queryTripPois(boolean dayFilter, DatabaseHelper2 db) {
        // Lists accommodation visits of the main, non-template trip in the selected guide. With
        // dayFilter set, only the current day's visits are kept, and a trip with no current day
        // counts as day 1. GROUP BY ZPOI.Z_PK reduces the join fan-out to one row per POI, and
        // rows come back ordered by day, then by order within the period.
        String SqlQuery = "" +
                " SELECT " +
                " " + ("ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING") + "," +
                "ZPOI.Z_PK AS _id," +
                "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP," +
                "ZPOI.ZRATING AS ZA_ZRATING," +
                " " + PoiQueryColumns.poiNameColumn() +
                "," +
                DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE," +
                "ZPOI.ZLATITUDE AS ZA_ZLATITUDE," +
                "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE," +
                "  " +
                " " + ("ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP") + "," +
                ("ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP") + "," +
                ("ZSUBJECT.ZSYMBOL AS ZSYMBOL") + "," +
                ("ZSUBJECT.ZCOLOR AS ZA_MAINCOLOR") + "," +
                ("ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE") + "" +
                " FROM ztrip " +
                " left join zguide ON " + ("zguide.zisselected=1") + " " + DatabaseAccessor.joinCityForGuide() +
                " left join ZTI_TRIPROLE_RELATION ON " + ("ZTI_TRIPROLE_RELATION.zismain=1") + " " +
                " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
                " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZVISIT.zperiodtype " +
                " LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN = 0" +
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI " +
                " AND ZPOI.zidshare=ZVISIT.zpoiidshare " +
                " AND ZPOI.zidlocal=ZVISIT.zpoiidlocal " +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(db.context)) +
                " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE  "
                + "ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF AND ztrip.ZISTEMPLATE = 0 AND ztrip.zismain=1 AND zperiodtype.ZISACCOMMODATION=1"
                + (dayFilter ? " AND ZVISIT.zdaynumber=ifnull(ztrip.ZCURRENTDAYNUMBER,1)" : "") +
                " group BY  ZPOI.Z_PK" + " " +
                " order by " + "ZVISIT.zdaynumber asc , ZVISIT.ZORDERINPERIOD asc" + "  ";
        return db.rawQuery2(SqlQuery, null);
    }

    /**
     * Returns null when no row matches or the query throws. The cursor is closed by
     * try-with-resources in every case.
     */
    public static PoiRow queryPoiRow(int guideId, int guideSubjectConfId, int i, DatabaseHelper2 db) {
        try (Cursor c = queryPoiById(guideId, guideSubjectConfId, i, db)) {
            if (c != null && c.moveToFirst()) {
                return readSummary(c);
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    public static int findPoiIdByName(String name, DatabaseHelper2 db) {
        try (Cursor c = db.query2("ZPOI", new String[]{"ZPOI.Z_PK"},
                "zname" + " = '" + name.replaceAll("'", "''") + "'", null, null)) {
            if (c != null && c.moveToFirst()) return c.getInt(0);
        } catch (Throwable ignored) {

        }
        // -1 signals both "no such name" and a failed query.
        return -1;
    }

    /**
     * LIMIT 1 yields at most one row: the primary key, as _id, of a favorite POI that the selected
     * guide includes by subject or by category flag. An empty cursor means there is none.
     */
    public static Cursor queryFavoriteSubjectIds(DatabaseHelper2 db) {
        String SqlQuery = "" +
                " SELECT " + ("ZPOI.Z_PK") + " AS _id" +
                " FROM zsubject " +
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                DatabaseAccessor.joinCityForGuide() +
                " left join zpoi on zpoi.zcity=city.zidmtrip " +
                " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context)) +
                " WHERE " +
                " " + ("zguide.zisselected=1") + " AND ZPOI.zfavorite=1 " +
                " AND zpoi.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 " +
                " AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)"
                + " AND " + ("(ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 OR ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 )") +
                " LIMIT 1 ";
        return db.rawQuery2(SqlQuery, null);

    }

    /**
     * Negative ids return null without running a query.
     */
    public static Poi loadPoi(int poiId, DatabaseHelper2 db) {
        if (poiId < 0)
            return null;
        try (Cursor c = queryPoiById2(poiId, db)) {
            if (c != null && c.moveToFirst()) {
                Poi poi = new Poi(c.getInt(0));
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", c);
                poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", c);
                // Columns 1, 2 and 9 to 12 are read by position, so they depend on the column
                // order of queryPoiById2. Reordering that projection silently moves values into
                // the wrong fields.
                poi.latitude = c.getDouble(1);
                poi.longitude = c.getDouble(2);
                poi.name = CursorReader.getString("ZA_ZNAME", c);
                poi.rating = CursorReader.getRating(c);
                poi.isActive = CursorReader.isActive(c);
                poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", c);
                // The color falls back to 0 when the stored string cannot be parsed.
                poi.mainColor = AppUtils.parseColorOrDefault(0, c.getString(9));
                poi.symbol = c.getString(10);
                poi.subjectType = c.getString(11);
                poi.cityId = c.getInt(12);
                // Reviewable needs the value to be exactly 1, while any positive count marks a
                // review as present.
                poi.reviewable = CursorReader.getInt("ZA_REVIEWABLE", c) == 1;
                poi.hasReview = CursorReader.getInt("ZA_HAS_REVIEW", c) > 0;
                return poi;
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    public static Cursor queryRecommendedPoisByCategories(ArrayList<Integer> categoryIds, DatabaseHelper2 db) {
        String conditions = "";
        String guideFilter = "";

        // Each id is appended as a number, followed by " OR ", and the last " OR " is cut below.
        for (Integer i : categoryIds)
            conditions += ("ZCATEGORY.zidmtrip =" + i + " OR ");

        if (categoryIds.size() > 0) {
            // drop the trailing " OR "
            conditions = conditions.substring(0, conditions.lastIndexOf(" OR "));
            // Both variants end in " AND " because the fixed visit, favorite and rating conditions
            // in the select call are appended straight after. For ids [3, 7] the clause reads "(
            // ZCATEGORY.zidmtrip =3 OR ZCATEGORY.zidmtrip =7 ) AND".
            guideFilter = " zguide.zisselected=1 "
                    + " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 "
                    + " AND "
                    + " ( "
                    + conditions
                    + " ) AND "
                    + "";
        } else {
            // An empty id list adds no category clause, so every category in the selected guide
            // qualifies.
            guideFilter = " zguide.zisselected=1 "
                    + " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 "
                    + " AND "
                    + "";
        }

        // Returns active, visible POIs that are in no visit, not favorites and not manually
        // deleted from the trip, rated 3 or more, with the most popular first.
        return db.select(
                "zguide",
                DatabaseAccessor.joinCityForGuide()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip "
                        + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context))
                        + " left join ztrip on ztrip.zismain=1 "
                        + DatabaseAccessor.joinVisitRelations(false, false)
                ,
                PoiQueryColumns.tripPoiColumns
                ,
                guideFilter
                        + " ZVISIT.z_pk is null  AND (ZA_ZFAVORITE <> 1 OR ZA_ZFAVORITE IS NULL) "
                        + " AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null) "
                        + " AND ZA_ZRATING >= 3"
                ,
                new String[]{}, " ZPOI.ZPOPULARITYRANK DESC"
        );
    }

    /**
     * The Poi is keyed by the poiId argument, not by a column read back. translatedName falls back
     * to name, and picture to "" when the column is null.
     */
    public static Poi loadPoiBasic(int poiId, DatabaseHelper2 db) {
        try (Cursor c = queryPoiAddresses(poiId, db)) {
            if (c != null && c.moveToFirst()) {
                Poi poi = new Poi(poiId);
                poi.name = CursorReader.getString("ZA_ZNAME", c);
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", c);
                poi.localId = CursorReader.getString("ZA_ZIDLOCAL", c);
                poi.categoryName = CursorReader.getString("ZCATEGORY_ZNAME", c);
                poi.analyticsCategoryName = CursorReader.getString("analytics_zcategory_zname", c);
                poi.translatedName = AppUtils.nullToDefault(
                        CursorReader.getString("ZA_ZNAME_TRADUCTION", c), poi.name);
                poi.address = getFirstSplitValue("ZA_ZADDRESS_PATERN", c);
                poi.picture = AppUtils.nullToDefault(
                        CursorReader.getString("ZPICTURE_ZIMAGEFILENAME", c), "");
                return poi;
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Favorites of the selected guide that are in no visit yet, included through either the
     * subject flag or the category flag, and not manually deleted.
     */
    public static Cursor queryFavoritePois(DatabaseHelper2 db) {
        String guideFilter = "zguide.zisselected=1 AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND ZPOI.zfavorite=1 "
                + "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null) "
                + "AND ( ( ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 ) "
                + "OR ( zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1  ))"
                + "  AND ZVISIT.z_pk is null ";

        return db.select(
                "zguide",
                DatabaseAccessor.joinCityForGuide()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip "
                        + " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF "
                        + " left join ztrip on ztrip.zismain=1 "
                        + DatabaseAccessor.joinVisitRelations(false, false)
                        + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                        + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
                        + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context))
                ,
                PoiQueryColumns.tripPoiColumns
                ,
                guideFilter,
                new String[]{}, null
        );
    }

    /**
     * Negative ids return null. Every failure inside the block also ends in null rather than an
     * exception.
     */
    public static Poi loadPoiDetail(int poiId, DatabaseHelper2 db) {
        if (poiId < 0)
            return null;
        try (Cursor c = queryPoiList(poiId,
                UserPreferences.getLanguageCode(db.context),
                AppSettings.getLanguage(db.context), db)) {

            if (c != null && c.moveToFirst()) {
                // The key comes from the _id column of queryPoiList, not from the poiId argument.
                Poi poi = new Poi(CursorReader.getInt("_id", c));
                poi.priceRange = CursorReader.getInt("ZA_ZPRICERANGE", c);
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", c);
                poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", c);
                double lat = CursorReader.getDouble("ZA_ZLATITUDE", c);
                double lng = CursorReader.getDouble("ZA_ZLONGITUDE", c);
                poi.latitude = lat;
                poi.longitude = lng;
                poi.zip = CursorReader.getString("ZA_ZZIP", c);
                poi.street = CursorReader.getString("ZA_ZSTREET", c);
                poi.houseNumber = CursorReader.getString("ZA_ZHOUSE_NUMBER", c);
                poi.phone = CursorReader.getString("ZA_ZPHONE", c);
                poi.rating = CursorReader.getRating(c);
                poi.isActive = CursorReader.isActive(c);
                poi.name = CursorReader.getString("ZA_ZNAME", c);
                poi.picture = CursorReader.getString("ZA_ZPICTURE", c);
                poi.isPrivate = CursorReader.getInt("ZA_ZISPRIVATE", c) == 1;
                poi.isFavorite = CursorReader.getInt("ZA_ZFAVORITE", c) == 1;
                poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", c);
                poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", c);
                poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", c));
                poi.symbol = CursorReader.getString("ZSYMBOL", c);
                poi.zip = CursorReader.getString("ZA_ZZIP", c);
                poi.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", c);

                // A blank translation counts as missing.
                String categoryTranslation = CursorReader.getString("ZCATEGORYTRANSLATION_zname", c);

                // fall back to the untranslated category name
                if (AppUtils.isBlank(categoryTranslation)) {
                    poi.categoryName = CursorReader.getString("ZCATEGORY_ZNAME", c);
                } else {
                    poi.categoryName = categoryTranslation;
                }
                poi.cityId = CursorReader.getInt("ZA_ZCITY", c);
                poi.cityAreaId = CursorReader.getInt("ZA_ZCITYAREA", c);
                poi.email = CursorReader.getString("ZA_ZEMAIL", c);
                poi.address = getFirstSplitValue("ZA_ZADDRESS_PATERN", c);
                poi.localId = CursorReader.getString("ZA_ZIDLOCAL", c);
                poi.usedInTrip = CursorReader.getInt("ZA_ZUSEDINTRIP", c) == 1;
                poi.homepage = CursorReader.getString("ZA_ZHOMEPAGE", c);
                poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", c);
                poi.roomCount = CursorReader.getInt("ZA_ZNUMBEROFROOMS", c);
                // Runs after every field above has been filled from the same cursor row.
                poi.readFromCursor(c);
                return poi;
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Unlike queryFavoritePois, this applies no visit check and no hidden check; only active and
     * not manually deleted are required.
     */
    public static Cursor queryFavoritePoisNoVisit(DatabaseHelper2 db) {
        String guideCondition = "zguide.zisselected=1 "
                + " AND zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + " AND ZPOI.ZISACTIVE=1  AND "
                + "( "
                + "ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 "
                + " OR "
                + "( "
                + "zguide.zisselected=1"
                + " AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 "
                + " )"
                + ") "
                + "AND ZPOI.zfavorite=1 "
                + "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)";
        return db.select("zguide",
                DatabaseAccessor.joinCityForGuide()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip "
                        + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                        + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.zsubject=zsubject.zidmtrip "
                        + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context))
                        + " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF ",
                PoiQueryColumns.tripPoiColumns,
                guideCondition,
                new String[]{}, null);
    }

    /**
     * Finds geofence candidates: active, visible POIs of the selected guide whose subject has
     * geofencing on and which have not been notified yet. At most 49 rows are returned.
     */
    public static Cursor queryGeofencePois(GeoPoint point, DatabaseHelper2 db) {
        double latitude = point.latitude;
        double longitude = point.longitude;
        String SqlQuery = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                DatabaseAccessor.joinCityForGuide() +
                " LEFT JOIN ZPOI ON zpoi.zcity=city.zidmtrip " +
                " left join ZBOUNDINGBOX on ZBOUNDINGBOX.zmodeltype='guide' and ZBOUNDINGBOX.zmodelid=zguide.zidmtrip ";

        String[] SqlProjection = {
                " ZPOI.Z_PK AS _id",
                "ZPOI.zlatitude AS ZA_ZLATITUDE",
                " ZPOI.zlongitude AS ZA_ZLONGITUDE",
        };

        // ordered by the distance expression for the given point, then by subject position
        String Orderby = PoiQueryColumns.distanceExpression(latitude, longitude) + " DESC , ";

        // ORDER BY and LIMIT ride at the end of the selection string, which is why the orderBy
        // argument is null. Orderby ends in ", " so that zposition can follow as the second sort
        // key.
        return db.select("ZSUBJECT", SqlQuery, SqlProjection,
                " zguide.zisselected=1 and    " +
                        " ZSUBJECT.ZAGEOFENCEACTIVE=1  AND ZPOI.ZSUBJECT =zsubject.zidmtrip" + " AND ZPOI.ZGEOFENCE_NOTIFIED = 0 " +
                        " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0" + " order by " + Orderby + " ZSUBJECTCONFITEM.zposition  LIMIT 49",
                null, null);
    }

    /**
     * Yields "" when the POI is missing, inactive, has a null name, or the query fails, so callers
     * never get null.
     */
    public static String queryPoiName(int poiId, DatabaseHelper2 db) {
        try (Cursor cursor = db.select("ZPOI",
                " left join zguide ON " + ("zguide.zisselected=1") + " " +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(db.context)),
                new String[]{PoiQueryColumns.poiNameColumn()},
                SqlFormat.concat(poiId, "ZPOI.Z_PK=", " AND ZPOI.ZISACTIVE=1 "), null, null)) {
            if (cursor != null && cursor.moveToFirst()) return AppUtils.nullToDefault(cursor.getString(0), "");
        } catch (Throwable ignored) {

        }
        return "";
    }

}
