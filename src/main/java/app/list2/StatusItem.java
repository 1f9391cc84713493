/*
 * Holds a fixed list row on top of an Agency id: a title, five more texts, an icon URL, enabled
 * and two flags. Every field is set once in the constructor. areContentsTheSame first requires the
 * exact class and equals, then compares every field. hashCode mixes the inherited hash with the
 * same fields.
 */
package app.list2;

import app.model.Agency;

import java.util.Objects;

public final class StatusItem extends Agency {
    public final String key;
    public final String extra;
    public final String title;
    public final String subtitle;
    public final String label;
    public final boolean flagX;
    public final String detail;
    public final boolean flagY;
    public final boolean enabled;
    public final String iconUrl;

    /**
     * Short form for a title-and-icon row. key, label, subtitle, extra and detail become "",
     * enabled is false, flagX is true and flagY is false.
     */
    public StatusItem(int id, String title, String iconUrl) {
        this(id, title, "", "", "", "", "", iconUrl, false, true, false);
    }

    public StatusItem(int id, String title, String key, String label, String subtitle, String extra, String detail, String iconUrl, boolean enabled, boolean flagX, boolean flagY) {
        super(id);
        this.label = label;
        this.subtitle = subtitle;
        this.detail = detail;
        this.enabled = enabled;
        this.title = title;
        this.iconUrl = iconUrl;
        this.extra = extra;
        this.key = key;
        this.flagX = flagX;
        this.flagY = flagY;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        boolean is = false;
        // Only another StatusItem of exactly this class can match; subclasses and other row types
        // fail here.
        if(StatusItem.class != other.getClass()) {
            return is;
        }

        if(!this.equals(other)) {
            return is;
        }

        StatusItem stringPair = (StatusItem)other;
        // All ten fields must match, compared null-safely through Objects.equals.
        if((this.enabled == stringPair.enabled) && this.flagX == stringPair.flagX && this.flagY == stringPair.flagY && (Objects.equals(this.label, stringPair.label)) && (Objects.equals(this.subtitle, stringPair.subtitle)) && (Objects.equals(this.extra, stringPair.extra)) && (Objects.equals(this.key, stringPair.key)) && (Objects.equals(this.detail, stringPair.detail)) && (Objects.equals(this.title, stringPair.title)) && (Objects.equals(this.iconUrl, stringPair.iconUrl))) {
            return true;
        }

        return is;
    }

    @Override
    public final int hashCode() {
        // Uses the same ten fields as the comparison, plus the inherited hash.
        return Objects.hash(super.hashCode(), this.label, this.subtitle, this.extra, this.key, this.detail, this.title, this.iconUrl, Boolean.valueOf(this.enabled), Boolean.valueOf(this.flagX), Boolean.valueOf(this.flagY));
    }
}
