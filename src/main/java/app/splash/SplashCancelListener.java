/*
 * Handles cancellation of a dialog by starting the asynchronous security provider install again,
 * with the splash fragment as both the context source and the install listener. Nothing happens
 * once the fragment is gone.
 */
package app.splash;

import android.content.DialogInterface;

import app.guide.util.GuideDataUtils;

import com.google.android.gms.security.ProviderInstaller;
import com.velbevik.view.splashscreen.SplashScreenFragment;

public final class SplashCancelListener implements DialogInterface.OnCancelListener {
    public final SplashScreenFragment fragment;

    public SplashCancelListener(SplashScreenFragment splashScreenFragment) {
        this.fragment = splashScreenFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        SplashScreenFragment splashScreenFragment = this.fragment;
        if (!GuideDataUtils.isFragmentGone(splashScreenFragment)) {
            ProviderInstaller.installIfNeededAsync(splashScreenFragment.getContext(), splashScreenFragment);
        }
    }
}
