/*
 * Builds an AlertDialog whose title, message, button labels, button colours and outside-touch
 * behaviour all come from the fragment arguments. The static show helpers pack their parameters,
 * mostly through buildArguments. Each helper first dismisses any fragment under the shared
 * class-name tag, then shows the new one under that tag, so a newer alert takes the place of an
 * older one. createDialog turns the arguments into the dialog and attaches
 * DialogButtonClickListener instances that report clicks. A ShowDialogListener calls styleButtons
 * once the dialog is visible, because the buttons can only be restyled after showing.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.guide.util.GuideDataUtils;
import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;

/**
 * Alert dialog whose title, message and buttons come from its arguments.
 * Button clicks and dismissal are reported to the parent fragment or activity
 * when it implements DialogResultListener.
 */

public class AlertDialogFragment extends DialogFragmentBase {

    /**
     * Packs every dialog setting into a Bundle under fixed keys. The data string and customData
     * Intent are never displayed; they are handed back to the DialogResultListener on clicks.
     * createDialog skips any title or button whose label AppUtils.isBlank reports as blank.
     * autoDismiss is always written, so dialogs built from this bundle always get an explicit
     * outside-touch setting.
     */
    public static Bundle buildArguments(int requestType,
                                         String title, String negativeBtnText,
                                         String neutralBtnText, String positiveBtnText,
                                         String message, String data,
                                         Intent customData,
                                         boolean hasRedNegativeButton, boolean hasRedPositiveButton,
                                         boolean autoDismiss) {
        Bundle bundle = new Bundle();
        bundle.putInt("facebook-session", requestType);
        bundle.putString("title_key", title);
        bundle.putString("KY_TEXT", message);
        bundle.putString("KEY_BTN_POSITIVE", positiveBtnText);
        bundle.putString("KEY_BTN_NEUTRAL", neutralBtnText);
        bundle.putString("KEY_BTN_NEGATIVE", negativeBtnText);
        bundle.putBoolean("KEY_HAS_RED_NEGATIVE_BTN", hasRedNegativeButton);
        bundle.putBoolean("KEY_HAS_RED_POSITIVE_BTN", hasRedPositiveButton);
        bundle.putString("KY_DATA", data);
        bundle.putParcelable("KY_CUST_DATA", customData);
        bundle.putBoolean("KEY_BTN_AUTO_DISMISS", autoDismiss);

        return bundle;
    }

    /**
     * Shows all three buttons as given, with no data or Intent attached. autoDismiss is false, so
     * a touch outside the dialog does not cancel it.
     */
    public static void showSimpleButtons(int requestType,
                                         String title, String negativeBtnText,
                                         String neutralBtnText, String positiveBtnText,
                                         String message, FragmentManager fragmentManager) {

        String TAG = AlertDialogFragment.class.toString();
        // Removes an alert already shown under the shared class-name tag so the new one does not
        // stack on top of it.
        dismissByTag(fragmentManager, TAG);

        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle bundle = buildArguments(requestType,
                title, negativeBtnText, neutralBtnText, positiveBtnText, message,
                null, null, false, false,
                false);

        dialog.setArguments(bundle);

        dialog.show(fragmentManager, TAG);
    }

    /**
     * Title is null. The text passed as neutralBtnText goes into the positive slot of
     * buildArguments, so it appears as the positive button and reports through onPositiveBtnClick.
     * A touch outside cancels the dialog.
     */
    public static void showNeutralDialog(int type,
                                         FragmentManager fragManager,
                                         String negativeBtnText,
                                         String neutralBtnText,
                                         String message) {
        String tag = AlertDialogFragment.class.toString();
        dismissByTag(fragManager, tag);

        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle bundle = buildArguments(type, null, negativeBtnText,
                null, neutralBtnText, message,
                null, null, false, false,
                true);

        dialog.setArguments(bundle);

        dialog.show(fragManager, tag);
    }

    /**
     * Writes the bundle by hand instead of using buildArguments. It holds a fixed request type, a
     * title, a positive label, and positiveButtonString as the message. The outside-touch key is
     * absent, so createDialog leaves that behaviour at the platform default.
     */
    public static void showTitledDialog(String title, String positiveButton,
                                        String positiveButtonString,
                                        FragmentManager fragmentManager) {
        String tag = AlertDialogFragment.class.toString();
        dismissByTag(fragmentManager, tag);

        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("facebook-session", 56200);
        bundle.putString("KEY_BTN_POSITIVE", positiveButton);
        bundle.putString("title_key", title);
        bundle.putString("KY_TEXT", positiveButtonString);
        dialog.setArguments(bundle);

        dialog.show(fragmentManager, tag);
    }

    /**
     * Positive-only dialog with no title. Any Exception thrown while dismissing the old dialog or
     * showing the new one is caught and dropped, so in that case the caller gets neither a dialog
     * nor an error.
     */
    public static void showSafeDialog(int type,
                                      String positiveButton,
                                      String positiveButtonString,
                                      FragmentManager fragManager) {
        try {
            String tag = AlertDialogFragment.class.toString();
            dismissByTag(fragManager, tag);

            AlertDialogFragment dialog = new AlertDialogFragment();

            Bundle bundle = buildArguments(type, null, null,
                    null, positiveButton, positiveButtonString,
                    null, null, false, false,
                    true);
            dialog.setArguments(bundle);

            dialog.show(fragManager, tag);
        } catch (Exception ignored) {
        }
    }

