/*
 * Wraps one immutable boolean flag, which is set only at construction.
 */
package app.poi2;

public final class FlagHolder {

    public final boolean enabled;

    public FlagHolder(final boolean enabled) {
        this.enabled = enabled;
    }
}
