package scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

/**
 * Puts the uploads of every transport context that still has stored events back on the schedule
 * when the process starts: the event store holds the events, the scheduler runs the uploads.
 */
public final class ContextInitializer {

    public final Object eventStore;
    public final WorkScheduler scheduler;

    public ContextInitializer(Object eventStore, WorkScheduler scheduler) {
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }
}
