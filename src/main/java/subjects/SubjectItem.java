/*
 * Holds one subject row for a list diffed by id. getId, equals and hashCode all use only
 * subjectId, so two rows for the same subject count as the same item. areContentsTheSame then
 * decides whether that item changed by comparing id, color, selected, dimmed, translation,
 * subjectType and symbol. Changing only title or showOnMap does not count as a change.
 */
package subjects;

import app.list.Identifiable;
import app.poi2.GuideItem2;

import java.util.Objects;

public final class SubjectItem implements Identifiable {
    public final int subjectId;
    public final String subjectType;
    public final int color;
    public final String symbol;
    public final boolean selected;
    /** A map filter's row: the subject's symbol, its name, whether the map shows it, and whether
     * the rows that it does not show are faded. */
    public String title;
    public String translation;
    public boolean showOnMap;
    public boolean dimmed;

    /** The map filter's row of the subject; a subject that the map shows is the chosen one. */
    public SubjectItem(GuideItem2 subject, boolean showOnMap) {
        // Rows built from a GuideItem2 have no subjectType and use showOnMap as their selected
        // state. The symbol doubles as the title, and the subject's title becomes the translation.
        this(null, subject.subjectId, subject.symbol, showOnMap, subject.color);
        this.title = subject.symbol;
        this.translation = subject.title;
        this.showOnMap = showOnMap;
    }

    public SubjectItem(
        String subjectType,
        int subjectId,
        String symbol,
        boolean selected,
        int color
    ) {
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.color = color;
        this.symbol = symbol;
        this.selected = selected;
    }

    @Override
    public final int getId() {
        return subjectId;
    }


    @Override
    public final boolean areContentsTheSame(Object object) {
        // Unlike equals, this method does not check for a null argument, so null throws
        // NullPointerException at getClass.
        if (SubjectItem.class != object.getClass()) {
            return false;
        } else {
            SubjectItem other = (SubjectItem)object;
            return this.subjectId == other.subjectId &&
                    this.color == other.color &&
                    this.selected == other.selected && this.dimmed == other.dimmed &&
                    Objects.equals(this.translation, other.translation) &&
                    Objects.equals(this.subjectType, other.subjectType) &&
                    Objects.equals(this.symbol, other.symbol);
        }
    }


    @Override
    public final boolean equals(Object object) {
        if (object == null || SubjectItem.class != object.getClass()) {
            return false;
        } else {
            SubjectItem other = (SubjectItem)object;
            return this.subjectId == other.subjectId;
        }
    }


    @Override
    public final int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(
            subjectId
        );

    }
}
