package qw;

/**
 * A placemark of a KML document: its coordinates, tuples "longitude,latitude[,altitude]" separated
 * by single spaces; null when the placemark has none.
 */
public final class LocalizedName {
    public String coordinates;
}
