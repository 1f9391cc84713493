/*
 * Immutable list entry that pairs a category id with its display name; it is the row type of the
 * category filter dialog.
 */
package app.category;

import app.list.Identifiable;

import java.util.Objects;

public final class CategoryItem implements Identifiable {

    public final String name;
    public final int categoryId;

    public CategoryItem(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }

    @Override
    public final int getId() {
        // The list identity is the category id, so the "All" entry reports -1.
        return categoryId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CategoryItem other = (CategoryItem) obj;
        return (this.categoryId == other.categoryId && Objects.equals(this.name, other.name));
    }

    @Override
    public final int hashCode() {
        return Objects.hash(categoryId, name);
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CategoryItem other = (CategoryItem) obj;
        // equals needs both id and name to match, but content comparison checks only the id, so a
        // renamed item with the same id counts as unchanged content.
        return this.categoryId == other.categoryId;
    }

}
