/*
 * Share dialog with the same three options as FlightShareDialog, but with listener kind 2. The
 * static showMessageOptions creates and shows it with the caller's message code.
 */
package app.dialogs;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import androidx.appcompat.app.AlertDialog;

public class ShareOptionsDialog extends AlertDialogFragment {

    public static void showMessageOptions(int mess, FragmentManager fragmentManager) {
        // Any dialog registered under this class's tag is dismissed through dismissByTag first,
        // and the new one is shown under the same tag.
        dismissByTag(fragmentManager, ShareOptionsDialog.class.toString());
        ShareOptionsDialog fragment = new ShareOptionsDialog();
        Bundle args = new Bundle();
        // Arguments are a fixed -111 under "facebook-session" and the caller's value under "mess".
        args.putInt("facebook-session", -111);
        args.putInt("mess", mess);
        fragment.setArguments(args);
        fragment.show(fragmentManager, ShareOptionsDialog.class.toString());
    }

    @Override
    public final AlertDialog createDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.MtripAlertDialogStyle);
        CharSequence[] listItems = {
                getString(R.string.Email),
                getString(R.string.Message),
                getString(R.string.Add_to_calendar)
        };
        // Kind 2 is passed to both listeners, separating this dialog's handling from
        // FlightShareDialog's kind 3.
        TransportActionListener click = new TransportActionListener(this, 2);
        mBuilder.setItems(listItems, click);
        AlertDialog dialog = mBuilder.create();
        dialog.setOnShowListener(new ShowDialogListener(this, dialog, 2));
        return dialog;
    }
}
