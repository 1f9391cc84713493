/*
 * List diff item that passes an empty string as the base's second argument. areContentsTheSame
 * compares the exact class, so subclasses and other types never match, and then defers to the
 * base. hashCode hashes the base hash together with four fixed zero values.
 */
package list;

import java.util.Objects;

import app.list.ItemDiffBase;

public final class ListItemDiff
        extends ItemDiffBase {

    public ListItemDiff(int bgColor, String name, boolean visible) {
        super(bgColor, "", name, visible);
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        if (ListItemDiff.class != obj.getClass()) {
            return false;
        }
        if (!super.areContentsTheSame(obj)) {
            return false;
        }
        ListItemDiff other = (ListItemDiff) obj;
        return true;
    }

    @Override
    public final int hashCode() {
        Object[] values = new Object[1 + 4];
        values[0] = super.hashCode();
        values[1] = 0L;
        values[2] = 0L;
        values[3] = 0L;
        values[4] = 0L;
        return Objects.hash(values);
    }
}
