package app.direction;

import android.content.Context;

import app.model.TurnType;

import com.ceag.app.R;

/** The sign shown beside a route advice for its turn: one entry of direction_labels per turn type. */
public final class DirectionLabels {

    private DirectionLabels() {
    }

    public static String getLabel(TurnType direction, Context context) {
        return direction == null ? "" : context.getResources().getStringArray(R.array.direction_labels)[direction.ordinal()];
    }
}
