/*
 * Empty subclass of ApiCallbackQueue; DateRangeViewModel publishes its date-range requests through
 * it.
 */
package app.daterange2;

import app.task.ApiCallbackQueue;

public final class DateRangeStore extends ApiCallbackQueue {

}
