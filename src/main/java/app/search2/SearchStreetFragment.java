/*
 * Runs the street search screen. It reads the initial query and a K_I_D_M flag from the arguments,
 * then wires the result list, progress bar, text field and clear button once the view exists. Text
 * changes go through setQuery, which debounces by reposting searchRunnable on handler. An
 * activity-scoped view model is observed for the life of the view. onDestroy releases the loader
 * and drops every view and helper reference.
 */
package app.search2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.FieldTextWatcher;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.TaskRunnable;
import app.flight.SearchFlightResultHandler;
import app.guide.util.GuideDataUtils;
import app.list.adapter.MultiTypeAdapter;
import app.location2.BaseFragment;
import app.observer.TypedObserver;
import app.search.SearchResultsLoader;
import app.viewmodel3.SharedViewModelHost;
import app.viewmodel3.DefaultViewModel;
import app.ui.util.ClickDispatcher;
import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;

public class SearchStreetFragment extends BaseFragment {
    public View cleanButton;
    public Handler handler;
    public TaskRunnable searchRunnable;
    public EditText searchInput;
    public View progressBar;
    public String query;
    public SearchResultsLoader pendingLoader;
    public boolean keepMode;

    public SearchStreetFragment() {
        super();
        // Loader, handler and runnable are created here so they already exist when onViewCreated
        // and setQuery need them. The no-argument Handler binds to the Looper of the constructing
        // thread.
        this.pendingLoader = new SearchResultsLoader(this, 4);
        this.handler = new Handler();
        this.searchRunnable = new TaskRunnable(this, 6);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The query starts from the "msg" argument, with "" passed as the default.
        this.query = GuideDataUtils.getStringOrDefault("msg", "", this.getArguments());
        Bundle args = this.getArguments();
        // Without arguments keepMode stays false.
        boolean z = false;
        if(args != null) {
            z = args.getBoolean("K_I_D_M", false);
        }

        this.keepMode = z;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_street_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The loader is released before the references are dropped. handler and searchRunnable are
        // nulled too, and setQuery checks both for null, so a late query change posts nothing.
        if(this.pendingLoader != null) {
            this.pendingLoader.release();
        }

        this.pendingLoader = null;
        this.query = null;
        this.cleanButton = null;
        this.progressBar = null;
        this.handler = null;
        this.searchRunnable = null;
        this.searchInput = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching with the view lifecycle owner ties the list's observation to the view rather
        // than the fragment.
        this.pendingLoader.attach(this.createAdapter(), ((RecyclerView)view.findViewById(R.id.recyclerViewList)), this.getViewLifecycleOwner());
        this.progressBar = view.findViewById(R.id.waitingProgressBar);
        this.searchInput = view.findViewById(R.id.searchEditText);
        this.cleanButton = view.findViewById(R.id.cleanITV);
        this.cleanButton.setOnClickListener(new ClickDispatcher(this, 2));
        // The clear button starts hidden whatever the initial query is.
        this.cleanButton.setVisibility(View.GONE);
        this.searchInput.addTextChangedListener(new FieldTextWatcher(this, 9));
        // The text watcher is registered above, so setting a non-blank initial query here also
        // reaches that watcher.
        if(!AppUtils.isBlank(this.query)) {
            this.searchInput.setText(this.query);
        }

        // The observer is bound to a view model scoped to the host activity but observed with the
        // view lifecycle owner, so updates stop when the view is destroyed.
        TypedObserver observer = new TypedObserver(this, 15);
        FragmentActivity activity = this.getActivity();
        ((DefaultViewModel) ((SharedViewModelHost) GuideDataUtils.getViewModelForActivity(SharedViewModelHost.class, activity)).liveData).observe(this.getViewLifecycleOwner(), observer);
        Analytics2.trackScreen(this.getContext(), "Search street");
    }

    /** The list's adapter: street rows, a tap picking the street. */
    public RecyclerView.Adapter createAdapter() {
        return new MultiTypeAdapter(new SearchFlightResultHandler(this, 6), 7);
    }

    // Restarts the search 200 ms after the latest query change.
    public final void setQuery(String query) {
        // Ignored once the fragment is gone. Because pending callbacks are removed before posting,
        // edits at 0, 100 and 150 ms trigger one search, at 350 ms.
        if(!GuideDataUtils.isFragmentGone(this)) {
            this.query = query;
            if(this.handler != null && this.searchRunnable != null) {
                this.handler.removeCallbacks(this.searchRunnable);
                this.handler.postDelayed(this.searchRunnable, 200);
            }
        }
    }
}
