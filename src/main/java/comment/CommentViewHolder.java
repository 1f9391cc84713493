/*
 * Binds one comment row. The constructor looks up the four child views once, and setItem or
 * bindComment copies a CommentItem's text into them and shows or hides the source icon.
 */
package comment;

import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;

import commentitem.CommentItem;

import app.list.Identifiable;

import app.ui.holder.ClickableViewHolder;

public final class CommentViewHolder extends ClickableViewHolder {

    public final TextView commentText;
    public final TextView userNameText;
    public final TextView postedDateText;
    public final View sourceTypeIcon;

    public CommentViewHolder(View itemView) {
        super(itemView);
        commentText = itemView.findViewById(R.id.commentTV);
        userNameText = itemView.findViewById(R.id.userNameTV);
        postedDateText = itemView.findViewById(R.id.postedDateTV);
        sourceTypeIcon = itemView.findViewById(R.id.sourceTypeITV);
    }

    @Override
    public final void setItem(Identifiable item) {
        // The cast throws ClassCastException if the adapter passes anything other than a
        // CommentItem.
        bindComment((CommentItem) item);
    }

    public final void bindComment(CommentItem comment) {
        // Stores the comment in the inherited item field before any view is filled.
        item = comment;

        commentText.setText(comment.comment);
        userNameText.setText(comment.userName);
        postedDateText.setText(comment.postedDate);

        // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
        sourceTypeIcon.setVisibility(comment.showSourceType ? View.VISIBLE : View.GONE);
    }
}
