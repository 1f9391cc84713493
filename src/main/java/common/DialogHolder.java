package common;

/**
 * The views of a row bound by its holder. Kind 9 is a traveller row: its "more info" link, the
 * traveller's name and the details line.
 */
public final class DialogHolder {
    public final Object moreInfoView;
    public final Object nameView;
    public final Object detailsView;
    public final boolean expanded;
    public final int kind;

    public DialogHolder(Object moreInfoView, Object nameView, Object detailsView, boolean expanded, int kind) {
        this.moreInfoView = moreInfoView;
        this.nameView = nameView;
        this.detailsView = detailsView;
        this.expanded = expanded;
        this.kind = kind;
    }
}
