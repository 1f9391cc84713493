package com.bumptech.glide;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.NumberedValue;

import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.action.AsyncActionTask;
import app.airport.ActivityDialog;
import app.airport.CarTripDialog;
import app.airport.CruiseDialogFragment;
import app.airport.FlightDetailsFragment;
import app.airport.TransportDetailFragment;
import app.airport.TransportFragment;
import app.airport.TripTransferFragment;
import app.database.DatabaseAccessor;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PhotoPickerDialog;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.trip.support.InternetCheckLoadTask;
import app.database.DatabaseHelper2;
import app.itinerary3.VisitInfo;
import app.support2.TripQueries;
import app.util.Analytics;
import app.vcc.TravelSegment;
import com.ceag.app.R;
import app.deeplink.DownloadRecord;
import app.deeplink.TripInfo;
import app.deeplink.ManageFlightInfo;
import app.deeplink.GroupSummary;
import app.database.GuideDataStore;
import app.download.DownloadOutcome;
import app.remote.CacheCleaner;
import app.sync.PoiUrlEntry;
import app.sync.SubjectEntry;
import app.tasks.TaskFinisher;
import bolts.Task;
import bolts.TaskCompletionSource;
import java.util.HashMap;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.view.BaseNotificationActivity;
import com.velbevik.dao.model.container.travel.TravelRole;
import kotlin.jvm.functions.Function0;
import com.zentatec.ngx.SKCoordinate;

/**
 * The app's trip helpers that stand beside Glide's classes: the queries on the main trip, its
 * voyage and the trip lists of the app database, the checks on booking states, and the futures
 * that run a worker's job.
 *
 * The main trip is the trip role row flagged ZISMAIN; its voyage is the ZVOYAGE row of the same
 * id. Dates are stored as epoch seconds in UTC, and a value below 1 means unset.
 */
public final class TripHelper {
    private static final String MAIN_TRIP = " FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
            + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 ";

    /** Runs the jobs handed to future as functions, one after another, off the caller's thread. */
    private static final ExecutorService JOBS = Executors.newSingleThreadExecutor();

    private TripHelper() {
    }

    // ---- futures ----

    /** The future that resolver completes. */
    public static <T> ListenableFuture<T> future(CallbackToFutureAdapter.Resolver<T> resolver) {
        return CallbackToFutureAdapter.getFuture(resolver);
    }

