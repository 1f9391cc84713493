/*
 * Builds the list of POIs the user can still review, as DiffItems holding each POI's row key and
 * display name. process opens the database, runs one SQL query and maps each row to a DiffItem.
 * The name comes from a translation in the language flagged ZUSERLANGUAGE=1 when one exists,
 * otherwise in the guide's default language, and falls back to the POI's own name. Any exception
 * is swallowed, so callers get an empty or partial list instead.
 */
package app.review;

import android.app.Application;
import android.database.Cursor;

import java.util.ArrayList;

import app.base.BaseViewModel;

import app.diff.DiffItem;

import app.location.worker.TravelHelper;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;

import app.cursor.CursorReader;

public final class PoiTranslationLoader extends BaseViewModel {

    public PoiTranslationLoader(Application application) {
        super(application);
    }

    @Override
    public final Object process(Object key, Application application) {
        ArrayList<DiffItem> items = new ArrayList<>();

        try {
            DatabaseAccessor accessor = DatabaseHelper2.getInstance(application);
            // POIs of the main trip that are reviewable and still have no user review
            String query = "select ZPOI.Z_PK as _id, coalesce(POITRANSLATION.zname,zpoi.zname) as ZA_ZNAME_TRADUCTION FROM  ZTI_TRIPROLE_RELATION  left join " +
                    "ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ztrip on ztrip.zidshare=zvoyage.zmaintrip  " +
                    "left join zvisit on zvisit.ztrip=ztrip.z_pk  left join zpoi on zpoi.zidshare=zvisit.zpoiidshare and zpoi.zidmtrip=zvisit.zpoi  " +
                    "and zpoi.ZIDLOCAL=zvisit.ZPOIIDLOCAL " + TravelHelper.buildUserReviewJoin(accessor.context) + app.database.DatabaseAccessor.joinCityForPoi() +
                    " left join zguide on city.zguide=zguide.zidmtrip  " +
                    "left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF  and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  " +
                    "left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  " +
                    "left join ZLANGUAGE LANGUAGE on case  when  (select ZUSERLANGUAGE  from zlanguage  where ZUSERLANGUAGE=1  limit 1)==1 then LANGUAGE.ZUSERLANGUAGE =1  " +
                    "else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP  end  left join ZTRANSLATION POITRANSLATION on POITRANSLATION.zlanguage=LANGUAGE.ZCODE and " +
                    "POITRANSLATION.ZMODELTYPE='poi' and (ZPOI.ZIDMTRIP = POITRANSLATION.ZMODELID or ZPOI.ZIDshare = POITRANSLATION.ZMODELIDshare)  " +
                    "where  ZTI_TRIPROLE_RELATION.zismain=1  and ZPOI.zreviewable=1 and ifnull(zUserReview.ztext,'')==''  and ifnull(ZUSERREVIEW.zidshare,0) <=0   " +
                    "group by _id  order by ZA_ZNAME_TRADUCTION";


            // try-with-resources closes the cursor even when reading a row throws, and the null
            // check turns a missing cursor into an empty list.
            try (Cursor cursor = accessor.rawQuery(query, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    DiffItem item = new DiffItem();
                    item.itemId = -1;

                    // _id is ZPOI.Z_PK; group by _id keeps one row per POI even when the joins
                    // repeat it.
                    item.itemId = CursorReader.getInt("_id", cursor);
                    // This is the coalesce alias, and order by on it sorts the list by the shown
                    // name.
                    item.title = CursorReader.getString("ZA_ZNAME_TRADUCTION", cursor);

                    items.add(item);
                }
            }
        } catch (Exception ignored){}

        // Items added before a failure stay in the list.
        return items;
    }
}
