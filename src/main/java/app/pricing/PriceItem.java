/*
 * A priced entry built either as an empty placeholder or from one cursor row. price is -1 unless
 * the row has a non-null price category value. areContentsTheSame and hashCode use the same
 * fields, plus the inherited Agency state.
 */
package app.pricing;

import android.database.Cursor;

import app.model.Agency;

import java.util.Objects;

import app.picture.ImageRef;
import app.cursor.CursorReader;

public final class PriceItem extends Agency {
  public final boolean hasPriceCategory;
  public final boolean isPlaceholder;
  public final String name;
  public final String subjectType;
  public final int subjectId;
  public final ImageRef picture;
  public double price;

  public PriceItem() {
    // Placeholder: no name, subject or picture, and a price of -1.
    price = -1;
    this.isPlaceholder = true;
    this.name = null;
    this.subjectId = 0;
    this.subjectType = null;
    this.picture = null;
    this.hasPriceCategory = false;
  }

  public PriceItem(Cursor cursor) {
    super(CursorReader.readInt("_id", cursor));
    price = -1;
    this.isPlaceholder = false;
    this.picture = new ImageRef(
        CursorReader.readString("ZA_ZPICTURE", cursor),
        CursorReader.readInt("ZA_ZPICTURE_IDMTRIP", cursor)
    );
    this.name = CursorReader.readString("ZA_ZNAME", cursor);
    this.subjectId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor);
    this.subjectType = CursorReader.readString("ZSUBJECT_ZTYPE", cursor);
    // getColumnIndex returns -1 when the query lacks the column. hasPriceCategory records only
    // whether the column exists, so a present but NULL value gives hasPriceCategory true and a
    // price of -1.
    final int priceCategoryColumn = cursor.getColumnIndex("ZA_ZPRICECAT");
    if (priceCategoryColumn != -1) {
      this.hasPriceCategory = true;
      // The value is checked through getString so that a NULL keeps -1 and is not read as a
      // number.
      if (cursor.getString(priceCategoryColumn) != null) {
        this.price = cursor.getDouble(priceCategoryColumn);
      }
    } else {
      this.hasPriceCategory = false;
    }
  }

  @Override
  public final boolean areContentsTheSame(Object o) {
    // o must not be null, since getClass is called on it first.
    if (PriceItem.class != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    PriceItem that = (PriceItem) o;
    return subjectId == that.subjectId
           && hasPriceCategory == that.hasPriceCategory
           && isPlaceholder == that.isPlaceholder
           && Double.compare(price, that.price) == 0
           && Objects.equals(name, that.name)
           && Objects.equals(subjectType, that.subjectType)
           && Objects.equals(picture, that.picture);
  }

  @Override
  public final int hashCode() {
    // price is not final, so this hash changes if price is reassigned.
    return Objects.hash(super.hashCode(),
        name,
        subjectId,
        subjectType,
        picture,
        price,
        hasPriceCategory,
        isPlaceholder
    );
  }
}
