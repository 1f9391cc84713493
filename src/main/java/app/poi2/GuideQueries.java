/*
 * Builds raw SQL strings and runs them through `DatabaseHelper2.rawQuery`. `queryGuideSummary`
 * returns at most one row for the selected guide, or else the app-type guide. That row holds the
 * chosen language, presence checks for accommodation, station names and street names, guide flags,
 * a picture count, the default language and two currency strings. `queryGeniusGuides` returns at
 * most one id of a guide, among given SKUs, that has a genius-enabled category with a visible
 * active POI. The instance fields are not set by either static method.
 */
package app.poi2;

import android.database.Cursor;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.util.AppUtils;

import java.util.Locale;

public final class GuideQueries {
    public String defaultLang;
    public String currencyCode;
    public Currency2 dbCurrency;
    public Currency2 localCurrency;
    public boolean hasAccommodation;
    public boolean hasStationName;
    public boolean hasStreetName;
    public boolean hasCityAreaFilter;
    public int pictureCount;

    public static Cursor queryGuideSummary(final DatabaseHelper2 db) {
        // The currency of the device's default locale is passed as the default for the stored
        // "currencyKey" preference. `String.valueOf` turns a null result into the text "null".
        final String currency = AppUtils.getCurrencyForLocale(Locale.getDefault(), db.context).getCurrencyCode();
        final String currencyKey = String.valueOf(UserPreferences.getInstance(db.context).getStringPref("currencyKey", currency));
        // quotes are doubled so the stored value stays inside the SQL literal
        final String isExists = " (SELECT  zcurrency.zname || '---###---'  || zcurrency.zlongname || '---###---'  || zcurrency.zsymbol || '---###---'  || zcurrency.zrate || '---###---'  || zcurrency.zidmtrip FROM zcurrency " +
                " WHERE  zcurrency.zname='" + currencyKey.replace("'", "''") +
                "' or zcurrency.zname='USD' order by case when  zcurrency.zname='USD' then 0 else 1 end desc  LIMIT 1) as  LOCAL_CURRENCY";

        // Correlated with the outer zguide row. Gives a subject id when the guide's period
        // configuration contains an accommodation period type, otherwise NULL, so
        // HAS_ACCOMMODATION works as a presence flag.
        final String hasAccommodation = "SELECT  ZSUBJECT.ZIDMTRIP  from ZPERIODTYPECONFITEM " +

                " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype " +
                " LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype " +
                " LEFT JOIN zsubject ON zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject " +

                " WHERE " +
                " ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF  " +
                "   " +
                "AND " +
                " zperiodtype.zisaccommodation=1 ";

        // Gives a station name key when any city of this guide has a non-empty station name,
        // otherwise NULL.
        final String stName = " ( " +
                "SELECT " +
                "ZSTATIONNAME.Z_pk " +
                "FROM ZSTATIONNAME " +
                "LEFT JOIN zcity ON zcity.zidmtrip=ZSTATIONNAME.zcity " +
                " WHERE " +
                " zguide.zidmtrip=zcity.zguide " +
                " AND " +
                "ifnull(ZSTATIONNAME. zname , '') != ''" +
                " LIMIT 1 ) AS HAS_ST_NAME ";
        // Same pattern for street names: a ZKEY when any city of the guide has a non-empty street
        // name, else NULL.
        final String strName = " ( " +
                "SELECT " +
                "ZKEY " +
                "FROM ZSTREETNAME " +
                " LEFT JOIN zcity ON zcity.zidmtrip=ZSTREETNAME.zcity " +
                " WHERE " +
                " zguide.zidmtrip=zcity.zguide  " +
                "       AND  " +
                "ifnull( ZSTREETNAME.zname , '') != '' " +
                " LIMIT 1 ) AS HAS_STR_NAME ";
        // true when the user's language is one of the guide's configured languages
        final String userLanguage = " ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul " +
                "WHERE " +
                " ul.ZUSERLANGUAGE = 1 " +
                " AND " +
                "ul. zcode == (" + " " +
                " SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM " +
                " LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF " +
                " AND ul.zcode=zlanguage.zcode " +
                ") LIMIT 1 " +
                " ) " +
                " ==1 ";
        // These aliases copy flag columns straight from the guide row, with no computation.
        final String cityAreaFilter = "" +
                " zguide.ZHASCITYAREAFILTER AS HASCITYAREAFILTER ";
        final String cityFilter = "" +
                "zguide.ZHASCITYFILTER AS HASCITYFILTER ";
        final String arMaxDistance = " zguide.ZAR_MAX_DISTANCE AS AR_MAX_DISTANCE ";

        final String hasGenius = "  " +
                "zguide.ZHASGENIUS AS HASGENIUS";

        // Uses the CITY alias, which only the `joinCityForGuide` fragment in the FROM clause can
        // supply. Counts that city's POIs whose picture value is not -1.
        final String wikiPictureCount = "(select count(ZPOI.zidmtrip) FROM ZPOI WHERE  zpoi.zcity=CITY.zidmtrip  AND  " +
                "zpoi.zpicture !=-1 ) AS PICTURE_COUNT ";

        final String guideName = "zguide.zname AS zguide_zname";
        final String guideSku = "zguide.ZSKU AS zguide_sku";

        // The opening parenthesis is kept separate and concatenated with `defaultLanguage2` in the
        // select list. Together they form the DEFAULT_LANG scalar subquery: the first non-empty
        // code flagged as default in the guide's language configuration.
        final String defaultLanguage = " ( ";
        final String defaultLanguage2 = " SELECT " +
                "LANGUAGEDEFAULT.zcode FROM ZLANGUAGECONFITEM " +
                " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " +
                " where " +
                " ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " and " +
                "LANGUAGEDEFAULT.zcode !='' and  ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF" +
                " limit 1 " +
                ")  as DEFAULT_LANG ";
        // Currency of the guide's city whose region type sku is 'city', in the same five-part
        // format as LOCAL_CURRENCY. When the join finds no currency, the concatenation yields
        // NULL.
        final String nearbyCityCurrency = "SELECT  zcurrency.zname || '---###---'  || zcurrency.zlongname || '---###---'  || zcurrency.zsymbol || '---###---'  || zcurrency.zrate || '---###---'  || zcurrency.zidmtrip FROM zregiontype" +
                " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip AND zregiontype.zidmtrip=zcity.zregiontype " +
                " LEFT JOIN zcurrency ON zcurrency.zidmtrip=zcity.zcurrency WHERE  zregiontype.zsku='city'   LIMIT 1  ";
        // Adds two select columns: LOCAL_CURRENCY, the user's preferred currency or USD, and
        // DB_CURRENCY, the guide city's currency.
        final String localCurrency = isExists + ", " + "(" + nearbyCityCurrency + ") as  DB_CURRENCY ";

        // LANGUAGEDEFAULT is the guide's own default language when its configuration has one,
        // otherwise the default language of the app-type guide's configuration. LANGUAGE, exposed
        // as USER_NEW_LANGUAGE, is the user-flagged language when `userLanguage` holds, else that
        // default. Rows are selected guides plus app-type guides; the descending case order puts
        // non-app rows first, so with limit 1 a selected guide wins over the app guide.
        return db.rawQuery(" SELECT  " +
                "LANGUAGE.ZCODE AS USER_NEW_LANGUAGE," +
                "( " + hasAccommodation + " ) as HAS_ACCOMMODATION , " +

                stName + "," + strName + "," + cityAreaFilter + "," + cityFilter +
                "," + arMaxDistance + "," + hasGenius + "," + wikiPictureCount + "," + guideName + "," +
                guideSku + "," + defaultLanguage + defaultLanguage2 + "," + localCurrency + " FROM zguide " +
                DatabaseAccessor.joinCityForGuide() +
                " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                " or " +
                " ZLANGUAGECONFITEM.ZLANGUAGE is null " +
                " AND LANGUAGEDEFAULT.ZIDMTRIP = (" +
                " select ZLANGUAGECONFITEM.ZLANGUAGE " +
                "" +
                " from ZLANGUAGECONFITEM " +
                "" +
                " where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF " +
                "" +
                " from zguide " +
                "" +
                " where  zguide.zguidetype = 'app' " +
                " limit 1 " +
                " )  " +
                " limit 1 " +
                ") " +
                " left join ZLANGUAGE LANGUAGE ON case when  " + userLanguage + " then LANGUAGE.ZUSERLANGUAGE =1 " +
                " else " +
                "LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP " +
                "end" +
                " WHERE  zguide.zisselected=1 " +
                "  or zguide.zguidetype='app' " +
                "order by  " +
                "case " +
                "when zguide.zguidetype = 'app' then 0 else 1 end desc " +

                " limit 1", null);
    }

