package decoration;

/**
 * Marks the view holder of a list's section header, under which ListDividerDecoration draws no
 * divider line.
 */
public interface StickyHeaderViewHolder {
}
