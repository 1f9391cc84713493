package app.weather;

import app.weather.api.WeatherRequestType;
import app.weather.model.WeatherLocation;

/**
 * One weather request: the place, what is asked for and the language of the texts.
 */
public final class DialogHolder {
    public final WeatherLocation location;
    public WeatherRequestType requestType;
    public final String language;

    public DialogHolder(WeatherLocation location, WeatherRequestType requestType, String language) {
        this.location = location;
        this.requestType = requestType;
        this.language = language;
    }
}
