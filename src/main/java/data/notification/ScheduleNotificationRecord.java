/*
 * Holds a scheduled notification as read from JSON through Jackson, and writes it as a
 * ZSCHEDULENOTIFICATION row. bindValues fills the 22 placeholders of getInsertSql: it serialises
 * the location to JSON text, derives a type string from object and segment, and parses the offset
 * text as a number. It also saves a ScheduleNotificationRelation through the given store. voyageId
 * and scheduleKind, which no JSON property maps, must therefore be set before the record is saved.
 */
package data.notification;

import app.database.GuideDataStore;

import app.sync.DataEntry;

import app.util.AppUtils;

import app.time.TimeUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ServerDateGmtApiSerializer;

import java.time.LocalDateTime;

import org.json.JSONException;
import org.json.JSONObject;

import app.sql.SqlStatement;

public class ScheduleNotificationRecord extends DataEntry {
    @JsonProperty("action")
    public String action;
    @JsonProperty("action_item")
    public String action_item;
    @JsonProperty("location")
    public ScheduleLocation location;
    @JsonProperty("created_at")
    @JsonDeserialize(using = ServerDateGmtApiSerializer.class)
    public LocalDateTime created_at;
    @JsonProperty("updated_at")
    @JsonDeserialize(using = ServerDateGmtApiSerializer.class)
    public LocalDateTime updated_at;
    @JsonProperty("name")
    public String name;
    @JsonProperty("message")
    public String message;
    @JsonProperty("object")
    public String object;
    @JsonProperty("object_status")
    public String object_status;
    @JsonProperty("web_link")
    public String web_link;
    @JsonProperty("segment")
    public String segment;
    @JsonProperty("trigger")
    public String trigger;
    @JsonProperty("offset")
    public String offset;
    @JsonProperty("send_at")
    public String send_at;
    @JsonProperty("id")
    public int id;
    @JsonProperty("unit")
    public String unit;
    /**
     * Filled from the JSON "destination" property and written to ZGUIDEID.
     */
    @JsonProperty("destination")
    public int guideId;
    @JsonProperty("trip_option")
    public String trip_option;
    public int voyageId;
    /**
     * Bound to the ZSUSERID column, placeholder 18.
     */
    public int scheduleKind;

    @JsonCreator
    public ScheduleNotificationRecord() {
    }

    @Override
    public final String getInsertSql() {
        return " insert or replace into ZSCHEDULENOTIFICATION ( ZIDMTRIP, ZACTION   , ZACTIONITEM   , ZCREATEDAT   , ZUPDATEDAT   , ZISACTIVE   , ZNAME  , ZMESSAGE  , ZOBJECT  , ZOBJECTSTATUS  , ZSEGMENT  , ZTRIGGER  , ZWEBLINK  , ZUNIT  , ZSENDAT  , ZISREGISTERED    , ZLOCATIONDATA   , ZSUSERID   , ZTYPE   , ZGUIDEID   , ZOFFSET   , ZTRIPOPTION   ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
    }

    @Override
    public final void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindInt(1, this.id);
        statement.bindString(2, this.action);
        statement.bindString(3, this.action_item);
        statement.bindLong(4, TimeUtils.toEpochSeconds(this.created_at));
        statement.bindLong(5, TimeUtils.toEpochSeconds(this.updated_at));
        // Every row is written as active (1) and with placeholder 16, ZISREGISTERED, set to 0.
        statement.bindLong(6, 1L);
        statement.bindString(7, this.name);
        statement.bindString(8, this.message);
        statement.bindString(9, this.object);
        statement.bindString(10, this.object_status);
        statement.bindString(11, this.segment);
        statement.bindString(12, this.trigger);
        statement.bindString(13, this.web_link);
        statement.bindString(14, this.unit);
        statement.bindString(15, this.send_at);
        statement.bindInt(16, 0);

        ScheduleLocation location = this.location;
        String locationJson;
        try {
            // The location is stored as "" when it is missing, or when its name and address are
            // blank and both coordinates are exactly 0.0. A location with only latitude 48.5 set
            // still yields JSON text.
            locationJson = (location == null || (
                AppUtils.isBlank(location.name) &&
                    AppUtils.isBlank(location.address) &&
                    AppUtils.isBlank(location.name)
            ) &&
                location.latitude == 0.0 &&
                location.longitude == 0.0)
                ? ""
                : new JSONObject()
                    .put("name", location.name)
                    .put("address", location.address)
                    .put("latitude", location.latitude)
                    .put("longitude", location.longitude)
                    .toString();
        } catch (JSONException e) {
            // Only a coordinate that is not a finite number fails; the location is then not kept.
            locationJson = "";
        }
        statement.bindString(17, locationJson);
        statement.bindInt(18, this.scheduleKind);

        // Map the target object (and segment) to the stored notification type
        String objectKind = null;
        if ("trip".equalsIgnoreCase(this.object) || "specific_location".equalsIgnoreCase(this.object)) {
            objectKind = "";
        } else if ("destination".equalsIgnoreCase(this.object)) {
            objectKind = "destination";
        } else if ("accommodation".equalsIgnoreCase(this.object) || ("segment".equalsIgnoreCase(this.object) && "hotel".equalsIgnoreCase(this.segment))) {
            objectKind = "accommodation";
        } else if ((("segment".equalsIgnoreCase(this.object) && "flight".equalsIgnoreCase(this.segment))
            || "departure_airport".equalsIgnoreCase(this.object))
            || "arrival_airport".equalsIgnoreCase(this.object)) {
            objectKind = "plane";
        } else if ((("segment".equalsIgnoreCase(this.object) && "car_rental".equalsIgnoreCase(this.segment))
            || "car_rental_drop-off".equalsIgnoreCase(this.object))
            || "car_rental_pick-up".equalsIgnoreCase(this.object)) {
            objectKind = "car";
        } else if ((("segment".equalsIgnoreCase(this.object) && "train".equalsIgnoreCase(this.segment))
            || "departure_train_station".equalsIgnoreCase(this.object))
            || "arrival_train_station".equalsIgnoreCase(this.object)) {
            objectKind = "train";
        } else if ("segment".equalsIgnoreCase(this.object) && "cruise".equalsIgnoreCase(this.segment)) {
            objectKind = "cruise";
        }
        statement.bindString(19, objectKind);
        statement.bindInt(20, this.guideId);

        double offsetValue = 0.0;
        String offsetText = this.offset;
        // A blank offset binds 0.0 and "12" binds 12.0. Non-numeric text such as "2h" makes
        // Double.valueOf throw NumberFormatException out of bindValues.
        if (!AppUtils.isBlank(offsetText)) {
            offsetValue = Double.valueOf(offsetText).doubleValue();
        }
        statement.bindDouble(21, offsetValue);
        statement.bindString(22, this.trip_option);

        // Each binding also writes a relation row through the store that links this schedule id to
        // voyageId, with -1 as the second argument.
        ScheduleNotificationRelation relation = new ScheduleNotificationRelation();
        relation.voyageId = this.voyageId;
        relation.scheduleId = this.id;
        store.saveRecord(relation, -1);
    }
}
