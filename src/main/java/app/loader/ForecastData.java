package app.loader;

import java.util.ArrayList;

import forecast.Forecast;

/**
 * Plain holder with public fields; nothing here sets or checks them.
 */
public final class ForecastData {
	public String title;
	public ArrayList entries;
	public Forecast forecast;
}
