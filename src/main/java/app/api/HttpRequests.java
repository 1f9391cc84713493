/*
 * Offers two HTTP helpers over the CacheCleaner client. One is a blocking check that
 * CacheCleaner.download of a URL reports success. The other is an asynchronous GET with a built
 * user agent, whose outcome reaches the caller's Callback through a BrowserCallbacks wrapper
 * enqueued via Firebase Performance.
 */
package app.api;

import app.http.HttpClient;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.http.JsonMediaTypes;
import app.messages.BrowserCallbacks;
import app.remote.CacheCleaner;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class HttpRequests {
    public static boolean requestSucceeds(String url, String token) {
        return CacheCleaner.download(url, 60000, token, true, 60000).isSuccessful();
    }

    public static void enqueueRequest(String url, String token, Callback callback) {
        String userAgent = HttpClient.buildUserAgent();
        OkHttpClient httpClient = CacheCleaner.getClient();
        Request request = JsonMediaTypes.newRequestBuilder(userAgent).url(url).get().build();

        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new BrowserCallbacks(url, callback, token, 23));
    }
}
