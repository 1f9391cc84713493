/*
 * Immutable pair of a Serializable key and any value, both fixed at construction.
 */
package app.media;

import java.io.Serializable;

public final class KeyValuePair {
    public final Serializable key;
    public final Object value;

    public KeyValuePair(Serializable serializable, Object obj) {
        this.key = serializable;
        this.value = obj;
    }
}
