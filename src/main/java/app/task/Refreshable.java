/*
 * Declares one no-argument refresh method for implementers to supply.
 */
package app.task;

public interface Refreshable {
    void refresh();
}
