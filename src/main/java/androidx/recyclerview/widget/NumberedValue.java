package androidx.recyclerview.widget;

import app.media.ExecutorHub;
import app.splash.SplashDelayTask;

/**
 * A value with a number, read by the code that made it: the splash screen's start (kind 1: the
 * value the SplashScreenFragment, the number the time its check began), a guide's ePub article
 * (the number its id, the value its name) and a traffic counter's limit (the value the counter,
 * the number the limit).
 */
public final class NumberedValue {
    public final Object value;
    public final long number;
    public final int kind;

    public NumberedValue(Object value, long number, int kind) {
        this.value = value;
        this.number = number;
        this.kind = kind;
    }

    /** True when it names something: an article id above 0. */
    public boolean hasNumber() {
        return number > 0;
    }

    /**
     * Kind 1 goes on with the splash screen: the logo leaves once half a second has passed since
     * the check began.
     */
    public void proceed() {
        if (kind == 1) {
            ExecutorHub.postOnCallbackThread(new SplashDelayTask(this, System.currentTimeMillis() - number));
        }
    }
}
