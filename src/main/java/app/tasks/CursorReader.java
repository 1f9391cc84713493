package app.tasks;

import app.command.ActionCallback;

/**
 * Base of the tasks that a WaitingButton runs: createTask does the work off the main thread and
 * handleResult takes its outcome back on it. A task is ready unless it says otherwise, and has
 * nothing to reset unless it holds state.
 */
public abstract class CursorReader implements ActionCallback {

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
