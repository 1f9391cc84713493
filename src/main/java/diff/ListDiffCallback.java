package diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

import app.list.Identifiable;

/**
 * Diffs two lists of rows: the same row when both are Identifiable with the same id (or equal
 * otherwise), the same content when they are equal. A null list counts as empty.
 */
public class ListDiffCallback extends DiffUtil.Callback {

    public List oldList;
    public List newList;

    public ListDiffCallback() {
    }

    public ListDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object oldItem = oldList.get(oldPosition);
        Object newItem = newList.get(newPosition);
        if (oldItem instanceof Identifiable && newItem instanceof Identifiable) {
            return oldItem.getClass() == newItem.getClass() && ((Identifiable) oldItem).getId() == ((Identifiable) newItem).getId();
        }
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        Object oldItem = oldList.get(oldPosition);
        Object newItem = newList.get(newPosition);
        if (oldItem instanceof Identifiable) {
            return ((Identifiable) oldItem).areContentsTheSame(newItem);
        }
        return Objects.equals(oldItem, newItem);
    }
}
