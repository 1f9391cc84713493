/*
 * Reads and writes journal entries in ZJOURNALENTRY and converts rows to and from TripStop
 * objects. Query methods join each entry to its journal, POI and subject rows (sometimes also
 * picture and translation rows), mostly limited to the main journal plus
 * JournalStore.userFilterClause. They either return an open Cursor that the caller must close, or
 * map the first row through mapEntry, which relies on the aliases in JOURNAL_PROJECTION. Saving
 * runs importMedia, then saveWithEffects, then saveEntry and toEntryRecord: media is copied into
 * journal picture storage first, and only then is the record stored, which may post a SyncJob and
 * log an analytics event. mapEntry and toEntryRecord use the same TripStop fields and the same
 * picture/video/note mapping (sourceId 1, 7, anything else), so a mapped entry can be saved back.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.ceag.app.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.database.PoiQueryColumns;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.model2.TripStop;
import app.support2.AppUtils2;
import app.sync2.SyncJob;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.EventParams;
import androidx.core.content.ContextCompat;
import app.cursor.CursorReader;
import model.EntryRecord;
import model.Journal;

/**
 * Journal Helpers
 */
public abstract class JournalQueries extends TimestampedBase {

    /**
     * Column list shared by every query that feeds mapEntry; the ZTRIPJOURNALENTRY_ aliases are
     * the names mapEntry reads. The computed symbol column picks a fixed symbol for pictures and
     * for videos, 'Y' for a note with no subject (zsubject.zidmtrip null or below 1), and
     * otherwise the subject's own symbol. Because it reads zsubject, any query using this list has
     * to join zsubject, as every caller in this class does.
     */
    public static final String[] JOURNAL_PROJECTION = new String[]{"distinct(ZJOURNALENTRY.ZIDLOCAL) as _id",
            "ZJOURNALENTRY.zcreatedat as ZTRIPJOURNALENTRY_ZCREATEDAT",
            "ZJOURNALENTRY.ZTYPE as ZTRIPJOURNALENTRY_ZTYPE",
            "ZJOURNALENTRY.ZIMAGEFILENAME as ZTRIPJOURNALENTRY_ZIMAGEFILENAME",
            "ZJOURNALENTRY.ZVIDEOFILENAME  as ZTRIPJOURNALENTRY_ZVIDEOFILENAME",
            "ZJOURNALENTRY.ZTEXT as ZTRIPJOURNALENTRY_ZTEXT",
            "ZJOURNALENTRY.ZPOIIDMTRIP as ZTRIPJOURNALENTRY_ZPOIIDMTRIP",
            "ZJOURNALENTRY.ZIDSHARE as ZTRIPJOURNALENTRY_ZIDSHARE",
            "ZJOURNALENTRY.ZJOURNALIDSHARE as ZJOURNAL_ZIDSHARE", "ZJOURNALENTRY.ZJOURNALIDLOCAL as ZJOURNAL_IDLOCAL",
            "ZJOURNALENTRY.ZLATITUDE as ZTRIPJOURNALENTRY_ZLATITUDE",
            "ZJOURNALENTRY.ZLONGITUDE as ZTRIPJOURNALENTRY_ZLONGITUDE",
            "ZJOURNALENTRY.ZSHAREDAT as ZTRIPJOURNALENTRY_ZSHAREDAT",
            "ZJOURNALENTRY.ZUPDATEDAT as ZTRIPJOURNALENTRY_ZUPDATEDAT",
            "ZJOURNALENTRY.ZPOIIDLOCAL as ZTRIPJOURNALENTRY_ZPOIIDLOCAL",
            "ZSUBJECT.ZIDMTRIP  as ZTRIPJOURNALENTRY_ZSUBJECTIDMTRIP", "ZJOURNALENTRY.ZIDLOCAL as _id",
            "ZJOURNALENTRY.ZPOIIDSHARE as ZTRIPJOURNALENTRY_ZPOIIDSHARE",
            "ZJOURNALENTRY.ZDATE as ZTRIPJOURNALENTRY_ZDATE", "ZJOURNALENTRY.ZTIME as ZTRIPJOURNALENTRY_ZTIME",
            "ZJOURNALENTRY.ZCREATORID as ZTRIPJOURNALENTRY_ZCREATORID",
            "ZJOURNALENTRY.ZCREATORNAME as ZTRIPJOURNALENTRY_ZCREATORNAME",
            "case when ZJOURNALENTRY.ZTYPE='picture' then '!'  else  case when ZJOURNALENTRY.ZTYPE='video' "
                    + "then '\u019A'  else " + "case when ifnull(zsubject.zidmtrip,-1)<1 and " +
                    "ZJOURNALENTRY.ZTYPE='note' then 'Y'   else zsubject.zsymbol end  end end as " +
                    "ZTRIPJOURNALENTRY_ZSBJSMB", "zsubject.zcolor as ZTRIPJOURNALENTRY_ZSBJMC",
            "ZJOURNALENTRY.ZURL as ZTRIPJOURNALENTRY_ZURL"};


