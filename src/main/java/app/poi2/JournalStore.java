/*
 * Reads and writes journals and their entries in the local SQLite tables ZJOURNAL and
 * ZJOURNALENTRY, and builds the upload payload for the one journal flagged ZISMAIN=1. Most static
 * queries add userFilterClause, so a query sees only the rows of the session user, or rows with no
 * user when the shared-journal subquery from Ancillary matches. Server data arrives through
 * saveJournalList and syncJournal, which keep local entries that are shared and not older, then
 * delete shared rows the server no longer lists. Writes of whole objects go through
 * GuideDataStore.saveOptionally, and finishBatch is called after each loop of saves. An instance
 * is a small, unsaved main-journal record that create, saveJournal and toJournal turn into a
 * Journal.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.velbevik.workers.BaseWorker;

import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.cursor.CursorReader;
import model.EntryRecord;
import model.Journal;
import model.JournalList;
import app.model.AppConfig;
import app.account.UserPreferences;
import app.sql.SqlFormat;
import app.guide.util.AppPaths;
import app.time.TimeUtils;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Repository for both `ZJOURNAL` and `ZJOURNALENTRY`.
public final class JournalStore extends TimestampedBase {

    /**
     * Whether this record is the main journal; saveJournal clears every other ZISMAIN flag first
     * when this is set.
     */
    public boolean isMain;

    /**
     * Local key of the journal, filled at construction with a fixed prefix and a new UUID from
     * AppUtils; loadMainJournal replaces it with the stored ZIDLOCAL.
     */
    public String idLocal = com.google.android.gms.maps.model.SharedHelpers.concat("a_j_local_", AppUtils.generateUuid());

    /**
     * Server share id; values below 1 mean the journal was never shared, which saveJournal uses to
     * log a new-journal analytics event.
     */
    public int id = -1;

    public String name = "";

    /**
     * Creation time, fixed when the object is built and copied unchanged into toJournal.
     */
    public final OffsetDateTime createdAt = OffsetDateTime.now();

    /**
     * Owner user id, or -1 for none; create sets it only for a logged-in session and
     * loadMainJournal resets it to -1 for shared journals.
     */
    public int userId = -1;

    /**
     * Privacy code stored in ZTRIPJOURNALPRIVACY; loadMainJournalHeader maps any value other than
     * 0 or 2 to this default of 2.
     */
    public int privacy = 2;

    /**
     * Counts the located notes and pictures of the main journal.
     */
    public static int[] countLocatedEntries(DatabaseHelper2 dbHelper) {
        // Two correlated subqueries count per journal row: notes need a trip POI id above 0,
        // non-empty text and a local id; pictures need only a local id. Both skip removed entries
        // and rows whose coordinates are both 0.0, and a null coordinate is coalesced to -500.0 so
        // that it is excluded too. The rows are sorted by creation time.
        try (Cursor cursor = dbHelper.query("ZJOURNAL", null,
                new String[]{"(select count(*) from zjournalentry  where  ZJOURNALENTRY.ZJOURNALIDLOCAL=zjournal.zidlocal  and zjournalentry.ZPOIIDMTRIP >0  and zjournalentry.ztype='note'   and  ZJOURNALENTRY.zidlocal !=''  and zjournalentry.ZREMOVED =0  and ifnull(zjournalentry.ztext,'')!=''  and ( ZJOURNALENTRY.zpoiidmtrip  > 0 or ZJOURNALENTRY.zpoiidshare  > 0 or  ZJOURNALENTRY.ZPOIIDLOCAL != '') and (zjournalentry.zlatitude !=0.0 OR zjournalentry.zlongitude !=0.0 )  and ifnull(zjournalentry.ZLATITUDE,-500.0) !=-500.0 and ifnull(zjournalentry.ZLONGITUDE,-500.0) !=-500.0) as numberNotePlace ",
                        "(select count(*) from zjournalentry  where  zjournalentry.ZJOURNALIDLOCAL=zjournal.zidlocal  and zjournalentry.ztype='picture'   and  ZJOURNALENTRY.zidlocal !=''  and zjournalentry.ZREMOVED =0  and (zjournalentry.zlatitude !=0.0 OR zjournalentry.zlongitude !=0.0 )  and ifnull(zjournalentry.ZLATITUDE,-500.0) !=-500.0 and ifnull(zjournalentry.ZLONGITUDE,-500.0) !=-500.0) as numberNotePicture"},
                " ZJOURNAL.zismain=1 " + userFilterClause(dbHelper.context), null, "zjournal.zcreatedat")) {
            // Only the first main journal row is read, so if several rows match, the oldest one
            // gives the counts.
            if (cursor != null && cursor.moveToFirst()) {
                return new int[]{cursor.getInt(0), cursor.getInt(1)};
            }
        } catch (Throwable ignored) {
        }
        // With no row or any thrown error the caller gets zero counts; the success path fills just
        // indices 0 and 1, and only those two hold counts.
        return new int[]{0, 0, 0};
    }

    /**
     * Builds the JSON upload payload of the main journal with its entries and user POIs.
     */
    public static JSONObject buildMainJournalJson(DatabaseHelper2 dbHelper) {
        // The result holds guide_id, journal (its fields plus a journal_entries array) and
        // user_pois; any failure is swallowed, so callers can get a partly filled object.
        JSONObject result = new JSONObject();
        JSONObject journal = new JSONObject();
        try (Cursor cursor = dbHelper.rawQuery("select  zjournal.ZTRIPJOURNALPRIVACY as zjournal_ZTRIPJOURNALPRIVACY, zjournal.zname as zjournal_zname,zjournal.zsharedat as zjournal_zsharedat,zjournal.zupdatedat as zjournal_zupdatedat,zjournal.ZCREATEDAT as zjournal_ZCREATEDAT,zjournal.zuserid as zjournal_zuserid, case when  zjournal.zvoyageid<1 then  (select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  limit 1) else zvoyageid end as zjournal_zvoyageid ,zjournal.zidshare as zjournal_zidshare,zjournal.ZISMAIN as zjournal_ZISMAIN,zjournal.ZIDLOCAL as zjournal_ZIDLOCAL,ZJOURNALENTRY.zdate as zjournalentry_zdate,ZJOURNALENTRY.ztime as zjournalentry_ztime,ZJOURNALENTRY.zcreatedat as zjournalentry_zcreatedat,ZJOURNALENTRY.zupdatedat as zjournalentry_zupdatedat,ZJOURNALENTRY.zsharedat as zjournalentry_zsharedat,ZJOURNALENTRY.zidshare as zjournalentry_zidshare,ZJOURNALENTRY.zidlocal as zjournalentry_zidlocal,ZJOURNALENTRY.zimagefilename as zjournalentry_zimagefilename,ZJOURNALENTRY.zvideofilename as zjournalentry_zvideofilename,ZJOURNALENTRY.zlatitude as zjournalentry_zlatitude,ZJOURNALENTRY.zlongitude  as zjournalentry_zlongitude,ZJOURNALENTRY.ztext as zjournalentry_ztext,ZJOURNALENTRY.ztype as zjournalentry_ztype,ZJOURNALENTRY.ZPOIIDMTRIP as zjournalentry_ZPOIIDMTRIP,ZJOURNALENTRY.ZPOIIDLOCAL as zjournalentry_ZPOIIDLOCAL,ZJOURNALENTRY.ZPOIIDSHARE as zjournalentry_ZPOIIDSHARE,ZJOURNALENTRY.ZREMOVED as zjournalentry_ZREMOVED,ZJOURNALENTRY.ZCREATORID as zjournal_zcreatorid,ZJOURNALENTRY.ZCREATORNAME as zjournalentry_zcreatorname,ZJOURNALENTRY.ZISUPLOADED as zjournalentry_zisuploaded from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  zjournal.zismain=1 "
                + userFilterClause(dbHelper.context) + " ORDER BY  ZJOURNALENTRY.ZCREATEDAT asc ", null)) {
            // Fixed guide id sent with every payload.
            result.put("guide_id", 192117);
            JSONArray entries = new JSONArray();
            // Journal fields come from the first row only, because every row joins the same main
            // journal. With no entries there are no rows; the journal's row gives them below.
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getPosition() == 0) {
                    putJournalFields(journal, cursor);
                }
                JSONObject entry = new JSONObject();
                // ZREMOVED is sent as a boolean, so removed entries are still uploaded and marked
                // rather than left out.
                entry.put("removed", CursorReader.getInt("zjournalentry_ZREMOVED", cursor) == 1);
                entry.put("id_local", CursorReader.getString("zjournalentry_zidlocal", cursor));
                entry.put("text", CursorReader.getString("zjournalentry_ztext", cursor));
                String type = CursorReader.getString("zjournalentry_ztype", cursor);
                entry.put("type", type);
                // pictures are only sent once their file has been uploaded
                if ("picture".equalsIgnoreCase(type) && CursorReader.getInt("zjournalentry_zisuploaded", cursor) != 1) {
                    continue;
                }
                // Only one POI reference is sent, chosen in order: trip POI id if above 0, else
                // shared user POI id if above 0, else the local user POI id if not blank. For
                // example, ZPOIIDMTRIP 0 with ZPOIIDSHARE 15 sends user_poi_id 15 and ignores
                // ZPOIIDLOCAL.
                int poiId = CursorReader.getInt("zjournalentry_ZPOIIDMTRIP", cursor);
                if (poiId > 0) {
                    entry.put("poi_id", poiId);
                } else {
                    int userPoiId = CursorReader.getInt("zjournalentry_ZPOIIDSHARE", cursor);
                    if (userPoiId > 0) {
                        entry.put("user_poi_id", userPoiId);
                    } else {
                        String userPoiLocalId = CursorReader.getString("zjournalentry_ZPOIIDLOCAL", cursor);
                        if (!AppUtils.isBlank(userPoiLocalId)) {
                            entry.put("user_poi_local_id", userPoiLocalId);
                        }
                    }
                }
                entry.put("latitude", CursorReader.getDouble("zjournalentry_zlatitude", cursor));
                entry.put("longitude", CursorReader.getDouble("zjournalentry_zlongitude", cursor));
                entry.put("created_at", CursorReader.getLong("zjournalentry_zcreatedat", cursor));
                entry.put("updated_at", CursorReader.getLong("zjournalentry_zupdatedat", cursor));
                entry.put("shared_at", CursorReader.getLong("zjournalentry_zsharedat", cursor));
                // Both date and day_date are taken from the ztime column; the zdate column
                // selected by the query is not read here.
                entry.put("date", CursorReader.getLong("zjournalentry_ztime", cursor));
                entry.put("day_date", CursorReader.getLong("zjournalentry_ztime", cursor));
                int entryShareId = CursorReader.getInt("zjournalentry_zidshare", cursor);
                if (entryShareId > 0) {
                    entry.put("id", entryShareId);
                }
                // journal_id is the joined journal's share id, so it is the same for every entry
                // of one payload.
                entry.put("journal_id", CursorReader.getInt("zjournal_zidshare", cursor));
                entry.put("image_file_name", CursorReader.getString("zjournalentry_zimagefilename", cursor));
                entry.put("video_file_name", CursorReader.getString("zjournalentry_zvideofilename", cursor));
                entry.put("creator_id", CursorReader.getInt("zjournal_zcreatorid", cursor));
                entry.put("creator_name", CursorReader.getString("zjournalentry_zcreatorname", cursor));
                entries.put(entry);
            }
            if (!journal.has("id_local")) {
                // A journal without entries gives no rows above: its own fields come from its row.
                try (Cursor main = dbHelper.rawQuery("select ZTRIPJOURNALPRIVACY as zjournal_ZTRIPJOURNALPRIVACY, ZNAME as zjournal_zname,"
                        + " ZIDLOCAL as zjournal_ZIDLOCAL, ZUSERID as zjournal_zuserid, ZIDSHARE as zjournal_zidshare, ZISMAIN as zjournal_ZISMAIN,"
                        + " case when ifnull(ZVOYAGEID, 0) < 1 then (select ZVOYAGEID from ZTI_TRIPROLE_RELATION where ZISMAIN = 1 limit 1)"
                        + " else ZVOYAGEID end as zjournal_zvoyageid, ZSHAREDAT as zjournal_zsharedat, ZUPDATEDAT as zjournal_zupdatedat,"
                        + " ZCREATEDAT as zjournal_ZCREATEDAT from ZJOURNAL where ZISMAIN = 1" + userFilterClause(dbHelper.context), null)) {
                    if (main != null && main.moveToFirst()) {
                        putJournalFields(journal, main);
                    }
                }
            }
            // The entries array is attached even when empty, so the server always gets a
            // journal_entries key.
            journal.put("journal_entries", entries);
            result.put("journal", journal);
            // User POIs come from Poi.loadPoisAsJson as a separate top-level array, not linked to
            // each entry.
            result.put("user_pois", Poi.loadPoisAsJson(dbHelper));
        } catch (Exception ignored) {
        }
        return result;
    }

    /** The journal's own fields of the payload, from a row that holds them under their zjournal_ names. */
    private static void putJournalFields(JSONObject journal, Cursor cursor) throws JSONException {
        // Reads by column alias, so both the entry join in buildMainJournalJson and the
        // journal-only fallback query must select these exact zjournal_ names.
        journal.put("journal_privacy", CursorReader.getInt("zjournal_ZTRIPJOURNALPRIVACY", cursor));
        journal.put("name", CursorReader.getString("zjournal_zname", cursor));
        journal.put("id_local", CursorReader.getString("zjournal_ZIDLOCAL", cursor));
        journal.put("user_id", CursorReader.getInt("zjournal_zuserid", cursor));
        journal.put("id", CursorReader.getInt("zjournal_zidshare", cursor));
        journal.put("isMain", CursorReader.getInt("zjournal_ZISMAIN", cursor));
        // voyage_id is left out when the id is not above 0; both callers' queries already fall
        // back to the main trip's voyage id when the journal has none.
        int voyageId = CursorReader.getInt("zjournal_zvoyageid", cursor);
        if (voyageId > 0) {
            journal.put("voyage_id", voyageId);
        }
        journal.put("shared_at", CursorReader.getLong("zjournal_zsharedat", cursor));
        journal.put("updated_at", CursorReader.getLong("zjournal_zupdatedat", cursor));
        journal.put("created_at", CursorReader.getLong("zjournal_ZCREATEDAT", cursor));
    }

    /**
     * @return the share id of the journal of the main trip, or -1 when none is found.
     */
    public static int getTripJournalShareId(DatabaseHelper2 dbHelper) {
        // Starts from the main row of ZTI_TRIPROLE_RELATION and left-joins its voyage and that
        // voyage's journals. Sorting by zismain desc and then zupdatedat desc puts the main
        // journal first, then the most recently updated one.
        try (Cursor cursor = dbHelper.rawQuery("select zjournal.zidshare  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join zjournal on ZVOYAGE.zidmtrip=zjournal.zvoyageid  where   ZTI_TRIPROLE_RELATION.zismain=1 "
                + userFilterClause(dbHelper.context) + " order by  zjournal.zismain desc,zjournal.zupdatedat desc ", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first column of the first row is read; with no main trip relation, or
                // on any error, the method returns -1.
                return cursor.getInt(0);
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    /**
     * @return the share ids of the current user's journals that are marked as removed.
     */
    public static ArrayList<Integer> getRemovedJournalShareIds(DatabaseHelper2 dbHelper) {
        ArrayList<Integer> shareIds = new ArrayList<>();
        // Uses the plain user match (ZUSERID equal to the session user), not the shared-journal
        // CASE form, so journals with no user are never listed.
        try (Cursor cursor = dbHelper.rawQuery("select ZJOURNAL.zidshare  from Zjournal   where  ZJOURNAL.zidshare >0  and "
                + buildUserClause(-1, dbHelper.context, true) + " and Zjournal.ZREMOVED =1 ", null)) {
            while (cursor != null && cursor.moveToNext()) {
                shareIds.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable ignored) {
        }
        return shareIds;
    }

    public static Cursor queryJournalList(DatabaseHelper2 dbHelper) {
        // The _id alias on ZIDLOCAL gives list adapters the id column they need. The six arguments
        // fill the placeholders in order: note count, picture count, video count, latest picture
        // file, latest video file, and notes with a trip POI. Only journals with no voyage, or of
        // the voyage flagged main, are listed, main journal first, then the most recently updated.
        return dbHelper.rawQuery("SELECT DISTINCT  (ZJOURNAL.zidlocal) AS _id  , ZJOURNAL.zname AS ZJOURNAL_zname , (  SELECT count()  FROM zjournalentry  WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal   AND zjournalentry.ztype = ?  AND ifnull(zjournalentry.ztext, '') != ''  AND  ZJOURNALENTRY.zidlocal !=''   AND zjournalentry.ZREMOVED =0   )  AS journal_numberNote  , (  SELECT count()  FROM zjournalentry  WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  AND zjournalentry.ztype = ?  AND  ZJOURNALENTRY.zidlocal !=''   AND zjournalentry.ZREMOVED =0   )  AS journal_numberNotePicture  , (  SELECT count()  FROM zjournalentry  WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  AND zjournalentry.ztype = ?  AND  ZJOURNALENTRY.zidlocal !=''   AND zjournalentry.ZREMOVED =0   )  AS journal_numberNoteVideo  , (  SELECT min(zjournalentry.ztime)  FROM zjournalentry  WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  AND  ZJOURNALENTRY.zidlocal !=''   AND zjournalentry.ZREMOVED =0   )  AS journal_minDate  , (  SELECT max(zjournalentry.ztime)  FROM zjournalentry  WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  AND  ZJOURNALENTRY.zidlocal !=''   AND zjournalentry.ZREMOVED =0   )  AS journal_maxDate  , (  SELECT zjournalentry.ZIMAGEFILENAME  FROM zjournalentry  WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal   AND zjournalentry.ztype = ?    AND ifnull(zjournalentry.ZIMAGEFILENAME, '') != ''  AND  ZJOURNALENTRY.zidlocal !=''   AND zjournalentry.ZREMOVED =0   ORDER BY zjournalentry.ztime DESC  LIMIT 1  )  AS journal_picture  , (  SELECT zjournalentry.ZIMAGEFILENAME  FROM zjournalentry  WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal   AND zjournalentry.ztype = ?    AND ifnull(zjournalentry.ZIMAGEFILENAME, '') != ''  AND  ZJOURNALENTRY.zidlocal !=''   AND zjournalentry.ZREMOVED =0   ORDER BY zjournalentry.ztime DESC  LIMIT 1  )  AS journal_video  , (  SELECT count()  FROM zjournalentry  WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal AND  zjournalentry.ZPOIIDMTRIP > 0 AND  zjournalentry.ztype = ?  )  AS journal_numberNotePlace  , (  SELECT count()  FROM zjournalentry  WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  )  AS ZJOURNAL_HASENTRIES  , ZJOURNAL.ZFIRSTPICTUREURL AS ZJOURNAL_ZFIRSTPICTUREURL  , ZJOURNAL.ZISSYNC AS ZJOURNAL_ZISSYNC  , ZJOURNAL.ZENTRIESCOUNT AS ZJOURNAL_ZENTRIESCOUNT  , ZJOURNAL.ZVOYAGEID AS ZJOURNAL_ZVOYAGEID   FROM ZJOURNAL WHERE  ( ifnull(ZJOURNAL.zvoyageid,-1)<1  or ZJOURNAL.zvoyageid=(select zidmtrip from zvoyage where zismain=1) )  "
                        + userFilterClause(dbHelper.context) + " GROUP BY ZJOURNAL.zidlocal   ORDER BY  zjournal.zismain desc,zjournal.zupdatedat desc ",
                new String[]{"note", "picture", "video", "picture", "video", "note"});
    }

    public static Journal loadJournal(int voyageId, String idLocal, DatabaseHelper2 dbHelper, boolean isMainJournalOnly) {
        try {
            Journal journal;
            // queryEntries left-joins entries onto the journal, so one journal with N entries
            // gives N rows, each repeating the journal columns.
            try (Cursor cursor = queryEntries(voyageId, idLocal, dbHelper, isMainJournalOnly)) {
                ArrayList<EntryRecord> entries = new ArrayList<>();
                // When the main journal has a share id, every journal loaded here reports privacy
                // 2 whatever its stored value.
                boolean isShared = getMainShareId(dbHelper) > 0;
                journal = null;
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.getPosition() == 0) {
                        journal = new Journal();
                        journal.id = CursorReader.getInt("zjournal_zidshare", cursor);
                        journal.privacy = isShared ? 2 : CursorReader.getInt("zjournal_ZTRIPJOURNALPRIVACY", cursor);
                        journal.name = CursorReader.getString("zjournal_zname", cursor);
                        journal.userId = CursorReader.getInt("zjournal_zuserid", cursor);
                        journal.travelId = CursorReader.getInt("zjournal_zvoyageid", cursor);
                        journal.createdAt = TimeUtils.epochToUtcDateTime(CursorReader.getLong("zjournal_zcreatedat", cursor));
                        journal.updatedAt = TimeUtils.epochToUtcDateTime(CursorReader.getLong("zjournal_zupdatedat", cursor));
                        journal.idLocal = CursorReader.getString("zjournal_zidlocal", cursor);
                        journal.isMain = CursorReader.getInt("zjournal_zismain", cursor) == 1;
                        // The array is sized to the row count and filled by cursor position below,
                        // so slot i holds the i-th entry in ZCREATEDAT order.
                        journal.journalEntries = new EntryRecord[Math.max(0, cursor.getCount())];
                    }
                    // A journal without entries gives one joined row whose entry columns are null.
                    if (cursor.getCount() == 1 && cursor.isNull(cursor.getColumnIndex("zjournalentry_zidlocal"))) {
                        journal.journalEntries = new EntryRecord[0];
                        break;
                    }
                    EntryRecord entry = new EntryRecord();
                    entry.idLocal = CursorReader.getString("zjournalentry_zidlocal", cursor);
                    entry.text = CursorReader.getString("zjournalentry_ztext", cursor);
                    entry.entryType = CursorReader.getString("zjournalentry_ztype", cursor);
                    entry.poiId = CursorReader.getInt("zjournalentry_ZPOIIDMTRIP", cursor);
                    entry.latitude = CursorReader.getDouble("zjournalentry_zlatitude", cursor);
                    entry.longitude = CursorReader.getDouble("zjournalentry_zlongitude", cursor);
                    entry.createdAt = TimeUtils.epochToUtcDateTime(CursorReader.getLong("zjournalentry_zcreatedat", cursor));
                    entry.updatedAt = TimeUtils.epochToUtcDateTime(CursorReader.getLong("zjournalentry_zupdatedat", cursor));
                    // zdate is parsed as ISO local date text and set to midnight UTC; a null or
                    // malformed value throws, and the outer catch then makes the whole method
                    // return null.
                    entry.date = LocalDate.parse(CursorReader.getString("zjournalentry_zdate", cursor)).atStartOfDay()
                            .atOffset(ZoneOffset.UTC);
                    entry.time = TimeUtils.epochToUtcDateTime(CursorReader.getLong("zjournalentry_ztime", cursor));
                    entry.poiId = CursorReader.getInt("zjournalentry_ZPOIIDMTRIP", cursor);
                    entry.idShare = CursorReader.getInt("zjournalentry_zidshare", cursor);
                    entry.imageFileName = CursorReader.getString("zjournalentry_zimagefilename", cursor);
                    entry.isDownloaded = CursorReader.getInt("zjournalentry_ZISDOWNLOADED", cursor) == 1;
                    java.util.Objects.requireNonNull(entry);
                    entries.add(entry);
                    journal.journalEntries[cursor.getPosition()] = entry;
                }
            }
            // Returns null when no row matched, so callers such as syncJournal treat that as no
            // local journal.
            return journal;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads every journal visible to the session user into a map keyed by ZIDLOCAL, without
     * entries, for saveJournalList to compare against server data. Rows come oldest first, so if
     * two rows share a local id the newer one overwrites the older in the map. Any failure returns
     * whatever was mapped so far.
     */
    public static HashMap<String, Journal> mapJournalsByLocalId(DatabaseHelper2 dbHelper) {
        HashMap<String, Journal> journalsMap = new HashMap<>();
        String idLocalJournal;

        try {
            int userId = UserSession.getUserId(dbHelper.context);
            // Builds the same CASE expression that buildUserClause gives for voyage id -1: if the
            // shared-journal subquery is positive, only userless journals match; otherwise the
            // session user's journals match, or userless ones when there is no positive user id.
            String condition = android.support.v4.media.StringHelpers.appendText(new StringBuilder(" case when ")
                            .append(Ancillary.subquerySharedJournal(-1))
                            .append("  >0  then ifnull(ZJOURNAL.ZUSERID,-1)<=0 else  "),
                    userId > 0 ? android.support.v4.media.StringHelpers.prefixed(userId, "  ZJOURNAL.ZUSERID=")
                            : "   ifnull(ZJOURNAL.ZUSERID,-1)<=0 ", " end");
            Journal journal;
            try (Cursor cursor = dbHelper.rawQuery("select  "
                    + "zjournal.ZTRIPJOURNALPRIVACY as zjournal_ZTRIPJOURNALPRIVACY,zjournal.zname as zjournal_zname," +
                    "zjournal.zsharedat as zjournal_zsharedat,zjournal.zupdatedat as zjournal_zupdatedat,zjournal" +
                    ".zcreatedat as zjournal_zcreatedat,zjournal.zuserid as zjournal_zuserid,zjournal.zidshare as " +
                    "zjournal_zidshare,zjournal.zidlocal as zjournal_zidlocal " +
                    " from zjournal  where " +
                    condition + " ORDER BY  zjournal.ZCREATEDAT asc ", null)) {

                while (cursor != null && cursor.moveToNext()) {

                    journal = new Journal();

                    journal.id = CursorReader.getInt("zjournal_zidshare", cursor);
                    journal.privacy = CursorReader.getInt("zjournal_ZTRIPJOURNALPRIVACY", cursor);
                    journal.name = CursorReader.getString("zjournal_zname", cursor);
                    journal.userId = CursorReader.getInt("zjournal_zuserid", cursor);
                    journal.createdAt = TimeUtils.epochToUtcDateTime(CursorReader.getLong("zjournal_zcreatedat", cursor));
                    journal.updatedAt = TimeUtils.epochToUtcDateTime(CursorReader.getLong("zjournal_zupdatedat", cursor));

                    idLocalJournal = CursorReader.getString("zjournal_zidlocal", cursor);
                    journal.idLocal = idLocalJournal;
                    journalsMap.put(idLocalJournal, journal);
                }
            }
        } catch (Exception ignored) {
        }
        return journalsMap;
    }

    /**
     * Adds the user CASE clause after " and ", so it can only follow an existing WHERE condition.
     */
    public static String userFilterClause(Context context) {
        return " and " + buildUserClause(-1, context, false);
    }

    /**
     * Returns a SQL fragment without a leading "and". With isPlainMatch it is a strict ZUSERID
     * equality. Otherwise it is a CASE: when the Ancillary subquery for the voyage id is positive,
     * only rows whose ZUSERID is null or at most 0 match. When it is not, rows of the session user
     * match, or, for a user id of 0 or below, the userless rows.
     */
    public static String buildUserClause(int voyageId, Context context, boolean isPlainMatch) {
        int user = UserSession.getUserId(context);
        if (isPlainMatch) {
            return android.support.v4.media.StringHelpers.prefixed(user, "  ZJOURNAL.ZUSERID=");
        }
        return android.support.v4.media.StringHelpers.appendText(new StringBuilder(" case when ")
                        .append(Ancillary.subquerySharedJournal(voyageId))
                        .append("  >0  then ifnull(ZJOURNAL.ZUSERID,-1)<=0 else  "),
                user > 0 ? android.support.v4.media.StringHelpers.prefixed(user, "  ZJOURNAL.ZUSERID=")
                        : "   ifnull(ZJOURNAL.ZUSERID,-1)<=0 ", " end");
    }

    // Sync state
    //-----------------------------------------------------------------
    public static boolean hasUnsyncedEntries(DatabaseHelper2 dbHelper) {
        try (Cursor cursor = queryUnsyncedEntries(dbHelper)) {
            // The union in queryUnsyncedEntries returns at most one local id, so any non-blank
            // first value means something in the main journal is waiting to be synced.
            return cursor != null && cursor.moveToFirst() && !AppUtils.isBlank(cursor.getString(0));
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** The main journal's entries that are not removed. */
    public static int countEntries(DatabaseHelper2 dbHelper) {
        // The left join plus the zismain=1 filter drops entries whose journal row is missing, so
        // only entries of an existing main journal are counted.
        try (Cursor cursor = dbHelper.rawQuery("select count(*) from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  zjournal.zismain=1  and ZJOURNALENTRY.ZREMOVED =0 "
                + userFilterClause(dbHelper.context), null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /** Whether a picture or video of the main journal has not been uploaded. */
    public static boolean hasPendingUploads(DatabaseHelper2 dbHelper) {
        // Limited to one row, so the answer is only whether such an entry exists; a null
        // ZISUPLOADED counts as not uploaded.
        try (Cursor cursor = dbHelper.rawQuery("select ZJOURNALENTRY.zidlocal from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  zjournal.zismain=1  and ZJOURNALENTRY.ztype in (?,?)  and ZJOURNALENTRY.ZREMOVED =0  and ifnull(ZJOURNALENTRY.ZISUPLOADED, 0) = 0 "
                + userFilterClause(dbHelper.context) + " limit 1", new String[]{"picture", "video"})) {
            return cursor != null && cursor.moveToFirst();
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Saves the record as a journal row, using toJournal to fill the main trip id and a fresh
     * update time; every error is swallowed.
     */
    public static void saveJournal(JournalStore store, DatabaseHelper2 dbHelper) {

        try {

            // Clearing the flag first keeps at most one row with ZISMAIN=1 when this record
            // becomes the main journal.
            if (store.isMain) clearMainJournal(dbHelper);

            GuideDataStore.getInstance(dbHelper.context).saveOptionally(store.toJournal(dbHelper), true);

            // A journal without a share id is treated as newly created and logged once as an
            // analytics event with category journal.
            if (store.id < 1) {
                Bundle bundle = new Bundle();
                bundle.putString("item_category", "journal");

                Analytics.logEvent(dbHelper.context, bundle);
            }

        } catch (Throwable ignored) {
        }
    }

    /**
     * Merges a journal received from the server into the local tables.
     * Returns null when the worker stops before the merge is done.
     */
    public static Journal syncJournal(Journal next, BaseWorker worker, DatabaseHelper2 dbHelper) {
        // Set whenever local entries were written or deleted; the finally block then deletes the
        // journal's cached PDF.
        boolean changed = false;

        try {
            // Looks the journal up by its local id with no main-only filter; null means it does
            // not exist locally yet, or loading failed.
            Journal current = loadJournal(-1, next.idLocal, dbHelper, false);

            List<String> remoteIds = new ArrayList<>();

            EntryRecord entry;
            if (next.journalEntries != null) {
                HashMap<String, EntryRecord> existingEntries;
                // With no local journal, existingEntries stays null and every server entry is
                // written.
                if (current != null) {
                    existingEntries = new HashMap<>();
                    if (current.journalEntries != null) {
                        for (EntryRecord existing : current.journalEntries) {
                            existingEntries.put(existing.idLocal, existing);
                        }
                    }
                } else {
                    existingEntries = null;
                }

                // Each remote local id is collected for the later delete, even when the local copy
                // is kept.
                for (EntryRecord nextEntry : next.journalEntries) {
                    // Stopping here returns null before finishBatch runs; the finally block still
                    // removes the PDF if something was already saved.
                    if (!worker.isRunning()) return null;

                    remoteIds.add(nextEntry.idLocal);

                    if (null != existingEntries) {
                        entry = existingEntries.get(nextEntry.idLocal);
                    } else {
                        entry = null;
                    }

                    // A local entry is kept only when it is already shared and the server copy is
                    // not newer. For example, local idShare 7 with an older update time is
                    // replaced, local idShare -1 is always replaced, and local idShare 7 with an
                    // equal time is kept.
                    if (null == entry ||
                            (entry.idShare > 0 && nextEntry.updatedAt.isAfter(entry.updatedAt)) ||
                            entry.idShare < 1) {
                        nextEntry.journalIdLocal = next.idLocal;
                        GuideDataStore.getInstance(dbHelper.context).saveOptionally(nextEntry, false);
                        if (!changed) changed = true;
                    }
                }
            }
            // Closes the batch of saves from the loop before any direct updates or deletes run.
            GuideDataStore.getInstance(dbHelper.context).finishBatch();

            if (!worker.isRunning()) return null;

            Context context = dbHelper.context;

            // When no journal has this local id, the lookup falls back to another main journal of
            // the same voyage; queryEntries with a positive voyage id excludes the given local id.
            if (null == current) {
                current = loadJournal(next.travelId, next.idLocal, dbHelper, true);
            }

            if (current != null) {
                if (!current.idLocal.equalsIgnoreCase(next.idLocal)) {
                    // a local journal of the same trip that was never shared gets its entries moved over
                    if (current.id < 1 && next.travelId > 1 && current.travelId == next.travelId) {
                        if (current.journalEntries != null && current.journalEntries.length > 0) {
                            ContentValues cvs = new ContentValues();
                            cvs.put("ZJOURNALIDSHARE", Integer.valueOf(next.id));
                            cvs.put("ZJOURNALIDLOCAL", next.idLocal);

                            // Moves only entries that are not yet shared (ZIDSHARE below 1) to the
                            // server journal, then deletes the old journal row; shared entries of
                            // that journal remain under its old local id.
                            dbHelper.update("ZJOURNALENTRY",
                                    " ZJOURNALENTRY.ZJOURNALIDLOCAL = ? and ZJOURNALENTRY.ZIDSHARE  <1 ",
                                    cvs,
                                    new String[]{current.idLocal}
                            );

                            dbHelper.delete("ZJOURNAL",
                                    "  zidlocal = ? ",
                                    new String[]{current.idLocal}
                            );
                        }
                    }
                }
            }

            // The list of server ids must not be empty in SQL, so -10 stands in when the server
            // sent no entries. Then every shared entry of this journal is deleted, and unshared
            // ones remain.
            String condition = " ZJOURNALIDLOCAL = ?  and ZIDSHARE >0  and ZIDLOCAL not in ( " +
                    (remoteIds.isEmpty() ? "-10" : AppUtils.joinQuoted(remoteIds)) +
                    ") ";

            // Deletes shared local entries the server no longer lists; a true result from
            // deleteRows counts as a change.
            if (dbHelper.provider.deleteRows("ZJOURNALENTRY", condition, new String[]{next.idLocal})) {
                changed = true;
            }
            GuideDataStore.getInstance(context).finishBatch();

            // User POIs are saved only when the server sent at least one.
            AppConfig[] userPois = next.user_pois;
            if (userPois != null && userPois.length > 0) {
                pk.AppUtils.savePoiArray(userPois, worker, dbHelper);
            }

            if (!worker.isRunning()) return null;

            // The server journal becomes the main row in these cases: the local one is missing,
            // not main, or unshared; the server copy is newer; or the main share id differs from
            // the server's id.
            if (current == null || !current.isMain || current.id < 1
                    || (next.id > 0 && next.updatedAt.isAfter(current.updatedAt))
                    || getMainShareId(dbHelper) != next.id) {

                // Entries are set to null before saving, so this save writes only the journal row;
                // its entries were already saved in the loop above.
                clearMainJournal(dbHelper);
                next.journalEntries = null;
                next.isMain = true;

                GuideDataStore.getInstance(context).saveOptionally(next, true);
            }
            // The same object is returned as was passed in, so callers see the isMain and
            // journalEntries changes made above.
            return next;

        } catch (Exception e) {
            // Errors are swallowed and the input is returned, so callers cannot tell a failed
            // merge from a completed one.
            return next;
        } finally {
            // The PDF is deleted even on early null returns and after errors, as long as a change
            // was recorded.
            if (changed && next != null && dbHelper != null) {
                Context context = dbHelper.context;
                if (context != null) {
                    deletePdf(next.id, context);
                }
            }
        }
    }

    /**
     * Merges a list of journals from the server, writes the new or changed ones, then deletes
     * local shared journals the server no longer lists. The first error in the merge ends the
     * method before any delete runs.
     */
    public static void saveJournalList(JournalList list, DatabaseHelper2 dbHelper) {
        boolean remove;

        List<String> remoteIds;
        try {
            // The local map already holds only journals the session user may see, so journals of
            // other users count as missing and are written.
            HashMap<String, Journal> journalMap = mapJournalsByLocalId(dbHelper);
            remoteIds = new ArrayList<>();

            if (list != null) {
                for (Journal remote : list.journals) {
                    remoteIds.add(remote.idLocal);

                    Journal local = journalMap.get(remote.idLocal);

                    // Same rule as for entries in syncJournal: a local journal is kept only when
                    // it is shared and the remote copy is not newer.
                    if (local == null || (local.id > 0 && remote.updatedAt.isAfter(local.updatedAt))
                            || local.id < 1) {
                        GuideDataStore.getInstance(dbHelper.context).saveOptionally(remote, false);
                    }
                }
            }
            GuideDataStore.getInstance(dbHelper.context).finishBatch();
            // A null list or one with no journals leaves remoteIds empty, and that takes the
            // delete-all branch below.
            remove = remoteIds.isEmpty();
        } catch (Exception e) {
            return;
        }
        Context context = dbHelper.context;
        try {
            // shared journals no longer on the server are removed locally
            if (remove) {
                dbHelper.delete("ZJOURNAL", " ZJOURNAL.ZIDSHARE>0 " + userFilterClause(context), null);
            } else {
                // Only shared journals (ZIDSHARE above 0) that the user filter admits are deleted,
                // so local-only journals are never removed here.
                String whereClause = " ZIDSHARE>0 " + userFilterClause(context) +
                        " and ZIDLOCAL not in ( " +
                        AppUtils.joinQuoted(remoteIds) + ") ";

                dbHelper.provider.deleteRows("ZJOURNAL", whereClause, null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes journal rows by share id only; their entries and media files are not touched, unlike
     * deleteJournalWithEntries.
     */
    public static void deleteByShareId(int shareId, DatabaseHelper2 dbHelper) {
        dbHelper.deleteRows("ZJOURNAL", " zidshare= " + shareId, null);
    }

    /**
     * Share ids below 1 return at once, so journals that exist only locally can never be deleted
     * through this path.
     */
    public static void deleteJournalWithEntries(int journalId, DatabaseHelper2 dbHelper) {
        if (journalId < 1) return;

        // Media files go first, while the entry rows that name them still exist; only image file
        // names are read, not video ones.
        try (Cursor cursor = dbHelper.rawQuery("select ZIMAGEFILENAME  from ZJOURNALENTRY  left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  zjournal.ZIDSHARE = "
                + journalId + userFilterClause(dbHelper.context), null)) {
            while (cursor != null && cursor.moveToNext()) {
                String fileName = cursor.getString(0);
                MediaFiles.deleteFile(dbHelper.context, fileName);
            }
        } catch (Exception ignored) {
        }

        // Entries are deleted before the journal row, because the subquery finds them through the
        // journal's share id.
        dbHelper.deleteRows("ZJOURNALENTRY",
                SqlFormat.wrap(journalId,
                        " ZJOURNALIDLOCAL in ( select zjournal.zidlocal  from zjournal  where   zjournal.ZIDSHARE=", ")"), null);

        // This last delete has no user filter, so it removes every journal row with this share id.
        dbHelper.deleteWhere("ZJOURNAL", "ZIDSHARE=" + journalId);
    }

    /**
     * Removes the shared journals of a voyage with their entries and image files, in the same
     * order as deleteJournalWithEntries: files, then entries, then journal rows.
     */
    public static void deleteByVoyageId(int voyageId, DatabaseHelper2 dbHelper) {
        try (Cursor cursor = dbHelper.rawQuery(" select ZIMAGEFILENAME  from ZJOURNALENTRY  left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where   ZJOURNAL.zidshare >0 "
                + userFilterClause(dbHelper.context) + " and  zjournal.ZVOYAGEID=  " + voyageId, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String fileName = cursor.getString(0);
                MediaFiles.deleteFile(dbHelper.context, fileName);
            }
        } catch (Exception ignored) {
        }

        dbHelper.deleteRows("ZJOURNALENTRY",
                " ZJOURNALIDLOCAL in ( select zjournal.zidlocal  from zjournal  where  ZJOURNAL.zidshare >0  and zjournal.zvoyageid="
                        + voyageId + userFilterClause(dbHelper.context) + ")", null);

        // The final journal delete has no user filter, unlike the two steps before it.
        dbHelper.deleteWhere("ZJOURNAL", " ZJOURNAL.zidshare >0  and zvoyageid=" + voyageId);
    }

    /**
     * Sets ZISMAIN to 0 on every journal row, for all users, leaving none flagged main.
     */
    public static void clearMainJournal(DatabaseHelper2 dbHelper) {
        ContentValues cvs = new ContentValues();
        cvs.put("zismain", Integer.valueOf(0));

        dbHelper.update("ZJOURNAL", "zismain=1", cvs, null);
    }

    /**
     * Makes the journal of the given trip the main one.
     */
    public static void setMainJournalForVoyage(int voyageId, DatabaseHelper2 dbHelper) {
        // Clears every main flag first, so the update below leaves at most one main row.
        dbHelper.execSQL(" update ZJOURNAL  set  ZISMAIN=0  where  ZJOURNAL.ZISMAIN=1 ", null);
        // Of the voyage's journals, the one with the lowest zidshare wins, with ties broken by the
        // latest update; for example, an unshared journal with id -1 is picked ahead of one shared
        // as 42.
        dbHelper.execSQL(" update ZJOURNAL  set  ZISMAIN=1  where ZVOYAGEID=" + voyageId
                + " and zidlocal = (select zidlocal from zjournal where zvoyageid=" + voyageId
                + " order by  zjournal.zidshare  asc , ZUPDATEDAT desc  limit 1 )", null);

        // reset the time of the last journal fetch
        UserPreferences.getInstance(dbHelper.context).putLongPref(-1L, "LAST_JOURNAL_FETCH1");
    }

    /**
     * The journal with this local id becomes the only main one; if no row matches, none is left
     * main.
     */
    public static void setMainJournal(String localId, DatabaseHelper2 dbHelper) {
        clearMainJournal(dbHelper);

        ContentValues cvs = new ContentValues();
        cvs.put("zismain", Integer.valueOf(1));

        dbHelper.update("ZJOURNAL", "zidlocal=?", cvs, new String[]{localId});
    }

    /**
     * A blank name returns false without writing. The update also sets ZISSYNC to 0, which
     * queryUnsyncedEntries reports as pending. True means at least one main row was changed.
     */
    public static boolean renameMainJournal(String name, DatabaseHelper2 dbHelper) {
        if (AppUtils.isBlank(name)) return false;

        ContentValues cvs = new ContentValues();
        cvs.put("zname", name);
        cvs.put("ZUPDATEDAT", Long.valueOf(TimeUtils.currentTimestamp()));
        cvs.put("ZISSYNC", Integer.valueOf(0));

        int n = dbHelper.update("ZJOURNAL", "zismain=1", cvs, null);
        return n > 0;
    }

    /**
     * @return true if the privacy of the main journal was updated
     */
    public static boolean setMainPrivacy(int privacy, DatabaseHelper2 dbHelper) {
        // Stores the code as given, with no range check, and marks the main journal unsynced the
        // same way renameMainJournal does.
        ContentValues cvs = new ContentValues();
        cvs.put("ZTRIPJOURNALPRIVACY", Integer.valueOf(privacy));
        cvs.put("ZUPDATEDAT", Long.valueOf(TimeUtils.currentTimestamp()));
        cvs.put("ZISSYNC", Integer.valueOf(0));

        int n = dbHelper.update("ZJOURNAL", "zismain=1", cvs, null);
        return n > 0;
    }

    /**
     * Saves a journal returned after an upload as the main journal, together with its user POIs,
     * and deletes its cached PDF. Unlike syncJournal, it does not clear other main flags first.
     */
    public static void uploadJournal(Journal journal, BaseWorker worker, DatabaseHelper2 dbHelper) {
        if (journal == null) return;

        try {
            journal.isMain = true;
            GuideDataStore.getInstance(dbHelper.context).saveOptionally(journal, true);

            AppConfig[] userPois = journal.user_pois;
            if (userPois != null) {
                pk.AppUtils.savePoiArray(userPois, worker, dbHelper);
            }

            // The PDF is deleted only if the worker is still running after the POIs were saved.
            if (worker.isRunning()) deletePdf(journal.id, dbHelper.context);

        } catch (Exception ignored) {
        }
    }

    /**
     * Builds an unsaved main-journal record: named after the main trip, or the My_Trip_Journal
     * string when that name is blank, and owned by the session user only when logged in.
     */
    public static JournalStore create(Context context) {
        JournalStore store = new JournalStore();
        store.isMain = true;

        String voyageName = com.bumptech.glide.TripHelper.getMainTripName(DatabaseHelper2.getInstance(context));
        store.name = AppUtils.isBlank(voyageName) ? context.getString(com.ceag.app.R.string.My_Trip_Journal) : voyageName;
        store.userId = UserSession.isLoggedIn(context) ? UserSession.getUserId(context) : -1;

        return store;
    }

    /**
     * Deletes the entries and media files of a journal and marks the journal as removed.
     */
    public static void deleteJournalData(String idLocal, DatabaseHelper2 dbHelper) {
        // Blank ids return at once, so no filter with an empty key ever reaches the delete.
        if (AppUtils.isBlank(idLocal)) return;

        try (Cursor cursor = dbHelper.rawQuery(
                "select ZIMAGEFILENAME,ZVIDEOFILENAME,ZTYPE  from ZJOURNALENTRY  where  ZJOURNALIDLOCAL=? ",
                new String[]{idLocal})) {
            Context context = dbHelper.context;

            while (cursor != null && cursor.moveToNext()) {

                // The image file of every entry is deleted, whatever its type.
                MediaFiles.deleteFile(context, cursor.getString(0));

                // The video file is deleted only for rows of type video.
                if ("video".equalsIgnoreCase(cursor.getString(2))) {
                    MediaFiles.deleteFile(context, cursor.getString(1));
                }
            }
        } catch (Exception ignored) {
        }

        dbHelper.deleteRows("ZJOURNALENTRY", " ZJOURNALIDLOCAL=?", new String[]{idLocal});

        // The journal row is kept with ZREMOVED=1, and its main flag is cleared; with a positive
        // share id, getRemovedJournalShareIds then lists it.
        ContentValues cvs = new ContentValues();
        cvs.put("zremoved", "1");
        cvs.put("zismain", "0");

        dbHelper.update("ZJOURNAL", " ZIDLOCAL=? ", cvs, new String[]{idLocal});
    }

    /**
     * Deletes the cached PDF at <root>/journals/<shareId>.pdf; only -1 is skipped, so other ids
     * below 1 still build a path.
     */
    public static void deletePdf(int journalShareId, Context context) {
        if (journalShareId != -1) {
            // Locale.US keeps the %d digits ASCII whatever the device locale; the boolean result
            // of delete is ignored, so a missing file is not an error.
            new File(String.format(java.util.Locale.US, "%s/journals/%d.pdf",
                    AppPaths.getInstance(context).getRootPath(), Integer.valueOf(journalShareId))).delete();
        }
    }

    /**
     * Loads the main journal; when there is none and createIfMissing is set, a new one is saved.
     */
    public static JournalStore loadMainJournal(boolean createIfMissing, DatabaseHelper2 dbHelper) {
        // Starts from the defaults of create, so when no main row exists and createIfMissing is
        // false, the caller still gets an unsaved record.
        JournalStore store = create(dbHelper.context);

        // The fourth column is the shared-journal subquery from Ancillary for voyage -1, read
        // below as a number.
        try (Cursor cursor = dbHelper.rawQuery("select  zidlocal ,ZNAME,zidshare , " + Ancillary.subquerySharedJournal(-1)
                + " from zjournal  where  zjournal.zismain=1 " + userFilterClause(dbHelper.context) + " limit 1", null)) {

            if (null != cursor && cursor.moveToFirst()) {
                store.idLocal = cursor.getString(0);
                store.name = cursor.getString(1);
                store.id = cursor.getInt(2);

                // A positive value of that subquery marks the journal as shared, so the record
                // carries no owner (userId -1).
                int role = cursor.getInt(3);
                if (role > 0) store.userId = -1;

            } else if (createIfMissing) {
                // A newly created main journal gets no owner when Ancillary finds a current
                // shared_journal group; saveJournal then writes it and clears other main flags.
                boolean hasSharedJournal = Ancillary.findCurrentGroupByType("shared_journal", dbHelper) != null;
                if (hasSharedJournal) store.userId = -1;
                saveJournal(store, dbHelper);
            }
        } catch (Throwable ignored) {
        }
        return store;
    }

    /**
     * @return the share id of the main journal, or -1 when none is found.
     */
    public static int getMainShareId(DatabaseHelper2 dbHelper) {
        // Reads the first main row visible to the user; -1 stands for no main journal or a failed
        // query, and loadJournal and syncJournal compare this value with share ids.
        try (Cursor cursor = dbHelper.rawQuery(
                "select  ZIDSHARE  from ZJOURNAL  where  zjournal.zismain=1 " + userFilterClause(dbHelper.context) + " limit 1 ",
                null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getInt(0);
        } catch (Throwable ignored) {
        }
        return -1;
    }

    /**
     * Loads name, share id and privacy of the main journal, or null when there is none.
     */
    public static JournalStore loadMainJournalHeader(DatabaseHelper2 dbHelper) {
        // The record returned is new, so fields not read here keep their defaults, such as a fresh
        // idLocal; callers should rely only on name, id and privacy.
        try (Cursor cursor = dbHelper.rawQuery(
                "select ZNAME,ZIDSHARE,ZTRIPJOURNALPRIVACY  from ZJOURNAL  where  zjournal.zismain=1 "
                        + userFilterClause(dbHelper.context) + " limit 1 ",
                null)) {
            JournalStore store = new JournalStore();
            if (cursor != null && cursor.moveToFirst()) {
                store.name = cursor.getString(0);
                store.id = cursor.getInt(1);

                int privacy = cursor.getInt(2);
                store.privacy = privacy;
                // Only 0 and 2 are kept; any other stored code, such as 1 or -1, is reported as 2.
                if (privacy != 2 && privacy != 0) {
                    store.privacy = 2;
                }

                return store;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Queries whether the main journal or one of its entries still has to be synced.
     */
    public static Cursor queryUnsyncedEntries(DatabaseHelper2 dbHelper) {
        // The first branch lists main-journal entries that are unshared (ZIDSHARE -1), removed,
        // unsynced or not uploaded. The second lists the main journal itself when it is not
        // removed and unsynced, or has no share id. The final LIMIT 1 applies to the whole union,
        // so at most one id comes back.
        return dbHelper.rawQuery("select  ZJOURNALENTRY.zidlocal  from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  zjournal.zismain=1 "
                        + userFilterClause(dbHelper.context)
                        + " and (  ZJOURNALENTRY.ZIDSHARE =-1  or ZJOURNALENTRY.ZREMOVED =1  or  ZJOURNALENTRY.ZISSYNC = 0  or  ZJOURNALENTRY.ZISUPLOADED =0 ) union all  select  zjournal.zidlocal  from zjournal  where   zjournal.zismain=1 "
                        + userFilterClause(dbHelper.context)
                        + " and ( (  zjournal.ZREMOVED =0  and  zjournal.ZISSYNC = 0 )  or  zjournal.zidshare <1 ) limit 1",
                null);
    }

    // Ordered by `ZJOURNALENTRY.ZCREATEDAT asc`.
    public static Cursor queryEntries(int voyageId, String idLocal, DatabaseHelper2 dbHelper, boolean isMainJournalOnly) {
        // The journal is the left side of the join, so a journal with no entries still gives one
        // row with null entry columns. With a positive voyage id, the placeholder excludes that
        // local id and the query matches the voyage's other journals; otherwise it matches the
        // journal with exactly that local id.
        return dbHelper.rawQuery(new StringBuilder("select  zjournal.ZTRIPJOURNALPRIVACY as zjournal_ZTRIPJOURNALPRIVACY,zjournal.zname as zjournal_zname,zjournal.zsharedat as zjournal_zsharedat,zjournal.zupdatedat as zjournal_zupdatedat,zjournal.zcreatedat as zjournal_zcreatedat,zjournal.zidlocal as zjournal_zidlocal,zjournal.zuserid as zjournal_zuserid,zjournal.zismain as zjournal_zismain, case when  zjournal.zvoyageid<1 then  (select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  limit 1) else zvoyageid end as zjournal_zvoyageid ,zjournal.zidshare as zjournal_zidshare,zjournal.zissync as zjournal_zissync,ZJOURNALENTRY.zdate as zjournalentry_zdate,ZJOURNALENTRY.ztime as zjournalentry_ztime,ZJOURNALENTRY.zcreatedat as zjournalentry_zcreatedat,ZJOURNALENTRY.zupdatedat as zjournalentry_zupdatedat,ZJOURNALENTRY.zsharedat as zjournalentry_zsharedat,ZJOURNALENTRY.zidshare as zjournalentry_zidshare,ZJOURNALENTRY.zidlocal as zjournalentry_zidlocal,ZJOURNALENTRY.zimagefilename as zjournalentry_zimagefilename,ZJOURNALENTRY.zlatitude as zjournalentry_zlatitude,ZJOURNALENTRY.zlongitude  as zjournalentry_zlongitude,ZJOURNALENTRY.ztext as zjournalentry_ztext,ZJOURNALENTRY.ztype as zjournalentry_ztype,ZJOURNALENTRY.ZPOIIDMTRIP as zjournalentry_ZPOIIDMTRIP,ZJOURNALENTRY.ZISDOWNLOADED as zjournalentry_ZISDOWNLOADED  from zjournal  LEFT JOIN ZJOURNALENTRY ON zjournal.zidlocal = ZJOURNALENTRY.ZJOURNALIDLOCAL  where ")
                        .append(voyageId > 0 ? android.support.v4.media.StringHelpers.prefixed(voyageId, " zjournal.zidlocal != ?  and zjournal.zvoyageid=")
                                : "zjournal.zidlocal= ? ")
                        .append(isMainJournalOnly ? " and zjournal.zismain=1 " : "").append(" and ")
                        .append(buildUserClause(voyageId, dbHelper.context, false))
                        .append(" ORDER BY  ZJOURNALENTRY.ZCREATEDAT asc ").toString(),
                new String[]{idLocal});
    }

    /**
     * Builds a Journal from this record.
     */
    public final Journal toJournal(DatabaseHelper2 dbHelper) {
        // Copies the record into a Journal for saving; no query runs here except the main trip
        // lookup.
        Journal journal = new Journal();
        journal.name = name;
        journal.id = id;
        journal.idLocal = idLocal;
        journal.userId = userId;
        journal.isMain = isMain;
        // The update time is always now, so a journal saved this way looks newer than anything
        // already stored.
        journal.updatedAt = OffsetDateTime.now();
        journal.createdAt = createdAt;
        journal.privacy = privacy;
        // The trip id is taken from the current main trip at save time, not from the record.
        journal.travelId = com.bumptech.glide.TripHelper.getMainTripId(dbHelper);

        return journal;
    }
}
