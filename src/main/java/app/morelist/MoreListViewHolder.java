/*
 * Row holder for the more list: it owns a FeedItemAdapter built from the controller, a type 0 load
 * task whose source is this holder, and a refresh observer, and it sets up the nested RecyclerView
 * with vertical spacing.
 */
package app.morelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import app.action.GeofenceDialogController;

import app.ui.SpacingDecoration;

import com.ceag.app.R;

import app.journal.SwitchObserver;

import app.feed.adapter.FeedItemAdapter;

public final class MoreListViewHolder extends RecyclerView.ViewHolder {

    public final FeedItemAdapter adapter;
    public final SwitchObserver refreshAction;
    public boolean expanded = true;
    public final MoreListLoadTask loadTask;

    public MoreListViewHolder(View itemView, GeofenceDialogController controller) {
        super(itemView);

        loadTask = new MoreListLoadTask(this, 0);
        refreshAction = new SwitchObserver(this, 15);

        RecyclerView moreListView = itemView.findViewById(R.id.moreListView);

        // Six dp converted to pixels for the current screen; passing -1 as the index appends the
        // decoration after any existing ones.
        final var spaceSize = (int) AppUtils.dpToPx(6, itemView.getResources().getDisplayMetrics());
        moreListView.addItemDecoration(
                new SpacingDecoration(spaceSize, RecyclerView.VERTICAL),
                -1
        );
        adapter = new FeedItemAdapter(controller);

        moreListView.setAdapter(adapter);
    }
}
