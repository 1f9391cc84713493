package app.trip.approver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AdapterHolder;
import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.list.ItemContext;
import app.media.ExecutorHub;
import app.observer.TypedObserver;
import app.recycler.BaseRecyclerAdapter;
import app.task.JournalTask;
import app.tripbase.ShareTask;
import app.trips.TripListFragment;

import booking.load.BookingLoaderFactory;

import listing.ListItem;

import com.ceag.app.R;

/**
 * The "My travelers" tab of an approver: the trips booked for the travelers, filtered by the
 * booking states chosen and the search text saved, with the filter label (which opens the trip
 * filter) and the sort button of its toolbar (shown when there is something to filter); a chosen
 * trip opens.
 */
public class ApproverFragment extends Fragment implements ItemContext {
    public RecyclerView listView;
    public BaseRecyclerAdapter listAdapter;
    public TextView filterLabel;
    public View sortButton;
    public View toolbarGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_approver_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.tripListRV);
        filterLabel = view.findViewById(R.id.approverFilterTV);
        sortButton = view.findViewById(R.id.approverSortBtn);
        toolbarGroup = view.findViewById(R.id.approverToolbarLL);
        // The filter label opens the trip filter (booking states, past trips), whose choices
        // reload this list.
        filterLabel.setOnClickListener(label -> new TripListFragment().show(getChildFragmentManager(), TripListFragment.class.toString()));
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listAdapter = new AdapterHolder(this);
        listView.setAdapter(listAdapter);
        BookingLoaderFactory factory = new ViewModelProvider(requireActivity()).get(BookingLoaderFactory.class);
        ShareTask loader = (ShareTask) factory.get(true);
        loader.observe(getViewLifecycleOwner(), new TypedObserver(this, 22));
        if (getArguments() == null || getArguments().getBoolean("EXECUTE_FETCH_OPERATION", true)) {
            String search = UserPreferences.getInstance(view.getContext()).getStringPrefPlain("CURRENT_TRIP_SEARCH", "");
            ExecutorHub.postOnMainThread(new JournalTask(loader, true, search, 8));
        }
    }

    @Override
    public void onItemClicked(Object item) {
        if (item instanceof ListItem && !GuideDataUtils.isActivityInvalid(getActivity())) {
            ListItem trip = (ListItem) item;
            GuideDataUtils.openGuideWithWorker(trip.id, requireActivity(), trip.role);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        listAdapter = null;
        filterLabel = null;
        sortButton = null;
        toolbarGroup = null;
    }
}
