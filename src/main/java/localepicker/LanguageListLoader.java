/*
 * Builds the language picker list from the language codes that the guide DAO reads through the
 * database helper. Each code becomes a LocaleItem with a running id starting at 1. The one that
 * matches the selected LocaleOption's code, ignoring case, is flagged.
 */
package localepicker;

import android.app.Application;

import app.base.BaseViewModel;
import app.database.DatabaseHelper2;
import app.poi2.GuideDao;
import app.util.AppUtils;
import ui.locale.picker.LocaleItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LanguageListLoader extends BaseViewModel {
    public LanguageListLoader(Application app) {
        super(app);
    }

    @Override
    public final boolean shouldKeepAlive() {
        return false;
    }

    @Override
    public final Object process(Object in, Application app) {
        LocaleOption selected = (LocaleOption)in;
        ArrayList<LocaleItem> result = new ArrayList();
        try {
            DatabaseHelper2 db = DatabaseHelper2.getInstance(app);
            List<String> codes = GuideDao.getGuideLanguageCodes(db);
            int counter = 1;

            String code;
            for(Iterator iterator = codes.iterator(); iterator.hasNext(); ++counter) {
                code = (String)iterator.next();
                // A null selection flags no item, and the codes are kept in the order the DAO
                // returned them.
                result.add(new LocaleItem(counter, new Locale(code), selected != null && code.equalsIgnoreCase(selected.code)));
            }
        } catch (Exception e) {
            // A failure is reported through recordCrash, and the items collected so far are still
            // returned.
            AppUtils.recordCrash(e, true);
        }
        return result;
    }
}
