package app.http;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Request builders for the app's back ends: every request names the app as its user agent, and
 * JSON requests say so in both directions.
 */
public abstract class JsonMediaTypes {

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static Request.Builder newRequestBuilder(String userAgent) {
        return new Request.Builder().header("User-Agent", userAgent);
    }

    public static Request.Builder jsonRequestBuilder(String userAgent) {
        return newRequestBuilder(userAgent).header("Accept", "application/json").header("Content-Type", "application/json");
    }

    /** Posts json as the request's body. */
    public static Request.Builder addJsonBody(Request.Builder builder, JSONObject json) {
        return builder.post(RequestBody.create(json.toString(), JSON));
    }
}
