package diff;

import app.date.DateAdapter;

/**
 * Runs once the itinerary's day strip has taken its new list: the tab of the page on show is
 * selected, then the follow-up task (scrolling the strip to it) runs.
 */
public final class DiffCallback implements Runnable {

    public final DateAdapter adapter;
    public final int position;
    public final Runnable next;
    public final int kind;

    public DiffCallback(DateAdapter adapter, int position, Runnable next, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public void run() {
        adapter.setSelectedPosition(position);
        next.run();
    }
}
