package listeners;

/** Hears that a task was cancelled before it finished. */
public interface StateListener {
    void onCancelled();
}
