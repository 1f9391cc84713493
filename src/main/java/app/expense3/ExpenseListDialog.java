/*
 * Full-screen dialog that lists expenses, keeps the chosen sort order and refreshes data through a
 * background worker. onCreate restores the saved order; onViewCreated wires views, click
 * listeners, the adapter, swipe-to-delete and the send button, subscribes summaryObserver to the
 * activity's TripTracker, and enqueues ExpenseWorker with workObserver when online and the last
 * fetch is stale. updateTotal installs or resets the sticky header decoration and asks the tracker
 * to re-sort. onDestroy detaches and nulls every view and observer, which is why the observers
 * check for nulls and a gone fragment.
 */
package app.expense3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.UserPreferences;
import app.dialogs.DialogFragmentBase;
import app.decoration.StickyHeaderOverlayDecoration;
import app.dispatch3.CallbackHandler;
import app.expense.ExpenseField;
import tj.ExpenseListAdapter;
import app.expense2.ExpenseCallbackHandler;
import app.welvolin.WelvoLinListener;
import app.guide.util.GuideDataUtils;
import app.poi2.Currency2;
import app.sheet.DismissableSheet;
import app.sort.AppViewModel;
import app.sort.TripTracker;
import app.ui3.CallbackDispatcher;
import app.util.AppUtils;
import app.util.Analytics2;
import androidx.work.ExistingWorkPolicy;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.expense.workers.ExpenseWorker;

import java.time.Duration;
import java.time.Instant;

