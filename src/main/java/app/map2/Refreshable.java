/*
 * Declares one no-argument refresh operation with no result, for implementers to supply.
 */
package app.map2;

public interface Refreshable {
    void refresh();
}
