/*
 * Shows the user's journal list inside a pull-to-refresh screen, with a loader feeding a recycler
 * adapter and a floating menu. registerDialogListeners builds the selection helper and result
 * launcher, and onViewCreated wires the views, attaches the loader and posts an initial refresh
 * task. refreshEntries needs a network connection and a logged-in session; without a session it
 * opens a login dialog, whose selection (code 53) comes back through onModeSelected and starts
 * refreshEntries again. Choosing a non-blank journal value saves it as the main journal and opens
 * the trip journal screen. onDestroy releases each helper and drops view references.
 */
package com.velbevik.view.journal.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import travel.guide.adapter.GuideRecyclerAdapter;
import app.location2.BaseFragment;
import app.dialog.ClickHandler;
import app.media.ExecutorHub;
import picker.SelectionState;
import app.guide.util.GuideDataUtils;
import app.shape.AppInfo;
import app.journal.ValueChangeListener;
import app.journal4.JournalMainListener;
import app.journal4.JournalMainRefreshTask;
import app.journal4.JournalMainResultListener;
import androidx.activity.result.ActivityResultLauncher;
import login.dialog.LoginSelectionDialog;
import login.dialog.LoginSelectionListener;
import app.imagemenu.FabMenu;
import app.poi2.JournalStore;
import app.search.SearchResultsLoader;
import app.nortaria.SubjectSelectionListener;
import app.tasks2.DispatchTask;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.browse.list.checkin.DravoLiaCheckInListActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;

/**
 * Implements three callback interfaces so that value pickers, subject pickers and the login dialog
 * all report back into this fragment.
 */
public class JournalMainFragment extends BaseFragment implements ValueChangeListener, SubjectSelectionListener, LoginSelectionListener {
    public View topBanner;

    public ViewGroup noJournalEntryLayout;

    public ViewGroup journalEntryLayout;

    public GuideRecyclerAdapter entryAdapter;

    public FabMenu shadowHelper;
    /**
     * Built at field initialisation, so it exists before onViewCreated attaches it; onDestroy
     * releases and nulls it, which is why stopLoading checks for null.
     */
    public SearchResultsLoader loadingController = new SearchResultsLoader(this, 2);

    public SwipeRefreshLayout refreshLayout;
    /** Shown until the journals' list has loaded once. */
    public View loadingIndicator;

    /**
     * Created in registerDialogListeners and handed to SelectionState.release in onDestroy.
     */
    public SelectionState tripDataHelper;

    public ActivityResultLauncher resultLauncher;

    /**
     * Static so a task holding only a fragment reference can call it; it does nothing once the
     * fragment is gone or its loader has been released.
     */
    public static void stopLoading(JournalMainFragment frg) {
        if (GuideDataUtils.isFragmentGone(frg)) return;

        if (frg.loadingController != null) frg.loadingController.setQuery(Boolean.FALSE);
    }

