/*
 * Runs the dialog's delete and locate actions in two steps. loadInBackground does the store or
 * bounds work, and onRelease applies its result to the dialog, doing nothing if the fragment is
 * already gone. Action 0 deletes the draft poi and its cached image, then posts a ViewState for
 * the removed row and dismisses. Any other action loads the current bounds and opens the locate
 * map to modify the place, with the result returning through locationCallback.
 */
package app.poi;

import android.content.Intent;

import com.velbevik.view.map.locate.LocateMapActivity;

import app.media.BasePlayer;

import app.guide.util.GuideDataUtils;

import app.riskalert2.RiskAlertStore;

import app.state.ViewState;

import app.bounds.BoundsFilter;

import app.mode.PlaceAction;

import app.store.PoiStore;


import app.util2.AppHelper;


public final class PoiTask extends BasePlayer {

    public final AddPoiDialog dialog;
    public final int action;

    public PoiTask(AddPoiDialog dialog, int action) {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public Object loadInBackground() {
        switch (action) {
            case 0: {
                final var dialog = this.dialog;
                // draft must be set before action 0 runs. The row is removed first, and the cached
                // picture only if its file exists.
                PoiStore.delete(dialog.draft, dialog.getAppState());
                if (pk.AppUtils.cacheFileExists(dialog.getContext(), dialog.draft.picture)) {
                    pk.AppUtils.deleteCachedImage(dialog.getContext(), dialog.draft.picture);
                }

                return null;
            }
            default: {
                // finding default location
                final var dialog = this.dialog;
                return AppHelper.getCurrentBounds(dialog.getAppState());
            }
        }
    }

    @Override
    public void onRelease(Object result) {
        switch (action) {
            case 0: {
                final var dialog = this.dialog;
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    // notify observers that the poi was deleted
                    final var notifier = GuideDataUtils.getViewModelForActivity(RiskAlertStore.class, dialog.getActivity());
                    final var state = new ViewState(dialog.draft.rowId);
                    // visible (the row is gone) with dirty false lets observers drop the row instead of
                    // refreshing it.
                    state.visible = true;
                    state.dirty = false;
                    notifier.post(state);
                    dialog.dismiss();
                }
                break;
            }
            default: {
                final var bounds = (BoundsFilter) result;
                final var dialog = this.dialog;
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    // Bounds fill only unset values: the coordinates are replaced when either one
                    // is still -500, and zoom only while it is below -1, so a location the user
                    // already chose survives. A -3 zoom, for example, becomes the zoom of the
                    // bounds.
                    if (bounds != null && (dialog.latitude == -500 || dialog.longitude == -500)) {
                        final var center = bounds.getCenter();
                        if (center != null) {
                            dialog.latitude = center.b;
                            dialog.longitude = center.a;
                        }
                    }
                    if (bounds != null && dialog.zoom < -1) {
                        dialog.zoom = (int) bounds.zoom;
                    }

                    // If neither the dialog nor the bounds supplied a position, the coordinates
                    // passed here are still -500.
                    final var args = app.util5.AppUtils.buildMapArguments(dialog.latitude, dialog.longitude, dialog.zoom, PlaceAction.MODIFY_A_PLACE);

                    final var intent = new Intent(GuideDataUtils.getHostActivity(dialog), LocateMapActivity.class)
                            .putExtras(args);

                    GuideDataUtils.launchIntent(intent, dialog.locationCallback);
                }
            }
        }
    }
}
