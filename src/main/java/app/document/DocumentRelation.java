package app.document;

import app.sql.SqlFormat;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;
import com.velbevik.dao.model.container.travel.TravelRole;

/**
 * Link row between a document and a travel, POI pair, model type and trip role.
 */
public class DocumentRelation extends DataEntry {

    /**
     * The first fragment stops at "default ", so the number that concat places between the fragments
     * becomes ZTRIPROLEID's default. All six columns form the key with ON CONFLICT REPLACE. Rows
     * that differ in any column coexist, and an identical row replaces the old one.
     */
    public static final String CREATE_TABLE_SQL = SqlFormat.concat(
            TravelRole.ROLE_TRAVELER.getId(),
            "CREATE TABLE IF NOT EXISTS ZDOCUMENTRELATION " +
                    "(" +
                    " ZDOCUMENTID INTEGER not null default -1" +
                    " , ZTRAVELID INTEGER not null default -1" + // travel identifier
                    ", ZPOIIDMTRIP INTEGER NOT NULL  DEFAULT -1 " +
                    ", ZPOIIDSHARE INTEGER NOT NULL  DEFAULT -1 " +
                    ", ZMODELTYPE INTEGER not null default -1 " +
                    " , ZTRIPROLEID INTEGER not null default ",
            ", PRIMARY KEY (ZDOCUMENTID,ZTRAVELID,ZPOIIDMTRIP,ZPOIIDSHARE,ZMODELTYPE,ZTRIPROLEID) ON CONFLICT REPLACE )"
    );

    public int documentId;
    public int travelId;
    public int poiIdMtrip;
    public int poiIdShare;
    public int modelType;
    public int tripRoleId;

    @Override
    public final String getInsertSql() {
        // Column order must match bind indexes 1 to 6.
        return "insert or replace into ZDOCUMENTRELATION ( ZDOCUMENTID,ZTRAVELID, ZPOIIDMTRIP,ZPOIIDSHARE,ZMODELTYPE,ZTRIPROLEID) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bindValues(SqlStatement statement, int seqId, GuideDataStore dataStore) {
        statement.bindInt(1, documentId);
        statement.bindInt(2, travelId);
        statement.bindInt(3, poiIdMtrip);
        statement.bindInt(4, poiIdShare);
        statement.bindInt(5, modelType);
        statement.bindInt(6, tripRoleId);
    }
}
