/*
 * A FrameLayout that inflates the weather layout into itself and stays hidden at first. Its
 * constructor wires the weather icon font, the text views, the forecast container and a
 * Celsius/Fahrenheit toggle whose checked state comes from user preferences. createForecastItem
 * builds one forecast cell, with margins set by the cell's position in the row. loadWeather either
 * takes the last known location or reuses the cached query and location, and then posts a
 * ContentLoader to the main thread. setOnDownloadWeatherError only stores a listener in a public
 * field.
 */
package com.velbevik.view.fragment.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.UserPreferences;

import com.ceag.app.R;
import com.velbevik.weather.view.SwitchTemperatureUnitButton;

import app.media.ExecutorHub;

import forecast.ForecastEntry;

import app.loader.ContentLoader;
import app.loader.LoaderCallback;
import app.loader.SettingsCheckListener;

import app.location.LastKnownLocation;

import app.util.AppUtils;
import app.util.FontUtils;

public class WeatherView extends FrameLayout {
    /**
     * Passed as defStyle by the two-argument constructor; 0 means no default style attribute is
     * applied.
     */
    public static final int DEFAULT_FLAG = 0;
    public TextView weatherIconView;
    public TextView tempView;
    public SwitchTemperatureUnitButton temperatureUnitButton;
    /**
     * Only set through setOnDownloadWeatherError; this class never reads it itself.
     */
    public LoaderCallback downloadErrorListener;
    /** The block of the current conditions and forecasts, shown once weather has loaded. */
    public View main_ll;
    /**
     * Rewritten on each loadWeather call to match the branch that was taken.
     */
    public boolean usingCurrentLocation = true;
    /**
     * Cleared whenever the current location is used; loadWeather(false) sends the value stored
     * here to the loader unchanged.
     */
    public String cachedQuery;
    /**
     * The location sent with the last load; loadWeather(false) reuses it, and it stays null if no
     * load has run yet.
     */
    public Location lastLocation;
    public TextView titleView;
    public ViewGroup forecastLayout;

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_FLAG);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        // In the layout editor the view shows as a yellow block at least 100 px tall, and it
        // returns before the lookups, so every view field stays null there.
        if (isInEditMode()) {
            setVisibility(View.VISIBLE);
            setMinimumHeight(100);
            setBackgroundColor(Color.YELLOW);
            return;
        }
        // Hidden until other code shows it; this class only makes itself visible in edit mode.
        setVisibility(View.GONE);
        weatherIconView = findViewById(R.id.weatherIcon);
        Typeface weatherFont = FontUtils.getWeatherFont(context);
        weatherIconView.setTypeface(weatherFont);
        tempView = findViewById(R.id.weatherTemp);
        titleView = findViewById(R.id.titleWeather);
        main_ll = findViewById(R.id.main_ll);
        forecastLayout = findViewById(R.id.weatherForecastLL);
        temperatureUnitButton = findViewById(R.id.switchTemperatureUnitLL);
        // The "on" text is ℃, so checked means Celsius, which matches the preference read below.
        temperatureUnitButton.setTextOn("℃");
        temperatureUnitButton.setTextOff("℉");
        temperatureUnitButton.setVisibility(GONE);
        // The toggle is set before its listener is attached, so this first setChecked does not
        // fire the listener.
        temperatureUnitButton.setChecked(UserPreferences.isCelsiusUnit(context));
        temperatureUnitButton.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
    }

    private int getLayout() {
        return R.layout.weather_fragment;
    }

    /**
     * The item is inflated with forecastLayout as its parent for layout params only (attach
     * false), so the caller has to add it. The cast to LinearLayout.LayoutParams below depends on
     * forecastLayout being a LinearLayout.
     */
    public View createForecastItem(ForecastEntry entry, int padding, int size, boolean useCelsiusUnit, int order, LayoutInflater inflater, Context context) {
        View item = inflater.inflate(R.layout.weather_forecast_items, forecastLayout, false);
        TextView iconTv = item.findViewById(R.id.weatherIconTV);
        Typeface weatherFont = FontUtils.getWeatherFont(context);
        iconTv.setTypeface(weatherFont);
        iconTv.setText(entry.icon);
        TextView label = item.findViewById(R.id.temperatureTV);
        if (useCelsiusUnit) {
            // The "now" entry shows a single value (maxTemp). Other entries show "minTemp |
            // maxTemp".
            label.setText(entry.isNow ? entry.maxTemp.formatCelsius(context) : entry.minTemp.formatCelsius(context) + " | " + entry.maxTemp.formatCelsius(context));
        } else {
            label.setText(entry.isNow ? entry.maxTemp.formatFahrenheit(context) : entry.minTemp.formatFahrenheit(context) + " | " + entry.maxTemp.formatFahrenheit(context));
        }
        // When the entry is not "now" and dateText is blank, dateTV keeps whatever text the
        // inflated layout gives it.
        if (entry.isNow) {
            ((TextView) item.findViewById(R.id.dateTV)).setText(R.string.now);
        } else if (!AppUtils.isBlank(entry.dateText)) {
            ((TextView) item.findViewById(R.id.dateTV)).setText(entry.dateText);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Every item gets the same weight, so none is favoured when the LinearLayout hands out
        // space.
        lp.weight = 1;
        // first and last items drop their outer margin
        if (order == 0) {
            // Example: with size 5 and padding 8, order 0 gets margins (0,8,8,8), order 4 gets
            // (8,8,0,8) and orders 1 to 3 get 8 on every side. When size is 1, order 0 matches
            // this first branch and keeps its end margin.
            lp.setMargins(0, padding, padding, padding);
        } else if (order == size - 1) {
            lp.setMargins(padding, padding, 0, padding);
        } else {
            lp.setMargins(padding, padding, padding, padding);
        }
        return item;
    }

    /**
     * Records the source used before posting the loader, so a later loadWeather(false) retries
     * that same query and location.
     */
    public void loadWeather(boolean useCurrentLocation) {
        if (useCurrentLocation) {
            Location loc = LastKnownLocation.INSTANCE.getRecentLocation();
            cachedQuery = null;
            lastLocation = loc;
            usingCurrentLocation = true;
            ExecutorHub.postOnMainThread(new ContentLoader(this, loc, true, null));
        } else {
            // Reads and writes back the same cached values, so the fields don't change; a null
            // query or location reaches the loader as it is.
            String query = cachedQuery;
            Location loc = lastLocation;
            cachedQuery = query;
            lastLocation = loc;
            usingCurrentLocation = false;
            ExecutorHub.postOnMainThread(new ContentLoader(this, loc, false, query));
        }
    }

    public void setOnDownloadWeatherError(LoaderCallback errorListener) {
        this.downloadErrorListener = errorListener;
    }
}
