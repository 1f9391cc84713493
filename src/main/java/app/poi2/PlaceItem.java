package app.poi2;

/**
 * title, subtitle, details, count and kind are not parcelled. CREATOR rebuilds a plain ListItem.
 */
public final class PlaceItem extends ListItem {
    public String title;
    public String subtitle;
    public String details;
    public int count, kind;
    /** The row of the safety score, and its score as text. */
    public int rowId;
    public String scoreText;

    public PlaceItem(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
