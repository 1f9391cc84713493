/*
 * Links a schedule notification id to a voyage id as one ZSCHEDULENOTIFICATIONRELATION row,
 * binding the two placeholders in column order. ScheduleNotificationRecord creates and saves one
 * each time it binds itself.
 */
package data.notification;

import app.database.GuideDataStore;

import app.sync.DataEntry;

import app.sql.SqlStatement;

public class ScheduleNotificationRelation extends DataEntry {
    public int scheduleId;
    public int voyageId;

    @Override
    public final String getInsertSql() {
        return " insert or replace into ZSCHEDULENOTIFICATIONRELATION ( ZSCHEDULENOTIFICATION, ZVOYAGEID   ) VALUES (?,? )";
    }

    @Override
    public final void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindInt(1, this.scheduleId);
        statement.bindInt(2, this.voyageId);
    }
}
