package app.async;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.velbevik.ar.BaseAugmentedActivity;

/**
 * Runs when the augmented-reality screen's CameraX provider is ready (kind 21): binds the camera
 * preview with it. A provider that failed to start leaves the screen without a picture.
 */
public final class RunnableAdapter implements Runnable {
    public final BaseAugmentedActivity activity;
    public final int kind;

    public RunnableAdapter(BaseAugmentedActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ProcessCameraProvider provider;
        try {
            provider = activity.bindingFuture.get();
        } catch (Exception e) {
            return;
        }
        activity.bindCamera(provider);
    }
}
