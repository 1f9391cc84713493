package app.marker;

import app.parser.DelegateHolder;

import com.zentatec.ngx.SKCoordinate;

/**
 * A map marker with its kind, coordinate and owner.
 */
public final class MapMarker {

    public final int kind;

    /**
     * Starts at -1 so an index that was never assigned is distinct from position 0.
     */
    public int index = -1;

    public SKCoordinate coordinate;
    public DelegateHolder owner;

    public MapMarker(int kind) {
        this.kind = kind;
    }


}
