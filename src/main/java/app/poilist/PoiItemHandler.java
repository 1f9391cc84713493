package app.poilist;

/**
 * The place search list that a search row (app.poi.model.PoiViewHolder) belongs to: the row's tap
 * goes to it (MultiActionClickListener action 6). The rows only hand it on.
 */
public interface PoiItemHandler {
}
