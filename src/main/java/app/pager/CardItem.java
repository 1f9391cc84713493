package app.pager;

/**
 * One page of a picture viewer: its place in the list and the picture file; a place's picture also
 * keeps its row id, its id on the server (0 or less for the user's own) and the user's content uri;
 * a journal's picture the id of the user who made it.
 */
public final class CardItem {
    public final int position;
    public final String path;
    public int pictureId;
    public int serverId;
    public String uri;
    public int ownerId;

    public CardItem(int position, String path) {
        this.position = position;
        this.path = path;
    }
}
