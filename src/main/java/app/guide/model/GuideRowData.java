package app.guide.model;

import java.util.ArrayList;

/**
 * A row of the guide screen. Rows of one section form a card: cardPosition is 1 for its first
 * row, 3 for a middle row, 2 for its last row and 4 for a row alone in its section; standalone
 * rows keep 0. rowType picks the row's view.
 */
public final class GuideRowData {
    public String title;
    public String subtitle;
    public String description;
    public String name;
    public String type;
    public String iconText;
    public int iconColor;
    public int backgroundColor;
    public int groupId;
    public int linkId;
    public boolean checked;
    public int rowType;
    public int cardPosition;
    public int position = -1;
    public int sectionIndex = -1;
    public int subjectId;
    public int fixedSubjectId;
    public String detailsJson;
    public String picture;
    public String pictureFolder;

    public static GuideRowData create() {
        return new GuideRowData();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.iconText = symbol;
    }

    public void setTextColor(int color) {
        this.iconColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setItemId(int itemId) {
        this.groupId = itemId;
    }

    public void setAncillaryId(int ancillaryId) {
        this.linkId = ancillaryId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setViewType(int viewType) {
        this.rowType = viewType;
    }

    /**
     * Opens this row in section sectionIndex. The row left open before it is added to the rows:
     * in the same section it stays a first or middle row and this row goes on the card; in
     * another section it is closed. Returns this row, now the open one.
     */
    public GuideRowData addToSection(ArrayList rows, GuideRowData open, int sectionIndex) {
        this.sectionIndex = sectionIndex;
        if (open != null && open.sectionIndex == sectionIndex) {
            open.appendInSection(rows);
            this.cardPosition = 3;
        } else {
            close(rows, open);
            this.cardPosition = 1;
        }
        return this;
    }

    /** Closes the open row and adds this row on its own. */
    public void addStandalone(ArrayList rows, GuideRowData open) {
        close(rows, open);
        append(rows);
    }

    private static void close(ArrayList rows, GuideRowData open) {
        if (open == null) {
            return;
        }
        if (open.cardPosition == 1) {
            open.cardPosition = 4;
        } else if (open.cardPosition == 3) {
            open.cardPosition = 2;
        }
        open.appendInSection(rows);
    }

    /** A row of a negative section is left out. */
    private void appendInSection(ArrayList rows) {
        if (sectionIndex > -1) {
            append(rows);
        }
    }

    private void append(ArrayList rows) {
        this.position = rows.size();
        rows.add(this);
    }
}
