package androidx.appcompat.widget;

import android.content.Context;
import android.util.SparseArray;

import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;
import app.util.AppUtils;

/**
 * The guide data store's batch of writes: rows go into one open transaction, through insert
 * statements compiled once per table. b counts the rows of the open batch, c holds the compiled
 * statements (by the hash of their table's name) and d the application context.
 */
public final class GuideWriteBatch {
    public int b;
    public Object c;
    public Object d;

    public GuideWriteBatch(Context context) {
        this.d = context.getApplicationContext();
        this.c = new SparseArray<SqlStatement>();
    }

    private DatabaseHelper2 database() {
        return DatabaseHelper2.getInstance((Context) d);
    }

    /** Writes the entry in the open batch, opening one first; its table's statement is compiled once. */
    public void d(DataEntry entry, int index, GuideDataStore store) {
        if (entry == null) return;
        String sql = entry.getInsertSql();
        if (AppUtils.isEmpty(sql)) return;
        if (b == 0) {
            l();
            database().beginTransaction();
        }
        SparseArray<SqlStatement> statements = (SparseArray<SqlStatement>) c;
        int key = entry.getTableName().hashCode();
        SqlStatement statement = statements.get(key);
        if (statement == null) {
            statement = new SqlStatement(database().compileStatement(sql));
            statements.put(key, statement);
        }
        c(index, store, entry, statement);
    }

    /** Binds the entry's values to the statement and inserts the row. */
    public void c(int index, GuideDataStore store, DataEntry entry, SqlStatement statement) {
        if (entry == null) return;
        statement.clearBindings();
        entry.bindValues(statement, index, store);
        statement.executeInsert();
        b++;
    }

    /** As c, for an entry alone, unless it belongs to the excluded table. */
    public void e(String excludeTable, GuideDataStore store, DataEntry entry, SqlStatement statement) {
        if (entry == null || entry.getTableName().equalsIgnoreCase(excludeTable)) return;
        c(-1, store, entry, statement);
    }

    /** Commits the open transaction, if any; the next write opens a new batch. */
    public void l() {
        DatabaseHelper2 database = database();
        database.setTransactionSuccessful();
        database.endTransaction();
        b = 0;
    }

    /** Ends the batch: commits it and lets the compiled statements go. */
    public void m() {
        l();
        SparseArray<SqlStatement> statements = (SparseArray<SqlStatement>) c;
        for (int i = 0; i < statements.size(); i++) {
            statements.valueAt(i).statement.close();
        }
        statements.clear();
    }
}
