/*
 * Shows a picker dialog listing every row of the "zcurrency" table as a Currency2 and marks the
 * row whose tripId equals the id passed in the arguments. showCurrencyDialog closes any open
 * picker with the same tag, stores the id under "currencyKey1" and shows a new one. getItems
 * builds the list and records the matching position in selectedIndex. onReset reads that position
 * once to scroll to it. A tap is passed to the parent fragment or the activity, whichever
 * implements CurrencySelectionListener, and the dialog then closes.
 */
package app.currency;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.poi2.Currency2;

import app.select.ItemHolder;

import app.ui.holder.ClickableViewHolder;

import app.guide.util.GuideDataUtils;

import app.database.DatabaseAccessor;
import app.database.PoiQueryColumns;

import app.list.ItemContext;
import app.list.Identifiable;

import app.dialogs.DialogFragmentBase;
import app.dialogs.BaseSelectableListFragment;

import java.util.ArrayList;
import java.util.List;

import app.cursor.CursorReader;

public class CurrencyPickerDialog extends BaseSelectableListFragment<Void, Currency2> {

    // -122 marks that the initial scroll to the selection has been done
    public int selectedIndex = 0;

    /**
     * Kept public and empty so the framework can recreate the fragment. All input travels in the
     * arguments Bundle instead.
     */
    public CurrencyPickerDialog() {

    }

    public static void showCurrencyDialog(final int currencyId, FragmentManager fm) {
        // Dismissing by the same tag first keeps at most one picker open when this is called
        // repeatedly.
        DialogFragmentBase.dismissByTag(fm, CurrencyPickerDialog.class.toString());
        final CurrencyPickerDialog dlg = new CurrencyPickerDialog();
        dlg.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        final Bundle bundle = new Bundle();
        bundle.putInt("currencyKey1", currencyId);
        dlg.setArguments(bundle);
        dlg.show(fm, CurrencyPickerDialog.class.toString());
    }

    /**
     * A failing query is swallowed, so the caller gets the rows read before the failure, or an
     * empty list. The cursor is closed by try-with-resources whether or not it fails.
     */
    @Override
    public List getItems() {
        final DatabaseAccessor database = getDatabaseHelper();
        final ArrayList<Currency2> items = new ArrayList<>();
        try(Cursor cursor = database.query2("zcurrency", PoiQueryColumns.sortColumns, null, new String[]{}, "zname")) {
            while (cursor != null && cursor.moveToNext()) {
                final Currency2 currency = new Currency2();
                currency.name = CursorReader.getString("ZNAME", cursor);
                currency.longName = CursorReader.getString("ZLONGNAME", cursor);
                currency.symbol = CursorReader.getString("ZSYMBOL", cursor);
                currency.rate = CursorReader.getDouble("ZRATE", cursor);
                currency.tripId = CursorReader.getInt("ZIDMTRIP", cursor);
                items.add(currency);
            }
        } catch(Throwable ignored) {

        }
        try {
            // A missing id, or one of 0 or below, skips marking, so no item is selected and
            // selectedIndex is left as it was.
            final int id = GuideDataUtils.getIntExtra(getArguments(), "currencyKey1");
            if (id > 0) {
                for (final Currency2 currency : items) {
                    // Every item's flag is reassigned. For example, with id 7 and tripIds 3, 7 and
                    // 9, the flags become false, true, false and selectedIndex becomes 1.
                    currency.selected = currency.tripId == (id);
                    // The -122 check stops a reload after the first scroll from changing the
                    // stored position again.
                    if (this.selectedIndex != -122 && currency.tripId == (id)) {
                        this.selectedIndex = items.indexOf(currency);
                    }
                }
            }
        } catch(Exception ignored) {}
        return items;
    }

    /**
     * Scrolls only when the stored position is inside the adapter's item count. The sentinel is
     * then set even if no scroll happened, so this runs at most once per selection.
     */
    @Override
    public void onReset() {
        if (this.selectedIndex > 0) {
            final RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null && this.selectedIndex < this.recyclerView.getLayoutManager().getItemCount()) {
                layoutManager.scrollToPosition(this.selectedIndex);
            }
            this.selectedIndex = -122;
        }
    }

    @Override
    public ClickableViewHolder createViewHolder(final ViewGroup parent, final int viewType, ItemContext item) {
        return new ItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.recycler_view_dialog_text_check_row), item);
    }

    @Override
    public void onItemSelected(Currency2 item) {
        final Currency2 currency = (Currency2) item;
        // The parent fragment takes priority over the activity. If neither implements the
        // listener, the choice is dropped but the dialog still closes.
        if (getParentFragment() instanceof CurrencySelectionListener) {
            ((CurrencySelectionListener) getParentFragment()).onCurrencySelected(currency);
        } else if (this.getActivity() instanceof CurrencySelectionListener) {
            ((CurrencySelectionListener) getActivity()).onCurrencySelected(currency);
        }
        this.dismiss();
    }
}
