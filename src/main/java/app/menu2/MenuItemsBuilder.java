/*
 * Builds the menu entries as FavouriteChecker objects, each with a numeric code, a symbol text, an
 * optional extra string and the same input text. The order is fixed: a -107 entry, a map entry
 * when a map file exists, a currency entry when the selected and cached currencies differ, an
 * update entry, a -100 entry, a 22 entry that depends on a row count, entries 409 and 6, then one
 * entry per legal document.
 */
package app.menu2;

import android.app.Application;
import android.database.Cursor;

import app.base.BaseViewModel;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.model.Document;
import app.poi2.Currency2;
import app.poi2.FavouriteChecker;
import app.poi2.LegalDocument;
import app.util.AppUtils;

import com.velbevik.view.BaseInAppActivity;

import java.util.ArrayList;

public class MenuItemsBuilder extends BaseViewModel {

    public MenuItemsBuilder(Application application) {
        super(application);
    }

    @Override
    public Object process(Object input, Application application) {
        ArrayList<FavouriteChecker> items = new ArrayList<>();
        String text = (String) input;
        items.add(new FavouriteChecker(-107, "", null, text));
        DatabaseHelper2 informix = DatabaseHelper2.getInstance(application);
        if (GuideDataUtils.hasMapFile(informix)) {
            items.add(new FavouriteChecker(-3, " Ø ", null, text));
        }
        Currency2 selectedCurrency = Currency2.loadSelected(informix);
        Currency2 currency = Currency2.loadCached(informix);
        // Added only when both currencies load and are not equal; if either is missing, the entry
        // is left out.
        if (!(selectedCurrency == null || currency == null || currency.equals(selectedCurrency))) {
            items.add(new FavouriteChecker(-5, " \uE600 ", null, text));
        }
        // In preview mode the code is -1067 instead of -106; the extra string is the last update
        // text.
        items.add(new FavouriteChecker(BaseInAppActivity.isPreview(application) ? -1067 : -106, " N ", AppUtils.getLastUpdateText(informix).toString(), text));
        items.add(new FavouriteChecker(-100, " 1 ", null, text));

        // The second query is only used when the first one yields no cursor.
        int i1 = 0;
        // counted becomes true only after the first query returned a cursor and its count was
        // read; a null cursor or any throwable, including one from getCount, leaves it false and
        // sends control to the fallback query.
        boolean counted = false;
        try {
            Cursor cursor = FavouriteChecker.queryItems(informix);
            if (cursor != null) {
                try {
                    i1 = cursor.getCount();
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                // The cursor is closed on both paths: here after a successful count, and in the
                // handler above after a failure, with any close error kept as suppressed.
                cursor.close();
                counted = true;
            }
        } catch (Throwable e) {
        }
        if (!counted) {
            try {
                Cursor cursor2 = FavouriteChecker.queryFallbackItems(informix);
                i1 = 0;
                if (cursor2 != null) {
                    try {
                        i1 = cursor2.getCount();
                    } catch (Throwable th3) {
                        try {
                            cursor2.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                        throw th3;
                    }
                    cursor2.close();
                }
            } catch (Throwable e2) {
                // A failing fallback counts as zero, so the 22 entry is left out.
                i1 = 0;
            }
        }
        // For example, a first query with 0 rows sets counted, skips the fallback and adds no 22
        // entry, while 4 rows adds it.
        if (i1 > 0) {
            items.add(new FavouriteChecker(22, " q ", null, text));
        }
        items.add(new FavouriteChecker(409, " u ", null, text));
        items.add(new FavouriteChecker(6, " t ", null, text));

        // terms_conditions documents get code -1002 and all others -1000; privacy_policy documents
        // get a different symbol from the rest. Both types are compared ignoring case, and the
        // document url becomes the extra string.
        for (Document legalDocument : LegalDocument.loadAll(informix)) {
            items.add(new FavouriteChecker(
                    "terms_conditions".equalsIgnoreCase(legalDocument.type) ? -1002 : -1000,
                    "privacy_policy".equalsIgnoreCase(legalDocument.type) ? " \u0111 " : " r ",
                    legalDocument.url,
                    text));
        }
        return items;
    }
}
