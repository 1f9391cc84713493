package app.decoration;

import collection.LongKeyMap;

/**
 * Header view cache for one StickyHeaderDecoration, keyed by header id.
 */
public final class StickyHeaderCache {

	public final StickyHeaderDecoration decoration;
	public final LongKeyMap viewCache;

	public StickyHeaderCache(StickyHeaderDecoration decoration) {
		this.decoration = decoration;
		viewCache = new LongKeyMap();
	}

}
