package app.list;

import java.util.Objects;

/**
 * A list row with an id, a subtitle, a title and whether it is selected; two rows are the same item
 * when their ids match, and show the same content when every field matches.
 */
public class ItemDiffBase implements Identifiable {
    public final int id;
    public final String subtitle;
    public final String title;
    public boolean selected;

    public ItemDiffBase(int id, String subtitle, String title, boolean selected) {
        this.id = id;
        this.subtitle = subtitle;
        this.title = title;
        this.selected = selected;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof ItemDiffBase)) {
            return false;
        }
        ItemDiffBase item = (ItemDiffBase) other;
        return id == item.id && selected == item.selected && Objects.equals(subtitle, item.subtitle) && Objects.equals(title, item.title);
    }

    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass() && id == ((ItemDiffBase) other).id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
