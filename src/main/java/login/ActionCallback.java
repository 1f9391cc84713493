package login;

/**
 * What a task that clears the user's local data tells the screen that asked for it: that it
 * started (the screen shows its progress) and that it finished (the screen goes on, e.g. to the
 * splash screen or the next sign-in). UserPreferences.runOnLocationReady runs such a task.
 */
public interface ActionCallback {

    void onStart();

    void onComplete();
}
