package app.remote;

import java.util.Locale;

/**
 * Both fields are assigned once in the static block and never change afterwards.
 */
public abstract class ApiEndpoints {
    public static final String baseUrl;
    public static final String guidesPath;

    static {
        // Reading the locale makes sure ImageUrls is initialized first.
        Locale locale = ImageUrls.usLocale;
        baseUrl = "https://backoffice.example";
        guidesPath = "api1.vendor.example/v1/guides";
    }
}
