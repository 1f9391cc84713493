package app.separator;

/**
 * Marks a list fragment whose rows are parted by inset divider lines on a clear background, in
 * place of the shared list spacing (BaseRecyclerFragment.usesSeparator).
 */
public interface SeparatorFragment {
}
