/*
 * Handles clicks for several controls on the general settings fragment, with the action fixed at
 * construction choosing the routine. 0 counts taps on the version row, 1 asks for the alarms
 * permission, 2 reacts to the background-location switch, 3 opens the currency picker, and 4 or
 * any other value opens the language picker. Each routine works on the state held by the fragment
 * (tap counter, view binding, selected currency and locale) and opens dialogs through helper calls
 * or the fragment's child fragment manager.
 */
package app.expense2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.currency.CurrencyPickerDialog;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import helpers.AppUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.nav.ActionTask;
import app.poi2.Currency2;
import app.util.Analytics2;
import app.util.PrivatePrefs;

import ui.locale.picker.LanguagePickerDialog;

import com.ceag.app.R;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.settings.app.GeneralSettingsFragment;

public final class GeneralSettingsClickListener implements View.OnClickListener {

    public final int clickAction;
    public final GeneralSettingsFragment fragment;

    public GeneralSettingsClickListener(GeneralSettingsFragment fragment, int clickAction) {
        this.clickAction = clickAction;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (clickAction) {
            case 0: versionClickListener(fragment); break;
            case 1: notificationPermissionListener(fragment); break;
            case 2: alwaysAvailableSwitchListener(fragment); break;
            case 3: changeCurrencyListener(fragment); break;
            default: changeLanguageListener(fragment);
        }
    }

    // EVENT LISTENERS
    private void versionClickListener(GeneralSettingsFragment fragment) {
        // Every ninth tap requests an error report.
        if(fragment.tapCount < 8) {
            // Taps one to eight raise the count from 0 to 8. The ninth tap sees 8, takes the else
            // branch and resets the count.
            fragment.tapCount++;
        } else {
            fragment.tapCount = 0;
            int reportRound = UserPreferences.getInstance(fragment.getContext())
                .getIntPref(0, "userErrorRequest");
            // Only stored rounds 0 to 3 go on, so at most four reports are requested. Once the
            // stored value is above 3, the count is set to -500. It then needs 508 taps to climb
            // back to 8, and the next tap finds the same stored value and sets -500 again.
            if(reportRound > 3) {
                // Too many requests: disable the tap counter.
                fragment.tapCount = -500;
                return;
            }

            Analytics2.log("User requesting report ");
            final BasePlayer preferencesLocal =
                UserPreferences.getInstance(fragment.getContext());
            // The round is stored before the activity check, so a request cut short by an invalid
            // activity still uses up a round.
            preferencesLocal.putIntPref( reportRound + 1, "userErrorRequest");

            final FragmentActivity activity = fragment.getActivity();
            if(GuideDataUtils.isActivityInvalid(activity)) {
                return;
            }

            // The report action is posted with the activity, not run inline in the click.
            ExecutorHub.postOnCallbackThread( new ActionTask( 0, activity));
        }
    }

    private void notificationPermissionListener(GeneralSettingsFragment fragment) {
        AppUtils.showAlarmsPermissionDialog(fragment);
    }

    private void alwaysAvailableSwitchListener(GeneralSettingsFragment fragment) {
        // The switch state is read at click time. When it is checked, the "UTA" key is removed
        // before the background-location dialog is shown; otherwise the location-disabled dialog
        // is shown instead.
        if (((SwitchButton) fragment.binding.bkgLocationSwitch).isChecked()) {
            PrivatePrefs.getPrivatePrefs(((SwitchButton) fragment.binding.bkgLocationSwitch).getContext())
                    .removeKey("UTA");
            AppUtils.showBackgroundLocationDialog(
                    4440000,
                    false,
                    fragment
            );
        } else {
            AppUtils.showLocationDisabledDialog(
                    4400000,
                    fragment
            );
        }
    }

    private void changeCurrencyListener(GeneralSettingsFragment fragment) {
        final Currency2 currency = fragment.selectedCurrency;
        // With no selected currency, -1 is passed in place of a trip id.
        CurrencyPickerDialog.showCurrencyDialog( (currency == null) ? -1 : currency.tripId,
            fragment.getChildFragmentManager());
    }

    private void changeLanguageListener(GeneralSettingsFragment fragment) {
        // Without a selected locale, the picker gets an empty language key.
        final String langKey = (fragment.selectedLocale != null) ? fragment.selectedLocale.getLanguage() : "";
        final FragmentManager fragmentManager = fragment.getChildFragmentManager();
        // The same class-name tag is used here and in show, so any picker already open is
        // dismissed before a new one is added and repeated clicks do not stack dialogs.
        DialogFragmentBase.dismissByTag(fragmentManager, LanguagePickerDialog.class.toString());

        final LanguagePickerDialog dialog = new LanguagePickerDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);

        Bundle args = new Bundle();
        args.putString("langKey", langKey);
        dialog.setArguments(args);

        dialog.show(fragmentManager, LanguagePickerDialog.class.toString());
    }
}
