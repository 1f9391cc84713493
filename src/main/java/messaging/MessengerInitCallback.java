package messaging;

import androidx.fragment.app.FragmentActivity;

import app.media.ExecutorHub;
import chat.ChatOpener;

/**
 * Told when the messenger has started; kind 10 then opens the agency conversation on the
 * activity that asked for it, unless the activity is closing.
 */
public final class MessengerInitCallback {

    public final FragmentActivity activity;
    public final int kind;

    public MessengerInitCallback(FragmentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void onInitialized(boolean success) {
        if (success && kind == 10 && !activity.isFinishing()) {
            ExecutorHub.execute(new ChatOpener(3, activity));
        }
    }
}
