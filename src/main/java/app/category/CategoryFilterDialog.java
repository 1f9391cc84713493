/*
 * Builds a selectable list of the categories of one subject and, when a row is picked, passes the
 * chosen category id to the parent guide fragment as an asynchronous action. onCreate reads the
 * subject id from the arguments. getItems queries that subject's categories, and getItemViewType
 * and createViewHolder give the "All" row a bold layout. onItemSelected posts the choice and
 * closes the dialog. currentSubject, set in onCreate, is the state these steps share.
 */
package app.category;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import app.action.AsyncActionTask;

import app.cursor.CursorReader;

import app.dialogs.BaseSelectableListFragment;

import app.guide.util.GuideDataUtils;

import app.list.Identifiable;
import app.list.ItemContext;

import app.media.ExecutorHub;

import app.poi2.DocumentQueries;

import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivityFragment;

import java.util.ArrayList;
import java.util.List;

import ui.listholder.ListItemHolder;

public class CategoryFilterDialog extends BaseSelectableListFragment<Void, CategoryItem> {

    /**
     * Subject whose categories are listed, read from the "KY_CURRENT_SUBJECT" argument; it is also
     * sent along with the chosen category.
     */
    public int currentSubject;

    @Override
    public final List<CategoryItem> getItems() {

        List<CategoryItem> items = new ArrayList<>();

        // try-with-resources closes the cursor. Any exception from the query or from reading rows
        // is swallowed, so the list then holds only the rows added before the failure, possibly
        // none.
        try (Cursor categories = DocumentQueries.queryCategories(currentSubject, getDatabaseHelper())) {
            // an "All" entry is only offered when there is more than one category
            if ((categories != null) && (categories.getCount() > 1)) {
                // The "All" entry gets id -1 and leads the list. For example, 3 category rows give
                // 4 items, and a single row gives just that one item.
                items.add(new CategoryItem(-1, getString(R.string.All)));
            }
            while ((categories != null) && categories.moveToNext()) {
                items.add(new CategoryItem(
                  CursorReader.getInt("ZCATEGORY_ZIDMTRIP", categories),
                  CursorReader.getString("ZCATEGORY_ZNAME", categories)
                ));
            }
        } catch (Exception ignored) {
        }

        return items;

    }

    @Override
    public final int getItemViewType(CategoryItem item) {
        CategoryItem categoryItem = item;
        // The "All" row is recognised by its name, compared case-insensitively with the localized
        // string. A real category with that same name would also get view type 0.
        if (getString(R.string.All).equalsIgnoreCase(categoryItem.name)) {
            return 0;
        }
        return 1;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext context) {
        // View type 0, the "All" row, gets the bold navigation layout; every other type gets the
        // plain one.
        return new ListItemHolder(
          5, GuideDataUtils.inflateLayoutInGroup(
          parent,
          viewType == 0 ? R.layout.list_view_v3_item_navigation_no_icon_bold : R.layout.list_view_v3_item_navigation_no_icon
        ), context
        );
    }

    @Override
    public final void onItemSelected(CategoryItem item) {
        CategoryItem category = item;
        if (getParentFragment() instanceof GuideActivityFragment) {
            GuideActivityFragment parentFragment = (GuideActivityFragment) getParentFragment();
            if (!GuideDataUtils.isFragmentGone(parentFragment)) {
                // The category id and subject id are posted only when the parent is a guide
                // fragment that is still alive; with any other parent nothing is sent.
                ExecutorHub.postOnCallbackThread(new AsyncActionTask(currentSubject, parentFragment, category.categoryId, 0));
            }
        } else {
            getActivity();
        }
        // The dialog closes after every selection, whether or not the choice was delivered.
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentSubject = GuideDataUtils.getIntExtra(getArguments(), "KY_CURRENT_SUBJECT");
    }

}
