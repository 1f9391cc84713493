package groups;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;

/**
 * An ancillary service offered to the travellers of one agency group: a ZGROUPANCILLARY row,
 * saved with the group's ancillaries. The affiliate ids come with the ancillary; its own row
 * (ZANCILLARY) keeps them.
 */
public final class GroupAncillary extends DataEntry {
    public int groupId;
    public int ancillaryId;
    public boolean isCustom;
    public String affiliateId;
    public String affiliateSubId;

    @Override
    public String getInsertSql() {
        return "insert or replace into ZGROUPANCILLARY (ZGROUPID, ZANCILLARY, ZANCILLARYISCUSTOM) VALUES (?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindLong(1, groupId);
        statement.bindLong(2, ancillaryId);
        statement.bindLong(3, isCustom ? 1 : 0);
    }
}
