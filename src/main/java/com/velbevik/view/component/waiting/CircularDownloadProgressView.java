package com.velbevik.view.component.waiting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

/**
 * A guide's download button: a download sign while idle, a turning circle while the guide
 * downloads.
 */
public class CircularDownloadProgressView extends FrameLayout {

    public final TextView idleView;
    public final ProgressBar progressBar;

    public CircularDownloadProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        idleView = new TextView(context);
        idleView.setText("\u2193");
        idleView.setGravity(Gravity.CENTER);
        idleView.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(idleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showIdle();
    }

    public void showIdle() {
        idleView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void showProgress() {
        idleView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }
}
