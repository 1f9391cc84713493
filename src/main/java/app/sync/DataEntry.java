package app.sync;

import app.database.GuideDataStore;
import app.sql.SqlStatement;

/**
 * A row that the guide data store writes: its insert statement and the values it binds to it.
 * Entries of one table share a compiled statement, cached under the table's name.
 */
public abstract class DataEntry {

    public abstract String getInsertSql();

    /** Binds this entry's values to statement; index is the position of the entry in its batch, or -1 alone. */
    public abstract void bindValues(SqlStatement statement, int index, GuideDataStore store);

    /** The table the insert statement writes to: the word after "into". */
    public String getTableName() {
        String sql = getInsertSql();
        if (sql == null) {
            return "";
        }
        String[] words = sql.trim().split("[\\s(]+");
        for (int i = 0; i < words.length - 1; i++) {
            if ("into".equalsIgnoreCase(words[i])) {
                return words[i + 1];
            }
        }
        return sql;
    }
}
