package app.poi2;

import android.database.Cursor;
import android.os.Parcelable;
import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.geo.GeoPoint;
import app.list.PoiRow;
import app.list.Identifiable;
import app.sql.SqlFormat;
import app.time.DateUtils;
import app.util.AppUtils;
import com.ceag.app.R;
import java.util.HashMap;

/**
 * A point of interest with its location and the visit it belongs to.
 */
public class Poi extends GeoPoint implements Parcelable, Identifiable {

    /**
     * Stays 1 until a query result overwrites it.
     */
    public float rating = 1.0F;

    public int poiId;

    public int shareId;

    public String name;

    public String subjectType;

    public String picture;

    public String categoryName2;

    public String symbol;

    public int subjectId;

    public int creatorId;
    public String creatorType;

    public boolean isLocal;

    public boolean isActive;

    public String addressLine;

    public String description;

    public String accessInfo;

    public String ownerName;

    public String contactEmail;

    public String municipality;

    public String categoryName;

    public double distance;

    public int categoryId;

    public long createdAt;

    public boolean isPrivate;

    public String subtitle;

    public boolean hasDescription;

    public String idLocal;

    public int pictureId;

    public String street;

    public int level;


    /**
     * Builds a list row from the cursor's current row. hasPicture is true only for a non-blank
     * picture filename, and the third value is always 0.
     */
    public static PoiRow readSummary(Cursor cursor) {

        int id = CursorReader.getInt("_id", cursor);
        int poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        boolean hasPicture = !AppUtils.isBlank(CursorReader.getString("ZA_ZPICTURE", cursor));
        String subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);

