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
 * statements compiled once per table. rowCount counts the rows of the open batch, compiledStatements
 * holds the compiled statements (by the hash of their table's name) and context the application context.
 */
public final class GuideWriteBatch {
    public int rowCount;
    public Object compiledStatements;
    public Object context;

    public GuideWriteBatch(Context context) {
        this.context = context.getApplicationContext();
        this.compiledStatements = new SparseArray<SqlStatement>();
    }

    private DatabaseHelper2 database() {
        return DatabaseHelper2.getInstance((Context) context);
    }

    /** Writes the entry in the open batch, opening one first; its table's statement is compiled once. */
    public void write(DataEntry entry, int index, GuideDataStore store) {
        if (entry == null) return;
        String sql = entry.getInsertSql();
        if (AppUtils.isEmpty(sql)) return;
        if (rowCount == 0) {
            commit();
            database().beginTransaction();
        }
        SparseArray<SqlStatement> statements = (SparseArray<SqlStatement>) compiledStatements;
        int key = entry.getTableName().hashCode();
        SqlStatement statement = statements.get(key);
        if (statement == null) {
            statement = new SqlStatement(database().compileStatement(sql));
            statements.put(key, statement);
        }
        insert(index, store, entry, statement);
    }

    /** Binds the entry's values to the statement and inserts the row. */
    public void insert(int index, GuideDataStore store, DataEntry entry, SqlStatement statement) {
        if (entry == null) return;
        statement.clearBindings();
        entry.bindValues(statement, index, store);
        statement.executeInsert();
        rowCount++;
    }

    /** As insert, for an entry alone, unless it belongs to the excluded table. */
    public void insertUnlessTable(String excludeTable, GuideDataStore store, DataEntry entry, SqlStatement statement) {
        if (entry == null || entry.getTableName().equalsIgnoreCase(excludeTable)) return;
        insert(-1, store, entry, statement);
    }

    /** Commits the open transaction, if any; the next write opens a new batch. */
    public void commit() {
        DatabaseHelper2 database = database();
        database.setTransactionSuccessful();
        database.endTransaction();
        rowCount = 0;
    }

    /** Ends the batch: commits it and lets the compiled statements go. */
    public void finish() {
        commit();
        SparseArray<SqlStatement> statements = (SparseArray<SqlStatement>) compiledStatements;
        for (int i = 0; i < statements.size(); i++) {
            statements.valueAt(i).statement.close();
        }
        statements.clear();
    }
}
