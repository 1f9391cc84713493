package login.dialog;

/**
 * Receives the mode selected for a session
 */
public interface LoginSelectionListener {
    /**
     * Called once a mode is picked. sessionId is the value the caller was created with.
     */
    void onModeSelected(int sessionId, int selectedMode);
}
