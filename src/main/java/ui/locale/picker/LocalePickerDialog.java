/*
 * List dialog that shows locale items loaded by CountryListLoader through a CountryListAdapter
 * created with its flag set to true, using a fragment-scoped view model. Its input is the raw
 * "langKey" argument string, which is empty when the argument is absent. Tapping an item passes
 * the item's Locale to the parent fragment if it is a LocaleSelectionListener, otherwise to the
 * activity if it is one, and then closes the dialog.
 */
package ui.locale.picker;

import androidx.recyclerview.widget.RecyclerView;

import app.country.picker.CountryListAdapter;

import app.dialogs.ViewModelListFragment;

import app.guide.util.GuideDataUtils;

import app.recycler.BaseRecyclerAdapter;

import app.list.ItemContext;

import localepicker.CountryListLoader;

import java.util.ArrayList;

public class LocalePickerDialog extends ViewModelListFragment<String, LocaleItem, ArrayList<LocaleItem>, CountryListLoader, CountryListAdapter, RecyclerView> {
    @Override
    public final Class getViewModelClass() {
        return CountryListLoader.class;
    }

    @Override
    public final BaseRecyclerAdapter createAdapter(ItemContext app) {
        return new CountryListAdapter(true, (ViewModelListFragment) app);
    }

    @Override
    public final Object getInput() {
        return GuideDataUtils.getStringOrDefault("langKey", "", getArguments());
    }

    @Override
    public final void onItemClicked(Object item) {
        LocaleItem localeItem = (LocaleItem) item;
        // When neither the parent fragment nor the activity listens, the choice is dropped, but
        // dismiss still runs.
        if (getParentFragment() instanceof LocaleSelectionListener) {
            ((LocaleSelectionListener) getParentFragment()).onLocaleChosen(localeItem.locale);
        } else if (getActivity() instanceof LocaleSelectionListener) {
            ((LocaleSelectionListener) getActivity()).onLocaleChosen(localeItem.locale);
        }
        dismiss();
    }

    @Override
    public final boolean usesActivityViewModel() {
        return false;
    }
}
