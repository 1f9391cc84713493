/*
 * An interface for objects that report through isEnabled whether they are enabled.
 */
package app.location2;

public interface Toggleable {
    boolean isEnabled();
}
