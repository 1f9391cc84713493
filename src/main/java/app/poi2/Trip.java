/*
 * Maps rows of the ZTRIP table to Trip objects and runs the SQL around trips: loading the main
 * trip, looking trips up by key or share id, saving with INSERT OR REPLACE, moving the current day
 * and period, swapping visit days and copying a template's visits into the main trip. The static
 * field current caches the main trip. fetchCurrent fills it through loadMainTrip; clearMain,
 * clearCurrent and selectTemplate null it, deleteVisits reloads it, and updateCurrentDay patches
 * it in place. fillFromCursor turns a cursor row into fields for both loadMainTrip and
 * loadByShareId, so column aliases in those queries must match the names it reads.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.media.StringHelpers;
import android.util.SparseArray;

import com.bumptech.glide.TripHelper;
import com.velbevik.dao.model.container.travel.TravelRole;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.geo.GeoPoint;
import app.time.TimeUtils;
import app.sql.SqlFormat;
import app.support2.AppUtils2;
import app.util.AppUtils;
import app.util.UserSession;

import java.time.OffsetDateTime;

// Row of ZTRIP plus the queries around it and management of the current (main) trip.
public final class Trip {
    /**
     * Z_PK of the row; -1 means not stored yet, and save writes z_pk only when it is above 0.
     */
    public int pk;
    /**
     * Queries match zvisit.zdaynumber against ztrip.zcurrentdaynumber to find the visits of this
     * day.
     */
    public int currentDayNumber;
    public int currentPeriod;
    /**
     * For rows read by queryMainTrip, fillFromCursor narrows startDate and endDate to the trip
     * role's range.
     */
    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    public String name;
    public int userId;
    /**
     * save writes ZISMAIN=1 only for a main trip that is not a template, and clears every other
     * main flag first.
     */
    public boolean main;
    public boolean template;
    public String webPage;
    public long duration;
    public OffsetDateTime createdAt;
    public OffsetDateTime updatedAt;
    public OffsetDateTime sharedAt;
    /**
     * -1 means unset; the lookup methods treat any share id below 1 as absent.
     */
    public int shareId;
    public boolean active;
    /**
     * The three hasVisit flags come from subquery columns: any visit, any visit in a
     * non-accommodation period, and any visit on the current day whose POI is active, not hidden
     * and has a non-zero coordinate.
     */
    public boolean hasVisit;
    public boolean hasVisitOnly;
    public boolean hasVisitInCd;
    /**
     * A fresh UUID from the constructor; save writes a new one when this is null, without changing
     * this field.
     */
    public String localId;
    public int guideId;
    /**
     * hasReviewActivities and hasBooking are set only when fillFromCursor gets simpleRow false, so
     * loadByShareId leaves them false.
     */
    public boolean hasReviewActivities;
    public boolean hasBooking;

    /**
     * Cached main trip; null makes the next fetchCurrent load it again from the database.
     */
    public static Trip current;

    /**
     * Ids default to -1, which save and the lookups read as not set; startDate and endDate stay
     * null, so hasDates is false.
     */
    public Trip() {
        pk = -1;
        currentDayNumber = 1;
        currentPeriod = 1;
        createdAt = OffsetDateTime.now();
        name = "";
        main = false;
        hasVisit = false;
        hasVisitOnly = false;
        hasVisitInCd = false;
        webPage = "";
        userId = -1;
        shareId = -1;
        guideId = -1;
        active = false;
        localId = AppUtils.generateUuid();
    }

    // Leaves every field at its default value.
    public Trip(int unused) {}

    public final OffsetDateTime getStartDate() {
        return startDate;
    }

    public final boolean hasDates() {
        return startDate != null && endDate != null;
    }

    /**
     * Reads the main trip through queryMainTrip; if there is none, builds a new main trip keyed
     * one above the highest Z_PK, e.g. highest 7 gives 8, or 1 on an empty table or a failed
     * query. Only with setAsCurrent is that trip saved as active and the reloaded copy cached in
     * current; the method still returns its own local object. Any failure returns the trip as
     * filled so far.
     */
    public static Trip loadMainTrip(boolean setAsCurrent, DatabaseAccessor db) {
        Trip trip = new Trip();
        try (Cursor c = queryMainTrip(db)) {
            if (c != null && c.moveToFirst()) {
                fillFromCursor(false, trip, c);
            } else {
                int pk;
                // Sorting Z_PK descending puts the largest key on the first row.
                try (Cursor max = db.query("ztrip", new String[]{"ztrip.Z_PK"}, null, null,
                        "ztrip.Z_PK desc")) {
                    pk = 1;
                    if (max != null && max.moveToFirst()) {
                        int maxPk = max.getInt(0);
                        // A NULL key reads as 0 and yields 1.
                        if (maxPk > -1) pk = maxPk + 1;
                    }
                } catch (Throwable ignored) {
                    pk = 1;
                }
                trip.pk = pk;
                trip.main = true;
                if (setAsCurrent) {
                    trip.active = true;
                    // save reloads with loadMainTrip(false), which never saves, so this cannot
                    // recurse into another save.
                    current = save(trip, true, true, db);
                }
            }
            return trip;
        } catch (Throwable e) {
            return trip;
        }
    }

    /**
     * Finds a trip by its share id (ZIDSHARE). Returns an empty trip when nothing was found.
     */
    public static Trip loadByShareId(int shareId, DatabaseHelper2 db) {
        Trip trip = new Trip();
        // shareId is an int concatenated into the SQL. The trip-role column is a constant blank,
        // and the join on ZTI_TRIPROLE_RELATION.zismain=1 can repeat the trip row; only the first
        // row is read.
        try (Cursor c = db.rawQuery(" SELECT " + PoiQueryColumns.joinColumns(PoiQueryColumns.tripColumns)
                + ", (select ZVISIT.Z_pk FROM zvisit WHERE ZVISIT.Ztrip= ztrip.z_pk LIMIT 1) AS"
                + " ZVISIT_HAS_VISIT , (SELECT zvisit.z_pk FROM zvisit LEFT JOIN zperiodtype ON"
                + " ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE WHERE zperiodtype.ZISACCOMMODATION  ="
                + " 0 AND zvisit.ztrip=Ztrip.z_pk) AS ZVISIT_HAS_VISIT_ONLY , (  SELECT"
                + " ZPOI.Z_PK  FROM  ZTI_VISIT_RELATION left JOIN ZVISIT ON"
                + " ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTRIP.Z_PK = ZVISIT.ZTRIP  left"
                + " join zpoi on zpoi.zidmtrip=zvisit.zpoi and zpoi.zidshare=zvisit.zpoiidshare"
                + " and  ZPOI.zidlocal=ZVISIT.zpoiidlocal       where"
                + "  ZTI_VISIT_RELATION.ZVISITPK>-1  and zvisit.zdaynumber=" + " ztrip.zcurrentdaynumber"
                + "  and ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND"
                + " (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)" + "    limit 1 ) AS"
                + " ZVISIT_HAS_VISIT_IN_CD,' ' as ZTI_T_ROLE_ZTRIPROLEID FROM ztrip left join"
                + " ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  WHERE"
                + " ztrip.zidshare=" + shareId, null)) {
            if (c != null && c.moveToFirst()) {
                // simpleRow true: the raw ZSTARTDATE and ZENDDATE are used and the role, group and
                // booking columns are not read.
                fillFromCursor(true, trip, c);
            }
        } catch (Throwable ignored) {
        }
        return trip;
    }

    /**
     * Selects at most one active, non-template main trip with all trip columns plus the subquery
     * columns that fillFromCursor reads for a full row: the visit flags, review activities,
     * booking status and trip role id.
     */
    public static Cursor queryMainTrip(DatabaseAccessor db) {
        StringBuilder u = new StringBuilder(" , ");
        int userId = UserSession.getUserId(db.context);
        // orderBy holds the extra select-list columns, starting with the comma in u. With a
        // signed-in user (id above 0), review activities come from the main trip role's group,
        // falling back through coalesce to the ZGROUPINFO row compared with userId via
        // SqlFormat.joinWithId; otherwise only the role's group is tried.
        String orderBy = u + (userId > 0
                        ? SqlFormat.joinWithId(userId,
                                " ( select coalesce(( SELECT ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES"
                                        + "  from ZTI_TRIPROLE_RELATION  "
                                        + "left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  "
                                        + "left join ZGROUPINFO on ZGROUPINFO.zgroupid>0 and zgroupinfo.zgroupid=zvoyage.ZGROUPID  where "
                                        + " ZTI_TRIPROLE_RELATION.zismain=1  limit 1 ),("
                                        + "  SELECT ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES  FROM ZGROUPINFO "
                                        + " WHERE  zgroupinfo.zuser=", "  limit 1  ) ) ) as ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES ")
                        : "( SELECT ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES  from "
                                + "ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  "
                                + "left join ZGROUPINFO on ZGROUPINFO.zgroupid>0 and zgroupinfo.zgroupid=zvoyage.ZGROUPID  where "
                                + " ZTI_TRIPROLE_RELATION.zismain=1  limit 1 ) as ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES ")
                + ", ( select ZVOYAGE.ZBOOKINGSTATUS   from ZTI_TRIPROLE_RELATION  "
                + "left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  where "
                + " ZTI_TRIPROLE_RELATION.zismain=1  ) as ZVOYAGE_ZBOOKINGSTATUS, ( select "
                + "ZTI_TRIPROLE_RELATION.ZTRIPROLEID   from ZTI_TRIPROLE_RELATION  where "
                + " ZTI_TRIPROLE_RELATION.zismain=1  ) as ZTI_T_ROLE_ZTRIPROLEID";
        StringBuilder s = new StringBuilder(" SELECT ");
        // The statement is put together from the trip columns, the visit-flag subqueries, orderBy
        // and the FROM and WHERE text, in that order.
        StringHelpers.append(s, PoiQueryColumns.joinColumns(PoiQueryColumns.tripColumns),
                ", (select ZVISIT.Z_pk FROM zvisit WHERE ZVISIT.Ztrip= ztrip.z_pk LIMIT 1) AS"
                        + " ZVISIT_HAS_VISIT , (SELECT zvisit.z_pk FROM zvisit LEFT JOIN zperiodtype ON"
                        + " ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE WHERE zperiodtype.ZISACCOMMODATION  ="
                        + " 0 AND zvisit.ztrip=Ztrip.z_pk) AS ZVISIT_HAS_VISIT_ONLY , (  SELECT"
                        + " ZPOI.Z_PK  FROM  ZTI_VISIT_RELATION left JOIN ZVISIT ON"
                        + " ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTRIP.Z_PK = ZVISIT.ZTRIP  left"
                        + " join zpoi on zpoi.zidmtrip=zvisit.zpoi and zpoi.zidshare=zvisit.zpoiidshare"
                        + " and  ZPOI.zidlocal=ZVISIT.zpoiidlocal       where"
                        + "  ZTI_VISIT_RELATION.ZVISITPK>-1  and zvisit.zdaynumber= ztrip.zcurrentdaynumber"
                        + "  and ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND"
                        + " (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)    limit 1 )"
                        + " AS ZVISIT_HAS_VISIT_IN_CD",
                orderBy,
                " FROM ztrip  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                        + " WHERE  ztrip.zismain=1  AND ZTRIP.zisactive=1 ");
        s.append(" AND ZTRIP.ZISTEMPLATE = 0 ");
        // LIMIT 1 keeps a single row even when the role join returns several.
        s.append(" order by ztrip.zismain DESC LIMIT 1 ");
        return db.rawQuery(s.toString(), null);
    }

    /**
     * Returns at most one visit on the current day and period of an active non-template trip for
     * this POI. The POI key is chosen in order: poiId above 0, else a non-blank localId (escaped
     * as a SQL string), else shareId above 0; with none of them no POI filter is added and any
     * such visit matches.
     */
    public static Cursor queryVisitsForPoi(Poi poi, DatabaseHelper2 db) {
        return db.rawQuery(
                new StringBuilder(
                                " SELECT zvisit.Z_PK FROM zvisit LEFT JOIN ztrip ON"
                                        + " (ztrip.z_pk=zvisit.ztrip AND"
                                        + " zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER AND"
                                        + " zvisit.zperiodType=ztrip.ZCURRENTPERIOD) WHERE "
                                        + " ZTRIP.zisactive=1  AND ZTRIP.ZISTEMPLATE = 0 ")
                        .append(
                                poi.poiId > 0
                                        ? " AND zvisit.ZPOI=" + poi.poiId
                                        : ((!AppUtils.isBlank(poi.localId))
                                                ? (" AND zvisit.ZPOIIDLOCAL="
                                                        + DatabaseUtils.sqlEscapeString(poi.localId))
                                                : (poi.shareId > 0)
                                                        ? (" AND zvisit.ZPOIIDSHARE="
                                                                + poi.shareId)
                                                        : " "))
                        .append(" LIMIT 1 ")
                        .toString(),
                null);
    }

    /**
     * Reads each field by column name. With simpleRow false the cursor must also carry the
     * ZTI_T_ROLE date and id columns and the group and booking aliases that queryMainTrip adds.
     */
    public static void fillFromCursor(boolean simpleRow, Trip trip, Cursor c) {
        trip.pk = CursorReader.getIntColumn("Z_PK", c);
        trip.currentDayNumber = CursorReader.getIntColumn("ZCURRENTDAYNUMBER", c);
        trip.currentPeriod = CursorReader.getIntColumn("ZCURRENTPERIOD", c);
        trip.duration = CursorReader.getLongColumn("ZDURATION", c);
        trip.main = CursorReader.getIntColumn("ZISMAIN", c) == 1;
        trip.active = CursorReader.getIntColumn("ZISACTIVE", c) == 1;
        trip.template = CursorReader.getIntColumn("ZISTEMPLATE", c) == 1;
        trip.webPage = CursorReader.getStringColumn("ZWEBPAGE", c);
        trip.createdAt =
                AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZCREATEDAT", c));
        trip.updatedAt =
                AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZUPDATEDAT", c));
        trip.sharedAt =
                AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZSHAREDAT", c));
        trip.localId = CursorReader.getStringColumn("ZIDLOCAL", c);
        trip.shareId = CursorReader.getIntColumn("ZIDSHARE", c);
        if (!simpleRow) {
            // narrow the trip dates to the trip role's range
            trip.startDate =
                    AppUtils2.epochToUtcDateTime(
                            Math.max(
                                    CursorReader.getLongColumn("ZTI_T_ROLE_ZSTARTDATE", c),
                                    CursorReader.getLongColumn("ZSTARTDATE", c)));
            trip.endDate =
                    AppUtils2.epochToUtcDateTime(
                            Math.min(
                                    CursorReader.getLongColumn("ZTI_T_ROLE_ZENDDATE", c) > 0 ? CursorReader.getLongColumn("ZTI_T_ROLE_ZENDDATE", c) : Long.MAX_VALUE,
                                    CursorReader.getLongColumn("ZENDDATE", c)));
        } else {
            trip.startDate =
                    AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZSTARTDATE", c));
            trip.endDate =
                    AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZENDDATE", c));
        }
        trip.name = CursorReader.getStringColumn("ZNAME", c);
        trip.hasVisit = CursorReader.getIntColumn("ZVISIT_HAS_VISIT", c) > 0;
        trip.hasVisitOnly = CursorReader.getIntColumn("ZVISIT_HAS_VISIT_ONLY", c) > 0;
        trip.hasVisitInCd = CursorReader.getIntColumn("ZVISIT_HAS_VISIT_IN_CD", c) > 0;
        trip.guideId = CursorReader.getIntColumn("ZGUIDE", c);
        if (!simpleRow) {
            trip.hasReviewActivities =
                    CursorReader.getIntColumn("ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES", c) == 1;
            String bookingStatus = CursorReader.getStringColumn("ZVOYAGE_ZBOOKINGSTATUS", c);
            // The role id is turned into a role name and checked with TravelRole.isLocked.
            boolean reviewerBooking =
                    TravelRole.isLocked(
                            TravelRole.getRoleById(
                                            CursorReader.getIntColumn("ZTI_T_ROLE_ZTRIPROLEID", c))
                                    .getName());
            // hasBooking is true when the role is locked or TripHelper.isConfirmed rejects the
            // booking status.
            trip.hasBooking = reviewerBooking || !TripHelper.isConfirmed(bookingStatus);
        }
    }

    /**
     * Returns the cached main trip, loading it only when nothing is cached.
     */
    public static Trip getCurrent(DatabaseHelper2 db) {
        return fetchCurrent(true, db);
    }

    /**
     * keepExisting false forces a reload. loadMainTrip(true) can create and save a new main trip
     * when none exists; when it finds one it does not cache it, so this assignment does.
     */
    public static Trip fetchCurrent(boolean keepExisting, DatabaseAccessor db) {
        if (current == null || !keepExisting) {
            current = loadMainTrip(true, db);
        }
        return current;
    }

    /**
     * Returns -1 without querying for a share id below 1, and also for no row or any error.
     */
    public static int findPkByShareId(int shareId, DatabaseHelper2 db) {
        if (shareId < 1) return -1;
        try (Cursor c =
                db.query(
                        "ztrip",
                        new String[] {"ztrip.z_pk"},
                        "ztrip.zidshare=" + shareId,
                        null,
                        null)) {
            return (c != null && c.moveToFirst()) ? c.getInt(0) : -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * Bound argument; a key below 1 is never looked up.
     */
    public static boolean existsByPk(int pk, DatabaseHelper2 db) {
        if (pk < 1) return false;
        try (Cursor c =
                db.query(
                        "ZTRIP",
                        new String[] {"Z_PK"},
                        "Z_PK=?",
                        new String[] {String.valueOf(pk)},
                        null)) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Writes the trip with INSERT OR REPLACE, so a row with the same z_pk is replaced whole. With
     * refreshCurrent it returns the main trip reloaded from the database, which is the saved trip
     * only if it was main; otherwise it returns the argument. Any error also returns the argument
     * unchanged.
     */
    public static Trip save(Trip trip, boolean insertNew, boolean refreshCurrent, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        try {
            if (trip.main && !trip.template) {
                // clearMain also nulls current, so the single-main rule holds before this row is
                // written.
                clearMain(db);
            }
            values.put("ZCURRENTDAYNUMBER", trip.currentDayNumber);
            values.put("ZCURRENTPERIOD", trip.currentPeriod);
            values.put("ZSTARTDATE", TimeUtils.toEpochSeconds(trip.startDate));
            values.put("ZENDDATE", TimeUtils.toEpochSeconds(trip.endDate));
            values.put(
                    "ZIDLOCAL",
                    (trip.localId != null ? trip.localId : AppUtils.generateUuid()));
            values.put("ZNAME", trip.name);
            values.put("ZUSERID", trip.userId);
            values.put("ZISMAIN", (trip.main && !trip.template) ? 1 : 0);
            values.put("ZWEBPAGE", trip.webPage);
            values.put("ZDURATION", trip.duration);
            values.put("ZISTEMPLATE", trip.template ? 1 : 0);
            values.put("ZCREATEDAT", TimeUtils.toEpochSeconds(trip.createdAt));
            values.put("ZIDSHARE", trip.shareId);
            values.put("ZISACTIVE", trip.active ? 1 : 0);
            values.put("ZSHAREDAT", TimeUtils.toEpochSeconds(trip.sharedAt));
            if (trip.pk > 0) {
                values.put("z_pk", trip.pk);
            }
            if (trip.guideId > 0) {
                values.put("ZGUIDE", trip.guideId);
            }
            if (trip.shareId > 0) {
                values.put("ZIDSHARE", trip.shareId);
            }
            // Without insertNew, ZUPDATEDAT is left out of the values entirely.
            if (insertNew) {
                values.put("ZUPDATEDAT", TimeUtils.toEpochSeconds(trip.updatedAt));
            }
            // For a trip without a guide, ZGUIDE is paired with a subquery for the selected
            // guide's zidmtrip and handed to buildInsertSql.
            String[][] defaults =
                    trip.guideId < 1
                            ? new String[][] {
                                new String[] {
                                    "ZGUIDE",
                                    "(select zguide.zidmtrip FROM zguide WHERE zguide.zisselected=1"
                                            + " LIMIT 1)"
                                }
                            }
                            : null;
            db.execSqlWithArgs(
                    DatabaseHelper2.buildInsertSql("INSERT OR replace into ZTRIP", values, defaults),
                    null);
            // loadMainTrip(false) only reads, so the reload never saves again.
            return refreshCurrent ? loadMainTrip(false, db) : trip;
        } catch (Throwable e) {
            return trip;
        } finally {
            values.clear();
        }
    }

    /**
     * Picks the target by pk above 0, else shareId above 0. If either is 0 and neither is
     * positive, the guard passes and every ZTRIP row is updated: pk 0 and shareId -1 update them
     * all, while both negative update nothing. The cached current is patched whichever trip was
     * updated.
     */
    public static void updateCurrentDay(
            int dayNumber, int period, int pk, int shareId, DatabaseHelper2 db) {
        if (pk >= 0 || shareId >= 0) {
            String[] args = {
                String.valueOf(dayNumber), String.valueOf(period),
            };
            if (pk > 0) {
                db.execSqlWithArgs(
                        "update ztrip set ZCURRENTDAYNUMBER = ? , ZCURRENTPERIOD = ?  where "
                                + " ztrip.z_pk=" + pk,
                        args);
            } else if (shareId > 0) {
                db.execSqlWithArgs(
                        "update ztrip set ZCURRENTDAYNUMBER = ? , ZCURRENTPERIOD = ?  where "
                                + " ztrip.zidshare=" + shareId,
                        args);
            } else {
                db.execSqlWithArgs(
                        "update ztrip set ZCURRENTDAYNUMBER = ? , ZCURRENTPERIOD = ? ", args);
            }
            if (current != null) {
                current.currentPeriod = period;
                current.currentDayNumber = dayNumber;
            }
        }
    }

    /**
     * True when no visit of the main trip has this day, and also on a null cursor or any error.
     */
    public static boolean isDayFree(int dayNumber, DatabaseHelper2 db) {
        try (Cursor c =
                db.rawQuery(
                        "select ZVISIT.ZDAYNUMBER  from ZVISIT "
                                + " LEFT JOIN ZTRIP ON ZVISIT.ztrip=ztrip.z_pk "
                                + " where  ZTRIP.zismain=1  AND ZVISIT.ZDAYNUMBER= ? ",
                        new String[] {String.valueOf(dayNumber)})) {
            return c == null || !c.moveToFirst();
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Swaps the days of the main non-template trip's visits that pass VisitQueries.creatorClause
     * for the signed-in user. Example: dayA 2, dayB 5: visits on 2 go to -400, those on 5 to 2,
     * then those on -400 to 5. Parking first keeps day 2's and day 5's visits from merging. Errors
     * are swallowed.
     */
    public static void swapDayNumbers(int dayA, int dayB, DatabaseHelper2 db) {
        // no swap needed when both days are free
        if (isDayFree(dayA, db) && isDayFree(dayB, db)) return;
        ContentValues u = new ContentValues();
        try {
            // park dayA's visits on a temporary day, move dayB's to dayA, then the parked ones to dayB
            u.put("ZDAYNUMBER", "-400");
            Context context = db.context;
            db.update(
                    "zvisit",
                    "zvisit.z_pk IN (select zvisit.z_pk FROM zvisit LEFT JOIN ztrip ON"
                            + " ztrip.z_pk=zvisit.ztrip WHERE ztrip.zismain=1 AND"
                            + " ztrip.zistemplate = 0 AND zvisit.zdaynumber="
                            + dayA
                            + " AND "
                            + VisitQueries.creatorClause(UserSession.getUserId(context))
                            + ")",
                    u,
                    null);
            // The same ContentValues is reused; put replaces the previous ZDAYNUMBER value.
            u.put("ZDAYNUMBER", dayA + "");
            db.update(
                    "zvisit",
                    "zvisit.z_pk IN (select zvisit.z_pk FROM zvisit LEFT JOIN ztrip ON"
                            + " ztrip.z_pk=zvisit.ztrip WHERE ztrip.zismain=1 AND"
                            + " ztrip.zistemplate = 0 AND zvisit.zdaynumber="
                            + dayB
                            + " AND "
                            + VisitQueries.creatorClause(UserSession.getUserId(context))
                            + ")",
                    u,
                    null);
            u.put("ZDAYNUMBER", dayB + "");
            db.update(
                    "zvisit",
                    "zvisit.z_pk IN (select zvisit.z_pk FROM zvisit LEFT JOIN ztrip ON"
                            + " ztrip.z_pk=zvisit.ztrip WHERE ztrip.zismain=1 AND"
                            + " ztrip.zistemplate = 0 AND zvisit.zdaynumber=-400 AND "
                            + VisitQueries.creatorClause(UserSession.getUserId(context))
                            + ")",
                    u,
                    null);
        } catch (Throwable ignored) {
        } finally {
            u.clear();
        }
    }

    /**
     * A null on either side counts as the same kind.
     */
    public static boolean sameTemplateKind(Trip prev, Trip next) {
        if (prev == null || next == null) return true;
        return prev.template == next.template;
    }

    /**
     * True when either trip is null, or when updatedAt differs (Objects.equals accepts nulls) and
     * both are of the same template kind. Example: differing updatedAt with one template and one
     * plain trip gives false.
     */
    public static boolean isUpdateNeeded(Trip prev, Trip current) {
        if (prev == null || current == null) return true;
        if (!java.util.Objects.equals(prev.updatedAt, current.updatedAt) && prev.template == current.template)
            return true;
        return false;
    }

    /**
     * Resets the usage flags of POIs in the selected guide's city unless a visit by another
     * creator uses them, then deletes the trip's visits, removes visit relations left without a
     * visit, stamps ZUPDATEDAT and reloads current.
     */
    public static void deleteVisits(int tripPk, DatabaseHelper2 db) {
        int me = UserSession.getUserId(db.context);
        ContentValues v = new ContentValues();
        v.put("ZUSEDINTRIP", 0);
        v.put("ZMANUALLYDELETEDFROMTRIP", 0);
        // A NULL zmanuallydeletedfromtrip is reset like 1; the city subquery takes one city of the
        // selected guide (LIMIT 1).
        db.update(
                "ZPOI",
                " (ZUSEDINTRIP=1 OR (ZPOI.zmanuallydeletedfromtrip=1 OR"
                        + " ZPOI.zmanuallydeletedfromtrip is Null))  AND "
                        + " zpoi.zcity IN ( SELECT city.zidmtrip FROM zguide "
                        + DatabaseAccessor.joinCityForGuide()
                        + " WHERE  zguide.zidmtrip=city.zguide  AND zguide.zisselected=1 LIMIT"
                        + " 1 )  and zpoi.zidmtrip not in ( select  zvisit.zpoi   from  zvisit"
                        + " where zvisit.ZCREATORID>0 and zvisit.ZCREATORID!=" + me + ") ",
                v,
                null);
        v.clear();
        // A signed-in user deletes only visits with creator -1 or marked local; without one, all
        // of the trip's visits go.
        if (me > 0) {
            db.deleteWhere(
                    "ZVISIT",
                    " zvisit.ztrip=" + tripPk + " and ( ZVISIT.ZCREATORID ==-1  or ZVISIT.ZISLOCAL=1)");
        } else db.deleteWhere("ZVISIT", " zvisit.ztrip=" + tripPk);
        // Must follow the visit deletion, since it drops relations whose ZVISITPK no longer finds
        // a visit.
        db.deleteWhere(
                "ZTI_VISIT_RELATION",
                " ZVISITPK>0 and (  SELECT  ZVISIT.Z_PK  FROM ZVISIT   where   ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  limit 1 ) is null");
        touchUpdatedAt(tripPk, db);
        fetchCurrent(false, db);
    }

    /**
     * Sets the current day on the row with this pk, else the row with this share id, else inserts
     * a new row holding only these columns. A negative day is ignored, markSynced true leaves
     * ZUPDATEDAT alone, errors are swallowed, and the cached current is not touched.
     */
    public static void updateDayNumber(
            int dayNumber, int pk, int shareId, boolean markSynced, DatabaseHelper2 db) {
        if (dayNumber < 0) return;
        ContentValues u = new ContentValues();
        try {
            u.put("ZCURRENTDAYNUMBER", dayNumber);
            if (!markSynced) {
                u.put("ZUPDATEDAT", TimeUtils.currentEpochSeconds());
            }
            if (existsByPk(pk, db)) {
                db.update("ZTRIP", "Z_PK=" + pk, u, null);
            } else if (existsByShareId(shareId, db)) {
                db.update("ZTRIP", "ZIDSHARE=" + shareId, u, null);
            } else {
                db.insert("ZTRIP", u);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same checks as existsByPk but on ZIDSHARE; a share id below 1 is never looked up.
     */
    public static boolean existsByShareId(int shareId, DatabaseHelper2 db) {
        if (shareId < 1) return false;
        try (Cursor c =
                db.query(
                        "ZTRIP",
                        new String[] {"Z_PK"},
                        "ZIDSHARE=?",
                        new String[] {String.valueOf(shareId)},
                        null)) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * True when at least one row was changed.
     */
    public static boolean touchUpdatedAt(int tripPk, DatabaseAccessor db) {
        ContentValues u = new ContentValues();
        u.put("ZUPDATEDAT", TimeUtils.currentEpochSeconds());
        return db.update("ZTRIP", "ztrip.z_pk=" + tripPk, u, null) > 0;
    }

    /**
     * Sets ZISMAIN to 0 on every row and drops the cache, so the next fetchCurrent reloads and may
     * create a new main trip.
     */
    public static void clearMain(DatabaseAccessor db) {
        ContentValues u = new ContentValues();
        u.put("zismain", "0");
        db.update("ZTRIP", "ZISMAIN=1", u, null);
        current = null;
        u.clear();
    }

    /**
     * Applies the template trip with this share id to the itinerary, which shows the main trip (never a
     * template): the main trip's visits give way to the template's, on their days and periods, in
     * their order and with their comments. The traveller's own itinerary, which the suggested list
     * offers beside the templates (the earliest dated trip of the selected guide with visits), keeps
     * its visits: while it is the main trip, the template goes into a new main trip on its dates.
     * Without such a template (her own itinerary tapped) her own itinerary becomes the main trip again.
     */
    public static void selectTemplate(int shareId, DatabaseHelper2 db) {
        Trip main = fetchCurrent(true, db);
        int own = -1;
        // own is the earliest created (then lowest Z_PK) non-template trip of the selected guide
        // that has both dates above 0 and at least one visit, or -1.
        try (Cursor c = db.rawQuery("SELECT ZTRIP.Z_PK FROM ZTRIP JOIN ZGUIDE ON ZGUIDE.ZISSELECTED = 1"
                + " AND ZTRIP.ZGUIDE = ZGUIDE.ZIDMTRIP WHERE ZTRIP.ZISTEMPLATE = 0 AND ZTRIP.ZSTARTDATE > 0"
                + " AND ZTRIP.ZENDDATE > 0 AND EXISTS (SELECT 1 FROM ZVISIT WHERE ZVISIT.ZTRIP = ZTRIP.Z_PK)"
                + " ORDER BY ZTRIP.ZCREATEDAT, ZTRIP.Z_PK LIMIT 1", null)) {
            if (c != null && c.moveToFirst()) {
                own = c.getInt(0);
            }
        }
        String name;
        try (Cursor c = db.query("ZTRIP", new String[] {"ZNAME"}, "ZIDSHARE=? AND ZISTEMPLATE=1",
                new String[] {String.valueOf(shareId)}, null)) {
            if (c == null || !c.moveToFirst()) {
                // own becomes main only when it exists and is not already the main trip.
                if (own > 0 && own != main.pk) {
                    clearMain(db);
                    ContentValues u = new ContentValues();
                    u.put("zismain", 1);
                    db.update("ZTRIP", "Z_PK=?", u, new String[] {String.valueOf(own)});
                }
                current = null;
                return;
            }
            name = c.getString(0);
        }
        int mainPk = main.pk;
        // When the main trip is own, a new main trip gets the template's name and own's dates;
        // saving it clears own's main flag. save reloads the main trip, so its pk is the new
        // row's.
        if (mainPk == own) {
            Trip applied = new Trip();
            applied.name = name;
            applied.startDate = main.startDate;
            applied.endDate = main.endDate;
            applied.main = true;
            applied.active = true;
            mainPk = save(applied, true, true, db).pk;
        } else {
            // Any other main trip loses its visits through deleteVisits before the template's are
            // added.
            deleteVisits(mainPk, db);
        }
        // Template visits are read in day, period and order-in-period order so that adding each at
        // the end keeps their sequence.
        try (Cursor visits = db.rawQuery("SELECT ZPOI.Z_PK, ZVISIT.ZDAYNUMBER, ZVISIT.ZPERIODTYPE, ZVISIT.ZCOMMENTS FROM ZVISIT"
                + " JOIN ZTRIP ON ZTRIP.Z_PK = ZVISIT.ZTRIP JOIN ZPOI ON ZPOI.ZIDMTRIP = ZVISIT.ZPOI"
                + " AND ZPOI.ZIDSHARE = ZVISIT.ZPOIIDSHARE AND ZPOI.ZIDLOCAL = ZVISIT.ZPOIIDLOCAL"
                + " WHERE ZTRIP.ZIDSHARE = ? AND ZTRIP.ZISTEMPLATE = 1"
                + " ORDER BY ZVISIT.ZDAYNUMBER, ZVISIT.ZPERIODTYPE, ZVISIT.ZORDERINPERIOD",
                new String[] {String.valueOf(shareId)})) {
            while (visits != null && visits.moveToNext()) {
                // The comment is copied only when addVisitAtEnd reports success and the template
                // visit has one.
                if (VisitQueries.addVisitAtEnd(visits.getInt(0), visits.getInt(1), visits.getInt(2), mainPk, false, db)
                        && !visits.isNull(3)) {
                    // The highest Z_PK among the main trip's visits is taken as the visit just
                    // added.
                    db.execSql("UPDATE ZVISIT SET ZCOMMENTS = ? WHERE Z_PK = (SELECT max(Z_PK) FROM ZVISIT WHERE ZTRIP = ?)",
                            new String[] {visits.getString(3), String.valueOf(mainPk)});
                }
            }
        }
        // Dropping the cache makes the next read reload the changed main trip.
        current = null;
    }

    /**
     * Clears only the cache; the database is not touched.
     */
    public static void clearCurrent() {
        current = null;
    }

    /**
     * Maps each day number to the coordinates of an accommodation POI visited on that day, reached
     * through the main trip role, voyage and visit relation, filtered by ztrip.z_pk equal to
     * tripPk. A negative key or any error returns null.
     */
    public static SparseArray loadPoiMapByDay(int tripPk, DatabaseHelper2 db) {
        if (tripPk < 0) return null;
        SparseArray map = new SparseArray();
        try (Cursor c =
                db.select(
                        "ztrip",
                        " left join ZTI_TRIPROLE_RELATION ON"
                                + " ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON"
                                + " ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN"
                                + " ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP"
                                + " AND"
                                + " ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID"
                                + " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK "
                                + " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE "
                                + " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI and"
                                + " ZPOI.zidshare=ZVISIT.zpoiidshare and"
                                + " ZPOI.zidlocal=ZVISIT.zpoiidlocal",
                        new String[] {
                            "ZPOI.ZLATITUDE AS ZA_ZLATITUDE",
                            "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE",
                            "ZVISIT.ZDAYNUMBER AS ZCURRENTDAYNUMBER",
                            "(  select ZBOUNDINGBOX.zmodelid from ZBOUNDINGBOX "
                                    + " left join zguide on zguide.zisselected=1  where "
                                    + " ZBOUNDINGBOX.ZMODELID > 0  AND ( ZBOUNDINGBOX.zmodeltype ="
                                    + " 'guide'  ) limit 1 ) >0  as  IS_IN_GUIDE "
                        },
                        SqlFormat.joinWithId(
                                tripPk,
                                " ztrip.z_pk=",
                                " AND zperiodtype.ZISACCOMMODATION=1  AND"
                                        + " (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) "),
                        new String[] {},
                        "zvisit.zdaynumber desc ")) {
            while (c != null && c.moveToNext()) {
                int day = CursorReader.getIntColumn("ZCURRENTDAYNUMBER", c);
                SelectableGeoPoint g =
                        new SelectableGeoPoint(
                                CursorReader.getDoubleColumn("ZA_ZLATITUDE", c),
                                CursorReader.getDoubleColumn("ZA_ZLONGITUDE", c));
                // IS_IN_GUIDE is 1 when any guide bounding box with a positive model id exists;
                // the subquery is not tied to this trip.
                g.selected = CursorReader.getIntColumn("IS_IN_GUIDE", c) == 1;
                // Only points for which isValid returns true are stored; with several rows for a
                // day, the one read last replaces the earlier ones.
                if (g.isValid()) {
                    map.put(day, g);
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
        return map;
    }

    /**
     * Returns the _id of the first row from queryAccommodationPois, or -1 when there is none or on
     * error.
     */
    public static int findAccommodationPoiId(DatabaseHelper2 db) {
        try (Cursor c = queryAccommodationPois(db)) {
            return c != null && c.moveToNext() ? CursorReader.getIntColumn("_id", c) : -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * Selects the accommodation POI of the main trip's current day, reached through the main trip
     * role, voyage and visit relation, keeping only the lowest order in period. The guide joins
     * either on the city's guide or, for a city without one, on a guide of type 'app'.
     */
    public static Cursor queryAccommodationPois(DatabaseHelper2 db) {
        return db.select(
                "ztrip",
                " left join ZTI_TRIPROLE_RELATION ON"
                        + " ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON"
                        + " ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN"
                        + " ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND"
                        + " ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID"
                        + " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK "
                        + " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE "
                        + " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI and"
                        + " ZPOI.zidshare=ZVISIT.zpoiidshare and ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                        + DatabaseAccessor.joinCityForPoi()
                        + " left join zguide on city.zguide>0  AND"
                        + " city.zguide=zguide.zidmtrip  OR ( (city.zguide is null OR city.zguide<1)"
                        + " AND zguide.zguidetype ='app') ",
                new String[] {"ZPOI.Z_PK AS _id"},
                " ztrip.zismain=1  AND zperiodtype.ZISACCOMMODATION=1  AND"
                        + " zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER ",
                new String[] {},
                "ZVISIT.ZORDERINPERIOD asc LIMIT 1");
    }
}
