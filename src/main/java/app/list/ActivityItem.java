/*
 * A list entry that keeps identity apart from content. equals and hashCode look only at id and
 * viewType, so two items with the same pair count as the same entry. areContentsTheSame then
 * checks whether that entry's other fields have changed. The id comes from the Agency superclass
 * through the constructor.
 */
package app.list;

import app.model.Agency;

import java.util.Objects;

public final class ActivityItem extends Agency {
    public String description;
    public boolean expanded = false;
    public boolean checked = false;
    public final int viewType;
    public String title;
    public String subtitle;
    public int count;
    public boolean selected;
    public String type = "activity";
    public String imageUrl;
    public long updatedAt;
    // A calendar event's end (epoch seconds), read by its import (CallbackDispatcher kind 23).
    public long metadata;
    public long revision;
    public String key;
    public String label;

    public ActivityItem(int id, int viewType) {
        super(id);
        this.viewType = viewType;
    }

    /**
     * Needs a non-null argument of exactly this class, since it uses getClass rather than
     * instanceof. This item's type must also be non-null, because type is compared with equals
     * rather than Objects.equals. Every field except metadata is compared, so a change in metadata
     * alone still reports the contents as the same.
     */
    public final boolean areContentsTheSame(Object obj) {
        Class cls = obj.getClass();
        if (ActivityItem.class != cls) {
            return false;
        }
        ActivityItem other = (ActivityItem)obj;
        if (this.id != other.id) {
            return false;
        }
        if (this.viewType != other.viewType) {
            return false;
        }
        if (this.expanded != other.expanded) {
            return false;
        }
        if (this.checked != other.checked) {
            return false;
        }
        if (this.count != other.count) {
            return false;
        }
        if (this.selected != other.selected) {
            return false;
        }
        if (this.updatedAt != other.updatedAt) {
            return false;
        }
        if (this.revision != other.revision) {
            return false;
        }
        if (!Objects.equals(this.title, other.title)) {
            return false;
        }
        if (!Objects.equals(this.subtitle, other.subtitle)) {
            return false;
        }
        if (!Objects.equals(this.description, other.description)) {
            return false;
        }
        if (!Objects.equals(this.imageUrl, other.imageUrl)) {
            return false;
        }
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        if (!this.type.equals(other.type)) {
            return false;
        }
        return Objects.equals(this.label, other.label);
    }

    /**
     * A null or non-ActivityItem argument gives false. Because the class is final, instanceof here
     * can only match this same class.
     */
    public final boolean equals(Object obj) {
        boolean result = false;
        if (!(obj instanceof ActivityItem)) {
            return false;
        }
        ActivityItem other = (ActivityItem)obj;
        if (other.id == this.id && other.viewType == this.viewType) {
            result = true;
        }
        return result;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Hashes the same two fields that equals compares, so equal items always share a hash.
     */
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.id), Integer.valueOf(this.viewType));
    }
}
