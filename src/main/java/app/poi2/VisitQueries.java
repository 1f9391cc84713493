package app.poi2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.location.worker.TravelHelper;
import app.route.RouteSegment;
import app.trip.TripItemType;
import app.util.AppUtils;
import app.util.UserSession;
import com.ceag.app.R;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

/**
 * The visits of a trip: a POI (matched on its ZIDMTRIP, ZIDSHARE and ZIDLOCAL) planned on a day
 * and period of the trip, at an order within that period, and tied to the main trip role through
 * ZTI_VISIT_RELATION.
 */
public final class VisitQueries {

    private VisitQueries() {
    }

    /** The visits numbered in a day's list: all but the accommodation's, which is no stop of the way. */
    public static boolean isCountedType(int periodTypeId) {
        return TripItemType.isNotHidden(periodTypeId);
    }

    /**
     * The visits the user may change: those without a creator (-1), those the user created and
     * those made on this device.
     */
    public static String creatorClause(int userId) {
        return " ( ZVISIT.ZCREATORID = -1 OR ZVISIT.ZCREATORID = " + userId + " OR ZVISIT.ZISLOCAL = 1 ) ";
    }

    /** The visits of the ZPOI row with this Z_PK, matched on its three ids. */
    public static String poiClause(int poiPk) {
        return " ZVISIT.ZPOI = ifnull((select zidmtrip FROM zpoi WHERE Z_PK=" + poiPk + "),0)"
                + " AND ZVISIT.ZPOIIDSHARE = ifnull((select zidshare FROM zpoi WHERE Z_PK=" + poiPk + "),0)"
                + " AND ZVISIT.ZPOIIDLOCAL = ifnull((select zidlocal FROM zpoi WHERE Z_PK=" + poiPk + "),'') ";
    }

    /** The visits of the trip's day and period (through the main trip role). */
    public static Cursor queryVisits(int dayNumber, int tripPk, DatabaseHelper2 db) {
        return TravelHelper.queryVisits(tripPk, dayNumber, false, false, false, db);
    }

    /** The visits of the current trip's day. */
    public static Cursor queryVisits(int dayNumber, DatabaseHelper2 db) {
        return queryVisits(dayNumber, Trip.fetchCurrent(true, db).pk, db);
    }

    /**
     * The current trip's visits on the day in the period type, in their order, with the columns
     * that Visit.updateFromCursor reads.
     */
    public static Cursor queryVisitsOfTrip(int dayNumber, int periodType, DatabaseHelper2 db) {
        return db.rawQuery("SELECT ZPOI.Z_PK as _id, ZPOI.ZRATING as ZA_ZRATING, ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING,"
                        + " ZCATEGORY.ZNAME as ZCATEGORY_ZNAME, ZPOI.ZNAME as ZA_ZNAME, ZPOI.ZPICTURE as ZA_ZPICTURE,"
                        + " ZVISIT.ZPERIODTYPE as ZVISIT_ZPERIODTYPE, ZPOI.ZLATITUDE as ZA_ZLATITUDE, ZPOI.ZLONGITUDE as ZA_ZLONGITUDE,"
                        + " ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD, ZPOI.ZIDMTRIP as ZA_ZIDMTRIP, CITYAREA.ZNAME as ZCITYAREA_ZNAME,"
                        + " ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY, zsubject.ZIDMTRIP as ZSUBJECT_ZIDMTRIP, zsubject.ZSYMBOL as ZSYMBOL,"
                        + " ZVISIT.ZCREATORID as ZVISIT_ZCREATORID, ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE,"
                        + " ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL, ZVISIT.Z_PK as ZVISIT_Z_PK"
                        + " FROM ZVISIT join ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.ZPOIIDSHARE AND ZPOI.zidlocal=ZVISIT.ZPOIIDLOCAL"
                        + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY left join ZCITY CITYAREA ON CITYAREA.zidmtrip=ZPOI.ZCITYAREA"
                        + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject"
                        + " WHERE ZVISIT.ZTRIP = ? AND ZVISIT.ZDAYNUMBER = ? AND ZVISIT.ZPERIODTYPE = ?"
                        + " GROUP BY ZVISIT.Z_PK ORDER BY ZVISIT.ZORDERINPERIOD ASC",
                args(Trip.fetchCurrent(true, db).pk, dayNumber, periodType));
    }

