/*
 * Builds date-range requests and publishes them to observers through a store held by an
 * activity-scoped view model. getInstance fetches the view model for an activity, casts its
 * liveData to DateRangeStore and registers the given observer with that activity as lifecycle
 * owner; create returns a new DateRangeStore. Each public setter builds a new DateRangeRequest of
 * one kind and publishes it: 2 for picked dates plus start and end dates, 1 for picked dates only,
 * 3 for a flag only.
 */
package app.daterange2;

import app.guide.util.GuideDataUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.time.OffsetDateTime;

import app.observer.ObserverRegistry2;

public class DateRangeViewModel extends ObserverRegistry2 {

	@Override
	public final LiveData create() {
		return new DateRangeStore();
	}

	public static DateRangeViewModel getInstance(Observer fc, FragmentActivity activity) {
		final DateRangeViewModel viewModel = (DateRangeViewModel) GuideDataUtils.getViewModelForActivity(DateRangeViewModel.class, activity);
		final DateRangeStore store = (DateRangeStore) viewModel.liveData;
		store.observe(activity, fc);
		return viewModel;
	}

	/**
	 * Start and end come first here but are passed after dateFrom and dateTo, so keep the argument
	 * order straight when editing.
	 */
	public void setRange(OffsetDateTime startDate, OffsetDateTime endDate, OffsetDateTime dateFrom, OffsetDateTime dateTo, boolean clearNotification, Boolean flagged) {
		((DateRangeStore) liveData).publish(createRange(dateFrom, dateTo, startDate, endDate, clearNotification, flagged));
	}

	private DateRangeRequest createRange(OffsetDateTime dateFrom, OffsetDateTime dateTo, OffsetDateTime startDate, OffsetDateTime endDate, boolean clearNotification, Boolean flagged) {
		final DateRangeRequest request = new DateRangeRequest(2);
		request.fromDate = dateFrom;
		request.toDate = dateTo;
		// The names cross over: the boolean clearNotification goes into flagged, and the nullable
		// Boolean flagged goes into flagValue.
		request.flagged = clearNotification;
		request.flagValue = flagged;

		request.startDate = startDate;
		request.endDate = endDate;
		return request;
	}

	public void setDates(OffsetDateTime dateFrom, OffsetDateTime dateTo, boolean clearNotification) {
		((DateRangeStore) liveData).publish(createDates(dateFrom, dateTo, clearNotification));
	}

	private DateRangeRequest createDates(OffsetDateTime dateFrom, OffsetDateTime dateTo, boolean clearNotification) {
		// Kinds 1 and 2 are the ones isDateKind accepts.
		final DateRangeRequest request = new DateRangeRequest(1);
		request.fromDate = dateFrom;
		request.toDate = dateTo;
		request.flagged = clearNotification;
		// A dates-only request always carries flagValue TRUE, whatever the caller passed.
		request.flagValue = Boolean.TRUE;
		return request;
	}

	public void setFlag(boolean notification) {
		((DateRangeStore) liveData).publish(createFlag(notification));
	}

	private DateRangeRequest createFlag(boolean notification) {
		// Both picked dates stay null here, so isValid returns false for a flag-only request.
		final DateRangeRequest request = new DateRangeRequest(3);
		request.flagValue = notification;
		return request;
	}
}
