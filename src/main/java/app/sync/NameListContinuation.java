/*
 * Stores a downloaded JSON object of names for one city and stamps the download entry once all
 * keys are saved. Mode 0 writes each key and its string value as a NamedEntry and mode 1 as a
 * KeyedEntry; CityDataSyncTask uses mode 0 for street names and mode 1 for station names.
 */
package app.sync;

import app.config.KeyedEntry;
import app.config.NamedEntry;
import app.database.GuideDataStore;
import datetime.DateTimeUtils;
import app.util.AppUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.Iterator;

import org.json.JSONObject;

public final class NameListContinuation implements Continuation {
    public final String cityId;
    public final GuideDataStore store;
    public final PoiUrlEntry target;
    public NameListContinuation(String cityId, GuideDataStore store, PoiUrlEntry target, int mode) {
        this.mode = mode;
        this.cityId = cityId;
        this.store = store;
        this.target = target;
    }

    /**
     * Selects the record type; any value other than 0 behaves as mode 1.
     */
    public final int mode;
    @Override
    public final Object then(Task task) throws Exception {
        switch (this.mode) {
            case 0:
                String json = (String) task.getResult();
                // A blank result saves nothing and leaves the entry's timestamp unchanged.
                if (AppUtils.isBlank(json)) {
                    return null;
                }
                // Malformed JSON throws here, which faults this step's task.
                JSONObject root = new JSONObject(json);
                try {
                    Iterator<String> keys = root.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        NamedEntry entry = new NamedEntry();
                        entry.key = key;
                        // optString returns a non-string value as its text; for example {"12":
                        // "Main St"} saves key 12 with name Main St.
                        entry.name = root.optString(key);
                        entry.cityId = this.cityId;
                        this.store.saveRecord(entry, -1);
                    }
                }
                catch (Exception e) { throw e; }
                // The timestamp is set only after every key has been saved; a failed save fails
                // the task.
                this.target.timestamp = DateTimeUtils.currentEpochSeconds();
                return null;

            default:
                String json2 = (String) task.getResult();
                if (AppUtils.isBlank(json2)) {
                    return null;
                }
                JSONObject root2 = new JSONObject(json2);
                try {
                    Iterator<String> keys2 = root2.keys();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();
                        KeyedEntry entry2 = new KeyedEntry();
                        entry2.key = key2;
                        entry2.name = root2.optString(key2);
                        entry2.cityId = this.cityId;
                        this.store.saveRecord(entry2, -1);
                    }
                }
                catch (Exception e) { throw e; }
                // Same rule as mode 0: a failed save fails the task and does not stamp the entry.
                this.target.timestamp = DateTimeUtils.currentEpochSeconds();
                return null;
        }
    }
}
