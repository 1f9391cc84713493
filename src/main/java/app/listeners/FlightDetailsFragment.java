package app.listeners;

/**
 * A place to share, as PoiLoadTask's first mode builds it: its region and category line (title),
 * its share text, its names and the id it was loaded with; UploadOrShareTask takes it on.
 */
public final class FlightDetailsFragment {
    public final String title;
    public final String text;
    public final String name;
    public final int id;
    public final String translatedName;

    public FlightDetailsFragment(String title, String text, String name, int id, String translatedName) {
        this.title = title;
        this.text = text;
        this.name = name;
        this.id = id;
        this.translatedName = translatedName;
    }
}
