/*
 * Static data-access helpers for travel guides, their advertising pictures, trips and scheduled
 * trip notifications, all running on a DatabaseHelper2 over the app's SQLite tables. Most methods
 * build a raw SQL string, read the first row or every row with the column readers inherited from
 * CursorReader, and catch exceptions to return a fallback such as null, "", -1, false or an empty
 * collection. The selected guide is the zguide row with zisselected=1: selectGuide and
 * selectMainTrip set it, and many of the queries here filter on it. The two picture-rotation
 * methods share the "KEY_PUB_ITEM" preference as a position in the ordered advertising pictures.
 * Cursors returned by the query methods belong to the caller, who must close them.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.account.UserPreferences;
import app.bounds.BoundsFilter;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.database.MultiWrapper;
import app.database.PoiQueryColumns;
import app.guide.util.AppPaths;
import app.util2.AppHelper;
import data.notification.ScheduleNotificationRecord;
import app.sql.SqlFormat;
import app.support2.AppUtils2;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.PrivatePrefs;
import app.util.UserSession;
import binding.RunningState;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.receiver.CheckInFlightBroadcastReceiver;
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extends CursorReader only to reach its static column readers (getStringColumn, getIntColumn,
 * getDoubleColumn, nullSafeColumn), and every member is static, so the class is used without an
 * instance.
 */
public abstract class GuideDao extends CursorReader {

    // --- Retrieves the next advertising picture of the selected guide, in rotation ---
    public static String[] getRotatingPicture(DatabaseHelper2 db) {
        // Joins the selected guide, then LANGUAGEDEFAULT as the default language of that guide's
        // language configuration, or of the first 'app'-type guide when the configuration item
        // names no language. LANGUAGE is chosen by the CASE: when a language with ZUSERLANGUAGE=1
        // has a code among the guide's configured languages, it is the user-language row;
        // otherwise it is the LANGUAGEDEFAULT row. The picture, POI, subject and
        // subject-configuration joins follow.
        String leftJoin = " left join zguide ON zguide.zisselected=1 "
                + " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
                + " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE "
                + " or  ZLANGUAGECONFITEM.ZLANGUAGE is null "
                + " AND LANGUAGEDEFAULT.ZIDMTRIP = ( "
                + " select ZLANGUAGECONFITEM.ZLANGUAGE "
                + " from ZLANGUAGECONFITEM "
                + " where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
                + " AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF "
                + " from zguide "
                + " where  zguide.zguidetype = 'app' "
                + " limit 1 "
                + " ) "
                + " limit 1 ) "
                + " left join ZLANGUAGE LANGUAGE ON case when "
                + " ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1 "
                + " AND ul. zcode == ( "
                + " SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM "
                + " LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE "
                + " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1 "
                + " ) ==1 "
                + " then LANGUAGE.ZUSERLANGUAGE =1 "
                + " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end "
                + " LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP>0 and ZPOI.ZIDMTRIP=ZPICTURE.ZPOI "
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ";
        // Keeps only pictures of active, non-hidden POIs whose subject has type 'advertising',
        // whose subject configuration is the selected guide's, and whose language equals
        // LANGUAGE.ZCODE from the join above. Ordering by zidmtrip ascending gives the same
        // sequence on every call, which the stored rotation position relies on.
        try (Cursor cursor = db.select("zpicture", leftJoin,
                PoiQueryColumns.pictureSelectionColumns, "zguide.zsubjectconf="
                        + "ZSUBJECTCONFITEM.zsubjectconf"
                        + " AND zsubject.ztype= 'advertising' AND ZPOI.zisactive=1"
                        + " AND zpoi.ZHIDDEN  = 0 "
                        + " AND zpicture.ZLANGUAGE=LANGUAGE.ZCODE ",
                null, "zpicture.zidmtrip asc")) {
            // The six values stay null unless the loop below reads at least one row, so an empty
            // result reaches the blank check with nulls.
            Context context = db.context;
            String imageUrl = null;
            String thumbnailUrl = null;
            String thumbnailHash = null;
            String largeImageHash = null;
            String articleId = null;
            String title = null;

            UserPreferences prefs = UserPreferences.getInstance(context);
            // The position shown last time, shared with getFallbackPicture; -1 is the default when
            // nothing has been stored yet.
            int index = prefs.getIntPref(-1, "KEY_PUB_ITEM");
            int next;
            // Advances one step past the stored position and wraps to 0 at the end. With 3 rows:
            // stored -1 gives 0, stored 0 gives 1, stored 2 gives 3, which is not below 3, so 0.
            // With 0 rows, index+1 is never below 0, so next is 0 as well.
            if (index == -1 || (next = index + 1) >= cursor.getCount()) {
                next = 0;
            }

            int position = 0;
            // Each row overwrites the six values and the loop stops when position reaches next, so
            // the values left are those of row next. Because next is always below the row count or
            // 0, the target row is reached whenever the cursor has any rows.
            while (cursor != null && cursor.moveToNext()) {
                imageUrl = cursor.getString(0);
                thumbnailUrl = cursor.getString(1);
                thumbnailHash = cursor.getString(2);
                largeImageHash = cursor.getString(3);
                // Column 4 is read by its alias, not by position, while the other five columns are
                // read by index from PoiQueryColumns.pictureSelectionColumns, so that column order
                // must not change.
                articleId = getStringColumn("ZA_ZIDMTRIP", cursor);
                title = cursor.getString(5);
                if (position == next)
                    break;
                position++;
            }
            // A row with neither a large image nor a thumbnail, or an empty result, falls back to
            // the query without the language filter. The position is not stored on this path,
            // because getFallbackPicture stores its own.
            if (AppUtils.isBlank(imageUrl) && AppUtils.isBlank(thumbnailUrl)) {
                return getFallbackPicture(db);
            }
            // Stored only after a usable picture, so the next call moves on to the following row.
            UserPreferences.getInstance(context).putIntPref(next, "KEY_PUB_ITEM");
            return new String[]{
                    imageUrl,
                    thumbnailUrl,
                    thumbnailHash,
                    largeImageHash,
                    articleId,
                    title
            };
        } catch (Throwable th) {
            // Any failure, including a query error or a column read error, also goes to the
            // fallback, which itself returns null when it fails.
            return getFallbackPicture(db);
        }
    }

    // --- Same rotation as getRotatingPicture, without the language filter ---
    public static String[] getFallbackPicture(DatabaseHelper2 db) {
        // Same joins as getRotatingPicture with the language joins removed, so pictures in every
        // language qualify; the ZPOI join here has no ZIDMTRIP>0 condition.
        String leftJoin = " left join zguide ON zguide.zisselected=1 "
                + " LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP=ZPICTURE.ZPOI "
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ";

        // Despite its name, this string is the WHERE clause: the selected guide's subject
        // configuration, active and non-hidden POIs, and the 'advertising' subject type, with no
        // picture-language condition.
        String poiTranslationJoin = "ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF AND ZPOI.zisactive=1"
                + " AND zpoi.ZHIDDEN  = 0 "
                + " AND zsubject.ztype= 'advertising'";
        String[] picture;
        try (Cursor cursor = db.select("zpicture", leftJoin,
                PoiQueryColumns.pictureSelectionColumns, poiTranslationJoin,
                null, "zpicture.zidmtrip asc")) {

            Context context = db.context;
            String arTitleFull = null, articleImage = null, articleCode = null, articleDescription = null, pictureArticle = null, title = null;
            UserPreferences mipoPref = UserPreferences.getInstance(context);
            int index = mipoPref.getIntPref(-1, "KEY_PUB_ITEM");
            int idx;
            // Same wrap-around arithmetic as getRotatingPicture, on the same "KEY_PUB_ITEM"
            // position, so both methods advance one shared rotation.
            if (index == -1 || (idx = index + 1) >= cursor.getCount()) {
                idx = 0;
            }

            int itmp = 0;
            while (cursor != null && cursor.moveToNext()) {
                arTitleFull = cursor.getString(0);
                articleImage = cursor.getString(1);
                articleCode = cursor.getString(2);
                articleDescription = cursor.getString(3);
                pictureArticle = getStringColumn("ZA_ZIDMTRIP", cursor);
                title = cursor.getString(5);

                if (itmp == idx)
                    break;
                itmp++;
            }
            // Unlike getRotatingPicture, the position is stored whether or not a row was found.
            // With zero rows, idx is 0, 0 is stored and the returned array holds six nulls.
            mipoPref = UserPreferences.getInstance(context);
            mipoPref.putIntPref(idx, "KEY_PUB_ITEM");

            picture = new String[]{arTitleFull, articleImage, articleCode, articleDescription, pictureArticle, title};
        } catch (Throwable th) {
            // Null is returned only when the query or a read throws; an empty result still gives
            // an array.
            picture = null;
        }
        return picture;
    }

