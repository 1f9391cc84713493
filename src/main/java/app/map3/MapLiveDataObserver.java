/*
 * One observer class serves four streams, chosen by kind, and routes each value to the map
 * fragment. Kind 0 forwards route updates and may recenter, kind 1 dispatches map markers by
 * index, kind 2 reacts to search state types, and kind 3 reapplies the current or default bounds.
 * Kinds 0 to 2 first check that the fragment is not gone, so late emissions do nothing.
 */
package app.map3;

import android.location.Location;

import androidx.lifecycle.Observer;

import app.account.UserPreferences;
import app.bounds.BoundsFilter;
import app.events.Event;
import app.guide.util.GuideDataUtils;
import app.location.update.LocationUpdate;
import app.location.worker.TravelHelper;
import app.marker.MapMarker;
import app.parser.DelegateHolder;
import app.search.state.SearchState;
import app.util2.AppHelper;

public final class MapLiveDataObserver implements Observer<Object> {
	public final BaseMapFragment2 fragment;
	public final int kind;

	public MapLiveDataObserver(BaseMapFragment2 fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Object value) {
		switch (kind) {
			case 0:
				final LocationUpdate update = (LocationUpdate) value;
				if (update != null
						&& !GuideDataUtils.isFragmentGone(fragment)
						&& fragment.mapView != null) {
					final Location location = update.location;
					// Positions that fail isValidLatLng are ignored entirely, so neither the route
					// nor the camera changes.
					if (TravelHelper.isValidLatLng(location.getLatitude(), location.getLongitude())) {
						fragment.onRouteUpdate(
								update.routeType,
								location,
								update.stepIndex,
								update.stepCount,
								update.label,
								update.showRoute,
								update.routeName,
								update.routeId,
								update.clearRoute);
						if (update.recenter) {
							// Recentering passes the map's current zoom level, so the zoom is
							// kept.
							fragment.forwardLocation(location, fragment.mapView.getZoomLevel());
						}
					}
				}
				break;
			case 1:
				final MapMarker marker = (MapMarker) value;
				if (!GuideDataUtils.isFragmentGone(fragment)
						&& fragment.mapView != null
						&& marker != null) {
					// Index 31 carries a location in its owner holder and index 30 is a map event.
					// Both break out early, so only other indexes reach applyMapStyle.
					if (marker.index == 31) {
						final DelegateHolder holder = marker.owner;
						if (holder != null) {
							fragment.updateLocation(holder.mode, (Location) holder.payload);
						}
						break;
					} else if (marker.index == 30) {
						fragment.onMapEvent(marker);
						break;
					}
					fragment.applyMapStyle(marker.kind);
				}
				break;
			case 2:
				final SearchState state = (SearchState) value;
				if (!GuideDataUtils.isFragmentGone(fragment)
						&& state != null) {
					// Type 4 resumes the map, 3 delivers a loaded list, and 1 or 2 schedule an
					// update with false. Other types are ignored.
					if (state.type == 4) {
						fragment.onResumeMap();
					} else if (state.type == 3) {
						fragment.onListLoaded(state.count, state.items);
					} else if (state.type == 1
							|| state.type == 2) {
						fragment.scheduleUpdate(false);
					}
				}
				break;
			case 3: {
				final Event markerEvent = (Event) value;
				BoundsFilter subject = AppHelper.getCurrentBounds(fragment.getPreferences());
				// With no current bounds, or disabled ones, the free-guide preference decides
				// whether the first default bounds are used instead. Otherwise nothing is applied.
				if (subject == null || !subject.enabled) {
					final boolean freeGuide = UserPreferences.getInstance(fragment.getContext()).getBooleanPref("IS_FREE_GUIDE_V4", false);
					if (freeGuide) {
						subject = AppHelper.findDefaultBoundsFirst(fragment.getPreferences());
					}
				}
				if (subject != null) {
					fragment.applyMapDef(subject, true, true);
				}
				break;
			}
			default:
				// Unknown kinds accept only null; any other value throws ClassCastException.
				if (value != null) {
					throw new ClassCastException();
				}
				GuideDataUtils.isFragmentGone(fragment);
				break;
		}
	}
}
