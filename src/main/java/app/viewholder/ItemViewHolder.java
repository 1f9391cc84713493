/*
 * Holds two text views for a list row and fills them from one of several item classes, selected by
 * the type number given at construction. The constructors decide which view ids act as primary and
 * secondary text for each type and set fixed colours and fonts, so the same field can point to an
 * icon view in one type and a label in another. setItem then casts the item to the class that
 * matches the same type, stores it in the inherited item field and writes its fields into those
 * two views. A holder must only be bound to items of the class its type expects, or the cast
 * throws.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.list.Identifiable;
import app.list.ItemContext;
import androidx.core.content.ContextCompat;
import app.flight.model.FlightItem;
import app.list.SimpleItem;
import app.list2.StatusItem;
import app.list.ItemDiffBase;
import app.selection.SelectableItem;
import app.trip2.TravelPeriod;
import app.trips.TripItem;
import app.ui.holder.ClickableViewHolder;
import app.userinfo.dialog.UserInfoRow;
import app.util.AppUtils;
import app.util.FontUtils;

import com.ceag.app.R;

import contactinfo.ContactInfoItem;

public class ItemViewHolder
extends ClickableViewHolder {
    public final TextView primaryText;
    /**
     * Set once per holder; it picks both the view ids in the constructors and the item class in
     * setItem, so both switches must stay in step.
     */
    public final int type;
    public final TextView secondaryText;

    /**
     * Type 9 uses the icon view with a shared icon font, and every other type maps contentTV to
     * primaryText and titleTV to secondaryText, matching the title/value split that setItem uses
     * for type 5.
     */
    public ItemViewHolder(View view, int n) {
        super(view);
        this.type = n;
        switch (n) {
            default: {
                this.secondaryText = view.findViewById(R.id.titleTV);
                this.primaryText = view.findViewById(R.id.contentTV);
                return;
            }
            // Type 9 leaves the switch and falls into the icon setup below.
            case 9: 
        }
        this.primaryText = view.findViewById(R.id.iconITV);
        Context context = view.getContext();
        // The font is loaded from assets only while the static field is null and is then shared by
        // every holder; if loading fails the field stays null, so the next type 9 holder tries
        // again.
        if (FontUtils.iconTypeface == null) {
            try {
                FontUtils.iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/flight-amenities.ttf");
            }
            // Keeps the default typeface when the font cannot be loaded.
            catch (Exception exception) {}
        }
        this.primaryText.setTypeface(FontUtils.iconTypeface);
        this.secondaryText = view.findViewById(R.id.itemBtn1);
    }

    /**
     * Types without a case here, such as 5 or 9, get titleNameTV and dateTV like the default
     * branch.
     */
    public ItemViewHolder(int n, View view, ItemContext itemContext) {
        super(view, itemContext);
        this.type = n;
        switch (n) {
            default: {
                this.primaryText = view.findViewById(R.id.titleNameTV);
                this.secondaryText = view.findViewById(R.id.dateTV);
                return;
            }
            case 8: {
                this.secondaryText = view.findViewById(R.id.agendaNameTV);
                this.primaryText = view.findViewById(R.id.agendaColorTV);
                return;
            }
            case 7: {
                // Unlike types 2 to 4, type 7 uses the icon view as primaryText, in bold with a
                // transparent background and the main button colour, and the button view as the
                // grey secondary text.
                view.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection);
                TextView textView = view.findViewById(R.id.iconITV);
                this.primaryText = textView;
                Context context = view.getContext();
                textView.setTypeface(FontUtils.getBoldTypeface(context));
                textView.setBackgroundColor(0);
                textView.setTextColor(ContextCompat.getColor(context, R.color.buttonMainColor));
                this.secondaryText = view.findViewById(R.id.itemBtn1);
                // The parameter is reused to hold a colour once type has been stored.
                n = ContextCompat.getColor(context, R.color.darkGreyColor);
                this.secondaryText.setTextColor(n);
                return;
            }
            case 6: {
                this.primaryText = view.findViewById(R.id.group_contact_item_content_tv);
                this.secondaryText = view.findViewById(R.id.group_contact_item_title_tv);
                return;
            }
            case 4: {
                this.secondaryText = view.findViewById(R.id.iconITV);
                Context context = view.getContext();
                // Colour state lists make both views change colour with their enabled state, which
                // setItem sets from the item's selected flag.
                this.secondaryText.setTextColor(ContextCompat.getColorStateList(context, R.drawable._txt_icon_button_main_color));
                this.primaryText = view.findViewById(R.id.itemBtn1);
                this.primaryText.setTextColor(ContextCompat.getColorStateList(context, R.drawable._txt_color_dark_enable_mode));
                return;
            }
            case 3: {
                this.primaryText = view.findViewById(R.id.itemBtn1);
                // Types 3 and 2 give both views the same dark grey; type 2 also sets the secondary
                // view's typeface.
                n = ContextCompat.getColor(view.getContext(), R.color.darkGreyColor);
                this.primaryText.setTextColor(n);
                this.secondaryText = view.findViewById(R.id.iconITV);
                this.secondaryText.setTextColor(n);
                return;
            }
            case 2: {
                this.primaryText = view.findViewById(R.id.itemBtn1);
                n = ContextCompat.getColor(view.getContext(), R.color.darkGreyColor);
                this.primaryText.setTextColor(n);
                this.secondaryText = view.findViewById(R.id.iconITV);
                this.secondaryText.setTypeface(FontUtils.getTypeface(view.getContext()));
                this.secondaryText.setTextColor(n);
                return;
            }
            case 1: {
                this.primaryText = view.findViewById(R.id.titleNameTV);
                this.secondaryText = view.findViewById(R.id.emailTV);
                return;
            }
            // Type 0 leaves the switch and gets the same ids as the default branch.
            case 0: 
        }
        this.primaryText = view.findViewById(R.id.titleNameTV);
        this.secondaryText = view.findViewById(R.id.dateTV);
    }

    /**
     * Both views take the item's single colour before their labels are set, so primary and
     * secondary text always share one colour.
     */
    public void bindItemData(FlightItem object) {
        this.item = object;
        int n = object.color;
        this.primaryText.setTextColor(n);
        this.primaryText.setText(object.primaryLabel);
        n = object.color;
        this.secondaryText.setTextColor(n);
        this.secondaryText.setText(object.secondaryLabel);
    }

    @Override
    public void setItem(Identifiable identifiable) {
        int n = this.type;
        boolean bl;
        // Any type without its own case, including 9, binds a FlightItem; only type 0 binds a
        // TravelPeriod.
        switch (n) {
            default: {
                this.bindItemData((FlightItem)identifiable);
                return;
            }
            case 8: {
                // The name goes to secondaryText, while primaryText only receives the item's
                // position value as its text colour.
                identifiable = (SimpleItem)identifiable;
                this.item = identifiable;
                String string2 = ((SimpleItem)identifiable).name;
                this.secondaryText.setText(string2);
                n = ((SimpleItem)identifiable).position;
                this.primaryText.setTextColor(n);
                return;
            }
            case 7: {
                identifiable = (SelectableItem)identifiable;
                this.item = identifiable;
                String string3 = ((SelectableItem)identifiable).title;
                this.primaryText.setText(string3);
                String string4 = ((SelectableItem)identifiable).subtitle;
                this.secondaryText.setText(string4);
                return;
            }
            case 6: {
                identifiable = (StatusItem)identifiable;
                this.item = identifiable;
                String string5 = ((StatusItem)identifiable).detail;
                // The detail is compared against five contact kinds without regard to case, so
                // "Email" and "email" both match.
                bl = "phone".equalsIgnoreCase(string5) || "email".equalsIgnoreCase(string5) || "website".equalsIgnoreCase(string5) || "sms".equalsIgnoreCase(string5) || "whatsapp".equalsIgnoreCase(string5);
                TextView textView = this.secondaryText;
                // For a contact kind, the secondary view shows the subtitle and the primary view
                // shows the key, with label passed as the fallback to nullToDefault; any other
                // detail hides the secondary view and shows only the title.
                if (bl) {
                    string5 = ((StatusItem)identifiable).subtitle;
                    AppUtils.setTextOrHide(textView, string5);
                    string5 = AppUtils.nullToDefault(((StatusItem)identifiable).key, ((StatusItem)identifiable).label);
                    AppUtils.setTextOrHide(this.primaryText, string5);
                    return;
                }
                textView.setVisibility(View.GONE);
                AppUtils.setTextOrHide(this.primaryText, ((StatusItem)identifiable).title);
                return;
            }
            case 5: {
                identifiable = (UserInfoRow)identifiable;
                this.item = identifiable;
                String string6 = ((UserInfoRow)identifiable).title;
                this.secondaryText.setText(string6);
                string6 = ((UserInfoRow)identifiable).value;
                this.primaryText.setText(string6);
                return;
            }
            case 4: {
                identifiable = (TripItem)identifiable;
                this.item = identifiable;
                String string7 = ((app.model.SelectableItem)identifiable).title;
                this.primaryText.setText(string7);
                // Both views are enabled only when the item is selected, which switches them to
                // the enabled colours from the type 4 constructor.
                bl = ((TripItem)this.item).selected;
                this.primaryText.setEnabled(bl);
                String string8 = ((TripItem)this.item).symbol;
                this.secondaryText.setText(string8);
                bl = ((TripItem)this.item).selected;
                this.secondaryText.setEnabled(bl);
                return;
            }
            case 3: {
                identifiable = (ContactInfoItem)identifiable;
                this.item = identifiable;
                String string9 = ((ContactInfoItem)identifiable).label;
                this.primaryText.setText(string9);
                String string10 = ((ContactInfoItem)this.item).icon;
                this.secondaryText.setText(string10);
                return;
            }
            case 2: {
                identifiable = (ItemDiffBase)identifiable;
                this.item = identifiable;
                String string11 = ((ItemDiffBase)identifiable).title;
                this.primaryText.setText(string11);
                String string12 = ((ItemDiffBase)this.item).subtitle;
                this.secondaryText.setText(string12);
                return;
            }
            case 1: {
                identifiable = (SelectableItem)identifiable;
                this.item = identifiable;
                String string13 = ((SelectableItem)identifiable).title;
                this.primaryText.setText(string13);
                String string14 = ((SelectableItem)this.item).subtitle;
                this.secondaryText.setText(string14);
                return;
            }
            case 0: 
        }
        // Type 0 lands here; the name and the date range each go through nullToDefault with empty
        // text as the default.
        identifiable = (TravelPeriod)identifiable;
        this.item = identifiable;
        String string15 = AppUtils.nullToDefault(((TravelPeriod)identifiable).name, "");
        this.primaryText.setText(string15);
        String string16 = AppUtils.nullToDefault(((TravelPeriod)this.item).dateRange, "");
        this.secondaryText.setText(string16);
    }

}
