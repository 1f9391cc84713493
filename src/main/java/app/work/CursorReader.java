package app.work;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import app.api.ApiResponse;
import app.api.TravelApi;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.guide.util.AppPaths;
import app.model2.TripStop;
import app.poi2.JournalQueries;
import app.poi2.JournalStore;
import app.recycler.BaseRecyclerAdapter;
import app.remote.ApiEndpoints;
import app.remote.CacheCleaner;
import app.util.AppUtils;
import app.util.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The journal picture sync's transfers. The main journal's pictures and videos that the server holds
 * and this device lacks are fetched through their entries' presigned addresses; those taken here and
 * not uploaded yet are put where the journal's readers read them (the CDN bucket's
 * user_pictures/USER/journal/FILE, a video's file under journal/videos/ as VideoUploadListener puts
 * it), before the journal sends their entries. Each entry is marked once its files have gone.
 */
public final class CursorReader {

    private CursorReader() {
    }

    /** Fetches into the journal's picture folder each synced picture or video of the main journal that is not there. */
    public static void downloadJournalPictures(Context context) {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        AppPaths paths = AppPaths.getInstance(context);
        for (TripStop entry : mediaEntries(" and ZJOURNALENTRY.ZIDSHARE > 0 ", db, context)) {
            String name = fileName(entry);
            if (AppUtils.isBlank(name) || new File(paths.getJournalPicFile(name)).exists()) {
                continue;
            }
            ApiResponse response = TravelApi.getJournalEntryPresignedUrl(entry.parentId, context, entry.idShare);
            if (ApiResponse.isSuccess(response)
                    && CacheCleaner.download((String) response.body, 60000, paths.getJournalPicFile(name), true, 60000).isSuccessful()) {
                JournalQueries.setDownloaded(entry.imageFileName, true, db);
            }
        }
    }

    /**
     * Puts each picture or video of the main journal that is not uploaded yet, then completes the
     * work with the output ("up_j" set, so that the worker's task leaves the completing to this
     * call). It stops when the work is cancelled.
     */
    public static void uploadJournalPictures(Data.Builder output, CallbackToFutureAdapter.Completer completer,
                                             DatabaseHelper2 db, Context context) {
        ArrayList<TripStop> pending = mediaEntries(" and ifnull(ZJOURNALENTRY.ZISUPLOADED, 0) = 0 ", db, context);
        AtomicBoolean cancelled = new AtomicBoolean();
        completer.addCancellationListener(() -> cancelled.set(true), Runnable::run);
        output.putBoolean("up_j", true);
        AppPaths paths = AppPaths.getInstance(context);
        int uploaded = 0;
        for (TripStop entry : pending) {
            if (cancelled.get()) {
                return;
            }
            File picture = AppUtils.isBlank(entry.imageFileName) ? null : new File(paths.getJournalPicFile(entry.imageFileName));
            if (picture == null || !picture.exists()) {
                continue;
            }
            String folder = "https://shard1.cdn.app.example/user_pictures/" + UserSession.getUserId(context) + "/journal/";
            boolean sent = put(ApiEndpoints.url(folder + entry.imageFileName), picture);
            if (sent && !AppUtils.isBlank(entry.videoPath)) {
                sent = put(ApiEndpoints.url((folder + "videos/" + entry.videoPath).toLowerCase(Locale.getDefault())),
                        new File(paths.getJournalPicFile(entry.videoPath)));
            }
            if (sent) {
                JournalQueries.markUploaded(entry.uuid, db);
                uploaded++;
            }
        }
        output.putInt("uploaded", uploaded);
        completer.set(ListenableWorker.Result.success(output.build()));
    }

    /** The main journal's pictures and videos that the extra condition keeps, oldest first. */
    private static ArrayList<TripStop> mediaEntries(String condition, DatabaseHelper2 db, Context context) {
        ArrayList<TripStop> entries = new ArrayList<>();
        try (Cursor cursor = db.select("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip ",
                PoiQueryColumns.concatColumns(JournalQueries.JOURNAL_PROJECTION, "ZPOI.zname as ZTRIPJOURNALENTRY_ZPOINAME"),
                "ZJOURNAL.zismain=1  and ZJOURNALENTRY.ztype in (?,?)  and zjournalentry.ZREMOVED =0 " + condition
                        + JournalStore.userFilterClause(context),
                new String[]{"picture", "video"}, "ZJOURNALENTRY.ztime asc")) {
            while (cursor != null && cursor.moveToNext()) {
                entries.add(JournalQueries.mapEntry(cursor, context));
            }
        }
        return entries;
    }

    /** A video's file, else its picture's. */
    private static String fileName(TripStop entry) {
        return AppUtils.isBlank(entry.videoPath) ? entry.imageFileName : entry.videoPath;
    }

    private static boolean put(String url, File file) {
        if (AppUtils.isBlank(url)) {
            return false;
        }
        String mimeType = AppUtils.getMimeType(file);
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(file, AppUtils.isBlank(mimeType) ? null : MediaType.parse(mimeType))).build();
        try (Response response = CacheCleaner.getClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the rows in the list through its adapter, the list hidden while there are none. */
    public static void update(ArrayList rows, RecyclerView list, BaseRecyclerAdapter adapter) {
        if (list == null || adapter == null) {
            return;
        }
        if (list.getAdapter() != adapter) {
            list.setAdapter(adapter);
        }
        list.setVisibility(AppUtils.isEmptyList(rows) ? View.GONE : View.VISIBLE);
        adapter.submitList(rows, null);
    }
}
