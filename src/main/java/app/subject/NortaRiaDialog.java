/*
 * Shows a dialog listing the categories of one subject and reports the one chosen. The subject id
 * travels through the fragment arguments under KY_CURRENT_SUBJECT, is read back in onCreate, and
 * then drives the category query in getItems. A selection goes to a SubjectSelectListener, either
 * the parent fragment or, failing that, the activity, and the dialog then closes.
 */
package app.subject;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.guide.util.GuideDataUtils;

import app.dialogs.BaseSelectableListFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PreviewPopupDialog;

import app.poi2.DocumentQueries;

import app.category.CategoryItem;

import app.ui.holder.ClickableViewHolder;

import ui.listholder.ListItemHolder;

import app.list.ItemContext;
import app.list.Identifiable;

import app.cursor.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class NortaRiaDialog extends BaseSelectableListFragment<Void, CategoryItem> {

    public int subjectId;

    /**
     * Shows nothing when the activity is not valid or when a preview popup is shown in its place.
     */
    public static void showWhenAvailable(
            int subjectId, FragmentActivity activity, FragmentManager fragmentManager
    ) {
        if (GuideDataUtils.isActivityInvalid(activity)) return;

        if (PreviewPopupDialog.showPreviewIfNeeded(activity)) return;

        show(subjectId, fragmentManager);
    }

    public static void show(int subjectId, FragmentManager fragmentManager) {
        // Any dialog already shown under this class's tag is dismissed first, so repeated calls
        // leave only the new one.
        DialogFragmentBase.dismissByTag(fragmentManager, NortaRiaDialog.class.toString());

        // Create and show the dialog.
        NortaRiaDialog newFragment = new NortaRiaDialog();
        newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        args.putInt("KY_CURRENT_SUBJECT", subjectId);
        args.putString("KY_DATA", "");
        newFragment.setArguments(args);
        newFragment.show(fragmentManager, NortaRiaDialog.class.toString());
    }

    @Override
    public final List getItems() {
        final var items = new ArrayList<CategoryItem>();
        // Reads subjectId, so it relies on onCreate having run; a query failure returns the
        // categories read so far.
        try (var cursor = DocumentQueries.queryCategories(subjectId, getDatabaseHelper())) {
            while (cursor != null && cursor.moveToNext()) {
                int cat = CursorReader.getInt("ZCATEGORY_ZIDMTRIP", cursor);
                final var catName = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
                final var catItem = new CategoryItem(cat, catName);
                items.add(catItem);
            }
        } catch (Exception e) {
        }
        return items;
    }

    @Override
    public final ClickableViewHolder createViewHolder(
            ViewGroup parent, int viewType, ItemContext itemContext
    ) {
        return new ListItemHolder(
                2, GuideDataUtils.inflateLayoutInGroup(
                parent, R.layout.list_view_v3_item_navigation_no_icon
        ), itemContext
        );
    }

    @Override
    public final void onItemSelected(CategoryItem item) {
        // The parent fragment takes priority over the activity; the favorites flag is true only
        // for subject id 900000.
        if (getParentFragment() instanceof SubjectSelectListener listener) {
            listener.onSubjectSelected(
                    item.categoryId,
                    subjectId,
                    subjectId == 900000
            );
        } else if (getActivity() instanceof SubjectSelectListener listener) {
            listener.onSubjectSelected(
                    item.categoryId,
                    subjectId,
                    subjectId == 900000
            );
        }
        // Closes even when neither the parent nor the activity listens, in which case the
        // selection is dropped.
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id that show placed in the arguments, including after the fragment is
        // recreated.
        subjectId = GuideDataUtils.getIntExtra(this.getArguments(), "KY_CURRENT_SUBJECT");
    }
}
