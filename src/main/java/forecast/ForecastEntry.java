package forecast;

import android.content.Context;

import app.geo.GeoPoint;

/**
 * One forecast of the weather view: the current conditions (isNow: their description, condition and
 * temperature) or a later period (its date, its icon glyph and its minimum and maximum).
 */
public final class ForecastEntry {
    public boolean isNow;
    public String dateText;
    /** The glyph of the weather font that shows the conditions. */
    public String icon;
    public String description;
    public String conditionCode;
    public Temperature temperature;
    public Temperature maxTemp;
    public Temperature minTemp;
    /** The forecast was read whole. */
    public boolean isValid;
    /** The place of a forecast read with its coordinates. */
    public GeoPoint location;

    public ForecastEntry() {
    }

    public ForecastEntry(GeoPoint location) {
        this.location = location;
    }

    /**
     * A temperature, kept in degrees Fahrenheit, the unit that the weather request asks (units=imperial), and shown
     * in either unit, rounded to the degree.
     */
    public static final class Temperature {
        public final double fahrenheit;

        public Temperature(double fahrenheit) {
            this.fahrenheit = fahrenheit;
        }

        public String formatCelsius(Context context) {
            return Math.round((fahrenheit - 32) * 5 / 9) + "°";
        }

        public String formatFahrenheit(Context context) {
            return Math.round(fahrenheit) + "°";
        }
    }
}
