/*
 * Shows a full-screen dialog for the given string on the journal fragment's child fragment
 * manager, and does nothing while the fragment is in edit mode.
 */
package app.journal.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.dialog2.DefaultDialogFragment;

public final class DialogLauncher {
    public final JournalFragment fragment;

    public DialogLauncher(JournalFragment fragment) {
        this.fragment = fragment;
    }

    public final void showDialog(String str) {
        JournalFragment fragment = this.fragment;

        if (fragment.isEditMode) {
            return;
        }
        FragmentManager mgr = fragment.getChildFragmentManager();
        // Any dialog already shown under the class-name tag is dismissed first, because the new
        // dialog is shown under that same tag.
        DialogFragmentBase.dismissByTag(mgr, DefaultDialogFragment.class.toString());
        DefaultDialogFragment ltDialog = new DefaultDialogFragment();
        ltDialog.setStyle(1, R.style.Theme_Mtrip_Dialog_FullScreen_translucent_status_and_navigation_bar);

        Bundle bundle = new Bundle();
        // The caller's string travels to the dialog only as this argument key.
        bundle.putString("KY_JEIDLOCAL1", str);
        ltDialog.setArguments(bundle);
        ltDialog.show(mgr, DefaultDialogFragment.class.toString());
    }
}
