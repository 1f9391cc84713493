package app.summary;

import java.util.Objects;

/**
 * The header of the trip list: the agency's picture (imageUrl, cached under imageKey) or else its
 * text, shown when showHeader is set, and the name the welcome line greets.
 */
public final class TripSummary {
    public boolean showHeader;
    public String imageUrl;
    public String imageKey;
    public String text;
    public String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TripSummary)) {
            return false;
        }
        TripSummary other = (TripSummary) o;
        return showHeader == other.showHeader && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(imageKey, other.imageKey) && Objects.equals(text, other.text)
                && Objects.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(showHeader, imageUrl, imageKey, text, title);
    }
}
