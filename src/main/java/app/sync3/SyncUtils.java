/*
 * Helpers for syncing a user's itinerary data with the server. uploadPicture sends one cached file
 * to S3. syncItineraryPictures stores POIs and their pictures from a server JSON array in the
 * local database, then queues a DownloadWorker. addDeletedObjects and addFavorites read local
 * tables into a JSON object that the calling worker is building. Each loop stops early once its
 * running state or worker reports it is no longer running, and most failures are swallowed rather
 * than thrown.
 */
package app.sync3;

import androidx.work.WorkManager;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.velbevik.workers.app.SaveItineraryWorker;

import binding.RunningState;

import app.poi2.PictureRecord;
import app.poi2.Poi;

import java.io.File;
import java.time.OffsetDateTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support2.AppUtils2;
import app.shape.AppInfo;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.database.PoiQueryColumns;
import app.util.AppUtils;
import app.util.S3Uploader;
import app.util.UserSession;
import app.cursor.CursorReader;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

public abstract class SyncUtils {
    /**
     * Returns false for a blank name or for any exception. The file is read from the cache path
     * for that name and stored under user_pictures/<user id>/<name> with a public-read ACL, so for
     * a given user the same name always maps to the same key.
     */
    public static boolean uploadPicture(Context context, String str) {
        if (AppUtils.isBlank(str)) {
            return false;
        }
        try {
            return S3Uploader.uploadFile("user_pictures/" + UserSession.getUserId(context) + "/" + str, new File(pk.AppUtils.getCacheFilePath(context, str)), CannedAccessControlList.PublicRead, context);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void syncItineraryPictures(JSONArray poisJson, RunningState runningState, Application application) {
        Poi poi;
        PictureRecord pictureRecord;
        JSONObject pictureJson;
        if (poisJson == null) {
            return;
        }
        int size = poisJson.length();
        DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(application);
        // runningState is checked before each POI and each picture, so a stop request ends the
        // sync between items without undoing rows already written.
        for (int i = 0; i < size && runningState.isRunning(); i++) {
            try {
                JSONObject poiJson = poisJson.getJSONObject(i);
                poi = Poi.fromJson(poiJson);
                JSONArray pictures = poiJson.optJSONArray("pictures");
                if (pictures != null) {
                    // An exception on one picture skips the rest of this POI's pictures, but the
                    // POI is still saved below.
                    try {
                        int size2 = pictures.length();
                        for (int i2 = 0; i2 < size2 && runningState.isRunning(); i2++) {
                            pictureRecord = new PictureRecord();
                            pictureJson = pictures.optJSONObject(i2);
                            // -1 is the value used when the id is missing from the JSON.
                            pictureRecord.poiMtripId = AppUtils.optIntFromJson(-1, "poi_id", pictureJson);
                            pictureRecord.poiShareId = AppUtils.optIntFromJson(-1, "user_poi_id", pictureJson);
                            pictureRecord.poiLocalId = poi.localId;
                            // updatedAt keeps whatever PictureRecord starts with when the date is
                            // missing or fails to parse.
                            OffsetDateTime pictureDate = AppUtils2.parseOffsetDateTime(pictureJson.optString("date_picture"));
                            if (pictureDate != null) {
                                pictureRecord.updatedAt = pictureDate;
                            }
                            pictureRecord.userId = pictureJson.optInt("user_id");
                            pictureRecord.uri = pictureJson.optString("image_path");
                            pictureRecord.imageFileName = pictureJson.optString("image_file_name");
                            pictureRecord.latitude = pictureJson.optDouble("latitude");
                            pictureRecord.longitude = pictureJson.optDouble("longitude");
                            // With an explicit position, position 0 makes this picture the POI's
                            // main picture. Without one, is_main true stores position 1 and still
                            // marks it as main. For example, {position:0} and {is_main:true} both
                            // set poi.picture to image_file_name, and a later match overrides an
                            // earlier one.
                            if (pictureJson.has("position")) {
                                pictureRecord.position = pictureJson.optInt("position");
                            } else {
                                pictureRecord.position = pictureJson.optBoolean("is_main") ? 1 : 0;
                            }
                            PictureRecord.insertPicture(pictureRecord, false, databaseHelper);
                            if (pictureJson.has("position")) {
                                if (pictureRecord.position == 0) {
                                    poi.picture = pictureRecord.imageFileName;
                                }
                            } else if (pictureJson.optBoolean("is_main")) {
                                poi.picture = pictureRecord.imageFileName;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
                // A POI that cannot be read is skipped and not saved.
                continue;
            }
            try {
                // The POI is saved only if the sync is still running, after all its pictures are
                // inserted.
                if (runningState.isRunning()) {
                    Poi.saveAndTrack(poi, false, false, false, databaseHelper);
                }
            } catch (Exception ignored) {
            }
        }
        try {
            // finishBatch runs whether or not the sync was stopped.
            GuideDataStore.getInstance(databaseHelper.context).finishBatch();
        } catch (Exception ignored) {
        }
        if (runningState.isRunning()) {
            AppInfo.getInstance(application);
            String appId = AppInfo.appId;
            // With ExistingWorkPolicy.KEEP, a pending or running download under the same unique
            // name is kept and this request is dropped.
            OneTimeWorkRequest workRequest = BaseWorker.buildWorkRequest(2020, true, DownloadWorker.class, DownloadWorker.buildInputData(appId, -1, true, false, false));
            WorkManager.getInstance(application).enqueueUniqueWork(BaseWorker.createUniqueName(application, DownloadWorker.class, appId), ExistingWorkPolicy.KEEP, workRequest);
        }
    }

    /**
     * Adds rows of ZDELETEDOBJECTS, ordered by ZOBJECTSHAREID, as {id, object_class} entries. A
     * query or read failure is swallowed, and entries gathered before it are still sent.
     * user_deleted_objects is added only when at least one entry exists.
     */
    public static void addDeletedObjects(JSONObject json, SaveItineraryWorker saveItineraryWorker, DatabaseHelper2 databaseHelper2) throws JSONException {
        JSONArray deletedObjects = new JSONArray();
        try {
            Cursor cursor = databaseHelper2.query("ZDELETEDOBJECTS", PoiQueryColumns.deletedObjectColumns, null, null, "ZOBJECTSHAREID");
            try {
                while (cursor != null && cursor.moveToNext() && saveItineraryWorker.isRunning()) {
                    JSONObject deletedObject = new JSONObject();
                    deletedObject.put("id", CursorReader.readInt("ZDELETEDOBJECTS_ZOBJECTSHAREID", cursor));
                    deletedObject.put("object_class", CursorReader.readString("ZDELETEDOBJECTS_ZOBJECTCLASS", cursor));
                    deletedObjects.put(deletedObject);
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        if (deletedObjects.length() > 0) {
            json.put("user_deleted_objects", deletedObjects);
        }
    }

    /**
     * Writes every POI with zfavorite=1 under user_favorites, one object per row, keyed by
     * whichever id is set. Unlike addDeletedObjects, the key is always written, as an empty array
     * when nothing is a favorite or the read fails.
     */
    public static void addFavorites(JSONObject json, BaseWorker baseWorker, DatabaseHelper2 databaseHelper2) throws JSONException {
        JSONArray favorites = new JSONArray();
        try {
            Cursor cursor = databaseHelper2.query("ZPOI", PoiQueryColumns.poiIdColumns, "zfavorite=1", null, null);
            try {
                while (cursor != null && cursor.moveToNext() && baseWorker.isRunning()) {
                    JSONObject favorite = new JSONObject();
                    // Example: ZA_ZIDMTRIP 0, ZA_ZIDSHARE 7 and local id abc give
                    // {"user_poi_id":7}.
                    int mtripId = CursorReader.readInt("ZA_ZIDMTRIP", cursor);
                    int shareId = CursorReader.readInt("ZA_ZIDSHARE", cursor);
                    String localId = CursorReader.readString("ZA_ZIDLOCAL", cursor);
                    // Prefer the server id, then the shared id, then the local id.
                    if (mtripId > 0) {
                        favorite.put("poi_id", mtripId);
                    } else if (shareId > 0) {
                        favorite.put("user_poi_id", shareId);
                    } else if (!AppUtils.isBlank(localId)) {
                        favorite.put("poi_local_id", localId);
                    }
                    // A row with no usable id still adds an empty object.
                    favorites.put(favorite);
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        json.put("user_favorites", favorites);
    }
}
