package app.journal2;

import androidx.fragment.app.Fragment;

import app.journal.JournalHostFragment;

/**
 * Supplies a new JournalEntryListFragment as this host's content fragment.
 */
public class JournalListHost extends JournalHostFragment {
    @Override
    public final Fragment createContentFragment() {
        return new JournalEntryListFragment();
    }
}