    /**
     * Title plus negative and positive buttons; data is stored so both button callbacks receive
     * it.
     */
    public static void showWithNegative(int type, String title,
                                        String negativeButton, String positiveButton,
                                        String positiveButtonString, String data,
                                        FragmentManager fragmentManager) {

        String tag = AlertDialogFragment.class.toString();
        dismissByTag(fragmentManager, tag);

        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle bundle = buildArguments(type, title, negativeButton,
                null, positiveButton, positiveButtonString,
                data, null, false, false,
                true);
        dialog.setArguments(bundle);

        dialog.show(fragmentManager, tag);
    }

    /**
     * Like showWithNegative but without a title; hasRedNegativeButton is stored for styleButtons
     * to colour the negative button.
     */
    public static void showRedNegative(int type,
                                       String negativeBtnText, String positiveBtnText,
                                       String message, String data,
                                       boolean hasRedNegativeButton,
                                       FragmentManager fragmentManager) {

        String tag = AlertDialogFragment.class.toString();
        dismissByTag(fragmentManager, tag);

        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle bundle = buildArguments(type, null, negativeBtnText,
                null, positiveBtnText, message,
                data, null, hasRedNegativeButton, false,
                true);
        dialog.setArguments(bundle);

        dialog.show(fragmentManager, tag);
    }

    /**
     * The only helper here that attaches an Intent, which listeners receive as the object
     * parameter of their callbacks. Outside touches do not cancel.
     */
    public static void showWithIntent(int type,
                                      String negativeBtnText,
                                      String positiveBtnText,
                                      String message, String data, Intent customData,
                                      FragmentManager fragManager) {
        String TAG = AlertDialogFragment.class.toString();
        dismissByTag(fragManager, TAG);

        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle args = buildArguments(type, null, negativeBtnText,
                null, positiveBtnText, message,
                data, customData, false, false,
                false);
        dialog.setArguments(args);

        dialog.show(fragManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building is delegated to createDialog so that subclasses such as PhotoPickerDialog can
        // override it.
        return createDialog();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null makes DialogFragment show only the dialog from onCreateDialog, with no
        // custom content view.
        return null;
    }

    public AlertDialog createDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(),
                        R.style.MtripAlertDialogStyle);

        Bundle bundle = getArguments();
        // With no arguments, a warning is logged and an empty dialog with no title, message or
        // buttons is returned.
        if (bundle == null) {
            Analytics2.logWarning("Attempting to open dialog without arg ");
            return builder.create();
        }

        String title = bundle.getString("title_key");
        if (!AppUtils.isBlank(title)) {
            builder.setTitle(title);
        }

        String positiveLabel = bundle.getString("KEY_BTN_POSITIVE");
        boolean positiveBlank = AppUtils.isBlank(positiveLabel);
        if (!positiveBlank) {
            // The index given to each DialogButtonClickListener picks its branch: 0 positive, 1
            // negative, 2 neutral.
            builder.setPositiveButton(positiveLabel, new DialogButtonClickListener(this, 0));
        }

        String negativeLabel = bundle.getString("KEY_BTN_NEGATIVE");
        if (!AppUtils.isBlank(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, new DialogButtonClickListener(this, 1));
        }

        String neutralLabel = bundle.getString("KEY_BTN_NEUTRAL");
        if (!AppUtils.isBlank(neutralLabel)) {
            builder.setNeutralButton(neutralLabel, new DialogButtonClickListener(this, 2));
        }

        // The message is set unconditionally, even when the key is absent.
        builder.setMessage(bundle.getString("KY_TEXT"));

        AlertDialog dialog = builder.create();
        // Kind 0 makes ShowDialogListener call styleButtons of this class once the dialog is
        // shown.
        dialog.setOnShowListener(new ShowDialogListener(this, dialog, 0));

        // showTitledDialog does not write this key, so its dialogs keep the default outside-touch
        // behaviour.
        if(bundle.containsKey("KEY_BTN_AUTO_DISMISS")) {
            dialog.setCanceledOnTouchOutside(bundle
                    .getBoolean("KEY_BTN_AUTO_DISMISS"));
        }
        return dialog;
    }

    /**
     * Clears the background of the three standard buttons. Only while the fragment still has a
     * context, it also sets their text colours. Neutral always gets the default colour; negative
     * and positive get the destructive colour when their flag in the arguments is true. It must
     * run after the dialog is shown, which is why ShowDialogListener calls it.
     */
    public final void styleButtons(AlertDialog dialog) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setBackgroundColor(Color.TRANSPARENT);
        Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutral.setBackgroundColor(Color.TRANSPARENT);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setBackgroundColor(Color.TRANSPARENT);

        Context context = this.getContext();
        if (context != null) {
            ColorStateList btnDefaultColors = ContextCompat.getColorStateList(context, R.drawable._txt_icon_button_main_color);
            ColorStateList btnRedColors = ContextCompat.getColorStateList(context, R.drawable._txt_icon_destructive_color);
            boolean hasRedNegativeBtn = GuideDataUtils.getBooleanExtra(getArguments(), "KEY_HAS_RED_NEGATIVE_BTN");
            negative.setTextColor(hasRedNegativeBtn ? btnRedColors : btnDefaultColors);
            neutral.setTextColor(btnDefaultColors);
            boolean hasRedPositiveBtn = GuideDataUtils.getBooleanExtra(getArguments(), "KEY_HAS_RED_POSITIVE_BTN");
            positive.setTextColor(hasRedPositiveBtn ? btnRedColors : btnDefaultColors);
        }
    }
}
