package config;

/**
 * The hosts of the app's own servers, as the requests name them: the voyages API's host and path
 * (ApiEndpoints.guidesPath, under which a voyage's expenses are deleted and mailed) and the web
 * site's base URL, under which shared trips and journals are read. Both are placeholders that
 * app.remote.ApiEndpoints.url points at the server of the setting "app.server".
 */
public final class ServerConfig {

    public static final String apiHost = app.remote.ApiEndpoints.guidesPath;

    public static final String webBaseUrl = "https://www.app.example";

    private ServerConfig() {
    }
}