public class ExpenseListDialog extends DialogFragmentBase implements WelvoLinListener {
    /**
     * Obtained for the activity, so it outlives this dialog; onDestroy removes summaryObserver
     * from it before dropping the reference.
     */
    public TripTracker viewModel;
    public ExpenseListAdapter adapter;
    public View   emptyView;
    public View feedbackView, filterButton;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public WaitingButton sendButton;
    public Currency2 dataSource;
    public TextView totalAmountView;
    public StickyHeaderOverlayDecoration itemDecoration;
    /**
     * Replaced in onCreate and set to null in onDestroy; readers map null to DATE or -1.
     */
    public ExpenseField sortOrder  = ExpenseField.DATE;
    public int selectedIndex = -1;
    /**
     * Type 0 follows the worker's WorkInfo and goes to enqueueExpenseWork; type 1 follows the
     * tracker's expense list.
     */
    public ExpenseDataObserver workObserver = new ExpenseDataObserver(this, 0), summaryObserver = new ExpenseDataObserver(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt from the int stored under CURRENT_EXPENSE_ORDER through ExpenseField.fromResId.
        sortOrder = ExpenseField.fromResId(UserPreferences.getInstance(getContext()).getIntPref(0, "CURRENT_EXPENSE_ORDER"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.expense_list_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RecyclerView list = recyclerView;
        if (list != null) {
            // The decoration is removed before the list is cleared; this is skipped when the view
            // was never created.
            if (itemDecoration != null) list.removeItemDecoration(itemDecoration);
            AppUtils.clearListView(recyclerView);
            recyclerView = null;
        }
        AppUtils.dismissIfPossible(adapter);
        adapter = null;
        itemDecoration = null;
        swipeRefresh = null;
        totalAmountView = null;
        dataSource = null;
        sendButton = null;
        emptyView = null;
        filterButton = null;
        sortOrder = null;
        feedbackView = null;
        workObserver = null;
        if (viewModel != null) {
            // The observer was registered with the activity as owner, so it is removed explicitly
            // here; otherwise the tracker would keep calling into this destroyed dialog.
            viewModel.removeObserver(summaryObserver);
            viewModel = null;
        }
        summaryObserver = null;
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String key, Object data) {
        // Only this request code is handled: the key is saved under KY_EX_T_S_DATA before the send
        // button's waiting task is started.
        if (requestCode == 58500) {
            UserPreferences.getInstance(getContext()).putStringPref("KY_EX_T_S_DATA", key);
            sendButton.runWaitingTask(true);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedbackView = view.findViewById(R.id.feedbackMessageCL);
        // Click types 0, 1, 2 and 3 select the actions in ExpenseClickListener.
        view.findViewById(R.id.backBtn).setOnClickListener(new ExpenseClickListener(this, 0));
        filterButton = view.findViewById(R.id.filterBtn);
        filterButton.setOnClickListener(new ExpenseClickListener(this, 1));
        emptyView = view.findViewById(R.id.emptyViewLL);
        emptyView.setOnClickListener(new ExpenseClickListener(this, 2));

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        AppUtils.styleSwipeRefresh(swipeRefresh);
        // The user must pull 128 dp, converted to pixels for this screen, before a refresh starts.
        swipeRefresh.setDistanceToTriggerSync((int) AppUtils.dpToPx(128, getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(new CallbackHandler(this, 7));
        recyclerView = view.findViewById(R.id.recyclerViewList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is built with the current sort order and must exist before updateTotal,
        // which passes it to the header decoration.
        adapter = new ExpenseListAdapter(new CallbackDispatcher(this, 25), sortOrder, getContext());
        recyclerView.setAdapter(adapter);

        new ItemTouchHelper(new SwipeDeleteCallback(this)).attachToRecyclerView(recyclerView);

        view.findViewById(R.id.addBtn).setOnClickListener(new ExpenseClickListener(this, 3));
        totalAmountView = view.findViewById(R.id.totalAmountTV);
        sendButton = view.findViewById(R.id.waitingSendBtn);
        sendButton.setAutoEndLoading(false);
        sendButton.setWaitingTask(new ExpenseCallbackHandler(this, 3));

        Context context = getContext();
        FragmentActivity activity = getActivity();
        TripTracker tracker = (TripTracker) GuideDataUtils.getViewModelForActivity(TripTracker.class, activity);
        ((AppViewModel) tracker.get(true)).observe(activity, summaryObserver);
        viewModel = tracker;

        // Needs recyclerView, adapter and viewModel, so it runs only after all three are set.
        updateTotal();
        if (AppUtils.hasInternetConnection(context)) {
            long lastFetch = UserPreferences.getInstance(context).getLongPref(-1L, "LAST_EXPENSE_FETCH1");

            // The stored value is epoch seconds; a value below 2 or a gap over 10 whole minutes
            // triggers a fetch. Example: a fetch 15 minutes ago gives 15 and fetches, while 10
            // minutes 59 seconds gives 10 and does not.
            if (lastFetch < 2 || Duration.between(Instant.ofEpochSecond(lastFetch), Instant.now()).toMinutes() > 10) {
                // KEEP, in WorkManager's unique-work rules, leaves an already pending job in place
                // instead of starting another.
                ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.KEEP, getViewLifecycleOwner(), workObserver, getContext());
            }
        }
        // Logged on every view creation, including when no fetch is enqueued.
        Analytics2.logEvent(getContext(), "Expense");
    }

    /**
     * Every caller in this document passes null; an older sheet with the same tag is dismissed
     * before the new full-screen sheet is shown.
     */
    public final void showEditor(String data) {
        FragmentManager resolver = getChildFragmentManager();
        DialogFragmentBase.dismissByTag(resolver, DismissableSheet.class.toString());
        DismissableSheet settingDialog = new DismissableSheet();
        settingDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle arguments = new Bundle();
        arguments.putString("KY_DATA", data);
        settingDialog.setArguments(arguments);
        settingDialog.show(resolver, DismissableSheet.class.toString());
    }

    public final void updateTotal() {
        if (itemDecoration != null) {
            // Later calls clear the cached header views so headers are rebuilt for the new order.
            itemDecoration.cache.headerViews.clear();
        } else {
            // The first call creates the decoration and appends it at index -1.
            itemDecoration = new StickyHeaderOverlayDecoration(adapter, 0.0F, 456);
            recyclerView.addItemDecoration(itemDecoration, -1);
        }

        // Sort mode is the order's text resource, or -1 when sortOrder is null.
        viewModel.setSortMode(sortOrder != null ? sortOrder.textResId : -1);
    }
}
