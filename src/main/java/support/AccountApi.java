package support;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponse;
import app.http.HttpClient;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;

import java.util.Locale;

/**
 * The account calls of the guides' user service: registration (201 once the account is made) and
 * login (200) answer the user's "auth_data" (its uuid and user_auth_token), and the guides call
 * answers the "guides" that user may open; a refusal carries its message in "result". Each answer's
 * text is in body and data; null when no request could be made.
 */
public abstract class AccountApi {

    public static ApiResponse registerUser(String firstName, String lastName, String password, String country,
                                           String nickname, String email, boolean optIn, Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("first_name", firstName);
            body.put("last_name", lastName);
            body.put("password", password);
            body.put("country", country);
            body.put("nickname", nickname);
            body.put("email", email);
            body.put("opt_in", optIn);
        } catch (JSONException e) {
            return null;
        }
        return HttpClient.postJsonWithOptionalBody("POST", ApiEndpoints.url(ApiEndpoints.baseUrl + "/v4/register_user"), null, body, true, context);
    }

    public static ApiResponse requestLogin(Context context, String email, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", password);
        } catch (JSONException e) {
            return null;
        }
        return HttpClient.postJsonWithOptionalBody("POST", ApiEndpoints.url(ApiEndpoints.baseUrl + "/v4/login_user"), null, body, true, context);
    }

    /** The guides of the user of this uuid, asked with that user's auth token. */
    public static ApiResponse requestGuides(Context context, String authToken, String uuid) {
        Locale locale = ImageUrls.usLocale;
        String url = ApiEndpoints.url(String.format(locale, "%s/v4/users/%s/guides", ApiEndpoints.baseUrl, uuid));
        return HttpClient.sendRequest("GET", url, authToken, "", true, context);
    }

}
