package app.sync;

import app.city.CityRequestParams;
import app.database.GuideDataStore;

import bolts.Task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.velbevik.workers.BaseWorker;

import java.util.HashMap;

/**
 * A guide's download index (download_index/SKU.json), as GuideDataStore.downloadIndex reads it:
 * when it was published and where each file of the guide's data lies: the main file, the guide's
 * and the preview's places, the texts of each language, the currency, the articles, the places'
 * relations, and per city the files of its subjects. importAll downloads the files that the kept
 * downloads do not hold yet; importChanges first reads the guide's languages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityLoader {
    public long timestamp;
    public PoiUrlEntry main;
    public HashMap<String, PoiUrlEntry> guide_pois;
    public PoiUrlEntry preview_pois;
    public HashMap<String, PoiUrlEntry> languages;
    public PoiUrlEntry currency;
    public HashMap<String, PoiUrlEntry> articles;
    public PoiUrlEntry poi_relations;
    public HashMap<String, CityEntry> cities;

    /**
     * The guide's files in the given languages, from baseUrl: the main file first, then the
     * preview's places and the cities' subjects (CityLoadContinuation, CityDataSyncTask). With
     * keepDownloads the files already downloaded and current (ZDATADOWNLOAD) are skipped; without,
     * every file is fetched.
     */
    public void importAll(String sku, String[] languageCodes, boolean fetchAll, boolean fetchCity, boolean fetchPreview,
                          boolean fetchGuide, boolean firstImport, boolean keepDownloads, CityRequestParams session,
                          double[] progress, String baseUrl, String deletedFiles, BaseWorker worker, GuideDataStore store) {
        HashMap downloads = keepDownloads ? store.getDownloadsBySku(sku) : new HashMap();
        Task.forResult(Task.forResult(languageCodes)).continueWith(new CityLoadContinuation(this, worker, sku, fetchAll,
                fetchCity, fetchPreview, fetchGuide, deletedFiles, baseUrl, downloads, progress, session, store));
    }

    /**
     * After the guide's main file: with forceRefresh the kept downloads of the guide's cities'
     * files are forgotten, so that the next sync fetches its places again.
     */
    public static void load(String sku, boolean forceRefresh, GuideDataStore store) {
        if (forceRefresh) {
            app.database.DatabaseHelper2.getInstance((android.content.Context) store.dbHelper.context).execSql(
                    "DELETE FROM ZDATADOWNLOAD WHERE ZSKU = ? AND ZFILE = 'cities'", new String[]{sku});
        }
    }

    /** The files that changed since the kept downloads (downloads), in the languages the guide has. */
    public void importChanges(String sku, boolean fetchAll, boolean fetchCity, boolean fetchPreview, boolean fetchGuide,
                              CityRequestParams session, double[] progress, String baseUrl, String deletedFiles,
                              HashMap downloads, BaseWorker worker, GuideDataStore store) {
        Task.forResult(store.getLanguageCodes(sku, null)).continueWith(new CityDataSyncTask(this, sku, fetchAll, fetchCity,
                fetchPreview, fetchGuide, session, progress, baseUrl, deletedFiles, worker, store));
    }
}
