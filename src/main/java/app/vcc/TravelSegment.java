/*
 * Agency subclass that adds a validity window and a card id, code and name. equals and hashCode
 * are Agency's, while areContentsTheSame also compares the added fields.
 */
package app.vcc;

import app.model.Agency;
import app.time.TimeUtils;

import java.time.OffsetDateTime;
import java.util.Objects;

public final class TravelSegment extends Agency {

    public OffsetDateTime validFrom;
    public OffsetDateTime validUntil;

    public String cardId;
    public String cardCode;
    public String cardName;

    public TravelSegment (final int id) {
        super(id);
    }

    @Override
    public boolean areContentsTheSame(final Object obj) {

        // The exact class and Agency equality are checked first. Only then are the validity bounds
        // compared through TimeUtils.isSameInstant and the card strings compared null-safely.
        if ((TravelSegment.class != obj.getClass())
                || (! equals(obj))) {
            return false;
        }

        final TravelSegment that = (TravelSegment) obj;

        return TimeUtils.isSameInstant(this.validFrom, that.validFrom)
                && TimeUtils.isSameInstant(this.validUntil, that.validUntil) && Objects.equals(this.cardId, that.cardId)
                && Objects.equals(this.cardCode, that.cardCode)
                && Objects.equals(this.cardName, that.cardName);
    }

    @Override
    public int hashCode () {
        // The id alone, as equals compares it; areContentsTheSame compares the added fields.
        return super.hashCode();
    }
}
