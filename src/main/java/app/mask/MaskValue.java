/*
 * Contract for objects that expose an int mask paired with an int value.
 */
package app.mask;

public interface MaskValue {
    int getMask();

    int getValue();
}
