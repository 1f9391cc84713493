/*
 * Builds an itinerary row for one day from a VisitDay, copying its sequence, position, texts and
 * map flag, and derives a day label, a picture and a formatted date range through helper calls.
 * Edit rights combine the trip's editable flag, the trip role and the caller's isLockedFlag.
 * equals and hashCode extend the base entry's comparison with all eight fields this class
 * declares.
 */
package app.itinerary3;

import android.app.Application;

import app.deeplink.TripInfo;
import app.image.ImageRef;
import app.util5.AppUtils;
import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.OffsetDateTime;
import java.util.Objects;

// Itinerary entry for a day with its title, icon and date range.
public final class ContainerItem extends TripEntry {
    public final String dateRange;
    public final String label3;
    public final ImageRef icon;

    public final int count;
    public final boolean flag;
    public final int sequence2;

    public final boolean isLockedFlag;
    public final boolean isEditable;

    public ContainerItem(TripInfo tripInfo, VisitDay visitDay, boolean isLockedFlag, VisitInfo visitInfo, int rowId, int entryType, OffsetDateTime startDate, OffsetDateTime endDate, int dayId, Application context) {
        // The base entry takes its ids from visitDay and its locked state from the trip role, so
        // the same role check drives both the base lock and isEditable below.
        super(visitDay.itemId, visitDay.tripId, entryType, rowId, TravelRole.isLocked(tripInfo.role), startDate, endDate);

        this.sequence2 = visitDay.sequence;
        this.count = visitDay.position;
        this.label = visitDay.label;
        this.detail = visitDay.detail;
        this.note = visitDay.note;
        this.rank = visitDay.rank;
        this.flag = visitDay.hasMap;
        this.label3 = com.bumptech.glide.TripHelper.getDayLabel(dayId, visitInfo, context);
        this.icon = PlannedDay.pickPicture(visitDay, visitInfo, context);
        // The range is built from the same start and end dates that were handed to the base entry.
        this.dateRange = AppUtils.formatDateRange(startDate, endDate, false, context);

        this.isLockedFlag = isLockedFlag;
        // Trip role wins over the editable flag unless isLockedFlag is set: editable true with a
        // locked role gives false, but passing isLockedFlag true makes the row editable regardless
        // of the other two values.
        this.isEditable = (tripInfo.editable && !TravelRole.isLocked(tripInfo.role)) || isLockedFlag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required before super.equals runs, so a different entry type
        // never reaches the field comparison below.
        if (ContainerItem.class != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        ContainerItem other = (ContainerItem) obj;
        return this.count == other.count && this.flag == other.flag && this.sequence2 == other.sequence2 && this.isLockedFlag == other.isLockedFlag && this.isEditable == other.isEditable && Objects.equals(this.icon, other.icon) && Objects.equals(this.dateRange, other.dateRange) && Objects.equals(this.label3, other.label3);
    }

    @Override
    public final int hashCode() {
        // The base hash is folded in because equals also defers to super.equals; leaving it out
        // would keep the contract but weaken the spread.
        return Objects.hash(super.hashCode(), this.icon, this.dateRange, this.label3, this.count, this.flag, this.sequence2, this.isLockedFlag, this.isEditable);
    }
}
