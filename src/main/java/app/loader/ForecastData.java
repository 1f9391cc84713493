/*
 * A plain holder for a forecast's title, its entries and one forecast entry.
 */
package app.loader;

import java.util.ArrayList;

import forecast.ForecastEntry;

public final class ForecastData {
	public String title;
	public ArrayList entries;
	public ForecastEntry forecast;
}
