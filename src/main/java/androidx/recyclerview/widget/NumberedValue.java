package androidx.recyclerview.widget;

import app.media.ExecutorHub;
import app.splash.SplashDelayTask;

/**
 * A value c with a number b, read by the code that made it: the splash screen's start (kind 1: c
 * the SplashScreenFragment, b the time its check began), a guide's ePub article (b its id, c its
 * name) and a traffic counter's limit (c the counter, b the limit).
 */
public final class NumberedValue {
    public final Object c;
    public final long b;
    public final int kind;

    public NumberedValue(Object c, long b, int kind) {
        this.c = c;
        this.b = b;
        this.kind = kind;
    }

    /** True when it names something: an article id above 0. */
    public boolean J() {
        return b > 0;
    }

    /**
     * Kind 1 goes on with the splash screen: the logo leaves once half a second has passed since
     * the check began.
     */
    public void N() {
        if (kind == 1) {
            ExecutorHub.postOnCallbackThread(new SplashDelayTask(this, System.currentTimeMillis() - b));
        }
    }
}
