/*
 * Builds a planned-day row model on top of Voyage, either by copying a VisitDay's guide, ordering
 * and map data or, without one, from a visit slot and dates alone. Both constructors pick the
 * picture through pickPicture, ask TripHelper for the day label and describe the dates. They also
 * decide interactivity before calling shouldShow, because shouldShow reads it. The currency fields
 * are the only mutable own fields, and they take part in equality and hashing.
 */
package app.itinerary3;

import android.app.Application;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.OffsetDateTime;
import java.util.Objects;

import app.image.ImageRef;
import app.ancillary.AncillaryModel;
import app.remote.ImageUrls;
import app.deeplink.TripInfo;
import app.util.AppUtils;
import app.util.FontUtils;

public final class PlannedDay extends Voyage {

    public final ImageRef picture;
    public final String subtitle2;
    public final String dayLabel;
    public final Typeface titleFont;
    public final boolean hasMap;
    public final boolean isMarked;
    /**
     * Stays -1, with a null name and symbol, when no currency information is given. These three
     * fields are not final and take part in equals and hashCode, so changing them changes how the
     * day compares.
     */
    public int currencyId;
    public String currencyName;
    public String currencySymbol;
    public final boolean isOpen;
    public final boolean isVisible;
    public final boolean isInteractive;

    /**
     * tripPlan and visitDay must be non-null because both are dereferenced. isMarked mirrors the
     * visit day's hasData flag, and itemClicked becomes isInteractive directly.
     */
    public PlannedDay (TripInfo tripPlan, VisitDay visitDay, boolean itemClicked,
                       VisitInfo visitSlot,
                       int destId, int dayNum, @Nullable OffsetDateTime startTime, @Nullable OffsetDateTime endTime,
                       int activeDay,
                       AncillaryModel currencyInfo,
                       Application app
    ) {
        super(visitDay.tripId, visitDay.itemId, destId, dayNum,
                TravelRole.isLocked(tripPlan.role),
                startTime, endTime,
                visitDay);
        this.detail = visitDay.guideName;
        this.title = visitDay.title3;
        this.rank = visitDay.rank;
        this.position = visitDay.position;
        this.sequence = visitDay.sequence;
        this.label = visitDay.label;
        this.hasMap = visitDay.hasMap;
        this.isMarked = visitDay.hasData;
        this.isOpen = true;

        this.currencyId = -1;
        if (currencyInfo != null) {
          this.currencyId = currencyInfo.id;
          this.currencyName = currencyInfo.name;
          this.currencySymbol = currencyInfo.symbol;
        }

        this.dayLabel = com.bumptech.glide.TripHelper.getDayLabel(activeDay, visitSlot, app);
        this.picture = pickPicture(visitDay, visitSlot, app);
        this.titleFont = FontUtils.getTypeface(R.style.Title0, app);
        this.subtitle2 = describeDates(app);

        // Must be assigned before shouldShow runs, because shouldShow reads isInteractive and
        // would still see false if it were read earlier.
        this.isInteractive = itemClicked;
        this.isVisible = shouldShow(tripPlan, tripPlan.itemCount > 0);
    }

    /**
     * Builds a day with no visit-day data: the guide fields are null, the picture comes only from
     * the visit slot, and interactivity depends on the slot.
     */
    public PlannedDay (TripInfo tripPlan,
                       @Nullable VisitInfo visitSlot,
                       int destId, int dayNum, @Nullable OffsetDateTime startTime, @Nullable OffsetDateTime endTime,
                       int activeDay,
                       Application app
    ) {
        super(destId, dayNum, startTime, endTime,
                tripPlan.tripId, TravelRole.isLocked(tripPlan.role));
        this.label = null;
        this.detail = null;
        this.title = null;
        this.rank = 10;
        this.hasMap = false;
        this.isMarked = false;
        this.isOpen = true;
        this.currencyId = -1;
        this.dayLabel = com.bumptech.glide.TripHelper.getDayLabel(activeDay, visitSlot, app);
        this.picture = pickPicture(null, visitSlot, app);
        this.titleFont = FontUtils.getTypeface(R.style.Title0, app);
        this.subtitle2 = describeDates(app);
        // Example: a full-day slot with no description and isChecked false gives false; a missing
        // slot gives true.
        this.isInteractive = visitSlot == null || !visitSlot.isFullDay || visitSlot.hasDescription || visitSlot.isChecked;
        this.isVisible = shouldShow(tripPlan, tripPlan.itemCount > 0);
    }

    /**
     * Without a full-day visit, the day's own picture is kept, or null when there is no day. For a
     * full-day visit, the visit's URI is tried, or one built from its picture id and file name
     * when the URI is blank. That URI replaces the day's picture only when both it and the file
     * name are non-blank, and createPicture gives null for a URI that is not a valid web URL.
     */
    public static ImageRef pickPicture(VisitDay gotDay, VisitInfo gotVisit, Application app) {
      ImageRef pic = null;
      if (gotVisit == null || !gotVisit.isFullDay) {
        if (gotDay != null) {
          pic = gotDay.picture;
        }
      }
      else {
        String picUri;
        if (gotDay != null) {
          pic = gotDay.picture;
        }
        picUri = gotVisit.pictureUri;
        String slotImage2   = gotVisit.imageFileName;
        if (AppUtils.isBlank(picUri)) {
          picUri = ImageUrls.getImageUrl(gotVisit.pictureId, slotImage2);
        }
        if (!AppUtils.isBlank(picUri) && !AppUtils.isBlank(slotImage2)) {
          pic = VisitDay.createPicture(app, picUri);
        }
      }
      return pic;
    }

    /**
     * A day with dates in a trip with no items is always shown. Otherwise the day shows only for
     * an unlocked favourite trip or when it is interactive. Example: hasItems true, a locked trip
     * and isInteractive false give false.
     */
    public final boolean shouldShow(TripInfo trip, boolean hasItems) {
        if (hasItems || !hasDates()) {
            return (trip.isFavorite && !TravelRole.isLocked(trip.role)) || this.isInteractive;
        }
        return true;
    }

    @Override public boolean equals(Object o) {
        if (o != null && PlannedDay.class == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            }
            PlannedDay other = (PlannedDay) o;
            return  this.hasMap == other.hasMap
                    && this.isMarked == other.isMarked
                    && this.isOpen == other.isOpen
                    && this.isVisible == other.isVisible
                    && this.currencyId == other.currencyId
                    && this.isInteractive == other.isInteractive
                    && Objects.equals(this.picture, other.picture)
                    && Objects.equals(this.subtitle2, other.subtitle2)
                    && Objects.equals(this.dayLabel, other.dayLabel)
                    && Objects.equals(this.titleFont, other.titleFont)
                    && Objects.equals(this.currencyName, other.currencyName)
                    && Objects.equals(this.currencySymbol, other.currencySymbol)
                    ;
        }
        return false;
    }
    @Override
    public int hashCode () {
        // The literal null and false entries add the same amount to every hash, so only the field
        // entries separate instances.
        return Objects.hash(super.hashCode(),
                this.picture,
                this.hasMap,
                this.startTime,
                this.endTime,
                null,
                this.isMarked,
                this.subtitle2,
                false,
                false,
                this.dayLabel,
                this.titleFont,
                this.isOpen,
                this.isVisible,
                this.currencyId,
                this.currencyName,
                this.currencySymbol,
                this.isInteractive
        );
    }
}
