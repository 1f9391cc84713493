/*
 * A downloaded-guide entry with id, name, code and a selection flag, usable both as a list item
 * and as a Comparator. equals and hashCode look only at the name and ignore case,
 * areContentsTheSame compares id, name and code exactly, and compare orders by name with case.
 */
package app.guide;

import app.list.Identifiable;

import java.util.Comparator;

public final class GuideItem implements Identifiable, Comparator {
    public final String name;
    public final String code;
    public final int itemId;
    public boolean selected;

    public GuideItem(final int itemId, final String name, final String code) {
        this.selected = false;
        this.itemId = itemId;
        this.name = name;
        this.code = code;
    }

    @Override
    public final boolean areContentsTheSame(final Object o) {
        // Expects a non-null argument, since getClass is called on it.
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final GuideItem guideItem = (GuideItem) o;
        return this.itemId == guideItem.itemId && this.name.equals(guideItem.name) && this.code.equals(guideItem.code);
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        // Case-sensitive String order, so "Zurich" sorts before "amsterdam".
        return ((GuideItem) o).name.compareTo(((GuideItem) o2).name);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof GuideItem) {
            // Items with different ids are equal when their names match ignoring case, such as
            // "Rome" and "ROME".
            return ((GuideItem) o).name.equalsIgnoreCase(this.name);
        }
        return super.equals(o);
    }

    @Override
    public final int getId() {
        return this.itemId;
    }

    @Override
    public final int hashCode() {
        return foldedHash(this.name);
    }

    private static int foldedHash(final String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding each char through upper then lower case keeps the hash consistent with
            // equalsIgnoreCase; for example, "Ab" and "aB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
