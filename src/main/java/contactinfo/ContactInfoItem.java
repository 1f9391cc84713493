/*
 * Immutable list row for one contact detail, pairing its kind and value with a display label, an
 * icon string and a fixed id. equals and hashCode cover all five fields, while areContentsTheSame
 * compares only the class and the id.
 */
package contactinfo;

import app.list.Identifiable;

import java.util.Objects;

public final class ContactInfoItem implements Identifiable {
    public final int itemId;
    public final String type;
    public final String value;
    public final String label;
    public final String icon;

    /**
     * Two items with the same id count as having the same contents even if value or label differ.
     */
    @Override
    public boolean areContentsTheSame(Object other) {
        return other.getClass() == ContactInfoItem.class &&
                itemId == ((ContactInfoItem) other).itemId;
    }

    @Override
    public boolean equals(Object other) {
        // type and icon are compared by calling equals on this object's fields, so they must be
        // non-null; value and label may be null.
        return other != null && other.getClass() == ContactInfoItem.class &&
                itemId == ((ContactInfoItem) other).itemId &&
                type.equals(((ContactInfoItem) other).type) &&
                Objects.equals(value, ((ContactInfoItem) other).value) &&
                Objects.equals(label, ((ContactInfoItem) other).label) &&
                icon.equals(((ContactInfoItem) other).icon);
    }

    @Override
    public int getId() {
        return itemId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, type, value, label, icon);
    }

    /**
     * Argument order is type, value, label, itemId, icon, which differs from the field order.
     */
    public ContactInfoItem(String type, String value, String label, int itemId, String icon) {
        this.itemId = itemId;
        this.type = type;
        this.value = value;
        this.label = label;
        this.icon = icon;
    }
}
