package app.model;

/** The kind of a route step, which picks the wording of its instruction. */
public enum TurnType {
    HEAD,
    CONTINUE,
    RIGHT,
    LEFT,
    SLIGHT_LEFT,
    SLIGHT_RIGHT,
    ENTER,
    EXIT,
    STOP,
    TAKEMETRO,
    TRANSIT
}
