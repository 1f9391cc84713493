/*
 * Immutable wrapper for the language code used to mark the selected language.
 */
package localepicker;

public final class LocaleOption {
    public final String code;

    public LocaleOption(String code) {
        this.code = code;
    }
}
