/*
 * Abstract BaseTaskFactory subtype with no members; ListForwarder hands it released lists.
 */
package app.chat.core;

import app.task.BaseTaskFactory;

public abstract class ListHandler extends BaseTaskFactory {
}