    /** The future of job's result, with job run off the caller's thread; a throw fails it. */
    public static <T> ListenableFuture<T> future(Function0<? extends T> job) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            JOBS.execute(() -> {
                try {
                    completer.set(job.invoke());
                } catch (Throwable t) {
                    completer.setException(t);
                }
            });
            return "TripHelper.future";
        });
    }

    // ---- SQL pieces ----

    /** Now in epoch seconds, the bound that separates past trips from the others. */
    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The condition that a trip role row of table belongs to a voyage of the user. */
    public static String userTripCondition(String table) {
        return " " + table + ".ZVOYAGEID > 0 AND ifnull(" + table + ".ZTRIPROLEID, -1) > 0 ";
    }

    // ---- booking states and lists ----

    /** True for a confirmed booking, which a missing or blank status counts as. */
    public static boolean isConfirmed(String bookingStatus) {
        return bookingStatus == null || bookingStatus.trim().isEmpty() || "confirmed".equalsIgnoreCase(bookingStatus.trim());
    }

    /** The entries of a comma separated list, trimmed, blank ones left out: "a, b,," gives [a, b]. */
    public static ArrayList<String> splitList(String list) {
        ArrayList<String> entries = new ArrayList<>();
        for (String entry : list.split(",")) {
            if (!entry.trim().isEmpty()) {
                entries.add(entry.trim());
            }
        }
        return entries;
    }

    // ---- the main trip ----

    /**
     * A step that the trip opening (TripLoadTask) and the empty guides list (TaskRunnable kind 7) run
     * before they read the trips; neither reads a result of it, and no other code shows work for it.
     */
    public static void X0(Context context) {
    }

    /** The main trip's voyage id, or -1 without a main trip. */
    public static int getMainTripId(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZVOYAGEID " + MAIN_TRIP + " limit 1", null)) {
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
        }
    }

    /** The main trip's voyage name, or null. */
    public static String getMainTripName(DatabaseAccessor db) {
        return mainTripText("ZVOYAGE.ZNAME", db);
    }

    /** The main trip's voyage identifier (the booking reference), or null. */
    public static String getMainTripIdentifier(DatabaseAccessor db) {
        return mainTripText("ZVOYAGE.ZIDENTIFIER", db);
    }

    private static String mainTripText(String column, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT " + column + MAIN_TRIP + " limit 1", null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The main trip as its screens show it: its voyage (also its id), name, booking status, the
     * user's role (read only when locked), its creator, its dates in UTC and the spot remembered
     * on its screen, offered while the trip is under way (its ship's when it has a cruise), and
     * from its voyage's settings whether it is shareable, its download option and its menu
     * entries (info_items); null without a main trip.
     */
    public static ManageFlightInfo getMainTripInfo(DatabaseAccessor db) {
        ManageFlightInfo info = new ManageFlightInfo();
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZVOYAGEID, ZVOYAGE.ZNAME, ZVOYAGE.ZBOOKINGSTATUS, "
                + " ifnull(ZTI_TRIPROLE_RELATION.ZTRIPROLEID, -1), ifnull(ZVOYAGE.ZCREATORID, -1), "
                + " ZTI_TRIPROLE_RELATION.ZSAVEDLATITUDE, ZTI_TRIPROLE_RELATION.ZSAVEDLONGITUDE, "
                + " EXISTS (SELECT 1 FROM ZTI_CRUISE WHERE ZTI_CRUISE.ZVOYAGEID = ZTI_TRIPROLE_RELATION.ZVOYAGEID) "
                + MAIN_TRIP + " limit 1", null)) {
            if (c == null || !c.moveToFirst() || c.isNull(0)) {
                return null;
            }
            info.id = info.voyageId = c.getInt(0);
            info.voyageName = info.title = c.getString(1);
            info.status = c.getString(2);
            info.role = TravelRole.getRoleById(c.getInt(3));
            info.readOnly = TravelRole.isLocked(info.role);
            info.canEdit = !info.readOnly;
            info.ownerId = c.getInt(4);
            if (!c.isNull(5) && !c.isNull(6)) {
                info.coordinate = new SKCoordinate(c.getDouble(5), c.getDouble(6));
            }
            info.rememberShip = c.getInt(7) == 1;
        }
        // The voyage's own settings: its share button, its offline download row and its menu.
        JSONObject voyage = getMainTripSettings(db);
        if (voyage != null) {
            JSONObject option = voyage.optJSONObject("download_option");
            if (option != null) {
                info.downloadOption = new ManageFlightInfo.DownloadOption();
                info.downloadOption.name = option.optString("name");
            }
            app.poi2.GroupInfo group = db instanceof DatabaseHelper2 ? app.poi2.GroupInfo.loadCurrent((DatabaseHelper2) db) : null;
            info.setupMenu(getGroupPermissions(group == null ? -1 : group.groupId, db)[1], group != null && !app.util.AppUtils.isBlank(group.groupContacts),
                    true, info.canEdit, voyage.optBoolean("shareable"), false, voyage.optJSONArray("info_items"), false,
                    (android.app.Application) db.context.getApplicationContext());
        }
        info.dates = getMainTripDates(db);
        if (info.dates != null) {
            info.dateRange = new OffsetDateTime[]{info.dates[0].atOffset(ZoneOffset.UTC), info.dates[1].atOffset(ZoneOffset.UTC)};
            OffsetDateTime now = OffsetDateTime.now();
            info.enabled = !now.isBefore(info.dateRange[0]) && !now.isAfter(info.dateRange[1]);
        }
        return info;
    }

    /** Forgets the spot remembered on the main trip's screen. */
    public static void clearSavedSpot(DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.putNull("ZSAVEDLATITUDE");
        values.putNull("ZSAVEDLONGITUDE");
        db.update2("ZTI_TRIPROLE_RELATION", " ZISMAIN = ? ", values, new String[]{"1"});
    }

    /** The main trip that a chat with the agency is about (readTripRow of its row); null without one. */
    public static ManageFlightInfo getMainTripForChat(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE, "
                + " ZVOYAGE.ZNAME as ZVOYAGE_ZNAME, ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP " + MAIN_TRIP + " limit 1", null)) {
            return c != null && c.moveToFirst() ? readTripRow(c) : null;
        }
    }

    /**
     * The trip of a main trip row (ZVOYAGE_ZIDMTRIP, ZVOYAGE_ZNAME, ZTI_T_ROLE_ZSTARTDATE and
     * ZTI_T_ROLE_ZENDDATE): its voyage (also its id), name and dates in UTC, null where unset.
     */
    public static ManageFlightInfo readTripRow(Cursor c) {
        ManageFlightInfo info = new ManageFlightInfo();
        info.id = info.voyageId = c.getInt(c.getColumnIndexOrThrow("ZVOYAGE_ZIDMTRIP"));
        info.voyageName = info.title = c.getString(c.getColumnIndexOrThrow("ZVOYAGE_ZNAME"));
        OffsetDateTime start = epochOrNull(c.getLong(c.getColumnIndexOrThrow("ZTI_T_ROLE_ZSTARTDATE")));
        OffsetDateTime end = epochOrNull(c.getLong(c.getColumnIndexOrThrow("ZTI_T_ROLE_ZENDDATE")));
        if (start != null && end != null) {
            info.dateRange = new OffsetDateTime[]{start, end};
            info.dates = new LocalDateTime[]{start.toLocalDateTime(), end.toLocalDateTime()};
        }
        return info;
    }

    /** True when a main trip is stored, so its screens open without the network. */
    public static boolean hasMainTrip(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT count(*) " + MAIN_TRIP, null)) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /** The number of trips stored for the user. */
    public static int getTripCount(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT count(*) FROM ZTI_TRIPROLE_RELATION WHERE" + userTripCondition("ZTI_TRIPROLE_RELATION"), null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** True when the voyage is stored with a trip role. */
    public static boolean isTripStored(int voyageId, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT count(*) FROM ZTI_TRIPROLE_RELATION WHERE ZTI_TRIPROLE_RELATION.ZVOYAGEID=CAST(? AS INTEGER) ",
                new String[]{String.valueOf(voyageId)})) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /** The travel type of the voyage, or of the main trip for -1; -1 when unknown. */
    public static int getTravelType(int voyageId, DatabaseAccessor db) {
        String sql = voyageId == -1
                ? " SELECT ZTI_TRIPROLE_RELATION.ZTRAVELTYPE " + MAIN_TRIP + " limit 1"
                : " SELECT ZTI_TRIPROLE_RELATION.ZTRAVELTYPE FROM ZTI_TRIPROLE_RELATION WHERE ZTI_TRIPROLE_RELATION.ZVOYAGEID=CAST(? AS INTEGER) limit 1";
        try (Cursor c = db.rawQuery2(sql, voyageId == -1 ? null : new String[]{String.valueOf(voyageId)})) {
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
        }
    }

    /** The main trip's voyage settings (its JSON), or null when it has none or they don't parse. */
    public static JSONObject getMainTripSettings(DatabaseAccessor db) {
        String json = mainTripText("ZVOYAGE.ZJSON", db);
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The main trip's start and end in UTC, or null when either is unset. */
    public static LocalDateTime[] getMainTripDates(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE " + MAIN_TRIP + " limit 1", null)) {
            if (c == null || !c.moveToFirst() || c.getLong(0) < 1 || c.getLong(1) < 1) {
                return null;
            }
            return new LocalDateTime[]{
                    LocalDateTime.ofEpochSecond(c.getLong(0), 0, ZoneOffset.UTC),
                    LocalDateTime.ofEpochSecond(c.getLong(1), 0, ZoneOffset.UTC)};
        }
    }

    /** The main trip's whole days: the start of its first day to the end of its last, or null. */
    public static LocalDateTime[] getMainTripDays(DatabaseAccessor db) {
        LocalDateTime[] dates = getMainTripDates(db);
        if (dates == null) {
            return null;
        }
        return new LocalDateTime[]{dates[0].toLocalDate().atStartOfDay(), dates[1].toLocalDate().atTime(LocalTime.MAX)};
    }

    /** The main trip's end in UTC, or null when unset. */
    public static OffsetDateTime getMainTripEnd(DatabaseAccessor db) {
        LocalDateTime[] dates = getMainTripDates(db);
        return dates == null ? null : dates[1].atOffset(ZoneOffset.UTC);
    }

    // ---- trip lists ----

    private static final String TRIP_COLUMNS = " SELECT ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP, ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID, "
            + " ZVOYAGE.ZNAME as ZVOYAGE_ZNAME, ZVOYAGE.ZIDENTIFIER as ZVOYAGE_IDENTIFIER, ZVOYAGE.ZBOOKINGSTATUS as ZVOYAGE_ZBOOKINGSTATUS, "
            + " ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE, "
            + " ifnull(ZVOYAGE.ZCREATORID, -1) as ZCREATORID, (ifnull(ZTI_TRIPROLE_RELATION.ZTIMESTAMP, -1) > 0) as IS_LOADED "
            + " FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ";

    /**
     * The user's trips: with current, those not over yet (or undated), the nearest first;
     * otherwise the past ones, the latest first.
     */
    public static Cursor queryTrips(boolean current, DatabaseAccessor db) {
        String now = String.valueOf(nowSeconds());
        String where = current
                ? " AND (ifnull(ZTI_TRIPROLE_RELATION.ZENDDATE, -1) < 1 OR ZTI_TRIPROLE_RELATION.ZENDDATE >= " + now + ") "
                + " ORDER BY ZTI_TRIPROLE_RELATION.zismain DESC, ZTI_TRIPROLE_RELATION.ZSTARTDATE ASC"
                : " AND ZTI_TRIPROLE_RELATION.ZENDDATE >= 1 AND ZTI_TRIPROLE_RELATION.ZENDDATE < " + now
                + " ORDER BY ZTI_TRIPROLE_RELATION.ZENDDATE DESC";
        return db.rawQuery2(TRIP_COLUMNS + " WHERE" + userTripCondition("ZTI_TRIPROLE_RELATION") + where, null);
    }

    /**
     * The booked trips, past ones only with includePast, with the highest booking state of all
     * the user's trips (pending 1, confirmed 2, cancelled 3, other 4; -1 for none) and the
     * travelers kept on the trip's role row (ZDATA).
     */
    public static Cursor queryBookedTrips(boolean includePast, DatabaseAccessor db) {
        String rank = " (case when ZVOYAGE.ZBOOKINGSTATUS='pending' then 1 when ZVOYAGE.ZBOOKINGSTATUS='confirmed' then 2 "
                + " when ZVOYAGE.ZBOOKINGSTATUS='cancelled' then 3 when ifnull(ZVOYAGE.ZBOOKINGSTATUS,'')='' then -1 else 4 end) ";
        String max = " , (SELECT max" + rank.replace("ZVOYAGE.", "V.") + " FROM ZTI_TRIPROLE_RELATION R left join ZVOYAGE V ON V.ZIDMTRIP=R.ZVOYAGEID "
                + " WHERE R.ZVOYAGEID > 0) as TRAVEL_MAX_BOOKING_STATUS, ZTI_TRIPROLE_RELATION.ZTI_USER_INFO_ZDATA as ZDATA ";
        String where = includePast ? ""
                : " AND (ifnull(ZTI_TRIPROLE_RELATION.ZENDDATE, -1) < 1 OR ZTI_TRIPROLE_RELATION.ZENDDATE >= " + nowSeconds() + ") ";
        String sql = TRIP_COLUMNS.replace(" FROM ZTI_TRIPROLE_RELATION", max + " FROM ZTI_TRIPROLE_RELATION")
                + " WHERE" + userTripCondition("ZTI_TRIPROLE_RELATION") + where + " ORDER BY " + rank + " ASC, ZTI_TRIPROLE_RELATION.ZSTARTDATE ASC";
        return db.rawQuery2(sql, null);
    }

    /** Whether the main trip ended more than 15 days ago, as ZIS_PAST_15DAYS_TRIP. */
    public static Cursor queryMainTripPast15Days(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT (ifnull(ZTI_TRIPROLE_RELATION.ZENDDATE, -1) >= 1 AND ZTI_TRIPROLE_RELATION.ZENDDATE < "
                + (nowSeconds() - 15L * 24 * 3600) + ") as ZIS_PAST_15DAYS_TRIP " + MAIN_TRIP + " limit 1", null);
    }

    /**
     * The main trip's role, dates, travel type and settings, and its guides' SKUs as GUIDE_LIST,
     * for the role whose trip covers the day starting at dayStart (epoch seconds).
     */
    public static Cursor queryMainTripOfDay(long dayStart, DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE, "
                + " ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID, ifnull(ZTI_TRIPROLE_RELATION.ZTRAVELTYPE, -1) as ZVOYAGE_ZTRAVELTYPE, "
                + " ZVOYAGE.ZJSON as ZZVOYAGEJSON, "
                + " (SELECT group_concat(ZTI_DESTINATION.ZGUIDESKU) FROM ZTI_RELATION left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_RELATION.ZTRIPITEMID "
                + "   WHERE ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + "   AND ifnull(ZTI_DESTINATION.ZGUIDESKU,'') != '' AND ZTI_DESTINATION.ZGUIDESKU != '-1'"
                + "   AND (ifnull(ZTI_DESTINATION.ZSTARTDATE,-1) < 1 OR ZTI_DESTINATION.ZSTARTDATE < ?2) AND (ifnull(ZTI_DESTINATION.ZENDDATE,-1) < 1 OR ZTI_DESTINATION.ZENDDATE >= ?1)) as GUIDE_LIST "
                + MAIN_TRIP + " limit 1",
                new String[]{String.valueOf(dayStart), String.valueOf(dayStart + 24L * 3600)});
    }

    /** The main trip's destinations: their guide SKUs and the relation ids (ZTI_R_ZIDM). */
    public static Cursor queryMainTripDestinations(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU, ZTI_DESTINATION.ZID as ZTI_R_ZIDM "
                + " FROM ZTI_TRIPROLE_RELATION left join ZTI_RELATION ON ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + " join ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_RELATION.ZTRIPITEMID "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 ", null);
    }

    /** The downloaded guides, the selected one first: their SKU and name; the app's own guide (type app) is none. */
    public static Cursor queryDownloadedGuides(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT zguide.zsku as ZGUIDE_zsku, zguide.ZNAME as ZGUIDE_ZNAME FROM zguide "
                + " WHERE ifnull(zguide.zsku,'') != '' AND ifnull(zguide.zguidetype,'') != 'app'"
                + " ORDER BY zguide.zisselected DESC, zguide.ZNAME ASC", null);
    }

    /**
     * The main trip's visits that carry a reminder: the reminder, the visit's id, day and start
     * time, the trip's start (ZSTARTDATE) and the UTC offset in hours of its place (ZA_ZUTCOFFSET).
     */
    public static Cursor queryMainTripReminders(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZVISIT.ZREMINDER as ZVISIT_ZREMINDER, ZVISIT.Z_PK as ZVISIT_Z_PK, ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER, "
                + " ZVISIT.ZSTART_TIME as ZVISIT_ZSTART_TIME, ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZSTARTDATE, "
                + " ifnull((SELECT ZACCOMMODATION.ZUTCOFFSET FROM ZACCOMMODATION WHERE ZACCOMMODATION.zpoi=ZVISIT.ZPOI limit 1), 0) as ZA_ZUTCOFFSET "
                + " FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " join ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + " join ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 AND ifnull(ZVISIT.ZREMINDER,'') != '' AND ZVISIT.ZREMINDER != '{}' ", null);
    }

    /**
     * The main trip's flights still to come: their id, voyage, airline, cities, start (ISO text
     * in UTC, ZTITRA_ZSTARTDATE_TZR) and data.
     */
    public static Cursor queryUpcomingFlights(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZTI_TRANSPORT.ZID as ZTITRA_ZID, ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP, "
                + " ZTI_TRANSPORT.ZAIRLINE_COMPANY as ZTITRA_ZAIRLINE_COMPANY, ZTI_TRANSPORT.ZDEPARTURE_CITY as ZTITRA_ZDEPARTURE_CITY, "
                + " ZTI_TRANSPORT.ZARRIVAL_CITY as ZTITRA_ZARRIVAL_CITY, strftime('%Y-%m-%dT%H:%M:%SZ', ZTI_TRANSPORT.ZSTARTDATE, 'unixepoch') as ZTITRA_ZSTARTDATE_TZR, "
                + " ZTI_TRANSPORT.ZDATA as ZTITRA_ZDATA "
                + " FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " join ZTI_RELATION ON ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + " join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID=ZTI_RELATION.ZTRIPITEMID "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 AND ZTI_TRANSPORT.ztransport_type='Plane' AND ZTI_TRANSPORT.ZSTARTDATE >= CAST(? AS INTEGER) ",
                new String[]{String.valueOf(nowSeconds())});
    }

    // ---- the main trip's role and its features ----

    /** The role of the main trip, the traveler when unknown. */
    public static TravelRole getMainTripRole(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZTRIPROLEID " + MAIN_TRIP + " limit 1", null)) {
            return TravelRole.getRoleById(c != null && c.moveToFirst() ? c.getInt(0) : -1);
        }
    }

    /** The role the user has in the voyage, or null when the voyage is not stored. */
    public static TravelRole getTripRole(int voyageId, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZTRIPROLEID FROM ZTI_TRIPROLE_RELATION "
                + " WHERE ZTI_TRIPROLE_RELATION.ZVOYAGEID=CAST(? AS INTEGER) AND ifnull(ZTI_TRIPROLE_RELATION.ZTRIPROLEID,-1) > 0 limit 1",
                new String[]{String.valueOf(voyageId)})) {
            return c != null && c.moveToFirst() ? TravelRole.getRoleById(c.getInt(0)) : null;
        }
    }

    /**
     * Makes the voyage the main trip, with the user's role in it; the other trips stop being main.
     * A voyage not stored yet gets its trip role row.
     */
    public static void setMainTrip(int voyageId, TravelRole role, DatabaseAccessor db) {
        String id = String.valueOf(voyageId);
        ContentValues notMain = new ContentValues();
        notMain.put("ZISMAIN", 0);
        db.update2("ZTI_TRIPROLE_RELATION", " ZVOYAGEID != ? ", notMain, new String[]{id});
        ContentValues main = new ContentValues();
        main.put("ZISMAIN", 1);
        main.put("ZTRIPROLEID", role.getId());
        if (db.update2("ZTI_TRIPROLE_RELATION", " ZVOYAGEID = ? ", main, new String[]{id}) < 1) {
            main.put("ZVOYAGEID", voyageId);
            db.insert2("ZTI_TRIPROLE_RELATION", main);
        }
    }

    /** True when the main trip's role is locked; ifNoTrip when there is no main trip. */
    public static boolean isMainTripLocked(boolean ifNoTrip, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZTRIPROLEID " + MAIN_TRIP + " limit 1", null)) {
            return c != null && c.moveToFirst() ? TravelRole.isLocked(c.getInt(0)) : ifNoTrip;
        }
    }

    /** True when there is a main trip and its role may act on it (is not locked). */
    public static Boolean canActOnMainTrip(DatabaseAccessor db) {
        return hasMainTrip(db) && !isMainTripLocked(true, db);
    }

    /**
     * True when the trip (the main one for -1) is stored and none of its destinations has a
     * map, so the guides are browsed without one.
     */
    public static Boolean isTripWithoutMap(int voyageId, DatabaseAccessor db) {
        String trip = voyageId == -1 ? " ZTI_TRIPROLE_RELATION.zismain=1 " : " ZTI_TRIPROLE_RELATION.ZVOYAGEID=" + voyageId + " ";
        try (Cursor c = db.rawQuery2(" SELECT count(*), (SELECT count(*) FROM ZTI_TRIPROLE_RELATION R join ZTI_RELATION ON ZTI_RELATION.ZVOYAGEID=R.ZVOYAGEID "
                + " AND ZTI_RELATION.ZTRIPROLEID=R.ZTRIPROLEID AND ZTI_RELATION.ZTRIPTYPEID=" + TravelItemType.DESTINATION.getId()
                + " join ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_RELATION.ZTRIPITEMID WHERE " + trip.replace("ZTI_TRIPROLE_RELATION.", "R.")
                + " AND ZTI_DESTINATION.ZHASMAP=1) FROM ZTI_TRIPROLE_RELATION WHERE " + trip, null)) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0 && c.getInt(1) == 0;
        }
    }

    /** True when the main trip's settings offer the screen of the link, such as "mtrip://expense". */
    public static boolean offersLink(String link, DatabaseAccessor db) {
        String settings = mainTripText("ZVOYAGE.ZJSON", db);
        return settings != null && link != null && settings.contains(link);
    }

    /** The id of the main trip's destination whose guide is the selected one, or -1. */
    public static int getSelectedDestinationId(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_DESTINATION.ZID FROM ZTI_TRIPROLE_RELATION join ZTI_RELATION ON ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID join ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_RELATION.ZTRIPITEMID "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 AND ZTI_DESTINATION.ZGUIDESKU=(SELECT zguide.zsku FROM zguide WHERE zguide.zisselected=1 limit 1) limit 1", null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** After the guide of code is selected, makes its destination the main trip's current one. */
    public static void selectGuideDestination(String code, DatabaseAccessor db) {
        db.execSqlWithArgs(" UPDATE ZTI_TRIPROLE_RELATION SET ZCURRENT_DESTINATIONID=(SELECT ZTI_DESTINATION.ZID FROM ZTI_RELATION "
                + " join ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_RELATION.ZTRIPITEMID WHERE ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID AND ZTI_DESTINATION.ZGUIDESKU=? limit 1) "
                + " WHERE zismain=1 AND EXISTS (SELECT 1 FROM ZTI_DESTINATION WHERE ZTI_DESTINATION.ZGUIDESKU=?)", new String[]{code, code});
    }

    /**
     * Marks whether the schedule notifications of the voyage (the main trip's for -1 or less) are
     * all scheduled: cleared while they are being scheduled, set once that is done.
     */
    public static void setScheduled(int voyageId, DatabaseAccessor db, boolean scheduled) {
        ContentValues values = new ContentValues();
        values.put("ZISSCHEDULED", scheduled ? 1 : 0);
        int id = voyageId > 0 ? voyageId : getMainTripId(db);
        db.update2("ZVOYAGE", " ZIDMTRIP=CAST(? AS INTEGER) ", values, new String[]{String.valueOf(id)});
    }

    /** Marks the destinations of the guide as not downloaded, before its data is deleted. */
    public static void markGuideNotDownloaded(String guideSku, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.put("ZDOWNLOADSTATUS", 0);
        values.put("ZDOWNLOADPROGRESS", 0);
        db.update2("ZTI_DESTINATION", " ZGUIDESKU=? ", values, new String[]{guideSku});
    }

    /**
     * Deletes what the voyage's destinations downloaded: each guide's synced pictures, its route
     * files and its offline map packages, and marks the destinations not downloaded; forced, the
     * trip is gone, so the guides' records go too. Stops once state no longer runs.
     */
    public static Boolean deleteTripDownloads(int voyageId, boolean forced, binding.RunningState state, DatabaseHelper2 db) {
        app.guide.util.AppPaths paths = app.guide.util.AppPaths.getInstance(db.appContext);
        try (Cursor c = db.rawQuery2(" SELECT DISTINCT ZTI_DESTINATION.ZGUIDESKU, ZTI_DESTINATION.ZID FROM ZTI_RELATION "
                + " join ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_RELATION.ZTRIPITEMID WHERE ZTI_RELATION.ZVOYAGEID=CAST(? AS INTEGER) ",
                new String[]{String.valueOf(voyageId)})) {
            while (c != null && c.moveToNext() && state.isRunning()) {
                String sku = c.getString(0);
                if (sku == null || sku.trim().isEmpty() || "-1".equals(sku)) {
                    continue;
                }
                markGuideNotDownloaded(sku, db);
                app.poi2.PictureRecord.deleteSyncedFiles("'" + sku.replace("'", "''") + "'", false, state, db);
                app.util.AppUtils.deleteRecursively(new java.io.File(paths.getRoutePath(sku)));
                if (forced) {
                    app.poi2.GuideDao.deleteGuideData("'" + sku.replace("'", "''") + "'", db);
                    app.poi2.GuideDao.deleteGuideRecords("'" + sku.replace("'", "''") + "'", db);
                }
                if (app.util.AppUtils.isMapAvailable(db.appContext)) {
                    List<String> names = "ghost_city".equalsIgnoreCase(sku) ? getMapPackages(c.getInt(1), db)
                            : java.util.Collections.singletonList(GuideDataUtils.getLocalizedName(db.appContext, sku));
                    for (com.zentatec.ngx.packages.SKPackage installed : com.zentatec.ngx.packages.SKPackageManager.a.getInstalledPackages()) {
                        if (names.contains(installed.a)) {
                            com.zentatec.ngx.packages.SKPackageManager.a.deleteOfflinePackage(installed.a);
                        }
                    }
                }
            }
        }
        return Boolean.TRUE;
    }

    /**
     * True when the settings offer the main trip's location tracking (a main trip row with its
     * dates and booking status): a confirmed booking whose trip has not ended.
     */
    public static boolean offersTracking(Cursor c, Context context) {
        long end = c.getLong(c.getColumnIndexOrThrow("ZTI_T_ROLE_ZENDDATE"));
        return isConfirmed(c.getString(c.getColumnIndexOrThrow("ZVOYAGE_ZBOOKINGSTATUS")))
                && c.getLong(c.getColumnIndexOrThrow("ZTI_T_ROLE_ZSTARTDATE")) > 1 && end > 1
                && nowSeconds() <= end + 24L * 3600;
    }

    /**
     * The first article of that category in a guide, found by its SKU, else by its id, else the
     * selected guide: the number the article's id, the value its external link; the number is 0
     * (hasNumber() false) when there is none. Category 77 holds a guide's ePub.
     */
    public static NumberedValue getGuideArticle(int categoryId, int guideId, String guideSku, DatabaseAccessor db) {
        String guide = guideSku != null ? "ZGUIDE.ZSKU = ?" : guideId > 0 ? "ZGUIDE.ZIDMTRIP = ?" : "ZGUIDE.ZISSELECTED = 1";
        String[] args = guideSku != null ? new String[]{String.valueOf(categoryId), guideSku}
                : guideId > 0 ? new String[]{String.valueOf(categoryId), String.valueOf(guideId)}
                : new String[]{String.valueOf(categoryId)};
        try (Cursor c = db.rawQuery("SELECT ZARTICLE.ZIDMTRIP, ZDESCRIPTION.ZEXTERNALLINK FROM ZARTICLE"
                + " JOIN ZGUIDE ON ZGUIDE.ZIDMTRIP = ZARTICLE.ZGUIDE"
                + " LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.ZARTICLE = ZARTICLE.ZIDMTRIP"
                + " WHERE ZARTICLE.ZARTICLECATEGORY = CAST(? AS INTEGER) AND " + guide
                + " ORDER BY ZARTICLE.ZPOSITION LIMIT 1", args)) {
            if (c != null && c.moveToFirst()) {
                return new NumberedValue(c.getString(1), c.getLong(0), 0);
            }
        }
        return new NumberedValue(null, 0, 0);
    }

    /** The ePub article of the selected guide (see getGuideArticle). */
    public static NumberedValue getEpubArticle(DatabaseAccessor db) {
        return getGuideArticle(77, -1, null, db);
    }

    /**
     * A column of a guide's details that is 1 when the guide's data is there in that language (an
     * SQL value: a quoted code or a column): its index file, with withArticle an article text. With
     * isEpub (an airport guide) its e-book counts as there, as the download worker counts it.
     */
    public static String languageDataColumn(int n, String language, boolean withArticle, boolean isEpub) {
        StringBuilder sb = new StringBuilder(" ((select count(ZDATADOWNLOAD.ZFILE) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='index'"
                + " and ZDATADOWNLOAD.ZSKU=zguide.zsku and ZDATADOWNLOAD.ZLANGUAGE=").append(language).append(") > 0");
        if (withArticle) {
            sb.append(" and (select count(ZDESCRIPTION.Z_PK) from ZDESCRIPTION join ZARTICLE on ZARTICLE.ZIDMTRIP=ZDESCRIPTION.ZARTICLE"
                    + " where ZARTICLE.ZGUIDE=zguide.zidmtrip and ZDESCRIPTION.ZLANGUAGE=").append(language).append(") > 0");
        }
        return sb.append(") as HAS_LANGUAGE_DATA_").append(n).append(' ').toString();
    }

    /**
     * The download of one file of a guide's data: the file's text when the index lists it newer
     * than the record kept in params, "" when the kept one is current, an error without an address.
     */
    public static Task<String> downloadFile(PoiUrlEntry entry, int remoteId, String sku, String file, String fileLanguage,
            int cityId, int subjectId, boolean isMain, String language, HashMap params) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            app.sync.DownloadRecord record = app.sync.DownloadRecord.create(remoteId, file, fileLanguage, cityId, subjectId, isMain, sku);
            if (entry == null || app.util.AppUtils.isBlank(entry.url)) {
                source.setError(new Exception("entry " + entry + " for : " + params));
            } else if (app.sync.DownloadRecord.needsUpdate(record, entry.timestamp, params)) {
                DownloadOutcome outcome = CacheCleaner.fetchCached(entry.url, language);
                if (outcome.isSuccess()) {
                    source.setResult((String) outcome.data);
                } else {
                    source.setError(outcome.error instanceof Exception ? (Exception) outcome.error : new Exception(outcome.getSummary()));
                }
            } else {
                source.setResult("");
            }
        } catch (Exception e) {
            source.setError(e);
        }
        return source.getTask();
    }

    /**
     * The download of a guide data file kept in one file a language (entries by language code),
     * for each of the languages: its text goes through first and then second, and each file's
     * download is recorded (TaskFinisher) whatever its outcome.
     */
    public static void downloadLanguageFiles(HashMap<String, PoiUrlEntry> entries, String sku, String file, String[] languages, String language,
            HashMap params, bolts.Continuation first, bolts.Continuation second, GuideDataStore store) {
        for (String code : languages) {
            PoiUrlEntry entry = entries != null ? entries.get(code) : null;
            downloadFile(entry, -1, sku, file, code, -1, -1, false, language, params).onSuccessTask(first).onSuccessTask(second)
                    .continueWithTask(new app.tasks.TaskErrorHandler(store))
                    .continueWithTask(new TaskFinisher(entry, -1, code, false, -1, -1, file, sku, params, store));
        }
    }

    /** The last step of a subject's main file download: its record, kept in params and saved. */
    public static TaskFinisher mainFileFinisher(SubjectEntry subject, Integer remoteId, String sku, String file, int cityId,
            int subjectId, boolean isMain, HashMap params, GuideDataStore store) {
        return new TaskFinisher(subject != null ? subject.urlMain : null, remoteId, null, isMain, cityId, subjectId,
                file, sku, params, store);
    }

    /** The condition that a trip relation row is a destination, added to a destination query. */
    public static String destinationCondition() {
        return " AND ZTI_RELATION.ZTRIPTYPEID=" + TravelItemType.DESTINATION.getId() + " ";
    }

    /** The stored data (JSON) of the voyage item of that kind and id, or null. */
    public static JSONObject getItemData(int itemId, TravelItemType type, DatabaseAccessor db) {
        String table;
        switch (type) {
            case DESTINATION: table = "ZTI_DESTINATION"; break;
            case TRANSPORT: table = "ZTI_TRANSPORT"; break;
            case ACCOMMODATION: table = "ZTI_ACCOMMODATION"; break;
            case CRUISE: table = "ZTI_CRUISE"; break;
            case ACTIVITY: table = "ZTI_ACTIVITY"; break;
            case MAIN_SCREEN_VISIT: table = "ZTI_MAINSCREENVISIT"; break;
            default: table = "ZTI_SERVICE"; break;
        }
        try (Cursor c = db.rawQuery2(" SELECT ZDATA FROM " + table + " WHERE ZID=CAST(? AS INTEGER) limit 1", new String[]{String.valueOf(itemId)})) {
            String data = c != null && c.moveToFirst() ? c.getString(0) : null;
            return data == null || data.trim().isEmpty() ? null : new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stored data of a transport (a flight or a train) of the voyage, for its screen: its
     * ZDATA with "transport_type" and "id" set from the row, or null. A voyage id below 1 takes
     * the transport of any voyage.
     */
    public static JSONObject getTransportData(int transportId, Context context, int voyageId) {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        try (Cursor c = db.rawQuery2(" SELECT ZDATA, ZTRANSPORT_TYPE FROM ZTI_TRANSPORT WHERE ZID=CAST(? AS INTEGER) AND (CAST(? AS INTEGER)<1 OR ZVOYAGEID=CAST(? AS INTEGER)) limit 1",
                new String[]{String.valueOf(transportId), String.valueOf(voyageId), String.valueOf(voyageId)})) {
            if (c == null || !c.moveToFirst() || c.isNull(0) || c.getString(0).trim().isEmpty()) {
                return null;
            }
            JSONObject item = new JSONObject(c.getString(0));
            if (!c.isNull(1)) {
                item.put("transport_type", c.getString(1));
            }
            return item.put("id", transportId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The numbers behind the trip list's tabs: past trips (ZPASTRIP), trips where the user leads
     * travelers (ZHASMYTRAVELERS) and bookings waiting for approval (ZHASAPPOVER).
     */
    public static Cursor queryTripTabCounts(DatabaseAccessor db) {
        String leading = TravelRole.ROLE_TOUR_LEADER.getId() + "," + TravelRole.ROLE_PRINCIPAL.getId() + "," + TravelRole.ROLE_LEAD_TRAVELER.getId();
        return db.rawQuery2(" SELECT sum(ZTI_TRIPROLE_RELATION.ZENDDATE >= 1 AND ZTI_TRIPROLE_RELATION.ZENDDATE < " + nowSeconds() + ") as ZPASTRIP, "
                + " sum(ZTI_TRIPROLE_RELATION.ZTRIPROLEID in (" + leading + ")) as ZHASMYTRAVELERS, "
                + " sum(ifnull(ZVOYAGE.ZBOOKINGSTATUS,'')='pending') as ZHASAPPOVER "
                + " FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE" + userTripCondition("ZTI_TRIPROLE_RELATION"), null);
    }

    // ---- virtual cards ----

    /**
     * The main trip's items that come with a virtual card (its transports and accommodations
     * flagged ZHASVC), by start: the item's id, kind ("transport" or "accommodation"), title (the
     * route, or the accommodation's name), transport type and dates.
     */
    public static Cursor queryVirtualCardItems(DatabaseAccessor db) {
        String relation = " FROM ZTI_TRIPROLE_RELATION join ZTI_RELATION ON ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID AND ZTI_RELATION.ZTRIPTYPEID=";
        return db.rawQuery2(" SELECT ZTI_TRANSPORT.ZID as ZVCC_ID, 'transport' as ZVCC_TYPE, "
                + " trim(ifnull(ZTI_TRANSPORT.ZDEPARTURE_CITY,'') || ' - ' || ifnull(ZTI_TRANSPORT.ZARRIVAL_CITY,''), ' -') as ZVCC_TITLE, "
                + " ZTI_TRANSPORT.ZTRANSPORT_TYPE as ZVCC_NAME, ZTI_TRANSPORT.ZSTARTDATE as ZVCC_START, ZTI_TRANSPORT.ZENDDATE as ZVCC_END "
                + relation + TravelItemType.TRANSPORT.getId() + " join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID=ZTI_RELATION.ZTRIPITEMID "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 AND ZTI_TRANSPORT.ZHASVC=1 "
                + " UNION ALL SELECT ZTI_ACCOMMODATION.ZID, 'accommodation', ZTI_ACCOMMODATION.ZNAME, 'accommodation', "
                + " ZTI_ACCOMMODATION.ZSTARTDATE, ZTI_ACCOMMODATION.ZENDDATE "
                + relation + TravelItemType.ACCOMMODATION.getId() + " join ZTI_ACCOMMODATION ON ZTI_ACCOMMODATION.ZID=ZTI_RELATION.ZTRIPITEMID "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 AND ZTI_ACCOMMODATION.ZHASVC=1 ORDER BY ZVCC_START ASC", null);
    }

    /** The virtual card row of queryVirtualCardItems at the cursor's position; its dates are null where unset. */
    public static TravelSegment readVirtualCard(Cursor cursor) {
        TravelSegment segment = new TravelSegment(cursor.getInt(cursor.getColumnIndexOrThrow("ZVCC_ID")));
        segment.cardCode = cursor.getString(cursor.getColumnIndexOrThrow("ZVCC_TYPE"));
        segment.cardId = cursor.getString(cursor.getColumnIndexOrThrow("ZVCC_TITLE"));
        segment.cardName = cursor.getString(cursor.getColumnIndexOrThrow("ZVCC_NAME"));
        segment.validFrom = epochOrNull(cursor.getLong(cursor.getColumnIndexOrThrow("ZVCC_START")));
        segment.validUntil = epochOrNull(cursor.getLong(cursor.getColumnIndexOrThrow("ZVCC_END")));
        return segment;
    }

    /** The main trip an itinerary is laid out for: its voyage, travel type, role, dates, load state and item count. */
    public static Cursor queryItineraryTrip(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZVOYAGE.ZIDMTRIP, ifnull(ZTI_TRIPROLE_RELATION.ZTRAVELTYPE, -1), ZTI_TRIPROLE_RELATION.ZTRIPROLEID, "
                + " ZTI_TRIPROLE_RELATION.ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE, (ifnull(ZTI_TRIPROLE_RELATION.ZTIMESTAMP, -1) > 0), "
                + " (SELECT count(*) FROM ZTI_RELATION WHERE ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID), "
                // The trip map's source: the box "maxLat,maxLon|minLat,minLon" of the trip's destinations, as a cruise's
                + " (SELECT max(D.ZLATITUDE) || ',' || max(D.ZLONGITUDE) || '|' || min(D.ZLATITUDE) || ',' || min(D.ZLONGITUDE) FROM ZTI_RELATION R"
                + "   join ZTI_DESTINATION D ON D.ZID=R.ZTRIPITEMID WHERE R.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID"
                + "   AND R.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID AND R.ZTRIPTYPEID=" + com.velbevik.dao.model.container.travel.TravelItemType.DESTINATION.getId()
                + "   AND D.ZLATITUDE between -90 and 90 AND D.ZLONGITUDE between -180 and 180) "
                + MAIN_TRIP + " limit 1", null);
    }

    /** The trip info of queryItineraryTrip's row; the dates are set only when both are. */
    public static TripInfo readItineraryTrip(Cursor c, Context context) {
        TripInfo info = new TripInfo();
        info.tripId = c.getInt(0);
        info.travelType = c.getInt(1);
        info.role = TravelRole.getRoleById(c.getInt(2));
        OffsetDateTime start = epochOrNull(c.getLong(3));
        OffsetDateTime end = epochOrNull(c.getLong(4));
        if (start != null && end != null) {
            info.tripDates = new OffsetDateTime[]{start, end};
            info.referenceDates = info.tripDates;
        }
        info.isCached = c.getInt(5) > 0;
        info.itemCount = c.getInt(6);
        info.isAvailable = info.itemCount > 0;
        info.mapSourceId = info.tripId;
        info.mapSourceName = c.getString(7);
        info.showMapSource = !app.util.AppUtils.isBlank(info.mapSourceName);
        return info;
    }

    /**
     * A column expression for a destination row: the name of the first place visited on its day,
     * translated into language where a translation exists.
     */
    public static String firstVisitNameColumn(String language) {
        return " ( SELECT coalesce(T.ZNAME, zpoi.ZNAME) FROM ZVISIT V join zpoi ON zpoi.zidshare=V.zpoiidshare AND zpoi.zidmtrip=V.ZPOI AND zpoi.zidlocal=V.ZPOIIDLOCAL "
                + " LEFT JOIN ZTRANSLATION T ON T.ZMODELTYPE='poi' AND T.zmodelid=zpoi.zidmtrip AND T.zlanguage=" + DatabaseAccessor.quoteLiteral(language)
                + " WHERE V.ztrip=ztrip.z_pk AND V.zdaynumber=ZTI_DESTINATION.ZDAYNUMBER ORDER BY V.zperiodtype, V.zorderinperiod LIMIT 1 ) ";
    }

    /**
     * The main trip's dates, the first day number of its destinations (of the cruise's only when
     * cruiseId is above 0) and the cruise's dates.
     */
    public static Cursor queryVoyageDates(int cruiseId, DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE, "
                + " (SELECT min(ZTI_DESTINATION.ZDAYNUMBER) FROM ZTI_RELATION join ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_RELATION.ZTRIPITEMID "
                + "   WHERE ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + "   AND (CAST(?1 AS INTEGER) < 1 OR ZTI_DESTINATION.ZCRUISEID=CAST(?1 AS INTEGER))), "
                + " (SELECT ZTI_CRUISE.ZSTARTDATE FROM ZTI_CRUISE WHERE ZTI_CRUISE.ZID=CAST(?1 AS INTEGER) limit 1), "
                + " (SELECT ZTI_CRUISE.ZENDDATE FROM ZTI_CRUISE WHERE ZTI_CRUISE.ZID=CAST(?1 AS INTEGER) limit 1) "
                + MAIN_TRIP + " limit 1", new String[]{String.valueOf(cruiseId)});
    }

    /** The voyage dates of queryVoyageDates's row; null when the trip's dates are unset. */
    public static app.voyage.VoyageDates readVoyageDates(Cursor c) {
        OffsetDateTime start = epochOrNull(c.getLong(0));
        OffsetDateTime end = epochOrNull(c.getLong(1));
        if (start == null || end == null) {
            return null;
        }
        app.voyage.VoyageDates dates = new app.voyage.VoyageDates();
        dates.dateRange = new OffsetDateTime[]{start, end};
        dates.startDay = c.isNull(2) ? 1 : c.getInt(2);
        OffsetDateTime cruiseStart = epochOrNull(c.getLong(3));
        OffsetDateTime cruiseEnd = epochOrNull(c.getLong(4));
        dates.cruiseDateRange = cruiseStart != null && cruiseEnd != null ? new OffsetDateTime[]{cruiseStart, cruiseEnd} : null;
        return dates;
    }

    private static OffsetDateTime epochOrNull(long seconds) {
        return seconds < 1 ? null : OffsetDateTime.ofInstant(java.time.Instant.ofEpochSecond(seconds), ZoneOffset.UTC);
    }

    // ---- the main trip's sync state and agency ----

    /**
     * The sync state of the trip (the main one for -1): its voyage and role, the last sync and
     * download state, a refresh asked by the server, its booking and its end. Null when the trip
     * is not stored.
     */
    public static DownloadRecord getSyncRecord(int voyageId, DatabaseAccessor db) {
        String where = voyageId == -1 ? " WHERE ZTI_TRIPROLE_RELATION.zismain=1 " : " WHERE ZTI_TRIPROLE_RELATION.ZVOYAGEID=" + voyageId + " ";
        try (Cursor c = db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZVOYAGEID, ZTI_TRIPROLE_RELATION.ZTRIPROLEID, ifnull(ZTI_TRIPROLE_RELATION.ZDOWNLOADSTATUS, 0), "
                + " ifnull(ZTI_TRIPROLE_RELATION.ZTIMESTAMP, -1), ifnull(ZTI_TRIPROLE_RELATION.ZSHOULDUPDATE, 0), ZVOYAGE.ZBOOKINGSTATUS, "
                + " ifnull(ZTI_TRIPROLE_RELATION.ZENDDATE, -1) FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + where + " limit 1", null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            DownloadRecord record = new DownloadRecord();
            record.tripId = c.getInt(0);
            record.tripFile = c.isNull(1) ? null : TravelRole.getRoleById(c.getInt(1));
            record.status = c.getInt(2);
            record.lastSync = c.getLong(3) < 1 ? null : OffsetDateTime.ofInstant(java.time.Instant.ofEpochSecond(c.getLong(3)), ZoneOffset.UTC);
            record.needsRefresh = c.getInt(4) == 1;
            record.bookingStatus = c.getString(5);
            record.endDate = c.getLong(6) < 1 ? null : OffsetDateTime.ofInstant(java.time.Instant.ofEpochSecond(c.getLong(6)), ZoneOffset.UTC);
            return record;
        }
    }

    /**
     * The main trip's download state: whether it is downloaded (its download record, which markSynced writes and the logout
     * deletes with the others) and whether the server asked for a fresh download; null without a main trip.
     */
    public static Boolean[] getMainTripDownloadState(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT (SELECT count(*) FROM ZDATADOWNLOAD WHERE ZDATADOWNLOAD.ZFILE='voyage'"
                + " AND ZDATADOWNLOAD.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID), ifnull(ZTI_TRIPROLE_RELATION.ZSHOULDUPDATE, 0) "
                + MAIN_TRIP + " limit 1", null)) {
            return c != null && c.moveToFirst() ? new Boolean[]{c.getInt(0) > 0, c.getInt(1) == 1} : null;
        }
    }

    /**
     * Records a fetched voyage on the trip's role row, in values: the role it was fetched as, its
     * identifier, its last update on the server and its dates.
     */
    public static void recordFetchedVoyage(int voyageId, TravelRole role, JSONObject voyage, ContentValues values, DatabaseAccessor db) {
        values.put("ZTRIPROLEID", role.getId());
        values.put("ZVOYAGE_IDENTIFIER", voyage.optString("booking_reference"));
        values.put("ZVOYAGE_LASTEST_UPDATE", voyage.optString("updated_at"));
        values.put("ZZVOYAGEJSON", voyage.toString());
        if (db.update2("ZTI_TRIPROLE_RELATION", " ZVOYAGEID = ? ", values, new String[]{String.valueOf(voyageId)}) < 1) {
            values.put("ZVOYAGEID", voyageId);
            db.insert2("ZTI_TRIPROLE_RELATION", values);
        }
    }

    /** Marks the trip synced now as role: downloaded (its download record, keyed as DownloadRecord's), with no fresh download asked. */
    public static void markSynced(int voyageId, TravelRole role, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.put("ZTRIPROLEID", role.getId());
        values.put("ZTIMESTAMP", nowSeconds());
        values.put("ZDOWNLOADSTATUS", 1);
        values.put("ZSHOULDUPDATE", 0);
        db.update2("ZTI_TRIPROLE_RELATION", " ZVOYAGEID = ? ", values, new String[]{String.valueOf(voyageId)});
        ContentValues record = new ContentValues();
        record.put("ZTIMESTAMP", nowSeconds());
        record.put("ZIDMTRIP", voyageId);
        record.put("ZISMAIN", 1);
        record.put("ZFILE", "voyage");
        record.put("ZSKU", String.valueOf(voyageId));
        record.put("ZLANGUAGE", "");
        record.put("ZCITYID", -1);
        record.put("ZSUBJECT", -1);
        db.replace2("ZDATADOWNLOAD", record);
    }

    /**
     * Applies a partial answer of the voyage (only what changed): its voyage fields, documents and
     * expenses, and its items when the answer lists them.
     */
    public static void applyVoyageChanges(int voyageId, String body, binding.RunningState state, DatabaseHelper2 db) {
        try {
            JSONObject changes = new JSONObject(body);
            if (GuideDataUtils.importVoyage(voyageId, null, false, changes, state, db) == -10) {
                GuideDataUtils.importItems(changes, state, db);
            }
        } catch (org.json.JSONException e) {
            // A body that is not a voyage changes nothing
        }
    }

    /**
     * What the group lets its travellers do, as its ancillaries say (the pair that the trip list's
     * add menu reads): [0] import a trip (merge_user), [1] create a trip (create_new_voyage); both
     * false for no group (-1).
     */
    public static boolean[] getGroupPermissions(int groupId, DatabaseAccessor db) {
        String has = " EXISTS (SELECT 1 FROM ZGROUPANCILLARY left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary "
                + " and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM WHERE ZGROUPANCILLARY.ZGROUPID = ? AND zancillary.ztype = ?) ";
        String id = String.valueOf(groupId);
        try (Cursor c = db.rawQuery2(" SELECT " + has + ", " + has, new String[]{id, "merge_user", id, "create_new_voyage"})) {
            return c != null && c.moveToFirst() ? new boolean[]{c.getInt(0) == 1, c.getInt(1) == 1} : new boolean[2];
        }
    }

    /**
     * The agency chat of the main trip's group: the group's id as the thread key and the main
     * trip's voyage id; null without a main trip in a group.
     */
    public static GroupSummary getAgencyChat(DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZVOYAGE.ZGROUPID, ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 AND ZVOYAGE.ZGROUPID > 0 limit 1", null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            GroupSummary group = new GroupSummary();
            group.threadKey = c.getInt(0);
            group.displayName = c.getInt(1);
            return group;
        }
    }

    // ---- the main trip's days ----

    /**
     * The map packages of a destination: the keys its row lists, comma separated, for the offline
     * maps that cover it ("FR,DE" gives [FR, DE]).
     */
    public static List<String> getMapPackages(int destinationId, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2(" SELECT ZTI_DESTINATION.ZSKPKG FROM ZTI_DESTINATION WHERE ZTI_DESTINATION.ZID=CAST(? AS INTEGER) limit 1",
                new String[]{String.valueOf(destinationId)})) {
            String packages = c != null && c.moveToFirst() ? c.getString(0) : null;
            return packages == null ? new ArrayList<>() : splitList(packages);
        }
    }

    /**
     * One visit of each day of the main trip, by day number: the day's whole-day visit when it
     * has one, else its first; with its POI's name, translation, picture and description.
     */
    public static SparseArray<VisitInfo> getDayVisits(DatabaseAccessor db) {
        String language = String.valueOf(app.account.UserPreferences.getLanguageCode(db.context)).replace("'", "''");
        SparseArray<VisitInfo> days = new SparseArray<>();
        try (Cursor c = db.rawQuery2(" SELECT zpoi.zname as ZA_ZNAME, POITRANSLATION.zname as ZA_ZNAME_TRADUCTION, zpicture.ZIMAGEFILENAME as ZPICTURE_ZIMAGEFILENAME, "
                + " zpicture.zidmtrip as ZPICTURE_ZID, zpicture.zuri as ZPICTURE_ZURI, ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER, "
                + " ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD, ZVISIT.ZPERIODTYPE as ZVISIT_ZPERIODTYPE, "
                + " (SELECT ZDESCRIPTION.ZTEXTHTML FROM ZDESCRIPTION WHERE ZDESCRIPTION.zpoiidshare=ZPOI.zidshare limit 1) as ZDESCRIPTION_ZTEXTHTML "
                + " FROM ZTI_TRIPROLE_RELATION left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " join ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + " join ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK LEFT JOIN ZPOI ON ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidshare>0 "
                + " LEFT JOIN zpicture ON zpicture.zpoiidshare=ZPOI.zidshare "
                + " LEFT JOIN ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi' AND POITRANSLATION.zlanguage='" + language + "' "
                + " AND POITRANSLATION.zmodelidshare=ZPOI.zidshare "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 ORDER BY ZVISIT.ZDAYNUMBER asc, "
                + " case when ZVISIT.ZORDERINPERIOD=0 and ZVISIT.ZPERIODTYPE=7 then 0 else 1 end asc, ZVISIT.ZPERIODTYPE asc, ZVISIT.ZORDERINPERIOD asc", null)) {
            while (c != null && c.moveToNext()) {
                VisitInfo visit = new VisitInfo(c);
                if (days.get(visit.dayNumber) == null) {
                    days.put(visit.dayNumber, visit);
                }
            }
        }
        return days;
    }

    /**
     * The subquery of the name of a query's place (zpoi) in the user's language, coalesced by the
     * caller with the name it stores; no row when the place has no translation in that language.
     */
    public static String translatedPoiNameQuery(Context context) {
        String language = String.valueOf(app.account.UserPreferences.getLanguageCode(context)).replace("'", "''");
        return " select POITRANSLATION.zname from ZTRANSLATION POITRANSLATION where POITRANSLATION.ZMODELTYPE='poi' "
                + " AND POITRANSLATION.zlanguage='" + language + "' AND POITRANSLATION.zmodelidshare=zpoi.zidshare limit 1 ";
    }

    /**
     * The label of a day: "DAY 3", followed by the name of the visit that takes the whole day
     * when there is one ("DAY 3 • LOUVRE").
     */
    public static String getDayLabel(int day, VisitInfo visit, Context context) {
        String label = String.format(Locale.getDefault(), "%s %d", context.getString(R.string.Day), day);
        String name = visit != null && visit.isFullDay ? visitName(visit) : null;
        if (name != null) {
            label = label + " \u2022 " + name;
        }
        return label.toUpperCase(Locale.getDefault());
    }

    /** The title of a day: the name of its whole-day visit, else the name of its destination. */
    public static String getDayTitle(VisitInfo visit, int destinationId, Context context) {
        String name = visit != null && visit.isFullDay ? visitName(visit) : null;
        if (name != null) {
            return name;
        }
        try (Cursor c = DatabaseHelper2.getInstance(context).rawQuery2(" SELECT ZTI_DESTINATION.ZNAME FROM ZTI_DESTINATION WHERE ZTI_DESTINATION.ZID=CAST(? AS INTEGER) limit 1",
                new String[]{String.valueOf(destinationId)})) {
            String destination = c != null && c.moveToFirst() ? c.getString(0) : null;
            return destination == null ? "" : destination;
        }
    }

    private static String visitName(VisitInfo visit) {
        String name = visit.translatedName != null && !visit.translatedName.trim().isEmpty() ? visit.translatedName : visit.name;
        return name == null || name.trim().isEmpty() ? null : name;
    }

    /**
     * The places the main trip shows on its main screen, in the trip's order: the POI's row id
     * (_id), subject type, id and first picture, and the main screen item's id (ZTIMAI_ZID).
     */
    public static Cursor queryMainScreenPlaces(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZPOI.Z_PK as _id, ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE, ZPOI.ZIDMTRIP as ZA_ZIDMTRIP, "
                + " (SELECT zpicture.ZIMAGEFILENAME FROM zpicture WHERE zpicture.zpoiidshare=ZPOI.zidshare ORDER BY zpicture.zposition asc limit 1) as ZA_ZPICTURE, "
                + " ZTI_MAINSCREENVISIT.ZID as ZTIMAI_ZID "
                + " FROM ZTI_TRIPROLE_RELATION join ZTI_RELATION ON ZTI_RELATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID AND ZTI_RELATION.ZTRIPTYPEID=" + TravelItemType.MAIN_SCREEN_VISIT.getId()
                + " join ZTI_MAINSCREENVISIT ON ZTI_MAINSCREENVISIT.ZID=ZTI_RELATION.ZTRIPITEMID "
                + " join ZPOI ON (ZTI_MAINSCREENVISIT.ZPOIIDMTRIP > 0 AND ZPOI.ZIDMTRIP=ZTI_MAINSCREENVISIT.ZPOIIDMTRIP) "
                + " OR (ifnull(ZTI_MAINSCREENVISIT.ZPOIIDMTRIP, -1) < 1 AND ZPOI.zidshare=ZTI_MAINSCREENVISIT.ZPOIIDSHARE) "
                + " left join ZSUBJECT ON ZSUBJECT.ZIDMTRIP=ZPOI.ZSUBJECT "
                + " WHERE ZTI_TRIPROLE_RELATION.zismain=1 ORDER BY ZTI_RELATION.Z_PK asc", null);
    }

    /**
     * The place of a pager opened on one place: a single row with its local id (_id), subject
     * type, id and, when withPicture, its picture state as the place lists give it (ZA_ZPICTURE,
     * blank without a picture).
     */
    public static MatrixCursor placeCursor(int localId, int poiId, String subjectType, boolean withPicture, DatabaseAccessor db) {
        String picture = "";
        if (withPicture) {
            try (Cursor c = db.rawQuery2(" SELECT case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else (SELECT zpicture.zimagefilename FROM zpicture "
                    + " WHERE ZPOI.ZIDMTRIP=zpicture.ZPOI AND ZPOI.ZIDSHARE=zpicture.ZPOIIDSHARE limit 1) end FROM ZPOI WHERE ZPOI.Z_PK=? limit 1",
                    new String[]{String.valueOf(localId)})) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) {
                    picture = c.getString(0);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "ZSUBJECT_ZTYPE", "ZA_ZIDMTRIP", "ZA_ZPICTURE"}, 1);
        cursor.addRow(new Object[]{localId, subjectType, poiId, picture});
        return cursor;
    }

    /**
     * Opens the screen of a trip item from its data (json): an activity's (with "activities"), or
     * by its transport type (type) a flight's, a cruise's, a transfer's, a car trip's or another
     * transport's; and logs the view of the item (id). Data that does not parse opens nothing.
     */
    public static void openItem(String json, String type, int id, FragmentManager fragmentManager, Context context) {
        JSONObject item;
        try {
            item = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        String kind = type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
        if (!item.has("activities") && ("plane".equals(kind) || TransportFragment.isPrivateAircraft(item))) {
            FlightDetailsFragment.show(item, fragmentManager);
        } else {
            TransportFragment fragment;
            if (item.has("activities")) {
                fragment = new ActivityDialog();
            } else if ("cruise_type".equals(kind)) {
                fragment = new CruiseDialogFragment();
            } else if ("transfer".equals(kind)) {
                fragment = new TripTransferFragment();
            } else if (kind.contains("car") || kind.contains("taxi")) {
                fragment = new CarTripDialog();
            } else {
                fragment = new TransportDetailFragment();
            }
            String tag = TransportFragment.class.toString();
            DialogFragmentBase.dismissByTag(fragmentManager, tag);
            fragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
            Bundle args = new Bundle();
            args.putString("mess", json);
            fragment.setArguments(args);
            fragment.show(fragmentManager, tag);
        }
        Analytics.logContentView(context, id, item.has("activities") ? "activity" : "transport");
    }

    /**
     * Starts the online check-in of a flight (transportId) of the voyage: its airline's check-in
     * page opens with the airline's script once the flight's stored data is read.
     */
    public static void startCheckIn(int voyageId, BaseNotificationActivity activity, int transportId) {
        if (!GuideDataUtils.isActivityInvalid(activity)) {
            ExecutorHub.postOnCallbackThread(new AsyncActionTask(transportId, activity, voyageId, 1));
        }
    }

    // ---- choosing a guide ----

    /**
     * Makes the guide (code) the main trip's from the day range and starts its download, the
     * way InternetCheckLoadTask's second mode does it, off the caller's thread; listener hears
     * the states of the download.
     */
    public static void selectGuide(String code, int startIndex, int endIndex, int radius, Observer listener, FragmentActivity activity) {
        if (!GuideDataUtils.isActivityInvalid(activity)) {
            ExecutorHub.postOnCallbackThread(new InternetCheckLoadTask(activity, code, startIndex, endIndex, radius, listener, 1));
        }
    }

    // ---- locked trips ----

    /** Tells the user that the main trip's role is locked, so the trip's documents don't change. */
    public static void showReadOnly(FragmentActivity activity) {
        TripQueries.showToastRes(R.string.This_trip_is_read_only, activity, 1);
    }

    // ---- picking pictures ----

    /** Opens the system's photo picker on the launcher that the screen registered for it. */
    @SuppressWarnings("unchecked")
    public static void pickPhoto(ActivityResultLauncher launcher) {
        launcher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Adds a picture: on a device with a camera the choice between camera and gallery opens,
     * otherwise the photo picker does.
     */
    public static void addPicture(ActivityResultLauncher launcher, Fragment fragment) {
        if (fragment.requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            PhotoPickerDialog.showPhotoOptions(false, fragment.getChildFragmentManager());
        } else {
            pickPhoto(launcher);
        }
    }
}
