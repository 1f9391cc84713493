package app.flight.model;

import java.util.Objects;

import app.list.Identifiable;

/**
 * A row of a flight's information list: the flight itself (its airline and number) or one of its
 * amenities (wifi, fresh food, power, seat, layout, entertainment) as a glyph of the amenities
 * font and a text, in the colour that tells whether the flight offers it. viewType picks the
 * row's layout.
 */
public final class FlightItem implements Identifiable {
    public static final int FLIGHT = 2;

    public final int viewType;
    /** The glyph, in the amenities font. */
    public final String primaryLabel;
    public final String secondaryLabel;
    public final int color;
    public final String flightNumber;
    public final int textColor;

    /** The flight row: the airline's name and the flight number. */
    public FlightItem(String airlineName, int color, String flightNumber) {
        this.viewType = FLIGHT;
        this.primaryLabel = "";
        this.secondaryLabel = airlineName;
        this.color = color;
        this.flightNumber = flightNumber;
        this.textColor = color;
    }

    /** An amenity row of the given view type. */
    public FlightItem(String glyph, int viewType, int color, String text) {
        this.viewType = viewType;
        this.primaryLabel = glyph;
        this.secondaryLabel = text;
        this.color = color;
        this.flightNumber = "";
        this.textColor = color;
    }

    /** Rows are known by their type: a list holds one row of each. */
    @Override
    public int getId() {
        return viewType;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof FlightItem)) {
            return false;
        }
        FlightItem that = (FlightItem) other;
        return viewType == that.viewType && color == that.color && Objects.equals(primaryLabel, that.primaryLabel)
                && Objects.equals(secondaryLabel, that.secondaryLabel) && Objects.equals(flightNumber, that.flightNumber);
    }
}
