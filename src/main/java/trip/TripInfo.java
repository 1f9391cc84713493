/*
 * Row model for a trip that also serves as a list item. The cursor constructor fills it from named
 * columns, and notes, createdAt and updatedAt stay unset. Identity uses tripId and marker in both
 * equals and hashCode. areContentsTheSame compares every field, so it can tell a changed row from
 * a new one.
 */
package trip;

import android.database.Cursor;

import app.cursor.CursorReader;
import app.list.Identifiable;

import java.time.OffsetDateTime;
import java.util.Objects;

public final class TripInfo implements Identifiable {

    public String name;
    public long duration;
    public String theme;
    public String description;
    public String notes;
    public int tripId;
    public int marker;
    public String defaultPicture;
    public int defaultTripId;
    public int shareId;
    public OffsetDateTime createdAt;
    public OffsetDateTime updatedAt;


    @Override
    public int getId() {
        return tripId;
    }

    @Override
    public boolean areContentsTheSame(Object obj) {
        // obj must not be null, because getClass is called on it directly.
        if (getClass() != obj.getClass()) return false;
        TripInfo other = (TripInfo) obj;
        return duration == other.duration && tripId == other.tripId && marker == other.marker
                && defaultTripId == other.defaultTripId && shareId == other.shareId
                && Objects.equals(name, other.name) && Objects.equals(theme, other.theme)
                && Objects.equals(description, other.description)
                && Objects.equals(notes, other.notes)
                && Objects.equals(defaultPicture, other.defaultPicture)
                && Objects.equals(createdAt, other.createdAt)
                && Objects.equals(updatedAt, other.updatedAt);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        TripInfo that = (TripInfo) obj;
        // Only tripId and marker count here. Every trip built from a cursor has marker -443, so
        // two such trips are equal whenever their tripId matches, even if other fields differ.
        return tripId == that.tripId && marker == that.marker;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so equal objects get equal hashes.
        return Objects.hash(tripId, marker);
    }

    public TripInfo(Cursor c) {
        // The no-argument constructor leaves marker at 0, so a trip built that way never equals
        // one built from a cursor with the same tripId.
        this.marker = -443;
        this.name = CursorReader.getString("ZTRIPINFO_ZNAME", c);
        // The duration is read as an int and widened to long.
        this.duration = CursorReader.getInt("ZTRIP_ZDURATION", c);
        this.theme = CursorReader.getString("ZTRIPINFO_ZTHEME", c);
        this.description = CursorReader.getString("ZTRIPINFO_ZDESC", c);
        // The trip id comes from the cursor's "_id" column.
        this.tripId = CursorReader.getInt("_id", c);
        this.defaultPicture = CursorReader.getString("DEFAULTPICTURE", c);
        this.defaultTripId = CursorReader.getInt("DEFAULTIDMTRIP", c);
        this.shareId = CursorReader.getInt("ztrip_zidshare", c);
    }

    public TripInfo() {
    }
}
