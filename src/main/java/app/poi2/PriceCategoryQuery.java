/*
 * Builds a cursor over one POI's price categories in the selected guide. Each row carries the
 * price, its id, a translated category name, the price category, the subject type and the city
 * SKU. The rows are sorted by price in the direction set by the subject's or the guide's default
 * sort item.
 */
package app.poi2;

import android.database.Cursor;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;

public final class PriceCategoryQuery {
    public double amount;
    public String title;

    public static Cursor buildPriceCategoryQuery(int poiId, DatabaseHelper2 databaseHelper) {
        String languageCode = UserPreferences.getLanguageCode(databaseHelper.context);
        StringBuilder stringBuilder = new StringBuilder(" SELECT  zpoipricecategory.zprice ,zpoipricecategory.zidmtrip , ");
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("POIPRICETRANSLATION.ZNAME", "ZPRICECATEGORY.ZNAME", ", zpoipricecategory.zpricecategory , zsubject.ztype , zcity.ZSKU  FROM zguide  left join ZPRICECATEGORYCONFITEM on ZPRICECATEGORYCONFITEM.ZPRICECATEGORYCONF =zguide.ZPRICECATEGORYCONF LEFT JOIN ZPRICECATEGORY ON ZPRICECATEGORY.ZIDMTRIP=ZPRICECATEGORYCONFITEM.ZPRICECATEGORY   left join zpoipricecategory on zpoipricecategory.ZPRICECATEGORY =ZPRICECATEGORY.zidmtrip  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  LEFT JOIN zcurrency ON zcurrency.zidmtrip=zcity.zcurrency  LEFT JOIN ZPOI ON zpoi.zcity=zcity.zidmtrip  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip ", stringBuilder);
        stringBuilder.append(DatabaseAccessor.joinCityRegionAndTranslation("zpoi.zcity", languageCode));
        stringBuilder.append(" LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF ");
        stringBuilder.append(" AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1 ");
        stringBuilder.append(" LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF ");
        stringBuilder.append(" AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1 ");
        // Uses the subject's default sort item unless its id is below 1 or null/empty, in which
        // case the guide's default item is used. Only a sort key named price is joined.
        stringBuilder.append(" LEFT JOIN zsortkey ON CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY end AND zsortkey.ZSORTKEY='price' ");
        stringBuilder.append(" left join ZTRANSLATION POIPRICETRANSLATION ON POIPRICETRANSLATION.ZMODELTYPE='price_category' AND POIPRICETRANSLATION.zlanguage= " + DatabaseAccessor.quoteLiteral(languageCode) + " AND zpoipricecategory.zpricecategory = POIPRICETRANSLATION.ZMODELID");
        // ZPOI is joined by city only, so the extra zidmtrip condition keeps just the rows for the
        // requested POI.
        stringBuilder.append(" WHERE zguide.zisselected=1  and ZPOIpricecategory.ZPOI= ").append(poiId);
        stringBuilder.append(" AND ZPOI.zidmtrip=ZPOIpricecategory.ZPOI ");
        stringBuilder.append(" order by ");
        // Two sort keys give a direction chosen at query time. If the chosen zascend is above 0,
        // the first key sorts zprice ascending and the second is NULL for every row. Otherwise the
        // first key is NULL and the second sorts zprice descending. For example, prices 5, 20, 10
        // come out 5, 10, 20 with zascend 1 and 20, 10, 5 with zascend 0.
        stringBuilder.append(" CASE WHEN  ( CASE WHEN SUBJECTSORTKEYCONFITEM.zidmtrip>0 THEN SUBJECTSORTKEYCONFITEM.zascend ELSE SORTKEYCONFITEMDEFAULT.zascend end)>0 THEN zpoipricecategory.zprice END asc, ");
        stringBuilder.append(" CASE WHEN  ( CASE WHEN SUBJECTSORTKEYCONFITEM.zidmtrip>0 THEN SUBJECTSORTKEYCONFITEM.zascend ELSE SORTKEYCONFITEMDEFAULT.zascend end)>0 THEN NULL ELSE zpoipricecategory.zprice END desc ");
        return databaseHelper.rawQuery(stringBuilder.toString(), null);
    }
}
