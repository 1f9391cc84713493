package app.weather.api;

/**
 * What a weather request asks for: the current conditions, an hourly forecast or the forecast of
 * the next days.
 */
public enum WeatherRequestType {
    CURRENT_CONDITIONS,
    FORECAST_LIGHT_DETAIL,
    FORECAST_FULL_DETAIL
}
