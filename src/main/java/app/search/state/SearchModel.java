/*
 * Empty subclass of ApiCallbackQueue that adds no state or behaviour.
 */
package app.search.state;

import app.task.ApiCallbackQueue;

public final class SearchModel extends ApiCallbackQueue {
}