    /**
     * Returns the entry with this local id mapped through mapEntry, or null when the id is blank,
     * no row matches, or the query or mapping throws.
     */
    public static TripStop findEntryById(final String localId, DatabaseHelper2 helper) {
        if (AppUtils.isBlank(localId)) {
            return null;
        }
        // The POI is matched on all three of its key columns, and the subject comes from the POI,
        // so an entry without a POI still comes back with null POI and subject columns.
        try (final Cursor c = helper.select("ZJOURNALENTRY",
                " LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip ",
                JOURNAL_PROJECTION, "ZJOURNALENTRY.zidlocal = ? ", new String[]{localId}, "ZJOURNALENTRY.ztime " +
                        "asc")) {
            // Only the first row is used; the ztime ordering decides which row that is if several
            // share the id.
            if (c != null && c.moveToFirst()) {
                return mapEntry(c, helper.context);
            }
        } catch (Throwable ignore) {

        }
        return null;
    }

    /**
     * Returns an open cursor with only the id, type and image filename of main-journal entries
     * whose POI has this Z_PK, oldest first. These columns are too few for mapEntry.
     */
    public static Cursor queryEntriesByPoi(int virtualPoi, DatabaseHelper2 helper) {
        return helper.select("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL ",
                new String[]{"ZJOURNALENTRY.ZIDLOCAL  as _id", "ZJOURNALENTRY.ZTYPE  as ZTRIPJOURNALENTRY_ZTYPE",
                        "ZJOURNALENTRY.ZIMAGEFILENAME as ZTRIPJOURNALENTRY_ZIMAGEFILENAME"},
                "ZJOURNAL.zismain=1 " + JournalStore.userFilterClause(helper.context) + " and ZPOI.Z_PK= " + virtualPoi,
                null, "ZJOURNALENTRY.ztime asc");
    }

    /**
     * Builds a PictureRecord from the first entry with this image filename, or returns null when
     * none matches or anything throws. The note field receives the entry's local id, not its text.
     */
    public static PictureRecord findImageSummary(String imageFilename, DatabaseHelper2 helper) {
        try (Cursor c = helper.query2("ZJOURNALENTRY",
                new String[]{"ZJOURNALENTRY.ZIDLOCAL as _id",
                        "ZJOURNALENTRY.ZLONGITUDE as ZTRIPJOURNALENTRY_ZLONGITUDE",
                        "ZJOURNALENTRY.ZLATITUDE as ZTRIPJOURNALENTRY_ZLATITUDE",
                        "ZJOURNALENTRY.ZCREATEDAT as ZTRIPJOURNALENTRY_ZCREATEDAT",
                        "ZJOURNALENTRY.ZIMAGEFILENAME as ZTRIPJOURNALENTRY_ZIMAGEFILENAME",
                        "ZJOURNALENTRY.ZTEXT as ZTRIPJOURNALENTRY_ZTEXT", "ZJOURNALENTRY.ZTIME as ZTRIPJOURNALENTRY_ZTIME",
                        "ZJOURNALENTRY.ZIDSHARE as ZTRIPJOURNALENTRY_ZIDSHARE",
                        "ZJOURNALENTRY.ZCREATORID as ZTRIPJOURNALENTRY_ZCREATORID"},
                "ZJOURNALENTRY.ZIMAGEFILENAME = ? ", new String[]{imageFilename}, null)) {
            if (c != null && c.moveToFirst()) {
                PictureRecord image = new PictureRecord();
                image.note = CursorReader.getString("_id", c);
                image.imageFileName = CursorReader.getString("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", c);
                image.latitude = CursorReader.getDouble("ZTRIPJOURNALENTRY_ZLATITUDE", c);
                image.longitude = CursorReader.getDouble("ZTRIPJOURNALENTRY_ZLONGITUDE", c);
                image.createdAt = CursorReader.getLong("ZTRIPJOURNALENTRY_ZCREATEDAT", c);
                // ZTIME becomes updatedAt only when it converts to a date, so a missing time
                // leaves the PictureRecord's own default in place.
                var openTime = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTRIPJOURNALENTRY_ZTIME", c));
                if (openTime != null) image.updatedAt = openTime;
                image.caption = CursorReader.getString("ZTRIPJOURNALENTRY_ZTEXT", c);
                image.shareId = CursorReader.getInt("ZTRIPJOURNALENTRY_ZIDSHARE", c);
                CursorReader.getInt("ZTRIPJOURNALENTRY_ZCREATORID", c);
                return image;
            }
        } catch (Throwable ignore) {

        }
        return null;
    }

