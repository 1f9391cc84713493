/*
 * Contract for any object that reports a single integer id.
 */
package app.poi2;

public interface HasId {
    int getId();
}
