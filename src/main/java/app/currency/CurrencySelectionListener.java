/*
 * Callback that CurrencyPickerDialog calls with the tapped currency, just before it dismisses
 * itself.
 */
package app.currency;

import app.poi2.Currency2;

public interface CurrencySelectionListener {
    void onCurrencySelected(Currency2 currency2);
}
