package app.api;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Unbinds the device from push notifications when the user signs out: once the messaging token
 * is known, the server forgets the binding made for it. A token stored before is used as it is;
 * otherwise the one just fetched.
 */
public final class PlaybackMetricsReporter implements OnCompleteListener<String> {
    public final Context context;
    public final String storedToken;
    public final int kind;

    public PlaybackMetricsReporter(Context context, String storedToken, int kind) {
        this.context = context;
        this.storedToken = storedToken;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<String> task) {
        String token = storedToken;
        if ((token == null || token.isEmpty()) && task.isSuccessful()) {
            token = task.getResult();
        }
        if (token != null && !token.isEmpty()) {
            TravelApi.deleteBinding(context, token);
        }
    }
}
