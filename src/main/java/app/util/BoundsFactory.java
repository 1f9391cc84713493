package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.zentatec.ngx.SKCoordinate;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

import app.bounds.BoundsFilter;
import app.geo.GeoPoint;
import app.map.control.MapController;
import app.guide.util.AppPaths;

/**
 * Distances and boxes on the map: the box of a radius around a point (radius in km), distances
 * in metres and their text in metric or imperial units, the checks of a location, the zoom a map
 * opens at, numbered marker icons, and the folders of the map data.
 */
public final class BoundsFactory {
    public static final double EARTH_RADIUS_M = 6371000.0;
    /** A position written "latitude,longitude". */
    public static final Pattern PATTERN = Pattern.compile("^\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*$");

    private BoundsFactory() {
    }

    // ---- distances ----

    /** The distance in metres along the earth's surface. */
    public static double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    /**
     * Metres from the cosine of the angle between two points, as the queries compute it in
     * ZA_ZDISTANCE from the sines and cosines stored with each place.
     */
    public static double convertDistance(double cosine) {
        return Math.acos(Math.max(-1.0, Math.min(1.0, cosine))) * EARTH_RADIUS_M;
    }

    public static double toDistanceUnit(double cosine) {
        return convertDistance(cosine);
    }

    /** The diagonal of a box, in metres. */
    public static double diagonalDistance(double minLat, double minLon, double maxLat, double maxLon) {
        return distanceBetween(minLat, minLon, maxLat, maxLon);
    }

    /** "850 m", "1.2 km", or in imperial units "500 ft", "0.7 mi". */
    public static String formatDistance(double meters, boolean metric, Context context) {
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
        if (metric) {
            if (meters < 1000) return String.format(locale, "%d m", Math.round(meters));
            return String.format(locale, "%.1f km", meters / 1000.0);
        }
        double feet = meters * 3.28084;
        if (feet < 1000) return String.format(locale, "%d ft", Math.round(feet));
        return String.format(locale, "%.1f mi", meters / 1609.344);
    }

    // ---- boxes ----

    /** The box that holds the circle of radiusKm around the point. */
    public static BoundsFilter boundsAround(double latitude, double longitude, double radiusKm) {
        double dLat = Math.toDegrees(radiusKm * 1000 / EARTH_RADIUS_M);
        double cos = Math.max(0.01, Math.cos(Math.toRadians(latitude)));
        double dLon = Math.min(180, dLat / cos);
        BoundsFilter bounds = new BoundsFilter(Math.max(-90, latitude - dLat), Math.min(90, latitude + dLat),
                Math.max(-180, longitude - dLon), Math.min(180, longitude + dLon));
        bounds.point = new GeoPoint(latitude, longitude);
        return bounds;
    }

    public static BoundsFilter boundsAround(GeoPoint point, double radiusKm) {
        return boundsAround(point.latitude, point.longitude, radiusKm);
    }

    public static BoundsFilter boundsAround(SKCoordinate point, double radiusKm) {
        return boundsAround(point.getLatitude(), point.getLongitude(), radiusKm);
    }

    public static BoundsFilter createFilter(GeoPoint point, double radiusKm) {
        return boundsAround(point, radiusKm);
    }

    public static BoundsFilter createFilter(Location location, double radiusKm) {
        return boundsAround(location.getLatitude(), location.getLongitude(), radiusKm);
    }

    // ---- locations ----

    /** A location with real coordinates: not null, not the "none" value -500 and not 0,0. */
    public static boolean isValidLocation(Location location) {
        return location != null && isValid(location.getLatitude(), location.getLongitude());
    }

    public static boolean isValid(Location location) {
        return isValidLocation(location);
    }

    public static boolean hasLocation(Location location) {
        return isValidLocation(location);
    }

    public static boolean hasLocation(GeoPoint point) {
        return point != null && isValid(point.latitude, point.longitude);
    }

    public static boolean isValid(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    /** Results sort by distance when the user's position is known. */
    public static boolean isDistanceOrdered(GeoPoint userLocation) {
        return hasLocation(userLocation);
    }

    /** Both locations are known and lie at the same place. */
    public static boolean isSameLocation(Location a, Location b) {
        return a != null && b != null && a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
    }

    public static boolean areEqual(Location a, Location b) {
        return a == b || isSameLocation(a, b);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object value) {
        return AppUtils.isNullOrEmpty(value);
    }

    // ---- zoom ----

    /** The zoom a map opens at: the middle of its range. */
    public static int midZoom(float minZoom, float maxZoom) {
        return (int) ((minZoom + maxZoom) / 2);
    }

    /**
     * The zoom at which the box fits the map's view (256-pixel Mercator tiles), within the map's
     * zoom range; empty while the view has no size.
     */
    public static double[] getZoomForBounds(double north, double south, double west, double east, MapController map) {
        if (!(map instanceof View) || ((View) map).getWidth() <= 0 || ((View) map).getHeight() <= 0) {
            return new double[0];
        }
        View view = (View) map;
        double lonSpan = Math.max(1e-6, Math.abs(east - west));
        double latSpan = Math.max(1e-6, Math.abs(north - south) / Math.cos(Math.toRadians((north + south) / 2)));
        double zoom = Math.min(log2(view.getWidth() * 360.0 / (256.0 * lonSpan)), log2(view.getHeight() * 360.0 / (256.0 * latSpan)));
        return new double[]{Math.max(map.getZoomLevelMin(), Math.min(map.getZoomLevelMax(), Math.floor(zoom)))};
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public static float defaultZoom(float minZoom, float maxZoom) {
        return (minZoom + maxZoom) / 2;
    }

    // ---- markers ----

    /** A marker icon: the background with the number written in its middle, size px wide. */
    public static Bitmap createNumberBitmap(Drawable background, String number, int size) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, size, size);
            background.draw(canvas);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size * 0.5f);
        float y = size / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(AppUtils.nullToDefault(number, ""), size / 2f, y, paint);
        return bitmap;
    }

    // ---- folders of the map data ----

    public static String getMapsPath(Context context) {
        return AppPaths.getInstance(context).getMapDir();
    }

    public static String getPackagesPath(Context context) {
        return AppUtils.ensureDirectory(getMapsPath(context) + "/packages");
    }

    public static String getMapDataPath(Context context) {
        return AppUtils.ensureDirectory(getMapsPath(context) + "/data");
    }

    public static String getDownloadDir(Context context) {
        return AppUtils.ensureDirectory(AppPaths.getInstance(context).tempDir + "/download");
    }
}
