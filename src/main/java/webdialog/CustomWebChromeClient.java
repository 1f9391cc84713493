package webdialog;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * The web screens' chrome client: a page that asks for the device's location gets it, for the session,
 * when the app itself may read the location (Android's own permission still applies).
 */
public final class CustomWebChromeClient extends WebChromeClient {
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
