/*
 * Keeps the two amount fields of a currency converter holder in step. Kind 0 writes the converted
 * amount into guideField, and any other kind writes into localeField. The target field's watcher
 * is detached while its text is set, so the update does not fire that watcher again, then
 * reattached. The typed text is saved in user preferences, and the stored key for the other side
 * is removed.
 */
package app.guide.list;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.account.PrivatePreferences;
import app.account.UserPreferences;
import app.media.BasePlayer;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class RateTextWatcher implements TextWatcher {

    // --- fields ---

    public final int kind;

    public final CurrencyConverterHolder row;


    // --- constructors ---

    public RateTextWatcher(
        CurrencyConverterHolder row,
        int kind) {

        this.kind = kind;
        this.row = row;
    }

    // --- textwatcher implementation:

    @Override
    public final void beforeTextChanged(
        CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        CurrencyConverterHolder holder;
        EditText field;
        RateTextWatcher watcher;
        String text;
        Context context;

        switch (this.kind) {
            case 0:
                holder = this.row;
                // Does nothing until the holder reports it is bound.
                if ((holder).isBound()) {
                    field = holder.guideField;
                    watcher = holder.guideWatcher;
                    field.removeTextChangedListener(watcher);
                    text = editable.toString();
                    // A lone dot becomes "0." before saving and parsing, so typing "." stores "0."
                    // and converts zero.
                    if (".".equalsIgnoreCase(text)) {
                        text = "0.";
                    }
                    // Blank text saves nothing and leaves the target field unchanged; the watcher
                    // is still reattached below.
                    if (text.length() < 2147483646 && !AppUtils.isBlank(text)) {
                        context = holder.itemView.getContext();
                        Context insetLayer = context;
                        BasePlayer prefs = UserPreferences.getInstance(insetLayer);
                        String key1 = "KEY_LOCALE_RATE";
                        // Saves under KEY_LOCALE_RATE and clears KEY_GUIDE_RATE, so only the side
                        // edited last stays stored.
                        prefs.putStringSecure(key1, text);
                        key1 = "KEY_GUIDE_RATE";
                        prefs.removeKey(key1);
                        // Converts by guideRate / localeRate; for example, amount 10 with
                        // guideRate 2 and localeRate 4 gives 5, shown as "5".
                        double rateVal = holder.parseAmount(text) * (holder).guideRate / (holder).localeRate;
                        Context additions = field.getContext();
                        Context insetLayer2 = additions;
                        PrivatePreferences privatePrefs = PrivatePreferences.getInstance(insetLayer2);

                        DecimalFormat previous;
                        // The formatter is built once with the user's locale symbols and cached on
                        // PrivatePreferences, so both directions share it. The #.## pattern shows
                        // at most two decimals; for example, 3.14159 becomes "3.14".
                        if (privatePrefs.groupedFormat == null) previous = privatePrefs.groupedFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(UserPreferences.getInstance(insetLayer2).locale));
                        previous = privatePrefs.groupedFormat;
                        String rateText = previous.format(rateVal);

                        field.setText(rateText);
                        field.addTextChangedListener(watcher);
                        return;
                    }
                    // Reached only for blank text, since the non-blank path reattaches before its
                    // early return.
                    field.addTextChangedListener(watcher);
                }
                return;
            default:
                holder = this.row;
                if (holder.isBound()) {
                    field = holder.localeField;
                    watcher = holder.localeWatcher;
                    field.removeTextChangedListener(watcher);
                    text = editable.toString();
                    if (".".equalsIgnoreCase(text)) {
                        text = "0.";
                    }
                    if (text.length() < 2147483646 && !AppUtils.isBlank(text)) {
                        context = holder.itemView.getContext();
                        BasePlayer prefs = UserPreferences.getInstance(context);

                        // Mirror of case 0: saves under KEY_GUIDE_RATE and removes
                        // KEY_LOCALE_RATE.
                        String key1 = "KEY_GUIDE_RATE";
                        prefs.putStringSecure(key1, text);
                        key1 = "KEY_LOCALE_RATE";

                        prefs.removeKey(key1);
                        // Inverse conversion, amount × localeRate / guideRate; for example, 5 with
                        // localeRate 4 and guideRate 2 gives 10.
                        Double rateValue = holder.parseAmount(text) * holder.localeRate / holder.guideRate;
                        // new BigDecimal(double) keeps the double's exact binary value, which the
                        // shared formatter then rounds to at most two decimals.
                        BigDecimal tt = new BigDecimal(rateValue);
                        Object context2 = field.getContext();
                        Context insetLayer2 = (Context) context2;
                        PrivatePreferences privatePrefs = PrivatePreferences.getInstance(insetLayer2);

                        DecimalFormat previous;
                        if (privatePrefs.groupedFormat == null) previous = privatePrefs.groupedFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(UserPreferences.getInstance(insetLayer2).locale));
                        previous = privatePrefs.groupedFormat;
                        context2 = tt;
                        String rateText = previous.format(context2);
                        field.setText(rateText);
                    }
                    // Unlike case 0, one reattach here serves both the blank and the non-blank
                    // paths.
                    field.addTextChangedListener(watcher);
                }
                return;
        }
    }

}
