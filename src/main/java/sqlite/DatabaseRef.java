package sqlite;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

/** Keeps the wrapper of the open database, so that its callers share one wrapper per database. */
public final class DatabaseRef {
    public SupportSQLiteDatabase wrapper;

    public DatabaseRef(SupportSQLiteDatabase wrapper) {
        this.wrapper = wrapper;
    }

    /** Whether wrapper wraps that database. */
    public static boolean isWrapping(SupportSQLiteDatabase wrapper, SQLiteDatabase database) {
        return wrapper instanceof FrameworkSQLiteDatabase && ((FrameworkSQLiteDatabase) wrapper).isDelegate(database);
    }

    /** A new wrapper of the database. */
    public static SupportSQLiteDatabase wrap(SQLiteDatabase database) {
        return new FrameworkSQLiteDatabase(database);
    }
}
