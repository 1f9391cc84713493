/*
 * Adds nothing to ApiCallbackQueue; it gives CityTaskFactory's live data its own concrete type.
 */
package app.viewmodel;

import app.task.ApiCallbackQueue;

public final class ScopedViewModel extends ApiCallbackQueue
{
}
