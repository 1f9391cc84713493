package app.store;

import app.database.DatabaseHelper2;
import app.poi2.PictureRecord;
import app.poi2.Poi;

/** The places the traveller makes on the device: a draft given up is deleted with its pictures. */
public final class PoiStore {

    private PoiStore() {
    }

    public static void delete(Poi draft, DatabaseHelper2 db) {
        if (draft == null) {
            return;
        }
        PictureRecord.deletePoiPictures(draft, db);
        db.execSqlWithArgs("DELETE FROM ZPOI WHERE Z_PK = ?", new String[]{String.valueOf(draft.rowId)});
    }
}
