/*
 * A place-list entry built from one cursor row, pairing the inherited id read from "_id" with a
 * name read from "ZA_ZNAME". areContentsTheSame and hashCode both cover the inherited state plus
 * the name.
 */
package app.place;

import android.database.Cursor;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import app.model.Agency;

import java.util.Objects;

import app.cursor.CursorReader;

/**
 * An item in the place list.
 */
public final class PlaceItem extends Agency {

    public final @NonNull String placeName;

    public PlaceItem(@NonNull final Cursor cursor) {
        super(CursorReader.readInt("_id", cursor));
        String value = CursorReader.readString("ZA_ZNAME", cursor);
        // A missing name becomes "", which keeps placeName non-null for equality, hashing and
        // display.
        placeName = AppUtils.nullToDefault(value, "");
    }


    /**
     * @return true if the specified object has the same data as this one
     */
    @Override
    public final boolean areContentsTheSame(Object obj) {
        // An exact class check, so subclasses or other Agency types never count as the same
        // content.
        if (PlaceItem.class != obj.getClass()) {
            return false;
        }

        // Compares the inherited state first, and only then the name.
        if (!super.equals(obj)) {
            return false;
        }

        PlaceItem other = (PlaceItem) obj;

        return Objects.equals(placeName, other.placeName);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(
                super.hashCode(),

                placeName);
    }
}
