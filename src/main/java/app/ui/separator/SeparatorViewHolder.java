/*
 * Holds a RecyclerView separator row whose text view is looked up once by id in the constructor,
 * so later binding can use separatorText directly.
 */
package app.ui.separator;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

public final class SeparatorViewHolder extends RecyclerView.ViewHolder {

    public final TextView separatorText;

    public SeparatorViewHolder(View itemView) {
        super(itemView);
        separatorText = itemView.findViewById(R.id.separatorAreaTextView);
    }
}
