/*
 * Models one traveler row for a list, built in one of two ways. The short constructor gives an
 * item with source type 1 and an empty name. The long one, source type 2, reads a traveler JSON
 * object: it builds the display name, joins class, deck, cabin, category and seat into an HTML
 * details string with bullet separators, and sets hasMoreInfo when any extra field is present.
 * Identity, through equals, hashCode and getId, depends only on travelerId, while
 * areContentsTheSame compares every field so a list differ can tell moved rows from changed ones.
 */
package app.traveler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;
import app.util.UserSession;

import html.HtmlEscaper;

import app.list.Identifiable;

import app.poi2.DataSource;

import androidx.core.content.ContextCompat;

import app.transport.TransportClassNames;

import java.util.Objects;

import org.json.JSONObject;

import com.ceag.app.R;

public final class TravelerItem implements Identifiable {
    public final int travelerId;
    public final int sourceType;
    public final boolean primary;
    /**
     * The item's own booking reference; a traveler whose JSON carries a different reference counts
     * as having more info.
     */
    public String reservationReference;
    public final String displayName;
    /**
     * May be null; every read in the long constructor checks for null before calling optString.
     */
    public JSONObject travelerJson;
    public boolean fromProfile, showDetails, hasMoreInfo;
    public String details;
    public String baggageAllowance;

    public String benefits;

    public String cancellationConditions;

    /**
     * Only the id, source type, primary flag and an empty name are set; the JSON, details and the
     * text fields stay null.
     */
    public TravelerItem(int id, boolean mainTraveller) {
        travelerId = id;
        sourceType = 1;
        primary = mainTraveller;
        displayName = "";
    }

