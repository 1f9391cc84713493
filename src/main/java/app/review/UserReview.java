package app.review;

import java.time.OffsetDateTime;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;

/**
 * The traveller's own review of a place, as the review screen saves it into ZREVIEW: its text,
 * author and date under a local id, which replaces the earlier review of that id (existingFlag 1).
 * poiId is the place's row (ZPOI.Z_PK), as the review screen holds it; the review is kept under the
 * place's id (ZIDMTRIP), as its readers join it.
 * The review sync sends it on.
 */
public final class UserReview extends DataEntry {
    public int id;
    public int poiId;
    public String text;
    public OffsetDateTime createdAt;
    public String name;
    public String lang;
    public String localId;
    public int existingFlag;

    @Override
    public String getInsertSql() {
        return " insert or replace into ZREVIEW ( Z_PK, ZIDMTRIP, ZPOI, ZTEXT, ZCREATEDAT, ZNAME, ZLANGUAGE, ZIDLOCAL, ZALREADYSUGGESTED ) "
                + "VALUES ((SELECT Z_PK FROM ZREVIEW WHERE ZIDLOCAL = ?), ?, (SELECT ZIDMTRIP FROM ZPOI WHERE Z_PK = ?), ?, ?, ?, ?, ?, 0)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindString(1, existingFlag == 1 ? localId : null);
        statement.bindInt(2, id);
        statement.bindInt(3, poiId);
        statement.bindString(4, text);
        statement.bindLong(5, createdAt == null ? 0 : createdAt.toEpochSecond());
        statement.bindString(6, name);
        statement.bindString(7, lang);
        statement.bindString(8, localId);
    }
}
