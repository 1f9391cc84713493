/*
 * Shows a list of ArticleItems in the ground transportation dialog layout. getItems reads an int
 * under AR_KEY and a string under AR_KEY2 from the arguments and passes both, with the database
 * helper, to FavouriteChecker.loadFavourites. Rows are ArticleViewHolders inflated from
 * more_setting_view_holder, and createAdapter supplies a SearchFlightResultHandler with code 1 as
 * the ItemContext.
 */
package app.transport;

import android.os.BaseBundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.flight.SearchFlightResultHandler;

import com.ceag.app.R;

import app.article.ArticleItem;
import app.article.ArticleViewHolder;

import app.list.ItemContext;

import app.guide.util.GuideDataUtils;

import app.ui.holder.ClickableViewHolder;

import app.poi2.FavouriteChecker;

import app.list.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class TransportDialog extends BaseListFragment<Void, ArticleItem, ArticleViewHolder, ItemContext, RecyclerView> {

    @Override
    public final int getLayoutId() {
        return R.layout.ground_transportation_dialog;
    }

    @Override
    public final ArticleViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext eventHandler) {
        ArticleViewHolder holder = new ArticleViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.more_setting_view_holder), eventHandler);
        return holder;
    }

    @Override
    public final List getItems() {
        BaseBundle args = getArguments();
        // Without arguments there is nothing to look up, so the list is empty.
        if (args == null) {
            return new ArrayList<>();
        }

        // Following Bundle's getters, a missing AR_KEY reads as 0 and a missing AR_KEY2 as null.
        return FavouriteChecker.loadFavourites(args.getInt("AR_KEY"), args.getString("AR_KEY2"), getDatabaseHelper());
    }

    @Override
    public final ItemContext createAdapter() {
        return new SearchFlightResultHandler(this, 1);
    }
}
