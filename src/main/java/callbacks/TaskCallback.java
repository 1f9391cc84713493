package callbacks;

/**
 * What a long task reports to whoever waits on it: that it started, that it finished, and that it
 * was stopped before the end. Callers that follow a task with nothing more to do, such as the
 * first database copy of the start (kind 8), pass one as it stands; the shared helpers extend it.
 */
public class TaskCallback {

    /** Which caller follows the task, as the callers number it. */
    public final int kind;

    public TaskCallback() {
        this(0);
    }

    public TaskCallback(int kind) {
        this.kind = kind;
    }

    public void onStarted() {
    }

    public void onFinished() {
    }

    public void onStopped() {
    }
}
