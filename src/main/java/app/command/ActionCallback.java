/*
 * Contract for resetting, checking readiness, creating a task and handling its result.
 */
package app.command;

public interface ActionCallback {
	void reset();
	boolean isReady();
	Object createTask();
	boolean handleResult(Object value);
}
