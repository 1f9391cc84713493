package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.api.ApiResponse;
import app.download.DownloadOutcome;
import app.remote.CacheCleaner;

import binding.RunningState;

import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The calls the app makes to its back ends, on CacheCleaner's client. Each answer comes back as an
 * ApiResponse; readBody asks for the answer's text in body and data, else only the code is kept.
 * Headers given as a JSONObject are sent name by name.
 */
public abstract class HttpClient {

    public static String buildUserAgent() {
        return "Mtrip Android " + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
    }

    public static ApiResponse postJsonWithContext(String method, String url, JSONObject headers, String body, boolean readBody, Context context) {
        MediaType type = headers != null && headers.has("Content-Type") ? MediaType.parse(headers.optString("Content-Type")) : JsonMediaTypes.JSON;
        return send(request(method, url, headers, body, type), readBody);
    }

    public static ApiResponse postJsonWithOptionalBody(String method, String url, JSONObject headers, JSONObject body, boolean readBody, Context context) {
        return postJsonWithContext(method, url, headers, body == null || body.length() == 0 ? "" : body.toString(), readBody, context);
    }

    /** Posts a multipart form, or an empty body without one; the answer's text is always read. */
    public static ApiResponse sendRequestWithContext(String url, AuthHeader headers, MultipartBody.Builder form, boolean readBody, Context context) {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            request.headers(headers.headers.build());
        }
        request.header("User-Agent", buildUserAgent());
        request.post(form != null ? form.setType(MultipartBody.FORM).build() : RequestBody.create(new byte[0], null));
        return send(request, true);
    }

    public static ApiResponse sendRequest(String method, String url, String authToken, String body, boolean readBody, Context context) {
        return send(request(method, url, tokenHeader(authToken), body, JsonMediaTypes.JSON), readBody);
    }

    public static ApiResponse sendJsonRequest(String method, String url, String authToken, JSONObject body, boolean readBody, Context context) {
        return sendRequest(method, url, authToken, body == null ? "" : body.toString(), readBody, context);
    }

    /** Posts the app's encrypted payload as the body of the request and reads the answer's text. */
    public static ApiResponse fetchWithContext(Context context, String url, String payload) {
        return send(request("POST", url, null, payload, MediaType.get("text/plain; charset=utf-8")), true);
    }

    /** Gets url into the file at path; the code tells whether the address still answers. */
    public static ApiResponse postJson(String url, JSONObject headers, String path, Context context) {
        return CacheCleaner.execute(CacheCleaner.client, request("GET", url, headers, "", null).build(), path, true);
    }

    public static ApiResponse downloadToFile(String url, String authToken, String path, Context context) {
        return CacheCleaner.execute(CacheCleaner.client, request("GET", url, tokenHeader(authToken), "", null).build(), path, true);
    }

    /** Downloads url into the file at path unless the worker was stopped; true once it is there. */
    public static boolean downloadFile(String url, String path, RunningState worker) {
        if (!worker.isRunning()) {
            return false;
        }
        DownloadOutcome outcome = CacheCleaner.download(url, 60000, path, true, 60000);
        return outcome.isSuccessful() && outcome.error == null;
    }

    public static boolean isServerReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    static JSONObject tokenHeader(String authToken) {
        JSONObject headers = new JSONObject();
        if (authToken != null && !authToken.isEmpty()) {
            try {
                headers.put("Authorization", authToken);
            } catch (org.json.JSONException ignored) {
            }
        }
        return headers;
    }

    static Request.Builder request(String method, String url, JSONObject headers, String body, MediaType type) {
        Request.Builder request = JsonMediaTypes.newRequestBuilder(buildUserAgent()).url(url);
        if (headers != null) {
            for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                String name = names.next();
                request.header(name, headers.optString(name));
            }
        }
        boolean noBody = "GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method)
                || ("DELETE".equalsIgnoreCase(method) && (body == null || body.isEmpty()));
        return request.method(method.toUpperCase(), noBody ? null : RequestBody.create(body == null ? "" : body, type));
    }

    static ApiResponse send(Request.Builder request, boolean readBody) {
        DownloadOutcome outcome = CacheCleaner.execute(CacheCleaner.client, request.build(), null, false);
        if (!readBody) {
            outcome.body = null;
            outcome.data = null;
        }
        return outcome;
    }
}
