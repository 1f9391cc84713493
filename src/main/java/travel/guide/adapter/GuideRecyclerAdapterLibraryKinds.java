package travel.guide.adapter;

// GuideRecyclerAdapter.java held this piece too: the list of kind 7, a place search list, which
// nothing in the program makes (no new GuideRecyclerAdapter(..., 7) exists). It stands here
// unchanged, as fragments, with the import of its row handler, and this file stays on the exclude
// list.

// import of kind 7:
import app.poilist.PoiItemHandler;

// createHolder, kind 7:
            case 7: {
                PoiItemHandler searchItem = (PoiItemHandler) object;
                return new PoiViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.search_poi_view_holder), searchItem);
            }

// onBindViewHolder, kind 7:
            case 7: {
                PoiViewHolder poiViewHolder = (PoiViewHolder) viewHolder;
                PoiListItem poiListItem = (PoiListItem) getItemAt(position);
                poiViewHolder.bind(poiListItem);
                break;
            }
