/*
 * Holds the views, title, mode and a pending Future of the AR overlay as plain mutable fields. The
 * listeners in this package reach panelView and bottomPanel through it to hide or show them.
 */
package app.ar.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevik.view.component.RatingTextView;

import java.util.concurrent.Future;

public final class ArOverlayViews {
    public TextView distanceText;
    public Future<?> loadTask;
    public View panelView;
    public TextView infoText;
    public TextView hintText;
    public String title;
    public LinearLayout bottomPanel;
    public RatingTextView ratingView;
    public TextView heightText;
    public View overlayView;
    public int mode;
}
