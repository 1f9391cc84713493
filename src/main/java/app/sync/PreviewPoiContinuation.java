/*
 * Finishes a preview-related step for one city, chosen by mode. Mode 0 reads the PreviewPoi array
 * from a downloaded JSON object, joins its entries into one comma-separated string and stores it
 * for the city through AppUtils2.storePreviewPoi. Mode 1 reloads the city through CityLoader.load.
 * Both modes catch exceptions from their work and return null.
 */
package app.sync;

import android.content.Context;

import androidx.appcompat.widget.GuideWriteBatch;

import app.model.AppConfig;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.support2.AppUtils2;
import app.util.AppUtils;

import bolts.Continuation;
import bolts.Task;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreviewPoiContinuation implements Continuation {
    /**
     * Handed to storePreviewPoi in mode 0 and to CityLoader.load in mode 1; callers pass fetchAll
     * or fetchCity here.
     */
    public final boolean forceRefresh;
    public final String key;
    public final GuideDataStore store;
    public PreviewPoiContinuation(String cityId, boolean forceRefresh, GuideDataStore store, int mode) {
        this.mode = mode;
        this.key = cityId;
        this.forceRefresh = forceRefresh;
        this.store = store;
    }

    public final int mode;
    @Override
    public final Object then(Task task) {
        GuideDataStore store = this.store;
        boolean forceRefresh = this.forceRefresh;
        String cityId = this.key;
        switch (this.mode) {
            case 0:
                String json = (String) task.getResult();
                String tag = AppConfig.TAG;
                try {
                    // Blank input returns before anything is stored.
                    if (AppUtils.isBlank(json)) {
                        return null;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray previewPoi = jsonObject.optJSONArray("PreviewPoi");
                    // comma-separated list of the preview POI entries
                    String joined = "";
                    // Entries are joined in array order: [12, 7, 30] becomes "12,7,30", while a
                    // missing or empty array leaves the empty string, which is still stored.
                    if (previewPoi != null && previewPoi.length() >= 1) {
                        StringBuilder sb = new StringBuilder();
                        int i2 = 0;
                        while (i2 < previewPoi.length()) {
                            sb.append(previewPoi.opt(i2));
                            if (i2 < previewPoi.length() - 1) {
                                sb.append(",");
                            }
                            ++i2;
                        }
                        joined = sb.toString();
                    }
                    GuideWriteBatch helper = store.dbHelper;
                    helper.getClass();
                    // Storage errors are swallowed here, while parse errors reach the outer catch
                    // and have their stack trace printed.
                    try {
                        DatabaseHelper2 db = DatabaseHelper2.getInstance((Context)helper.context);
                        AppUtils2.storePreviewPoi(joined, cityId, db, forceRefresh);
                    }
                    catch (Exception ignored) {}
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            default:
                try {
                    CityLoader.load(cityId, forceRefresh, store);
                }
                catch (Exception ignored) {}
                return null;
        }
    }
}
