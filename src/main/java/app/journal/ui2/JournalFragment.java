/*
 * Hosts the journal list and sets up its swipe-refresh, recycler view, floating action menu and
 * picker launchers. It also ties three view models to observers: entries for list content, route
 * for loading state, and an activity-scoped event channel for edit-mode changes. A sync starts
 * from pull-to-refresh or from the offline dialog. enqueueSyncWork chains WorkManager jobs whose
 * progress reaches onWorkInfoChanged through a JournalWorkObserver. There the spinner is updated,
 * the fab menu is rebuilt, the journal state is refreshed and success is published on the event
 * channel. Most members assume onViewCreated has run, because it assigns the views and view-model
 * factories they read.
 */
package app.journal.ui2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import androidx.activity.result.ActivityResultLauncher;

import picker.SelectionState;

import app.ui.util.ClickDispatcher;

import com.ceag.app.R;
import com.velbevik.view.adapter.decorator.UtilsRecyclerView;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;

import app.decoration.JournalHeaderDecoration;

import device.DeviceChecks;

import app.media.ExecutorHub;

import app.expense2.ExpenseCallbackHandler;

import app.support2.TripQueries;

import app.location2.BaseFragment;

import app.guide.util.GuideDataUtils;

import app.imagemenu.FabMenu;

import app.task.ApiCallbackQueue;
import io.EventChannelProvider;
import io.JournalEvent;

import java.util.Map;

import app.journal.ActionTask;
import app.journal.ValueChangeListener;

import journal2.JournalAdapter;

import app.launcher.ActivityLauncher;

import login.dialog.LoginSelectionDialog;
import login.dialog.LoginSelectionListener;

import app.model2.TripStop;

import app.ui.fragments.FragmentLiveDataObserver;

import app.photoviewer.FragmentHost;

import app.refresh2.RefreshViewModel;
import app.refresh2.RefreshViewModelFactory;

import app.cruise.viewmodel.RouteViewModel;
import app.cruise.viewmodel.RouteViewModelFactory;

import app.util.AppUtils;
import app.device.DeviceUtils;


import app.task.JournalTask;

import trip.ui.TripObserver;

import app.observer.ObserverRegistry;
import observers.ApiResult;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;

import androidx.work.Data;

import androidx.work.WorkContinuation;
import androidx.work.impl.WorkManagerImpl;

public final class JournalFragment extends BaseFragment implements ValueChangeListener, FragmentHost, LoginSelectionListener {

    /**
     * This flag starts from the "isEditMode" argument and is then overwritten by edit-mode events
     * from syncObserver. While it is true, DialogLauncher shows nothing and the fab menu is
     * hidden.
     */
    public boolean isEditMode;
    public View publishButton;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Observes the route view model from onViewCreated. onDestroy removes it from that model
     * before clearing the field.
     */
    public FragmentLiveDataObserver loadingObserver = new FragmentLiveDataObserver(this, 10);
    public DialogLauncher dialogLauncher = new DialogLauncher(this);

    public RecyclerView recyclerView;

    public EventChannelProvider syncStatusViewModel;
    public RouteViewModelFactory pendingViewModel;
    public RefreshViewModelFactory entriesViewModel;

    /**
     * Kind 0 handles JournalEvent values from the activity-scoped channel. Because it is
     * registered with the activity as owner, onDestroy must remove it explicitly.
     */
    public JournalWorkObserver syncObserver = new JournalWorkObserver(this, 0);

    public FabMenu fabMenu;
    /**
     * Holds the value that UserSession.getUserId returns in onCreate.
     */
    public int screenMode;
    /**
     * The album and video launchers are set in registerDialogListeners and unregistered in
     * onDestroy.
     */
    public ActivityResultLauncher albumLauncher;
    public ActivityResultLauncher cameraLauncher;
    public SelectionState dialogHelper;

    /**
     * 处理导入图片的结果
     */
    public static void handlePictureResult(JournalFragment fragment, TripStop tripStop) {
        // The fragment check comes before the try, so when the fragment is gone the progress
        // indicator is left as it is. Once inside the try, the finally block hides it on every
        // path.
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        try {
            // A null TripStop marks a failed import and shows a snackbar. Otherwise the source
            // path is forwarded, the list is refreshed and ActionTask kind 4 is posted with true.
            if (tripStop != null) {
                fragment.onValueChanged(tripStop.sourcePath, true);
                fragment.refreshJournalState();

                ExecutorHub.postOnMainThread(new app.journal3.ActionTask(4, fragment, true));
            } else {
                TripQueries.showSnackbarRes(fragment.getView().findViewById(R.id.feedbackMessageCL),
                        R.string.An_error_occurred_while_importing_the_picture___Please_try_again__);
            }
        } catch (Exception unused) {
        } finally {
            ActivityLauncher.hideProgress(fragment);
        }
    }

