/*
 * Displays a list of DateItem rows in a RecyclerView and highlights one selected row. The rows
 * live in an AsyncListDiffer, so callers submit new lists through differ, and the item count and
 * binding both read its current list. setSelectedPosition moves the highlight by re-notifying the
 * old and new rows. onBindViewHolder then compares each bound position with selectedPosition to
 * choose colours. useAltLayout picks one of two layouts for holders created after it is set, and
 * every holder is a DateViewHolder sharing the one clickHandler built from the fragment listener.
 */
package app.date;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.itinerary4.ItineraryFragmentListener;
import app.util.AppUtils;

import calendar.DateItem;

import com.ceag.app.R;

import mediasession.CallbackDispatcher;

import tabs.TabNameList;

public final class DateAdapter extends RecyclerView.Adapter {
    public final AsyncListDiffer differ = new AsyncListDiffer(this, new TabNameList());

    public int selectedPosition = 0;
    public boolean useAltLayout;
    public CallbackDispatcher clickHandler;

    public DateAdapter(ItineraryFragmentListener listener) {
        clickHandler = new CallbackDispatcher(this, listener, 12);
    }

    @Override
    public int getItemCount() {
        // The row count follows the differ's current list, so it changes only once a submitted
        // list has been applied.
        return AppUtils.sizeOrZero(differ.getCurrentList());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type. The flag is read on each call, so it decides the layout of
        // holders created after it changes.
        return useAltLayout ? 1 : 0;
    }

    public void setSelectedPosition(int position) {
        // The old row is notified so it rebinds without the highlight, and the new row is notified
        // so it gains it. Example: with selection 2 and a call with 5, rows 2 and 5 rebind and
        // only row 5 equals selectedPosition. With no previous selection (NO_POSITION), only the
        // new row is notified.
        if (selectedPosition != RecyclerView.NO_POSITION) {
            final int oldPosition = selectedPosition;
            selectedPosition = RecyclerView.NO_POSITION;
            notifyItemChanged(oldPosition);
        }
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final DateViewHolder dateViewHolder = (DateViewHolder) holder;
        final DateItem item = (DateItem) AppUtils.getOrNull(position, differ.getCurrentList());
        final boolean selected = position == selectedPosition;
        dateViewHolder.dateView.setText(item.date);
        dateViewHolder.dayView.setText(item.day);
        // Both branches set every colour, because recycled holders keep the colours of the row
        // they showed before.
        if (selected) {
            dateViewHolder.dayView.setTextColor(dateViewHolder.selectedColor);
            dateViewHolder.selectorView.setBackgroundColor(dateViewHolder.selectedColor);
        } else {
            dateViewHolder.dayView.setTextColor(dateViewHolder.defaultColor);
            dateViewHolder.selectorView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = GuideDataUtils.inflateLayoutInGroup(parent,
                viewType == 1 ? R.layout.date_template_item_layout : R.layout.date_item_layout);
        return new DateViewHolder(clickHandler, view);
    }

}
