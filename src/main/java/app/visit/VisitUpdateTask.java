/*
 * Background database task for VisitSwitchDialog; its kind picks one of three jobs. Kind 0 writes
 * periodType to the visit's ZPERIODTYPE, kind 1 deletes the visit, and kind 2 writes periodType as
 * its ZDAYNUMBER. loadInBackground does the work and onRelease handles the result, touching the
 * dialog only while it is still alive. Kinds 0 and 1, and kind 2 after a successful update, read
 * the dialog's visitRecord, so it must be set first.
 */
package app.visit;

import android.content.ContentValues;

import app.database.DatabaseAccessor;
import app.cached.AdManager;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.Trip;
import app.poi2.VisitQueries;
import app.search.TripTask;

import java.time.OffsetDateTime;

public final class VisitUpdateTask extends BasePlayer {

	public final VisitSwitchDialog visit;

	public final int periodType;

	public final int kind;

	public VisitUpdateTask(VisitSwitchDialog visit, int periodType, int what) {
		super();
		this.kind = what;
		this.visit = visit;
		this.periodType = periodType;
	}

	@Override
	public final Object loadInBackground() {

		switch (kind) {

			case 0:
				// stores the new period type of the visit
				final VisitSwitchDialog dialog = this.visit;
				int id = dialog.visitId;
				final int tripId = dialog.visitRecord.pk;
				final DatabaseAccessor accessor = DatabaseHelper2.getInstance(dialog.getContext());
				ContentValues values = new ContentValues();
				values.put("ZPERIODTYPE", periodType);
				// The trip's update time is touched only when a row actually changed, for example
				// not when no visit has that id.
				int updatedRows = accessor.update2("ZVISIT", "Z_PK=" + id, values, null);
				if (updatedRows > 0) {
					Trip.touchUpdatedAt(tripId, accessor);
				}
				return null;

			case 1:
				// deletes the visit from the trip
				final VisitSwitchDialog target = this.visit;
				final DatabaseHelper2 helper = DatabaseHelper2.getInstance(target.getContext());
				Boolean result;
				// Accommodation periods go through deleteAccommodationVisits with the dialog's
				// count and trip pk; other periods delete this POI's visit for that period type.
				if (TravelHelper.isAccommodation(this.periodType, helper)) {
					result = VisitQueries.deleteAccommodationVisits(target.count, target.visitRecord.pk, helper);
				} else {
					final VisitSwitchDialog value = this.visit;
					result = VisitQueries.deleteVisit(value.poiId, value.count, this.periodType, true, true, value.visitRecord.pk, true, false, helper);
				}
				return result;

			default:
				// moves the visit to another day
				final VisitSwitchDialog visit = this.visit;
				final DatabaseHelper2 accessor2 = DatabaseHelper2.getInstance(visit.getContext());
				final int visitId = visit.visitId;
				values = new ContentValues();
				int period = this.periodType;
				values.put("ZDAYNUMBER", period);
				boolean isUpdated = accessor2.update2("ZVISIT", "ZVISIT.Z_PK=" + visitId, values, null) > 0;
				values.clear();
				// Trip day numbers are updated only when the visit row changed.
				if (isUpdated) {
					Trip record = visit.visitRecord;
					Trip.updateDayNumber(period , record.pk, record.shareId, record.template, accessor2);
				}
				return null;

		}

	}

	@Override
	public final void onRelease(Object obj) {

		switch (kind) {

			case 0:
				Void updateResult = (Void) obj;
				VisitSwitchDialog dialog = this.visit;
				if (!GuideDataUtils.isFragmentGone(dialog)) {
					OffsetDateTime visitTime = dialog.visitTime;
					// After a period change, the trip view is refreshed for the new period using
					// the last known visit time.
					ExecutorHub.postOnMainThread(new TripTask(dialog, visitTime, this.periodType, 12));
					AdManager.loadIfAbsent(dialog.getActivity());

				}
				break;

			case 1:
				Boolean deleted = (Boolean) obj;
				final VisitSwitchDialog target = this.visit;
				if (!GuideDataUtils.isFragmentGone(target)) {
					AdManager.loadIfAbsent(target.getActivity());
					// A finished delete dismisses the dialog whatever the Boolean result was.
					target.dismiss();
				}
				break;

			default:
				updateResult = (Void) obj;
				dialog = this.visit;
				if (!GuideDataUtils.isFragmentGone(dialog)) {
					// Moving the visit to another day leaves the dialog open.
					AdManager.loadIfAbsent(dialog.getActivity());
				}
				break;

		}

	}
}
