/*
 * A list row for one sort option, adding its sort key, sort direction and an optional start and
 * end date to the id, name and selection flag kept by SelectableItem (passed an empty second
 * argument here). areContentsTheSame and hashCode both take these extra fields into account, so
 * two rows for the same key with different months or directions count as different.
 */
package app.subject2;

import app.model.SelectableItem;
import app.time.TimeUtils;

import java.time.OffsetDateTime;
import java.util.Objects;

public final class SubjectItem extends SelectableItem {

    public final String sortKey;
    public final boolean ascending;
    public final OffsetDateTime startDate; // only function with the visit dates
    public final OffsetDateTime endDate;

    public SubjectItem(int id, String keySort, String name, OffsetDateTime dateStart,
                       OffsetDateTime dateEnd, boolean isAscend, boolean isSelected) {
        super(id, "", name, isSelected);
        this.startDate = dateStart;
        this.endDate = dateEnd;
        this.sortKey = keySort;
        this.ascending = isAscend;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        // The class check comes before the cast below, so an object of any other class returns
        // false instead of throwing.
        if (this.getClass() != other.getClass()) {
            return false;
        }
        if (!super.areContentsTheSame(other)) {
            return false;
        }
        SubjectItem otherRgi = (SubjectItem) other;
        if(ascending!=otherRgi.ascending){
            return false;
        }
        // Dates go through TimeUtils.isSameInstant rather than equals, so null dates on plain sort
        // keys are compared by that helper.
        if (!TimeUtils.isSameInstant(startDate, otherRgi.startDate)){
            return false;
        }
        if (!TimeUtils.isSameInstant(endDate, otherRgi.endDate)){
            return false;
        }
        // sortKey must not be null here, or this call throws.
        return sortKey.equals(otherRgi.sortKey);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), startDate, endDate, sortKey, ascending);
    }
}
