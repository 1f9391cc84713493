package callbacks;

/**
 * What a long task reports to whoever waits on it: that it started, that it finished, and that it
 * was stopped before the end.
 */
public interface TaskCallback {

    void onStarted();

    void onFinished();

    void onStopped();
}
