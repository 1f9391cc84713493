package app.receipts;

import app.database.MultiWrapper;

/**
 * Holds an expense's receipt picture: a wrapper around its ImageViewWithCallBack, which
 * ExpenseCallbackHandler kind 4 shows with the receipt placeholder when its load is cancelled.
 */
public final class ReceiptPictureHolder {
    public MultiWrapper picture;
}
