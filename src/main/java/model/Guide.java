package model;

import android.database.Cursor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.database.DatabaseAccessor;

/**
 * The guide selected in the app's database (zguide): its id, and whether its destination's data is
 * downloaded (download status 10, as the download worker writes it) as it stood when its id was
 * last read.
 */
public final class Guide {
    static final Map<Integer, Boolean> downloaded = new ConcurrentHashMap<>();

    /** The selected guide's id, or -1 when no guide is selected. */
    public static int getSelectedId(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery("select zguide.zidmtrip, (select count(*) from ZTI_DESTINATION"
                + " where ZTI_DESTINATION.zguidesku = zguide.zsku and ZTI_DESTINATION.ZDOWNLOADSTATUS = 10)"
                + " from zguide where zguide.zisselected = 1 limit 1", null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            int id = cursor.getInt(0);
            downloaded.put(id, cursor.getInt(1) > 0);
            return id;
        }
    }

    /** Whether the guide's data is downloaded; false for a guide whose id was never read. */
    public static boolean isDownloaded(int guideId) {
        return Boolean.TRUE.equals(downloaded.get(guideId));
    }
}
