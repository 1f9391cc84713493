/*
 * Abstract base for progress dialogs. It inflates the progress layout, then in onViewCreated finds
 * the title, percent text and bar. It starts the bar at 2 of 100 and gives the cancel button a
 * ClickActionHandler of kind 9. Subclasses attach the shared callback to their own LiveData and
 * supply showErrorAndDismiss.
 */
package app.itinerary.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.airport.ClickActionHandler;
import app.calendar.ViewStateObserver;
import app.dialogs.DialogFragmentBase;
import app.sync2.TripUtils;
import app.ui.fragments.FragmentLiveDataObserver;

import com.ceag.app.R;

public abstract class ProgressDialogBase extends DialogFragmentBase {
    /**
     * Subclasses observe with this; SyncProgressDialogFragment uses it for the WorkInfo of its
     * DownloadWorker request.
     */
    public final FragmentLiveDataObserver callback = new FragmentLiveDataObserver(this, 11);
    public ProgressBar progressBar;
    public TextView titleView;
    /** The percent done, under the bar (FragmentLiveDataObserver kind 11 writes it). */
    public TextView progressText;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        return layoutInflater.inflate(R.layout.mtrip_progress_dialog, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.titleView = null;
        this.progressBar = null;
    }

    @Override
    public void onDialogDismiss(int i) {
    }

    @Override
    public void onPositiveBtnClick(int i, String str, Object obj) {
        // Only code 57900 restarts the workers, and ViewStateObserver kind 14 receives the result.
        if (i == 57900) {
            TripUtils.restartWorkers(false, getViewLifecycleOwner(), new ViewStateObserver(this, 14), getContext());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.titleView = view.findViewById(R.id.primaryTitleTV);
        // speedTV is null-checked and starts empty, while main_bar below is not checked and must
        // exist in the layout, or setMax throws.
        TextView textView = progressText = (TextView) view.findViewById(R.id.speedTV);
        if (textView != null) {
            textView.setText("");
        }
        ProgressBar progressBar = view.findViewById(R.id.main_bar);
        this.progressBar = progressBar;
        // With a max of 100, progress values read as percent; the bar starts at 2 rather than 0.
        progressBar.setMax(100);
        this.progressBar.setProgress(2);
        view.findViewById(R.id.cancelBtn).setOnClickListener(new ClickActionHandler(this, 9));
    }

    /**
     * Each subclass decides how a failure is reported before the dialog closes.
     */
    public abstract void showErrorAndDismiss();
}
