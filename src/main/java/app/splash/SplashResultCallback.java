/*
 * Handles activity results for the splash fragment in two modes. In mode 0, result code -1
 * (Activity.RESULT_OK) posts a mode-0 SplashInitTask to the main thread to run startup
 * initialisation, and any other code shows the provider install error. Every other mode ignores
 * the result and goes straight to the notification prompt.
 */
package app.splash;

import app.media.ExecutorHub;

import com.bumptech.glide.MultiRoleHolder;
import com.velbevik.view.splashscreen.SplashScreenFragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class SplashResultCallback implements ActivityResultCallback {
    public final int mode;
    public final SplashScreenFragment fragment;

    public SplashResultCallback(
            SplashScreenFragment splashScreenFragment, int i) {
        this.mode = i;
        this.fragment = splashScreenFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int i = this.mode;
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 0:
                SplashScreenFragment splashScreenFragment = this.fragment;
                // -1 is Activity.RESULT_OK; cancellation or any other code leads to the error
                // path.
                if (activityResult.getResultCode() == -1) {
                    ExecutorHub.postOnMainThread(new SplashInitTask(splashScreenFragment, 0));
                    break;
                } else {
                    splashScreenFragment.showProviderInstallError();
                    break;
                }
            default:
                SplashScreenFragment splashScreenFragment2 = this.fragment;
                MultiRoleHolder.showNotificationPrompt(true, splashScreenFragment2.dialogHelper, splashScreenFragment2);
                break;
        }
    }
}
