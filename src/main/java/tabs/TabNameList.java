package tabs;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import calendar.DateItem;

/**
 * Compares the day strip's tabs: a tab is the same day when its place in the trip is, and shows
 * the same when its texts are.
 */
public final class TabNameList extends DiffUtil.ItemCallback<DateItem> {

    @Override
    public boolean areItemsTheSame(@NonNull DateItem oldItem, @NonNull DateItem newItem) {
        return oldItem.index == newItem.index;
    }

    @Override
    public boolean areContentsTheSame(@NonNull DateItem oldItem, @NonNull DateItem newItem) {
        return oldItem.equals(newItem);
    }
}
