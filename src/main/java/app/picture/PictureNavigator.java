package app.picture;

import android.view.View;

import app.card.CardItemListener;
import app.pager.CardItem;

import java.util.List;

/**
 * Steps through a viewer's pictures: the previous and next arrows (each shown only while there is a
 * picture that way) and swipes move the current item, and the listener is told each item shown.
 */
public final class PictureNavigator {
    public final View previousView;
    public final View nextView;
    public final CardItemListener listener;
    public List<CardItem> items;
    public CardItem currentItem;
    public int currentIndex;

    public PictureNavigator(View previousView, View nextView, int startIndex, CardItemListener listener) {
        this.previousView = previousView;
        this.nextView = nextView;
        this.currentIndex = startIndex;
        this.listener = listener;
        previousView.setOnClickListener(v -> showPrevious());
        nextView.setOnClickListener(v -> showNext());
    }

    /** Takes a new list and shows its item at index, kept inside the list. */
    public void setItems(int index, List<CardItem> items) {
        this.items = items;
        show(index);
    }

    public void showNext() {
        if (items != null && currentIndex + 1 < items.size()) {
            show(currentIndex + 1);
        }
    }

    public void showPrevious() {
        if (items != null && currentIndex > 0) {
            show(currentIndex - 1);
        }
    }

    private void show(int index) {
        int count = items == null ? 0 : items.size();
        currentIndex = Math.max(0, Math.min(index, count - 1));
        currentItem = count == 0 ? null : items.get(currentIndex);
        previousView.setVisibility(currentIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        nextView.setVisibility(currentIndex < count - 1 ? View.VISIBLE : View.INVISIBLE);
        if (listener != null) {
            listener.showCardItem(currentItem);
        }
    }
}
