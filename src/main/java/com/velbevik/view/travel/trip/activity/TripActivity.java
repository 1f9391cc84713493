package com.velbevik.view.travel.trip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ancillary.AncillaryModel;
import app.database.MultiWrapper;
import app.events.Analytics;
import app.imagemenu.FabMenu;
import app.media.ExecutorHub;
import app.recycler.BaseRecyclerAdapter;
import app.summary.TripSummary;
import app.task.JournalTask;
import app.trip3.TripActionHandler;
import app.trip3.TripClickListener;
import app.trip3.TripLoader;
import app.trip3.TripObserver;
import app.tripsync.SubjectViewModel;
import app.worker.WorkerScheduler;
import calendar.ActivityEmbeddedFragmentListener;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.travel.trip.fragment.TripFragment;

import app.observer.ObserverRegistry;

import android.app.Application;

import androidx.lifecycle.LiveData;

/**
 * The list of the user's trips, the screen the app opens on once signed in: the tabs of coming and
 * past trips (TripFragment), the agency's header and welcome, and a floating menu to create or
 * import a trip. Pulling down restarts the trip sync workers; when they succeed the list reloads.
 * Started with FORCE_DL the trips are fetched from the server first.
 */
public class TripActivity extends BaseActivity implements ActivityEmbeddedFragmentListener {
    public static final String FORCE_DL = "FORCE_DL";

    /** Whether the list shows the trips stored on the device only, after the server could not be reached. */
    public static final class LocalMode {
        public boolean enabled;

        public void update(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** The views of the agency's offer shown on the list. */
    public static final class AncillaryViews {
        public View label;
    }

    /** The view models of the trips' sync: their model is the SubjectViewModel that loads the trips. */
    public static final class SyncViewModels extends ObserverRegistry {
        public SyncViewModels(Application application) {
            super(application);
        }

        @Override
        public LiveData create(Application application) {
            return new SubjectViewModel(application);
        }
    }

    public final LocalMode localMode = new LocalMode();
    public final AncillaryViews ancillaryViews = new AncillaryViews();
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public TextView headerTextView;
    public MultiWrapper headerImage;
    public View welcomeLayout;
    public TextView welcomeTextView;
    public RecyclerView alarmContainer;
    public BaseRecyclerAdapter alarmAdapter;
    public FabMenu fabMenu;
    public TripSummary currentSummary;
    public AncillaryModel currentAncillary;
    public SyncViewModels viewModels;
    public TripActionHandler actionHandler;
    /** Told of the state of the trip sync workers: a success reloads the list. */
    public TripObserver workObserver = new TripObserver(this, 1);
    public TripObserver dialogObserver = new TripObserver(this, 0);
    public TripObserver errorObserver = new TripObserver(this, 2);

    /** Opens the trip list in place of the screen from; with forceDownload the trips are fetched first. */
    public static void start(boolean forceDownload, Activity from) {
        Intent intent = new Intent(from, TripActivity.class);
        intent.putExtra(FORCE_DL, forceDownload);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
        from.finish();
    }

    @Override
    public String getScreenName() {
        return "trip_list";
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.trip_activity);
        rootView = findViewById(R.id.tripRootCL);
        swipeRefresh = findViewById(R.id.tripSwipeRefreshSRL);
        headerTextView = findViewById(R.id.tripHeaderTV);
        headerImage = new MultiWrapper(0f, 0f, (ImageViewWithCallBack) findViewById(R.id.tripHeaderIV));
        welcomeLayout = findViewById(R.id.tripWelcomeLL);
        welcomeTextView = findViewById(R.id.tripWelcomeTV);
        ancillaryViews.label = findViewById(R.id.tripAncillaryTV);
        alarmContainer = findViewById(R.id.tripAlarmRV);
        findViewById(R.id.tripProfileBtn).setOnClickListener(new TripClickListener(this, 0));
        findViewById(R.id.tripInfoBtn).setOnClickListener(new TripClickListener(this, 1));

        actionHandler = new TripActionHandler(this);
        swipeRefresh.setOnRefreshListener(actionHandler::onRefresh);
        fabMenu = new FabMenu(findViewById(R.id.shadowView), findViewById(R.id.fabParentID), this);
        fabMenu.callback = actionHandler;

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tripFragmentFCV, new TripFragment())
                    .commit();
        }

        new ViewModelProvider(this).get(Analytics.class).data.observe(this, dialogObserver);
        viewModels = new ViewModelProvider(this).get(SyncViewModels.class);
        ((SubjectViewModel) viewModels.get(true)).observe(this, result -> {
            // The sync reports only its failures.
            if (result != null) {
                errorObserver.onChanged(result);
            }
        });
        ExecutorHub.postOnMainThread(new TripLoader(this, 0));
        reload(false, getIntent().getBooleanExtra(FORCE_DL, false));
    }

    /**
     * Reloads the list: with download the trips are fetched from the server first, otherwise the
     * trip sync workers are followed and the tabs are read again from the device.
     */
    public void reload(boolean fromWorkers, boolean download) {
        if (isFinishing()) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        if (download) {
            SubjectViewModel model = (SubjectViewModel) viewModels.get(false);
            ExecutorHub.execute(new JournalTask(model, true, model.application, 0));
        } else if (!fromWorkers) {
            WorkerScheduler.restartWorkers(false, this, workObserver, getApplicationContext());
        }
        ExecutorHub.postOnMainThread(new TripLoader(this, 1));
    }

    /** A search field of an embedded screen took or lost the focus: the floating menu makes way for the keyboard. */
    @Override
    public void onInputFocusChanged(boolean focused) {
        if (fabMenu != null && focused && fabMenu.expanded) {
            fabMenu.collapse();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fabMenu != null) {
            fabMenu.release();
            fabMenu = null;
        }
    }
}
