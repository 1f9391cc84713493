package comparators;

import app.model.TurnType;

/**
 * The turn a route makes at an advice, from the bearing it arrives with and the bearing it leaves
 * with (degrees clockwise from north). A change under 20 degrees goes straight on, under 45 is a
 * slight turn, anything more a turn; a positive change turns right.
 */
public final class TurnDirections {

    private TurnDirections() {
    }

    public static TurnType fromBearings(int to, int from) {
        int change = ((from - to) % 360 + 540) % 360 - 180;
        int angle = Math.abs(change);
        if (angle < 20) {
            return TurnType.CONTINUE;
        }
        if (angle < 45) {
            return change > 0 ? TurnType.SLIGHT_RIGHT : TurnType.SLIGHT_LEFT;
        }
        return change > 0 ? TurnType.RIGHT : TurnType.LEFT;
    }
}
