/*
 * Binds a sort-option row to a view, showing its title and a check mark only for the selected row.
 * Selected rows get dark grey text and a visible check, unselected rows light grey text and an
 * invisible check.
 */
package app.subject2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ceag.app.R;

import app.ui.holder.ClickableViewHolder;

import app.list.ItemContext;
import app.list.Identifiable;

import androidx.core.content.ContextCompat;

public final class SubjectViewHolder extends ClickableViewHolder {

        public final TextView nameView;
        public final ToggleButton checkBox;
        public final int selectedColor;
        public final int unselectedColor;

        public SubjectViewHolder(View view, ItemContext adapter) {
            super(view, adapter);
            nameView = view.findViewById(R.id.itemBtn1);
            checkBox = view.findViewById(R.id.checkVisitIV);
            Context context = view.getContext();
            // This initial colour is replaced on every setItem call.
            nameView.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor));
            selectedColor = ContextCompat.getColor(context, R.color.darkGreyColor);
            unselectedColor = ContextCompat.getColor(context, R.color.ultraLightGreyColor);
        }

        @Override
        public final void setItem(Identifiable inlineItem) {
            // Keeping the item on the holder lets the click handling report which row was tapped.
            SubjectItem item = (SubjectItem) inlineItem;
            this.item = item;
            String string = item.title;
            nameView.setText(string);
            boolean isChecked = item.selected;
            checkBox.setChecked(isChecked);
            nameView.setTextColor(item.selected ? selectedColor : unselectedColor);
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so an unselected row keeps the check's
            // space and its title stays aligned.
            int visibility = item.selected ? 0 : 4;
            checkBox.setVisibility(visibility);
        }
    }
