/*
 * Row model for one geofence entry, built by GeofenceSettingsFragment.getItems from a database
 * row; it adds a title, an active flag and a cursor position to the id held by Agency.
 */
package geofence;

import app.model.Agency;

import java.util.Objects;

public final class GeofenceItem extends Agency {
    public String title;
    public boolean active;
    public int position;

    @Override
    public boolean areContentsTheSame(Object obj) {
        GeofenceItem geofenceItem;
        // Contents match only for the exact same class, Agency-level equality, and equal position,
        // active flag and title; Objects.equals lets both titles be null.
        return GeofenceItem.class == obj.getClass()
                && equals(obj)
                && this.position == (geofenceItem = ((GeofenceItem) obj)).position
                && this.active == geofenceItem.active
                && Objects.equals(this.title, geofenceItem.title);
    }

    @Override
    public int hashCode() {
        // Mixes the parent hash with the three added fields.
        return Objects.hash(super.hashCode(), this.position, this.active, this.title);
    }

    public GeofenceItem(int poiId) {
        super(poiId);
    }
}
