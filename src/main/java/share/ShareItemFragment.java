/*
 * Lists share counts as labelled options in a one-column selectable list. getItems reads the first
 * row of the share-counts query. Each column with a positive count becomes a LabelItem whose id is
 * the column index, and whose label is the column name used as a format string for that count. Any
 * error while querying or reading returns the options gathered so far, possibly none. Rows use the
 * share_item_holder layout, selecting an item does nothing, and the back button gets a
 * ClickActionHandler.
 */
package share;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.list.ItemContext;

import app.dialogs.BaseSelectableListFragment;

import app.journal3.LabelItem;

import java.util.ArrayList;
import java.util.List;

import app.guide.util.GuideDataUtils;

import app.airport.ClickActionHandler;

import app.ui.holder.ClickableViewHolder;

import ui.listholder.ListItemHolder;

import app.database.DatabaseHelper2;

public class ShareItemFragment extends BaseSelectableListFragment<Void, LabelItem> {

    @Override
    public final List<LabelItem> getItems() {
        DatabaseHelper2 dbHelper = getDatabaseHelper();
        Context context = getContext();

        // Created before the try so that labels built before a failure are still returned.
        ArrayList<LabelItem> options = new ArrayList<>();
        try {
            Cursor cursor = DatabaseHelper2.queryShareCounts(context, dbHelper);
            if (cursor != null) {
                try {
                    // Only the first row is read. An empty result gives an empty list.
                    if (cursor.moveToFirst()) {
                        // Each column holds a count; its name is the format for the label
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            int value = cursor.getInt(i);
                            // Example: columns "%d photos"=3 and "%d notes"=0 give one item, with
                            // id 0 and label "3 photos". The skipped index leaves a gap in the
                            // ids.
                            if (value <= 0) {
                                continue;
                            }
                            // A name with no format specifier is used unchanged. An invalid
                            // specifier throws, which ends the loop and keeps the earlier labels.
                            String label = String.format(cursor.getColumnName(i), value);
                            options.add(new LabelItem(i, label));
                        }
                    }
                } catch (Throwable t) {
                    try {
                        cursor.close();
                    } catch (Throwable t2) {
                        t.addSuppressed(t2);
                    }
                    throw t;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }

        return options;
    }

    @Override
    public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext callback) {
        return new ListItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.share_item_holder), 12);
    }

    @Override
    public final int getSpanCount() {
        // One item per row.
        return 1;
    }

    @Override
    public final void onItemSelected(LabelItem item) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_item_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickActionHandler(this, 13));
    }
}
