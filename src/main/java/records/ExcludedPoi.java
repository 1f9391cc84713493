package records;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;

/** A place that a guide leaves out of its lists, a row of ZEXCLUDEDPOI. */
public final class ExcludedPoi extends DataEntry {
    public int guideId;
    public int poiId;

    @Override
    public String getInsertSql() {
        return "insert or replace into ZEXCLUDEDPOI (ZGUIDEID, ZPOIID) VALUES (?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindInt(1, guideId);
        statement.bindInt(2, poiId);
    }
}
