package app.list;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionConfig;
import app.action.ActionHelper;
import app.location.LocationCallbacks;
import app.ui.holder.ClickableViewHolder;

/**
 * A list dialog that may need the device location: its ActionHelper asks for the access with the
 * dialogs numbered from getRequestCode and then runs the subclass's tracker config, whose location
 * comes back through the LocationCallbacks.
 */
public abstract class BaseListFragment2<T extends Identifiable> extends BaseListFragment<Void, T, ClickableViewHolder, ItemContext, RecyclerView> implements LocationCallbacks, ItemContext {

    public ActionHelper tracker;

    public abstract ActionConfig getTrackerConfig();

    /**
     * The base of the request codes of the location dialogs.
     */
    public abstract int getRequestCode();

    @Override
    public final ItemContext createAdapter() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemClicked(Object item) {
        onItemClicked((T) item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionHelper.release(this.tracker);
        this.tracker = new ActionHelper(60, getRequestCode(), false, getTrackerConfig(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionHelper.release(this.tracker);
        this.tracker = null;
    }

    @Override
    public void onPositiveBtnClick(int requestCode, String tag, Object data) {
        super.onPositiveBtnClick(requestCode, tag, data);
        ActionHelper.handlePositive(requestCode, this, this.tracker);
    }

    @Override
    public void onNegativeBtnClick(int requestCode, String tag, Object data) {
        super.onNegativeBtnClick(requestCode, tag, data);
        ActionHelper.handleNegative(requestCode, this, this.tracker);
    }

    @Override
    public void onNeutralBtnClick(int requestCode, String tag, Object data) {
        super.onNeutralBtnClick(requestCode, tag, data);
        ActionHelper.handleNeutral(requestCode, this, this.tracker);
    }

    @Override
    public void onLocationReceived(int requestCode, Location location) {
    }

    @Override
    public void onLocationOutOfBound(int requestCode, Location location) {
    }

    @Override
    public void onLocationWaitingStart(int requestCode) {
    }

    @Override
    public void onLocationWaitingEnd(int requestCode) {
    }
}
