package app.callback;

import binding.RunningState;

/**
 * The state of work that nothing stops once it began, such as the ancillaries a login saves
 * (kind 10): it always reports running, so the work goes on to its end.
 */
public final class ModeCallback implements RunningState {
    public final int kind;

    public ModeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isRunning() {
        return true;
    }
}
