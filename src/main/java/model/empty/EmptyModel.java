/*
 * Empty subclass of ApiCallbackQueue that adds no state or behaviour.
 */
package model.empty;

import app.task.ApiCallbackQueue;

public final class EmptyModel extends ApiCallbackQueue {
}
