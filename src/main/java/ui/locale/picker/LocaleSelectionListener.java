/*
 * Callback that the picker dialogs use to hand back a chosen Locale.
 */
package ui.locale.picker;

import java.util.Locale;

public interface LocaleSelectionListener {
    void onLocaleChosen(Locale locale);
}
