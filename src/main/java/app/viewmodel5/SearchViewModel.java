/*
 * An empty BaseTaskFactory subtype that SearchViewModelFactory.create returns.
 */
package app.viewmodel5;

import app.task.BaseTaskFactory;

public final class SearchViewModel extends BaseTaskFactory {

}
