/*
 * An ApiCallbackQueue with no added state, created by LifecycleViewModelFactory.
 */
package viewmodel.lifecycle;

import app.task.ApiCallbackQueue;

public final class LifecycleViewModel extends ApiCallbackQueue {
}
