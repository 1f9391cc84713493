package app.poilist;

import app.poisearch.PoiSearchFragment;

/**
 * The place search list that a search row (app.poi.model.PoiViewHolder) belongs to: the row's tap
 * goes to its fragment (MultiActionClickListener action 6). The rows only hand it on.
 */
public final class PoiItemHandler {
    public final PoiSearchFragment fragment;

    public PoiItemHandler(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }
}
