package app.guide.list;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.action.GeofenceDialogController;
import app.converter.CurrencyConverterDialog;
import app.database.DatabaseHelper2;
import app.dialogs.DialogFragmentBase;
import app.poi2.Currency2;

/**
 * The guide's currency converter row: an amount typed in the traveller's currency (localeField,
 * the original) shows in the guide's currency (guideField, the converted one) and the other way
 * round, by the two currencies' rates (RateTextWatcher). A tap opens the full converter.
 */
public final class CurrencyConverterHolder extends GuideCardHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final EditText localeField;
    public final EditText guideField;
    public final EditText originalInput;
    public final EditText convertedInput;
    public final RateTextWatcher localeWatcher;
    public final RateTextWatcher guideWatcher;
    public double localeRate;
    public double guideRate;

    public CurrencyConverterHolder(View itemView, GeofenceDialogController controller) {
        super(itemView);
        titleView = itemView.findViewById(R.id.guideRowTitleTV);
        subtitleView = itemView.findViewById(R.id.subtitleTV);
        localeField = originalInput = itemView.findViewById(R.id.localeAmountET);
        guideField = convertedInput = itemView.findViewById(R.id.guideAmountET);
        localeWatcher = new RateTextWatcher(this, 0);
        guideWatcher = new RateTextWatcher(this, 1);
        localeField.addTextChangedListener(localeWatcher);
        guideField.addTextChangedListener(guideWatcher);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(itemView.getContext());
        Currency2 guideCurrency = Currency2.loadSelected(db);
        Currency2 localeCurrency = Currency2.loadCached(db);
        guideRate = guideCurrency == null ? 0 : guideCurrency.rate;
        localeRate = localeCurrency == null ? 0 : localeCurrency.rate;
        itemView.setOnClickListener(view -> onRowClick(view, controller));
    }

    /** Both currencies have a rate, so amounts convert. */
    public boolean isBound() {
        return guideRate > 0 && localeRate > 0;
    }

    public boolean hasValidInput() {
        return isBound();
    }

    /** An amount as typed; 0 when it is no number. */
    public double parseAmount(String text) {
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public double parseRate(String text) {
        return parseAmount(text);
    }

    /** Opens the full currency converter over the guide screen. */
    public void onRowClick(View view, GeofenceDialogController controller) {
        FragmentManager manager = controller.fragment.getChildFragmentManager();
        DialogFragmentBase.dismissByTag(manager, CurrencyConverterDialog.class.toString());
        CurrencyConverterDialog dialog = new CurrencyConverterDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
        dialog.setArguments(new Bundle());
        dialog.show(manager, CurrencyConverterDialog.class.toString());
    }
}
