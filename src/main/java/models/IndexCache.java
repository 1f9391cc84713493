/*
 * Holds one HashMap of entries, created empty and never replaced.
 */
package models;

import java.util.HashMap;

public final class IndexCache {
    public final HashMap entries;

    public IndexCache() {
        this.entries = new HashMap();
    }
}
