package la;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

/**
 * The end of a Firebase sign-in that no screen waits on (kind 11: the one after a login's token
 * request): a failed sign-in is logged, a successful one needs nothing more.
 */
public final class ResultCallback implements OnCompleteListener<AuthResult> {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            Log.e("ResultCallback", "sign-in failed", task.getException());
        }
    }
}
