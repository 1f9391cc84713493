package app.remote;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Clients for long downloads: the app's one client (CacheCleaner.client, whose calls clear can
 * stop) with other time limits.
 */
public final class HttpClients {

    private HttpClients() {
    }

    public static OkHttpClient create(long connectTimeoutMillis, long readTimeoutMillis) {
        return CacheCleaner.client.newBuilder()
                .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }
}
