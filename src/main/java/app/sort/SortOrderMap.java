/*
 * Table from ExpenseField ordinal to a case number: DATE gives 1, PAYMENT_METHOD 2, CURRENCY 3,
 * and any other field 0.
 */
package app.sort;

import app.expense.ExpenseField;

public abstract class SortOrderMap {

    // Maps each criterion's ordinal to its switch case index.
    public static final int[] CRITERION_INDEX = new int[ExpenseField.values().length];

    static {
        // Each entry is guarded separately, so a missing constant leaves only its own slot at 0.
        try {
            CRITERION_INDEX[ExpenseField.DATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CRITERION_INDEX[ExpenseField.PAYMENT_METHOD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CRITERION_INDEX[ExpenseField.CURRENCY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
