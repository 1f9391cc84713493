package ps;

import androidx.fragment.app.FragmentManager;

import app.observer.AddTripItemDialog;

/**
 * Opens the trip screen's "add a travel item" dialog, new and empty, for the floating menu's add
 * entry.
 */
public final class DialogFragmentBase {
    public static void showAddDialog(FragmentManager fragmentManager) {
        AddTripItemDialog.showAddItemDialog(fragmentManager, null, null, false);
    }
}
