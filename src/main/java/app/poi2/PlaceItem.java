package app.poi2;

/**
 * title, subtitle, details, count and kind are not parcelled. CREATOR rebuilds a plain ListItem.
 */
public final class PlaceItem extends ListItem {
    public String title;
    public String subtitle;
    public String details;
    public int count, kind;

    public PlaceItem(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