    /**
     * Returns the store's result for the converted record; saveWithEffects relies on this boolean
     * to decide whether to sync and log.
     */
    public static boolean saveEntry(TripStop entry, Context context) {
        return GuideDataStore.getInstance(context).saveOptionally(toEntryRecord(entry), true);
    }

    private static EntryRecord toEntryRecord(TripStop entry) {
        EntryRecord record = new EntryRecord();
        record.idShare = entry.idShare;
        record.journalIdLocal = entry.sourcePath;
        record.journalIdShare = entry.parentId;
        // sourceId 1 gives picture, 7 gives video, and every other value, including 2, gives note;
        // isNote below follows the same split.
        record.entryType = entry.sourceId == 1 ? "picture" : (entry.sourceId == 7 ? "video" : "note");
        record.longitude = entry.longitude;
        record.latitude = entry.latitude;
        record.text = entry.note;
        record.imageFileName = entry.imageFileName;
        record.videoFileName = entry.videoPath;
        // One captured instant is used for time, createdAt and updatedAt so that defaulted fields
        // on a fresh entry all agree.
        OffsetDateTime nowDate = OffsetDateTime.now();
        record.time = entry.createdAt == null ? nowDate : entry.createdAt;
        // The default date keeps the local clock fields and replaces the offset with UTC, so a
        // local 14:30+02:00 becomes 14:30Z rather than 12:30Z.
        record.date = entry.date == null ? OffsetDateTime.now().withOffsetSameLocal(ZoneOffset.UTC) : entry.date;
        // A blank uuid means a new entry, so it gets a freshly generated local id; an existing
        // uuid makes the save target that entry.
        record.idLocal = AppUtils.isBlank(entry.uuid) ? AppUtils.generateLocalName() : entry.uuid;
        record.createdAt = entry.openTime == null ? nowDate : entry.openTime;
        record.updatedAt = nowDate;
        // Every save marks the record as neither uploaded nor synced, so any edit becomes pending
        // for the next sync.
        record.isUploaded = false;
        record.synced = false;
        record.isNote = !(entry.sourceId == 1 || entry.sourceId == 7);
        // POI link and creator data travel in the same TripStop fields that mapEntry fills from
        // ZPOIIDMTRIP, ZPOIIDSHARE, ZPOIIDLOCAL, ZCREATORID and ZCREATORNAME.
        record.poiId = entry.orderIndex;
        record.userPoiId = entry.categoryId;
        record.poiIdLocal = entry.poiName;
        record.creatorId = entry.regionId;
        record.creatorName = entry.addressLine;
        return record;
    }

