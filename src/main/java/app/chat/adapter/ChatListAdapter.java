/*
 * Supplies the rows of a one-column chat list with sticky headers, choosing each row's layout from
 * flags on the UserItem at that position. getItemViewType picks a type, createHolder inflates the
 * matching holder, and onBindViewHolder hands the item to it through ClickableViewHolder.setItem.
 * Items with the muted flag act as headers: getHeaderId, getItemId2 and isHeader all test that
 * flag, and onCreateHeaderViewHolder builds the same holder and layout as view type 0. Emptiness
 * is read from the differ's current list.
 */
package app.chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.MessageHeaderHolder;
import ui.holder.ItemViewHolder;
import app.decoration.StickyHeaderAdapter;
import app.guide.util.GuideDataUtils;
import app.recycler.BaseRecyclerAdapter;
import app.list.ItemContext;
import app.model4.UserItem;
import app.ui.holder.ClickableViewHolder;
import ui.listholder.ListItemHolder;
import app.util.AppUtils;

import com.ceag.app.R;

public final class ChatListAdapter extends BaseRecyclerAdapter implements StickyHeaderAdapter {
    public ChatListAdapter(Object tracker) {
        super(tracker);
    }

    @Override
    public final long getHeaderId(int position) {
        // Positions with no item and non-muted items give -1; a muted item gives its own id, so
        // each muted item starts its own section.
        UserItem user = (UserItem) getItemAt(position);
        if (user == null || !user.muted) return -1;
        return user.getId();
    }

    @Override
    public final boolean isHeader(int position) {
        // Uses the same null and muted test as getHeaderId, so the two answers always agree for a
        // position.
        UserItem user = (UserItem) getItemAt(position);
        if (user == null || !user.muted) return false;
        return true;
    }

    @Override
    public final int getSectionPosition(int position) {
        // Every position is treated as its own section; the position is returned unchanged.
        return position;
    }

    @Override
    public final int getHeaderPosition(int position) {
        // Header position is the row's own position, matching getSectionPosition.
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Same layout and holder kind 10 as view type 0 in createHolder, so sticky and inline
        // headers look alike.
        return new ListItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_header_view_holder), 10);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClickableViewHolder) holder).setItem((UserItem) getItemAt(position));
    }

    @Override
    public final int getItemViewType(int position) {
        // 3: offline notice, 0: header, 1: group thread, 2: thread
        UserItem item = (UserItem) getItemAt(position);
        // The order of the checks decides ties: an item that is both verified and muted gets type
        // 3, and one both muted and blocked gets type 0.
        if (item != null) {
            if (item.verified) return 3;
            if (item.muted) return 0;
            if (item.blocked) return 1;
        }
        // A null item, or one with none of the three flags, falls through to type 2.
        return 2;
    }

    @Override
    public final int getSpanCount() {
        // One column only.
        return 1;
    }

    /**
     * Same rule as getHeaderId: -1 unless the item is present and muted.
     */
    @Override
    public final long getItemId2(int position) {
        UserItem user = (UserItem) getItemAt(position);
        if (user == null || !user.muted) return -1;
        return user.getId();
    }

    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object data) {
        RecyclerView.ViewHolder holder;
        ItemContext ctx = (ItemContext) data;
        // The view types must match getItemViewType. Any type not listed here, including 2, gets a
        // person row, ItemViewHolder kind 1.
        if (viewType == 3) {
            // The offline notice uses MessageHeaderHolder kind 1; its title is made visible and
            // given the not-connected text here, when the holder is created.
            holder = new MessageHeaderHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_header_message_item), 1);
            View txtView = holder.itemView;
            ((TextView) txtView.findViewById(R.id.list_header_title)).setVisibility(View.VISIBLE);
            TextView tv = txtView.findViewById(R.id.list_header_title);
            tv.setText(R.string.You_are_not_connected_to_the_Internet);
        } else if (viewType == 0) {
            holder = new ListItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_header_view_holder), 10);
        } else if (viewType == 1) {
            // Group threads get ListItemHolder kind 11 and, unlike header rows, receive the
            // ItemContext passed in as data.
            holder = new ListItemHolder(11, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_group_thread_items), ctx);
        } else {
            holder = new ItemViewHolder(1, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_thread_view_holder), ctx);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClickableViewHolder) holder).setItem((UserItem) getItemAt(position));
    }

    @Override
    public final boolean isEmpty() {
        // Empty is decided from the differ's current list.
        return AppUtils.isEmptyList(differ.getCurrentList());
    }

    @Override
    public final boolean isStickyEnabled() {
        return true;
    }

}
