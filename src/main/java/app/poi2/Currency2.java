/*
 * Models a currency row and picks which currency the app should use, caching the results in
 * AppSettings. loadSelected reads the currency of the selected guide's city through a join query.
 * loadCached and loadDefault resolve the user's currency from a stored preference code or the
 * device locale, and fall back to the USD row through loadUsd. fillFromCursor maps a ZCURRENCY row
 * onto an instance, and parse rebuilds one from a delimited string. Identity for equals, hashCode
 * and getId is tripId alone, while areContentsTheSame compares every field.
 */
package app.poi2;

import android.database.Cursor;

import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.media.BasePlayer;
import app.list.Identifiable;
import app.util.AppSettings;
import app.util.AppUtils;

import java.util.Locale;
import java.util.Objects;

 public final class Currency2 implements Identifiable {
  public String name;
  public String longName;
  public String symbol;
  public double rate;
  public int tripId;
  public boolean selected = false;

  public Currency2() {
  }

  public Currency2(int unused) {
  }
  
  @Override
  public boolean areContentsTheSame(Object o) {
    // o must be non-null, since getClass is called on it. Two instances with equal tripId but a
    // different rate or selected flag are equal yet differ in content.
    Class<?> c1 = this.getClass(), c2 = o.getClass();
    if(c1 != c2) return false;
    Currency2 that = (Currency2) o;
    return tripId == that.tripId && Double.compare(rate, that.rate) == 0 && selected == that.selected && Objects.equals(symbol, that.symbol) && Objects.equals(longName, that.longName) && Objects.equals(name, that.name);
  }

  
  @Override
  public boolean equals(Object o) {
    if(o == null) return false;
    Class<?> c1 = this.getClass(), c2 = o.getClass();
    if(c1 != c2) return false;
    Currency2 that = (Currency2) o;
    // Only tripId decides equality, and hashCode and getId use that same value.
    return this.tripId == that.tripId;
  }
  
  @Override
  public int getId() {
    return tripId;
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(tripId);
  }
  
  
  /**
   * Returns the cached dbCurrency when there is one; otherwise it runs the query and stores the
   * result. A null result leaves the cache empty, so the query runs again on the next call.
   */
  public static Currency2 loadSelected(DatabaseHelper2 db2) {
    Currency2 found = AppSettings.getInstance(db2.context).dbCurrency;
    if(found != null) {
      found = AppSettings.getInstance(db2.context).dbCurrency;
    } else {
      String query = null;
      try {
        // LIMIT 1 means the loop sees at most one row, and a row with a blank name leaves found
        // null.
        query = " SELECT  zcurrency.zname,zcurrency.zlongname,zcurrency.zsymbol,zcurrency.zrate FROM zguide LEFT JOIN zregiontype ON zregiontype.zsku='city' LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip AND zregiontype.zidmtrip=zcity.zregiontype LEFT JOIN zcurrency ON zcurrency.zidmtrip=zcity.zcurrency WHERE  zguide.zisselected=1 LIMIT 1 ";
        try(Cursor cursor = db2.rawQuery2(query, null)) {
          while(cursor != null && cursor.moveToNext()) {
            String name = cursor.getString(0);
            if(!AppUtils.isBlank(name)) {
              // Only four columns are read here, so tripId stays 0 and selected stays false on
              // this instance.
              found = new Currency2();
              found.name = name;
              found.longName = cursor.getString(1);
              found.symbol = cursor.getString(2);
              found.rate = cursor.getDouble(3);
              break;
            }
          }
        }
      } catch (Throwable ignore) {
        //ignore
      } finally {
        // the result is cached even when nothing was found
        AppSettings.getInstance(db2.context).dbCurrency = found;
      }
    }
    return found;
  }
  
  
  
  
  /**
   * Always returns an instance. When no USD row exists or the query fails, the fields keep their
   * defaults: null strings, rate 0 and tripId 0.
   */
  public static Currency2 loadUsd(DatabaseHelper2 db2) {
    Currency2 def = new Currency2();
    try {
      Cursor cursor = db2.query2("ZCURRENCY",  PoiQueryColumns.sortColumns, "ZNAME=?", new String[] {"USD"}, null);
      try {
        if(cursor != null && cursor.moveToFirst()) {
          fillFromCursor(def, cursor);
        }
      } finally {
        if(cursor != null) cursor.close();
      }
    } catch (Throwable ignore) {
      //ignore
    }
    return def;
  }


  
  /**
   * Resolves loadDefault once and keeps it in localCurrency. An exception from either step yields
   * null without touching the cache.
   */
  public static Currency2 loadCached(DatabaseHelper2 db2) {
    Currency2 found = null;
    try {
      found = AppSettings.getInstance(db2.context).localCurrency;
      if(found == null) {
        found = loadDefault(db2);
        AppSettings.getInstance(db2.context).localCurrency = found;
      }
    } catch (Exception ignore) {
      found = null;
    }
    return found;
  }
  
  
  
  
  
  // Falls back to USD when the configured currency is not in the database.
  public static Currency2 loadDefault(DatabaseHelper2 db2) {
    // Returns null only when db2 is null: the exception from db2.context is caught, and the final
    // check then skips loadUsd. Every other path returns the matched row or loadUsd's result.
    Currency2 currency = null;
    String currencyName = null;
    try {
      BasePlayer prefs = UserPreferences.getInstance(db2.context);
      currencyName = prefs.getStringPrefPlain("currencyKey", "");
      // A blank preference is replaced by the ISO 4217 code of the device locale's currency, such
      // as "EUR". The code is saved so later calls reuse it.
      if(AppUtils.isBlank(currencyName)) {
        java.util.Currency deviceCurrency = AppUtils.getCurrencyForLocale(Locale.getDefault(), db2.context);
        currencyName = deviceCurrency.getCurrencyCode();
        prefs.putStringSecure("currencyKey", currencyName);
      }
      currency = new Currency2();
      try {
        Cursor cursor = db2.query2("ZCURRENCY",  PoiQueryColumns.sortColumns, "ZNAME=?", new String[] {currencyName}, null);
        try {
          if(cursor != null && cursor.moveToFirst()) {
            fillFromCursor(currency, cursor);
          } else {
            return loadUsd(db2);
          }
        } finally {
          if(cursor != null) cursor.close();
        }
      } catch (Throwable ignore) {
        return loadUsd(db2);
      }
      return currency;
    } catch (Exception ignore) {
      //ignore
    }
    if(db2 != null) return loadUsd(db2);
    return currency;
  }
  
  
  
  
  /**
   * Reads the five ZCURRENCY columns by name. The row's ZIDMTRIP goes into tripId, which then
   * drives equals and hashCode.
   */
  public static void fillFromCursor(Currency2 currency, Cursor cursor) {
    String name = CursorReader.getString("ZNAME", cursor);
    String longName = CursorReader.getString("ZLONGNAME", cursor);
    String symbol = CursorReader.getString("ZSYMBOL", cursor);
    
    currency.name = name;
    currency.longName = longName;
    currency.symbol = symbol;
    currency.rate = CursorReader.getDouble("ZRATE", cursor);
    currency.tripId = CursorReader.getInt("ZIDMTRIP", cursor);
  }
  
  
  
  
  
  @Override
  public String toString() {
    // Gives for example "EUR(€)"; a null field prints as "null".
    return name + "(" + symbol + ")";
  }
  
  
  /**
   * Expects five fields separated by "---###---" in the order name, longName, symbol, rate,
   * tripId. For example, "EUR---###---Euro---###---€---###---1.1---###---7" gives rate 1.1 and
   * tripId 7. A blank string returns null, and selected always stays false.
   */
  public static Currency2 parse(final String s) {
    Currency2 cr = null;
    if(!AppUtils.isBlank(s)) {
      String[] vals = s.split("---###---");
      cr = new Currency2();
      cr.name = vals[0];
      cr.longName = vals[1];
      cr.symbol = vals[2];
      cr.rate = Double.parseDouble(vals[3]);
      cr.tripId = Integer.parseInt(vals[4]);
    }
    return cr;
  }
  
  
  
  
}
