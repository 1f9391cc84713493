package tags;

/**
 * One filter of a map's filter bar (a ZSCOREFILTER row) or one tag of a trip (a ZTAG row): its id,
 * its name, its place in the list and whether it is selected. A card of the filter bar keeps its
 * TagItem as its tag.
 */
public final class TagItem {
    public int id;
    public String title;
    public int position;
    public boolean selected;

    public static TagItem create(String title, int id, int position, boolean selected) {
        TagItem item = new TagItem();
        item.title = title;
        item.id = id;
        item.position = position;
        item.selected = selected;
        return item;
    }
}
