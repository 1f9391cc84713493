package app.trips;

import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.task.JournalTask;

import android.content.Context;

import androidx.camera.core.impl.DeferredAction;

import booking.load.BookingLoader;
import booking.load.BookingLoaderFactory;

import app.recycler.BaseRecyclerAdapter;
import app.list.ItemContext;

import app.dialogs.SimpleListFragment;

import java.util.ArrayList;
import java.util.List;

public class TripListFragment extends SimpleListFragment<TripItem, ArrayList<TripItem>, TripItemsLoader, TripItemDelegate>
{

    @Override
    public final Class getViewModelClass()
    {
        return TripItemsLoader.class;
    }


    @Override
    public final boolean usesActivityViewModel()
    {
        return false;
    }


    @Override
    public final BaseRecyclerAdapter createAdapter(ItemContext viewModel) {
        return new TripItemDelegate(viewModel);
    }


    @Override
    public final void onItemClicked(Object object) {
        TripItem item = (TripItem) object;
        TripItemDelegate localAdapter = (TripItemDelegate) adapter;
        // Clicks are ignored until the adapter exists.
        if (localAdapter == null) return;

        Context context = getContext();

        // The header row toggles the stored past-trip preference instead of its own selected flag.
        // It then reloads the list and restarts the booking load with the saved search text, or an
        // empty string if none is saved.
        if (item.isHeader) {
            UserPreferences.getInstance(context)
                    .putBooleanPref("BOOK_INCLUDE_PAST_TRIP", !item.selected);
            refresh();

            BookingLoaderFactory loaderFactory = (BookingLoaderFactory) GuideDataUtils.getViewModelForActivity(
                    BookingLoaderFactory.class, requireActivity()
            );
            String search = UserPreferences.getInstance(getContext())
                    .getStringPrefPlain("CURRENT_TRIP_SEARCH", "");
            BookingLoader bookingLoader = (BookingLoader) loaderFactory.get(false);
            ExecutorHub.postOnEventThread(new JournalTask(
                    bookingLoader, true, search, 8
            ));
            return;
        }

        Runnable callback = new DeferredAction(this, localAdapter, context, 19);

        ArrayList<TripItem> items = new ArrayList<>();
        // Every row is copied and only the matching one is flipped. The list the adapter holds
        // stays unchanged, so it can be compared with the new one. Matching uses TripItem.equals,
        // that is, the title and the header flag.
        List<TripItem> values = (List) ((TripItemDelegate) adapter).differ.getCurrentList();
        for (TripItem tripItem : values) {
            if (tripItem.equals(item)) {
                TripItem newItem = tripItem.clone();
                newItem.selected = !tripItem.selected;
                items.add(newItem);
                continue;
            }

            items.add(tripItem.clone());
        }

        adapter.submitList(items, callback);
    }


    @Override
    public final int getSpanCount() {
        return 5;
    }

}
