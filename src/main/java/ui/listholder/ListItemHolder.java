package ui.listholder;

import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;

import app.category.CategoryItem;
import app.copyinfo.CopyItem;
import app.diff.DiffItem;
import app.journal3.LabelItem;
import app.list.Identifiable;
import app.list.ItemContext;
import app.model4.ChatMessage;
import app.model4.UserItem;
import app.subject3.SubjectItem;
import app.ui.holder.ClickableViewHolder;

/**
 * One holder for the plain text rows of the lists and dialogs: kind says which item the row shows
 * and which view of its layout holds the text.
 */
public final class ListItemHolder extends ClickableViewHolder {

    public final int kind;
    public final TextView titleView;

    /**
     * A row that hands its item to the item context when clicked: 0 a review's place (DiffItem),
     * 2 and 5 a category, 4 a copy choice, 9 a subject, 11 a group thread; 1 and 8 keep their item.
     */
    public ListItemHolder(int kind, View view, ItemContext itemContext) {
        super(view, itemContext);
        this.kind = kind;
        this.titleView = view.findViewById(titleId(kind));
    }

    /**
     * A row without clicks: 6 a chat day header, 10 a chat list header, 12 a share choice.
     */
    public ListItemHolder(View view, int kind) {
        super(view);
        this.kind = kind;
        this.titleView = view.findViewById(titleId(kind));
    }

    private static int titleId(int kind) {
        switch (kind) {
            case 6:
            case 10:
                return R.id.list_header_title;
            case 8:
                return R.id.separatorAreaTextView;
            case 11:
                return R.id.titleNameTV;
            case 12:
                return R.id.titleTV;
            default:
                return R.id.itemBtn1;
        }
    }

    @Override
    public final void setItem(Identifiable identifiable) {
        this.item = identifiable;
        // The item is cast by kind, so an item of another class throws ClassCastException.
        switch (kind) {
            case 0:
                titleView.setText(((DiffItem) identifiable).title);
                return;
            case 2:
            case 5:
                titleView.setText(((CategoryItem) identifiable).name);
                return;
            case 4:
                titleView.setText(((CopyItem) identifiable).label);
                return;
            case 6:
                titleView.setText(((ChatMessage) identifiable).note);
                return;
            case 9:
                titleView.setText(((SubjectItem) identifiable).subjectName);
                return;
            case 10:
            case 11:
                titleView.setText(((UserItem) identifiable).getUserName());
                return;
            case 12:
                titleView.setText(((LabelItem) identifiable).label);
                return;
            default:
                return;
        }
    }
}
