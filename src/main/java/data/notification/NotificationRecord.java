/*
 * Persists one notification as a ZNOTIFICATION row. getInsertSql supplies an insert-or-replace
 * with ten placeholders, and bindValues fills them in column order, writing dates as epoch
 * seconds. The sku fills both the ZSKU column and the subquery that preserves ZFIRED.
 */
package data.notification;

import app.database.GuideDataStore;

import app.sync.DataEntry;

import app.time.TimeUtils;

import java.time.OffsetDateTime;

import app.sql.SqlStatement;

public class NotificationRecord extends DataEntry {
    public int voyageId;
    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    public String data;
    public String type;
    /**
     * Set only by the constructor, so ZISACTIVE is always written as 1.
     */
    public final boolean active;
    public String message;
    public String sku;
    public int userId;

    public NotificationRecord() {
        this.active = true;
    }

    // An existing row keeps its ZFIRED value; a new row starts at 0
    @Override
    public final String getInsertSql() {
        return " insert or replace into ZNOTIFICATION ( ZSKU , ZMESSAGE , ZDATA , ZTYPE , ZSTARTDATEVALIDITY  , ZENDDATEVALIDITY , ZUSERID  , ZISACTIVE  , ZVOYAGEID  , ZFIRED ) VALUES (?,?,?,?,?,?,?,?,? , coalesce((SELECT ZFIRED FROM  ZNOTIFICATION WHERE ZSKU  = ?),0) )";
    }

    @Override
    public final void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindString(1, this.sku);
        statement.bindString(2, this.message);
        statement.bindString(3, this.data);
        statement.bindString(4, this.type);
        statement.bindLong(5, TimeUtils.toEpochSeconds(this.startDate));
        statement.bindLong(6, TimeUtils.toEpochSeconds(this.endDate));
        statement.bindLong(7, this.userId);
        statement.bindInt(8, this.active ? 1 : 0);
        statement.bindInt(9, this.voyageId);
        // Placeholder 10 sits inside the coalesce subquery, so binding the same sku there looks up
        // the ZFIRED value of the row being replaced.
        statement.bindString(10, this.sku);
    }
}
