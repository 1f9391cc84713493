/*
 * Groups journal entries by date: each item whose date text differs from the previous item's gets
 * space above it, and a date header view is drawn into that space over the list. One header view
 * is inflated lazily in onDrawOver, measured once and reused for every header, with its text reset
 * per child before drawing. Its measured height then feeds getItemOffsets through
 * invalidateItemDecorations. Both methods reach the adapter through the owner's target, which must
 * be a JournalFragment whose list adapter is a JournalAdapter.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import app.expense2.ExpenseCallbackHandler;
import app.guide.util.GuideDataUtils;
import app.journal.ui2.JournalFragment;
import journal.TripJournalEntry;
import journal2.JournalAdapter;

import com.ceag.app.R;

public final class JournalHeaderDecoration extends RecyclerView.ItemDecoration {

    public final ExpenseCallbackHandler owner;
    public final int separatorHeight;
    public final int separatorMargin;

    public View headerView;
    public TextView headerLabel;

    public JournalHeaderDecoration(ExpenseCallbackHandler owner, Context context) {
        this.owner = owner;
        context.getResources().getDimension(2131165359);
        // This is 70 dp converted to pixels, used only as bottom space under the last item.
        separatorHeight = (int) AppUtils.dpToPx(70, context.getResources().getDisplayMetrics());
        // Half of this margin is taken off the header gap above an item, and it also sets how far
        // above the item the header is drawn.
        separatorMargin = (int) context.getResources().getDimension(R.dimen.fake_separator_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = 0;
        outRect.right = 0;
        int position = parent.getChildAdapterPosition(view);

        // Until onDrawOver first inflates the header, 10 px stands in for its height.
        int sepHeight = headerView != null ? headerView.getMeasuredHeight() : 10;

        RecyclerView.Adapter adapter = ((JournalFragment) this.owner.target).recyclerView.getAdapter();
        if (adapter != null) {
            // With an adapter present, positions of 0 or below get the header gap, as do items
            // whose previous entry is null; a null current entry gets none.
            if (position > 0) {
                JournalAdapter journalEntryAdapter = (JournalAdapter) adapter;
                TripJournalEntry current = (TripJournalEntry) journalEntryAdapter.getItemAt(position);
                if (current == null) {
                    outRect.top = 0;
                } else {
                    TripJournalEntry previous = (TripJournalEntry) journalEntryAdapter.getItemAt(position - 1);
                    if (previous != null) {
                        final String date = previous.dateText;
                        // There is no gap when the previous date is blank or equals the current
                        // one ignoring case. Otherwise, with a 100 px header and a 20 px margin,
                        // top is 100 - 10 = 90.
                        if (AppUtils.isBlank(date) || date.equalsIgnoreCase(current.dateText)) {
                            outRect.top = 0;
                        } else {
                            outRect.top = sepHeight - (separatorMargin / 2);
                        }
                    } else {
                        outRect.top = sepHeight - (separatorMargin / 2);
                    }

                }
            } else {
                outRect.top = sepHeight - (separatorMargin / 2);
            }
        } else {
            outRect.top = 0;
        }

        // When state.getItemCount() is 0, here is -1 and no item gets bottom space.
        int here = state.getItemCount() - 1;
        if (here >= 0 && position == here) {
            outRect.bottom = separatorHeight;
        } else {
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerView == null) {
            headerView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.journal_fragment_header_row);
            headerLabel = headerView.findViewById(R.id.separatorLL);

            // The header is measured to the list's width minus horizontal padding, with height
            // left unspecified so it takes its own, then laid out at the origin.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    headerView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    headerView.getLayoutParams().height);

            headerView.measure(childWidthSpec, childHeightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            // Offsets are recomputed so that getItemOffsets uses the real header height instead of
            // the 10 px placeholder.
            parent.invalidateItemDecorations();
        }

        // Tracks the last drawn date so that a run of visible items sharing one date draws a
        // single header.
        String previousHeader = "";
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }

            RecyclerView.Adapter adapter = ((JournalFragment) this.owner.target).recyclerView.getAdapter();
            String dateText;
            TripJournalEntry entry;
            if (adapter != null && (entry = (TripJournalEntry) ((JournalAdapter) adapter).getItemAt(position)) != null) {
                dateText = entry.dateText;
            } else {
                dateText = "";
            }

            dateText = AppUtils.objectToString(dateText);
            // The shared label is updated for every child, so the header draws with the current
            // child's date.
            headerLabel.setText(dateText);

            if (!previousHeader.equals(dateText)) {
                previousHeader = dateText;
                View header = headerView;
                c.save();
                if (position == 0) {
                    c.translate(0, Math.max(0, -header.getHeight()));
                } else {
                    // The header ends half a margin above the child's top and is clamped at the
                    // top of the list; e.g. top 300, height 80 and margin 20 give 210.
                    c.translate(0, Math.max(0, child.getTop() - header.getHeight() - separatorMargin / 2));
                }
                header.draw(c);
                c.restore();

            }
        }

    }

}
