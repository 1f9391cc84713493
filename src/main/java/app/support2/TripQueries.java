package app.support2;

import app.remote.ApiEndpoints;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.util.AppUtils;

/**
 * Messages to the user (toasts and snackbars), the links that open a place or a route in a maps
 * app, and the web address of a guide's graphics.
 */
public final class TripQueries {
    /** Where the guides' graphics (header pictures, maps of transport) are served. */
    public static final String GRAPHICS_URL = "https://cdn.vendor.example/graphics/";

    private TripQueries() {
    }

    // ---- messages ----

    /** A toast of the text; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public static void showToast(Context context, int duration, String text) {
        if (context == null || AppUtils.isBlank(text)) return;
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastRes(int resId, Context context, int duration) {
        if (context != null) showToast(context, duration, context.getString(resId));
    }

    public static void showMessage(Context context, int duration, String text) {
        showToast(context, duration, text);
    }

    /** A snackbar under the view's screen; a missing view shows nothing. */
    public static void showSnackbar(View view, String text) {
        if (view == null || AppUtils.isBlank(text)) return;
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbarRes(View view, int resId) {
        if (view != null) showSnackbar(view, view.getContext().getString(resId));
    }

    // ---- maps links ----

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** A maps link that shows the position "latitude,longitude". */
    public static String buildCoordinateUrl(String latitude, String longitude) {
        return "https://www.google.com/maps/search/?api=1&query=" + encode(latitude.trim() + "," + longitude.trim());
    }

    /**
     * A maps link of the route from origin to destination (texts: addresses or "lat,lon"); a
     * null origin starts from the user's position, a null mode lets the maps app choose.
     */
    public static String buildDirectionsUrl(String origin, String destination, String travelMode) {
        StringBuilder url = new StringBuilder("https://www.google.com/maps/dir/?api=1");
        if (!AppUtils.isBlank(origin)) url.append("&origin=").append(encode(origin));
        url.append("&destination=").append(encode(AppUtils.nullToDefault(destination, "")));
        if (!AppUtils.isBlank(travelMode)) url.append("&travelmode=").append(encode(travelMode));
        return url.toString();
    }

    /**
     * Opens the route from the user's position to the place in a maps app; without the place's
     * position, its name is searched instead.
     */
    public static void openMapsRoute(Location from, Location to, String placeName, Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) return;
        String destination = to != null
                ? String.format(Locale.US, "%f,%f", to.getLatitude(), to.getLongitude())
                : AppUtils.nullToDefault(placeName, "");
        if (AppUtils.isBlank(destination)) return;
        String origin = from != null ? String.format(Locale.US, "%f,%f", from.getLatitude(), from.getLongitude()) : null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildDirectionsUrl(origin, destination, null)));
        try {
            fragment.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no app shows maps or web pages
        }
    }

    /** The web address of a graphics file of the guides. */
    public static String buildGraphicsUrl(String fileName) {
        return ApiEndpoints.url(GRAPHICS_URL + AppUtils.nullToDefault(fileName, ""));
    }
}
