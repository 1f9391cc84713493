/*
 * List item with an id, title and subtitle. Both equals and areContentsTheSame compare all three
 * fields, so a changed title makes two items with the same id unequal.
 */
package app.selection;

import app.list.Identifiable;

import java.util.Objects;

public final class SelectableItem implements Identifiable {

    public String title;
    public String subtitle;
    public final int itemId;

    public SelectableItem(final int id) {
        this.itemId = id;
    }

    @Override
    public int getId() {
        return itemId;
    }

    @Override
    public boolean equals (final Object obj) {

        if ((obj == null) || (SelectableItem.class != obj.getClass())) {
            return false;
        }

        final SelectableItem that = (SelectableItem) obj;

        return (this.itemId == that.itemId) && Objects.equals(this.title, that.title)
                && Objects.equals(this.subtitle, that.subtitle);
    }

    @Override
    public boolean areContentsTheSame(final Object obj) {

        if ((SelectableItem.class != obj.getClass())) {
            return false;
        }

        final SelectableItem that = (SelectableItem) obj;

        return (this.itemId == that.itemId) && Objects.equals(this.title, that.title)
                && Objects.equals(this.subtitle, that.subtitle);
    }

    @Override
    public int hashCode () {
        // Hashes the same three fields that equals compares, so equal items get equal hashes.
        return Objects.hash(itemId, title, subtitle);
    }
}
