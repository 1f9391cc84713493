/*
 * Holds a lazily created, process-wide preferences store with cached DecimalFormat fields.
 * UserPreferences nulls these fields whenever its locale changes, and getIntegerFormat then
 * rebuilds the integer format on demand from the current user locale.
 */
package app.account;

import app.media.BasePlayer;

import android.content.Context;

import com.ceag.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class PrivatePreferences extends BasePlayer {
    public static PrivatePreferences instance;
    public DecimalFormat decimalFormat;
    public DecimalFormat groupedFormat;
    public DecimalFormat integerFormat;

    /**
     * Pattern "#####0" has no grouping and no fraction digits, so 1234567.6 formats as "1234568",
     * using the user locale's digit symbols.
     */
    public static DecimalFormat getIntegerFormat(Context context) {
        PrivatePreferences prefs = getInstance(context);
        if (prefs.integerFormat == null) {
            prefs.integerFormat = new DecimalFormat("#####0", DecimalFormatSymbols.getInstance(UserPreferences.getInstance(context).locale));
        }
        return prefs.integerFormat;
    }

    public static PrivatePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PrivatePreferences(context, context.getString(R.string.ap_private_pref));
        }
        return instance;
    }

    @Override
    public final int getResourceId() {
        return R.array.ap_salt;
    }

    public PrivatePreferences(Context context, String prefName) {
        super(context, prefName);
    }
}
