package app.model;

import java.util.Objects;

import app.list.Identifiable;

/**
 * A row of a choice list: its id, its symbol (an icon glyph, "" for none), its title and whether
 * it is the chosen one.
 */
public abstract class SelectableItem implements Identifiable {

    public final int id;
    public final String symbol;
    public final String title;
    public boolean selected;

    public SelectableItem(int id, String symbol, String title, boolean selected) {
        this.id = id;
        this.symbol = symbol;
        this.title = title;
        this.selected = selected;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof SelectableItem)) {
            return false;
        }
        SelectableItem item = (SelectableItem) other;
        return id == item.id && selected == item.selected && Objects.equals(symbol, item.symbol)
                && Objects.equals(title, item.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, symbol, title, selected);
    }
}
