/*
 * Shows a currency converter: the user types an amount on an on-screen number pad and the
 * converted value appears in a result label. onViewCreated loads the selected and cached
 * currencies, stores their rates and wires every button to a listener that calls back into this
 * dialog. appendDigit then rebuilds the amount and recomputes the result on each key. The
 * rateFrom, rateTo and inverted fields are shared with ActionClickListener, which swaps the
 * direction, and searchField holds the typed amount that all the listeners read.
 */
package app.converter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.Analytics2;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.poi2.Currency2;

import app.account.PrivatePreferences;

import app.account.UserPreferences;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CurrencyConverterDialog extends DialogFragmentBase {

    /**
     * The search field.
     */
    public TextView searchField;
    /**
     * The rate of the selected currency.
     */
    public double rateFrom;
    /**
     * The rate of the cached currency.
     */
    public double rateTo;

    /**
     * False means results are amount * rateFrom / rateTo; true, set by the switch button, means
     * amount * rateTo / rateFrom.
     */
    public boolean inverted = false;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.currency_converter_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // cleanup
        searchField = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Currency2 currency = Currency2.loadSelected(getAppState());
        // Without a selected currency there is no rate to convert from, so the dialog closes at
        // once and no listener is attached.
        if (currency == null) {
            dismiss();
            return;
        }

        // manage cancel click.
        view.findViewById(R.id.backBtn).setOnClickListener(new ConverterClickListener(this, 0));

        final Currency2 selectedCurrency = Currency2.loadCached(getAppState());

        rateFrom = currency.rate;

        // With no cached currency rateTo keeps its current value, 0 on a new dialog, and
        // symbolField keeps its layout text.
        if (selectedCurrency != null) {
            rateTo = selectedCurrency.rate;
        }

        final TextView symbolField = view.findViewById(R.id.symbolFieldTV);
        final TextView symbolConverter = view.findViewById(R.id.symbolResultConvTV);

        symbolConverter.setText(currency.symbol);

        if (selectedCurrency != null) {
            symbolField.setText(selectedCurrency.symbol);
        }

        searchField = (TextView) view.findViewById(R.id.searchFieldTV);


        final TextView convertorResult = view.findViewById(R.id.convertorResultTV);

        // manage double arrow click.
        view.findViewById(R.id.switchConverterIV).setOnClickListener(new ActionClickListener(this, symbolField,
                currency,
                selectedCurrency, symbolConverter,
                convertorResult));

        // manage the number pad buttons.
        view.findViewById(R.id.cancel1IV).setOnClickListener(new NumberPadListener(this, convertorResult, 7));
        // The listener codes are not the digits: 8, 9 and 10 map to 0, 1 and 2, codes 0 to 6 map
        // to 3 to 9, and 7 is the cancel1IV button.
        view.findViewById(R.id.number0IV).setOnClickListener(new NumberPadListener(this, convertorResult, 8));
        view.findViewById(R.id.number1IV).setOnClickListener(new NumberPadListener(this, convertorResult, 9));
        view.findViewById(R.id.number2IV).setOnClickListener(new NumberPadListener(this, convertorResult, 10));
        view.findViewById(R.id.number3IV).setOnClickListener(new NumberPadListener(this, convertorResult, 0));
        view.findViewById(R.id.number4IV).setOnClickListener(new NumberPadListener(this, convertorResult, 1));
        view.findViewById(R.id.number5IV).setOnClickListener(new NumberPadListener(this, convertorResult, 2));
        view.findViewById(R.id.number6IV).setOnClickListener(new NumberPadListener(this, convertorResult, 3));
        view.findViewById(R.id.number7IV).setOnClickListener(new NumberPadListener(this, convertorResult, 4));
        view.findViewById(R.id.number8IV).setOnClickListener(new NumberPadListener(this, convertorResult, 5));
        view.findViewById(R.id.number9IV).setOnClickListener(new NumberPadListener(this, convertorResult, 6));
        // manage dot click.
        view.findViewById(R.id.virguleIV).setOnClickListener(new ConverterClickListener(this, 1));
        Analytics2.trackEvent(getContext(), "Currency converter");
    }

    /**
     * Appends digit.
     *
     * @param resultDisplay the result display.
     * @param buttonId      the button pressed.
     */
    public final void appendDigit(final TextView resultDisplay, final int buttonId) {
        try {
            String current = searchField.getText().toString();
            // Once the amount is 7 characters long further digits are ignored; the cap counts any
            // dot.
            if (current.length() > 6) return;
            String digit = getString(buttonId);
            String next = current + digit;
            // keep at most two decimals
            if (next != null && next.length() >= 2 && next.lastIndexOf(".") != -1 && next.lastIndexOf(".") + 3 < next.length()) {
                int cut = next.lastIndexOf(".") + 3;
                next = next.substring(0, cut);
            }
            // The text is shown before parsing, so an amount that fails to parse still appears in
            // the field while the result keeps its old text.
            searchField.setText(next);
            // With rateFrom 2, rateTo 4 and amount 10, the inverted branch gives 10 * 4 / 2 = 20
            // and the other branch 10 * 2 / 4 = 5.
            if (inverted) {
                double val = Double.parseDouble(next);
                BigDecimal bd = new BigDecimal((val * rateTo) / rateFrom);
                Context ctx = getContext();
                PrivatePreferences pp = PrivatePreferences.getInstance(ctx);
                if (pp.groupedFormat == null) {
                    String pattern = "#.##";
                    pp.groupedFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(UserPreferences.getInstance(ctx).locale));
                }
                String formatted = pp.groupedFormat.format(bd);
                resultDisplay.setText(formatted);
            } else {
                double val = Double.parseDouble(searchField.getText().toString());
                // With no cached currency rateTo is 0, and the result label is then left as it was
                // instead of being computed.
                if (rateTo == 0) return;
                double result = (val * rateFrom) / rateTo;
                Context ctx = getContext();
                PrivatePreferences pp = PrivatePreferences.getInstance(ctx);
                if (pp.groupedFormat == null) {
                    String pattern = "#.##";
                    pp.groupedFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(UserPreferences.getInstance(ctx).locale));
                }
                String formatted = pp.groupedFormat.format(result);
                resultDisplay.setText(formatted);
            }
        } catch (Exception e) {
            // Any exception ends the key press silently.
            return;
        }
    }
}
