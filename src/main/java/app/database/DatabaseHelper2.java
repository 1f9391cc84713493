package app.database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.database.DatabaseUtils;

import com.ceag.app.R;

import java.io.File;
import java.util.Map;

import app.util.AppUtils;
import app.util.UserSession;

/**
 * The app database as one process-wide accessor: the queries, writes and transactions of
 * DatabaseAccessor on the database that DatabaseHelper opens, under the names its callers use,
 * and the checks that the start runs on the database file.
 */
public final class DatabaseHelper2 extends DatabaseAccessor {
    private static DatabaseHelper2 instance;

    public final Context appContext;

    private DatabaseHelper2(Context context) {
        super(context);
        this.appContext = this.context;
    }

    public static synchronized DatabaseHelper2 getInstance(Context context) {
        if (instance == null) instance = new DatabaseHelper2(context);
        return instance;
    }

    /** The helper that opens the database file. */
    public DatabaseHelper helper() {
        return (DatabaseHelper) ((MultiWrapper) provider.target).target;
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }

    /** A statement of the SQL, compiled once and run for many rows. */
    public SQLiteStatement compileStatement(String sql) {
        return getWritableDatabase().compileStatement(sql);
    }

    public Context getContext() {
        return context;
    }

    // ---- the accessor's calls under their other names ----

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return rawQuery2(sql, selectionArgs);
    }

    public int update(String table, String whereClause, ContentValues values, String[] whereArgs) {
        return update2(table, whereClause, values, whereArgs);
    }

    public long replace(String table, ContentValues values) {
        return replace2(table, values);
    }

    public boolean delete(String table, String whereClause) {
        return deleteWhere(table, whereClause);
    }

    public Cursor query(String table, String[] columns, String whereClause, String[] selectionArgs, String sortBy) {
        return query2(table, columns, whereClause, selectionArgs, sortBy);
    }

    /** select(table, joins, columns, where, args, order): the joins follow the table name. */
    public Cursor query(String table, String joins, String[] columns, String whereClause, String[] whereArgs, String sortOrder) {
        return select(table, joins, columns, whereClause, whereArgs, sortOrder);
    }

    public Cursor queryJoined(String table, String joins, String[] columns, String whereClause, String[] whereArgs, String sortOrder) {
        return select(table, joins, columns, whereClause, whereArgs, sortOrder);
    }

    public void beginTransaction() {
        beginTransaction2();
    }

    public void execSQL(String sql, String[] args) {
        execSqlWithArgs(sql, args);
    }

    public void execSql(String sql, String[] args) {
        execSqlWithArgs(sql, args);
    }

    /** Closes the connection; the next call opens the file again, e.g. after it was replaced. */
    public void close() {
        helper().close();
    }

    // ---- checks of the database file ----

    /** True when the database can't be opened or fails SQLite's quick check. */
    public static boolean isCorrupted(DatabaseHelper2 db) {
        try (Cursor c = db.getWritableDatabase().rawQuery("PRAGMA quick_check", null)) {
            return !(c.moveToFirst() && "ok".equalsIgnoreCase(c.getString(0)));
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** The database file exists. */
    public static boolean isAvailable(Context context) {
        File file = context.getDatabasePath(getInstance(context).helper().getDatabaseName());
        return file.exists();
    }

    public static boolean isClosed(DatabaseHelper2 db) {
        return !db.helper().isOpen();
    }

    /** Lets the connection go, e.g. when the user signs out; deleteFile also drops the file. */
    public static void release(boolean deleteFile, DatabaseHelper2 db) {
        db.close();
        if (deleteFile) db.context.deleteDatabase(db.helper().getDatabaseName());
    }

    public static Cursor resetCursor(Cursor cursor) {
        return AppUtils.resetCursor(cursor);
    }

    public static Cursor rewindCursor(Cursor cursor) {
        return AppUtils.resetCursor(cursor);
    }

    // ---- statements ----

    /**
     * "prefix (a,b) VALUES ('x',2)" from the values, each as an SQL literal, followed by the
     * default columns whose value is an SQL expression, e.g. a sub-select.
     */
    public static String buildInsertSql(String prefix, ContentValues values, String[][] defaults) {
        StringBuilder columns = new StringBuilder();
        StringBuilder literals = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (columns.length() > 0) {
                columns.append(',');
                literals.append(',');
            }
            columns.append(entry.getKey());
            Object value = entry.getValue();
            if (value == null) literals.append("NULL");
            else if (value instanceof Number) literals.append(value);
            else if (value instanceof Boolean) literals.append((Boolean) value ? 1 : 0);
            else literals.append(DatabaseUtils.sqlEscapeString(value.toString()));
        }
        if (defaults != null) {
            for (String[] column : defaults) {
                if (values.containsKey(column[0])) continue;
                if (columns.length() > 0) {
                    columns.append(',');
                    literals.append(',');
                }
                columns.append(column[0]);
                literals.append(column[1]);
            }
        }
        return prefix + " (" + columns + ") VALUES (" + literals + ")";
    }

    /** One row: the cities visited, the reviews left and the pictures suggested by the user. */
    public static Cursor queryUserStats(DatabaseHelper2 db) {
        String user = String.valueOf(UserSession.getUserId(db.context));
        return db.rawQuery2("SELECT (SELECT count(DISTINCT ZGUIDESKU) FROM ZTI_DESTINATION WHERE ZUSERID = ?),"
                + " (SELECT count(*) FROM ZUSERREVIEW WHERE ZUSERID = ?),"
                + " (SELECT count(*) FROM ZPICTURE WHERE ZISSUGGEST = 1)", new String[]{user, user});
    }

    /**
     * One row of what the journal holds to share: pictures, notes and places. Each column is
     * named by the label format of its count, e.g. "%d pictures".
     */
    public static Cursor queryShareCounts(Context context, DatabaseHelper2 db) {
        return db.rawQuery2("SELECT"
                + " (SELECT count(*) FROM ZJOURNALENTRY WHERE ifnull(ZIMAGEFILENAME,'') != '') AS "
                + DatabaseUtils.sqlEscapeString(context.getString(R.string.share_count_pictures)) + ","
                + " (SELECT count(*) FROM ZJOURNALENTRY WHERE ifnull(ZTEXT,'') != '') AS "
                + DatabaseUtils.sqlEscapeString(context.getString(R.string.share_count_notes)) + ","
                + " (SELECT count(*) FROM ZJOURNALENTRY WHERE ZPOIIDMTRIP > 0) AS "
                + DatabaseUtils.sqlEscapeString(context.getString(R.string.share_count_places)), null);
    }
}
