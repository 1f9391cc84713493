package app.guide.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

/**
 * The country's phone row: its calling code and the police, ambulance and fire numbers, each
 * line shown only when the country has it.
 */
public final class PhoneEmergenciesHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final View callingCodeRow;
    public final TextView callingCodeView;
    public final View policeRow;
    public final TextView policeView;
    public final View ambulanceRow;
    public final TextView ambulanceView;
    public final View fireRow;
    public final TextView fireView;

    public PhoneEmergenciesHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.titleTV);
        this.subtitleView = itemView.findViewById(R.id.subtitleTV);
        this.callingCodeRow = itemView.findViewById(R.id.callingCodeLL);
        this.callingCodeView = itemView.findViewById(R.id.callingCodeTV);
        this.policeRow = itemView.findViewById(R.id.policeLL);
        this.policeView = itemView.findViewById(R.id.policeTV);
        this.ambulanceRow = itemView.findViewById(R.id.ambulanceLL);
        this.ambulanceView = itemView.findViewById(R.id.ambulanceTV);
        this.fireRow = itemView.findViewById(R.id.fireLL);
        this.fireView = itemView.findViewById(R.id.fireTV);
    }
}
