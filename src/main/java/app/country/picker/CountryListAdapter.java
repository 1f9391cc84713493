/*
 * Adapts a list of locale items to rows that each show a country or a language name with a check
 * toggle; one flag chosen at construction decides which name every holder shows.
 */
package app.country.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.adapter.ItemListAdapter;
import app.list.ItemContext;
import app.guide.util.GuideDataUtils;
import app.ui.holder.ClickableViewHolder;
import ui.locale.picker.LocaleItem;

public final class CountryListAdapter extends ItemListAdapter {
    public final boolean showCountryName;

    public CountryListAdapter(boolean countryNameVisible, ItemContext clickListener) {
        super(clickListener);
        this.showCountryName = countryNameVisible;
    }

    /**
     * Casts the callback to ItemContext and inflates the text-and-check row; the int argument is
     * not used.
     */
    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int position, Object callback) {
        ItemContext itemContext = (ItemContext) callback;
        View countryNameItemLayout = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.recycler_view_dialog_text_check_row);
        return new CountryViewHolder(this.showCountryName, countryNameItemLayout, itemContext);
    }

    /**
     * Both bind paths cast the holder to CountryViewHolder and the item to LocaleItem, so any
     * other type at a position throws ClassCastException.
     */
    @Override
    public final void bindItem(ClickableViewHolder viewHolder, int position) {
        ((CountryViewHolder) viewHolder).bindCountry((LocaleItem) getItemAt(position));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CountryViewHolder) viewHolder).bindCountry((LocaleItem) getItemAt(position));
    }
}
