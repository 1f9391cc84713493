package app.database;

import app.city.CityRequestParams;
import app.download.DownloadOutcome;
import app.sync.DataEntry;

import com.velbevik.workers.BaseWorker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The store that a guide's downloaded data is written to and its download state read from:
 * batched rows, the guide's languages, files and pictures, and its index download.
 */
public interface CityEntry {
    void saveRecord(DataEntry dataEntry, int index);

    void upsertAll(DataEntry[] dataEntries, int index);

    void upsertAllFrom(DataEntry[] dataEntries, String excludeTable);

    void finishBatch();

    long insertRecord(DataEntry dataEntry);

    String[] getLanguageCodes(String guideId, String[] extra);

    HashMap getDownloadsBySku(String guideId);

    String[] getAllLanguageCodes();

    ArrayList getPictureEntries(String guideId);

    String[] getTransportFileUrls(String guideId);

    void importJsonArray(org.json.JSONArray data, Class clazz, String objectName, String idName);

    boolean saveOptionally(DataEntry response, boolean finishWriting);

    boolean parseAndSave(Class clazz, String json);

    boolean checkGuideState(String guideId, boolean checkDockets, boolean isExecuted);

    void deleteGuide(String guideId);

    DownloadOutcome downloadIndex(String id, boolean checkDockets, boolean isFirstUse, boolean isTest, boolean isOld,
                                  boolean isProtected, String[] languageCodes, CityRequestParams requestParams,
                                  double[] progressDoubles, String deletedFiles, BaseWorker baseWorker);
}
