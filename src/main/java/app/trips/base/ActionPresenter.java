package app.trips.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.calendar.ViewStateObserver;
import app.events.Analytics;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.observer.ObserverRegistry;
import app.observer.TypedObserver;
import app.recycler.BaseRecyclerAdapter;
import app.task.JournalTask;
import app.tripbase.ShareTask;
import app.tripmodel.TripItem;

import com.ceag.app.R;

import travel.guide.adapter.GuideRecyclerAdapter;
import trips.TripListItem;

/**
 * A tab of the trip list: the trips its loader (the list of the view model factory the subclass
 * names, shared with the activity) reads with the search text saved, shown in rows that open the
 * trip. A result 85 of the activity's dialogs reloads it, 827 empties it first.
 */
public abstract class ActionPresenter extends Fragment implements TripListItem {
    public RecyclerView listView;
    public BaseRecyclerAdapter adapter;
    public View emptyView;
    public ObserverRegistry loaderFactory;

    /** The factory of the list's loader. */
    public abstract Class<? extends ObserverRegistry> getLoaderFactoryClass();

    /** The kind of ViewStateObserver that hands the loaded list to this screen. */
    public abstract int getListObserverKind();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.tripListRV);
        emptyView = view.findViewById(R.id.tripListEmptyTV);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new GuideRecyclerAdapter(this, 13);
        listView.setAdapter(adapter);
        loaderFactory = new ViewModelProvider(requireActivity()).get(getLoaderFactoryClass());
        ShareTask loader = (ShareTask) loaderFactory.get(true);
        loader.observe(getViewLifecycleOwner(), new ViewStateObserver(this, getListObserverKind()));
        loader.observe(getViewLifecycleOwner(), state -> emptyView.setVisibility(
                state != null && state.items.isEmpty() ? View.VISIBLE : View.GONE));
        new ViewModelProvider(requireActivity()).get(Analytics.class).data
                .observe(getViewLifecycleOwner(), new TypedObserver(this, 20));
        reload();
    }

    /** Reads the list again with the saved search text. */
    public void reload() {
        load(false);
    }

    /** Empties the list, then reads it again from its top. */
    public void reset() {
        if (adapter != null) {
            adapter.clear();
        }
        load(true);
    }

    private void load(boolean scrollToTop) {
        if (loaderFactory == null || getContext() == null) {
            return;
        }
        String search = UserPreferences.getInstance(getContext()).getStringPrefPlain("CURRENT_TRIP_SEARCH", "");
        ExecutorHub.postOnMainThread(new JournalTask(loaderFactory.get(false), scrollToTop, search, 8));
    }

    @Override
    public void onTripClicked(TripItem item) {
        if (item != null && !GuideDataUtils.isActivityInvalid(getActivity())) {
            GuideDataUtils.openGuideWithWorker((int) item.tripId, requireActivity(), item.role);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        emptyView = null;
        adapter = null;
    }
}
