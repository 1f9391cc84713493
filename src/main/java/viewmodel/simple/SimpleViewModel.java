/*
 * An ApiCallbackQueue with no added state, created by SimpleViewModelFactory.
 */
package viewmodel.simple;

import app.task.ApiCallbackQueue;

public final class SimpleViewModel extends ApiCallbackQueue {
}
