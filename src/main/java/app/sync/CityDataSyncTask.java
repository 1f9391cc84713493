/*
 * Drives the second half of a city guide download as a Bolts continuation. In mode 0 it waits for
 * a task yielding the guide's language codes and passes them, with its stored flags and
 * parameters, to CityLoader.importAll. In mode 1 it walks each city and subject of the loader,
 * starting per-language, main-file and popularity downloads. It then queues guide POIs, preview
 * POIs, language files, currency, articles, POI relations and the street and station name lists.
 * Most downloads are Bolts chains whose success step stores data and whose finisher step runs
 * whatever the outcome. The shared progress array and the worker's isRunning flag tie the stages
 * together: progress is advanced and reported between stages, and a stopped worker ends the walk
 * early.
 */
package app.sync;

import android.content.Context;
import android.database.Cursor;

import androidx.appcompat.widget.GuideWriteBatch;

import callbacks.TaskCallback;
import app.download.DownloadOutcome;
import app.model.AppConfig;
import app.city.CityRequestParams;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import z6.GuideScreenHelpers;
import app.remote.CacheCleaner;
import app.tasks.TaskErrorHandler;
import app.tasks.TaskFinisher;
import datetime.DateTimeUtils;
import app.util.AppUtils;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Continuation with two roles set by the constructor. Mode 0 hands the guide's language codes
 * to CityLoader.importAll, and mode 1 runs the per-city download sequence.
 */
public final class CityDataSyncTask implements Continuation {
    /**
     * 0 selects the import hand-off and 1 the download sequence; the value is fixed by whichever
     * constructor runs.
     */
    public final int mode;

    public final CityLoader loader;
    public final String cityId;
    public final boolean fetchAll;
    public final boolean fetchCity;
    public final boolean fetchPreview;
    public final boolean fetchGuide;
    /**
     * Holds the extra string in mode 0 and the localized params map in mode 1; then() casts it
     * back according to mode.
     */
    public final Serializable extra;
    /**
     * Holds the CityRequestParams in mode 0 and the language-code array in mode 1.
     */
    public final Object payload;
    /**
     * The caller's own array, mutated in place by this task, so callers and later steps see the
     * updated counts.
     */
    public final double[] progress;
    public final BaseWorker worker;
    /**
     * Mode 0 stores its language argument here, while mode 1 stores its currency argument, which
     * then() passes to every download.
     */
    public final String language;
    public final GuideDataStore store;

    /**
     * Builds a mode 0 task; params and extraPayload are kept untyped in payload and extra and cast
     * back in then().
     */
    public CityDataSyncTask(CityLoader loader, String cityId, boolean fetchAll, boolean fetchCity, boolean fetchPreview, boolean fetchGuide, CityRequestParams params, double[] progress, String language, String extraPayload, BaseWorker worker, GuideDataStore store) {
        this.mode = 0;
        this.loader = loader;
        this.cityId = cityId;
        this.fetchAll = fetchAll;
        this.fetchCity = fetchCity;
        this.fetchPreview = fetchPreview;
        this.fetchGuide = fetchGuide;
        this.payload = params;
        this.progress = progress;
        this.language = language;
        this.extra = extraPayload;
        this.worker = worker;
        this.store = store;
    }

    /**
     * Builds a mode 1 task, as CityLoadContinuation does at the end of its main-file chain.
     */
    public CityDataSyncTask(CityLoader loader, String cityId, String language, boolean fetchAll, boolean fetchCity, boolean fetchPreview, boolean fetchGuide, HashMap localizedParams, String[] localizedStrings, CityRequestParams cityParams, double[] progress, BaseWorker worker, String currency, GuideDataStore store) {
        this.mode = 1;
        this.loader = loader;
        this.cityId = cityId;
        this.fetchAll = fetchAll;
        this.fetchCity = fetchCity;
        this.fetchPreview = fetchPreview;
        this.fetchGuide = fetchGuide;
        this.extra = localizedParams;
        this.payload = localizedStrings;
        this.progress = progress;
        this.worker = worker;
        this.language = currency;
        this.store = store;
    }

