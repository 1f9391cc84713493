/*
 * Holds a subject's id, type, title, colour, symbol, sort-button and overview flags and category
 * counts, with two derived checks and a field-by-field text form.
 */
package app.poi2;

public final class SubjectItem {
    public int subjectId;
    public String type;
    public boolean showSortButton;
    public String translatedTitle;
    public boolean hasOverviewSubject;
    public int mainColor;
    public String symbol;
    public int categoryCount;
    public int categoryTagCount;

    /** True when there is exactly one category and it has more than one tag. */
    public final boolean hasCategoryTags() {
        return this.categoryCount == 1 && this.categoryTagCount > 1;
    }

    /** True when the type is "event", ignoring case. */
    public final boolean isEvent() {
        return "event".equalsIgnoreCase(this.type);
    }

    /**
     * The text labels showSortButton as showSortBtn and wraps type, translatedTitle and symbol in
     * single quotes, so a null one prints as 'null'.
     */
    @Override
    public final String toString() {
        return "SubjectItem{subjectId=" + this.subjectId +
               ", type='" + this.type + '\'' +
               ", showSortBtn=" + this.showSortButton +
               ", translatedTitle='" + this.translatedTitle + '\'' +
               ", hasOverviewSubject=" + this.hasOverviewSubject +
               ", mainColor=" + this.mainColor +
               ", symbol='" + this.symbol + '\'' +
               ", categoryCount=" + this.categoryCount +
               ", categoryTagCount=" + this.categoryTagCount +
               '}';
    }
}
