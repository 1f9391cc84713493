/*
 * Adds swipe-left removal to the expense list. Swiping marks the expense as pending in the
 * adapter's items collection, rebinds the row, and schedules a RunnableTask on the adapter's
 * handler two seconds later, keeping that runnable in pendingRemovals under the expense.
 * getMovementFlags blocks a second swipe on a pending row. While the row moves, onChildDraw paints
 * a destructive-colored background and a clear icon in the strip it uncovers.
 */
package app.expense3;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.expense.Expense;
import tj.ExpenseListAdapter;
import app.ui.runnable.RunnableTask;

import com.ceag.app.R;

public final class SwipeDeleteCallback extends ItemTouchHelper.Callback {
    /**
     * These drawing resources are built on the first onChildDraw, when the dialog's context is
     * available, and reused afterward.
     */
    public ColorDrawable background;
    public boolean initialized;
    public Drawable icon;
    public int iconMargin;
    public final ExpenseListDialog dialog;
    public SwipeDeleteCallback(ExpenseListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        int flags;
        ExpenseListAdapter adapter = (ExpenseListAdapter) recyclerView.getAdapter();
        // items already waiting for removal cannot be swiped again
        if (adapter.items.contains(adapter.getItemAt(position))) {
            flags = 0;
        } else
            flags = ItemTouchHelper.LEFT;
        // ItemTouchHelper keeps one byte of direction bits per action state; OR-ing LEFT into bits
        // 0–7 and 8–15 enables it for idle and swipe. Example: LEFT is 4, giving 4 | 1024 = 1028;
        // a pending row gives 0.
        return flags | flags << 8;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging to reorder is never accepted.
        return false;
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                        int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        // A row no longer bound to the adapter gets no background or icon.
        if (viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (!initialized) {
            Fragment dialog = this.dialog;
            background = new ColorDrawable(ContextCompat.getColor(dialog.getContext(), R.color.buttonDestructiveColor));
            icon = ContextCompat.getDrawable(dialog.getContext(), R.drawable.ic_clear_24dp);
            if (icon != null) {
                icon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
            }
            iconMargin = (int) dialog.getResources().getDimension(R.dimen.ic_clear_margin);
            initialized = true;
        }
        // dX is negative when swiping left, so the background spans from the row's right edge back
        // to where the row now ends. Example: right 1080 and dX -300 fill 780 to 1080.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(c);
        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = icon.getIntrinsicWidth();
        int intrinsicHeight = icon.getIntrinsicWidth();
        int left = itemView.getRight() - iconMargin - intrinsicWidth;
        int right = itemView.getRight() - iconMargin;
        // The icon sits iconMargin in from the right edge and is centered vertically. Example: a
        // row from 200 to 344 with a 48-pixel icon places it at 248 to 296.
        int top = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int bottom = top + intrinsicHeight;
        icon.setBounds(left, top, right, bottom);
        icon.draw(c);
        // The background and icon are drawn first, then super moves the row by dX, so they show
        // only in the uncovered strip.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        ExpenseListAdapter adapter = (ExpenseListAdapter) dialog.recyclerView.getAdapter();
        Expense model = adapter.getItemAt(position);
        // A second swipe on a pending expense adds nothing and schedules nothing.
        if (!adapter.items.contains(model)) {
            adapter.items.add(model);
            // The row is rebound so it can show its pending state.
            adapter.notifyItemChanged(position);
            // the item is removed after a short delay
            RunnableTask pendingRunnable = new RunnableTask(adapter, model, 29);
            adapter.handler.postDelayed(pendingRunnable, 2000L);
            // The map links each pending expense to its scheduled runnable.
            adapter.pendingRemovals.put(model, pendingRunnable);
        }
    }
}
