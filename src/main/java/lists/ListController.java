package lists;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AutoRefreshViewModel;
import app.base.BaseViewModel;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.recycler.BaseRecyclerAdapter;
import app.util.AppUtils;

import com.velbevik.async.BackgroundTask;

import java.util.List;

/**
 * The rows of a list screen: the activity's view model of the given class loads them from what
 * load is given, the adapter shows them in the list view, and once a list is shown the listener
 * runs (the screen's follow-up, e.g. restoring its scroll position).
 */
public final class ListController implements Observer {
    public BaseRecyclerAdapter adapter;
    public RecyclerView listView;
    public BaseViewModel viewModel;
    public Runnable listener;
    // While false, the loaded rows are not shown.
    public boolean enabled = true;

    public ListController(BaseRecyclerAdapter adapter, RecyclerView listView, Class modelClass, FragmentActivity owner) {
        this.adapter = adapter;
        this.listView = listView;
        listView.setAdapter(adapter);
        viewModel = (BaseViewModel) GuideDataUtils.getViewModelForActivity(modelClass, owner);
        viewModel.get(true).observe(owner, this);
    }

    /** Loads the rows again off the main thread; input goes to the view model's process. */
    public void load(Object input) {
        ExecutorHub.postOnEventThread(new BackgroundTask((AutoRefreshViewModel) viewModel.liveData, input, 28));
    }

    @Override
    public void onChanged(Object rows) {
        if (adapter != null && enabled) {
            adapter.submitList((List) rows, listener);
        }
    }

    /** Stops observing and lets the list and its adapter go; the controller is not used again. */
    public void release() {
        viewModel.removeObserver(this);
        AppUtils.clearListView(listView);
        AppUtils.clearAdapter(adapter);
        listView = null;
        adapter = null;
        listener = null;
    }
}
