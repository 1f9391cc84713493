/*
 * List dialog that shows locale items loaded by LanguageListLoader through a CountryListAdapter,
 * with a fragment-scoped view model. Its input is a LocaleOption built from the "langKey"
 * argument. Once the view is created it posts a BackgroundTask with the view model and that option
 * onto the event thread. Tapping an item passes the item's Locale to the first
 * LocaleSelectionListener found, checking the parent fragment and then the activity, and then
 * closes the dialog.
 */
package ui.locale.picker;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.AutoRefreshViewModel;

import app.country.picker.CountryListAdapter;

import app.dialogs.ViewModelListFragment;

import app.guide.util.GuideDataUtils;

import app.media.ExecutorHub;

import com.velbevik.view.more.MorePanelListActivity;

import app.recycler.BaseRecyclerAdapter;

import app.list.ItemContext;

import localepicker.LanguageListLoader;

import localepicker.LocaleOption;

import com.velbevik.async.BackgroundTask;

import java.util.ArrayList;

public class LanguagePickerDialog extends ViewModelListFragment<LocaleOption, LocaleItem, ArrayList<LocaleItem>, LanguageListLoader, CountryListAdapter, RecyclerView> {
    @Override
    public final Class getViewModelClass() {
        return LanguageListLoader.class;
    }

    @Override
    public final BaseRecyclerAdapter createAdapter(ItemContext app) {
        // The adapter flag is false here, while LocalePickerDialog passes true.
        return new CountryListAdapter(false, (ViewModelListFragment) app);
    }

    @Override
    public final Object getInput() {
        boolean fromMorePanel = getActivity() instanceof MorePanelListActivity;
        // A missing "langKey" argument gives an empty key.
        String languageKey = GuideDataUtils.getStringOrDefault("langKey", "", getArguments());
        return new LocaleOption(languageKey);
    }

    @Override
    public final void onItemClicked(Object item) {
        LocaleItem localeItem = (LocaleItem) item;
        // The parent fragment takes priority over the activity; if neither listens, the choice is
        // dropped but the dialog still closes.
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

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        boolean z = getActivity() instanceof MorePanelListActivity;
        String stringOrDefault = GuideDataUtils.getStringOrDefault("langKey", "", getArguments());
        LocaleOption option = new LocaleOption(stringOrDefault);
        // The load is posted with the same kind of option that getInput builds, and it uses the
        // view model's liveData cast to AutoRefreshViewModel.
        AutoRefreshViewModel model = (AutoRefreshViewModel) this.viewModel.liveData;
        ExecutorHub.postOnEventThread(new BackgroundTask(model, option, 28));
    }
}