    public TravelerItem(int id, boolean mainTraveller, boolean showDetail, JSONObject item, String resRef, Context context) {
        // In this constructor primary is always false; the mainTraveller argument goes into
        // fromProfile instead.
        primary = false;
        travelerId = id;
        sourceType = 2;
        travelerJson = item;
        reservationReference = resRef;
        fromProfile = mainTraveller;
        showDetails = showDetail;
        // The signed-in profile's name takes precedence over any names in the JSON.
        if (fromProfile) {
            final DataSource profile = UserSession.getInstance(context).getProfile(context);
            displayName = profile.firstName + " " + profile.lastName;
        } else if (travelerJson != null) {
            // optString returns "" for a missing key, so first "Ana" with no last name gives "Ana
            // " and both missing give a single space.
            displayName = String.format("%s %s", travelerJson.optString("first_name"),
                    travelerJson.optString("last_name"));
        } else {
            displayName = "";
        }
        // Starts empty; each non-blank field below is appended as a light-grey label, a space and
        // a dark-grey value.
        details = "";
        String transportClass = travelerJson == null ? "" : travelerJson.optString("transport_class");
        if (!AppUtils.isBlank(transportClass)) {
            String text = context.getString(R.string.Class);
            String value = transportClass;
            details = HtmlEscaper.colorize(text, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.lightGreyColor))) + " " + HtmlEscaper.colorize(value, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.darkGreyColor)));
        }
        String deck = travelerJson == null ? "" : AppUtils.nullToDefault(travelerJson.optString("deck"), "");
        if (!AppUtils.isBlank(deck)) {
            // The bullet goes in only when something is already there, so the string never starts
            // with a separator; with a blank class, deck "5" and cabin "512" it reads Deck label
            // 5, bullet, Cabin label 512.
            if (!AppUtils.isBlank(details))
                details = details + "  \u2022 ";
            String text = context.getString(R.string.Deck);
            String value = deck;
            details = details + HtmlEscaper.colorize(text, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.lightGreyColor))) + " " + HtmlEscaper.colorize(value, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.darkGreyColor)));
        }
        String cabinNumber = travelerJson == null ? "" : AppUtils.nullToDefault(travelerJson.optString("cabin_number"), "");
        if (!AppUtils.isBlank(cabinNumber)) {
            if (!AppUtils.isBlank(details))
                details = details + "  \u2022 ";
            String text = context.getString(R.string.Cabin);
            String value = cabinNumber;
            details = details + HtmlEscaper.colorize(text, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.lightGreyColor)))
                    + " "
                    + HtmlEscaper.colorize(value, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.darkGreyColor)));
        }
        // Unlike the other fields, the category code is shown through TransportClassNames'
        // display-name lookup, not as the raw value.
        String cabinCategory = travelerJson == null ? "" : TransportClassNames.getDisplayName(context, travelerJson.optString("cabin_category"));
        if (!AppUtils.isBlank(cabinCategory)) {
            if (!AppUtils.isBlank(details))
                details = details + "  \u2022 ";
            String text = context.getString(R.string.Category);
            String value = cabinCategory;
            details = details + HtmlEscaper.colorize(text, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.lightGreyColor)))
                    + " "
                    + HtmlEscaper.colorize(value, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.darkGreyColor)));
        }
        String seatNumber = travelerJson == null ? "" : AppUtils.nullToDefault(travelerJson.optString("seat_number"), "");
        if (!AppUtils.isBlank(seatNumber)) {
            if (!AppUtils.isBlank(details))
                details = details + "  \u2022 ";
            String text = context.getString(R.string.Seat);
            String value = seatNumber;
            details =  details + HtmlEscaper.colorize(text, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.lightGreyColor)))
                    + " "
                    + HtmlEscaper.colorize(value, AppUtils.toHexColor(ContextCompat.getColor(context, R.color.darkGreyColor)));
        }

        // Extra info counts as present if any of e-ticket, frequent flyer number, baggage
        // allowance, cancellation conditions or benefits is non-blank.
        boolean hasMinutiae = travelerJson != null && (!AppUtils.isBlank(travelerJson.optString("e_ticket"))
                || !AppUtils.isBlank(travelerJson.optString("frequent_flyer_number")));

        if (travelerJson != null) {
            hasMinutiae = hasMinutiae
                    || !AppUtils.isBlank(travelerJson.optString("baggage_allowance"))
                    || !AppUtils.isBlank(travelerJson.optString("cancellation_conditions"))
                    || !AppUtils.isBlank(travelerJson.optString("benefits"));

            String resRefNumber = travelerJson.optString("reservation_reference");
            // A reference equal to the item's own one, ignoring case, adds nothing: "ABC123"
            // against "abc123" leaves the flag unchanged.
            hasMinutiae = hasMinutiae || (!AppUtils.isBlank(resRefNumber) && !resRefNumber.equalsIgnoreCase(reservationReference));
        }

        hasMoreInfo = hasMinutiae
                ;

        // These three fields become "" when there is no JSON and hold the raw JSON text otherwise,
        // with "" for a missing key.
        baggageAllowance = travelerJson == null ? "" : travelerJson.optString("baggage_allowance");

        benefits = travelerJson == null ? "" : travelerJson.optString("benefits");

        cancellationConditions = travelerJson == null ? "" : travelerJson.optString("cancellation_conditions");
    }

    @Override
    public final boolean equals(@Nullable final Object other) {
        if(other != null) {
            // An exact class match is required, and two items with the same id are equal even if
            // their contents differ.
            if (other.getClass() == TravelerItem.class) {
                TravelerItem item = (TravelerItem) other;
                return travelerId == item.travelerId;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing on travelerId alone keeps hashCode consistent with equals.
        return Objects.hash(travelerId);
    }

    @Override
    public final boolean areContentsTheSame(@NonNull final Object other) {
        // other must not be null; the check then needs the exact same class.
        if (TravelerItem.class != other.getClass()) {
            return false;
        }
        TravelerItem item = (TravelerItem) other;
        // org.json's JSONObject does not override equals, so the travelerJson check compares
        // references rather than JSON content.
        return hasMoreInfo == item.hasMoreInfo
                && fromProfile == item.fromProfile
                && showDetails == item.showDetails
                && travelerId == item.travelerId
                && sourceType == item.sourceType
                && primary == item.primary
                && Objects.equals(reservationReference, item.reservationReference)
                && Objects.equals(displayName, item.displayName)
                && Objects.equals(travelerJson, item.travelerJson)
                && Objects.equals(details, item.details)
                && Objects.equals(baggageAllowance, item.baggageAllowance)
                && Objects.equals(benefits, item.benefits)
                && Objects.equals(cancellationConditions, item.cancellationConditions);
    }

    @Override
    public final int getId() {
        // The list id is the traveler id, so it matches the identity used in equals.
        return travelerId;
    }
}
