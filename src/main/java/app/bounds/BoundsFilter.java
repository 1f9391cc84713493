package app.bounds;

import android.location.Location;
import app.database.DatabaseAccessor;
import app.geo.GeoPoint;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCoordinateRegion;

/**
 * A latitude/longitude box in degrees, as a city, an area or a map package covers it, with the
 * zoom range a map shows it at. id is the city or area; for an area, parentId is its city.
 */
public class BoundsFilter {
    public int id;
    public int parentId;
    public boolean isArea;
    public float zoom;
    public float minZoom;
    public float maxZoom;
    public double minLat;
    public double maxLat;
    public double minLon;
    public double maxLon;
    /** A point of the box to centre on instead of its middle, when one is known. */
    public GeoPoint point;
    /** Set when the box comes with an offline map package of its own. */
    public boolean enabled;
    /** The name of that map package. */
    public String packageName;

    public BoundsFilter() {
    }

    public BoundsFilter(double minLat, double maxLat, double minLon, double maxLon) {
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLon = minLon;
        this.maxLon = maxLon;
    }

    /** Inclusive on every edge. */
    public boolean contains(double latitude, double longitude) {
        return latitude >= minLat && latitude <= maxLat && longitude >= minLon && longitude <= maxLon;
    }

    public boolean contains(GeoPoint geoPoint) {
        return contains(geoPoint.latitude, geoPoint.longitude);
    }

    public boolean contains(Location location) {
        return contains(location.getLatitude(), location.getLongitude());
    }

    /** Whether a map opening on the box fits it whole: a box with an extent, not a bare point. */
    public boolean getSubjectPending() {
        return maxLat > minLat && maxLon > minLon;
    }

    /** The point, when one is set, else the middle of the box. */
    public SKCoordinate getCenter() {
        if (point != null) {
            return new SKCoordinate(point.latitude, point.longitude);
        }
        return new SKCoordinate((minLat + maxLat) / 2, (minLon + maxLon) / 2);
    }

    /** The region the offline map shows the box in: its centre at the box's zoom. */
    public SKCoordinateRegion getRegion() {
        SKCoordinateRegion region = new SKCoordinateRegion();
        region.a = getCenter();
        region.b = zoom;
        return region;
    }

    /** The box for the offline map: its north-west corner, then its south-east one. */
    public SKBoundingBox getSkBounds() {
        return new SKBoundingBox(new SKCoordinate(maxLat, minLon), new SKCoordinate(minLat, maxLon));
    }

    /** The smallest box for the offline map that holds both points. */
    public static SKBoundingBox createBoundingBox(GeoPoint first, SKCoordinate second) {
        double north = Math.max(first.latitude, second.getLatitude());
        double south = Math.min(first.latitude, second.getLatitude());
        double west = Math.min(first.longitude, second.getLongitude());
        double east = Math.max(first.longitude, second.getLongitude());
        return new SKBoundingBox(new SKCoordinate(north, west), new SKCoordinate(south, east));
    }

    public LatLngBounds getGoogleBounds() {
        return new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
    }

    public LatLngBounds build() {
        return getGoogleBounds();
    }

    /**
     * Gives the selected guide its default bounding box when it has none: the box of the active
     * places of its city that have coordinates, centred on its middle.
     */
    public static void updateDefaultBounds(DatabaseAccessor db) {
        db.execSqlSafely("INSERT INTO ZBOUNDINGBOX (ZMODELTYPE, ZMODELID, ZMINLATITUDE, ZMAXLATITUDE, ZMINLONGITUDE, ZMAXLONGITUDE,"
                + " ZCENTERLATITUDE, ZCENTERLONGITUDE)"
                + " SELECT 'guide', zguide.zidmtrip, MIN(zpoi.zlatitude), MAX(zpoi.zlatitude), MIN(zpoi.zlongitude), MAX(zpoi.zlongitude),"
                + " (MIN(zpoi.zlatitude) + MAX(zpoi.zlatitude)) / 2, (MIN(zpoi.zlongitude) + MAX(zpoi.zlongitude)) / 2"
                + " FROM zguide" + DatabaseAccessor.joinCityForGuide()
                + " JOIN zpoi ON zpoi.zcity = city.zidmtrip AND zpoi.zisactive = 1 AND zpoi.zlatitude BETWEEN ? AND ? AND zpoi.zlongitude BETWEEN ? AND ?"
                + " WHERE zguide.zisselected = 1 AND NOT EXISTS (SELECT 1 FROM ZBOUNDINGBOX WHERE ZBOUNDINGBOX.zmodeltype = 'guide'"
                + " AND ZBOUNDINGBOX.zmodelid = zguide.zidmtrip) GROUP BY zguide.zidmtrip", new String[]{"-90", "90", "-180", "180"});
    }
}
