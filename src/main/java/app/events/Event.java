package app.events;

/**
 * Something that happened on a screen, told to its observers; they react to its arrival (a nearby
 * refresh, a map change) without reading it. code tells what happened.
 */
public final class Event {
    public final int code;

    public Event(int code) {
        this.code = code;
    }
}