    public final void toggleFabMenu() {
        // In edit mode with the publish button showing, a call only hides the button. In every
        // other case, ActionTask kind 22 is posted with the route view model, so publishButton and
        // pendingViewModel must already be set.
        if (isEditMode && publishButton.getVisibility() == View.VISIBLE) {
            publishButton.setVisibility(View.GONE);
        } else {
            RouteViewModel routeViewModel = (RouteViewModel) pendingViewModel.get(false);

            ExecutorHub.postOnEventThread(new ActionTask(routeViewModel, 22));
        }
    }

    /**
     * 转发给父fragment或activity
     */
    @Override
    public final void onValueChanged(String str, boolean z) {
        // The parent fragment is tried before the activity. If neither implements
        // ValueChangeListener, the change is dropped.
        if (getParentFragment() instanceof ValueChangeListener) {
            ((ValueChangeListener) getParentFragment()).onValueChanged(str, z);
        } else if (getActivity() instanceof ValueChangeListener) {
            ((ValueChangeListener) getActivity()).onValueChanged(str, z);
        }
    }

    @Override
    public final void onHostRequest() {
        refreshJournalState();
        toggleFabMenu();
    }

    // Lifecycle
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The flag is read from the fragment arguments.
        isEditMode = GuideDataUtils.getBooleanExtra(getArguments(), "isEditMode");
        screenMode = app.util.UserSession.getUserId(getContext());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.journal_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        publishButton = null;
        refreshLayout = null;

        // These null checks cover a destroy that comes without a created view, where fabMenu and
        // pendingViewModel were never assigned.
        if (fabMenu != null) {
            fabMenu.release();
            fabMenu = null;
        }
        recyclerView = null;

        // The picker helper and both launchers were registered in registerDialogListeners and are
        // released here.
        SelectionState.release(dialogHelper);
        dialogHelper = null;

        GuideDataUtils.unregisterLauncher(albumLauncher);
        albumLauncher = null;
        GuideDataUtils.unregisterLauncher(cameraLauncher);
        cameraLauncher = null;

        if (pendingViewModel != null) {
            pendingViewModel.removeObserver(loadingObserver);
            pendingViewModel = null;
        }
        loadingObserver = null;
        dialogLauncher = null;

