package app.list;

import java.util.Objects;

import app.poi2.GuideItem2;

/**
 * A subject row of a subject list and whether it is chosen; the row is its subject's.
 */
public final class ListItem implements Identifiable {

    public final GuideItem2 subject;
    public boolean selected;

    public ListItem(GuideItem2 subject, boolean selected) {
        this.subject = subject;
        this.selected = selected;
    }

    @Override
    public int getId() {
        return subject.subjectId;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof ListItem)) {
            return false;
        }
        ListItem item = (ListItem) other;
        return selected == item.selected && Objects.equals(subject, item.subject);
    }
}
