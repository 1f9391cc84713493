package app.chat.sync;

import androidx.lifecycle.Observer;

/**
 * Rebuilds the account thread's rows when one of its sources changes: kind 0 the thread document,
 * kind 1 its messages, which alone pass dataChanged = true (picture cleanup and upload retries).
 */
public final class SourceObserver implements Observer {
    public final int kind;
    public final ThreadViewModel owner;

    public SourceObserver(ThreadViewModel viewModel, int kind) {
        this.kind = kind;
        this.owner = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        owner.updateState(kind != 0, owner.editing, false);
    }
}
