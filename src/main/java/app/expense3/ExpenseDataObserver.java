/*
 * Receives LiveData updates for ExpenseListDialog in one of two modes chosen by the constructor
 * int. In list mode it stops the refresh spinner, submits the new items to the adapter's differ
 * with a ListUpdateCallback, and posts a DispatchTask to the main thread. In work mode it turns a
 * WorkInfo state into a reload through setSortMode, an error snackbar, or a change to the refresh
 * spinner. The dialog creates one of each and nulls them in onDestroy.
 */
package app.expense3;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.expense.ExpenseField;
import tj.ExpenseListAdapter;
import app.expense.list.ListUpdateCallback;
import app.guide.util.GuideDataUtils;
import app.journal3.DispatchTask;
import app.map2.TaskRunnable;
import app.media.ExecutorHub;
import app.support2.AppUtils2;
import app.support2.TripQueries;
import app.sort.ResultHolder;
import app.sort.TripTracker;
import app.util.AppUtils;
import androidx.work.WorkInfo;

import com.velbevik.workers.BaseWorker;

import java.util.ArrayList;

/**
 * Type 0 handles worker WorkInfo updates. Any other type (the dialog uses 1) handles
 * ResultHolder list updates (the expense list of TripTracker).
 */
public final class ExpenseDataObserver implements Observer {
    public final int changeType;
    public final ExpenseListDialog dialog;
    public ExpenseDataObserver(ExpenseListDialog dialog, int i) {
        this.changeType = i;
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object value) {
        switch (changeType) {
            default:
                ResultHolder event = (ResultHolder) value;
                ExpenseListDialog dialog = this.dialog;
                // onDestroy nulls recyclerView, swipeRefresh and adapter, so updates arriving
                // after teardown are dropped here instead of touching null views.
                if (!GuideDataUtils.isFragmentGone(dialog) && dialog.recyclerView != null) {
                    SwipeRefreshLayout refreshLayout = dialog.swipeRefresh;
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                        ExpenseListAdapter adapter = dialog.adapter;
                        ArrayList changes = event.items;
                        // The differ compares the new list with the current one; the callback
                        // receives the adapter and a TaskRunnable bound to the dialog.
                        adapter.differ.submitList(changes, new ListUpdateCallback(adapter, new TaskRunnable(dialog, 7), 0));
                        // Posted only after submitList has been called.
                        ExecutorHub.postOnMainThread(new DispatchTask(dialog, 22));
                    }
                }
                break;
            case 0:
                WorkInfo state = (WorkInfo) value;
                dialog = this.dialog;
                if (!GuideDataUtils.isFragmentGone(dialog) && state != null) {
                    // A finished job, or one still queued while the device is offline, makes the
                    // tracker re-sort with the current order's text resource, or -1 when sortOrder
                    // is null.
                    if (state.getState() == WorkInfo.State.SUCCEEDED || (state.getState() == WorkInfo.State.ENQUEUED && !AppUtils.hasInternetConnection(dialog.getContext()))) {
                        TripTracker tripTracker = dialog.viewModel;
                        ExpenseField expenseField = dialog.sortOrder;
                        int resId = expenseField != null ? expenseField.textResId : -1;
                        tripTracker.setSortMode(resId);
                    } else if (BaseWorker.isFailedOrCancelled(state)) {
                        String message = AppUtils2.getConnectionErrorMessage(dialog.getContext());
                        TripQueries.showSnackbar(dialog.feedbackView, message);
                    }
                    SwipeRefreshLayout refreshLayout = dialog.swipeRefresh;
                    boolean refreshing = refreshLayout.isRefreshing();
                    // The spinner is switched on only for RUNNING when not already showing, and
                    // off only for failure or cancel when showing; SUCCEEDED leaves it as is here,
                    // and the list branch clears it when items arrive.
                    if (state.getState() == WorkInfo.State.RUNNING && !refreshing) {
                        refreshLayout.setRefreshing(true);
                        break;
                    } else if (BaseWorker.isFailedOrCancelled(state) && refreshing) {
                        dialog.swipeRefresh.setRefreshing(false);
                        break;
                    }
                } else {
                    // A gone fragment or a null state is ignored.
                    break;
                }
        }
    }
}
