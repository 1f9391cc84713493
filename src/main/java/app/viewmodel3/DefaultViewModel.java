/*
 * Empty concrete ApiCallbackQueue, and SharedViewModelHost.create returns a new one.
 */
package app.viewmodel3;

import app.task.ApiCallbackQueue;

public final class DefaultViewModel extends ApiCallbackQueue {
}
