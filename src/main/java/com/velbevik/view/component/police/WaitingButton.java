/*
 * A FrameLayout that pairs a target view, found by an id taken from XML attributes, with a
 * progress bar inflated from waiting_button, and sets a ClickHandler on that target.
 * runWaitingTask guards against a second start with taskRunning and posts a DispatchTask through
 * ExecutorHub. startLoading hides or disables the target and shows the bar, while stopLoading and
 * completeLoading hide the bar again. hideOnSearch and disableModeOnSearch choose how the target
 * is blocked during loading, and disable mode wins when both are set.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ceag.app.R;

import app.constants.ThemeAttrs;

import app.tasks2.DispatchTask;

import app.command.ActionCallback;

import app.media.ExecutorHub;

import app.dialog.ClickHandler;

public class WaitingButton extends FrameLayout {

    /**
     * runWaitingTask does nothing while this is null.
     */
    public ActionCallback waitingTask;

    public int targetViewId;


    /**
     * While idle the bar is INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    public View progressBar;

    public View targetView;

    /**
     * Set by runWaitingTask. Of the methods here only completeLoading clears it, so stopLoading
     * alone leaves further runs blocked.
     */
    public boolean taskRunning = false;
    public boolean hideOnSearch = true;
    public boolean disableModeOnSearch = false;
    public boolean autoEndLoading = true;

    /**
     * This value sets if waitingButton will hide targetView when loading waitingTask
     */
    public void setHideOnSearch(boolean hideOnSearch) {
        this.hideOnSearch = hideOnSearch;
    }

    /**
     * This value sets if waitingButton will disable to take on click events in loading waitingTask
     */
    public void setDisableModeOnSearch(boolean disableModeOnSearch) {
        this.disableModeOnSearch = disableModeOnSearch;
    }

    public void setAutoEndLoading(boolean autoEndLoading) {
        this.autoEndLoading = autoEndLoading;
    }

    /**
     * Takes effect only once the target has been found and is a TextView; before onFinishInflate
     * the call is dropped.
     */
    public void setText(int id) {
        if (targetView !=null && targetView instanceof TextView) {
            ((TextView) targetView).setText(id);
        }
    }

    public WaitingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public WaitingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * After this, startLoading, stopLoading and setText do nothing and runWaitingTask returns
     * early; taskRunning is left as it was.
     */
    public final void reset() {
        waitingTask = null;
        progressBar = null;
        targetView = null;
    }

    public final void applyAttributes(AttributeSet attrs) {
        // Attaching to this frame during construction puts the bar ahead of any children declared
        // inside the button in XML, which are added later.
        LayoutInflater.from(getContext()).inflate(R.layout.waiting_button, this, true);
        progressBar = findViewById(R.id.waitingProgressBar);
        progressBar.setVisibility(View.INVISIBLE);
        if (attrs != null) {
            // Index 2 holds the target id, 1 hideOnSearch and 0 disableModeOnSearch; the current
            // field values serve as defaults.
            TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrs.colorAttrIds, 0, 0);
            this.targetViewId = a.getResourceId(2, 0);
            this.hideOnSearch = a.getBoolean(1, this.hideOnSearch);
            this.disableModeOnSearch = a.getBoolean(0, this.disableModeOnSearch);
            a.recycle();
        }
    }

    /**
     * XML children exist only after inflation finishes, so this is where findViewById can first
     * find the target. An already set target is kept, and the ClickHandler replaces any click
     * listener the found target had.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        if (this.targetView != null) {
            return;
        }
        View v = findViewById(this.targetViewId);
        this.targetView = v;
        if (v == null) {
            return;
        }
        this.targetView.setOnClickListener(new ClickHandler(this, 27));
    }

    /**
     * Before onFinishInflate finds the target, the listener goes to the frame itself and is not
     * moved later. Afterwards it goes to the target and replaces the ClickHandler.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (this.targetView != null) {
            this.targetView.setOnClickListener(listener);
        } else {
            super.setOnClickListener(listener);
        }
    }
    public void setWaitingTask(ActionCallback waitingTask) {
        this.waitingTask = waitingTask;
    }
    /**
     * Starts only when a task is set and none is running. forced skips isReady: with a task that
     * is not ready, runWaitingTask(false) does nothing and runWaitingTask(true) posts it.
     * taskRunning is set before posting, so a second tap before the task runs is ignored.
     */
    public final void runWaitingTask(boolean forced) {
        ActionCallback task = this.waitingTask;
        if (task == null || this.taskRunning) {
            return;
        }
        if (forced || task.isReady()) {
            this.taskRunning = true;
            ExecutorHub.postOnCallbackThread(new DispatchTask(this, task, 14));
        }
    }

    public void setCanceled(boolean canceled) {
    }

    public final void startLoading() {
        View view;
        // When both flags are set the target is disabled and stays visible.
        if (this.disableModeOnSearch && (view = this.targetView) != null) {
            view.setEnabled(false);
        } else if (this.hideOnSearch) {
            View view2 = this.targetView;
            if (view2 != null) {
                view2.setVisibility(View.INVISIBLE);
            }
        }
        View view3 = this.progressBar;
        if (view3 != null) {
            // Elevation 1 draws the bar above sibling views at elevation 0, such as a target added
            // later in the layout.
            view3.setElevation(1);
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }
    public final void stopLoading() {
        // This repeats startLoading's choice, so if the flags change between the two calls the
        // target can stay hidden or disabled.
        if (this.disableModeOnSearch && this.targetView != null) {
            this.targetView.setEnabled(true);
        } else if (this.hideOnSearch) {
            View vew = this.targetView;
            if (vew != null) {
                vew.setVisibility(View.VISIBLE);
            }
        }
        View vew2 = this.progressBar;
        if (vew2 != null) {
            vew2.setElevation(0);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Ends the progress of a task that succeeded, leaving the target as startLoading left it
     * (disabled or hidden), so the finished form is not sent again while its screen closes.
     */
    public final void completeLoading() {
        this.taskRunning = false;
        View bar = this.progressBar;
        if (bar != null) {
            bar.setElevation(0);
            bar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clicks land on the target rather than this frame, so the state is forwarded to it too; in
     * disable mode stopLoading re-enables the target whatever was set here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        View view = this.targetView;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
