/*
 * Builds the country picker list. process takes an optional country code and falls back to the
 * device locale's country. It wraps every ISO country in a LocaleItem with a running id, flags the
 * one whose country matches the code ignoring case, and sorts the list by display name.
 */
package localepicker;

import android.app.Application;

import app.base.BaseViewModel;
import app.util.AppUtils;
import ui.locale.picker.LocaleItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class CountryListLoader extends BaseViewModel {
    public CountryListLoader(Application app) {
        super(app);
    }

    @Override
    public final Object process(Object in, Application app) {
        String code = (String)in;
        ArrayList<LocaleItem> result = new ArrayList();

        try {
            code = AppUtils.nullToDefault(code, Locale.getDefault().getCountry());
            String[] codes = Locale.getISOCountries();
            int counter = 1;
            String[] countries = codes;
            int length = codes.length;

            for (int index = 0; index < length; ++index) {
                String id = countries[index];
                Locale locale = new Locale("", id);
                // Ids are given in ISO code order before the sort, so after sorting they no longer
                // follow list order.
                result.add(new LocaleItem(counter, locale, code.equalsIgnoreCase(locale.getCountry())));
                ++counter;
            }

            result.sort(Comparator.comparing((LocaleItem item) -> item.locale.getDisplayCountry()));
        } catch (Exception e) {
        }

        // If an exception occurs, the list built so far is returned as it stands, possibly
        // unsorted.
        return result;
    }
}
