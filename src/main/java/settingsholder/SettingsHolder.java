package settingsholder;

import android.view.View;
import android.widget.TextView;

import app.list.Identifiable;
import app.list.ItemContext;
import app.poi2.FavouriteChecker;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;

import com.ceag.app.R;

/**
 * A row of the account and settings list: the item's icon glyph and title. Mode 0 is a plain
 * setting row and mode 1 the delete-account row; a tap hands the item to the list's ItemContext.
 */
public final class SettingsHolder extends ClickableViewHolder {
    public final int mode;
    public final TextView iconView;
    public final TextView titleView;

    public SettingsHolder(int mode, View view, ItemContext itemContext) {
        super(view, itemContext);
        this.mode = mode;
        this.iconView = view.findViewById(R.id.itemIconIV);
        this.titleView = view.findViewById(R.id.itemTitleTV);
    }

    @Override
    public void setItem(Identifiable identifiable) {
        FavouriteChecker setting = (FavouriteChecker) identifiable;
        this.item = setting;
        if (setting == null) {
            return;
        }
        this.iconView.setText(AppUtils.nullToDefault(setting.iconCode, "").trim());
        this.titleView.setText(setting.getTitle(this.titleView.getContext()));
    }
}
