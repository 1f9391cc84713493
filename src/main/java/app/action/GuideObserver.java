/*
 * Reacts to LiveData updates for a guide screen, with kind fixing how the payload is handled. Most
 * kinds just ask the itinerary view model to refresh. One installs a new itinerary model into the
 * fragment and its list adapter. One follows a background work item to either continue the
 * favourite action or end the favourite button's wait.
 */
package app.action;

import android.view.View;

import androidx.lifecycle.Observer;

import app.events.Event;
import app.guide.util.GuideDataUtils;
import app.guidescreen.ItineraryModel;
import app.state.ViewState;
import app.events.DialogResult;
import app.support.SubmitCallback;
import app.support2.AppUtils2;
import app.util.AppUtils;
import androidx.work.WorkInfo;

import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivityFragment;

import java.util.ArrayList;

/**
 * Kind picks the payload type: 0 Event, 1 DialogResult, 2 ItineraryModel, 3 WorkInfo, any other
 * ViewState.
 */
@SuppressWarnings("rawtypes")
public final class GuideObserver implements Observer {

    /**
     * Picks the cast in onChanged; a payload of another type makes onChanged throw
     * ClassCastException.
     */
    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideObserver(int kind, GuideActivityFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object data)
    {
        switch (this.kind) {
            case 0:
                Event result1 = (Event) data;
                // The event's content is ignored; any emission triggers a refresh.
                fragment.itineraryViewModel.refresh();
                break;
            case 1:
                DialogResult result2 = (DialogResult) data;
                GuideActivityFragment updatePermissionUI = fragment;
                // Refreshes only for result code 81, and only while the fragment is still present.
                if (!GuideDataUtils.isFragmentGone(updatePermissionUI) && DialogResult.hasCode(result2, 81)) {
                    updatePermissionUI.itineraryViewModel.refresh();
                }
                break;
            case 2:
                ItineraryModel result3 = (ItineraryModel) data;
                GuideActivityFragment setupData = fragment;
                if (result3 != null) {
                    // The ids are stored on the fragment before the list goes to the adapter.
                    // SubmitCallback receives whether the list is non-empty.
                    setupData.tripId = result3.tripId;
                    setupData.guideId = result3.guideId;
                    ArrayList tabGuides = result3.items;
                    boolean hasTabGuide = !AppUtils.isEmptyList(tabGuides);
                    SubmitCallback latch = new SubmitCallback(1, setupData, hasTabGuide);
                    setupData.adapter.submitList(tabGuides, latch);
                    // The banner is shown or taken out of the layout (GONE) according to the
                    // model's showBanner flag.
                    setupData.bannerView.setVisibility(result3.showBanner ? View.VISIBLE : View.GONE);
                }
                break;
            case 3:
                WorkInfo result4 = (WorkInfo) data;
                GuideActivityFragment onResolveFavoriteResult = fragment;
                if (!GuideDataUtils.isFragmentGone(onResolveFavoriteResult) && result4 != null) {
                    // SUCCEEDED replays a click on the favourite button, and FAILED only ends the
                    // loading state. Other states, such as ENQUEUED or RUNNING, leave the button
                    // waiting.
                    boolean done = result4.getState() == WorkInfo.State.SUCCEEDED;
                    if (done) {
                        int id = R.id.favoriteBtn;
                        AppUtils2.onGuideButtonClicked(id, onResolveFavoriteResult);
                    } else {
                        if (result4.getState() == WorkInfo.State.FAILED) {
                            onResolveFavoriteResult.favoriteWaitingButton.stopLoading();
                        }
                    }
                }
                break;
            default:
                ViewState result = (ViewState) data;
                GuideActivityFragment fragment = this.fragment;
                // A null state is ignored; any non-null one refreshes.
                if (result != null) {
                    fragment.itineraryViewModel.refresh();
                }
                break;
        }
    }
}
