/*
 * Shows a list of Identifiable items supplied by a view model. onViewCreated finds the list, calls
 * the onViewInflated hook, lays the list out, and attaches an adapter that gets this fragment as
 * its ItemContext. It then obtains the view model scoped to either the activity or the fragment,
 * observes get(true) with dataObserver, and starts a load. showItems updates the optional empty
 * view and submits the list; onDestroy clears the list and adapter and detaches the observer.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import observers.ApiResult;
import com.velbevik.async.BackgroundTask;
import app.base.AutoRefreshViewModel;
import app.base.BaseViewModel;
import app.calendar.CalendarEventDialogFragment;
import app.guide.util.GuideDataUtils;
import app.journal.SwitchObserver;
import app.media.ExecutorHub;
import app.recycler.BaseRecyclerAdapter;
import app.list.Identifiable;
import app.list.ItemContext;
import app.util.AppUtils;
import com.ceag.app.R;

import java.util.List;

public abstract class ViewModelListFragment<INPUT_DATA, DATA extends Identifiable, OUTPUT_DATA_LIST extends List, VIEW_MODEL extends BaseViewModel, ADAPTER extends BaseRecyclerAdapter, RECYCLER_VIEW extends RecyclerView> extends DialogFragmentBase implements ItemContext {
    /**
     * Observes the view model's data from onViewCreated until onDestroy, which sets it to null.
     */
    public SwitchObserver dataObserver = new SwitchObserver(this, 28);
    public BaseRecyclerAdapter adapter;
    public VIEW_MODEL viewModel;
    public RecyclerView recyclerView;
    /**
     * Never assigned in this class; while it stays null, showItems skips the empty-state toggle.
     */
    public View emptyView;

    public abstract Object getInput();
    public abstract BaseRecyclerAdapter createAdapter(final ItemContext itemContext);
    public abstract Class getViewModelClass();


    public void showItems(final List<DATA> items) {
        if (this.emptyView != null) {
            // An empty list makes the empty view VISIBLE and hides it otherwise; a list of 3 items
            // gives GONE.
            this.emptyView.setVisibility(AppUtils.isEmptyList(items) ? View.VISIBLE : View.GONE);
        }

        // The null argument means no commit callback is passed.
        this.adapter.submitList(items, null);
    }

    /**
     * Valid only between onViewCreated and onDestroy, because viewModel is null outside that span.
     */
    public final void refresh() {
        ((AutoRefreshViewModel) this.viewModel.liveData).refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(this.getLayoutId(), container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils.clearListView(this.recyclerView);
        this.recyclerView = null;

        AppUtils.clearAdapter(this.adapter);
        this.adapter = null;

        // With an activity-scoped model the observer is owned by the activity, so it must be
        // removed here or it would outlive the fragment.
        ApiResult.removeObserver(this.viewModel, dataObserver);
        this.viewModel = null;

        this.dataObserver = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findRecyclerView can be overridden, and it runs before onViewInflated.
        this.recyclerView = this.findRecyclerView(view);
        // Runs after recyclerView is set but before its layout manager and adapter are attached.
        this.onViewInflated(view);
        this.setupRecyclerView();

        this.adapter = this.createAdapter(this);
        this.recyclerView.setAdapter(this.adapter);

        FragmentActivity activity = this.getActivity();
        VIEW_MODEL viewModel;
        final SwitchObserver switchObserver = this.dataObserver;
        // True for every subclass except CalendarEventDialogFragment, so most share one model per
        // activity.
        if (this.usesActivityViewModel()) {
            viewModel = (VIEW_MODEL) GuideDataUtils.getViewModelForActivity(this.getViewModelClass(), activity);
            viewModel.get(true).observe(activity, switchObserver);
        } else {
            viewModel = (VIEW_MODEL) GuideDataUtils.getViewModelForFragment(this.getViewModelClass(), this);
            viewModel.get(true).observe(this, switchObserver);
        }

        this.viewModel = viewModel;
        // There are three cases. A ready model outside SimpleListFragment gets a posted task
        // carrying getInput; a SimpleListFragment always refreshes; any other fragment with a
        // model that is not ready starts no load here.
        if (viewModel.isReady() && !(this instanceof SimpleListFragment)) {
            Object input = this.getInput();
            AutoRefreshViewModel autoRefresh = (AutoRefreshViewModel) viewModel.liveData;
            ExecutorHub.postOnEventThread(new BackgroundTask(autoRefresh, input, 28));
        } else if (this instanceof SimpleListFragment) {
            // A list without input loads when it shows, as its refresh does (its model's first
            // observer starts no load).
            refresh();
        }
    }

    public void onViewInflated(View view) {
    }

    public int getLayoutId() {
        return R.layout.recycler_view_dialog_center;
    }

    public RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.recyclerViewList);
    }

    public void setupRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        final int spanCount = this.getSpanCount();
        final Context context = this.getContext();
        // Orientation 1 is vertical and reverseLayout is false.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        // Item spacing is given the span count from getSpanCount, which is 1 unless overridden.
        util.AppUtils.addItemSpacing(recyclerView, context.getResources(), true, spanCount);
    }

    public int getSpanCount() {
        return 1;
    }

    public boolean usesActivityViewModel() {
        return !(this instanceof CalendarEventDialogFragment);
    }
}
