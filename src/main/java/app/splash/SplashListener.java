package app.splash;

/**
 * Told when the start screen's notification step is over without a question to wait for, so that the
 * start goes on.
 */
public interface SplashListener {
    void onSplashSkipped();
}
