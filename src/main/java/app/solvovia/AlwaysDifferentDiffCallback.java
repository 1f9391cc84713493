package app.solvovia;

import diff.ListDiffCallback;

import java.util.ArrayList;

/**
 * setEditMode passes the same list as both old and new lists to force a full rebind.
 */
public final class AlwaysDifferentDiffCallback extends ListDiffCallback {
    // Reports every position as changed so that all rows get rebound
    @Override
    public final boolean areContentsTheSame(int oldPosition, int newPosition) {
        return false;
    }

    public AlwaysDifferentDiffCallback(ArrayList oldList, ArrayList newList) {
        super(oldList, newList);
    }
}
