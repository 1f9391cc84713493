/*
 * Runnable with two roles for a ReOrderDialog, chosen by kind. Kind 1 runs on a background thread:
 * it picks the route's start and rebuilds the trip's visit order, then posts the dialog's kind 0
 * instance to the UI thread. Kind 0 logs an analytics event, closes the loading dialog and
 * dismisses the re-order dialog.
 */
package app.visit;

import android.location.Location;
import android.widget.ToggleButton;

import app.cached.AdManager;

import app.database.DatabaseHelper2;

import app.dialogs.DialogFragmentBase;

import app.geo.GeoPoint;

import app.guide.util.GuideDataUtils;

import app.poi2.Poi;
import app.poi2.Trip;

import pk.AppUtils;

import app.util.Analytics;
import app.util.AppSettings;
import app.util.EventParams;

import app.wrapper.TypedHolder;

public final class ReOrderTask implements Runnable {

	public final ReOrderDialog owner;
	public final int kind;

	public ReOrderTask(ReOrderDialog owner, int what) {
		this.kind = what;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				// finishes the re-order on the UI thread
				final ReOrderDialog owner = this.owner;
				// Skipped entirely once the dialog is gone, so nothing is logged or dismissed
				// late.
				if (!GuideDataUtils.isFragmentGone(owner)) {
					EventParams parameters = new EventParams();
					parameters.putParam("item_category", "itinerary");
					parameters.putParam("action", "order");
					Analytics.logEvent(owner.getContext(), parameters.bundle);
					DialogFragmentBase.dismissLoadingDialog(owner);
					AdManager.loadIfAbsent(owner.getActivity());
					owner.dismiss();
				}
				break;
			}
			default: {
				// rebuilds the route from the chosen starting point
				final ReOrderDialog owner = this.owner;
				final DatabaseHelper2 accessor = DatabaseHelper2.getInstance(owner.getContext());
				// Read once: the dialog's onDestroy nulls both while this thread runs.
				final Trip visit = owner.visit;
				final TypedHolder startingPointGroup = owner.startingPointGroup;
				if (visit == null) {
					break;
				}
				GeoPoint startPoint = null;
				final Location startLocation;
				// The current location is used only when the toggles exist, the second one is
				// checked and a fix has been stored.
				if ((startingPointGroup != null) && ((ToggleButton) startingPointGroup.secondary).isChecked() && ((startLocation = owner.location) != null)) {
					startPoint = new GeoPoint(startLocation);
				}
				// Otherwise, and whenever the settings have no accommodation, the start is the visit
				// POI of the trip's current day.
				if ((startPoint == null) || !((AppSettings.getInstance(owner.getContext())).hasAccommodation)) {
					startPoint = Poi.loadVisitPoi(visit.currentDayNumber, visit.pk, accessor);
				}
				// The route is rebuilt synchronously on this thread before the UI step is posted.
				AppUtils.rebuildRouteVisits(visit, startPoint, accessor);
				final ReOrderTask orderTask = owner.orderTask;
				// Posted only while the dialog is alive, because getActivity is needed to reach
				// the UI thread.
				if ((orderTask != null) && (!GuideDataUtils.isFragmentGone(owner))) {
					owner.getActivity().runOnUiThread(orderTask);
				}
				break;
			}
		}
	}

}
