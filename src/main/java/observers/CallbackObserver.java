package observers;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Hands an observed list of work states on to the given observer as its first entry, or null when
 * no work is running or waiting.
 */
public final class CallbackObserver implements Observer<List> {
    public final Observer target;

    public CallbackObserver(Observer target) {
        this.target = target;
    }

    @Override
    public void onChanged(List states) {
        target.onChanged(states == null || states.isEmpty() ? null : states.get(0));
    }
}
