package suggestedholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

/**
 * A section title of the suggested itineraries list.
 */
public final class SuggestedHeaderHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public SuggestedHeaderHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.titleTV);
    }
}
