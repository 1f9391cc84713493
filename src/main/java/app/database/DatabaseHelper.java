package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ceag.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;

/**
 * Opens the app database (databaseDir/name). A new or empty file gets the schema of
 * assets/data/schema.sql; a file of an older schema version gets its missing tables and
 * columns. The version is the schemaVersion string, which also names the database asset.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String SCHEMA_ASSET = "data/schema.sql";
    private static final Pattern TABLE = Pattern.compile("CREATE TABLE IF NOT EXISTS (\\w+) \\((.*)\\);");

    /** The wrapper that holds this helper for the whole process. */
    public final MultiWrapper owner;
    public final Context context;
    /** How long a statement waits for a lock held by another connection, in seconds. */
    public final int busyTimeoutSeconds;
    private SQLiteDatabase openDatabase;

    public DatabaseHelper(MultiWrapper owner, Context appContext, String name, int busyTimeoutSeconds, Context context) {
        super(appContext, name, null, schemaVersion(context));
        this.owner = owner;
        this.context = appContext;
        this.busyTimeoutSeconds = busyTimeoutSeconds;
    }

    public static int schemaVersion(Context context) {
        return AppUtils.parseIntOrDefault(1, context.getString(R.string.schemaVersion));
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        try (Cursor ignored = db.rawQuery("PRAGMA busy_timeout = " + busyTimeoutSeconds * 1000, null)) {
            ignored.moveToFirst();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        openDatabase = db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        applySchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        applySchema(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        applySchema(db);
    }

    @Override
    public synchronized void close() {
        super.close();
        openDatabase = null;
    }

    public boolean isOpen() {
        SQLiteDatabase db = openDatabase;
        return db != null && db.isOpen();
    }

    /** Creates the schema's missing tables and adds the missing columns of the existing ones. */
    public void applySchema(SQLiteDatabase db) {
        String schema;
        try (InputStream in = context.getAssets().open(SCHEMA_ASSET)) {
            schema = AppUtils.readStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("No schema in the assets", e);
        }
        Matcher m = TABLE.matcher(schema);
        while (m.find()) {
            String table = m.group(1);
            db.execSQL(m.group(0));
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) existing.add(c.getString(1).toUpperCase());
            }
            for (String column : m.group(2).split(",")) {
                String name = column.trim().split(" ")[0];
                if (name.equalsIgnoreCase("PRIMARY") || name.equalsIgnoreCase("UNIQUE")) {
                    break; // the table's keys follow its columns
                }
                if (!existing.contains(name.toUpperCase())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name);
                }
            }
        }
    }
}
