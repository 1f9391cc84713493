/*
 * Builds a flight entry from one cursor row of the travel columns: ids, raw data and the start and
 * end epochs go to the base entry, then the server position, a date header and the city names are
 * read. The raw data is parsed as JSON to choose a departure and an arrival place text, preferring
 * the airport name over a capitalized address. equals and hashCode compare the sub id, the raw
 * data and all six fields this class declares.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;

import app.cursor.CursorReader;
import app.time.TimeUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.text.WordUtils;
import org.json.JSONObject;

public final class FlightItem extends DescribedEntry {
    public final int serverPosition;
    public final String header;
    public final String departureCity;
    public final String arrivalCity;
    public final String departureAddress;
    public final String arrivalAddress;

    public FlightItem(Cursor cursor, Application context) {
        // Start and end columns hold epoch values that TimeUtils.epochToUtcDateTime turns into
        // date-times before they reach the base entry.
        super(CursorReader.getInt("_id", cursor), CursorReader.getInt("ZTITRA_ZID", cursor),
                CursorReader.getInt("ZTI_R_ZIDM", cursor), CursorReader.getData("ZTITRA_ZDATA", cursor, context), CursorReader.getInt("ZTITRA_ZDAYDESTINATION", cursor), CursorReader.getInt("ZTITRA_ZDAYNUMBER", cursor), TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTITRA_ZSTARTDATE", cursor)), TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTITRA_ZENDDATE", cursor)));
        FlightItem.class.toString();
        String data = this.data;
        this.serverPosition = CursorReader.getInt("ZTITRA_ZSERVER_POSITION", cursor);
        // describeDates works on the dates the base constructor has already stored, so the header
        // follows from the start and end columns.
        this.header = describeDates(context);
        // Missing cities are stored through nullToDefault with an empty default, so the equality
        // checks below compare text rather than null.
        this.departureCity = AppUtils.nullToDefault(CursorReader.readString("ZTITRA_ZDEPARTURE_CITY", cursor), "");
        this.arrivalCity = AppUtils.nullToDefault(CursorReader.readString("ZTITRA_ZARRIVAL_CITY", cursor), "");
        JSONObject json = AppUtils.parseJsonSafe(data);
        ArrayList<String> detailParts = new ArrayList<>();
        String departureAirport = json.optString("departure_airport");
        String departureAddress = json.optString("departure_address");
        String arrivalAirport = json.optString("arrival_airport");
        String arrivalAddress = json.optString("arrival_address");
        json.optBoolean("departure_has_time");
        json.optBoolean("arrival_has_time");
        detailParts.clear();
        // The airport name wins; the capitalized address is the fallback
        this.departureAddress = AppUtils.nullToDefault(departureAirport, WordUtils.capitalize(AppUtils.nullToDefault(departureAddress, "").toLowerCase()));
        this.arrivalAddress = AppUtils.nullToDefault(arrivalAirport, WordUtils.capitalize(AppUtils.nullToDefault(arrivalAddress, "").toLowerCase()));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (FlightItem.class != obj.getClass()) {
            return false;
        }
        FlightItem other = (FlightItem) obj;
        // Only subId and data are taken from the base entry; its other fields do not take part,
        // and there is no super.equals call.
        return this.subId == other.subId && this.serverPosition == other.serverPosition && Objects.equals(this.header, other.header) && Objects.equals(super.data, other.data) && Objects.equals(this.departureCity, other.departureCity) && Objects.equals(this.arrivalCity, other.arrivalCity) && Objects.equals(this.departureAddress, other.departureAddress) && Objects.equals(this.arrivalAddress, other.arrivalAddress);
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields that equals compares, so equal flights always share a hash.
        return Objects.hash(this.subId, this.header, super.data, this.departureCity, this.arrivalCity, this.departureAddress, this.serverPosition, this.arrivalAddress);
    }
}
