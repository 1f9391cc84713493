/*
 * A worker that registers this device's push-notification details with the remote service. The
 * call is skipped when offline, when no details can be built, or when the details match those last
 * sent. The last successfully sent JSON is stored under UFT_WEROIGER3 and is only replaced after a
 * successful response, so a failed send is attempted again on the next run. Every outcome,
 * including a caught throwable, returns success.
 */
package com.velbevik.workers.app;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.account.UserPreferences;
import app.api.TravelApi;
import app.api.ApiResponse;
import app.http.AuthHeader;
import app.remote.ImageUrls;
import app.util.AppUtils;
import app.util.Base642;
import androidx.work.ListenableWorker;

import com.velbevik.workers.BaseWorker;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class NotificationBindingWorker extends BaseWorker {

    public NotificationBindingWorker(Context appcontext, WorkerParameters workerParams) {
        super(appcontext, workerParams);
    }

    @Override
    public final int getNotificationId() {
        return 134;
    }


    @Override
    public final ListenableWorker.Result getDefaultResult() {
        // Offline runs end as success without any work.
        if (!app.util4.AppUtils.hasInternetConnection(getApplicationContext())) {
            return ListenableWorker.Result.success();
        }
        try {
            JSONObject buildPushNotificationInfo = TravelApi.buildPushNotificationInfo(getApplicationContext());
            if (buildPushNotificationInfo == null) {
                return ListenableWorker.Result.success();
            }
            UserPreferences instance = UserPreferences.getInstance(getApplicationContext());
            JSONObject object = AppUtils.parseJsonSafe(instance.getStringPref("UFT_WEROIGER3", ""));
            // An empty stored object, meaning nothing was sent yet or the stored text did not
            // parse, skips the comparison and always sends.
            if (object.length() > 0) {
                // Six fields are compared, ignoring case: endpoint, locale, device, identity,
                // language and address. A difference only in other fields does not cause a resend.
                if (object.optString("endpoint").equalsIgnoreCase(buildPushNotificationInfo.optString("endpoint")) && object.optString("locale").equalsIgnoreCase(buildPushNotificationInfo.optString("locale")) && object.optString("device").equalsIgnoreCase(buildPushNotificationInfo.optString("device")) && object.optString("identity").equalsIgnoreCase(buildPushNotificationInfo.optString("identity")) && object.optString("language").equalsIgnoreCase(buildPushNotificationInfo.optString("language")) && object.optString("address").equalsIgnoreCase(buildPushNotificationInfo.optString("address"))) {
                    return ListenableWorker.Result.success();
                }
            }
            // The details are serialized as UTF-8 JSON, AES-encrypted and then Base64-encoded into
            // a request header value.
            byte[] encryptAes = AppUtils.encryptAes("YOUR_16_CHAR_KEY", buildPushNotificationInfo.toString().getBytes(StandardCharsets.UTF_8));
            new JSONObject().put("X-mTrip-Dict", Base642.encode(encryptAes));
            // The bindings path is formatted with scheme, host and id 0 under ImageUrls.usLocale.
            // ApiResponse.isSuccessful decides whether the send counts as done.
            if (ApiResponse.isSuccessful(HttpClient.sendRequestWithContext(ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/v1/bindings/%d", new Object[]{"https", "api1.travelapp.example", 0})), new AuthHeader("X-mTrip-Dict", Base642.encode(encryptAes)), null, false, getApplicationContext()))) {
                // This records what was sent, so the next run with unchanged details returns early
                // at the comparison above.
                UserPreferences.getInstance(getApplicationContext()).putStringPref("UFT_WEROIGER3", buildPushNotificationInfo.toString());
            }
        } catch (Throwable th) {
            AppUtils.logError(th, true);
        }

        return ListenableWorker.Result.success();
    }
}
