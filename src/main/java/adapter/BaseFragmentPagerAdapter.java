package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.list.Identifiable;
import app.recycler.BaseRecyclerAdapter;

/**
 * The pager adapter the app's pagers share: its items are diffed on a background thread as each
 * new list is submitted, and each page is known by its item's id, so a page keeps its fragment
 * while its item moves.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStateAdapter {
    public final AsyncListDiffer<Object> differ = new AsyncListDiffer<>(this, BaseRecyclerAdapter.ITEM_DIFF);

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public BaseFragmentPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    public BaseFragmentPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    public void submitList(List list) {
        differ.submitList(list);
    }

    /** Shows list; commitCallback runs once the pages show it. */
    public void submitList(List list, Runnable commitCallback) {
        differ.submitList(list, commitCallback);
    }

    public List<Object> getCurrentList() {
        return differ.getCurrentList();
    }

    /** The item of the page, or null outside the list. */
    public Object getItemAt(int position) {
        List<Object> items = differ.getCurrentList();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The item of the page, as getItemAt. */
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /** The id of the page's item: its own id when it has one, else its hash; -1 outside the list. */
    @Override
    public long getItemId(int position) {
        Object item = getItemAt(position);
        if (item == null) {
            return -1L;
        }
        return item instanceof Identifiable ? ((Identifiable) item).getId() : item.hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        List<Object> items = differ.getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (getItemId(i) == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public abstract Fragment createFragment(int position);
}
