package com.velbevik.view.fragment.weather;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weather view of the guide screen: it has no header of current conditions; the weather loader puts
 * the current forecast first among the forecasts instead.
 */
public class GuideWeatherView extends WeatherView {
    public GuideWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
