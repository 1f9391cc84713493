package airline;

import android.view.View;
import android.widget.TextView;

import airlines.AirlineSuggestion;
import app.list.Identifiable;
import app.list.ItemContext;
import app.poi2.FavouriteChecker;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;

import com.ceag.app.R;

/**
 * Mode 0 is an airline suggestion of the flight search (its name and IATA code); any other mode is
 * a plain titled row without icon. A tap hands the item to the list's ItemContext.
 */
public final class AirlineHolder extends ClickableViewHolder {
    public final int mode;
    public final TextView titleView;
    public final TextView detailView;

    public AirlineHolder(int mode, View view, ItemContext itemContext) {
        super(view, itemContext);
        this.mode = mode;
        if (mode == 0) {
            this.titleView = view.findViewById(R.id.airlineNameTV);
            this.detailView = view.findViewById(R.id.airlineCodeTV);
        } else {
            view.findViewById(R.id.itemIconIV).setVisibility(View.GONE);
            this.titleView = view.findViewById(R.id.itemTitleTV);
            this.detailView = null;
        }
    }

    @Override
    public void setItem(Identifiable identifiable) {
        this.item = identifiable;
        if (mode == 0) {
            AirlineSuggestion airline = (AirlineSuggestion) identifiable;
            this.titleView.setText(airline.name);
            AppUtils.setTextOrHide(this.detailView, airline.iata);
        } else {
            this.titleView.setText(((FavouriteChecker) identifiable).getTitle(this.titleView.getContext()));
        }
    }
}
