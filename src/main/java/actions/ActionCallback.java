package actions;

/**
 * Told when an action that a screen waits on has finished, whatever its outcome (the saved-location
 * reminder's validation: DelegatingCallback kind 11 frees its waiting button).
 */
public interface ActionCallback {
    void onFinished();
}