    // --- Gets the SKU of the currently selected guide ---
    public static String getSelectedSku(DatabaseHelper2 db) {
        // Reads the SKU of the selected guide. No selected row, a NULL SKU or any error all give
        // "".
        try (Cursor cursor = db
            .rawQuery(" SELECT ZSKU "
                      + " FROM zguide "
                      + " WHERE  zguide.zisselected=1 ",
                    null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return AppUtils.nullToDefault(cursor.getString(0), "");
            }
        } catch (Throwable ignored) {

        }
        return "";
    }

    // --- Gets selected guide location (center lat/long, SKU, name) ---
    public static GuideLocation getSelectedGuideLocation(DatabaseHelper2 db) {
        try {
            // Reads the columns by the aliases that queryGuideBoundingBox defines, so aliases
            // changed there must be changed here too. No selected guide or any exception gives
            // null.
            try (Cursor cursor = queryGuideBoundingBox(db)) {
                if (cursor != null && cursor.moveToNext()) {
                    GuideLocation wayPoint = new GuideLocation();
                    wayPoint.latitude =
                            getDoubleColumn("ZBOUNDINGBOX_ZCENTERLATITUDE", cursor);
                    wayPoint.longitude =
                            getDoubleColumn("ZBOUNDINGBOX_ZCENTERLONGITUDE", cursor);
                    wayPoint.sku = getStringColumn("ZGUIDE_zsku", cursor);
                    wayPoint.name = getStringColumn("ZGUIDE_ZNAME", cursor);
                    return wayPoint;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    // --- Checks if an ePub article is downloaded ---
    public static boolean isEpubDownloaded(int guideId,
                                           String guideSku,
                                           DatabaseHelper2 db) {
        // Ids below -1 count as downloaded without any lookup; -1 itself goes on to the article
        // lookup.
        if (guideId < -1) return true;
        // When the article lookup yields no number, the guide counts as downloaded, so only an
        // article with a number requires the file check.
        androidx.recyclerview.widget.NumberedValue article = com.bumptech.glide.TripHelper.getGuideArticle(77, guideId, guideSku, db);
        if (!article.hasNumber())
            return true;

        // The expected file is "<article number>.epub" in the app's epub directory, and the result
        // is simply whether that file exists.
        String fileName = android.support.v4.media.StringHelpers.appendValue(new StringBuilder(), article.number, ".epub");
        File epub = new File(AppPaths.getInstance(db.context)
                .getEpubDir() + "/" + fileName);
        return epub.exists();
    }

    // --- Parses schedule notifications for a trip and saves them to the DB ---
    public static void syncVoyageNotifications(int tripId,
                                               org.json.JSONArray notifications,
                                               RunningState state,
                                               Context ctx) {
        // This value is stamped on every record saved below as scheduleKind, and the trip id as
        // voyageId.
        int schedModel = UserSession.getUta(ctx);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(ctx);

        // The stored time under this key is the threshold for deciding whether any incoming
        // notification is newer, and it is reset to -1 when something changed.
        long lastOld = PrivatePrefs.getLastTravelTime(2002, ctx);
        // Taken before any rows are deleted, so it can be compared with the value computed after
        // the new records are saved.
        String currentStamps = pk.AppUtils.getScheduleNotificationStamps(tripId, db);

        // Removes the trip's current relation rows first, so the incoming list replaces them; with
        // an empty list the trip is left with none.
        db.deleteRows("ZSCHEDULENOTIFICATIONRELATION",
                " zvoyageid =" + tripId, null);
        // With nothing to save, the stored time is reset only when stamps existed before, that is,
        // when this sync removed something.
        if (AppUtils.isEmptyJsonArray(notifications)) {
            if (!AppUtils.isBlank(currentStamps))
                PrivatePrefs.setLastTravelTime(2002, -1L, ctx);
            return;
        }

        boolean hasRecent = false;
        // Stops early once the running state turns false; records queued before that point are
        // still finished in the batch step below.
        for (int i = 0; (i < notifications.length()) && state.isRunning();
             ++i) {

            try {
                org.json.JSONObject jOfferObj = notifications.optJSONObject(i);
                if (jOfferObj != null) {
                    // Each element is serialized back to JSON text and mapped into a
                    // ScheduleNotificationRecord; a null element is skipped, and one that fails to
                    // map or save is skipped by the catch without stopping the loop.
                    ScheduleNotificationRecord schedObj = GuideDataStore.mapper.readValue(
                            jOfferObj.toString(), ScheduleNotificationRecord.class);
                    schedObj.scheduleKind = schedModel;
                    schedObj.voyageId = tripId;
                    GuideDataStore.getInstance(ctx)
                            .saveOptionally(schedObj, false);

                    // Marks the sync as recent when the earlier of created_at and updated_at, in
                    // epoch seconds, is after the stored threshold. Example: created 1000, updated
                    // 1200 and threshold 1100 give min 1000, which is not above 1100, so that
                    // record leaves the flag unchanged.
                    hasRecent |= app.time.TimeUtils.toEpochSeconds(app.time.TimeUtils.minDateTime(
                            schedObj.created_at, schedObj.updated_at))
                            > lastOld;
                }
            } catch (Exception ignored) {
            }
        }

        try {
            // finishBatch runs before the stamps are computed again, so the comparison on the next
            // line sees the saved records.
            GuideDataStore.getInstance(ctx).finishBatch();

            // The stored time is reset when any record was newer than the threshold or when the
            // stamps differ from those read before the delete.
            if (hasRecent || !currentStamps.equalsIgnoreCase(pk.AppUtils.getScheduleNotificationStamps(tripId, db)))
                PrivatePrefs.setLastTravelTime(2002, -1L, ctx);
        } catch (Exception ignored) {
        }
    }

    // --- Selects trip as main ---
    public static void selectMainTrip(String guideSku, int travelId,
                                      int destinationId, int dayNumber,
                                      boolean updateGuideOnly,
                                      DatabaseHelper2 db) {

        // Drops the cached current trip before the selection changes.
        Trip.current = null;
        // Guide selection, trip flags and the default bounds update all run in one transaction,
        // committed by setTransactionSuccessful and endTransaction at the end.
        db.beginTransaction();

        // Runs inside the transaction, so the guide selection and the trip changes are committed
        // together.
        GuideDao.selectGuide(guideSku, db);

        // With updateGuideOnly set, only the guide selection and the bounds check run, and all
        // trip flags stay as they were.
        if (!updateGuideOnly) {
            // Clears the current main flag first; a new main trip is set only when travelId is
            // positive, so a travelId of 0 or less leaves no trip marked main.
            db.execSql(" update ztrip"
                    + " set zismain=0"
                    + " WHERE zismain=1 ", null);

            ContentValues args = new ContentValues();
            if (travelId > 0) {
                int startDestinationId = -1;
                // Looks up the voyage's ZMAINTRIP; when there is no row or the read fails, it
                // stays -1 and destinationId is used instead.
                try (Cursor cursor = db
                        .rawQuery(" SELECT ZMAINTRIP "
                                + " FROM ZVOYAGE "
                                + " WHERE "
                                + " zvoyage.zidmtrip= " + travelId, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        startDestinationId = cursor.getInt(0);
                    }
                } catch (Throwable ignored) {

                }

                // The day number is clamped to at least 1, so 0 or a negative value becomes 1.
                args.put("zismain", "1");
                args.put("ZCURRENTDAYNUMBER", Integer.valueOf(Math.max(1, dayNumber)));
                // The target trip is the voyage's ZMAINTRIP when positive, otherwise
                // destinationId; the ZIDSHARE>0 part keeps rows without a share id from matching.
                // Example: ZMAINTRIP 0 and destinationId 42 select the trip with ZIDSHARE 42.
                String where = android.support.v4.media.StringHelpers.prefixed(
                        startDestinationId <= 0 ? destinationId : startDestinationId,
                        "   ZIDSHARE>0 and ZIDSHARE=");
                try {
                    // The update goes straight to the writable database of the DatabaseHelper
                    // inside the provider's MultiWrapper, not through db.execSql; any failure,
                    // including the casts, is passed to db.handleError and the method carries on.
                    MultiWrapper wrapper = (MultiWrapper) db.provider.target;
                    if (args.size() != 0) {
                        ((DatabaseHelper) wrapper.target).getWritableDatabase()
                                .update("ztrip", args, where, null);
                    }
                } catch (Throwable th) {
                    db.handleError();
                }
                // Resets every current destination to -1 first, then sets destinationId only on
                // the relation rows flagged zismain=1, so at most those rows carry a current
                // destination.
                db.execSql(" update ZTI_TRIPROLE_RELATION"
                        + " set ZCURRENT_DESTINATIONID=-1"
                        + " WHERE ZCURRENT_DESTINATIONID!=-1 ", null);
                db.execSql(" update ZTI_TRIPROLE_RELATION"
                        + " set ZCURRENT_DESTINATIONID=" + destinationId
                        + " WHERE zismain=1 ", null);
            }
        }

        // Runs for both values of updateGuideOnly, after the guide selection has changed.
        if (AppHelper
                .findDefaultBoundsFirst(db) == null) {
            // force an update of the default location bounds when none are set
            BoundsFilter.updateDefaultBounds(db);
        }

        // Marks the transaction successful just before ending it, so all the updates above commit
        // together.
        db.setTransactionSuccessful();

        db.endTransaction();
    }

    /**
     * A blank SKU or "ghost_city", in any letter case, counts as a ghost guide; selectGuide then
     * selects no guide, and the schedule query leaves out destinations whose guide SKU is
     * 'ghost_city'.
     */
    public static boolean isGhostGuide(String s) {
        return AppUtils.isBlank(s)
                || "ghost_city".equalsIgnoreCase(s);
    }

    // --- Checks that every flag column of the guide details equals 1 ---
    public static boolean allFlagsSet(String guideSku,
                                      boolean withArticle,
                                      boolean isEpub,
                                      boolean showPrivacy,
                                      DatabaseHelper2 db) {
        // Reads the single row of flag columns from queryGuideDetails and requires every column to
        // read as 1, stopping at the first mismatch. Columns 1, 1, 0 give false; no row or any
        // exception also gives false.
        try (Cursor cursor =
                     queryGuideDetails(guideSku, withArticle,
                             isEpub, showPrivacy, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                boolean success = true;
                for (String s : cursor.getColumnNames()) {
                    success &= getIntColumn(s, cursor) == 1;
                    if (!success) {
                        break;
                    }
                }
                return success;
            }

        } catch (Exception ignored) {
            return false;
        }
        return false;
    }

    /**
     * A blank id, no guide with that SKU, or a guide with no bounding box or a blank map package
     * all give true; only an exception gives false.
     */
    public static boolean isGuideWithoutMap(String id, DatabaseHelper2 db) {
        if (AppUtils.isBlank(id))
            return true;
        // The bounding box is joined on model type 'guide' and the guide's id, so a guide without
        // one still returns a row with a NULL map package.
        String leftJoin =
                " select ZBOUNDINGBOX.zmappackage"
                        + " from zguide "
                        + " left join ZBOUNDINGBOX on ZBOUNDINGBOX.zmodeltype= 'guide' "
                        + " and ZBOUNDINGBOX.zmodelid=zguide.zidmtrip "
                        + " where  zguide.ZSKU= ?  ";
        try (Cursor cursor = db.rawQuery(leftJoin, new String[]{id})) {
            if (cursor != null && cursor.moveToNext()) {
                return AppUtils.isBlank(cursor.getString(0));
            }
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    // --- Marks guide as selected by sku ---
    public static void selectGuide(String guideSku, DatabaseHelper2 db) {
        // Clears every selection first, so at most one guide is selected afterwards. A ghost SKU,
        // or one that matches no row, leaves no guide selected.
        db.execSql(" update zguide"
                + " set zisselected=0"
                + " WHERE zisselected=1 ", null);
        if (!isGhostGuide(guideSku))
            db.execSql(" update zguide"
                            + " set zisselected=1"
                            + " WHERE zsku= ? "
                    , new String[]{guideSku});
    }

    /**
     * Sets ZUSERUPDATE for the guide with this SKU. Single quotes in the SKU are doubled to keep
     * the SQL literal intact, and a null id becomes the text "null".
     */
    public static void updateGuideTimestamp(long timestamp,
                                            String id, DatabaseHelper2 db) {
        db.execSql(" update zguide"
                + " set ZUSERUPDATE=" + timestamp
                + " WHERE zsku='" + String.valueOf(id).replace("'", "''") + "'", null);
    }

    // --- Delete guide points of interest and related data ---
    public static void deleteGuideData(String tripIds,
                                       DatabaseHelper2 db) {
        // tripIds is placed inside IN ( ) as given, so callers must pass a ready SQL list such as
        // 'a','b'. Downloads are deleted for every listed SKU, while the city-based deletes below
        // use the city subquery with limit 1, which yields only one city of the listed guides.
        db.execSqlWithArgs(
                " delete"
                        + " FROM ZDATADOWNLOAD"
                        + " WHERE zsku in ( " + tripIds + ")", null);

        // Pictures are deleted before the POIs, because this subquery finds them through zpoi and
        // would match nothing once those POIs are gone.
        db.execSqlWithArgs(
                " delete"
                        + " FROM zpicture"
                        + " WHERE zpoi in ( "
                        + " select zidmtrip "
                        + " from zpoi "
                        + " where zcity = ( "
                        + "SELECT zcity.zidmtrip"
                        + " FROM zguide "
                        + " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                        + " WHERE"
                        + " zguide.zsku  in ( " + tripIds + ")"
                        + " limit 1 "
                        + "))",
                null);

        // Removes the POIs of the same single city used for the pictures above.
        db.execSqlWithArgs(
                " delete"
                        + " FROM zpoi "
                        + " WHERE zcity = ( "
                        + " SELECT  zcity.zidmtrip "
                        + " FROM zguide "
                        + " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                        + " WHERE "
                        + " zguide.zsku in ( " + tripIds + ")"
                        + " limit 1 "
                        + " ) ", null);

        // Station and street names below use the same city subquery, so they also cover just that
        // one city.
        db.execSqlWithArgs(
                " delete"
                        + " FROM ZSTATIONNAME "
                        + " WHERE zcity = ( "
                        + " SELECT zcity.zidmtrip "
                        + " FROM zguide "
                        + " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                        + " WHERE"
                        + " zguide.zsku in ( " + tripIds + ")"
                        + " limit 1 "
                        + " ) ", null);


        db.execSqlWithArgs(
                " delete"
                        + " FROM ZSTREETNAME "
                        + " WHERE zcity = ( "
                        + "SELECT zcity.zidmtrip "
                        + " FROM zguide "
                        + " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                        + " WHERE"
                        + " zguide.zsku in ( " + tripIds + ")"
                        + " limit 1 "
                        + " ) ", null);


        // Articles are matched by guide id, again limited to the first guide the SKU list matches.
        db.execSqlWithArgs(
                " delete"
                        + " FROM ZARTICLE "
                        + " WHERE zguide = ( "
                        + "SELECT zguide.zidmtrip "
                        + " FROM zguide "
                        + " WHERE"
                        + " zguide.zsku in ( " + tripIds + ")"
                        + " limit 1 "
                        + " ) "
                , null);
    }

    /**
     * Each statement removes rows whose positive reference to a POI, picture, description or
     * review no longer matches any row, found by a left join whose right side is null. The
     * POI-dependent tables are purged first, and the ZSOURCE rows for pictures, descriptions and
     * reviews come after their own tables, so sources of rows removed in this same call are also
     * removed.
     */
    public static void deleteOrphanPoiData(DatabaseHelper2 db) {

        // Descriptions with zpoi 0 or less are left alone; only positive references to a POI that
        // is gone are deleted.
        db.execSqlWithArgs(" DELETE FROM ZDESCRIPTION "
                        + " WHERE zdescription.zpoi>0 AND zdescription.rowid in ( SELECT ZDESCRIPTION.rowid "
                        + " FROM ZDESCRIPTION "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=zdescription.zpoi "
                        + " WHERE zdescription.zpoi>0 AND ZPOI.Z_PK is null) "
                , null);

        // Only tags of model type 'poi' are checked here; tags of other model types are kept.
        db.execSqlWithArgs(" DELETE FROM ZMODELTAG "
                        + " WHERE ZMODELTAG.zmodelid>0 AND ZMODELTAG.zmodeltype ='poi' AND zidmtrip in (SELECT ZMODELTAG.ZIDMTRIP FROM ZMODELTAG "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZMODELTAG.zmodelid "
                        + " WHERE ZMODELTAG.zmodelid>0 AND zmodeltype ='poi' AND ZPOI.Z_PK is null)"
                , null);

        db.execSqlWithArgs(" DELETE FROM ZOPERATIONHOURS "
                        + " WHERE ZOPERATIONHOURS.zpoi>0 AND ZOPERATIONHOURS.zidmtrip in (SELECT ZOPERATIONHOURS.zidmtrip FROM ZOPERATIONHOURS "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZOPERATIONHOURS.zpoi "
                        + " WHERE ZOPERATIONHOURS.zpoi>0 AND ZPOI.Z_PK is null)"
                , null);

        // Pictures are purged before the ZSOURCE 'picture' step further down, which then drops the
        // sources of these pictures as well.
        db.execSqlWithArgs(" DELETE FROM ZPICTURE "
                        + " WHERE ZPICTURE.zpoi>0 AND ZPICTURE.zidmtrip in (SELECT ZPICTURE.zidmtrip FROM ZPICTURE "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZPICTURE.zpoi "
                        + " WHERE ZPICTURE.zpoi>0 AND ZPOI.Z_PK is null) "
                , null);

        db.execSqlWithArgs(" DELETE FROM ZPOIPRICECATEGORY "
                        + " WHERE ZPOIPRICECATEGORY.zpoi>0 AND ZPOIPRICECATEGORY.zidmtrip in (SELECT ZPOIPRICECATEGORY.zidmtrip FROM ZPOIPRICECATEGORY "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZPOIPRICECATEGORY.zpoi "
                        + " WHERE ZPOIPRICECATEGORY.zpoi>0 AND ZPOI.Z_PK is null) "
                , null);


        // POI relations are checked at both ends: this statement handles a missing source POI and
        // the next one a missing target POI.
        db.execSqlWithArgs(" DELETE FROM ZPOIRELATION "
                        + " WHERE ZPOIRELATION.ZFROMPOI>0 AND ZPOIRELATION.zidmtrip in (SELECT ZPOIRELATION.zidmtrip FROM ZPOIRELATION "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZPOIRELATION.ZFROMPOI "
                        + " WHERE ZPOIRELATION.ZFROMPOI>0 AND ZPOI.Z_PK is null)"
                , null);
        db.execSqlWithArgs(" DELETE FROM ZPOIRELATION "
                        + " WHERE ZPOIRELATION.ztopoi>0 AND ZPOIRELATION.zidmtrip in ( SELECT ZPOIRELATION.zidmtrip FROM ZPOIRELATION "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZPOIRELATION.ztopoi "
                        + " WHERE ZPOIRELATION.ztopoi>0 AND ZPOI.Z_PK is null) "
                , null);

        db.execSqlWithArgs(" DELETE FROM ZREVIEW "
                        + " WHERE ZREVIEW.zpoi>0 AND ZREVIEW.zidmtrip in ( SELECT ZREVIEW.zidmtrip FROM ZREVIEW "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZREVIEW.zpoi WHERE ZREVIEW.zpoi>0 AND ZPOI.Z_PK is null)"
                , null);


        db.execSqlWithArgs(" DELETE FROM ZSOURCE "
                        + " WHERE ZSOURCE.zmodelid>0 AND ZSOURCE.zmodeltype ='poi' AND ZSOURCE.zidmtrip in (SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZSOURCE.zmodelid "
                        + " WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='poi' AND ZPOI.Z_PK is null) "
                , null);

        // Runs after the picture purge above, so the sources of pictures deleted in this call are
        // found as orphans.
        db.execSqlWithArgs("DELETE FROM ZSOURCE WHERE "
                        + " ZSOURCE.zmodelid>0 AND ZSOURCE.zmodeltype ='picture' AND zidmtrip in ( SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE LEFT JOIN zpicture ON zpicture.zidmtrip=ZSOURCE.zmodelid "
                        + " WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='picture' AND zpicture.rowid is null)"
                , null);


        // Relies on ZDESCRIPTION having been purged at the start of this method.
        db.execSqlWithArgs(" DELETE FROM ZSOURCE "
                        + " WHERE zmodelid>0 AND zmodeltype ='description' AND zidmtrip in ( SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE "
                        + " LEFT JOIN zdescription ON zdescription.zidmtrip=ZSOURCE.zmodelid "
                        + " WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='description' AND zdescription.rowid is null)"
                , null);

        // Relies on ZREVIEW having been purged just above.
        db.execSqlWithArgs(" DELETE FROM ZSOURCE "
                        + " WHERE zmodelid>0 AND zmodeltype ='review' AND zidmtrip in ( SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE "
                        + " LEFT JOIN zreview ON zreview.zidmtrip=ZSOURCE.zmodelid "
                        + " WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='review' AND zreview.rowid is null) "
                , null);

        // Only translations of model type 'poi' are checked; translations of other model types are
        // kept.
        db.execSqlWithArgs(" DELETE FROM ZTRANSLATION "
                        + " WHERE ZTRANSLATION.zmodelid>0 AND ZTRANSLATION.zmodeltype ='poi' AND zidmtrip in ( SELECT ZTRANSLATION.ZIDMTRIP FROM ZTRANSLATION "
                        + " LEFT JOIN zpoi ON zpoi.zidmtrip=ZTRANSLATION.zmodelid "
                        + " WHERE ZTRANSLATION.zmodelid>0 AND zmodeltype ='poi' AND ZPOI.Z_PK is null) "
                , null);
    }


    /**
     * skuList is placed inside IN ( ) as given, like tripIds in deleteGuideData, so it must
     * already be a quoted SQL list.
     */
    public static void deleteGuideRecords(String skuList,
                                          DatabaseHelper2 db) {

        db.execSqlWithArgs("" +
                        " delete"
                        + " FROM zguide "
                        + " WHERE zsku in ( " + skuList + ")",
                null);

        db.execSqlWithArgs("" +
                        " delete"
                        + " FROM ZDATADOWNLOAD "
                        + " WHERE  "
                        + " ZDATADOWNLOAD.zsku = '' "
                        + " AND ZDATADOWNLOAD.zsku"
                        + " not in (SELECT zguide.zsku"
                        + " FROM zguide "
                        + " )",
                null);

        // Trips linked through ZTI_DESTINATION to any of the deleted guide SKUs get zcreatedat and
        // zupdatedat set to -1 rather than being deleted.
        db.execSqlWithArgs("update ztrip"
                        + " set zcreatedat=-1,zupdatedat=-1 "
                        + " WHERE "
                        + " zidshare in ( "
                        + "SELECT ZID"
                        + " FROM ZTI_DESTINATION"
                        + " WHERE"
                        + " zguidesku in ( " + skuList + ")"
                        + ")"
                , null);

        // Cities pointing to a guide that no longer exists go first, so the next statement can
        // then find child cities whose parent region was among them.
        db.execSqlWithArgs("" +
                        " delete from zcity "
                        + " where zguide>0 "
                        + " and zguide not in"
                        + " (select zidmtrip from zguide) "
                , null);

        // Removes only one level of children per call: grandchildren of a deleted city remain
        // until the method runs again.
        db.execSqlWithArgs("" +
                        " delete from zcity "
                        + " where  zparentregion >0"
                        + " and zparentregion not in"
                        + " (select zidmtrip from zcity) "
                , null);
    }


    public static void cleanupStaleNotifications(BaseWorker w,
                                                 DatabaseHelper2 db) {
        // Grouping by voyage id gives one row per voyage that has notifications but no longer
        // exists in zvoyage.
        try (Cursor cursor = db.rawQuery("select " +
                        " ZNOTIFICATION.ZSKU as ZNOTIFICATION_ZSKU"
                        + " ,ZNOTIFICATION.ZVOYAGEID as ZNOTIFICATION_ZVOYAGEID "
                        + " from ZNOTIFICATION "
                        + " where "
                        + " ZVOYAGEID not in( "
                        + " select zvoyage.zidmtrip from zvoyage"
                        + " )"
                        + " group by "
                        + " ZNOTIFICATION.ZVOYAGEID "
                , null)) {
            Context ctx = db.context;
            // The transaction starts after the query, so the relation deletes in the loop commit
            // together.
            db.beginTransaction();

            while (cursor != null && cursor.moveToNext()) {

                // Checked before each voyage, so a stopped worker ends the loop.
                if (!w.isRunning())
                    break;

                int travelId = getIntColumn("ZNOTIFICATION_ZVOYAGEID", cursor);

                // For each vanished voyage, pending schedule notifications are cancelled and
                // check-in is rescheduled before the relation rows are deleted.
                ScheduleNotificationBroadcastReceiver.cancelScheduledNotifications(travelId, ctx);

                CheckInFlightBroadcastReceiver.reschedule(travelId, ctx);

                db.deleteRows("ZSCHEDULENOTIFICATIONRELATION",
                        " zvoyageid =" + travelId, null);
            }
            // The loop's deletes are marked for commit only when the worker is still running.
            if (w.isRunning())
                db.setTransactionSuccessful();
            db.endTransaction();

            if (w.isRunning()) {
                // A notification is deleted when both validity dates are before now, because the
                // larger of the two must be below now, or when its voyage no longer exists.
                // Example: start 100, end 200, now 300 gives max 200, which is below 300, so the
                // row is deleted.
                db.deleteRows("ZNOTIFICATION",
                        " max(ZNOTIFICATION.ZSTARTDATEVALIDITY, ZNOTIFICATION.ZENDDATEVALIDITY) < "
                                + app.time.TimeUtils.currentEpochSeconds()
                                + " or zvoyageid not in(select zvoyage.zidmtrip from zvoyage)", null);
            }

        } catch (Exception ignore) {
        } finally {
            if (w.isRunning())
                db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    // --- Get the download status and progress of every guide, keyed by SKU ---
    public static HashMap getGuideDownloadStatuses(DatabaseHelper2 db) {

        // Maps each guide SKU to a two-element array of status and progress; a later row with the
        // same SKU replaces an earlier one.
        HashMap<String, Integer[]> statuses = new HashMap<>();
        try (Cursor cursor = db.rawQuery(
                " select zguide.ZDOWNLOADSTATUS as ZGUIDE_ZDOWNLOADSTATUS"
                        + ", zguide.zsku as ZGUIDE_zsku"
                        + ",  zguide.ZDOWNLOADPROGRESS as ZGUIDE_ZDOWNLOADPROGRESS"
                        + " from zguide ",
                null)) {
            while (cursor != null && cursor.moveToNext()) {
                final int guideColArStatus = getIntColumn("ZGUIDE_ZDOWNLOADSTATUS", cursor);
                final String guideCol_SKU = getStringColumn("ZGUIDE_zsku", cursor);
                // A status of 0 or below is reported as 1. Example: status 0 with progress 35
                // gives [1, 35], and status 3 with progress 100 gives [3, 100].
                Integer
                        progress =
                        guideColArStatus > 0 ? guideColArStatus : 1;
                statuses.put(guideCol_SKU,
                        new Integer[]{progress,
                                getIntColumn("ZGUIDE_ZDOWNLOADPROGRESS", cursor)});
            }
        } catch (Throwable ignore) {
        }
        // Any failure returns the entries collected so far, which may be an empty map.
        return statuses;
    }


    public static ArrayList getGuideLanguageCodes(DatabaseHelper2 db) {
        // Collects the distinct non-empty language codes of all 'app'-type guides, ordered by
        // zposition; any error returns what was read so far.
        ArrayList<String> cleanLanguages = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(
                " select distinct zlanguage.zcode"
                        + " from zguide"
                        + " left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF "
                        + " left join ZLANGUAGE on ZLANGUAGE.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE "
                        + " where "
                        + " zguide.zguidetype='app' "
                        + " and zlanguage.zcode !=''"
                        + " order by zlanguage.zposition  ", null)) {
            while (cursor != null && cursor.moveToNext()) {
                cleanLanguages.add(cursor.getString(0));
            }
        } catch (Throwable ignore) {
        }
        return cleanLanguages;
    }

    public static Cursor queryGuideName(DatabaseHelper2 db) {
        // The select holds one column, passed to appendTranslatedColumn as GUIDETRANSLATION.zname
        // and zguide.zname. The translation join follows, for the user's language code, and the
        // filter is the selected guide. The caller closes the returned cursor.
        StringBuilder sb = new StringBuilder(" SELECT ");
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("GUIDETRANSLATION.zname",
                "zguide.zname", " FROM zguide ", sb);
        String selectedLanguage = UserPreferences.getLanguageCode(db.context);
        sb.append(DatabaseAccessor.joinGuideTranslation(selectedLanguage));
        sb.append(" WHERE  zguide.zisselected=1 ");
        return db.rawQuery(sb.toString(), null);
    }

    public static Cursor queryGuideNameBySku(String sku, DatabaseHelper2 db) {
        // Same query as queryGuideName but filtered by SKU, with single quotes doubled; a null SKU
        // becomes the text "null".
        StringBuilder sb = new StringBuilder(" SELECT ");
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("GUIDETRANSLATION.zname",
                "zguide.zname", " FROM zguide ", sb);
        String selectedLanguage = UserPreferences.getLanguageCode(db.context);
        sb.append(DatabaseAccessor.joinGuideTranslation(selectedLanguage));
        sb.append(" WHERE  zguide.zsku='");
        sb.append(String.valueOf(sku).replace("'", "''")).append("'");
        return db.rawQuery(sb.toString(), null);
    }

    public static Cursor queryGuideDetails(String guideSku,
                                           boolean withArticle,
                                           boolean isEpub,
                                           boolean showPrivacy, DatabaseHelper2 db) {
        // Chooses how the two language expressions are written: when both the user's language code
        // and the app language are non-blank they become quoted literals, otherwise they refer to
        // the LANGUAGE and LANGUAGEDEFAULT joins. Example: "fr" and "de" give field1 'fr' and
        // field2 'de'.
        String selectedLanguage = UserPreferences.getLanguageCode(db.context);
        String appLanguage = AppSettings.getLanguage(db.context);
        boolean isSelectedLang = !AppUtils.isBlank(selectedLanguage) &&
                !AppUtils.isBlank(appLanguage);
        String field1 = isSelectedLang
                ? android.support.v4.media.StringHelpers.concat("'", selectedLanguage, "'") : "LANGUAGE.ZCODE";
        String field2 = isSelectedLang
                ? android.support.v4.media.StringHelpers.concat("'", appLanguage, "'") : "LANGUAGEDEFAULT.ZCODE";
        // These two columns come from languageDataColumn with 1 and 2 and the two language
        // expressions; allFlagsSet and buildGuideSummary read every column, so each added column
        // changes their result.
        String privacyPolicyField = com.bumptech.glide.TripHelper.languageDataColumn(1, field1, withArticle, isEpub);
        String termsConditionsField = com.bumptech.glide.TripHelper.languageDataColumn(2, field2, withArticle, isEpub);
        // With showPrivacy, adds a column that is true when ZLEGAL holds a privacy_policy row for
        // this guide in field1, field2 or 'en'; the terms_conditions column below has the same
        // form.
        String uiLanguageFields = showPrivacy ? SqlFormat.concat(
                " ," + "( select count(ZLEGAL.z_pk) from ZLEGAL "
                        + " where ZLEGAL.ZMODELTYPE='".concat("privacy_policy").concat("' and ZLEGAL.zmodelid=zguide.zidmtrip  ")
                        + " AND (    ZLEGAL.zlanguage = ", field1,
                " or  ZLEGAL.zlanguage = ", field2,
                " or  ZLEGAL.zlanguage ='en'" +
                        ") " +
                        ") >"
                        + " 0  as HAS_LEGAL_PRIV_PO") : "";

        String termsConditions = showPrivacy ? SqlFormat.concat(
                " ," + "( select count(ZLEGAL.z_pk) from ZLEGAL "
                        + " where ZLEGAL.ZMODELTYPE='".concat("terms_conditions").concat("' and ZLEGAL.zmodelid=zguide.zidmtrip  ")
                        + " AND (    ZLEGAL.zlanguage = ", field1,
                " or  ZLEGAL.zlanguage = ", field2,
                " or  ZLEGAL.zlanguage ='en'" +
                        ") " +
                        ") >"
                        + " 0  as HAS_LEGAL_TERMS_COND") : "";
        // The language joins are added only when literals were not used, because field1 and field2
        // then name LANGUAGE.ZCODE and LANGUAGEDEFAULT.ZCODE.
        String privacyAndTerms = !isSelectedLang ? " left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF" +
                " and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
                + " left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE "
                + " left join ZLANGUAGE LANGUAGE on "
                + "case when (select ZUSERLANGUAGE from zlanguage where ZUSERLANGUAGE=1 limit 1)==1 " +
                "then LANGUAGE.ZUSERLANGUAGE =1 else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end " : "";

        StringBuilder sqlQuery = com.google.android.gms.maps.model.SharedHelpers.builderOf("select ",
                privacyPolicyField, ",", termsConditionsField, uiLanguageFields);
        // HAS_SOURCE_CONF is true only when exactly one ZDATADOWNLOAD row with ZFILE 'source_conf'
        // matches the guide's source configuration; zero or two rows both give false.
        android.support.v4.media.StringHelpers.append(sqlQuery, termsConditions,
                ",(select count(zfile) from ZDATADOWNLOAD where " +
                        "ZDATADOWNLOAD.ZFILE='source_conf' and ZDATADOWNLOAD.zidmtrip=zguide.zsourceconf ) ==1" +
                        " as HAS_SOURCE_CONF "
                        + " from zguide "
                        + " left join zcity on zcity.zguide=zguide.zidmtrip ",
                privacyAndTerms, " where zguide.zsku='");

        // Single quotes in the SKU are doubled before it closes the WHERE literal; a null SKU
        // becomes the text "null".
        return db.rawQuery(sqlQuery.append(String.valueOf(guideSku).replace("'", "''")).append("' ").toString(), null);
    }

    public static Cursor queryGuideBoundingBox(DatabaseHelper2 db) {
        // The aliases here are the names getSelectedGuideLocation reads, so the two must change
        // together.
        StringBuilder sb = new StringBuilder(" select ZBOUNDINGBOX.ZCENTERLATITUDE as ZBOUNDINGBOX_ZCENTERLATITUDE"
                + ",ZBOUNDINGBOX.ZCENTERLONGITUDE as ZBOUNDINGBOX_ZCENTERLONGITUDE"
                + " , ");
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("GUIDETRANSLATION.zname",
                "zguide.zname", "    as ZGUIDE_ZNAME ,ZGUIDE.ZSKU   as ZGUIDE_zsku from zguide ", sb);
        String selectedLanguage = UserPreferences.getLanguageCode(db.context);
        sb.append(DatabaseAccessor.joinGuideTranslation(selectedLanguage));
        // The bounding box is left-joined on model type 'guide', so a selected guide without one
        // still returns a row with NULL coordinates.
        sb.append(" left join ZBOUNDINGBOX on ZBOUNDINGBOX.zmodeltype= 'guide' ");
        sb.append(" and ZBOUNDINGBOX.zmodelid=zguide.zidmtrip ");
        sb.append(" where  zguide.ZISSELECTED=1  ");
        return db.rawQuery(sb.toString(), new String[]{});
    }

    public static Cursor queryScheduleNotifications(final int travelId,
                                                    DatabaseHelper2 db) {
        // With a positive travelId, rows are limited to that voyage and the traveler role;
        // otherwise the relation rows flagged zismain=1 are used. In both cases the booking status
        // must be empty, NULL or 'confirmed'.
        String q1 = android.support.v4.media.StringHelpers.concat(travelId > 0
                        ? com.google.android.gms.maps.model.SharedHelpers.numberBuilder(travelId, " ZTI_TRIPROLE_RELATION.ZVOYAGEID= ",
                                " and ZTI_TRIPROLE_RELATION.ZTRIPROLEID=")
                        .append(TravelRole.ROLE_TRAVELER.getId()).toString()
                        : "  ZTI_TRIPROLE_RELATION.zismain=1 ",
                " and (  ifnull(ZVOYAGE.ZBOOKINGSTATUS,'')='' or ifnull(ZVOYAGE.ZBOOKINGSTATUS,'confirmed')='confirmed')");

        // Notification id template; %s receives the id of the notified item
        final String fields0 = SqlFormat.wrap(UserSession.getUta(db.context), "'cn_' || zvoyage.zidmtrip  || '_'|| ",
                " || '_'|| ZSCHEDULENOTIFICATION.zidmtrip  || '_'|| ZSCHEDULENOTIFICATION.ZUPDATEDAT  || '_'|| %s  as znotificationid ");
        // Locale.US keeps each %d in the query-type literals as ASCII digits whatever the device
        // locale is.
        Locale locale = Locale.US;
        // Each of the seven UNION ALL parts is labelled with its own
        // SCHEDULENOTIFICATION_QUERY_TYPE: 1 trip, 2 destination, 3 accommodation, 4 flight, 5
        // car, 6 train and 7 cruise. Every part must keep the same columns in the same order for
        // the union to be valid.
        String fieldsTripUniqueId = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(1));
        String tripNotificationId = String.format(fields0, " zvoyage.zidmtrip ");
        String fieldsDestinationUniqueId = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(2));
        // These columns are joined with '---###---' into ZSCHEDULENOTIFICATION_DATA. In SQLite a
        // NULL operand makes the whole || chain NULL, and readers split the text by position, so
        // the order of the pieces is fixed. For a destination the order is name, latitude,
        // longitude, data, guide SKU, trip item id, radius, start time, end time and guide id.
        String destLatitude = CursorReader.nullSafeColumn("ZTI_DESTINATION.ZLATITUDE");
        String destLongitude = CursorReader.nullSafeColumn("ZTI_DESTINATION.ZLONGITUDE");
        String destData = CursorReader.nullSafeColumn("ZTI_DESTINATION.ZDATA");
        String tripItemId = CursorReader.nullSafeColumn("ZTI_RELATION.ZTRIPITEMID");
        String destRadius = CursorReader.nullSafeColumn("ZTI_DESTINATION.ZRADIUS");
        String destStartTime = CursorReader.nullSafeColumn("ZTI_DESTINATION.ZSTARTTIME");
        String destEndTime = CursorReader.nullSafeColumn("ZTI_DESTINATION.ZENDTIME");
        String destGuideId = CursorReader.nullSafeColumn("ZTI_DESTINATION.ZGUIDEID");
        String destinationNotificationId = String.format(fields0, " ZTI_DESTINATION.zid ");
        String destinationJoin = DatabaseAccessor.joinTripRoleRelation(TravelItemType.DESTINATION);
        String accommodationQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(3));
        // The accommodation part of the data uses this translated POI name, or the accommodation's
        // own name when the translation is NULL or empty, through coalesce and NULLIF.
        String accommodationName = com.bumptech.glide.TripHelper.translatedPoiNameQuery(db.context);
        String checkInTime = CursorReader.nullSafeColumn("zaccommodation.ZCHECKINTIME");
        String checkOutTime = CursorReader.nullSafeColumn("zaccommodation.ZCHECKOUTTIME");
        String poiLatitude = CursorReader.nullSafeColumn("zpoi.zlatitude");
        String poiLongitude = CursorReader.nullSafeColumn("zpoi.zlongitude");
        String cancellationConditions = CursorReader.nullSafeColumn("zaccommodation.ZCANCELLATION_CONDITIONS");
        String benefits = CursorReader.nullSafeColumn("zaccommodation.ZBENEFITS");
        String utcOffset = CursorReader.nullSafeColumn("zaccommodation.ZUTCOFFSET");
        String accommodationNotificationId = String.format(fields0, " zaccommodation.zidmtrip ");
        String accommodationJoin = DatabaseAccessor.joinTripRoleRelation(TravelItemType.ACCOMMODATION);
        String flightQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(4));
        String flightNotificationId = String.format(fields0, " DESTPLANE.zid ");
        TravelItemType transport = TravelItemType.TRANSPORT;
        String flightJoin = DatabaseAccessor.joinTripRoleRelation(transport);
        String planeJoin = DatabaseAccessor.joinTransportItem("DESTPLANE");
        // Flight, car and train all join with the TRANSPORT item type id; only the ztransport_type
        // filter, 'Plane', 'Car' or 'Train', separates their parts.
        int flightTypeId = transport.getId();
        String carQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(5));
        String carNotificationId = String.format(fields0, " DESTCAR.zid ");
        String carJoin = DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", transport);
        String carTransportJoin = DatabaseAccessor.joinTransportItem("DESTCAR");
        int carTypeId = transport.getId();
        String trainQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(6));
        String trainNotificationId = String.format(fields0, " DESTTRAIN.zid ");
        String trainJoin = DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", transport);
        String trainTransportJoin = DatabaseAccessor.joinTransportItem("DESTTRAIN");
        int trainTypeId = transport.getId();
        String cruiseQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(7));
        String cruiseNotificationId = String.format(fields0, " ZTI_CRUISE.zid ");
        // The cruise part uses its own item type and also requires zcruiseid>0. The ORDER BY at
        // the end of the query applies to the whole union: trigger, then notification id, then
        // start and end date.
        TravelItemType cruise = TravelItemType.CRUISE;

