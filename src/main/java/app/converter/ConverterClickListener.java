package app.converter;

import android.view.View;

/**
 * Manage cancel click and dot click.
 */
public final class ConverterClickListener implements View.OnClickListener {

    /**
     * The currency converter.
     */
    public final CurrencyConverterDialog converter;

    /**
     * The current click action.
     */
    public final int action;

    /**
     * Constructor.
     *
     * @param converter the currency converter.
     * @param action    the current click action.
     */
    public ConverterClickListener(final CurrencyConverterDialog converter, final int action) {
        this.action = action;
        this.converter = converter;
    }

    @Override
    public final void onClick(final View v) {
        // Action 0 closes the dialog. Any other value adds a decimal point to the typed amount.
        switch (action) {
            case 0:
                converter.dismiss();
                break;

            default:
                final String searchField = converter.searchField.getText().toString();
                // Adds a dot at most once, and only while the text has 7 characters or fewer. For
                // example, "1234567" becomes "1234567.", but "12345678" is left unchanged.
                if (searchField.length() <= 7 && !searchField.contains(".")) {
                    converter.searchField.setText(searchField + ".");
                }
                break;
        }
    }
}
