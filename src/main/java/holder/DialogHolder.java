package holder;

import androidx.fragment.app.FragmentActivity;

import tracking.AnalyticsTracker;

/**
 * What a login screen keeps of its inputs: the booking login's first name, last name and booking
 * reference (kind 20), or, as the screen's presenter, its credentials form and activity until release.
 */
public final class DialogHolder {
    public final int kind;
    public Object firstNameView;
    public Object lastNameView;
    public Object bookingRefView;
    public AnalyticsTracker form;
    public FragmentActivity activity;

    public DialogHolder(int kind) {
        this.kind = kind;
    }

    public DialogHolder(AnalyticsTracker form, FragmentActivity activity) {
        this.kind = 0;
        this.form = form;
        this.activity = activity;
    }

    /** Drops the form and the activity, so that neither outlives the screen's view. */
    public void release() {
        form = null;
        activity = null;
    }
}
