package app.model;

import app.list.Identifiable;

/**
 * A row of a list known by its id: two rows are the same row when they are of one class and have
 * one id. Each subclass tells whether a row shows the same content as another.
 */
public abstract class Agency implements Identifiable {
    public int id;

    /** A row whose id its list assigns later. */
    public Agency() {
        this(-1);
    }

    public Agency(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((Agency) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