    /**
     * `skuString` is inserted verbatim into the IN list, so it must already be a comma-separated
     * list of quoted SQL literals, such as 'a','b'. The final subquery gives NULL when the joined
     * city has no active, unhidden POI in the category. NULL > 0 is not true, so such categories
     * do not match.
     */
    public static Cursor queryGeniusGuides(final String skuString, final DatabaseHelper2 db) {
        final String hasGenius = " SELECT zguide.zidmtrip " +
                " FROM zguide " + " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF = zguide.ZSUBJECTCONF " +
                " LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZSUBJECTCONFCATEGORYITEM.zcategory " +
                DatabaseAccessor.joinCityForGuide() +
                " WHERE " +
                " zguide.ZHASGENIUS = 1 " +
                " and zguide.zsku  in        (          " + skuString +
                "                )" +
                " and ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 " + " AND " +
                "( select ZPOI.Z_PK FROM ZPOI WHERE " +
                "zpoi.zcity=city.zidmtrip " +
                " AND " +
                "ZPOI.ZCATEGORY =ZCATEGORY.ZIDMTRIP " +
                " AND " +
                "ZPOI.zisactive=1 " +
                " AND " +
                "zpoi.ZHIDDEN  = 0 " +
                " LIMIT 1) >0 ";
        // The limit keeps the result to at most one row, so an empty cursor means no guide
        // qualifies.
        return db.rawQuery(hasGenius + " limit 1", null);
    }
}
