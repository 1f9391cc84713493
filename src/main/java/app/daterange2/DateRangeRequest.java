package app.daterange2;

import java.time.OffsetDateTime;

/**
 * Kind 1 carries dates only, kind 2 adds start and end dates, and kind 3 carries only flagValue.
 */
public final class DateRangeRequest {

	public final int kind;
	public OffsetDateTime fromDate;
	public OffsetDateTime toDate;
	public boolean flagged;
	public Boolean flagValue;
	public OffsetDateTime startDate;
	public OffsetDateTime endDate;


	public DateRangeRequest(int kind) {
		this.kind = kind;
	}

	/** A range to keep: both picked dates set (a flag-only request has none). */
	public boolean isValid() {
		return fromDate != null && toDate != null;
	}

	public boolean isDateKind() {
		return kind == 2 || kind == 1;
	}
}
