package map;

import android.location.Location;

/**
 * The place a map pager turned to, posted to the map screen's view model for its map to mark: the
 * place's id and subject, where it is, the label and colour and symbol of its marker, whether it is
 * in the trip, its position in the pager, whether the map moves to it and whether it shows as the
 * selected one.
 */
public final class MarkerSelection {
    public final int id;
    public final int subjectId;
    public final Location location;
    public final String label;
    public final int color;
    public final String symbol;
    public final boolean usedInTrip;
    public final int position;
    public final boolean moveCamera;
    public final boolean selected;

    public MarkerSelection(int id, int subjectId, Location location, String label, int color, String symbol,
                           boolean usedInTrip, int position, boolean moveCamera, boolean selected) {
        this.id = id;
        this.subjectId = subjectId;
        this.location = location;
        this.label = label;
        this.color = color;
        this.symbol = symbol;
        this.usedInTrip = usedInTrip;
        this.position = position;
        this.moveCamera = moveCamera;
        this.selected = selected;
    }
}
