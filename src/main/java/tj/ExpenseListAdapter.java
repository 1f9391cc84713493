/*
 * Shows a list of expenses held in an AsyncListDiffer, so every position lookup goes through
 * getItemAt and yields null once out of range. Each position gets one of three row types: -1 for
 * no item, which binds nothing; 0 for an expense flagged deleted, drawn as an upper-case header
 * with its uuid; and 1001 for a full expense row. As a sticky-header adapter it groups rows by
 * sortOrder, with sticky headers off in TYPE mode. Expenses held in items are drawn with their
 * content hidden and an undo button shown. removeItem cancels an expense's pending runnable, takes
 * it out of items and redraws that row.
 */
package tj;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.bumptech.glide.Priority;
import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.account.UserPreferences;


import app.poi2.Currency2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import app.ui3.CallbackDispatcher;

import app.expense.Expense;
import app.expense.ExpenseField;
import app.expense.IdentifiedItem;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import app.decoration.StickyHeaderAdapter;

import app.ui.holder2.UpperCaseTextHolder;
import app.recycler.BaseRecyclerAdapter;

import app.dispatch3.CallbackHandler;

import expense.item.ExpenseViewHolder;

import app.imagemenu.ImageLoader;

public final class ExpenseListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {
    public final AsyncListDiffer differ;
    public final Handler handler = new Handler();
    /**
     * Maps an expense to the Runnable waiting on handler, so removeItem can cancel it.
     */
    public final HashMap pendingRemovals = new HashMap();
    public final NumberFormat currencyFormat;
    public final CallbackDispatcher listener;
    public final ExpenseField mode;
    public final ArrayList items;
    public final CallbackHandler refreshTask = new CallbackHandler(this, 11);

    public ExpenseListAdapter(CallbackDispatcher listener2, ExpenseField expenseField, Context context) {
        // The differ compares old and new lists with the shared item callback and notifies this
        // adapter of the changes.
        this.differ = new AsyncListDiffer(this, BaseRecyclerAdapter.ITEM_DIFF);
        this.mode = expenseField;
        this.currencyFormat = NumberFormat.getCurrencyInstance(UserPreferences.getInstance(context).locale);
        // With both minimums at zero, a currency instance can print 12 as "$12" instead of
        // "$12.00" in a US locale. The same format is reused across rows.
        this.currencyFormat.setMinimumIntegerDigits(0);
        this.currencyFormat.setMinimumFractionDigits(0);
        this.listener = listener2;
        this.items = new ArrayList();
    }

    @Override 
    public long getHeaderId(int position) {
        Expense expense = getItemAt(position);
        // Out-of-range positions get -200, which no real row's sortOrder is assumed to share.
        return expense == null ? -200L : expense.sortOrder;
    }

    @Override 
    public boolean isHeader(int itemPosition) {
        // Header positions are exactly the rows typed 0, that is the expenses flagged deleted.
        return getItemViewType(itemPosition) == 0;
    }

