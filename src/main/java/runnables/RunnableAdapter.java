package runnables;

import app.trip.order.TripOrderDialog;

/**
 * What runs once a list is committed, by kind; kind 11: the day order dialog shows its trip's
 * current day.
 */
public final class RunnableAdapter implements Runnable {
    public final Object target;
    public final int kind;

    public RunnableAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 11) {
            TripOrderDialog dialog = (TripOrderDialog) target;
            dialog.scrollToDay(dialog.itinerary);
        }
    }
}