        return new PoiRow(id, poiId, 0, subjectType, hasPicture);
    }

    /**
     * Returns at most one row with the latitude and longitude of a visit on the current day of the
     * main, non-template trip. previous picks positions before the current period, sorted
     * descending, which gives the last visit of the nearest earlier period. Otherwise positions
     * after it are sorted ascending, which gives the first visit of the nearest later period.
     */
    public static Cursor queryAdjacentVisitLocation(boolean previous, DatabaseHelper2 db) {
        // AND binds tighter than OR, so the zguide join means: the city's own guide when
        // city.zguide is positive, otherwise a guide of type 'app'. queryVisitOfDay uses the same
        // rule.
        StringBuilder query = new StringBuilder("SELECT   ZPOI.zlatitude,        ZPOI.zlongitude   FROM ztrip  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZVISIT.ZPERIODTYPE  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE = ZPERIODTYPE.zidmtrip  LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal")

                .append(DatabaseAccessor.joinCityForPoi())
                .append(" LEFT JOIN zguide ON city.zguide > 0 AND                   city.zguide = zguide.zidmtrip OR                   ( (city.zguide IS NULL OR                      city.zguide < 1) AND                     zguide.zguidetype = 'app')   WHERE ztrip.zismain = 1  AND ztrip.zcurrentdaynumber=ZVISIT.zdaynumber  AND ZTRIP.ZISTEMPLATE = 0 AND zguide.ZPERIODTYPECONF = ZPERIODTYPECONFITEM.ZPERIODTYPECONF   AND ZPERIODTYPECONFITEM.zposition ")

                .append((previous) ? "<" : ">")
                .append("(                                            SELECT ZPERIODTYPECONFITEM.zposition                                              FROM ZPERIODTYPECONFITEM                                             WHERE ZPERIODTYPECONFITEM.ZPERIODTYPE  = ztrip.ZCURRENTPERIOD                                             LIMIT 1                                        )  ORDER BY ZPERIODTYPECONFITEM.zposition,ZVISIT.zorderinperiod ")

                .append((previous ? "desc" : "asc")).append("  limit 1    ");

        // Every value is already in the SQL text, so no bind arguments are passed.
        return db.rawQuery2(query.toString(), null);

    }


    /**
     * Lists active, non-hidden POIs of one subject, restricted to the selected guide and selected
     * categories. An optional name search narrows the list, and the results are ordered by
     * distance.
     */
    public static Cursor queryPoisBySubject(int subjectId, String query, GeoPoint location, DatabaseHelper2 db) {

        String[] projection = appendLocationArgs(location, PoiQueryColumns.poiPriceColumns);

        String code = UserPreferences.getLanguageCode(db.context);

        StringBuilder selection = com.google.android.gms.maps.model.a_2.t(subjectId,
                " zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND zsubject.zidmtrip= ",
                " ");
        // A blank search adds no name condition.
        selection.append((AppUtils.isBlank(query)) ? "" : " AND " + DatabaseAccessor.searchPoiNameCondition(query));
        selection.append(" AND zcategory.ZISSELECTED=1 ");


        // With no location, -500 goes in for both coordinates, outside every valid latitude and
        // longitude. db.select gets null for its order argument, so the ordering travels inside
        // the selection. It must stay the last thing appended.
        String orderByClause = PoiQueryColumns.orderClause("distance", location == null ? -500.0 : location.latitude, location != null ? location.longitude : -500.0, true, db.context.getString(R.string.Others), false);
        selection.append(orderByClause);


        Cursor cursor = db.select("zsubject",
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                        " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +

                        DatabaseAccessor.joinCityForGuide() +
                        " left join zpoi on zpoi.zcity=city.zidmtrip " +

                        " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +

                        DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                        DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", code) +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code) +

                        " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                        " LEFT JOIN ztrip ON ztrip.zismain=1" +
                        DatabaseAccessor.joinVisitRelations(false, false),
                projection, selection.toString(), new String[]{}, null);


        return cursor;


    }


    /**
     * Returns at most four coupon POIs linked to poiId through ZPOIRELATION, most popular first. A
     * coupon needs an operation-hours end date of today or later, or no end date. It must also not
     * be one of its city's POIs tagged 202 or tagged with the value picked from the first active
     * ancillary row with id 4 or 55. GROUP BY keeps one row per POI despite the extra rows from
     * the hours and tag joins.
     */
    public static Cursor queryCouponPois(int poiId, String code, DatabaseHelper2 db) {
        String query = " SELECT distinct (ZPOI.Z_PK) AS _id, " +
                DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE," +
                PoiQueryColumns.poiNameColumn() + "," +
                PoiQueryColumns.subjectTranslationColumn() +
                " FROM zsubject " +
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                DatabaseAccessor.joinCityForGuide() +
                " left join zpoi on zpoi.zcity=city.zidmtrip " +
                " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", code) +
                " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip " +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code) +

                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", code) +

                " LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'" +
                " WHERE " +
                " zsubject.ztype='coupon' AND " +
                "zguide.zisselected=1 AND zpoi.zsubject=zsubject.zidmtrip AND ZPOIRELATION.ztopoi = " + poiId +
                " AND (ZOPERATIONHOURS.zendDate >=" + DateUtils.todayEpochSeconds() + " OR ZOPERATIONHOURS.zendDate is null)" +
                " AND ZPOI.zidmtrip not in(select POIMTRIP.zidmtrip FROM zmodeltag" +
                " left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi'  WHERE  POIMTRIP.zcity=city.zidmtrip " +
                " AND ( zmodeltag.ztag= (" +
                " SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 " +
                ") " +
                " OR zmodeltag.ztag=202)" +
                " )" +
                " GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank desc LIMIT 4";

        return db.rawQuery2(query, null);

    }

    /**
     * Returns the accommodation POI for the given day of the trip, or null in three cases: tripId
     * is negative, nothing matches, or anything is thrown while querying or reading. A tripId of 0
     * still runs the query. The cursor is closed on every path.
     */
    public static Poi loadVisitPoi(int dayNumber, int tripId, DatabaseHelper2 db) {
        if (tripId < 0) {
            return null;
        }

        String code = UserPreferences.getLanguageCode(db.context);

        try (Cursor cursor = queryVisitOfDay(dayNumber, tripId, code, db)) {
            // A null cursor or an empty result falls through to the null return.
            if (cursor != null && cursor.moveToNext()) {
                Poi poi = new Poi(CursorReader.getInt("_id", cursor));
                poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                poi.name = CursorReader.getString("ZA_ZNAME", cursor);
                poi.categoryId = CursorReader.getInt("ZCATEGORY_ZNAME", cursor);
                poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
                poi.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
                poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                poi.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
                poi.symbol = CursorReader.getString("ZSYMBOL", cursor);
                poi.subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
                poi.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", cursor);
                // In this object, addressLine, accessInfo, ownerName and contactEmail hold the
                // visit's start time, comments, reservation code and room type. level holds the
                // visit's primary key.
                poi.addressLine = CursorReader.getString("ZVISIT_ZSTART_TIME", cursor);
                poi.accessInfo = CursorReader.getString("ZVISIT_ZCOMMENTS", cursor);
                poi.ownerName = CursorReader.getString("ZVISIT_ZRESERVATION_CODE", cursor);
                poi.contactEmail = CursorReader.getString("ZVISIT_ZTYPE_OF_ROOM", cursor);
                poi.pictureId = CursorReader.getInt("ZA_ZPICTURE_IDMTRIP", cursor);
                poi.level = CursorReader.getInt("ZVISIT_Z_PK", cursor);
                poi.creatorId = CursorReader.getInt("ZVISIT_ZCREATORID", cursor);
                poi.creatorType = CursorReader.getString("ZVISIT_ZCREATORTYPE", cursor);
                poi.isLocal = CursorReader.getInt("ZVISIT_ZISLOCAL", cursor) == 1;
                return poi;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Selects the trip's accommodation visits on that day. LIMIT 1 travels inside the order
     * argument, so only the visit first in period order comes back.
     */
    public static Cursor queryVisitOfDay(int dayNumber, int tripId, String code, DatabaseHelper2 db) {
        String query = " LEFT JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip" +
                " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=ZVISIT.ZPERIODTYPE " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal" +
                DatabaseAccessor.joinCityForPoi() +
                " left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR" +
                " ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app') " +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code);

        String selection = "ztrip.z_pk=" + tripId +
                " AND zperiodtype.ZISACCOMMODATION=1";


        selection += " AND ZVISIT.zdaynumber=" + dayNumber;

        return db.select("ztrip", query,
                PoiQueryColumns.poiVisitDetailColumns,
                selection, new String[]{}, "ZVISIT.zdaynumber desc , ZVISIT.ZORDERINPERIOD asc  LIMIT 1");


    }

    /**
     * Looks up one POI by ZIDMTRIP when idMtrip is positive, otherwise by ZIDSHARE using idShare.
     * ZHAS_DOCUMENT holds the id of the first document linked to this POI for the main trip role,
     * or null when there is none.
     */
    public static Cursor queryPoiDetails(int idMtrip, int idShare, DatabaseHelper2 db) {

        String code = UserPreferences.getLanguageCode(db.context);
        // With no GROUP BY, the GROUP_CONCAT makes this an aggregate query. It always yields
        // exactly one row, and when no POI matches, _id and the other columns are null.
        // ZA_ZADDRESS_PATERN joins "house number street" for each matched row, separated by
        // '___###___'. A missing part is dropped: 12 and "Main St" give "12 Main St", and a null
        // number gives "Main St".
        String query = "" +
                " SELECT " +
                " (SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP FROM  ZTI_TRIPROLE_RELATION  LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZDOCUMENTRELATION.ZPOIIDMTRIP=ZPOI.ZIDMTRIP and ZDOCUMENTRELATION.ZPOIIDSHARE=ZPOI.ZIDSHARE and ZDOCUMENTRELATION.ZMODELTYPE=14 LEFT JOIN ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID and ZDOCUMENT.zidmtrip>0  limit 1  ) AS ZHAS_DOCUMENT, " +
                "POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION, " +
                "ZPOI.Z_PK AS _id," +
                "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP," +
                "ZPOI.ZNAME AS ZA_ZNAME," +
                "ZPOI.ZSTREET AS ZA_ZSTREET," +
                "ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER, " +
                PoiQueryColumns.categoryNameColumn() + ", " +
                PoiQueryColumns.cityAreaNameColumn() + ", " +
                "GROUP_CONCAT( " +
                "TRIM( " +
                "IFNULL(ZPOI.ZHOUSENO || ' ', '') || " +
                "IFNULL(ZPOI.ZSTREET, '') " +
                ")," +
                "'___###___' " +
                ")  AS ZA_ZADDRESS_PATERN," +
                DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE," +
                "ZPOI.ZPHONE AS ZA_ZPHONE ," +
                "ZPOI.ZADDRESS AS ZA_ZADDRESS," +
                "ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE ," +
                "ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY ," +
                "ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP," +
                "CITY.ZSKU AS ZCITY_ZSKU," +
                "ZSUBJECT.ZSYMBOL AS ZSYMBOL , " +
                "zsubject.zcolor AS ZA_MAINCOLOR ," +
                "ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING ," +
                "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE," +
                "ZPOI.ZIDSHARE AS ZA_ZIDSHARE ," +
                "ZPOI.ZDURATION AS ZA_ZDURATION ," +
                "ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL ," +
                "ZPOI.ZUSERID AS ZA_ZUSERID ," +
                "ZPOI.ZZIP as ZA_ZZIP," +
                "ZPOI.ZCITY as ZA_ZCITY," +
                "ZPOI.ZCITYAREA as ZA_ZCITYAREA," +
                "city.zname AS ZCITY_ZNAME ," +
                "city.zidmtrip AS ZCITY_zidmtrip, " +
                "ZCATEGORY.ZSYMBOL as  ZCATEGORY_ZSYMBOL, " +
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP, " +
                " '' " +
                " AS ZCATEGORYTRANSLATION_zname " +
                "FROM ZPOI " +
                " left join zguide ON zguide.zisselected=1 " +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", code) +
                DatabaseAccessor.joinCityRegionAndTranslation("ZPOI.zcity", code) +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code) +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                " AND ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF " +
                " LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY " +
                " WHERE " +
                (idMtrip > 0 ? android.support.v4.media.a_2.g(idMtrip, " ZPOI.ZIDMTRIP=")
                        : android.support.v4.media.a_2.g(idShare, " ZPOI.ZIDSHARE="));

        return db.rawQuery2(query, null);
    }

    /**
     * Maps source type name to URL for the POI's sources whose type is active and that are visible
     * in the selected guide's configuration. An mtrip below 1 returns an empty map without
     * querying. DISTINCT applies to the name and URL pair, not the name alone. So one name with
     * two URLs gives two rows, and the later row overwrites the earlier one in the map. An error
     * while reading returns the entries gathered so far.
     */
    public static HashMap loadSourceUrls(int mtrip, DatabaseHelper2 db) {

        HashMap map = new HashMap<>();
        if (mtrip < 1) {
            return map;
        }
        StringBuilder query = new StringBuilder();
        query.append(" SELECT distinct(ZSOURCETYPE.ZNAME)");
        query.append(",ZSOURCE.zurl");
        query.append(" FROM zsource  LEFT JOIN ZSOURCETYPE ON zsource.ZSOURCETYPE=ZSOURCETYPE.ZIDMTRIP");
        query.append(" LEFT JOIN zguide ON zguide.zisselected=1 ");
        query.append(" LEFT JOIN ZSOURCECONFITEM ON ZGUIDE.ZSOURCECONF =ZSOURCECONFITEM.ZSOURCECONF ");
        query.append(" WHERE  ZSOURCETYPE.ZISACTIVE=1 ");
        query.append(" AND ZSOURCECONFITEM.zvisible=1 ");
        query.append(" AND ( ZSOURCE.ZMODELTYPE='poi' ");
        query.append(" AND ZSOURCE.ZMODELID= ").append(mtrip).append(")");

        try (Cursor cursor = db.rawQuery2(query.toString(), null)) {

            while (cursor != null && cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }

        } catch (Throwable e) {
            // Ignore.
        }

        return map;
    }

    /**
     * Returns up to 50 active, non-hidden POIs whose category id equals cityMtrip. Only POIs with
     * no joined ZVISIT row, not marked favourite, not manually deleted from the trip and with a
     * rating of 0 are kept.
     */
    public static Cursor queryGuidePois(int cityMtrip, DatabaseHelper2 db) {
        Cursor cursor = db.select(
                "zguide",
                DatabaseAccessor.joinCityForGuide() +
                        " left join zpoi on zpoi.zcity=city.zidmtrip " +

                        " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                        DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context)) +

                        " left join ztrip on ztrip.zismain=1 " +
                        DatabaseAccessor.joinVisitRelations(false, false),

                PoiQueryColumns.tripPoiColumns,
                SqlFormat.whereClause(cityMtrip,
                        " zguide.zisselected=1  " +
                                "AND ZPOI.ZISACTIVE=1  " +
                                "AND zpoi.ZHIDDEN = 0 " +
                                "AND ZCATEGORY.zidmtrip= ",
                        " " +
                                "AND ZVISIT.z_pk is null  " +
                                "AND (ZA_ZFAVORITE <> 1  OR ZA_ZFAVORITE IS NULL)  " +
                                "AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null)  AND ZA_ZRATING =0  " +
                                "LIMIT 0, 50"
                ), new String[0], null);
        return cursor;
    }

    /**
     * Fetches one POI by its local primary key. ZA_HAS_REVIEW is the rowid of a review not named
     * 'me'. It is null when there is none or when the POI's ZIDMTRIP is not positive.
     * ZSUBJECTCONFITEM is joined by subject alone, so LIMIT 1 keeps a single row when several
     * configuration items match.
     */
    public static Cursor queryPoiById2(int poiPk, DatabaseHelper2 db) {
        Cursor cursor = db.select(
                "ZPOI",
                " left join zguide ON zguide.zisselected=1 " +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(db.context)) +
                        " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                        " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                        " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ",
                new String[]{
                        "ZPOI.Z_PK",
                        "ZPOI.zlatitude",
                        "ZPOI.zlongitude",
                        " ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP",
                        PoiQueryColumns.poiNameColumn(),
                        "ZPOI.zrating as ZA_ZRATING",
                        "ZPOI.zname",
                        "ZCATEGORY.ZIDMTRIP",
                        "ZPOI.ZSUBJECT AS ZA_ZSUBJECT",
                        "ZSUBJECT.ZCOLOR",
                        "ZSUBJECT.ZSYMBOL",
                        "ZSUBJECT.ztype",
                        "ZPOI.zcity",
                        "ZPOI.zreviewable as ZA_REVIEWABLE",
                        "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
                        "" +
                                "  (" +
                                "select ZREVIEW.rowid " +
                                "FROM ZREVIEW WHERE  " +
                                "ZPOI.ZIDMTRIP>0 " +
                                " AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP " +
                                "AND ZREVIEW.zname!='me' LIMIT 1 ) AS ZA_HAS_REVIEW",
                        "ZPOI.ZIDSHARE AS ZA_ZIDSHARE",
                        "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP"
                },
                SqlFormat.whereClause(poiPk,
                        " ZPOI.Z_PK=",

                        " LIMIT 1"),
                new String[0],
                null);
        return cursor;
    }
}
