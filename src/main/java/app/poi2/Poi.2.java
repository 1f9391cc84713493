package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcelable;
import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.filter.BoundsFilter;
import app.geo.GeoPoint;
import app.list.Identifiable;
import app.text.TextUtil;
import app.time.TimeUtils;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util6.AppHelpers;
import com.ceag.app.R;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;

// A point of interest with its subject and display data, and the queries that load it.
public class Poi extends GeoPoint implements Identifiable, Parcelable {
    public final HashMap valueMap = new HashMap<>();
    public final HashMap extraMap = new HashMap<>();
    public float rating = 1.0F;
    public boolean active;
    public boolean visited;
    public boolean expanded;
    public boolean highlighted;
    public int poiId;
    public int rowId;
    public String name;
    public String subjectType;
    public String picture;
    public String symbol;
    public int subjectId;
    public int mainColor;
    public boolean selected;
    public String subtitle;
    public String caption;
    public String note;
    public String label;
    public boolean favorite;
    public String code;
    public String tag;

    public static Cursor querySubjects(int subjectId, String searchText, GeoPoint location, boolean includeTravelTags, boolean compactProjection, DatabaseHelper2 dbHelper) {
        String[] baseColumns = compactProjection ? PoiQueryColumns.poiPictureStateColumns
                : PoiQueryColumns.concatColumns(appendLocationArgs(location,
                PoiQueryColumns.poiPriceColumns));
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        String sqliteMasterJoin = new StringBuilder(
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf")
                .append(DatabaseAccessor.joinCityForGuide())
                .append(" left join zpoi on zpoi.zcity=city.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ")
                .append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode))
                .append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode))
                .append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode))
                .append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1")
                .append(DatabaseAccessor.joinVisitRelations(false, false))
                .append(includeTravelTags
                        ? " LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' "
                        : "")
                .toString();
        String fullJoin = new StringBuilder(
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf")
                .append(DatabaseAccessor.joinCityForGuide())
                .append(" left join zpoi on zpoi.zcity=city.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ")
                .append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode))
                .append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode))
                .append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode))
                .append(includeTravelTags
                        ? " LEFT JOIN ztrip ON ztrip.zismain=1  LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' "
                        : "")
                .toString();
        String joins = compactProjection ? fullJoin : sqliteMasterJoin;
        String whereClause = TextUtil.newBuilder(android.support.v4.media.a_2.t(
                new StringBuilder(" zguide.zisselected=1 and zcategory.ZISSELECTED=1  AND ZPOI.zsubject=zsubject.zidmtrip ")
                .append(DatabaseAccessor.subjectFilterCondition(subjectId, "zsubject.zidmtrip"))
                .append("  AND zsubject.ztype != 'free_text' "),
                !AppUtils.isBlank(searchText)
                ? " AND " + DatabaseAccessor.searchPoiNameCondition(searchText)
                : "",
                " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 "))
                .append(PoiQueryColumns.orderClause("distance", location.latitude, location.longitude,
                true, dbHelper.context.getString(R.string.Others), compactProjection))
                .toString();
        return dbHelper.select("zsubject", joins, baseColumns, whereClause, new String[0], null);
    }

    // Returns the first entry of a column value whose entries are joined with "___###___".
    public static String getFirstSplitValue(String delimitedValue, Cursor queryResult) {
        String raw = AppUtils.nullToDefault(CursorReader.getString(delimitedValue, queryResult), "");
        if ("___###___".equalsIgnoreCase(raw)) {
            return "";
        }
        return raw.split("___###___")[0];
    }

    public static Cursor queryNearbySubjects(String searchText, String sortCriterion, boolean ascending, Poi origin, DatabaseHelper2 dbHelper) {
        if (origin == null) {
            return null;
        }
        AppSettings settings = AppSettings.getInstance(dbHelper.context);
        BoundsFilter bounds = BoundsFactory.createBounds(origin, settings.maxDistance);
        String[] columns = appendLocationArgs(origin, PoiQueryColumns.poiPriceColumns);
        Context app = dbHelper.context;
        String languageCode = UserPreferences.getLanguageCode(app);
        String from = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " LEFT JOIN ztrip ON ztrip.zismain = 1  "
                + " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip "
                + " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe  "
                + " LEFT JOIN ZCATEGORY ON ZCATEGORY.zsubject =zsubject.zidmtrip "
                + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + DatabaseAccessor.joinVisitRelations(false, true);
        String pairs = com.google.android.gms.maps.model.a_2.s(new StringBuilder(" (ZPOI.ZLATITUDE BETWEEN ").append(bounds.minLat)
                .append(" AND ").append(bounds.maxLat).append(" AND ZPOI.zlongitude BETWEEN ").append(bounds.minLon).append(" AND "),
                bounds.maxLon, ")");
        StringBuilder where = new StringBuilder("  ZPERIODTYPE.zidmtrip = ztrip.zcurrentperiod "
                + " AND ZPOI.zsubject =zcategory.zsubject AND zpoi.zcategory=zcategory.zidmtrip "
                + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        where.append(AppUtils.isBlank(searchText)
                ? ""
                : " AND " + DatabaseAccessor.searchPoiNameCondition(searchText));
        android.support.v4.media.a_2.z(where, (origin.rowId > 0) ? " AND ZPOI.Z_PK!=" + origin.rowId : "",
                " AND zcategory.ZISSELECTED=1  AND ( ", pairs, " ) ");
        String periodFilter = "";
        if (!AppUtils.isBlank(periodFilter)) {
            periodFilter = android.support.v4.media.a_2.q(" AND (", periodFilter, ") ");
        }
        String sortClause = PoiQueryColumns.orderClause(sortCriterion, origin.latitude, origin.longitude, ascending, app.getString(R.string.Others), false);
        return dbHelper.select("zsubject", from, columns, where.append(periodFilter).append(sortClause).toString(), new String[0], null);
    }

    public static ArrayList loadSubjects(boolean applyFilter, boolean isTrip, BoundsFilter bounds, DatabaseHelper2 dbHelper) {
        ArrayList result = new ArrayList();
        try {
            Cursor cursor = queryTripPois(isTrip, dbHelper);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    Poi item = new Poi(CursorReader.getInt("_id", cursor));
                    item.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                    item.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                    item.name = CursorReader.getString("ZA_ZNAME", cursor);
                    item.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
                    item.rating = CursorReader.getFloat(cursor);
                    item.active = CursorReader.getBoolean(cursor);
                    item.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                    item.subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
                    item.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
                    item.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", cursor));
                    item.symbol = CursorReader.getString("ZSYMBOL", cursor);
                    if (applyFilter && bounds != null) {
                        if (!bounds.contains(item)) {
                            continue;
                        }
                    }
                    result.add(item);
                }
            } catch (Throwable back) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    back.addSuppressed(closeError);
                }
                throw back;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static Cursor queryTopSubjects(DatabaseHelper2 dbHelper) {
        String[] columns = PoiQueryColumns.concatColumns(PoiQueryColumns.poiPriceColumns, "min(zpoipricecategory.zprice) AS ZA_ZPRICECAT", "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP");
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        String from = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1"
                + DatabaseAccessor.joinVisitRelations(false, false)
                + " LEFT JOIN ZMODELTRAVELTAG ON " + " ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' ";
        // Sort key and direction configured for tours, falling back to the guide default.
        String rawQuerySql = " SELECT distinct zsortkey.zsortkey "
                + " , CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' "
                + " THEN SORTKEYCONFITEMDEFAULT.ZASCEND else SUBJECTSORTKEYCONFITEM.ZASCEND end "
                + " FROM zguide "
                + " LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1 "
                + " LEFT JOIN zsubject ON ZSUBJECT.ztype='tour' AND zsubject.zisactive=1"
                + " LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1 "
                + " LEFT JOIN zsortkey ON CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' "
                + " THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY "
                + " ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY END "
                + " where  zguide.zisselected=1 ";
        String sortKey = "popularityRank";
        int ascending = 1;
        try {
            Cursor sortCursor = dbHelper.rawQuery(rawQuerySql, null);
            try {
                if (sortCursor != null && sortCursor.moveToFirst()) {
                    sortKey = AppUtils.nullToDefault(sortCursor.getString(0), "");
                    ascending = sortCursor.getInt(1);
                }
            } catch (Throwable back) {
                try {
                    sortCursor.close();
                } catch (Throwable closeError) {
                    back.addSuppressed(closeError);
                }
                throw back;
            }
            if (sortCursor != null) {
                sortCursor.close();
            }
        } catch (Throwable ignored) {
            sortKey = "popularityRank";
            ascending = 1;
        }
        String orderForUi = PoiQueryColumns.orderBy(sortKey, dbHelper.context.getString(R.string.Others), false).trim();
        String where = " zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip "
                + " AND zsubject.zisactive=1 AND zsubject.ztype = 'tour'  "
                + " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 ";
        if (!orderForUi.startsWith("group by")) {
            orderForUi = "group by _id ".concat(orderForUi);
        }
        where = android.support.v4.media.a_2.q(where, orderForUi, " LIMIT 10");
        return dbHelper.select("zsubject", from, columns, where, new String[0], null);
    }

    public static Cursor queryPoiById(int poiId, DatabaseHelper2 dbHelper) {
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        String query = "SELECT ZVISIT.zreservation_code as ZVISIT_ZRESERVATION_CODE,ZVISIT.ztype_of_room as ZVISIT_ZTYPE_OF_ROOM,ZVISIT.ZCOMMENTS as ZVISIT_ZCOMMENTS, ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER"
                + " , ZPOI.ZLATITUDE AS ZA_ZLATITUDE , ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE"
                + " , ZPOI.ZPHONE AS ZA_ZPHONE , ZPOI.ZSTREET AS ZA_ZSTREET , "
                + PoiQueryColumns.poiNameColumn()
                + " , ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP , ZPOI.ZIDSHARE AS ZA_ZIDSHARE FROM ZPOI"
                + " left join ztrip on ztrip.zismain=1 "
                + " left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinVisitRelations(false, false)
                + DatabaseAccessor.joinPoiTranslation("Zpoi.zidmtrip", languageCode)
                + " WHERE  ZPOI.Z_PK=" + poiId;
        return dbHelper.rawQuery(query, null);
    }

    public static Cursor querySubjectsInPeriod(int subjectId, String searchText, String sortCriterion, OffsetDateTime startTime, OffsetDateTime endTime, Location location, boolean includeTravelTags, DatabaseHelper2 dbHelper) {
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        String mainQuery = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject  "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode);
        long startEpoch = TimeUtils.toEpochSeconds(startTime.with(LocalTime.MIN));
        long endEpoch = TimeUtils.toEpochSeconds(endTime.with(LocalTime.MAX));
        String[] columns;
        if (AppHelpers.isCityAreaField(sortCriterion)) {
            columns = PoiQueryColumns.poiVisitSearchColumns;
        } else {
            columns = PoiQueryColumns.concatColumns(PoiQueryColumns.poiPictureStateColumns, PoiQueryColumns.poiNameColumn());
        }
        if ((location != null) && includeTravelTags) {
            columns = PoiQueryColumns.addDistanceColumn(location.getLatitude(), location.getLongitude(), columns);
        } else if ((location != null) && !includeTravelTags) {
            columns = PoiQueryColumns.addDistanceColumn(location.getLatitude(), location.getLongitude(), PoiQueryColumns.poiPriceColumns);
        } else if (location == null && !includeTravelTags) {
            columns = PoiQueryColumns.poiPriceColumns;
        }
        // A POI without operation hours always matches; otherwise it must be open within the period.
        String period = android.support.v4.media.a_2.r(android.support.v4.media.a_2.w("   (case when \n" +
                "\n" +
                "\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip   )>0\n" +
                "then\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip     AND ( (ZOPERATIONHOURS.zrangetype = 'all_year' AND ZOPERATIONHOURS.zstate != 'close') OR ((ZOPERATIONHOURS.zstartDate <= ",
                " AND ZOPERATIONHOURS.zendDate >=", endEpoch).append(startEpoch).append("))   OR (ZOPERATIONHOURS.zondate between ")
                .append(startEpoch).append(" AND "), endEpoch, ")) )>0 \n" +
                "else 1 end)\n" +
                "=1");
        String poiSearch = "";
        Context app = dbHelper.context;
        if (includeTravelTags) {
            StringBuilder where = new StringBuilder(
                    "zguide.zisselected=1" + DatabaseAccessor.subjectFilterCondition(subjectId, "ZPOI.zsubject") + " ");
            if (!AppUtils.isBlank(searchText)) {
                poiSearch = " AND " + DatabaseAccessor.searchPoiNameCondition(searchText);
            }
            android.support.v4.media.a_2.y(poiSearch, " AND zcategory.ZISSELECTED=1  " +
                    "AND ZPOI.ZISACTIVE=1 " +
                    "AND zpoi.ZHIDDEN  = 0  " +
                    "AND ", period, where);
            String orderClause = PoiQueryColumns.orderByForSort(sortCriterion, app.getString(R.string.Others), true);
            where.append(orderClause);
            return dbHelper.select("zsubject", mainQuery, columns, where.toString(), new String[0], null);
        } else {
            mainQuery = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                    + DatabaseAccessor.joinCityForGuide()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject  "
                    + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                    + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                    + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                    + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                    + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1  and zguide.zidmtrip=ztrip.zguide "
                    + DatabaseAccessor.joinVisitRelations(false, false);
            StringBuilder where = new StringBuilder(
                    "zguide.zisselected=1" + DatabaseAccessor.subjectFilterCondition(subjectId, "ZPOI.zsubject") + " ");
            if (!AppUtils.isBlank(searchText)) {
                poiSearch = " AND " + DatabaseAccessor.searchPoiNameCondition(searchText);
            }
            android.support.v4.media.a_2.y(poiSearch, " " +
                            "AND zcategory.ZISSELECTED=1  " +
                            "AND ZPOI.ZISACTIVE=1 " +
                            "AND zpoi.ZHIDDEN  = 0  " +
                            "AND ", period, where);
            String orderClause = PoiQueryColumns.orderClause(sortCriterion, -500.0, -500.0, false, app.getString(R.string.Others), false);
            where.append(orderClause);
            return dbHelper.select("zsubject", mainQuery, columns, where.toString(), new String[0], null);
        }
    }

}
