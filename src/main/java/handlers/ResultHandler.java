package handlers;

import androidx.activity.result.ActivityResultCallback;

/**
 * The result of a system screen that a fragment opens only for the user to change a setting (kind
 * 8: the wireless settings of the GPS dialog). Nothing waits on it: the fragment asks for the location again when
 * the user next acts, so the result is let go.
 */
public final class ResultHandler implements ActivityResultCallback<Object> {
    public final int kind;

    public ResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
    }
}
