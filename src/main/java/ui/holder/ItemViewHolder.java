/*
 * View holder shared by four row layouts, chosen by the integer view type given to the
 * constructor. The constructor binds the same three text view fields to different views for each
 * layout. setItem then casts the item to the model type that matches the view type and fills those
 * views. The e-mail layout, used for any type outside 1 to 3, also sets up its own click listener.
 */
package ui.holder;

import android.view.View;
import android.widget.TextView;

import app.list.Identifiable;
import app.list.ItemContext;
import app.poi2.FavouriteChecker;
import app.reservation.ReservationItem;
import app.trip.order.MultiActionClickListener;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;
import app.model4.UserItem;
import app.vcc.TravelSegment;

import com.ceag.app.R;

public final class ItemViewHolder extends ClickableViewHolder {

    public final int viewType;
    public final TextView detailView;
    public final TextView iconView;
    public final TextView titleView;

    public ItemViewHolder(int i, View view, ItemContext itemContext) {
        // The e-mail layout handles its own clicks and gets no item context
        super(view, i >= 1 && i <= 3 ? itemContext : null);
        // setItem reads this field again, and its cases must line up with the ones here: type 0
        // gets the e-mail views here and is handled as case 0 there.
        this.viewType = i;
        switch (i) {
            case 1:
                this.titleView = view.findViewById(R.id.titleNameTV);
                this.detailView = view.findViewById(R.id.travelImg);
                this.iconView = view.findViewById(R.id.notificationIconTV);
                return;
            case 2:
                this.iconView = view.findViewById(R.id.iconITV);
                this.detailView = view.findViewById(R.id.titleTV);
                this.titleView = view.findViewById(R.id.dateTV);
                return;
            case 3:
                this.detailView = view.findViewById(R.id.itemIconIV);
                this.titleView = view.findViewById(R.id.itemTitleTV);
                this.iconView = view.findViewById(R.id.itemToBeShareTV);
                return;
            default:
                this.titleView = view.findViewById(R.id.emailTV);
                this.iconView = view.findViewById(R.id.copyEmailTV);
                ((TextView) view.findViewById(R.id.forwardInsTv)).setText(view.getContext().getString(R.string.Forward_your_confirmation_email_to_STRING, ""));
                this.detailView = view.findViewById(R.id.userEmailTV);
                // A single listener instance serves both the e-mail text and its copy view, and it
                // receives this holder and the item context.
                MultiActionClickListener multiActionClickListener = new MultiActionClickListener(this, itemContext, 20);
                this.titleView.setOnClickListener(multiActionClickListener);
                this.iconView.setOnClickListener(multiActionClickListener);
                return;
        }
    }

    @Override
    public void setItem(Identifiable identifiable) {
        switch (viewType) {
            case 0:
                ReservationItem reservationItem = (ReservationItem) identifiable;
                this.item = reservationItem;
                this.titleView.setText(reservationItem.email);
                // The copy view is hidden when there is no e-mail address to show.
                if (AppUtils.isBlank(reservationItem.email)) {
                    this.iconView.setVisibility(View.GONE);
                } else {
                    this.iconView.setVisibility(View.VISIBLE);
                }
                this.detailView.setText(this.detailView.getContext().getString(R.string.Please_make_sure_to_send_it_from_STRING__and_that_the_booking_dates_fall_within_the_trip_dates, reservationItem.userEmail));
                return;
            case 1:
                UserItem userItem = (UserItem) identifiable;
                this.item = userItem;
                // Admins and other users get different one-character markers.
                this.detailView.setText(userItem.admin ? "\u023d" : "R");
                this.titleView.setText(userItem.userName);
                // Offline users are shown as disabled: the row and both texts are enabled only
                // when online is true.
                if (userItem.online) {
                    this.itemView.setEnabled(true);
                    this.titleView.setEnabled(true);
                    this.detailView.setEnabled(true);
                } else {
                    this.itemView.setEnabled(false);
                    this.titleView.setEnabled(false);
                    this.detailView.setEnabled(false);
                }
                // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not
                // the row is selected.
                this.iconView.setVisibility(!userItem.selected ? View.INVISIBLE : View.VISIBLE);
                if (userItem.selected) {
                    // rank is used directly as the text colour, so it must hold an ARGB colour
                    // int.
                    this.iconView.setTextColor(userItem.rank);
                    return;
                }
                return;
            case 2:
                TravelSegment travelSegment = (TravelSegment) identifiable;
                this.item = travelSegment;
                this.detailView.setText(travelSegment.cardId);
                // Accommodation segments are recognised by card code and use the fixed
                // accommodation icon, while all other segments look up their icon by card name.
                String vehicleIconCode = "accommodation".equals(travelSegment.cardCode) ? AppUtils.getVehicleIconCode("accommodation") : AppUtils.getVehicleIconCode(travelSegment.cardName);
                this.iconView.setText(vehicleIconCode);
                this.titleView.setText(app.util5.AppUtils.formatDateRange(travelSegment.validFrom, travelSegment.validUntil, false, this.titleView.getContext()));
                return;
            default:
                // Any other type, including 3, lands here and expects a FavouriteChecker.
                FavouriteChecker favouriteChecker = (FavouriteChecker) identifiable;
                this.item = favouriteChecker;
                // A null item is stored, but the row keeps the text from its previous binding.
                if (favouriteChecker != null) {
                    // iconView is null-checked because findViewById returns null when the layout
                    // lacks that ID.
                    if (this.iconView != null) {
                        this.iconView.setText(favouriteChecker.shareText);
                    }
                    this.detailView.setText(AppUtils.nullToDefault(favouriteChecker.iconCode, "").trim());
                    this.titleView.setText(favouriteChecker.getTitle(this.titleView.getContext()));
                    return;
                }
                return;
        }
    }
}
