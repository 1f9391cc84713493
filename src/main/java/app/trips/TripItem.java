package app.trips;

import app.model.SelectableItem;

import java.util.Objects;

/**
 * Equality uses only the title and the header flag, so id, label, icon and selection are ignored.
 * Two rows with the same status count as one item.
 */
public final class TripItem extends SelectableItem
{

    public final String title;

    public final boolean isHeader;


    public TripItem(int id, String label, boolean selected, String title, String icon, boolean isHeader)
    {
        super(id, icon, label, selected);
        this.title = title;
        this.isHeader = isHeader;
    }


    /**
     * Returns a new object with the same fields, so changing selected on the copy leaves the
     * original unchanged.
     */
    @Override
    public TripItem clone()
    {
        return new TripItem(id, super.title, selected, title, symbol, isHeader);
    }



    /**
     * Content equality also requires the parent's check to pass, in addition to the title and the
     * header flag.
     */
    @Override
    public boolean areContentsTheSame(Object o) {
        return getClass() == o.getClass()
                && isHeader == ((TripItem) o).isHeader
                && Objects.equals(title, ((TripItem) o).title)
                && super.areContentsTheSame(o);
    }


    @Override
    public boolean equals(Object o) {
        return o != null
                && getClass() == o.getClass()
                && isHeader == ((TripItem) o).isHeader
                && Objects.equals(title, ((TripItem) o).title);
    }


    @Override
    public int hashCode() {
        return Objects.hash(title, isHeader);
    }



    @Override
    public String toString()
    {
        return title;
    }



}
