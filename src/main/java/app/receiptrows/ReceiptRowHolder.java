package app.receiptrows;

import app.database.MultiWrapper;

/**
 * A receipt row: the wrapper around its picture, which ExpenseCallbackHandler kind 7 clears and
 * gives the receipt placeholder as background when its load is cancelled.
 */
public final class ReceiptRowHolder {
    public MultiWrapper picture;
}
