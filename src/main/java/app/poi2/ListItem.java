/*
 * A list row with coordinates and display fields that can be copied from a Poi and passed between
 * Android components as a Parcel. The Parcel constructor must read values in exactly the order
 * writeToParcel writes them, and both branch on the same SDK check for the three booleans.
 * Identity and presentation are split: equals and hashCode use the inherited check plus id, while
 * areContentsTheSame compares only the displayed fields.
 */
package app.poi2;

import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.list.Identifiable;
import app.geo.GeoPoint;

public class ListItem extends GeoPoint implements Parcelable, Identifiable {
    // =========================================================
    // Parcelable Creator
    // =========================================================
    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            return new ListItem(in);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

    // =========================================================
    // Fields
    // =========================================================
    public String caption;

    public String address;

    public String note;

    public String contacts;

    public String corporateId;

    /**
     * id is the only own field used by equals and hashCode; the others feed areContentsTheSame.
     */
    public int id;
    public int position;
    public int status;
    public int officeId;

    public String label2;

    public boolean flagged;
    public boolean enabled;
    public boolean canReviewActivities;

    public float score;

    // =========================================================
    // Constructors
    // =========================================================
    public ListItem() {
        super();
    }

    public ListItem(double latitude, double longitude) {
        super(latitude, longitude);
    }

    /**
     * Read from parcel.
     * The parcel must have been written by {@link #writeToParcel writeToParcel}.
     */
    protected ListItem(Parcel in) {
        // Field order mirrors writeToParcel one to one; reordering or adding a field on only one
        // side shifts every later value.
        caption = in.readString();
        address = in.readString();
        note = in.readString();
        contacts = in.readString();
        corporateId = in.readString();
        id = in.readInt();
        position = in.readInt();
        label2 = in.readString();
        status = in.readInt();
        officeId = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Must take the same branch as writeToParcel: from Android Q the booleans use readBoolean,
        // and earlier versions read ints where any non-zero value means true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            enabled = in.readBoolean();
            flagged = in.readBoolean();
            canReviewActivities = in.readBoolean();
        } else {
            enabled = in.readInt() != 0;
            flagged = in.readInt() != 0;
            canReviewActivities = in.readInt() != 0;
        }
        score = in.readFloat();
    }

    /**
     * Copies the list data of a POI.
     */
    public ListItem(Poi poi) {
        // After passing the poi to the GeoPoint constructor, maps rowId to id, name to caption,
        // rating to score, subjectId to position, subjectType to label2, mainColor to status,
        // symbol to address and active to enabled; the other fields keep their defaults.
        super(poi);
        id = poi.rowId;
        caption = poi.name;
        score = poi.rating;
        position = poi.subjectId;
        label2 = poi.subjectType;
        status = poi.mainColor;
        address = poi.symbol;
        enabled = poi.active;
    }

    // =========================================================
    // Equals / Hashcode
    // =========================================================
    @Override
    public boolean equals(Object obj) {
        // Classes must match exactly, so a PlaceItem never equals a plain ListItem; after the
        // inherited check only id is compared.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        ListItem other = (ListItem) obj;
        return id == other.id;
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        // Compares every displayed field but not id or the coordinates. Float.compare treats two
        // NaN scores as equal and 0.0 and -0.0 as different.
        if (getClass() != obj.getClass()) return false;
        ListItem other = (ListItem) obj;
        return position == other.position
                && Objects.equals(label2, other.label2)
                && status == other.status
                && enabled == other.enabled
                && flagged == other.flagged
                && Float.compare(other.score, score) == 0
                && officeId == other.officeId
                && canReviewActivities == other.canReviewActivities
                && Objects.equals(address, other.address)
                && Objects.equals(caption, other.caption)
                && Objects.equals(note, other.note)
                && Objects.equals(contacts, other.contacts)
                && Objects.equals(corporateId, other.corporateId);
    }

    @Override
    public final void updateLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final int hashCode() {
        // Combines the inherited hash with id, the same two parts that equals checks.
        return Objects.hash(
                super.hashCode(),
                id
        );
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    // =========================================================
    // Parcelable
    // =========================================================
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the Parcel constructor reads.
        dest.writeString(caption);
        dest.writeString(address);
        dest.writeString(note);
        dest.writeString(contacts);
        dest.writeString(corporateId);
        dest.writeInt(id);
        dest.writeInt(position);
        dest.writeString(label2);
        dest.writeInt(status);
        dest.writeInt(officeId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Q and later write real booleans; older versions write 1 or 0, which the reader maps back
        // with a non-zero test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(enabled);
            dest.writeBoolean(flagged);
            dest.writeBoolean(canReviewActivities);
        } else {
            dest.writeInt(enabled ? 1 : 0);
            dest.writeInt(flagged ? 1 : 0);
            dest.writeInt(canReviewActivities ? 1 : 0);
        }
        dest.writeFloat(score);
    }
}
