package com.velbevik.view;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Each instance performs one behaviour chosen by mode. The program makes modes 16 and 17: the
 * listeners of tasks whose result and failure are not used (the geofences' registration, the chat's
 * message writes).
 */
public final class ModeDispatcher implements OnCompleteListener, OnSuccessListener, OnFailureListener {
    // Selects which of the bundled callbacks this instance performs.
    public final int mode;

    public ModeDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful() && task.getException() != null) {
            task.getException();
        }
    }

    @Override
    public void onFailure(Exception exc) {
    }

    @Override
    public void onSuccess(Object obj) {
        Void result = (Void) obj;
    }
}
