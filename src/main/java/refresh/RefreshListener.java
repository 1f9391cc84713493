package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.refresh.RefreshViewModel;

import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;

/**
 * What a pull on a screen's list does, chosen by kind: 10 reloads the saved itineraries, 11 the
 * places to review, 26 the guides.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final Object target;
    public final int kind;

    public RefreshListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 10:
                ((RefreshViewModel) ((ItineraryLoadActivity) target).viewModel.get(true)).refresh();
                break;
            case 11: {
                UserReviewFragment fragment = (UserReviewFragment) target;
                // The list is gone once the screen is destroyed.
                if (fragment.listController != null) {
                    fragment.listController.load(null);
                }
                break;
            }
            default:
                ((GuidesActivity) target).refreshList(true);
                break;
        }
    }
}
