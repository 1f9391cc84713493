/*
 * Holds the long-keyed cache of header views for one StickyHeaderDecoration, which creates it
 * alongside itself.
 */
package app.decoration;

import androidx.collection.LongSparseArray;

public final class StickyHeaderCache {

	public final StickyHeaderDecoration decoration;
	public final LongSparseArray viewCache;

	public StickyHeaderCache(StickyHeaderDecoration decoration) {
		this.decoration = decoration;
		viewCache = new LongSparseArray();
	}

}
