/*
 * Models a list entry whose identity is itemId alone, so equals and hashCode agree on that one
 * field, while areContentsTheSame also compares title to tell an edited entry from a different
 * one.
 */
package app.diff;

import app.list.Identifiable;

import java.util.Objects;

public final class DiffItem implements Identifiable {

    public int itemId;
    public String title;

    @Override
    public int getId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        return o != null &&
                o.getClass() == DiffItem.class &&
                itemId == ((DiffItem) o).itemId;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(itemId);
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        if (o.getClass() != DiffItem.class) {
            return false;
        }
        final var b = (DiffItem) o;
        return itemId == b.itemId &&
                Objects.equals(title, b.title);
    }
}
