package app.guide.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

/**
 * The country's tap water row: whether it is safe, with a status dot in the alert's colour.
 */
public final class WaterHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView statusView;
    public final TextView statusIconView;

    public WaterHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.titleTV);
        this.subtitleView = itemView.findViewById(R.id.subtitleTV);
        this.statusView = itemView.findViewById(R.id.waterStatusTV);
        this.statusIconView = itemView.findViewById(R.id.waterStatusIconTV);
    }
}