    @Override
    public final void onValueChanged(String value, boolean userEdited) {
        // Blank values are ignored: no main journal is stored and no screen is launched.
        if (!AppUtils.isBlank(value)) {
            JournalStore.setMainJournal(value, getPreferences());
            GuideTripJournalActivity.launch(getActivity());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journal_main_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        // Each held object is released, then its field is nulled; the null checks skip anything
        // that was never set up or was already cleared.
        super.onDestroy();
        topBanner = null;

        if (loadingController != null) {
            loadingController.release();
            loadingController = null;
        }

        if (noJournalEntryLayout != null) {
            // Child views are removed before the container reference is dropped.
            noJournalEntryLayout.removeAllViews();
            noJournalEntryLayout = null;
        }

        if (journalEntryLayout != null) {
            journalEntryLayout.removeAllViews();
            journalEntryLayout = null;
        }

        if (shadowHelper != null) {
            shadowHelper.release();
            shadowHelper = null;
        }

        refreshLayout = null;

        SelectionState.release(tripDataHelper);
        tripDataHelper = null;

        GuideDataUtils.unregisterLauncher(resultLauncher);
        resultLauncher = null;
    }

    @Override
    public final void onPositiveBtnClick(int 来源, String 更多数据, Object 附加_对象) {
        super.onPositiveBtnClick(来源, 更多数据, 附加_对象);
        // The click source and the selection helper are handed on so SelectionState can decide
        // which pending selection the positive button confirms.
        SelectionState.handlePositiveClick(来源, tripDataHelper, this);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        getContext();
        topBanner = root.findViewById(R.id.topBanner);
        loadingIndicator = root.findViewById(R.id.progressBar);
        ((TextView) root.findViewById(R.id.editBtnTV)).setVisibility(View.GONE);

        SwipeRefreshLayout pullToRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        AppUtils.styleSwipeRefresh(pullToRefreshLayout);
        refreshLayout = pullToRefreshLayout;
        // Listener mode 0 handles the swipe gesture; modes 1 to 3 are used for the floating menu,
        // the selection helper and the result launcher.
        pullToRefreshLayout.setOnRefreshListener(new JournalMainListener(this, 0));

        DispatchTask task = new DispatchTask(22, this, root);
        ExecutorHub hub = ExecutorHub.getInstance();
        Handler mainHandler = hub.mainHandler;
        // The dispatch task runs on the hub's single executor, with the main handler passed along
        // for results.
        ExecutorHub.submitTask(false, false, hub.singleExecutor, mainHandler, task);

        noJournalEntryLayout = root.findViewById(R.id.noJournalEntryLL);
        journalEntryLayout = root.findViewById(R.id.journalEntryLL);

        // Both layouts start hidden; a few lines below, the entry layout is shown, so this screen
        // ends up with the list container visible and the empty-state layout hidden.
        noJournalEntryLayout.setVisibility(View.GONE);
        journalEntryLayout.setVisibility(View.GONE);

        entryAdapter = new GuideRecyclerAdapter(new JournalMainResultListener(this), 3);
        shadowHelper = new FabMenu(root.findViewById(R.id.shadowView), root, getContext());
        shadowHelper.callback = new JournalMainListener(this, 1);

        View backButton = root.findViewById(R.id.backBtn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ClickHandler(this, 19));
        topBanner.setVisibility(View.VISIBLE);

        noJournalEntryLayout.setVisibility(View.GONE);
        journalEntryLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerList = root.findViewById(R.id.recyclerViewList);

        // The loader is attached to the adapter and list before the query is set and the refresh
        // task is posted, so the task finds a ready loader.
        loadingController.attach(entryAdapter, recyclerList, this);
        loadingController.setQuery(Boolean.FALSE);
        // Posting to the main thread defers the first refresh until after onViewCreated has
        // returned.
        ExecutorHub.postOnMainThread(new JournalMainRefreshTask(this, 0));
        Analytics2.logScreen(getContext(), "Journal");
    }

    @Override
    public final void onSubjectSelected(int grp_kind) {
        if (GuideDataUtils.isFragmentGone(this)) return;

        // Uses the same "KY_CURRENT_SUBJECT_" + class name + "_" + key suffix pattern as the
        // screens' getSubjectKey, keyed to the check-in list class; for example, kind 3 is stored
        // under "KY_CURRENT_SUBJECT_" + that class name + "_" + suffix before the list opens.
        settings.putIntPref(grp_kind, "KY_CURRENT_SUBJECT_" + DravoLiaCheckInListActivity.class.getName() + "_" + AppInfo.getInstance(getContext()).keySuffix);

        DravoLiaCheckInListActivity.openCheckInList(getActivity());
    }

    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        tripDataHelper = new SelectionState(new JournalMainListener(this, 2), this);
        resultLauncher = GuideDataUtils.registerCallbackLauncher(new JournalMainListener(this, 3), this);
    }

    @Override
    public final void onModeSelected(int login_type, int type) {
        // Only code 53, the one refreshEntries passes to the login dialog, triggers another
        // refresh; other modes are ignored.
        if (login_type == 53) refreshEntries();
    }

    public final void refreshEntries() {
        // When offline, the spinner is stopped and nothing is loaded.
        if (!pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet, this)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // A logged-in user gets the refresh task on a background executor; otherwise the spinner
        // stops and the login dialog is shown.
        if (UserSession.isLoggedIn(getContext())) {
            if (pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet, this))
                ExecutorHub.execute(new JournalMainRefreshTask(this, 1));
        } else {
            refreshLayout.setRefreshing(false);
            LoginSelectionDialog.showDialog(53, 53, getChildFragmentManager());
        }
    }
}
