package app.guide.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

/**
 * The country's vaccination row: one line for each advised vaccination, added at binding.
 */
public final class VaccinationHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final ViewGroup container;

    public VaccinationHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.titleTV);
        this.subtitleView = itemView.findViewById(R.id.subtitleTV);
        this.container = itemView.findViewById(R.id.vaccinationContainerLL);
    }
}
