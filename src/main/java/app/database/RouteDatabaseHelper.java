/*
 * Opens a version 8 SQLite database named from rh and the given prefix, holding four tables for
 * route points, trips, turn instructions and messages. Fresh databases get every table from
 * onCreate, and onUpgrade rebuilds very old files and adds a later column to T_MESSAGE.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RouteDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Null selects the default cursor factory; version 8 makes the framework call onUpgrade for
     * files created at a lower version.
     */
    public RouteDatabaseHelper(Context context, String prefix) {
        super(context, com.google.android.gms.maps.model.SharedHelpers.concat("rh", prefix), null, 8);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS T_MESSAGE (ZID INTEGER PRIMARY KEY autoincrement,ZNOTIFICATION_ID INTEGER  NOT NULL,ZBROADCAST_MODE INTEGER , ZTITLE VARCHAR, ZBUNDLE VARCHAR , ZRAWDATA VARCHAR  );");
            database.execSQL("CREATE TABLE IF NOT EXISTS T_INSTRUCTION (ZID INTEGER PRIMARY KEY autoincrement,ZKEY INTEGER NOT NULL,ZNAME1 VARCHAR NOT NULL,ZNAME2 VARCHAR NOT NULL,ZNAME3 VARCHAR NOT NULL,ZDISTANCE FLOAT NOT NULL,ZINSTRUCTION_LAT FLOAT NOT NULL,ZINSTRUCTION_LON FLOAT NOT NULL,ZINSTRUCTION_MODE VARCHAR NOT NULL, ZINSTRUCTION VARCHAR NOT NULL  );");
            database.execSQL("CREATE TABLE IF NOT EXISTS T_ROUTE (ID INTEGER PRIMARY KEY autoincrement,ZIS_STATION INTEGER NOT NULL,ZLATITUDE FLOAT NOT NULL,ZLONGITUDE FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
            database.execSQL("CREATE TABLE IF NOT EXISTS T_RTRIP (ID INTEGER PRIMARY KEY autoincrement,ZUSEMETRO INTEGER NOT NULL,ZSTARTLATITUDE FLOAT NOT NULL,ZSTARTLONGITUDE FLOAT NOT NULL,ZSTOPLATITUDE FLOAT NOT NULL,ZSTOPLONGITUDE FLOAT NOT NULL,ZTOTALTRAVELINGTIME FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
        } catch (Exception e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Databases below version 4 are rebuilt, which discards every row. A table that is
        // missing is passed over by its drop, and the creates still run.
        if (oldVersion < 4) {
            try {
                database.execSQL("drop table if exists T_ROUTE");
                database.execSQL("drop table if exists T_INSTRUCTION");
                database.execSQL("drop table if exists T_RTRIP");
                database.execSQL("drop table if exists T_MESSAGE");
                database.execSQL("CREATE TABLE IF NOT EXISTS T_MESSAGE (ZID INTEGER PRIMARY KEY autoincrement,ZNOTIFICATION_ID INTEGER  NOT NULL,ZBROADCAST_MODE INTEGER , ZTITLE VARCHAR, ZBUNDLE VARCHAR , ZRAWDATA VARCHAR  );");
                database.execSQL("CREATE TABLE IF NOT EXISTS T_INSTRUCTION (ZID INTEGER PRIMARY KEY autoincrement,ZKEY INTEGER NOT NULL,ZNAME1 VARCHAR NOT NULL,ZNAME2 VARCHAR NOT NULL,ZNAME3 VARCHAR NOT NULL,ZDISTANCE FLOAT NOT NULL,ZINSTRUCTION_LAT FLOAT NOT NULL,ZINSTRUCTION_LON FLOAT NOT NULL,ZINSTRUCTION_MODE VARCHAR NOT NULL, ZINSTRUCTION VARCHAR NOT NULL  );");
                database.execSQL("CREATE TABLE IF NOT EXISTS T_ROUTE (ID INTEGER PRIMARY KEY autoincrement,ZIS_STATION INTEGER NOT NULL,ZLATITUDE FLOAT NOT NULL,ZLONGITUDE FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
                database.execSQL("CREATE TABLE IF NOT EXISTS T_RTRIP (ID INTEGER PRIMARY KEY autoincrement,ZUSEMETRO INTEGER NOT NULL,ZSTARTLATITUDE FLOAT NOT NULL,ZSTARTLONGITUDE FLOAT NOT NULL,ZSTOPLATITUDE FLOAT NOT NULL,ZSTOPLONGITUDE FLOAT NOT NULL,ZTOTALTRAVELINGTIME FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
            } catch (Exception e) {
            }
        }

        // Databases at version 7 or below gain ZRAWDATA on T_MESSAGE. A table rebuilt just above
        // already has that column, so the ALTER throws and the catch discards the error. Example:
        // upgrading from 2 rebuilds the tables, and then the ALTER fails on the existing column.
        if (oldVersion <= 7) {
            try {
                database.execSQL("alter table T_MESSAGE add column ZRAWDATA VARCHAR ");
            } catch (Exception e) {
            }
        }

    }
}
