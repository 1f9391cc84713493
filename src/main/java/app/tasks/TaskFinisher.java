package app.tasks;

import app.database.GuideDataStore;
import app.sync.DownloadRecord;
import app.sync.PoiUrlEntry;

import bolts.Continuation;
import bolts.Task;

import java.util.Map;

/**
 * The last step of one guide data file's download, run whatever its outcome: the download is
 * recorded in ZDATADOWNLOAD with the file's published timestamp once it succeeded, or -1 when it
 * failed or the file had no entry, and kept in the guide's downloads so that later checks of the
 * same sync see it. The task is handed on unchanged, so only a successful download goes on to the
 * steps that need its result.
 */
public final class TaskFinisher implements Continuation<Object, Task<Object>> {
    public final PoiUrlEntry entry;
    public final int remoteId;
    public final String language;
    public final boolean isMain;
    public final int cityId;
    public final int subjectId;
    public final String file;
    public final String sku;
    public final Map downloads;
    public final GuideDataStore store;

    public TaskFinisher(PoiUrlEntry entry, Integer remoteId, String language, boolean isMain, int cityId,
                        int subjectId, String file, String sku, Map downloads, GuideDataStore store) {
        this.entry = entry;
        this.remoteId = remoteId == null ? -1 : remoteId;
        this.language = language;
        this.isMain = isMain;
        this.cityId = cityId;
        this.subjectId = subjectId;
        this.file = file;
        this.sku = sku;
        this.downloads = downloads;
        this.store = store;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        DownloadRecord record = DownloadRecord.create(remoteId, file, language, cityId, subjectId, isMain, sku);
        if (entry != null && !task.isFaulted() && !task.isCancelled()) {
            record.timestamp = entry.timestamp;
        }
        if (downloads != null) {
            downloads.put(record.getKey(), record);
        }
        store.saveRecord(record, -1);
        store.finishBatch();
        return task;
    }
}
