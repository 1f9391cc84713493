/*
 * An empty subclass; all behaviour comes from ApiCallbackQueue.
 */
package app.cruise.viewmodel;

import app.task.ApiCallbackQueue;

public final class RouteViewModel extends ApiCallbackQueue {

}