    @Override
    public final Object then(Task task) {
        Object payload = this.payload;
        Serializable extra = this.extra;
        switch (this.mode) {
            case 0: {
                CityLoader loader = this.loader;
                loader.getClass();
                // A faulted task skips the import, and the step still returns null without
                // throwing.
                if (!task.isFaulted()) {
                    String[] languages = (String[]) task.getResult();
                    loader.importAll(this.cityId, languages, this.fetchAll, this.fetchCity, this.fetchPreview,
                            this.fetchGuide, false, true, (CityRequestParams) payload, this.progress, this.language,
                            (String) extra, this.worker, this.store);
                }
                return null;
            }
            default: {
                CityLoader loader = this.loader;
                loader.getClass();
                // progress[0] holds the total step count, progress[1] the completed steps
                double[] progress = this.progress;
                BaseWorker worker = this.worker;
                // Reports the current counts once before any new steps are added to the total.
                worker.onLocationUpdate(progress);
                HashMap<String, CityEntry> cities = loader.cities;
                Integer noEntryId = -1;
                HashMap params = (HashMap) extra;
                GuideDataStore store = this.store;
                String cityId = this.cityId;
                boolean fetchCity = this.fetchCity;
                String[] languages = (String[]) payload;
                String language = this.language;

                // The subject walk runs only when a city map exists and fetchPreview and
                // fetchGuide are not both true; otherwise control goes straight to the guide-wide
                // stages.
                if (cities != null && (!fetchPreview || !fetchGuide)) {
                    GuideWriteBatch dbHelper = store.dbHelper;
                    dbHelper.getClass();
                    ArrayList<Integer> subjectIds = null;
                    try {
                        // Subject ids come from the first column of a query keyed by city id and
                        // fetchCity; any exception while opening or reading the cursor is
                        // swallowed.
                        DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance((Context) dbHelper.context);
                        subjectIds = new ArrayList<>();
                        try (Cursor cursor = GuideScreenHelpers.querySubjectIds(cityId, fetchCity, databaseHelper2)) {
                            // A null cursor leaves the list empty, which later makes every city
                            // skip its subject work.
                            while (cursor != null && cursor.moveToNext()) {
                                subjectIds.add(cursor.getInt(0));
                            }
                        }
                    } catch (Exception ignored) {}
                    // Adds one step per city and subject pair to the total: 3 cities and 4 subject
                    // ids add 12, and the loop below adds 1 to progress[1] for each pair it
                    // reaches.
                    progress[0] += (double) (loader.cities.entrySet().size() * subjectIds.size());
                    for (Map.Entry<String, CityEntry> cityEntry : loader.cities.entrySet()) {
                        // Checked before each city: a stopped worker returns at once, leaving
                        // every later stage unscheduled.
                        if (!worker.isRunning()) {
                            return null;
                        }
                        CityEntry cityEntryValue = cityEntry.getValue();
                        String cityKey = cityEntry.getKey();
                        cityEntryValue.getClass();
                        if (subjectIds.isEmpty()) {
                            continue;
                        }
                        // City keys must parse as integers; a non-numeric key throws here, which
                        // ends this continuation with that exception.
                        Integer cityNumber = Integer.valueOf(cityKey);
                        // One callback per city is shared by every success step queued for that
                        // city's subjects.
                        TaskCallback callback = new TaskCallback(8);
                        for (Integer subjectId : subjectIds) {
                            // Null ids are skipped without counting progress.
                            if (subjectId == null) {
                                continue;
                            }
                            // A stop here only breaks the subject loop; the outer loop returns at
                            // its next city, but if this was the last city, control goes on to the
                            // guide-wide stages below.
                            if (!worker.isRunning()) {
                                break;
                            }
                            progress[1] += 1.0;
                            worker.onLocationUpdate(progress);
                            // Subjects are looked up by the id's decimal string; a missing entry
                            // leaves subjectEntry null, and every download below then gets null
                            // data and an id of -1.
                            SubjectEntry subjectEntry = cityEntryValue.subjects.get(subjectId.toString());
                            for (String subjectLanguage : languages) {
                                if (!worker.isRunning()) {
                                    break;
                                }
                                // The URL is null unless the subject has a language map holding a
                                // non-blank key equal to this language; for example language "de"
                                // with a map holding only "en" gives null, which still goes to
                                // downloadFile and the finisher.
                                PoiUrlEntry urlEntry = subjectEntry != null
                                        ? subjectEntry.urlLanguages != null && !AppUtils.isBlank(subjectLanguage)
                                        && subjectEntry.urlLanguages.containsKey(subjectLanguage)
                                        ? subjectEntry.urlLanguages.get(subjectLanguage) : null
                                        : null;
                                // Each language gets its own chain: CityTaskFactory runs only on
                                // success, while TaskFinisher runs after either outcome because
                                // continueWithTask does not skip faults.
                                TripHelper.downloadFile(urlEntry, subjectEntry != null ? subjectEntry.id : -1, cityId, "cities",
                                        subjectLanguage, cityNumber, subjectId, false, language, params)
                                        .onSuccessTask(new CityTaskFactory(callback, cityKey, cityNumber, subjectId,
                                                subjectLanguage, store, worker))
                                        .continueWithTask(new TaskFinisher(urlEntry,
                                                subjectEntry != null ? subjectEntry.id : -1, subjectLanguage, false,
                                                cityNumber, subjectId, "cities", cityId, params, store));
                            }
                            if (!worker.isRunning()) {
                                break;
                            }
                            // Describes this subject's main file; its key is looked up in params
                            // just below.
                            DownloadRecord downloadRecord = DownloadRecord.create(
                                    subjectEntry != null ? subjectEntry.id : -1, "cities", null, cityNumber, subjectId,
                                    true, cityId);
                            PoiUrlEntry mainUrl;
                            // When params already hold that key but the subject has no usable main
                            // URL (no entry, no urlMain, or a blank url), AppConfig.updateCity is
                            // called for this city and subject, with -1 as the city when the key
                            // is blank; errors there are ignored.
                            if (params.containsKey(downloadRecord.getKey()) && (subjectEntry == null
                                    || (mainUrl = subjectEntry.urlMain) == null || AppUtils.isBlank(mainUrl.url))) {
                                try {
                                    AppConfig.updateCity(!AppUtils.isBlank(cityKey) ? cityNumber.intValue() : -1,
                                            subjectId, store);
                                } catch (Exception ignored) {}
                            }

                            PoiUrlEntry poiUrlEntry = subjectEntry != null ? subjectEntry.urlMain : null;
                            // Three outcomes. An outdated entry is fetched. A current one
                            // completes with an empty string, so the success step still runs. A
                            // missing url fails the task, which skips CityTaskFactory2 while the
                            // TripHelper.mainFileFinisher step still runs.
                            TaskCompletionSource source = new TaskCompletionSource();
                            // download the main entry when outdated, otherwise hand on an empty result
                            try {
                                if (poiUrlEntry != null && !AppUtils.isBlank(poiUrlEntry.url)
                                        && DownloadRecord.needsUpdate(downloadRecord, poiUrlEntry.timestamp, params)) {
                                    // The fetch runs synchronously inside this continuation, and
                                    // its data or its error settles the source.
                                    DownloadOutcome fetchResult = CacheCleaner.fetchCached(poiUrlEntry.url, language);
                                    if (fetchResult.isSuccess()) {
                                        source.setResult((String) fetchResult.data);
                                    } else {
                                        source.setError((Exception) fetchResult.error);
                                    }
                                } else if (poiUrlEntry != null && !AppUtils.isBlank(poiUrlEntry.url)) {
                                    source.setResult("");
                                } else {
                                    source.setError(new Exception("entry " + poiUrlEntry + " for : " + params));
                                }
                            } catch (Exception ex) {
                                source.setError(ex);
                            }
                            // The chain is not awaited; the loop moves straight on to the
                            // popularity download.
                            source.getTask()
                                    .onSuccessTask(new CityTaskFactory2(callback, cityKey, cityNumber, subjectId,
                                            worker, store))
                                    .continueWithTask(TripHelper.mainFileFinisher(subjectEntry,
                                            Integer.valueOf(subjectEntry != null ? subjectEntry.id : -1), cityId,
                                            "cities", cityNumber.intValue(), subjectId.intValue(), true, params,
                                            store));
                            // Popularity data is fetched per subject with no language; a null
                            // subject entry passes null data and id -1, and its ProgressStep
                            // shares the city callback.
                            TripHelper.downloadFile(subjectEntry != null ? subjectEntry.poiPopularities : null,
                                    subjectEntry != null ? subjectEntry.id : -1, cityId, "poi_popularities", null,
                                    cityNumber, subjectId, true, language, params)
                                    .onSuccessTask(new ProgressStep(callback, store))
                                    .continueWithTask(new TaskFinisher(
                                            subjectEntry != null ? subjectEntry.poiPopularities : null,
                                            subjectEntry != null ? subjectEntry.id : -1, null, true, cityNumber,
                                            subjectId, "poi_popularities", cityId, params, store));
                        }
                    }
                }
                // From here each guide-wide stage adds one to progress[1] and reports, whether or
                // not its download was started.
                progress[1] += 1.0;
                worker.onLocationUpdate(progress);
                // Guide POIs are requested for every language code with an empty city id, with
                // WorkerStep and ProgressStep 14 handed to downloadLanguageFiles.
                TripHelper.downloadLanguageFiles(loader.guide_pois, "", "guide_pois", languages, language, params,
                        new WorkerStep(worker, store), new ProgressStep(store, 14), store);
                progress[1] += 1.0;
                worker.onLocationUpdate(progress);

                boolean fetchAll = this.fetchAll;
                // Without fetchAll there is no preview download: a preview_pois record stamped
                // with the current epoch seconds, city and subject -1 and sku set to the city id
                // is written and the batch finished, with failures ignored.
                if (!fetchAll) {
                    try {
                        DownloadRecord previewRecord = new DownloadRecord();
                        previewRecord.timestamp = DateTimeUtils.currentEpochSeconds();
                        previewRecord.language = "";
                        previewRecord.isMain = false;
                        previewRecord.cityId = -1;
                        previewRecord.subjectId = -1;
                        previewRecord.file = "preview_pois";
                        previewRecord.sku = cityId;
                        store.dbHelper.write(previewRecord, -1, store);
                        store.finishBatch();
                    } catch (Exception ignored) {}
                } else {
                    // With fetchAll the preview entry's timestamp is set to -1 before the
                    // download, and PreviewPoiContinuation mode 0 stores the parsed list with
                    // forceRefresh true.
                    PoiUrlEntry previewPois = loader.preview_pois;
                    if (previewPois != null) {
                        previewPois.timestamp = -1L;
                    }
                    TripHelper.downloadFile(loader.preview_pois, -1, cityId, "preview_pois", null, -1, -1, false, language, params)
                            .onSuccessTask(new PreviewPoiContinuation(cityId, fetchAll, store, 0))
                            .continueWithTask(new TaskErrorHandler(store))
                            .continueWithTask(new TaskFinisher(loader.preview_pois, noEntryId, null, false, -1, -1,
                                    "preview_pois", cityId, params, store));
                }
                progress[1] += 1.0;
                worker.onLocationUpdate(progress);

                // One language-file download per code; a missing loader.languages map or code
                // passes a null entry, and a stopped worker returns before the remaining stages.
                for (String languageCode : languages) {
                    if (!worker.isRunning()) {
                        return null;
                    }
                    HashMap<String, PoiUrlEntry> languageEntries = loader.languages;
                    PoiUrlEntry languageEntry;
                    if (languageEntries != null) {
                        languageEntry = languageEntries.get(languageCode);
                    } else {
                        languageEntry = null;
                    }
                    TripHelper.downloadFile(languageEntry, -1, cityId, "languages", languageCode, -1, -1, true, language, params)
                            .onSuccessTask(new WorkerStep(store, worker))
                            .continueWithTask(new TaskErrorHandler(store))
                            .continueWithTask(new TaskFinisher(languageEntry, noEntryId, languageCode, true, -1, -1,
                                    "languages", cityId, params, store));
                }
                progress[1] += 1.0;
                worker.onLocationUpdate(progress);

                // Currency, articles and POI relations each check the worker on their own, so a
                // stop between them skips only the later ones.
                if (worker.isRunning()) {
                    TripHelper.downloadFile(loader.currency, -1, cityId, "currency", null, -1, -1, false, language, params)
                            .onSuccessTask(new ProgressStep(store, 15))
                            .continueWithTask(new TaskErrorHandler(store))
                            .continueWithTask(new TaskFinisher(loader.currency, noEntryId, null, false, -1, -1,
                                    "currency", cityId, params, store));
                }
                progress[1] += 1.0;
                worker.onLocationUpdate(progress);

                if (worker.isRunning()) {
                    // Articles are requested for all language codes for this city, with
                    // ProgressStep 16 and FlightDetailsFragment handed to downloadLanguageFiles.
                    TripHelper.downloadLanguageFiles(loader.articles, cityId, "articles", languages, language, params,
                            new ProgressStep(store, 16), new FlightDetailsFragment(cityId, store), store);
                }
                progress[1] += 1.0;
                worker.onLocationUpdate(progress);

                if (worker.isRunning()) {
                    TripHelper.downloadFile(loader.poi_relations, -1, cityId, "poi_relations", null, -1, -1, false, language, params)
                            .onSuccessTask(new ProgressStep(store, 17))
                            .continueWithTask(new TaskErrorHandler(store))
                            .continueWithTask(new TaskFinisher(loader.poi_relations, noEntryId, null, false, -1, -1,
                                    "poi_relations", cityId, params, store));
                }

                // Name-list URLs come from the store only when fetchCity is false; with fetchCity
                // true both lists get an empty URL, and a failure reading the URLs returns null
                // before either list starts.
                if (worker.isRunning()) {
                    String[] nameUrls;
                    if (fetchCity) {
                        nameUrls = null;
                    } else {
                        try {
                            nameUrls = store.getTransportFileUrls(cityId);
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                    try {
                        if (!worker.isRunning()) {
                            return null;
                        }
                        // Progress moves only when fetchCity is false, and the reported array is a
                        // fresh copy holding the count from before the increment: {20, 7} is
                        // reported as {20, 7} while progress becomes {20, 8}.
                        if (!fetchCity) {
                            double total = progress[0];
                            double done = progress[1];
                            progress[1] = done + 1.0;
                            worker.onLocationUpdate(new double[]{total, done});
                        }
                        PoiUrlEntry streetMarkerEntry = new PoiUrlEntry();
                        // Index 0 is used only when the array holds at least two URLs; a shorter
                        // or null array gives an empty URL.
                        streetMarkerEntry.url = nameUrls != null && nameUrls.length > 1 ? nameUrls[0] : "";
                        TripHelper.downloadFile(streetMarkerEntry, -1, cityId, "street_names", null, -1, -1, false, language, params)
                                .onSuccessTask(new NameListContinuation(cityId, store, streetMarkerEntry, 0))
                                .continueWithTask(new TaskErrorHandler(store))
                                .continueWithTask(new TaskFinisher(streetMarkerEntry, noEntryId, null, false, -1, -1,
                                        "street_names", cityId, params, store));
                        if (!worker.isRunning()) {
                            return null;
                        }
                        if (!fetchCity) {
                            double total = progress[0];
                            double done = progress[1];
                            progress[1] = done + 1.0;
                            worker.onLocationUpdate(new double[]{total, done});
                        }
                        PoiUrlEntry stationEntry = new PoiUrlEntry();
                        // Index 1 is used under the same two-URL rule, and NameListContinuation
                        // mode 1 stores these as KeyedEntry rows.
                        stationEntry.url = nameUrls != null && nameUrls.length > 1 ? nameUrls[1] : "";
                        TripHelper.downloadFile(stationEntry, -1, cityId, "station_names", null, -1, -1, false, language, params)
                                .onSuccessTask(new NameListContinuation(cityId, store, stationEntry, 1))
                                .continueWithTask(new TaskErrorHandler(store))
                                .continueWithTask(new TaskFinisher(stationEntry, noEntryId, null, false, -1, -1,
                                        "station_names", cityId, params, store));
                    } catch (Exception ignored) {}
                }
                return null;
            }
        }
    }
}