        // ZNOTIFICATION.ZFIRED is set once a notification has fired, so fired notifications are skipped.
        // For destinations the start and end dates of the destination are used instead of those of the trip.
        // A location trigger on a destination requires a radius >= 0.
        return db.rawQuery(" SELECT " + fieldsTripUniqueId
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , ' ' as ZSCHEDULENOTIFICATION_DATA  , ' ' as ZTI_USER_INFO_ZDATA , "
                + tripNotificationId
                + " , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , ZTI_TRIPROLE_RELATION.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  WHERE "
                + q1
                + " and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and ZSCHEDULENOTIFICATION.zobject in ('trip','specific_location')  UNION ALL  SELECT "
                + fieldsDestinationUniqueId
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME ,  IFNULL(ZTI_DESTINATION.ZGUIDENAME,  IFNULL( ZTI_DESTINATION.ZNAME,' ') )  ||'---###---'|| "
                + destLatitude + " ||'---###---'|| " + destLongitude + " ||'---###---'|| " + destData
                + " ||'---###---'||  ZTI_DESTINATION.ZGUIDESKU  ||'---###---'|| " + tripItemId + " ||'---###---'|| " + destRadius
                + " ||'---###---'|| " + destStartTime + " ||'---###---'|| " + destEndTime + " ||'---###---'|| " + destGuideId
                + " as ZSCHEDULENOTIFICATION_DATA  , ' ' as ZTI_USER_INFO_ZDATA , " + destinationNotificationId
                + " , ZTI_DESTINATION.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , ZTI_DESTINATION.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + destinationJoin
                + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  WHERE  "
                + q1
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and ifnull(ZTI_DESTINATION.ZGUIDESKU,'ghost_city') != 'ghost_city' and ZSCHEDULENOTIFICATION.zobject = 'destination'  and case when ZSCHEDULENOTIFICATION.ztrigger='location'  then ifnull(ZTI_DESTINATION.ZRADIUS,-1)>=0  else 1==1 end  UNION ALL  SELECT "
                + accommodationQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , zaccommodation.zidmtrip  ||'---###---'||  coalesce( NULLIF(  ("
                + accommodationName + " )  ,''),ZACCOMMODATION.zname)  ||'---###---'|| " + checkInTime + " ||'---###---'|| " + checkOutTime
                + " ||'---###---'|| " + poiLatitude + " ||'---###---'|| " + poiLongitude + " ||'---###---'|| " + cancellationConditions
                + " ||'---###---'|| " + benefits + " ||'---###---'|| " + utcOffset
                + " as ZSCHEDULENOTIFICATION_DATA  , ' ' as ZTI_USER_INFO_ZDATA , " + accommodationNotificationId
                + " , zaccommodation.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , zaccommodation.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + accommodationJoin
                + " left join ZTI_ACCOMMODATION ON ZTI_ACCOMMODATION.ZDESTINATIONID = ZTI_RELATION.ZTRIPITEMID  AND ZTI_ACCOMMODATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZACCOMMODATION ON ZACCOMMODATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_ACCOMMODATION.ZID = ZACCOMMODATION.ZIDMTRIP  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join zpoi ON zpoi.zidshare=ZACCOMMODATION.zpoiidshare AND zpoi.zidmtrip=ZACCOMMODATION.zpoi AND zpoi.zidlocal=ZACCOMMODATION.zpoiidlocal  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  WHERE  "
                + q1
                + " AND  zaccommodation.zidmtrip>0   and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  AND (  ZSCHEDULENOTIFICATION.zobject = 'accommodation'  or ( ZSCHEDULENOTIFICATION.zobject='segment' and ZSCHEDULENOTIFICATION.zsegment='hotel' ))  UNION ALL  SELECT "
                + flightQueryType
                + " ,  ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , DESTPLANE.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + flightNotificationId
                + " , DESTPLANE.zstartdate_tzr as ZSCHEDULENOTIFICATION_ZSTART_DATE  , DESTPLANE.ZENDDATE_tzr as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + flightJoin + planeJoin
                + " LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = DESTPLANE.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + flightTypeId + " WHERE  " + q1
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and DESTPLANE.ztransport_type='Plane'  and (  (ZSCHEDULENOTIFICATION.zobject = 'segment' and ZSCHEDULENOTIFICATION.zsegment = 'flight' )  or ZSCHEDULENOTIFICATION.zobject = 'departure_airport'  or ZSCHEDULENOTIFICATION.zobject = 'arrival_airport'  )  UNION ALL  SELECT "
                + carQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , DESTCAR.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + carNotificationId
                + " , DESTCAR.zstartdate_tzr as ZSCHEDULENOTIFICATION_ZSTART_DATE  , DESTCAR.ZENDDATE_tzr as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + carJoin + carTransportJoin
                + " LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = DESTCAR.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + carTypeId + " WHERE  " + q1
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and DESTCAR.ztransport_type='Car'  and (  (ZSCHEDULENOTIFICATION.zobject = 'segment' and ZSCHEDULENOTIFICATION.zsegment = 'car_rental' )  or ZSCHEDULENOTIFICATION.zobject = 'car_rental_drop-off'  or ZSCHEDULENOTIFICATION.zobject = 'car_rental_pick-up'  )  UNION ALL  SELECT "
                + trainQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , DESTTRAIN.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + trainNotificationId
                + " , DESTTRAIN.zstartdate_tzr as ZSCHEDULENOTIFICATION_ZSTART_DATE  , DESTTRAIN.ZENDDATE_tzr as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + trainJoin + trainTransportJoin
                + " LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = DESTTRAIN.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + trainTypeId + " WHERE " + q1
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and DESTTRAIN.ztransport_type='Train'  and (  (ZSCHEDULENOTIFICATION.zobject = 'segment' and ZSCHEDULENOTIFICATION.zsegment = 'train' )  or ZSCHEDULENOTIFICATION.zobject = 'departure_train_station'  or ZSCHEDULENOTIFICATION.zobject = 'arrival_train_station'  )  UNION ALL  SELECT "
                + cruiseQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , ZTI_CRUISE.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + cruiseNotificationId
                + " , ZTI_CRUISE.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , ZTI_CRUISE.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + DatabaseAccessor.joinTripRoleRelation(cruise)
                + " left join ZTI_CRUISE ON ZTI_CRUISE.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = ZTI_CRUISE.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + cruise.getId() + " WHERE  " + q1
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  AND ZTI_CRUISE.zcruiseid>0 AND  (  ZSCHEDULENOTIFICATION.zobject = 'segment'  and ZSCHEDULENOTIFICATION.zsegment = 'cruise'  )  ORDER BY  ZSCHEDULENOTIFICATION.ztrigger ASC , ZSCHEDULENOTIFICATION_ZIDMTRIP ASC , ZSCHEDULENOTIFICATION_ZSTART_DATE ASC , ZSCHEDULENOTIFICATION_ZENDDATE ASC ",
                null);
    }

    /**
     * A blank SKU reads the selected guide and any other SKU is bound as an argument. No row or
     * any error gives -1.
     */
    public static int getGuideId(String guideSku,
                                  DatabaseHelper2 db) {
        boolean noSku =
                AppUtils.isBlank(guideSku);
        try (Cursor cursor = db
                .rawQuery("select  zidmtrip  from zguide  where "
                                .concat(noSku ? " zguide.zisselected=1 " : "zsku=?"),
                        noSku ? null : new String[]{guideSku})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Throwable ignore) {
        }
        return -1;
    }

    public static String getSelectedGuideTitle(boolean hasTitle,
                                               DatabaseHelper2 db) {
        // Stays "" when no guide is selected or the read fails.
        String title = "";
        // With hasTitle the name comes through the translation query; otherwise it is the raw
        // zguide.zname. A NULL name becomes "" in both cases.
        if (hasTitle) {
            try (Cursor cursor = queryGuideName(db)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return AppUtils.nullToDefault(cursor.getString(0), "");
                }
            } catch (Throwable ignore) {
            }
        } else {
            try (Cursor cursor = db
                    .rawQuery(" SELECT "
                            + " zguide.zname "
                            + " FROM zguide "
                            + " WHERE zisselected=1 ", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return AppUtils.nullToDefault(cursor.getString(0), "");
                }
            } catch (Throwable ignore) {
            }
        }
        return title;
    }

    public static void loadGuideName(String sku,
                                     DatabaseHelper2 db) {
        try (Cursor cursor = queryGuideNameBySku(sku, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(0);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Same SKU-or-selected rule as getGuideId, reading ZUPDATETIMESTAMP, with -1 when there is no
     * row or an error.
     */
    public static long getGuideUpdateTime(String guideSku,
                                          DatabaseHelper2 db) {
        boolean noSku =
                AppUtils.isBlank(guideSku);
        try (Cursor cursor = db
                .rawQuery("select ZUPDATETIMESTAMP  from zguide  where "
                                .concat(noSku ? " zguide.zisselected=1 " : "zsku=?"),
                        noSku ? null : new String[]{guideSku})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Throwable ignore) {
        }
        return -1L;
    }

    public static OffsetDateTime getGuideUpdatedAt(
            String guideSku, DatabaseHelper2 db) {
        boolean noSku =
                AppUtils.isBlank(guideSku);
        // Takes the later of the user update and the update timestamp, counting NULL as 1.
        // Example: ZUSERUPDATE NULL and ZUPDATETIMESTAMP 500 give max(1, 500) = 500.
        try (Cursor cursor = db
                .rawQuery("select  max(COALESCE(zguide.ZUSERUPDATE,1),COALESCE(zguide.ZUPDATETIMESTAMP,1))  from zguide  where "
                                .concat(noSku ? " zguide.zisselected=1 " : "zsku=?"),
                        noSku ? null : new String[]{guideSku})) {
            if (cursor != null && cursor.moveToFirst()) {
                OffsetDateTime ouds =
                        AppUtils2.epochToUtcDateTime(cursor.getLong(0));
                if (ouds != null)
                    return ouds;
            }
        } catch (Throwable ignore) {
        }
        // A null conversion, no row or any error returns the current time, not null.
        return OffsetDateTime.now();
    }

    public static String buildGuideSummary(String sku,
                                    boolean withArticle,
                                    boolean isEpub,
                                    boolean withPrivacy, DatabaseHelper2 db) {
        String s;
        StringBuilder builder = new StringBuilder();
        // Builds "|" followed by each column's integer value from queryGuideDetails, in column
        // order. Columns 1, 0 and 1 give "|1|0|1", no row gives "no-db-406", and an exception
        // returns whatever was built so far, possibly "".
        try (Cursor cursor = queryGuideDetails(sku,
                withArticle, isEpub, withPrivacy, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                for (String c : cursor.getColumnNames()) {
                    builder.append("|").append(getIntColumn(c, cursor));
                }
            } else
                builder.append("no-db-406");
        } catch (Exception ignore) {
        }
        s = builder.toString();
        return s;
    }

    public static Object[] getSelectedGuideInfo(DatabaseHelper2 db) {
        // The subquery returns the travel type of a relation row flagged zismain=1, or NULL when
        // there is none.
        String sql = " SELECT  zguide.zname  , zguide.ZSKU  ,zguide.zidmtrip , "
                + "(select ZTRAVELTYPE  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ) "
                + " FROM zguide  WHERE zguide.zisselected=1 ";
        try (Cursor cursor = db
                .rawQuery(sql, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The name is lower-cased in the default locale and spaces become underscores, so
                // "New York" gives "new_york". A NULL name throws inside the try, and the method
                // then returns null like when no guide is selected.
                return new Object[]{
                        cursor.getString(0).toLowerCase(Locale.getDefault()).replace(" ", "_"),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3)
                };
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

}
