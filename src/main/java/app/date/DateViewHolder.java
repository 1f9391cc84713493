/*
 * Holds the date, day and selector views of one date row and resolves the two highlight colours
 * once per holder, so DateAdapter can switch between them on each bind. Both date layouts must
 * contain these view ids, and each row's click goes through a MultiActionClickListener wrapping
 * the adapter's shared dispatcher.
 */
package app.date;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.trip.order.MultiActionClickListener;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

import mediasession.CallbackDispatcher;

public final class DateViewHolder extends RecyclerView.ViewHolder {

    public final TextView dayView;
    public final TextView dateView;
    public final View selectorView;
    public final int selectedColor;
    public final int defaultColor;

    public DateViewHolder(CallbackDispatcher handler, View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.dateTV);
        dayView = itemView.findViewById(R.id.dayTV);
        selectorView = itemView.findViewById(R.id.selectorImageView);
        itemView.setOnClickListener(new MultiActionClickListener(this, handler, 29));
        selectedColor = ContextCompat.getColor(itemView.getContext(), R.color.date_text_color);
        defaultColor = ContextCompat.getColor(itemView.getContext(), R.color.buttonMainColor_pressed);
    }

}
