package app.config;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;

/**
 * A street name of a city, a row of ZSTREETNAME: its key and its name in the guide's language.
 */
public final class NamedEntry extends DataEntry {
    public String key;
    public String name;
    public String cityId;

    @Override
    public String getInsertSql() {
        return "insert or replace into ZSTREETNAME (ZCITY, ZKEY, ZNAME) VALUES (?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindString(1, cityId);
        statement.bindString(2, key);
        statement.bindString(3, name);
    }
}
