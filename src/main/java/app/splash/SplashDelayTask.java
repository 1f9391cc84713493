/*
 * Keeps the splash screen up for a minimum time. loadInBackground sleeps for 500 ms minus
 * startTimeMillis, never less than zero. onRelease then animates the logo out and navigates, but
 * only while the fragment held in holder is still present.
 */
package app.splash;

import androidx.recyclerview.widget.NumberedValue;

import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;

import com.velbevik.view.splashscreen.SplashScreenFragment;

public final class SplashDelayTask extends BasePlayer {
    public final NumberedValue holder;
    public final long startTimeMillis;

    public SplashDelayTask(NumberedValue holder, long j) {
        this.holder = holder;
        this.startTimeMillis = j;
    }

    @Override
    public final Object loadInBackground() throws InterruptedException {
        // With startTimeMillis 200 the thread sleeps 300 ms; with 700 the max clamps the sleep to
        // 0.
        Thread.sleep(Math.max(0L, 500 - this.startTimeMillis));
        return null;
    }

    @Override
    public final void onRelease(Object obj) {
        NumberedValue holder = this.holder;
        if (!GuideDataUtils.isFragmentGone((SplashScreenFragment) holder.value)) {
            SplashScreenFragment.animateLogoOutAndNavigate((SplashScreenFragment) holder.value);
        }
    }
}
