package webdialog;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * The web screens' chrome client: a page that asks for the device's location is refused, and not remembered,
 * so that no page learns where the user is.
 */
public final class CustomWebChromeClient extends WebChromeClient {
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, false, false);
    }
}