    @Override 
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_header);
        return new UpperCaseTextHolder(view);
    }

    @Override 
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Expense expense = getItemAt(position);
        ((UpperCaseTextHolder) viewholder).setUpperText(expense != null ? expense.uuid : "");
    }

    @Override 
    public int getHeaderPosition(int itemPosition) {
        // Each row is its own header position, and sections start at the child position given.
        return itemPosition;
    }

    @Override
    public int getSectionPosition(int firsChildPosition) {
        return firsChildPosition;
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        boolean colorize = false;
        Expense data = getItemAt(position);
        switch (itemType) {
            case -1:
                return;
            case 0:
                ((UpperCaseTextHolder) holder).setUpperText(data != null ? data.uuid : "");
                return;
            default:
                ExpenseViewHolder vh = (ExpenseViewHolder) holder;
                // An expense counts as pending when items contains it, judged by Expense.equals.
                if (items.contains(data)) {
                    colorize = true;
                }
                NumberFormat nf = currencyFormat;
                TextView tvExpenseAmount = vh.amountView;
                vh.expense = data;
                if (data.category != null) {
                    vh.poiTitleView.setText(data.category.code);
                } else {
                    vh.poiTitleView.setText("");
                }

                // An amount of zero or less shows no amount text.
                if (data.amount > 0) {
                    try {
                        // Locale formatting is used only with a currency whose tripId is positive
                        // and whose name is not blank; otherwise the raw amount is printed. The
                        // currency set here stays on the shared format, but each formatted row
                        // sets its own first.
                        if (data.currency != null
                                && data.currency.tripId > 0
                                && !AppUtils.isBlank(data.currency.name)) {
                            nf.setCurrency(Currency.getInstance(data.currency.name));
                            tvExpenseAmount.setText(nf.format(data.amount));
                        } else {

                            tvExpenseAmount.setText(data.amount + "");
                        }
                    } catch (Exception e) {
                        // Currency.getInstance throws for a name that is not an ISO 4217 code, and
                        // this branch then falls back to the raw amount.
                        tvExpenseAmount.setText(data.amount + "");
                    }
                } else {
                    tvExpenseAmount.setText("");
                }
                AppUtils.setTextOrHide(vh.vendorView, data.vendor);
                final IdentifiedItem paymentModeFromUuid = data.paymentMode;
                if (paymentModeFromUuid != null) {
                    vh.paymentIconView.setText(paymentModeFromUuid.description);
                } else {
                    vh.paymentIconView.setText("");
                }

                final Currency2 currency = data.currency;
                if (currency != null) {
                    vh.currencyView.setText(currency.name);
                } else {
                    vh.currencyView.setText("");
                }
                // A recycled holder may still show an earlier receipt, so a blank URL clears the
                // bitmap rather than leaving it.
                if (AppUtils.isBlank(data.receiptUrl)) {
                    vh.pictureView.clearBitmap();
                } else {
                    ImageLoader.loadFile(data.receiptName, data.receiptUrl,
                            AppPaths.getInstance(((ImageViewWithCallBack) vh.pictureView.target).getContext()).getReceiptPicPath(data.ownerId, data.voyageId),
                            Priority.NORMAL, (ImageViewWithCallBack) vh.pictureView.target);
                }
                if (colorize) {
                    // INVISIBLE keeps the row's layout space, so the undo button takes the row's
                    // place without changing its height.
                    vh.itemMainLayout.setVisibility(View.INVISIBLE);
                    vh.undoButton.setVisibility(View.VISIBLE);
                    return;
                }
                vh.itemMainLayout.setVisibility(View.VISIBLE);
                vh.undoButton.setVisibility(View.INVISIBLE);
                return;
        }
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_header);
            return new UpperCaseTextHolder(view);
        }
        view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.expense_list_fragment_row);
        // Expense rows get the click listener and refreshTask, which is a CallbackHandler built
        // with this adapter and code 11.
        return new ExpenseViewHolder(view, listener, refreshTask);
    }

    @Override 
    public int getItemViewType(int position) {
        Expense expense = getItemAt(position);

        // A null item, past the end of the current list, maps to -1, and onBindViewHolder returns
        // at once for that type.
        if(expense == null) return -1;
        else if (expense.deleted)
            return 0;
        return 1001;
    }

    @Override 
    public int getItemCount() {
        // The count follows the differ's current list, so it changes only once a submitted list
        // has been applied.
        return AppUtils.sizeOrZero(this.differ.getCurrentList());
    }

    @Override
    public long getItemId2(int position) {
        Expense expense = getItemAt(position);
        return expense == null ? -200L : expense.sortOrder;
    }

    public Expense getItemAt(int position) {
        return (Expense) AppUtils.getOrNull(position, this.differ.getCurrentList());
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public boolean isStickyEnabled() {
        return mode != ExpenseField.TYPE;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isEmptyList(differ.getCurrentList());
    }

    public void removeItem(Expense expense) {
        if (expense == null) {
            return;
        }
        // The runnable is looked up and removed from the map before being cancelled, so removing
        // the same expense twice finds nothing left to cancel.
        Runnable pendingRemoval = (Runnable) pendingRemovals.get(expense);
        pendingRemovals.remove(expense);
        if (pendingRemoval != null) {
            handler.removeCallbacks(pendingRemoval);
        }
        items.remove(expense);

        // The row is redrawn at its current index, so it switches back from the undo button to its
        // normal content.
        notifyItemChanged(differ.getCurrentList().indexOf(expense));
    }
}
