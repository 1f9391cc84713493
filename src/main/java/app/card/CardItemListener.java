package app.card;

import app.pager.CardItem;

/**
 * Told which picture a viewer's navigator shows now.
 */
public interface CardItemListener {
    void showCardItem(CardItem item);
}