    /**
     * The trip's stays on the day: its visits in an accommodation period, in their order, with
     * the place's row as the itinerary's accommodation banner reads it and the stay's check-in and
     * check-out times (ZACCO_ZCHECKINTIME, ZACCO_ZCHECKOUTTIME).
     */
    public static Cursor queryPoiVisitCursor(int dayNumber, int tripPk, DatabaseHelper2 db) {
        return db.rawQuery("SELECT ZPOI.Z_PK as _id, ZVISIT.ZPERIODTYPE as ZPERIODTYPE_ZIDMTRIP, ZPOI.ZNAME as ZA_ZNAME,"
                        + " (select zpicture.zimagefilename || '###' || zpicture.zidmtrip from zpicture where ZPOI.ZIDMTRIP = zpicture.ZPOI"
                        + " AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE AND ZPOI.ZIDLOCAL = zpicture.ZPOIIDLOCAL limit 1) as ZA_ZPICTURE,"
                        + " zsubject.ZTYPE as ZSUBJECT_ZTYPE, ZPOI.ZLATITUDE as ZA_ZLATITUDE, ZPOI.ZLONGITUDE as ZA_ZLONGITUDE,"
                        + " CITYAREA.ZNAME as ZCITYAREA_ZNAME, ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY, zsubject.ZIDMTRIP as ZSUBJECT_ZIDMTRIP,"
                        + " zsubject.ZSYMBOL as ZSYMBOL, ZPOI.ZIDSHARE as ZA_ZIDSHARE, ZPOI.ZREVIEWABLE as ZA_REVIEWABLE,"
                        + " (select group_concat(zpicture.zimagefilename, '||') from zpicture where ZPOI.ZIDMTRIP = zpicture.ZPOI"
                        + " AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE AND ZPOI.ZIDLOCAL = zpicture.ZPOIIDLOCAL) as ZPICTURE_CURSOR,"
                        + " ZVISIT.ZCREATORID as ZVISIT_ZCREATORID, ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE, ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL,"
                        + " ZACCOMMODATION.ZCHECKINTIME as ZACCO_ZCHECKINTIME, ZACCOMMODATION.ZCHECKOUTTIME as ZACCO_ZCHECKOUTTIME"
                        + " FROM ZVISIT join ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.ZPOIIDSHARE AND ZPOI.zidlocal=ZVISIT.ZPOIIDLOCAL"
                        + " join ZPERIODTYPE ON ZPERIODTYPE.ZIDMTRIP=ZVISIT.ZPERIODTYPE AND ZPERIODTYPE.ZISACCOMMODATION=1"
                        + " left join ZCITY CITYAREA ON CITYAREA.zidmtrip=ZPOI.ZCITYAREA left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip"
                        + " left join ZACCOMMODATION ON ZACCOMMODATION.ZPOI=ZPOI.ZIDMTRIP AND ZACCOMMODATION.ZPOIIDSHARE=ZPOI.ZIDSHARE"
                        + " WHERE ZVISIT.ZTRIP = CAST(? AS INTEGER) AND ZVISIT.ZDAYNUMBER = CAST(? AS INTEGER)"
                        + " GROUP BY ZVISIT.Z_PK ORDER BY ZVISIT.ZORDERINPERIOD ASC",
                args(tripPk, dayNumber));
    }

