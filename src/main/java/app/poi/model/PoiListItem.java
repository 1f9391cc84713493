/*
 * Builds one point-of-interest list entry from the current row of a Cursor, reading columns by
 * name and turning them into display-ready strings and numbers. The constructor resolves an area
 * name, a formatted distance from an optional origin, and a price range that is replaced for some
 * cities. areContentsTheSame and hashCode then compare and hash all of those derived fields, so
 * two entries for the same row can be compared by what they display.
 */
package app.poi.model;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.util.BoundsFactory;
import app.util.AppUtils;

import app.model.Agency;

import java.util.Objects;

import app.cursor.CursorReader;

import app.picture.ImageRef;

public final class PoiListItem extends Agency {

  public final int subjectId;
  public final String name, subjectType;

  public final String areaName;
  public final ImageRef picture;

  public final float rating;
  public final String categoryName;
  public final String distanceText;
  public final int priceRange;

  /**
   * The cursor must already be positioned on a row. isMetric and context are used only to format
   * the distance, and a null origin leaves distanceText empty.
   */
  public PoiListItem(
      boolean isMetric, Location origin, Cursor c, Context context) {
    super(CursorReader.getInt("_id", c));
    // A missing subject type becomes an empty string rather than null.
    subjectType = AppUtils.nullToDefault(CursorReader.getOptionalString("ZSUBJECT_ZTYPE", c), "");
    subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", c);

    ImageRef image = new ImageRef(
        CursorReader.getString("ZA_ZPICTURE", c),
        CursorReader.getInt("ZA_ZPICTURE_IDMTRIP", c)
    );

    // A null symbol is stored as an empty string on the image reference.
    image.symbol = AppUtils.nullToDefault(CursorReader.getString("ZSYMBOL", c), "");
    picture = image;
    name = CursorReader.getString("ZA_ZNAME", c);
    rating = CursorReader.getRating(c);

    categoryName = CursorReader.getString("ZCATEGORY_ZNAME", c);

    String cityAreaName = CursorReader.getString("ZCITYAREA_ZNAME", c);

    // fall back to the municipality when no city area is set
    areaName = AppUtils.isBlank(cityAreaName)
        ? AppUtils.nullToDefault(CursorReader.getOptionalString("ZA_ZMUNICIPALITY", c), "")
        : cityAreaName;

    // The distance comes from one of two sources, and both need an origin. If the query includes
    // ZA_ZDISTANCE, that precomputed value is converted and formatted. Otherwise the distance is
    // computed from the origin to the row's own latitude and longitude. For example, a cursor
    // without that column and a non-null origin takes the second branch.
    if (origin != null && c.getColumnIndex("ZA_ZDISTANCE") != -1) {
      double points = BoundsFactory.convertDistance(CursorReader.getDouble("ZA_ZDISTANCE", c));
      distanceText = (BoundsFactory.formatDistance(points, isMetric, context));
    } else if (origin != null) {
      // The row's coordinates are read here and passed after the origin's, in
      // latitude-then-longitude order.
      final double lng = CursorReader.getDouble("ZA_ZLONGITUDE", c);
      final double lat = CursorReader.getDouble("ZA_ZLATITUDE", c);
      distanceText = (BoundsFactory.formatDistance(
          BoundsFactory.distanceBetween(origin.getLatitude(), origin.getLongitude(), lat, lng),
          isMetric, context));
    } else {
      distanceText = "";
    }

    // A city SKU containing "_mtrip" sets priceRange to -1 instead of reading the column. For
    // example, "x_mtrip" gives -1. A missing SKU becomes empty, so the column is read.
    String cityUserRatingSku = AppUtils.nullToDefault(CursorReader.getOptionalString("ZCITY_ZSKU", c), "");
    if (cityUserRatingSku.contains("_mtrip")) {
      priceRange = -1;
    } else {
      priceRange = CursorReader.getInt("ZA_ZPRICERANGE", c);
    }

  }

  /**
   * Returns false for a different class or when Agency's equals fails, then compares every field
   * the constructor sets. obj must not be null, because getClass is called on it.
   */
  @Override
  public boolean areContentsTheSame(Object obj) {
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    PoiListItem that = (PoiListItem) obj;
    // The rating is compared with Float.compare, so two NaN ratings count as equal.
    return priceRange == that.priceRange
        && subjectId == that.subjectId
        && Float.compare(rating, that.rating) == 0
        && Objects.equals(areaName, that.areaName)
        && Objects.equals(subjectType, that.subjectType)
        && Objects.equals(name, that.name)
        && Objects.equals(categoryName, that.categoryName)
        && Objects.equals(picture, that.picture)
        && Objects.equals(distanceText, that.distanceText);
  }

  /**
   * Combines Agency's hash with every field the constructor sets, in a fixed order.
   */
  @Override
  public int hashCode() {
    Object[] values = {
        super.hashCode(), priceRange, areaName, subjectType, subjectId, name, rating,
        categoryName, picture, distanceText
    };
    return Objects.hash(values);
  }
}
