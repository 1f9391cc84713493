package app.pager;

import android.view.View;

import app.pagerbase.BasePager;

import java.util.List;

/**
 * Pages through a viewer's pictures with a previous and a next arrow, each shown only while there
 * is a picture that way; the listener is told every picture shown.
 */
public abstract class PageControllerBase extends BasePager {
    public final View previousView;
    public final View nextView;
    public PageChangeListener listener;

    public PageControllerBase(View previousView, View nextView, int position, PageChangeListener listener) {
        this.previousView = previousView;
        this.nextView = nextView;
        this.position = position;
        this.listener = listener;
        previousView.setOnClickListener(v -> showPrevious());
        nextView.setOnClickListener(v -> showNext());
    }

    /** Takes a new list and shows its item at index, kept inside the list. */
    public void setItems(int index, List items) {
        this.items = items;
        show(index);
    }

    public void showNext() {
        if (items != null && position + 1 < items.size()) {
            show(position + 1);
        }
    }

    public void showPrevious() {
        if (items != null && position > 0) {
            show(position - 1);
        }
    }

    private void show(int index) {
        int count = items == null ? 0 : items.size();
        position = Math.max(0, Math.min(index, count - 1));
        currentItem = count == 0 ? null : items.get(position);
        previousView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextView.setVisibility(position < count - 1 ? View.VISIBLE : View.INVISIBLE);
        if (listener != null) {
            listener.onPictureChanged((CardItem) currentItem);
        }
    }
}