    /** The POI has a visit on the trip's day and period. */
    public static boolean hasVisit(int poiPk, int dayNumber, int periodType, int tripPk, DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT ZVISIT.Z_PK FROM ZVISIT WHERE " + poiClause(poiPk)
                        + " AND ZVISIT.ZTRIP = ? AND ZVISIT.ZDAYNUMBER = ? AND ZVISIT.ZPERIODTYPE = ? LIMIT 1",
                args(tripPk, dayNumber, periodType))) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /**
     * Plans the POI last in the trip's day and period. needsInitialization clears the POI's
     * manually-deleted mark, as the user adds it back. Returns false when the POI row is missing.
     */
    public static boolean addVisitAtEnd(int poiPk, int dayNumber, int periodType, int tripPk, boolean needsInitialization, DatabaseHelper2 db) {
        int order;
        try (Cursor cursor = db.rawQuery("SELECT ifnull(max(ZORDERINPERIOD), 0) + 1 FROM ZVISIT"
                + " WHERE ZTRIP = ? AND ZDAYNUMBER = ? AND ZPERIODTYPE = ?", args(tripPk, dayNumber, periodType))) {
            order = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 1;
        }
        return insertVisit(poiPk, dayNumber, periodType, tripPk, order, needsInitialization, db);
    }

    /**
     * Plans the POI in the trip's day and period right after the visit nearest to it (by
     * latitude and longitude), moving the later visits one place down; last when the period has
     * no located visit.
     */
    public static boolean addNearbyVisit(int poiPk, int dayNumber, int periodType, int tripPk, DatabaseHelper2 db) {
        int order = -1;
        try (Cursor cursor = db.rawQuery("SELECT ZVISIT.ZORDERINPERIOD FROM ZVISIT"
                + " LEFT JOIN ZPOI VP ON VP.ZIDMTRIP = ZVISIT.ZPOI AND VP.ZIDSHARE = ZVISIT.ZPOIIDSHARE AND VP.ZIDLOCAL = ZVISIT.ZPOIIDLOCAL"
                + " LEFT JOIN ZPOI P ON P.Z_PK = ?"
                + " WHERE ZVISIT.ZTRIP = ? AND ZVISIT.ZDAYNUMBER = ? AND ZVISIT.ZPERIODTYPE = ? AND VP.Z_PK IS NOT NULL"
                + " AND VP.ZLATITUDE IS NOT NULL AND VP.ZLONGITUDE IS NOT NULL"
                + " ORDER BY (VP.ZLATITUDE - P.ZLATITUDE) * (VP.ZLATITUDE - P.ZLATITUDE)"
                + " + (VP.ZLONGITUDE - P.ZLONGITUDE) * (VP.ZLONGITUDE - P.ZLONGITUDE) ASC LIMIT 1",
                args(poiPk, tripPk, dayNumber, periodType))) {
            if (cursor != null && cursor.moveToFirst()) {
                order = cursor.getInt(0) + 1;
            }
        }
        if (order < 0) {
            return addVisitAtEnd(poiPk, dayNumber, periodType, tripPk, false, db);
        }
        db.execSql("UPDATE ZVISIT SET ZORDERINPERIOD = ZORDERINPERIOD + 1"
                + " WHERE ZTRIP = ? AND ZDAYNUMBER = ? AND ZPERIODTYPE = ? AND ZORDERINPERIOD >= ?",
                args(tripPk, dayNumber, periodType, order));
        return insertVisit(poiPk, dayNumber, periodType, tripPk, order, false, db);
    }

    /**
     * Removes the POI's visits from the trip's day and period, with their trip-role relations.
     * ownVisitsOnly keeps the visits of other creators (creatorClause); refreshPoi then
     * recomputes the POI's ZUSEDINTRIP, and manuallyDeleted marks the POI as taken out of the trip
     * by the user; touchTrip marks the trip as updated. Returns whether a visit was removed.
     */
    public static boolean deleteVisit(int poiPk, int dayNumber, int periodType, boolean ownVisitsOnly, boolean refreshPoi,
                                      int tripPk, boolean touchTrip, boolean manuallyDeleted, DatabaseHelper2 db) {
        String where = poiClause(poiPk) + " AND ZVISIT.ZTRIP = ? AND ZVISIT.ZDAYNUMBER = ? AND ZVISIT.ZPERIODTYPE = ?"
                + (ownVisitsOnly ? " AND " + creatorClause(UserSession.getUserId(db.context)) : "");
        String[] args = args(tripPk, dayNumber, periodType);
        db.execSql("DELETE FROM ZTI_VISIT_RELATION WHERE ZVISITPK IN (SELECT ZVISIT.Z_PK FROM ZVISIT WHERE " + where + ")", args);
        SQLiteStatement delete = db.getWritableDatabase().compileStatement("DELETE FROM ZVISIT WHERE " + where);
        delete.bindAllArgsAsStrings(args);
        boolean deleted = delete.executeUpdateDelete() > 0;
        delete.close();
        if (refreshPoi) {
            Poi.refreshUsedInTripByPk(poiPk, db, manuallyDeleted);
        }
        if (touchTrip) {
            Trip.touchUpdatedAt(tripPk, db);
        }
        return deleted;
    }

    /**
     * Removes the visits of the trip's day that are planned in an accommodation period, with their
     * trip-role relations; only the visits the user may change (creatorClause).
     */
    public static boolean deleteAccommodationVisits(int dayNumber, int tripPk, DatabaseHelper2 db) {
        String where = "ZVISIT.ZTRIP = ? AND ZVISIT.ZDAYNUMBER = ?"
                + " AND ZVISIT.ZPERIODTYPE IN (SELECT ZPERIODTYPE.ZIDMTRIP FROM ZPERIODTYPE WHERE ZPERIODTYPE.ZISACCOMMODATION = 1)"
                + " AND " + creatorClause(UserSession.getUserId(db.context));
        String[] args = args(tripPk, dayNumber);
        db.execSql("DELETE FROM ZTI_VISIT_RELATION WHERE ZVISITPK IN (SELECT ZVISIT.Z_PK FROM ZVISIT WHERE " + where + ")", args);
        SQLiteStatement delete = db.getWritableDatabase().compileStatement("DELETE FROM ZVISIT WHERE " + where);
        delete.bindAllArgsAsStrings(args);
        boolean deleted = delete.executeUpdateDelete() > 0;
        delete.close();
        if (deleted) {
            Trip.touchUpdatedAt(tripPk, db);
        }
        return deleted;
    }

    /**
     * The stays booked at the POI (its ZIDMTRIP and ZIDSHARE), first stay first, as
     * ZACCO_ZSTARTDATE, ZACCO_ZENDDATE (epoch seconds) and ZACCO_ZUTCOFFSET; mainTripOnly keeps
     * those of the main trip's voyage.
     */
    public static Cursor queryAccommodationCursor(Poi poi, boolean mainTripOnly, DatabaseHelper2 db) {
        return db.rawQuery("SELECT ZACCOMMODATION.ZSTARTDATE AS ZACCO_ZSTARTDATE, ZACCOMMODATION.ZENDDATE AS ZACCO_ZENDDATE,"
                        + " ZACCOMMODATION.ZUTCOFFSET AS ZACCO_ZUTCOFFSET FROM ZACCOMMODATION"
                        + " WHERE ZACCOMMODATION.ZPOI = ? AND ZACCOMMODATION.ZPOIIDSHARE = ?"
                        + (mainTripOnly ? " AND ZACCOMMODATION.ZVOYAGEID IN (SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN = 1)" : "")
                        + " ORDER BY ZACCOMMODATION.ZSTARTDATE ASC",
                args(poi.poiId, poi.shareId));
    }

    /**
     * The stays booked at the POI, first stay first, with their dates, check-in and check-out
     * times and booking texts; withTimes adds the times to the dates' texts.
     */
    public static ArrayList<RouteSegment> getAccommodationVisits(Poi poi, boolean mainTripOnly, boolean withTimes, DatabaseHelper2 db) {
        ArrayList<RouteSegment> stays = new ArrayList<>();
        DateTimeFormatter format = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        try (Cursor cursor = db.rawQuery("SELECT ZSTARTDATE, ZENDDATE, ZUTCOFFSET, ZCHECKINTIME, ZCHECKOUTTIME, ZNAME,"
                        + " ZCHAINCODE, ZBENEFITS, ZCANCELLATION_CONDITIONS FROM ZACCOMMODATION"
                        + " WHERE ZPOI = ? AND ZPOIIDSHARE = ?"
                        + (mainTripOnly ? " AND ZVOYAGEID IN (SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN = 1)" : "")
                        + " ORDER BY ZSTARTDATE ASC",
                args(poi.poiId, poi.shareId))) {
            while (cursor != null && cursor.moveToNext()) {
                RouteSegment stay = new RouteSegment();
                ZoneOffset offset = ZoneOffset.ofTotalSeconds((int) (CursorReader.getDouble("ZUTCOFFSET", cursor) * 3600));
                stay.startDate = LocalDateTime.ofEpochSecond(CursorReader.getLong("ZSTARTDATE", cursor), 0, offset);
                stay.endDate = LocalDateTime.ofEpochSecond(CursorReader.getLong("ZENDDATE", cursor), 0, offset);
                stay.startTime = CursorReader.getString("ZCHECKINTIME", cursor);
                stay.endTime = CursorReader.getString("ZCHECKOUTTIME", cursor);
                stay.lead = stay.startDate.format(format) + (withTimes && !AppUtils.isBlank(stay.startTime) ? " " + stay.startTime : "");
                stay.trailing = stay.endDate.format(format) + (withTimes && !AppUtils.isBlank(stay.endTime) ? " " + stay.endTime : "");
                stay.place = CursorReader.getString("ZNAME", cursor);
                long nights = ChronoUnit.DAYS.between(stay.startDate.toLocalDate(), stay.endDate.toLocalDate());
                stay.detail = nights > 0 ? db.context.getString(R.string.STRING_nights, String.valueOf(nights)) : null;
                stay.code = CursorReader.getString("ZCHAINCODE", cursor);
                stay.extraA = CursorReader.getString("ZBENEFITS", cursor);
                stay.extraB = CursorReader.getString("ZCANCELLATION_CONDITIONS", cursor);
                stays.add(stay);
            }
        }
        return stays;
    }

    private static boolean insertVisit(int poiPk, int dayNumber, int periodType, int tripPk, int order,
                                       boolean needsInitialization, DatabaseHelper2 db) {
        SQLiteStatement insert = db.getWritableDatabase().compileStatement("INSERT INTO ZVISIT"
                + " (ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL, ZDAYNUMBER, ZPERIODTYPE, ZTRIP, ZORDERINPERIOD, ZCREATORID, ZISLOCAL)"
                + " SELECT ZIDMTRIP, ZIDSHARE, ZIDLOCAL, ?, ?, ?, ?, -1, 1 FROM ZPOI WHERE Z_PK = ?");
        insert.bindAllArgsAsStrings(args(dayNumber, periodType, tripPk, order, poiPk));
        long visitPk = insert.executeInsert();
        insert.close();
        if (visitPk < 1) {
            return false;
        }
        db.execSql("INSERT INTO ZTI_VISIT_RELATION (ZVOYAGEID, ZTRIPROLEID, ZVISITPK)"
                + " SELECT ZVOYAGEID, ZTRIPROLEID, ? FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN = 1", args(visitPk));
        if (needsInitialization) {
            ContentValues values = new ContentValues();
            values.put("ZMANUALLYDELETEDFROMTRIP", 0);
            db.update("ZPOI", "ZPOI.Z_PK=" + poiPk, values, null);
        }
        Poi.refreshUsedInTripByPk(poiPk, db, false);
        Trip.touchUpdatedAt(tripPk, db);
        return true;
    }

    private static String[] args(long... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
