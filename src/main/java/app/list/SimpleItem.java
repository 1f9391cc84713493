/*
 * A list entry identified by id alone. equals and hashCode use only id, while areContentsTheSame
 * also compares position, name and value.
 */
package app.list;

import app.list.Identifiable;

import java.util.Objects;

public final class SimpleItem implements Identifiable {
    public final int id;
    public String name;
    public String value;
    public int position;

    public SimpleItem(int id) {
        this.id = id;
    }

    /**
     * Requires a non-null argument, and only the exact SimpleItem class can match.
     */
    public final boolean areContentsTheSame(Object obj) {
        Class cls = obj.getClass();
        if (SimpleItem.class != cls) {
            return false;
        }
        SimpleItem other = (SimpleItem)obj;
        if (this.id != other.id) {
            return false;
        }
        if (this.position != other.position) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        return Objects.equals(this.value, other.value);
    }

    /**
     * Returns false for null or any other class. It returns true whenever the ids are equal,
     * whatever the other fields hold.
     */
    public final boolean equals(Object obj) {
        boolean result = true;
        if (obj == null) {
            return false;
        }

        Class cls = obj.getClass();
        if (SimpleItem.class != cls) {
            return false;
        }

        SimpleItem other = (SimpleItem)obj;
        if (this.id != other.id) {
            result = false;
        }

        return result;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Matches equals by hashing id only.
     */
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.id));
    }
}
