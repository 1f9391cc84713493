/*
 * Declares a single no-argument refresh callback that implementers provide.
 */
package app.journal4;

public interface Refreshable {
    public void refresh();
}
