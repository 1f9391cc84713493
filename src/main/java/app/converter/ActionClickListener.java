/*
 * Serves two unrelated screens, chosen by the constructor used: action 0 swaps the direction of
 * the currency converter, and any other action starts the flight URL task. The five Object fields
 * change meaning with the action and are cast back to their real types inside onClick. In
 * converter mode the listener reads and flips the dialog's inverted flag and uses its rates, the
 * same state that CurrencyConverterDialog.appendDigit reads, so both must agree on which formula
 * belongs to each orientation.
 */
package app.converter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.remote.ImageUrls;

import app.dialogs.DialogFragmentBase;

import app.poi2.Currency2;

import app.util.AppUtils;

import app.account.PrivatePreferences;

import app.account.UserPreferences;

import app.media.ExecutorHub;

import app.airport.FlightDetailsFragment;

import app.airport.FlightUrlTask;

import app.ancillary.AncillaryModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Handles the converter switch click and the flight click.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * The owning dialog or fragment.
     */
    public final DialogFragmentBase host;
    /**
     * The current click action.
     */
    public final int action;
    /**
     * The first symbol view, or the ancillary model.
     */
    public final Object target;
    /**
     * The second symbol view, or the first string.
     */
    public final Object symbolA;
    /**
     * The result view, or the second string.
     */
    public final Object symbolB;
    /**
     * The first currency, or the start date.
     */
    public final Object from;
    /**
     * The second currency, or the end date.
     */
    public final Object to;

    /**
     * Converter mode: target and symbolA are the two currency symbol labels, from and to are the
     * selected and cached currencies, and symbolB is the result label; to may be null when no
     * currency is cached.
     */
    public ActionClickListener(final CurrencyConverterDialog converter, final TextView symbolField, final Currency2 fromCurrency,
                               final Currency2 selectedCurrency, final TextView symbolConverter, final TextView convertorResult) {
        action = 0;
        host = converter;
        target = symbolField;
        from = fromCurrency;
        to = selectedCurrency;
        symbolA = symbolConverter;
        symbolB = convertorResult;
    }

    /**
     * Flight mode: from and to are the start and end times, either of which may be null; the model
     * and both strings are passed unchanged to FlightUrlTask.
     */
    public ActionClickListener(final FlightDetailsFragment host, final AncillaryModel airlineLogo,
                           final String airlineUrl, final String poi, final OffsetDateTime from, final OffsetDateTime to) {
        action = 1;
        this.host = host;
        this.target = airlineLogo;
        this.symbolA = airlineUrl;
        this.symbolB = poi;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0:
                try {
                    final CurrencyConverterDialog dialog = (CurrencyConverterDialog) host;
                    final String str = dialog.searchField.getText().toString();
                    Currency2 currency = (Currency2) from;

                    TextView textView = (TextView) symbolA;
                    TextView textView1 = (TextView) target;
                    Currency2 currency1 = (Currency2) to;
                    TextView textView2 = (TextView) symbolB;

                    // Input that cannot be parsed is rejected here, before any label is swapped.
                    if (!AppUtils.isBlank(str)) {
                        Double.parseDouble(str);
                    }

                    // Switching to the inverted orientation: the labels trade symbols and the
                    // result is recomputed with rateTo over rateFrom, the formula appendDigit uses
                    // while inverted. Example: input 10, rateFrom 2, rateTo 4 gives 10 * 4 / 2 =
                    // 20, shown as "20".
                    if (!dialog.inverted) {
                        textView1.setText(currency.symbol);
                        if (currency1 != null) {
                            textView.setText(currency1.symbol);
                        }
                        if (AppUtils.isBlank(str)) {
                            textView2.setText("");
                        } else {
                            double ratA = Double.parseDouble(str) * dialog.rateTo / dialog.rateFrom;
                            Context ctxA = dialog.getContext();
                            PrivatePreferences privateA = PrivatePreferences.getInstance(ctxA);
                            // The "#.##" format is created once on the shared PrivatePreferences
                            // instance with the user's locale symbols and reused afterwards; it
                            // prints at most two decimals, so 20.0 shows as "20" and 2.5 as "2.5"
                            // with the locale's separator.
                            if (privateA.groupedFormat == null) {
                                String patternA = "#.##";
                                privateA.groupedFormat = new DecimalFormat(patternA, DecimalFormatSymbols.getInstance(UserPreferences.getInstance(ctxA).locale));
                            }
                            textView2.setText(privateA.groupedFormat.format(ratA));
                        }
                        // The flag flips only after the result is written, so an exception earlier
                        // in this branch leaves the orientation unchanged.
                        dialog.inverted = true;
                    } else {
                        // Back to the normal orientation: the labels return to the assignment made
                        // in onViewCreated and the result uses rateFrom over rateTo; with the
                        // numbers above, 10 * 2 / 4 = 5.
                        textView.setText(currency.symbol);
                        if (currency1 != null) {
                            textView1.setText(currency1.symbol);
                        }
                        if (AppUtils.isBlank(str)) {
                            textView2.setText("");
                        } else {
                            double ratB = Double.parseDouble(str) * dialog.rateFrom / dialog.rateTo;
                            Context ctxB = dialog.getContext();
                            PrivatePreferences privateB = PrivatePreferences.getInstance(ctxB);
                            if (privateB.groupedFormat == null) {
                                String patternB = "#.##";
                                privateB.groupedFormat = new DecimalFormat(patternB, DecimalFormatSymbols.getInstance(UserPreferences.getInstance(ctxB).locale));
                            }
                            textView2.setText(privateB.groupedFormat.format(ratB));
                        }
                        dialog.inverted = false;
                    }
                } catch (Exception e) {
                    // Any failure, such as an amount that does not parse, ends the click silently
                    // with no message.
                    return;
                }
                break;

            default:
                // Every action other than 0 is the flight click, so host must be a
                // FlightDetailsFragment here; this branch has no try block.
                final FlightDetailsFragment frag = (FlightDetailsFragment) host;
                final Context context = frag.getContext();

                String appletSrc = "";
                OffsetDateTime startTime = (OffsetDateTime) from;

                // The start time is preferred, the end time is used only when there is no start
                // time, and if both are null an empty string is passed on. The chosen time is
                // shifted back three hours and printed as 24-hour HH:mm, so a 14:30 start gives
                // "11:30".
                if (startTime != null) {
                    OffsetDateTime adjustedTime = startTime.minusHours(3L);

                    DateTimeFormatter params = DateTimeFormatter.ofPattern("HH:mm", ImageUrls.usLocale);

                    appletSrc = adjustedTime.format(params);
                } else {
                    OffsetDateTime endTime = (OffsetDateTime) to;
                    if (endTime != null) {
                        OffsetDateTime adjustedEndTime = endTime.minusHours(3L);

                        DateTimeFormatter params = DateTimeFormatter.ofPattern("HH:mm", ImageUrls.usLocale);

                        appletSrc = adjustedEndTime.format(params);
                    }
                }

                ExecutorHub.postOnCallbackThread(new FlightUrlTask(frag, context,
                        (AncillaryModel) target, (String) symbolA, (String) symbolB, appletSrc));
                break;
        }
    }
}
