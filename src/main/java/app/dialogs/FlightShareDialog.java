/*
 * Share dialog for one transport segment. createDialog lists Email, Message and Add to calendar,
 * and buildItineraryText turns a JSON segment into the message to share. The text is built with
 * <br> separators and <strong> emphasis. In plain mode, emphasis is skipped and every <br> becomes
 * a newline at the end. Departure and arrival use the same layout: a label, the upper-cased city,
 * and then airport, terminal, gate and date-time, each of which is left out when it is blank or
 * cannot be parsed.
 */
package app.dialogs;

import android.content.Context;

import com.ceag.app.R;

import androidx.appcompat.app.AlertDialog;

import java.time.OffsetDateTime;

import org.json.JSONObject;

import app.support2.AppUtils2;
import app.util.AppUtils;

public class FlightShareDialog extends AlertDialogFragment {

    /**
     * Example: emphasize("PARIS", false) returns "<strong>PARIS</strong>", while
     * emphasize("PARIS", true) returns "PARIS" unchanged.
     */
    public static String emphasize(String text, boolean usePlainText) {
        if (usePlainText) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<strong>");
        sb.append(text);
        sb.append("</strong>");
        return sb.toString();
    }

    public final String buildItineraryText(JSONObject item, boolean usePlainText) {
        StringBuilder message = new StringBuilder();

        String vt = item.optString("transport_type");
        // First line: company and number, for example "XX 123<br>". optString yields "" for
        // missing keys, so an absent field leaves only the space.
        message.append(item.optString("airline_company")).append(" ").append(item.optString("transport_number")).append("<br>");
        // For cruise_type the label is emphasized and ends its own line. Otherwise the plain From
        // label stays on the same line as the city.
        if ("cruise_type".equalsIgnoreCase(vt)) {
            message.append(emphasize(getString(R.string.button_text_embarkation), usePlainText)).append("<br>");
        } else {
            message.append(getString(R.string.From));
        }
        message.append(" ").append(emphasize(item.optString("departure_city").toUpperCase(), usePlainText));
        String dport = item.optString("departure_airport");
        if (!AppUtils.isBlank(dport)) {
            message.append("<br>").append(dport);
        }
        String departureTerminal = item.optString("departure_terminal");
        Context ctx = getContext();
        // The terminal label depends on the transport type; it is computed once and reused for the
        // arrival terminal.
        String terminalLabel = AppUtils.getPlaneTerminalLabel(ctx, vt);
        if (!AppUtils.isBlank(departureTerminal)) {
            message.append(" - ").append(terminalLabel).append(departureTerminal);
        }
        String departureGate = item.optString("estimated_departure_gate");
        if (!AppUtils.isBlank(departureGate)) {
            message.append(" - ").append(getString(R.string.Gate)).append(" ").append(departureGate);
        }

        // Departure is read as an epoch-second string. A null result skips the whole date line;
        // otherwise the line reads "<date> at <time>", with both parts emphasized.
        OffsetDateTime ldeparture = AppUtils2.epochToOffsetDateTime(AppUtils2.parseEpochSecond(item.optString("departure")));
        if (ldeparture != null) {
            message.append("<br>");
            message.append(emphasize(ldeparture.format(AppUtils.getLongDateFormatterPlain(ctx)), usePlainText)).append(" ").append(getString(R.string.at)).append(" ").append(emphasize(ldeparture.format(AppUtils.getTimeFormatter(ctx)), usePlainText));
        }
        message.append("<br><br>");
        // Same label rule as for departure, with the disembarkation and To strings.
        if ("cruise_type".equalsIgnoreCase(vt)) {
            message.append(emphasize(getString(R.string.button_text_disembarkation), usePlainText)).append("<br>");
        } else {
            message.append(getString(R.string.To));
        }
        message.append(" ").append(emphasize(item.optString("arrival_city").toUpperCase(), usePlainText));
        String aport = item.optString("arrival_airport");
        if (!AppUtils.isBlank(aport)) {
            message.append("<br>").append(aport);
        }
        String arrivalTerminal = item.optString("arrival_terminal");
        if (!AppUtils.isBlank(arrivalTerminal)) {
            message.append(" - ").append(terminalLabel).append(arrivalTerminal);
        }
        String arrivalGate = item.optString("estimated_arrival_gate");
        if (!AppUtils.isBlank(arrivalGate)) {
            message.append(" - ").append(getString(R.string.Gate)).append(" ").append(arrivalGate);
        }

        OffsetDateTime larrival = AppUtils2.epochToOffsetDateTime(AppUtils2.parseEpochSecond(item.optString("arrival")));
        if (larrival != null) {
            message.append("<br>");
            message.append(emphasize(larrival.format(AppUtils.getLongDateFormatterPlain(ctx)), usePlainText)).append(" ").append(getString(R.string.at)).append(" ").append(emphasize(larrival.format(AppUtils.getTimeFormatter(ctx)), usePlainText));
        }

        // Footer: "Sent via" and the app name, then the link on its own line.
        message.append("<br><br>").append(getString(R.string.Sent_via)).append(" ").append(ctx.getString(R.string.app_icon_name));
        String uri = "https://tripinfo.example/";
        if (!AppUtils.isBlank(uri)) {
            message.append("<br>").append(uri);
        }
        // Example: in plain mode "A<br>B" becomes "A\nB". No <strong> tags exist in that mode, so
        // only <br> needs replacing.
        return usePlainText ? message.toString().replaceAll("<br>", "\n") : message.toString();
    }

    @Override
    public final AlertDialog createDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.MtripAlertDialogStyle);
        CharSequence[] listItems = {
                getString(R.string.Email),
                getString(R.string.Message),
                getString(R.string.Add_to_calendar)
        };
        // TransportActionListener and ShowDialogListener both get kind 3 here; ShareOptionsDialog
        // builds the same list with kind 2.
        TransportActionListener click = new TransportActionListener(this, 3);
        mBuilder.setItems(listItems, click);
        AlertDialog dialog = mBuilder.create();
        dialog.setOnShowListener(new ShowDialogListener(this, dialog, 3));
        return dialog;
    }
}
