/*
 * Two-mode job for a map fragment. Mode 0 builds map settings in loadInBackground; in onRelease it
 * applies the subject to the map, applies the whole state only when none was restored or a reset
 * is forced, then queues a mode 1 job. Mode 1 sets up the remaining content and then reports it
 * loaded. Any mode other than 0 behaves as mode 1.
 */
package app.map3;

import app.guide.util.GuideDataUtils;
import app.map.control.MapController;
import app.media.BasePlayer;
import app.media.ExecutorHub;

public final class MapCallback extends BasePlayer {
	public final int mode;
	public final BaseMapFragment2 owner;

	public MapCallback(BaseMapFragment2 owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final Object loadInBackground() {
		switch (mode) {
			case 0:
				return owner.createMapSettings(owner.mapView);
			default:
				owner.setupContent();
				return null;
		}
	}

	@Override
	public final void onRelease(Object data) {
		switch (mode) {
			case 0: {
				final MapViewState state = (MapViewState) data;
				// Results are dropped once the fragment is gone or the state is null, so a late
				// job never touches a detached screen.
				if (!GuideDataUtils.isFragmentGone(owner) && state != null) {
					final MapController mapView = owner.mapView;
					if (mapView == null) {
						owner.onMapMissing();
					} else {
						mapView.setMapDef(state.subject, false, false);
						if (!owner.hasRestoredState() || owner.isForceReset()) {
							owner.applyMapState(state);
						}
						// Load the remaining content in the background
						ExecutorHub.execute(new MapCallback(owner, 1));
					}
				}
				break;
			}
			default: {
				final Void result = (Void) data;
				if (!GuideDataUtils.isFragmentGone(owner) && owner.mapView != null) {
					owner.onContentLoaded();
				}
				break;
			}
		}
	}
}
