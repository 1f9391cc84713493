/*
 * Declares an ApiCallbackQueue subclass that adds no members or behaviour.
 */
package app.browse;

import app.task.ApiCallbackQueue;

public final class EmptyBrowserFragment extends ApiCallbackQueue {
}
