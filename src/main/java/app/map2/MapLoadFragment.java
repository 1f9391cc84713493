/*
 * Abstract loading screen that prepares map data in the background before handing over to the map
 * fragment a subclass creates. onViewCreated submits MapDataTask kind 0 and arms a timeout on the
 * main looper, which MapDataTask cancels when it finishes. The corrupted-data and timeout dialogs
 * share the same button handling: one button wipes the map data through MapDataTask kind 1, and
 * the other reopens the splash screen.
 */
package app.map2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.media.ExecutorHub;

import app.util.AppSettings;

import app.location2.BaseFragment;

import app.util2.AppHelper;

import com.ceag.app.R;

import app.map.SafetyMapFragmentProvider;

import app.nav.NavigationHelper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.bounds.BoundsFilter;

public abstract class MapLoadFragment extends BaseFragment {

    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kind 0 shows the timeout dialog and holds this fragment, so it must be removed from the
     * handler when loading ends or the fragment is destroyed.
     */
    public TaskRunnable timeoutRunnable = new TaskRunnable(this, 0);
    /**
     * Only one load is tracked, and each new submission cancels the previous future first.
     */
    public Future loadTask;

    public View progressView;

    public abstract MapViewFragment createMapFragment();

    public boolean isAlternateMode() {
        // Safety map subclasses skip the package install step in MapDataTask.
        return this instanceof SafetyMapFragmentProvider;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fake_bkg_zentatec, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        progressView = null;
        // Cancelling the load and nulling the handler and runnable keep late callbacks from
        // touching a destroyed fragment.
        ExecutorHub.cancelFuture(loadTask);
        loadTask = null;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        timeoutRunnable = null;
    }


    @Override
    public final void onNegativeBtnClick(int title, String tag, Object object) {
        super.onNegativeBtnClick(title, tag, object);
        // Both the corrupted-data and timeout dialogs arrive here; any other dialog title gets
        // only the base handling.
        if (title == R.string.The_map_data_is_corrupted || title == R.string.zentatec_take_to_munch_time) {
            MapDataTask task = new MapDataTask(this, 1);
            ExecutorHub.cancelFuture(loadTask);
            ExecutorHub hub = ExecutorHub.getInstance();
            loadTask = ExecutorHub.submitTask(true, false, hub.singleExecutor, hub.mainHandler, task);
        }
    }

    @Override
    public final void onPositiveBtnClick(int title, String tag, Object object) {
        super.onPositiveBtnClick(title, tag, object);
        if (title == R.string.The_map_data_is_corrupted || title == R.string.zentatec_take_to_munch_time) {
            NavigationHelper.openSplashScreen(getActivity());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = view.findViewById(R.id.waitingProgressBar);
        MapDataTask task = new MapDataTask(this, 0);
        ExecutorHub.cancelFuture(loadTask);
        ExecutorHub hub = ExecutorHub.getInstance();
        loadTask = ExecutorHub.submitTask(true, false, hub.singleExecutor, hub.mainHandler, task);
        if (handler != null) {
            // Shows the timeout dialog if loading is not done within two minutes.
            handler.postDelayed(timeoutRunnable, TimeUnit.MINUTES.toMillis(2));
        }
    }

    public BoundsFilter getMapInfo() {
        AppSettings.getInstance(getContext());
        return AppHelper.getCurrentBounds(getPreferences());
    }


}
