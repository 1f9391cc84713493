package app.wheel;

import android.view.View;

import java.util.ArrayList;

/**
 * A stepper over a list of items: a previous and a next view move the current item one place, and
 * each is disabled at its end of the list. Subclasses react to each move and style the views.
 */
public abstract class WheelAdapterBase {

    public ArrayList items;
    public Object currentItem;
    public int currentIndex;
    public View previousView;
    public View nextView;

    /**
     * The previous view steps back and the next view steps forward; taps at an end of the list do
     * nothing.
     */
    public void setNavigationViews(View previous, View next) {
        this.previousView = previous;
        this.nextView = next;
        previous.setOnClickListener(view -> {
            if (currentIndex > 0) {
                setCurrentPosition(currentIndex - 1);
            }
        });
        next.setOnClickListener(view -> {
            if (items != null && currentIndex < items.size() - 1) {
                setCurrentPosition(currentIndex + 1);
            }
        });
        updateNavigation();
    }

    /** Shows the items, starting on the position. */
    public void setItems(ArrayList items, int position) {
        this.items = items;
        setCurrentPosition(position);
    }

    /**
     * Makes the item at the position current; a position outside the list is brought to its
     * nearest end, and an empty list has no current item. A move, made by a navigation view or by a
     * wheel that this one follows, is reported to moveNext or movePrevious.
     */
    public void setCurrentPosition(int position) {
        int size = items == null ? 0 : items.size();
        int before = currentIndex;
        currentIndex = size == 0 ? 0 : Math.max(0, Math.min(position, size - 1));
        currentItem = size == 0 ? null : items.get(currentIndex);
        updateNavigation();
        if (currentIndex > before) {
            moveNext();
        } else if (currentIndex < before) {
            movePrevious();
        }
    }

    /** Enables each navigation view while there is an item on its side. */
    public void updateNavigation() {
        int size = items == null ? 0 : items.size();
        if (previousView != null) {
            setViewEnabled(previousView, currentIndex > 0);
        }
        if (nextView != null) {
            setViewEnabled(nextView, currentIndex < size - 1);
        }
    }

    public void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /** Called after the current item moved forward. */
    public abstract void moveNext();

    /** Called after the current item moved back. */
    public abstract void movePrevious();
}
