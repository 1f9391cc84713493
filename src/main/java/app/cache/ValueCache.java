package app.cache;

import java.util.Map;

/**
 * Values read from the loaded guide, kept while it stays loaded; the settings drop them when they
 * load a guide.
 */
public final class ValueCache {
    public static Map cachedValues;

    private ValueCache() {
    }
}
