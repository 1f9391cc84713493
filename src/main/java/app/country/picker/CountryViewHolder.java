/*
 * Shows one locale row: the text is the country name or the language's own name, and the toggle is
 * checked and visible only for the current locale.
 */
package app.country.picker;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;


import com.ceag.app.R;

import app.list.Identifiable;
import app.list.ItemContext;
import androidx.core.content.ContextCompat;
import app.ui.holder.ClickableViewHolder;
import ui.locale.picker.LocaleItem;

import java.util.Locale;

import org.apache.commons.text.WordUtils;

public final class CountryViewHolder extends ClickableViewHolder {
    public final boolean showCountryName;
    public final TextView countryNameView;
    public final ToggleButton checkToggle;

    /**
     * The text color is set once here, so rebinding never changes it.
     */
    public CountryViewHolder(boolean countryNameVisible, @NonNull View inFlatedView, ItemContext callback) {
        super(inFlatedView, callback);
        this.showCountryName = countryNameVisible;
        this.countryNameView = inFlatedView.findViewById(R.id.itemBtn1);
        this.countryNameView.setTextColor(ContextCompat.getColor(inFlatedView.getContext(), R.color.darkGreyColor));
        this.checkToggle = inFlatedView.findViewById(R.id.checkItemToggle);
    }

    @Override
    public final void setItem(Identifiable item) {
        bindCountry((LocaleItem) item);
    }

    public final void bindCountry(LocaleItem item) {
        this.item = item;
        String itemName;
        Locale locale = item.locale;
        if (this.showCountryName) {
            // Country names use the device's default locale, unlike the language branch.
            itemName = locale.getDisplayCountry();
        } else {
            locale.getLanguage();
            // The language is named in its own locale, lowercased, then capitalized per word: a
            // German locale gives "Deutsch", and French gives "Français", whose own form starts
            // lowercase.
            itemName = WordUtils.capitalize(app.util.AppUtils.nullToDefault(locale.getDisplayLanguage(locale), "").toLowerCase());
        }
        this.countryNameView.setText(itemName);
        boolean isCurrent = item.current;
        this.checkToggle.setChecked(isCurrent);
        // INVISIBLE rather than GONE keeps the toggle's space, so names line up across checked and
        // unchecked rows.
        this.checkToggle.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
    }
}
