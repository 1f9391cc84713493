package app.sectioned;

/**
 * Marks a list fragment whose first one-item result is its section data rather than a row: it goes
 * to onDataChanged instead of the adapter (BaseRecyclerFragment.isSectionedMode).
 */
public interface SectionedFragment {
}
