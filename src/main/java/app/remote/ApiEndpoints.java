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

    /**
     * The setting "app.server" (a system property, e.g. http://127.0.0.1:8080) points every base
     * URL of the app's own servers at one host: the scheme and host of the given URL are replaced
     * by it. Unset, the URL stays as the code gives it. It is read on each call, so that runs in
     * one process may point the app at servers of their own.
     */
    public static String url(String url) {
        String server = System.getProperty("app.server", "");
        int host = url == null || server.isEmpty() ? -1 : url.indexOf("://");
        if (host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
