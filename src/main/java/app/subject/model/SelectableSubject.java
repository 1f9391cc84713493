package app.subject.model;

import java.util.Objects;

import app.list.Identifiable;

/**
 * A row of a subject or item selection list: its icon glyph (title) in its colour, its label
 * (subtitle), and whether it is selected. isSubject marks a subject among plain items.
 */
public final class SelectableSubject implements Identifiable {

    public int subjectId;
    public String title;
    public String subtitle;
    public int color;
    public int textColor;
    public boolean selected;
    public boolean isSubject;

    public SelectableSubject() {
    }

    public SelectableSubject(int subjectId, String title, String subtitle, boolean selected) {
        this.subjectId = subjectId;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
    }

    @Override
    public int getId() {
        return subjectId;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof SelectableSubject)) {
            return false;
        }
        SelectableSubject that = (SelectableSubject) other;
        return subjectId == that.subjectId && color == that.color && textColor == that.textColor
                && selected == that.selected && isSubject == that.isSubject
                && Objects.equals(title, that.title) && Objects.equals(subtitle, that.subtitle);
    }
}
