package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.widget.GuideWriteBatch;

import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.util.AppUtils;

import bolts.Continuation;
import bolts.Task;

import callbacks.TaskCallback;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The step of a guide data download that stores the downloaded file (kind 14 the guide's places,
 * 15 the currency, 16 the articles, 17 the places' relations, 19 the main file; with a callback a
 * subject's popularities, which the callback is then told of). A guide data file is a JSON object
 * whose keys name tables of the guide data (ZGUIDE, ZCITY, ZSUBJECT, ZPOI ...) and whose values are
 * arrays of rows, each an object of column values; a row with a ZIDMTRIP takes the place of the kept
 * row of the same table with that ZIDMTRIP, and one without it the kept row it equals. An empty text (the kept file is current) stores nothing.
 */
public final class ProgressStep implements Continuation {
    public final GuideDataStore store;
    public final int kind;
    public final TaskCallback callback;

    public ProgressStep(GuideDataStore store, int kind) {
        this.store = store;
        this.kind = kind;
        this.callback = null;
    }

    public ProgressStep(TaskCallback callback, GuideDataStore store) {
        this.store = store;
        this.kind = -1;
        this.callback = callback;
    }

    @Override
    public Object then(Task task) throws Exception {
        saveRows((String) task.getResult(), store);
        if (callback != null) {
            callback.onFinished();
        }
        return null;
    }

    /** Writes the rows of a guide data file in the store's open batch (opening one first). */
    public static void saveRows(String json, GuideDataStore store) throws Exception {
        if (AppUtils.isBlank(json)) {
            return;
        }
        JSONObject tables = new JSONObject(json);
        GuideWriteBatch batch = store.dbHelper;
        DatabaseHelper2 db = DatabaseHelper2.getInstance((Context) batch.context);
        if (batch.rowCount == 0) {
            batch.commit();
            db.beginTransaction();
        }
        SQLiteDatabase database = db.getWritableDatabase();
        for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
            String table = names.next();
            JSONArray rows = tables.optJSONArray(table);
            // Names go into the SQL as they stand, so only plain table and column names are taken.
            if (rows == null || !table.matches("\\w+")) {
                continue;
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                    String column = columns.next();
                    Object value = row.get(column);
                    if (!column.matches("\\w+")) {
                        continue;
                    }
                    if (value == JSONObject.NULL) {
                        values.putNull(column);
                    } else if (value instanceof Integer || value instanceof Long) {
                        values.put(column, ((Number) value).longValue());
                    } else if (value instanceof Number) {
                        values.put(column, ((Number) value).doubleValue());
                    } else if (value instanceof Boolean) {
                        values.put(column, (Boolean) value ? 1 : 0);
                    } else {
                        values.put(column, value.toString());
                    }
                }
                if (row.has("ZIDMTRIP")) {
                    database.delete(table, "ZIDMTRIP = CAST(? AS INTEGER)", new String[]{row.get("ZIDMTRIP").toString()});
                } else if (values.size() > 0) {
                    // A row without a ZIDMTRIP (the same file stored again) takes the place of the kept row it equals.
                    // Each value is bound with its own type, as an untyped column keeps it (an integer matches no text).
                    StringBuilder where = new StringBuilder();
                    java.util.List<Object> args = new java.util.ArrayList<>();
                    for (String column : values.keySet()) {
                        where.append(where.length() > 0 ? " AND " : "").append(column).append(values.get(column) == null ? " IS NULL" : " = ?");
                        if (values.get(column) != null) {
                            args.add(values.get(column));
                        }
                    }
                    database.execSQL("DELETE FROM " + table + " WHERE " + where, args.toArray());
                }
                database.insert(table, null, values);
                batch.rowCount++;
            }
        }
    }
}
