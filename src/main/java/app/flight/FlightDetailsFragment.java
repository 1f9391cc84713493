package app.flight;

import android.view.View;

/**
 * The open settings of the augmented-reality screen, which their seek bar (DistanceSeekListener)
 * and subject list (SubjectSelectCallback) act through: the screen they belong to (owner), their
 * distance label and the subject list's dialog.
 */
public final class FlightDetailsFragment {
    public Object owner;
    public View label;
    public Object model;
}