    /**
     * Copies the picked media into journal storage, then saves the draft and returns it. Returns
     * null without saving when the activity is finished, the copy fails, or anything throws before
     * saving. The same draft object is returned whether or not the save itself succeeded.
     */
    public static TripStop importMedia(TripStop draft, Uri sourceUri, boolean isNew, boolean logEvent, FragmentActivity activity) {
        if (GuideDataUtils.isActivityFinished(activity)) return null;
        try {
            if (draft.sourceId != 7) {
                String imageFileName = draft.imageFileName;
                // Non-video drafts, pictures and anything else except sourceId 7, are copied
                // straight to the path built from the draft's image file name.
                boolean copied = pk.AppUtils.copyUriToFileFromActivity(AppPaths.getInstance(activity.getApplicationContext()).getJournalPicFile(imageFileName), sourceUri, activity);
                if (!copied) return null;
            } else {
                String videoName = draft.videoPath;
                boolean copied;
                // The activity state is checked again, and a null uri or blank video name counts
                // as a failed copy instead of being passed on.
                if (!GuideDataUtils.isActivityFinished(activity) && sourceUri != null && !AppUtils.isBlank(videoName)) {
                    // try-with-resources closes the input stream; an exception while opening or
                    // copying is treated as a failed copy.
                    try (InputStream in = activity.getContentResolver().openInputStream(sourceUri)) {
                        copied = AppUtils.copyStreamToFile(in, new File(AppPaths.getInstance(activity.getApplicationContext()).getJournalPicFile(videoName)));
                    } catch (Exception e) {
                        copied = false;
                    }
                } else {
                    copied = false;
                }
                if (!copied) {
                    return null;
                }

                // Create Video Thumbnail output file
                AppPaths paths = AppPaths.getInstance(activity.getApplicationContext());
                String videoFileName = paths.getJournalPicFile(draft.videoPath);
                // The thumbnail is made from the copied file, so it depends on the copy above
                // having succeeded.
                Bitmap bitmap = AppUtils2.createVideoThumbnail(activity.getApplicationContext(), videoFileName);
                // The thumbnail is stored under the draft's image file name, which is the image
                // that mapEntry later reads back for the video entry.
                File file = new File(paths.getJournalPicFile(draft.imageFileName));
                if (bitmap != null) {
                    // a failed thumbnail does not stop the entry from being saved
                    try {
                        try {
                            // Files.newOutputStream creates a missing file but not missing parent
                            // directories, so the mkdirs call is what lets the write below succeed
                            // on a first run.
                            if (!file.exists()) {
                                new File(file.getParent()).mkdirs();
                                file.createNewFile();
                            }
                        } catch (Exception ignore) {
                        }
                        try (OutputStream out = Files.newOutputStream(file.toPath())) {
                            // Full JPEG quality; any failure here is swallowed by the outer catch
                            // so the video entry is still saved.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        } catch (Throwable ignore) {
            // Any throw before saving returns null without calling saveWithEffects.
            return null;
        }

        // Reached only after a successful copy; saveWithEffects catches its own errors, so this
        // call does not throw.
        saveWithEffects(draft, isNew, logEvent, activity.getApplicationContext());
        return draft;
    }

    /**
     * Saves the entry and, only when the store reports success, posts a SyncJob for new entries
     * and optionally logs one analytics event. All exceptions are swallowed, so callers get no
     * signal of failure.
     */
    public static void saveWithEffects(TripStop entry, boolean isNew, boolean logEvent, Context context) {
        try {
            if (saveEntry(entry, context)) {
                if (isNew) {
                    // The sync job is posted to the main thread; edits to existing entries (isNew
                    // false) post no sync job here.
                    ExecutorHub.postOnMainThread(new SyncJob(context, 0));
                }

                if (logEvent) {
                    String eventType = null;
                    // The POI check comes first, so a picture with orderIndex 5 logs "checkin",
                    // not "picture". A sourceId other than 1, 2 or 7 with no POI logs nothing.
                    if (entry.orderIndex > 0) {
                        eventType = "checkin";
                    } else if (entry.sourceId == 2) {
                        eventType = "note";
                    } else if (entry.sourceId == 1) {
                        eventType = "picture";
                    } else if (entry.sourceId == 7) {
                        eventType = "video";
                    }

                    if (!AppUtils.isBlank(eventType)) {
                        EventParams eventParams = new EventParams();
                        eventParams.putParam("type", eventType);
                        eventParams.putParam("item_category", "journal");
                        Analytics.logEvent(context, eventParams.bundle);
                    }
                }
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Sets ZISDOWNLOADED to 1 or 0 on every entry row that has this image filename, since several
     * rows may share one file.
     */
    public static void setDownloaded(String imageName, boolean downloaded, DatabaseHelper2 helper) {
        ContentValues values = new ContentValues();
        values.put("ZISDOWNLOADED", Integer.valueOf(downloaded ? 1 : 0));
        helper.update2("ZJOURNALENTRY", "ZIMAGEFILENAME = ? ", values, new String[]{String.valueOf(imageName)});

    }

    /**
     * Mark a journal entry as uploaded.
     *
     * @param localId local journal entry id
     */
    public static void markUploaded(String localId, DatabaseHelper2 helper) {
        // A blank id is a no-op instead of an update with an empty key.
        if (AppUtils.isBlank(localId)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ZISUPLOADED", Integer.valueOf(1));
        // Only the upload flag changes; no other column of the entry is touched.
        helper.update2("ZJOURNALENTRY", "zidlocal = ? ", values, new String[]{localId});
    }

    /**
     * Delete a local journal media file.
     *
     * @param context  app context
     * @param fileName file name relative to journal picture storage
     */
    public static void deleteMediaFile(Context context, String fileName) {
        // A blank name is ignored so the journal storage directory itself is never targeted.
        if (AppUtils.isBlank(fileName)) {
            return;
        }

        File file = new File(AppPaths.getInstance(context).getJournalPicFile(fileName));
        // A missing file is not an error, and the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Converts the cursor's current row, which must carry the JOURNAL_PROJECTION aliases, into a
     * TripStop. It does not move the cursor.
     */
    public static TripStop mapEntry(Cursor c, Context context) {
        String sourceType = CursorReader.getString("ZTRIPJOURNALENTRY_ZTYPE", c);
        int sourceId = 2;
        // The type match ignores case; a null or unknown type stays at 2, the note value.
        if ("picture".equalsIgnoreCase(sourceType)) {
            sourceId = 1;
        } else if ("video".equalsIgnoreCase(sourceType)) {
            sourceId = 7;
        }


        // The constructor takes the source id and the journal's local id, which toEntryRecord
        // writes back from sourcePath.
        TripStop journal = new TripStop(sourceId, CursorReader.getString("ZJOURNAL_IDLOCAL", c));
        journal.imageFileName = CursorReader.getString("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", c);
        journal.videoPath = CursorReader.getString("ZTRIPJOURNALENTRY_ZVIDEOFILENAME", c);
        journal.note = CursorReader.getString("ZTRIPJOURNALENTRY_ZTEXT", c);
        journal.orderIndex = CursorReader.getInt("ZTRIPJOURNALENTRY_ZPOIIDMTRIP", c);
        journal.categoryId = CursorReader.getInt("ZTRIPJOURNALENTRY_ZPOIIDSHARE", c);
        journal.parentId = CursorReader.getInt("ZJOURNAL_ZIDSHARE", c);
        journal.idShare = CursorReader.getInt("ZTRIPJOURNALENTRY_ZIDSHARE", c);
        // ZTIME is the entry's moment and feeds both setCreatedAt and createdAt; toEntryRecord
        // later writes createdAt back as the record's time.
        journal.setCreatedAt(AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTRIPJOURNALENTRY_ZTIME", c)));
        journal.latitude = CursorReader.getDouble("ZTRIPJOURNALENTRY_ZLATITUDE", c);
        journal.longitude = CursorReader.getDouble("ZTRIPJOURNALENTRY_ZLONGITUDE", c);
        journal.createdAt = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTRIPJOURNALENTRY_ZTIME", c));
        // The row's own creation and update stamps go to openTime and closeTime; toEntryRecord
        // saves openTime back as createdAt.
        journal.openTime = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTRIPJOURNALENTRY_ZCREATEDAT", c));
        journal.closeTime = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTRIPJOURNALENTRY_ZUPDATEDAT", c));
        journal.poiName = CursorReader.getString("ZTRIPJOURNALENTRY_ZPOIIDLOCAL", c);
        // Media rows ignore the joined subject: the subject id is fixed and the colour comes from
        // a resource, so the context is needed here.
        if (journal.sourceId == 1 || journal.sourceId == 7) {
            // media entries get a fixed subject id and a grey colour
            journal.tripId = 900002;
            journal.visitCount = ContextCompat.getColor(context, R.color.darkGreyColor);
        } else {
            journal.tripId = CursorReader.getInt("ZTRIPJOURNALENTRY_ZSUBJECTIDMTRIP", c);
            // Notes take their subject id and the colour parsed from the subject's colour string.
            journal.visitCount = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZTRIPJOURNALENTRY_ZSBJMC", c));
        }
        // caption holds the computed symbol from JOURNAL_PROJECTION, not the entry text, which is
        // in note.
        journal.caption = CursorReader.getString("ZTRIPJOURNALENTRY_ZSBJSMB", c);
        journal.uuid = CursorReader.getString("_id", c);
        journal.regionId = CursorReader.getInt("ZTRIPJOURNALENTRY_ZCREATORID", c);
        journal.addressLine = CursorReader.getString("ZTRIPJOURNALENTRY_ZCREATORNAME", c);
        // Read as optional because only queryNotesByPoi adds the ZTRIPJOURNALENTRY_ZPOINAME
        // column; the other queries leave it absent.
        journal.title = CursorReader.getOptionalString("ZTRIPJOURNALENTRY_ZPOINAME", c);
        return journal;
    }

    /**
     * Returns an open cursor over all main-journal entries for the current user filter, oldest
     * first, leaving out every entry whose local id is in the comma-separated list passed in. A
     * blank list excludes nothing.
     */
    public static Cursor queryExcluding(String journalIdLocal, DatabaseHelper2 helper) {
        StringBuilder sqL = new StringBuilder();
        sqL.append("select  ").append(PoiQueryColumns.joinColumns(JOURNAL_PROJECTION));
        sqL.append(" from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip  where  ZJOURNAL.ZISMAIN=1 ");
        sqL.append(JournalStore.userFilterClause(helper.context));
        // exclude the given entry ids
        String[] excludedIds = AppUtils.isBlank(journalIdLocal) ? null : splitIdList(journalIdLocal);
        if (excludedIds != null) {
            StringBuilder placeholders = new StringBuilder();
            // One placeholder per id, so the input "a, b, c" produces "?,?,?".
            for (int i = 0; i < excludedIds.length; i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            sqL.append("  and ZJOURNALENTRY.zidlocal not in (").append(placeholders).append(")   ");
        }
        sqL.append(" order by  ZJOURNALENTRY.ztime asc ");
        // The split ids double as the bind arguments, so their count always matches the
        // placeholders; with no list both are absent.
        return helper.rawQuery2(sqL.toString(), excludedIds);

    }

    /**
     * Splits a comma-separated id list into bind values, trimming each part, stripping one pair of
     * matching single or double quotes and turning doubled single quotes into one. For example
     * "'ab''c', x" gives ab'c and x. Commas inside quotes still split, and trailing empty parts
     * are dropped by String.split, so "a,b," gives two values.
     */
    private static String[] splitIdList(String ids) {
        String[] parts = ids.split(",");
        String[] values = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            // The length check keeps a lone quote character as it is instead of stripping it to
            // nothing.
            if (part.length() >= 2 && ((part.startsWith("'") && part.endsWith("'"))
                    || (part.startsWith("\"") && part.endsWith("\"")))) {
                part = part.substring(1, part.length() - 1).replace("''", "'");
            }
            values[i] = part;
        }
        return values;
    }

    /**
     * Returns an open cursor over pictures and videos of the main journal that are not marked
     * removed, oldest first, with the JOURNAL_PROJECTION columns.
     */
    public static Cursor queryMediaEntries(DatabaseHelper2 helper) {
        return helper.select("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip ",
                JOURNAL_PROJECTION,
                "ZJOURNAL.zismain=1  and ZJOURNALENTRY.ztype in (?,?)  and zjournalentry.ZREMOVED =0 " + JournalStore.userFilterClause(helper.context),
                new String[]{"picture", "video"}, "ZJOURNALENTRY.ztime asc");
    }

    /**
     * Returns an open cursor over every non-removed main-journal entry, newest first, using
     * PoiQueryColumns.journalColumns instead of JOURNAL_PROJECTION. The picture join only applies
     * when zpicture.zidmtrip is positive, and POI translations follow the user's language setting.
     */
    public static Cursor queryAllWithPoi(DatabaseHelper2 helper) {
        String selection = "ZJOURNAL.zismain=1  and zjournalentry.ZREMOVED =0 " + JournalStore.userFilterClause(helper.context);
        return helper.select("ZJOURNALENTRY",
                " LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip  left join zpicture on zpicture.zidmtrip=zpoi.zpicture and zpicture.zidmtrip>0 left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL "
                        + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(helper.context)),
                PoiQueryColumns.journalColumns, selection, null, "ZJOURNALENTRY.ztime desc");

    }

    /**
     * Returns an open cursor over notes linked to the POI with this Z_PK. It adds the POI name,
     * translated when available and otherwise zpoi.zname, under the alias that mapEntry reads as
     * the title.
     */
    public static Cursor queryNotesByPoi(int virtualPoi, DatabaseHelper2 helper) {
        return helper.select("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip "
                        + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(helper.context)),
                PoiQueryColumns.concatColumns(JOURNAL_PROJECTION, PoiQueryColumns.coalesceName("POITRANSLATION.ZNAME", "ZPOI.zname") + "ZTRIPJOURNALENTRY_ZPOINAME"),
                "ZJOURNAL.ZISMAIN=1  and ZPOI.Z_PK = " + virtualPoi + " and zjournalentry.ztype= ? " + JournalStore.userFilterClause(helper.context),
                new String[]{"note"}, "ZJOURNALENTRY.ztime asc");

    }

    /**
     * Returns one row per ZDATE from main-journal entries that are not removed and have a positive
     * ztime; a null time counts as -1 and is left out. The GROUP BY rides at the end of the
     * selection string. The share id is the entry's own ZJOURNALIDSHARE unless it is -1, then the
     * joined journal's zidshare.
     */
    public static Cursor queryDates(DatabaseHelper2 helper) {
        return helper.select("ZJOURNALENTRY", "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL ", new String[]{"ZJOURNALENTRY.zdate  as date_journal " + ",'' as date_journal_title  " + ", coalesce( nullif(ZJOURNALENTRY.ZJOURNALIDSHARE,-1) , zjournal.zidshare)  as" +
                " ZJOURNALENTRY_ZJOURNALIDSHARE "}, "zjournal.zismain=1 " + JournalStore.userFilterClause(helper.context) + " and ifnull(ZJOURNALENTRY.ztime,-1) >0  and zjournalentry.ZREMOVED =0  group by ZJOURNALENTRY.zdate ",

                null, " ZJOURNALENTRY.ztime asc ");
    }

    /** The journal (its header: local id, share id and name) with this local id; null when there is none. */
    public static Journal findGroup(String journalIdLocal, DatabaseHelper2 helper) {
        if (AppUtils.isBlank(journalIdLocal)) {
            return null;
        }
        // Unlike the entry lookups, this one catches nothing, so a query error reaches the caller;
        // the cursor is still closed.
        try (Cursor c = helper.rawQuery("SELECT ZIDLOCAL, ZIDSHARE, ZNAME FROM ZJOURNAL WHERE ZIDLOCAL = ? LIMIT 1", new String[]{journalIdLocal})) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            Journal journal = new Journal();
            // Columns are read by position, matching the order in the SELECT above.
            journal.idLocal = c.getString(0);
            journal.id = c.getInt(1);
            journal.name = c.getString(2);
            return journal;
        }
    }

    /**
     * Same result as findEntryById but keyed by image filename; when several entries share a file,
     * the earliest by ztime is returned. Null is returned on no match or any exception.
     */
    public static TripStop findEntryByImageFileName(String imageFilename, DatabaseHelper2 helper) {

        try (final Cursor c = helper.select("ZJOURNALENTRY",
                " LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip ",
                JOURNAL_PROJECTION, "ZJOURNALENTRY.ZIMAGEFILENAME = ? ", new String[]{imageFilename}, "ZJOURNALENTRY.ztime asc ")) {
            if (c != null && c.moveToFirst()) {
                return mapEntry(c, helper.context);
            }
        } catch (Throwable ignore) {

        }
        return null;
    }
}
