package runnables;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.media.BasePlayer;

import com.ceag.app.R;

/**
 * A task over a view that needs its context: its text is read off the main thread, then set on the
 * view in onRelease. The only kind, 9, labels the preview footer's upgrade button (R.id.upgradeBtn)
 * with the Upgrade text, whatever the layout holds.
 */
public final class ContextViewRunnable extends BasePlayer {
    public final int kind;
    public final Context context;
    public final View view;

    public ContextViewRunnable(int kind, Context context, View view) {
        this.kind = kind;
        this.context = context;
        this.view = view;
    }

    @Override
    public Object loadInBackground() {
        return context.getString(R.string.Upgrade);
    }

    @Override
    public void onRelease(Object text) {
        ((TextView) view.findViewById(R.id.upgradeBtn)).setText((String) text);
    }
}
