package app.model;

import app.list.ItemDiffBase;

/**
 * A row of a choice list: its id, its symbol (an icon glyph, "" for none), its title and whether
 * it is the chosen one. The symbol is the list row's second text (ItemDiffBase's subtitle), which
 * the diff compares with the rest.
 */
public abstract class SelectableItem extends ItemDiffBase {

    public final String symbol;

    public SelectableItem(int id, String symbol, String title, boolean selected) {
        super(id, symbol, title, selected);
        this.symbol = symbol;
    }
}
