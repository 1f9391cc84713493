package app.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Contract that adapters needs to implement in order to enable sticky headers
 * decoration.
 *
 */
public interface StickyHeaderAdapter {

    /**
     * Gets the position of the header under the specified position.
     * @param itemPosition Adapter index of the current item.
     * @return Adapter index of the header.
     */
     int getHeaderPosition(int itemPosition);

    /**
     * Creates a new header ViewHolder.
     * @param parent View's future parent.
     * @return New ViewHolder for the header view.
     */
     RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the
     * specified position
     * @param viewholder Header view.
     * @param position Header position.
     */
     void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position);

    /**
     * Returns the identifier of the header that the item at the specified
     * position belongs to.
     * @param position Item position.
     * @return Identifier of the item's header.
     */
     long getHeaderId(int position);

    /**
     * Returns true if the item at the specified position is a header.
     * @param position Item position.
     * @return true if the item at the specified position is a header
     *         false otherwise.
     */
     boolean isHeader(int position);

    /**
     * StickyHeaderOverlayDecoration stops drawing whenever this returns true.
     */
    boolean isEmpty();

    /**
     * GridSpacingDecoration reads this once when built; 1 or less gives it list-style spacing,
     * with only the last item getting a bottom gap.
     */
    int getSpanCount();

    /**
     * Returns the identifier of the header at the specified position, or -1 if there is none.
     */
    long getItemId2(int pos);

    /**
     * When false, both sticky decorations draw nothing and GridSpacingDecoration gives full-span
     * items no offsets.
     */
    boolean isStickyEnabled();

    /**
     * Returns the index of the item within its section.
     */
    int getSectionPosition(int pos);

}
