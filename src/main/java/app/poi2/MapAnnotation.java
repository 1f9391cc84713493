package app.poi2;

import com.zentatec.ngx.map.SKAnnotation;

/**
 * A place's marker on the offline map, with what the map screens keep of it: b is its id (the
 * place's row), e its position, f the view it is drawn with. Two annotations with the same id are
 * equal, so the map holds a place once.
 */
public class MapAnnotation extends SKAnnotation {
    public final int markerType;
    /** The place it marks, when the screen has it. */
    public Poi poi;
    /** A place of the guide's lists, kept when the visible places are loaded again. */
    public boolean isPoi;
    public boolean retained;
    /** A marker of a route or a trip, which the visible-area loads leave alone. */
    public boolean fixed;
    /** Left the visible area; the next update takes it off the map. */
    public boolean removed;
    /** The selected marker, which stays on the map. */
    public boolean highlighted;
    public boolean animated;
    /** Taps on it select nothing. */
    public boolean ignoreSelection;
    public boolean accommodation;
    /** Its place in a route's order, from 1. */
    public int order;
    /** A tap on it shows the detailed balloon, placed by balloonPlacement. */
    public boolean hasBalloon;
    public int balloonPlacement;
    /** It stands for a group of places, known by clusterKey. */
    public boolean isCluster;
    public String clusterKey;
    /** The text its view shows, for a route's labelled marker. */
    public String label;

    public MapAnnotation(int uniqueId, int markerType) {
        super(uniqueId);
        this.markerType = markerType;
    }

    public final int getId() {
        return b;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MapAnnotation && ((MapAnnotation) other).b == b;
    }

    @Override
    public int hashCode() {
        return b;
    }
}