        // The observer was attached with the activity as owner, so it would outlive this fragment
        // unless removed here.
        ApiResult.removeObserver(syncStatusViewModel, syncObserver);
        syncStatusViewModel = null;
        syncObserver = null;
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String str, Object extra) {
        super.onPositiveBtnClick(requestCode, str, extra);
        // Positive clicks are passed on to the picker helper so that it can act on its own request
        // codes.
        SelectionState.handlePositiveClick(requestCode, dialogHelper, this);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        publishButton = view.findViewById(R.id.publishButtonTV);
        // ClickDispatcher kind 27 handles publish taps.
        publishButton.setOnClickListener(new ClickDispatcher(this, 27));

        SwipeRefreshLayout swipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        AppUtils.styleSwipeRefresh(swipeLayout);
        refreshLayout = swipeLayout;
        // Kind 3 sends each pull-to-refresh to syncJournal.
        refreshLayout.setOnRefreshListener(new FabClickListener(this, 3));

        RecyclerView listView = view.findViewById(R.id.recyclerViewList);
        recyclerView = listView;

        Context context = getContext();
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new UtilsRecyclerView.SpeedyLinearLayoutManager(context));

        // Index -1 appends the header decoration after any decorations already present.
        listView.addItemDecoration(new JournalHeaderDecoration(new ExpenseCallbackHandler(this, 10),
                        getContext()),
                -1);
        // With no item animator, list updates are applied without change animations.
        listView.setItemAnimator(null);

        // The adapter gets dialogLauncher so that entries can open DefaultDialogFragment, which is
        // blocked in edit mode.
        JournalAdapter adapter = new JournalAdapter(dialogLauncher);
        TripObserver journalContentObserver = new TripObserver(this, adapter, 4);
        RefreshViewModelFactory journalEntriesViewModelFactory = (RefreshViewModelFactory) GuideDataUtils.getViewModelForFragment(RefreshViewModelFactory.class, this);
        RefreshViewModel journalEntriesViewModel = (RefreshViewModel) journalEntriesViewModelFactory.get(true);
        // Observing with the view lifecycle owner detaches the content observer when the view is
        // destroyed. The route observer below uses the fragment instead.
        journalEntriesViewModel.observe(getViewLifecycleOwner(), journalContentObserver);
        entriesViewModel = journalEntriesViewModelFactory;

        listView.setAdapter(adapter);

        FabMenu fabMenu = new FabMenu(view.findViewById(R.id.shadowView),
                view, getContext());
        this.fabMenu = fabMenu;
        // Kind 4 routes sub-button clicks to FabClickListener.onClick.
        fabMenu.callback = new FabClickListener(this, 4);

        FragmentLiveDataObserver loadingObserver = this.loadingObserver;
        RouteViewModelFactory routeViewModelFactory = (RouteViewModelFactory) GuideDataUtils.getViewModelForFragment(RouteViewModelFactory.class, this);
        RouteViewModel routeViewModel = (RouteViewModel) routeViewModelFactory.get(true);
        routeViewModel.observe(this, loadingObserver);
        pendingViewModel = routeViewModelFactory;

        JournalWorkObserver syncApiObserver = syncObserver;
        Class<EventChannelProvider> annotationType = EventChannelProvider.class;
        FragmentActivity activity = getActivity();
        // The event channel is scoped to the activity, so events published on it reach every
        // observer attached through that activity.
        EventChannelProvider listenerListModel = (EventChannelProvider) GuideDataUtils.getViewModelForActivity(annotationType, activity);
        ApiCallbackQueue listenerGroupModel = (ApiCallbackQueue) listenerListModel.get(true);
        listenerGroupModel.observe(activity, syncApiObserver);
        syncStatusViewModel = listenerListModel;

        refreshJournalState();

        refreshJournalState();

        // At view creation, ActionTask kind 4 is posted with false; handlePictureResult posts the
        // same kind with true.
        ExecutorHub.postOnMainThread(new app.journal3.ActionTask(4, this, false));
    }

    // 初始化
    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        // Kinds 0, 1 and 2 match the branches in FabClickListener.onActivityResult: the capture
        // result, the album URIs and the video URIs.
        dialogHelper = new SelectionState(new FabClickListener(this, 0), this);
        albumLauncher = GuideDataUtils.registerMultipleLauncher(new FabClickListener(this, 1), this);
        cameraLauncher = GuideDataUtils.registerMultipleLauncher(new FabClickListener(this, 2), this);
    }

    @Override
    public final void onModeSelected(int i, int i2) {
        // 53 is the code that syncJournal passes to the offline dialog. Selecting that mode
        // retries the sync.
        if (i == 53) {
            syncJournal();
        }
    }

    /**
     * 同步日志
     */
    public final void syncJournal() {
        Context context = getContext();
        // If ensureNetworkOrDefer returns false, the spinner is stopped and nothing else happens.
        // Otherwise a connected device runs JournalSyncTask on the callback thread, and an
        // unconnected one gets the offline dialog.
        if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
            refreshLayout.setRefreshing(false);
        } else if (AppUtils.isNetworkAvailable(context)) {
            ExecutorHub.postOnCallbackThread(new JournalSyncTask(this, 0));
        } else {
            // 离线模式
            refreshLayout.setRefreshing(false);
            LoginSelectionDialog.showDialog(53, 53, getChildFragmentManager());
        }
    }

    public final void enqueueSyncWork() {
        Context context = GuideDataUtils.getContextOf(this);
        // With no context, no work is enqueued and no observer is attached.
        if (context != null) {
            Data.Builder inputData = new Data.Builder();
            Boolean enabled = Boolean.TRUE;
            // The same three flags go to every request in the chain.
            inputData.put("au_sync_j", enabled);
            inputData.put("pub_j", enabled);
            inputData.put("dl_pic", enabled);

            WorkManagerImpl workManagerImpl = WorkManagerImpl.getInstance(context);

            // Under KEEP, if work with this unique name is still pending or running, the new chain
            // is ignored. In the chain, the journal worker runs first, then the picture worker,
            // then the journal worker again, and WorkManager starts each step only after the
            // previous one succeeds.
            WorkContinuation chainBuilder = workManagerImpl
                    .beginUniqueWork(BaseWorker.createUniqueName(context, SyncJournalWorker.class, ""),
                            ExistingWorkPolicy.KEEP,
                            BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, inputData))
                    .then(BaseWorker.buildWorkRequest(20167, true,
                            SyncJournalPictureWorker.class, inputData))
                    .then(BaseWorker.buildWorkRequest(2016, true,
                            SyncJournalWorker.class, inputData));

            JournalWorkObserver obs = new JournalWorkObserver(this, 1);
            // Observing before enqueue means no state change of the chain is missed. The observer
            // is bound to the fragment's lifecycle.
            chainBuilder.getWorkInfosLiveData().observe(this, obs);
            chainBuilder.enqueue();
        }
    }

    /**
     * 处理同步工作的状态变化
     */
    public final void onWorkInfoChanged(WorkInfo info) {
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        WorkInfo.State workState = info.getState();

        if (refreshLayout != null) {
            // The spinner shows while work is queued or running only if DeviceUtils reports a
            // connection. Any finished state clears it.
            if (workState == WorkInfo.State.ENQUEUED || workState == WorkInfo.State.RUNNING) {
                refreshLayout.setRefreshing(DeviceUtils.hasInternetConnection(getContext()));
            } else if (workState.isFinished()) {
                refreshLayout.setRefreshing(false);
            }
        }

        // While running, a HAS_GUIDE progress flag rebuilds the fab menu early. For a finished
        // chain, the flag is read from the output data instead, and the list is refreshed.
        if (workState == WorkInfo.State.RUNNING && info.getProgress().hasKeyWithValueOfType("HAS_GUIDE", Boolean.class)) {
            updateFabMenu(info.getProgress().getBoolean("HAS_GUIDE", false));
            if (workState.isFinished()) {
                refreshJournalState();
            }
        } else if (workState.isFinished()) {
            if (info.getOutputData().hasKeyWithValueOfType("HAS_GUIDE", Boolean.class)) {
                updateFabMenu(info.getOutputData().getBoolean("HAS_GUIDE", false));
            }
            refreshJournalState();
        }

        // 确定SUCCEEDED
        if (workState != WorkInfo.State.SUCCEEDED) {
            return;
        }

        EventChannelProvider screenModeViewModel = (EventChannelProvider) GuideDataUtils.getViewModelForActivity(
                EventChannelProvider.class, getActivity());
        ApiCallbackQueue apiMonitorService = (ApiCallbackQueue) screenModeViewModel.get(false);
        // Event type 3 is published on the activity channel, so other observers there learn that
        // the sync has ended.
        JournalEvent event = new JournalEvent(3);
        DeviceChecks.notifySyncSucceeded();
        // 发送
        apiMonitorService.publish(event);
        // fab显示与否
        toggleFabMenu();
    }

    /**
     * 重建fab子按钮
     */
    public final void updateFabMenu(boolean hasGuideContent) {
        // refreshLayout must be set, so this runs only after onViewCreated.
        refreshLayout.setRefreshing(false);

        fabMenu.setMenuVisibility(isEditMode ? View.GONE : View.VISIBLE);

        View view = getView();
        FabMenu menu = this.fabMenu;
        Context context = getContext();
        if (!(view == null || menu == null || context == null)) {
            // The sub-buttons are rebuilt from scratch. The photo button is added only on devices
            // with a camera, album and note are always added, and check-in is added only when
            // hasGuideContent is true.
            menu.subButtons.clear();
            if (util.AppUtils.hasCamera(context)) {
                menu.addSubButtons(view.findViewById(R.id.fabTakePhotoTitleTV),
                        view.findViewById(R.id.fabTakePhotoLL));
            }
            menu.addSubButtons(view.findViewById(R.id.fabFromAlbumTitleTV),
                    view.findViewById(R.id.fabFromAlbumLL));
            menu.addSubButtons(view.findViewById(R.id.fabWriteNoteTitleTV),
                    view.findViewById(R.id.fabWriteNoteLL));

            if (hasGuideContent) {
                menu.addSubButtons(view.findViewById(R.id.fabCheckInTitleTV),
                        view.findViewById(R.id.fabCheckInLL));
            }
        }
        toggleFabMenu();
    }

    public final void refreshJournalState() {
        ObserverRegistry customerChangeDetector = this.entriesViewModel;
        boolean isEditMode = this.isEditMode;

        // The entries factory is set in onViewCreated, so calling this earlier would fail. The
        // current edit flag and the view model's Application are posted as JournalTask kind 2 on
        // the event thread.
        RefreshViewModel journalEntriesViewModel = (RefreshViewModel) customerChangeDetector.get(false);

        Application application = journalEntriesViewModel.application;
        ExecutorHub.postOnEventThread(new JournalTask(journalEntriesViewModel, isEditMode, application, 2));
    }

}
