/*
 * Bridges downloaded guide data into the local SQLite database. Entries arrive as DataEntry
 * objects, as parsed JSON or from a downloaded index file, and are written through the
 * GuideWriteBatch held in dbHelper. Read methods run raw SQL through DatabaseHelper2, reached with
 * the batch's context. getInstance must run before any other method, because all of them
 * dereference dbHelper. Bulk writes open a transaction when the batch has no pending rows and
 * reuse one compiled insert statement per table, while downloadIndex drives a whole import and
 * commits the batch in a finally block.
 */
package app.database;

import app.remote.ApiEndpoints;
import app.city.CachedFileInfo;
import app.city.CityRequestParams;
import app.cursor.CursorReader;
import app.download.DownloadOutcome;
import app.poi2.GuideDao;
import app.remote.CacheCleaner;
import app.sql.SqlStatement;
import app.sync.CityPicture;
import app.sync.DataEntry;
import app.sync.CityLoader;
import app.sync.DownloadRecord;
import app.sql.SqlFormat;
import app.time.TimeUtils;
import app.util.AppUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import androidx.appcompat.widget.GuideWriteBatch;

import com.ceag.app.R;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velbevik.workers.BaseWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class GuideDataStore implements CityEntry {
    /**
     * Shared Jackson mapper used by parseAndSave; the static block below turns off failure on
     * unknown properties, so extra JSON fields that the target class does not declare do not make
     * readValue throw.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Set once by getInstance and then returned to every later caller.
     */
    public static GuideDataStore instance;
    /**
     * Every method here goes through this batch, both for writes and for the Context used to reach
     * DatabaseHelper2.
     */
    public GuideWriteBatch dbHelper;

    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Deletes each listed file whose stored update time is newer than the copy on disk; a null
     * array or null entries are skipped. The path is basePath followed directly by realPath, with
     * no separator added. Example: updatedTimestamp 1000 against a lastModified of 999500 ms gives
     * 999 s, and 1000 > 999 deletes the file. A missing file reports 0, so any positive timestamp
     * passes the test and delete is called anyway.
     */
    public static void deleteOutdatedFiles(CachedFileInfo[] files, String basePath) {
        if (files == null) {
            return;
        }
        for (CachedFileInfo fileInfo : files) {
            if (fileInfo != null) {
                File file = new File(SqlFormat.builderOf(basePath).append(fileInfo.realPath).toString());
                // lastModified() is in milliseconds, the stored timestamp in seconds
                if (fileInfo.updatedTimestamp > file.lastModified() / 1000L) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The first call builds the batch from the given context; later calls ignore their context and
     * return the same instance.
     */
    public static GuideDataStore getInstance(Context context) {
        if (instance == null) {
            GuideDataStore addTo = new GuideDataStore();
            addTo.dbHelper = new GuideWriteBatch(context);
            instance = addTo;
        }
        return instance;
    }

    /**
     * Hands one entry to the batch, passing this store so the batch can call back into it; isOld
     * is forwarded unchanged, and the callers in this class pass -1.
     */
    @Override
    public void saveRecord(DataEntry dataEntry, int isOld) {
        dbHelper.write(dataEntry, isOld, this);
    }

    @Override
    public void upsertAll(final DataEntry[] dataEntries, int isOld) {
        if (dataEntries != null && dataEntries.length >= 1) {
            int pending = dbHelper.rowCount;
            Context context = (Context) dbHelper.context;
            // With no pending rows the batch is committed first and a transaction is then begun,
            // so the inserts below run inside a new transaction.
            if (pending == 0) {
                dbHelper.commit();
                DatabaseHelper2.getInstance(context).beginTransaction();
            }
            DataEntry first = dataEntries[0];
            if (first != null) {
                // compiled statements are cached by the hash of the entry's table name
                String tableName = first.getTableName();
                SparseArray statements = (SparseArray) dbHelper.compiledStatements;
                SqlStatement statement = (SqlStatement) statements.get(tableName.hashCode());
                if (statement == null) {
                    String sql = first.getInsertSql();
                    if (AppUtils.isEmpty(sql)) {
                        return;
                    }
                    // Compiled once per table and stored in the batch's cache, so later calls for
                    // the same table reuse it without compiling again.
                    statement = new SqlStatement(DatabaseHelper2.getInstance(context).compileStatement(sql));
                    statements.put(tableName.hashCode(), statement);
                }
                dbHelper.insert(isOld, this, first, statement);
                // The loop starts at 1 because the first entry was inserted just above.
                for (int i = 1; i < dataEntries.length; i++) {
                    dbHelper.insert(isOld, this, dataEntries[i], statement);
                }
            }
        }
    }

    @Override
    public void upsertAllFrom(final DataEntry[] dataEntries, final String excludeType) {
        if (dataEntries != null && dataEntries.length >= 1) {
            int pending = dbHelper.rowCount;
            Context context = (Context) dbHelper.context;
            if (pending == 0) {
                dbHelper.commit();
                DatabaseHelper2.getInstance(context).beginTransaction();
            }
            DataEntry first = dataEntries[0];
            if (first != null) {
                // compiled statements are cached by the hash of the entry's table name
                String tableName = first.getTableName();
                SparseArray statements = (SparseArray) dbHelper.compiledStatements;
                SqlStatement statement = (SqlStatement) statements.get(tableName.hashCode());
                if (statement == null) {
                    String sql = first.getInsertSql();
                    if (AppUtils.isEmpty(sql)) {
                        return;
                    }
                    statement = new SqlStatement(DatabaseHelper2.getInstance(context).compileStatement(sql));
                    statements.put(tableName.hashCode(), statement);
                }
                dbHelper.insertUnlessTable(excludeType, this, first, statement);
                for (int i = 1; i < dataEntries.length; i++) {
                    dbHelper.insertUnlessTable(excludeType, this, dataEntries[i], statement);
                }
            }
        }
    }

    @Override
    public void finishBatch() {
        dbHelper.finish();
    }

    @Override
    public long insertRecord(DataEntry dataEntry) {
        long rowId = -1L;
        try {
            String sql = dataEntry.getInsertSql();
            if (!AppUtils.isEmpty(sql)) {
                try (SQLiteStatement statement = DatabaseHelper2.getInstance((Context) dbHelper.context).compileStatement(sql)) {
                    dataEntry.bindValues(new SqlStatement(statement), -1, this);
                    rowId = statement.executeInsert();
                }
            }
        } catch (Exception e) {
        }
        return rowId;
    }

    @Override
    public String[] getLanguageCodes(String guideId, String[] extra) {
        DatabaseHelper2 database = DatabaseHelper2.getInstance((Context) dbHelper.context);

        String languageCodes = " SELECT LANGUAGEDEFAULT.zcode FROM zguide  " +
                "LEFT JOIN ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1" +
                "  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  WHERE  zguide.zsku= ? " +
                "union  SELECT LANGUAGEDEFAULT.zcode FROM ZLANGUAGECONFITEM  " +
                "LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " union  select languageuserdefault.zcode from ZLANGUAGE  languageuserdefault WHERE languageuserdefault.zuserlanguage=1 ";
        ArrayList<String> results = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                languageCodes, new String[]{guideId})) {
            if (extra != null) {
                for (int i = 0; i < extra.length; i++) {
                    results.add(extra[i]);
                }
            }
            while (cursor != null && cursor.moveToNext()) {
                String result = AppUtils.orDefault(cursor.getString(0), "fr");
                if (!results.contains(result)) {
                    results.add(result);
                }
            }
        } catch (Exception ignored) {

        }

        String[] list = results.toArray(new String[]{});
        return list;
    }


    @Override
    public HashMap getDownloadsBySku(String guideId) {
        final HashMap<String, DownloadRecord> downloadTrack = new HashMap<>();
        try {
            final DatabaseHelper2 database = DatabaseHelper2.getInstance((Context) dbHelper.context);
            try (Cursor cursor = database.rawQuery(
                    "SELECT ZTIMESTAMP, ZIDMTRIP , ZLANGUAGE , ZISMAIN  , ZCITYID, ZSUBJECT , ZFILE, ZSKU FROM " +
                            "ZDATADOWNLOAD  where  ZDATADOWNLOAD.ZSKU=?  and (select zidmtrip from zguide where ZDATADOWNLOAD.ZSKU=zguide.zsku )>0 " +
                            "  or ZDATADOWNLOAD.ZSKU ='' ",
                    new String[]{String.valueOf(guideId)})) {
                while (cursor != null && cursor.moveToNext()) {
                    DownloadRecord downloadRecord = new DownloadRecord();
                    downloadRecord.timestamp = CursorReader.getLong("ZTIMESTAMP", cursor);
                    downloadRecord.remoteId = CursorReader.getInt("ZIDMTRIP", cursor);
                    downloadRecord.language = CursorReader.getString("ZLANGUAGE", cursor);
                    downloadRecord.isMain = CursorReader.getInt("ZISMAIN", cursor) == 1;
                    downloadRecord.cityId = CursorReader.getInt("ZCITYID", cursor);
                    downloadRecord.subjectId = CursorReader.getInt("ZSUBJECT", cursor);
                    downloadRecord.file = CursorReader.getString("ZFILE", cursor);
                    downloadRecord.sku = CursorReader.getString("ZSKU", cursor);

                    String key = downloadRecord.getKey();
                    downloadTrack.containsKey(key);
                    downloadTrack.put(key, downloadRecord);

                }
            }
        } catch (Exception e) {
            AppUtils.logException(e, true);
        }
        return downloadTrack;
    }

    @Override
    public String[] getAllLanguageCodes() {
        try (Cursor cursor = DatabaseHelper2.getInstance((Context) dbHelper.context)
                .rawQuery("select distinct ZCODE from ZLANGUAGE", null)) {
            // Put data in Array List
            ArrayList<String> results = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                results.add(cursor.getString(0));
            }
            String[] list = results.toArray(new String[]{});
            return list;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public ArrayList getPictureEntries(String guideId) {
        DatabaseHelper2 database = DatabaseHelper2.getInstance((Context) dbHelper.context);


        ArrayList<CityPicture> results = new ArrayList<>();
        String languageCodes
                =
                "SELECT distinct  " +
                        "'https://files.example/export/v2/Pictures/'||zcity.zsku||'/'||zguide.zsourceconf||'/'||zsubjectconfitem.zsubject||'/pictures.zip' ," +
                        "zsubjectconfitem.zsubject " +
                        " FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  LEFT JOIN zsubjectconfitem " +
                        "ON zsubjectconfitem.zsubjectconf=zguide.zsubjectconf  LEFT JOIN zsubject " +
                        "ON zsubject.zidmtrip=zsubjectconfitem" +
                        ".zsubject  WHERE zguide.zsku= ? AND zsubject.zisactive=1 AND ( SELECT zpoi.zidmtrip FROM zpoi WHERE zpoi.zcity=zcity.zidmtrip " +
                        "AND zsubject.zidmtrip=zpoi" +
                        ".zsubject AND zpoi.zpicture>0 AND zpoi.zidmtrip>0 limit 1 ) >0 ;";

        try (Cursor cursor = database.rawQuery(languageCodes, new String[]{guideId})) {

            while (cursor != null && cursor.moveToNext()) {
                String url = cursor.getString(0);


                int subjectId = cursor.getInt(1);
                CityPicture pictureEntry = new CityPicture();
                pictureEntry.subjectId = subjectId;
                pictureEntry.url = ApiEndpoints.url(url);
                results.add(pictureEntry);
            }
        } catch (Exception ignored) {
        }
        return results;
    }

    @Override
    public String[] getTransportFileUrls(String guideId) {
        DatabaseHelper2 database = DatabaseHelper2.getInstance((Context) dbHelper.context);
        String languageCodes =
                "SELECT distinct " +
                        "'https://files.example/Guides_data_android/'||zcity.zsku||'/transportNameStreet.json.zip' ," +
                        "'https://files.example/Guides_data_android/'||zcity.zsku||'/transportNameStation.json.zip' " +
                        " FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip WHERE  zguide.zsku= ? ";


        try (Cursor cursor = database.rawQuery(
                languageCodes, new String[]{guideId})) {
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() == 1) {
                String stationNames = cursor.getString(1);
                return new String[]{null, ApiEndpoints.url(stationNames)};
            }
            return new String[]{null, ApiEndpoints.url("https://files.example/Guides_data_android/" + guideId + "/transportNameStation.json.zip")};
        } catch (Exception ignored) {
        }
        return null;
    }


    @Override
    public void importJsonArray(final org.json.JSONArray data, final Class clazz, final String objectName, String idName) {
        DatabaseHelper2.getInstance((Context) dbHelper.context).beginTransaction();

        try {
            for (int i = 0; data != null && i < data.length(); i++) {
                org.json.JSONObject zDataConstraint = data.optJSONObject(i);
                if (zDataConstraint != null) {
                    org.json.JSONObject subject = zDataConstraint.optJSONObject(objectName);
                    if (subject != null) {
                        try {
                            subject.put(idName, zDataConstraint.optInt("id"));
                        } catch (org.json.JSONException e) {
                            // JSONException is checked; sneakyThrow lets it propagate out of this
                            // method without a throws clause.
                            throw sneakyThrow(e);
                        }
                        String cString = subject.toString();
                        this.parseAndSave(clazz, cString);
                    }
                }
            }
        } finally {
            dbHelper.commit();
        }


    }


    @Override
    public boolean saveOptionally(DataEntry response, boolean finishWriting) {
        if (response == null) {
            if (finishWriting) {
                finishBatch();
            }
            return false;
        }
        try {
            saveRecord(response, -1);
            return true;
        } catch (Exception ignored) {
            return false;
        } finally {
            if (finishWriting) {
                finishBatch();
            }
        }
    }

    @Override
    public boolean parseAndSave(Class clazz, String cString) {
        try {
            if (AppUtils.isEmpty(cString)) {
                return false;
            }
            DataEntry resp = (DataEntry) mapper.readValue(cString, clazz);
            saveRecord(resp, -1);
            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    @Override
    public boolean checkGuideState(String guideId, boolean checkDockets, boolean isExecuted) {
        boolean result = false;
        try {
            result = GuideDao.allFlagsSet(guideId, checkDockets, isExecuted, "ceag_app".equalsIgnoreCase(guideId),
                    DatabaseHelper2.getInstance((Context) dbHelper.context));
        } catch (Exception e) {
        }
        return result;

    }

    @Override
    public void deleteGuide(String guideId) {
        DatabaseHelper2.getInstance((Context) dbHelper.context).execSQL(guideId, null);

    }

    @Override
    public DownloadOutcome downloadIndex(String id, boolean checkDockets, boolean isFirstUse, boolean isTest, boolean isOld, boolean isProtected, String[] languageCodes, CityRequestParams requestParams, double[] progressDoubles, String deletedFiles, BaseWorker baseWorker) {
        try {
            DownloadOutcome outcome = new DownloadOutcome(9);
            String url = null;
            try {
                String baseUrl = ApiEndpoints.url(((Context) dbHelper.context).getString(R.string.Update_Content));
                url = ApiEndpoints.url("https://s3.amazonaws.com/ios.container.data.preview/export/v2/download_index/" + id + ".json");
                AppUtils.printArray(languageCodes);

                outcome = CacheCleaner.download(url, deletedFiles);
                if (baseWorker.isRunning() && outcome.isSuccessful()) {
                    AppUtils.printArray(languageCodes);

                    // A new mapper without the unknown-property setting, so unless CityLoader
                    // itself allows them, undeclared fields make readValue throw into the catch
                    // below.
                    ObjectMapper mapper = new ObjectMapper();

                    String fileContent = (String) outcome.data;

                    CityLoader indexFileEntity = mapper.readValue(fileContent, CityLoader.class);
                    AppUtils.printArray(languageCodes);
                    HashMap downloadTrack;
                    if (checkDockets) {
                        downloadTrack = getDownloadsBySku(id);
                        indexFileEntity.importChanges(id, isTest, isOld, isProtected, isFirstUse, requestParams, progressDoubles, baseUrl, deletedFiles, downloadTrack, baseWorker, this);
                    } else {
                        indexFileEntity.importAll(id, languageCodes, isTest, isOld, isProtected, isFirstUse, true, false, requestParams, progressDoubles, baseUrl, deletedFiles, baseWorker, this);
                    }
                    baseWorker.onLocationUpdate(new double[]{20, 20});
                    DownloadRecord downloadRecord = new DownloadRecord();

                    // When checkGuideState is false the record stores -1 instead of the index's
                    // own timestamp.
                    downloadRecord.timestamp = checkGuideState(id, checkDockets, isOld) ? indexFileEntity.timestamp : -1;
                    downloadRecord.language = "";
                    downloadRecord.isMain = false;
                    downloadRecord.cityId = -1;
                    downloadRecord.subjectId = -1;
                    downloadRecord.file = "index";
                    downloadRecord.sku = id;
                    this.saveRecord(downloadRecord, -1);
                    this.finishBatch();
                    // deletedFiles is the same path given to CacheCleaner.download; it is removed
                    // only after a successful import.
                    AppUtils.deleteFile(new File(deletedFiles));
                } else {
                    AppUtils.log("Error", "Can't download: ".concat(url), true);
                    if (isOld) {
                        DownloadRecord downloadRecord = new DownloadRecord();

                        downloadRecord.timestamp = TimeUtils.currentTimestamp();
                        downloadRecord.language = "";
                        downloadRecord.isMain = false;
                        downloadRecord.cityId = -1;
                        downloadRecord.subjectId = -1;
                        downloadRecord.file = "index";
                        downloadRecord.sku = id;

                        this.saveRecord(downloadRecord, -1);
                    }
                }
            } catch (Exception e) {
                // Discards any outcome from the download and returns a new one that carries the
                // exception.
                outcome = new DownloadOutcome(9);
                outcome.error = e;
            }
            return outcome;
        } finally {
            // Runs on every return, including after a caught exception, so rows written during a
            // partial import are committed as well.
            dbHelper.commit();
        }

    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
