package app.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.list.Identifiable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The adapter the app's lists share: its items are diffed on a background thread as each new list
 * is submitted, and every holder it creates gets the callbacks object the adapter was built with.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Items that are Identifiable are the same item when their ids match and show the same content
     * when they say so; other items compare with equals.
     */
    public static final DiffUtil.ItemCallback<Object> ITEM_DIFF = new DiffUtil.ItemCallback<Object>() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof Identifiable && newItem instanceof Identifiable) {
                return oldItem.getClass() == newItem.getClass()
                        && ((Identifiable) oldItem).getId() == ((Identifiable) newItem).getId();
            }
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof Identifiable) {
                return ((Identifiable) oldItem).areContentsTheSame(newItem);
            }
            return Objects.equals(oldItem, newItem);
        }
    };

    /** Handed to every holder the adapter creates, e.g. the screen's click listener. */
    public final Object callbacks;
    public final AsyncListDiffer<Object> differ = new AsyncListDiffer<>(this, ITEM_DIFF);
    /** The commit callbacks of the lists submitted since one was last shown, in their order. */
    private final List<Runnable> pendingCallbacks = new ArrayList<>();

    public BaseRecyclerAdapter(final Object callbacks) {
        this.callbacks = callbacks;
    }

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks);

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType, callbacks);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * The item at the position, or null when there is none there.
     */
    public Object getItemAt(final int position) {
        List<Object> items = differ.getCurrentList();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Diffs the list against the shown one and runs commitCallback, if any, once it is shown. A
     * null list empties the adapter. A list that a later one replaces before its diff ends is never
     * shown: its callback runs, before the later one's, once the later list is shown (e.g. the
     * chat's scroll to a sent message, whose list the thread's next update replaces).
     */
    @SuppressWarnings("unchecked")
    public void submitList(final List list, final Runnable commitCallback) {
        if (commitCallback != null) {
            pendingCallbacks.add(commitCallback);
        }
        differ.submitList(list, () -> {
            List<Runnable> callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            callbacks.forEach(Runnable::run);
        });
    }

    public void clear() {
        submitList(null, null);
    }
}
