package commentitem;

import java.util.Objects;

import app.model.Agency;

/**
 * A user review of a place as the review list shows it: its text, its author, its date text and
 * whether it comes from the special source whose icon the row shows. The id is the row's place.
 */
public final class CommentItem extends Agency {
    public String comment;
    public String userName;
    public String postedDate;
    public boolean showSourceType;

    public CommentItem(int id) {
        super(id);
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        if (!(other instanceof CommentItem)) {
            return false;
        }
        CommentItem item = (CommentItem) other;
        return showSourceType == item.showSourceType && Objects.equals(comment, item.comment)
                && Objects.equals(userName, item.userName) && Objects.equals(postedDate, item.postedDate);
    }
}
