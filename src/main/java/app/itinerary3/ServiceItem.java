/*
 * Holds one booked service of the itinerary, filled either from a cursor row whose JSON data
 * carries a services object or from an EightValueHolder with a list index. Both paths map the raw
 * type key to a display symbol through GuideScreenHelpers.getTagSymbol, pass title and airport
 * name through nullToDefault with an empty default, and build a Spanned time range only when both
 * dates exist, adding times only when both times exist. equals and hashCode compare all seven
 * fields this class declares and ignore the base entry.
 */
package app.itinerary3;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.text.Spanned;

import app.cursor.CursorReader;
import app.time.TimeUtils;
import app.util.AppUtils;
import com.google.android.material.datepicker.EightValueHolder;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Objects;

import org.json.JSONObject;

public final class ServiceItem extends TimedEntry {
    public String serviceType;
    public String title;
    public String comments;
    public String airportName;
    public Spanned timeRange;
    public final int serverPosition;
    public int index;

    public ServiceItem(Cursor cursor, Application context) {
        // Base ids, day fields and the two epoch dates come from the ZTISER columns of the row.
        super(CursorReader.getInt("_id", cursor), CursorReader.getInt("ZTISER_ZID", cursor), CursorReader.getInt("ZTISER_ZDAYDESTINATION", cursor), CursorReader.getInt("ZTISER_ZDAYNUMBER", cursor), TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTISER_ZSTARTDATE", cursor)), TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTISER_ZENDDATE", cursor)));
        this.serverPosition = CursorReader.getInt("ZTISER_ZSERVER_POSITION", cursor);
        // Without a services object every display field stays null, and index keeps its default of
        // 0 on this path.
        JSONObject servicesData = AppUtils.parseJsonSafe(CursorReader.getData("ZTISER_ZDATA", cursor, context)).optJSONObject("services");
        if (servicesData != null) {
            String serviceTypeStr = AppUtils.nullToDefault(servicesData.optString("service_type"), "");
            String titleStr = AppUtils.nullToDefault(servicesData.optString("title"), "");
            String commentsStr = AppUtils.nullToDefault(servicesData.optString("comments"), "");
            JSONObject airportObj = servicesData.optJSONObject("airport");
            // An absent airport object yields an empty airport name rather than null.
            String airportNameStr = airportObj != null ? AppUtils.nullToDefault(airportObj.optString("name"), "") : "";
            // Both dates must be ISO dates when present. LocalDate.parse throws on anything else;
            // a missing key leaves the date null.
            LocalDate startDate = servicesData.optString("start_date").isEmpty() ? null : LocalDate.parse(servicesData.optString("start_date"));
            LocalDate endDate = servicesData.optString("end_date").isEmpty() ? null : LocalDate.parse(servicesData.optString("end_date"));
            // Times go through AppUtils2.parseLocalTime instead of LocalTime.parse, so they follow
            // that helper's rules.
            LocalTime startTime = app.support2.AppUtils2.parseLocalTime(servicesData.optString("start_time"));
            LocalTime endTime = app.support2.AppUtils2.parseLocalTime(servicesData.optString("end_time"));

            // The stored serviceType is the display symbol, not the raw service_type text.
            String displayType = z6.GuideScreenHelpers.getTagSymbol(serviceTypeStr);

            this.serviceType = displayType;
            this.title = AppUtils.nullToDefault(titleStr, "");
            this.comments = commentsStr;
            this.airportName = AppUtils.nullToDefault(airportNameStr, "");
            // With either date missing, timeRange stays null even if both times are present.
            if (startDate != null && endDate != null) {
                // A time on only one side is discarded: a start time with no end time still yields
                // a date-only range, keeping both ends of the same precision.
                if (startTime == null || endTime == null) {
                    this.timeRange = app.util5.AppUtils.formatDateSpanned(util.AppUtils.toSystemOffsetDateTime(startDate, null), util.AppUtils.toSystemOffsetDateTime(endDate, null), context);
                } else {
                    this.timeRange = app.util5.AppUtils.formatDateSpanned(util.AppUtils.toSystemOffsetDateTime(startDate, startTime), util.AppUtils.toSystemOffsetDateTime(endDate, endTime), context);
                }
            }
        }
    }

    public ServiceItem(int index, EightValueHolder serviceItem, Context context) {
        // Base ids and day fields are -1 and both dates null, so an entry built this way carries
        // no row identity; index and the field values set here are what set it apart.
        super(-1, -1, -1, -1, null, null);
        this.index = index;
        // No cursor row exists here, so the position is fixed at -1.
        this.serverPosition = -1;

        // The holder's fields are cast directly; a slot holding another type throws
        // ClassCastException and aborts construction.
        String serviceTypeKey = (String) serviceItem.h;
        String typeName = z6.GuideScreenHelpers.getTagSymbol(serviceTypeKey);

        this.serviceType = typeName;
        this.title = AppUtils.nullToDefault((String) serviceItem.b, "");
        // Unlike the cursor path, comments skips nullToDefault and may stay null.
        this.comments = (String) serviceItem.a;
        this.airportName = AppUtils.nullToDefault((String) serviceItem.c, "");

        LocalDate startDate = (LocalDate) serviceItem.d;
        LocalDate endDate = (LocalDate) serviceItem.e;
        LocalTime startTime = (LocalTime) serviceItem.f;
        LocalTime endTime = (LocalTime) serviceItem.g;
        // Same date and time rules as the cursor constructor, using the holder's dates and times.
        if (startDate != null && endDate != null) {
            if (startTime == null || endTime == null) {
                this.timeRange = app.util5.AppUtils.formatDateSpanned(util.AppUtils.toSystemOffsetDateTime(startDate, null), util.AppUtils.toSystemOffsetDateTime(endDate, null), context);
            } else {
                this.timeRange = app.util5.AppUtils.formatDateSpanned(util.AppUtils.toSystemOffsetDateTime(startDate, startTime), util.AppUtils.toSystemOffsetDateTime(endDate, endTime), context);
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (ServiceItem.class != obj.getClass()) {
            return false;
        }
        ServiceItem other = (ServiceItem) obj;
        // Base fields are not compared, so two services with the same texts, index and server
        // position compare equal even when their rows differ.
        return this.index == other.index && this.serverPosition == other.serverPosition && Objects.equals(this.serviceType, other.serviceType) && Objects.equals(this.title, other.title) && Objects.equals(this.comments, other.comments) && Objects.equals(this.airportName, other.airportName) && Objects.equals(this.timeRange, other.timeRange);
    }

    @Override
    public final int hashCode() {
        // Hashes the same seven fields that equals compares.
        return Objects.hash(this.serviceType, this.title, this.comments, this.airportName, this.timeRange, this.serverPosition, this.index);
    }
}
