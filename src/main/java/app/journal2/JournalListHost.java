/*
 * Dialog host that supplies a new JournalEntryListFragment each time content is requested.
 */
package app.journal2;

import androidx.fragment.app.Fragment;

import app.dialog2.DefaultDialogFragment;

public class JournalListHost extends DefaultDialogFragment {
    @Override
    public final Fragment createContentFragment() {
        return new JournalEntryListFragment();
    }
}
