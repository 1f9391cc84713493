package app.subpage;

import app.dialogs.AppDialogFragment;

/**
 * A dialog whose pages are child fragments put on its back stack: while a sub page shows, back closes
 * it and returns to the page below; on the first page back closes the dialog.
 */
public class SubPageDialog extends AppDialogFragment {
    public boolean showingSubPage;

    /** Closes the sub page on top. */
    public void closeSubPage() {
        getChildFragmentManager().popBackStackImmediate();
        showingSubPage = getChildFragmentManager().getBackStackEntryCount() > 0;
    }
}
