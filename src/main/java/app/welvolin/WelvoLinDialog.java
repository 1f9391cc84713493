/*
 * Lets the user pick how expenses are sorted. The rows come from every ExpenseField value. Picking
 * one stores the field's textResId under CURRENT_EXPENSE_ORDER, sets it as the ExpenseListDialog's
 * sortOrder, recomputes the total and then closes this dialog. sessionId and dataId are read from
 * the arguments in onCreate and passed to every row holder.
 */
package app.welvolin;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.dialogs.BaseSelectableListFragment;
import app.expense.ExpenseField;
import app.expense3.ExpenseListDialog;
import app.welvolin.ui.SelectionHolder;
import app.guide.util.GuideDataUtils;
import app.account.UserPreferences;
import app.ui.holder.ClickableViewHolder;
import app.list.ItemContext;
import app.list.Identifiable;

import java.util.ArrayList;
import java.util.List;

public class WelvoLinDialog extends app.dialogs.BaseSelectableListFragment<Void, WelvoLinItem> {
    public int dataId;
    /**
     * Stays 0 until onCreate reads facebook-session from the arguments.
     */
    public int sessionId = 0;

    @Override 
    public final List getItems() {
        // Rows follow the declaration order of ExpenseField.values(), one per constant.
        ArrayList arrayList = new ArrayList();
        for (ExpenseField expenseField : ExpenseField.values()) {
            arrayList.add(new WelvoLinItem(expenseField));
        }
        return arrayList;
    }

    @Override 
    public final ClickableViewHolder createViewHolder(ViewGroup viewGroup, int i, ItemContext itemContext) {
        return new SelectionHolder(this.sessionId, this.dataId, GuideDataUtils.inflateLayoutInGroup(viewGroup, R.layout.expense_order_selections_row), itemContext);
    }

    @Override
    public final void onItemSelected(WelvoLinItem identifiable) {
        WelvoLinItem welvoLinItem = identifiable;
        // The parent fragment is checked first, then the activity. If neither is a
        // WelvoLinListener, nothing is saved, but the dialog still closes.
        if (getParentFragment() instanceof WelvoLinListener) {
            // The listener is cast to ExpenseListDialog, so a listener of any other type throws
            // ClassCastException here.
            WelvoLinListener cityTaskFactory = (WelvoLinListener) getParentFragment();
            ExpenseField expenseField = welvoLinItem.welvoLin;
            ExpenseListDialog expenseListDialog = (ExpenseListDialog) cityTaskFactory;
            expenseListDialog.getClass();
            // Nothing is stored when isFragmentGone reports the target gone or when the row has no
            // field.
            if (!GuideDataUtils.isFragmentGone(expenseListDialog) && expenseField != null) {
                // The preference holds textResId, the same number WelvoLinItem.getId returns,
                // rather than the enum's ordinal.
                UserPreferences.getInstance(expenseListDialog.getContext()).putIntPref(expenseField.textResId, "CURRENT_EXPENSE_ORDER");
                expenseListDialog.sortOrder = expenseField;
                expenseListDialog.updateTotal();
            }
        } else if (getActivity() instanceof WelvoLinListener) {
            WelvoLinListener cityTaskFactory2 = (WelvoLinListener) getActivity();
            ExpenseField expenseField2 = welvoLinItem.welvoLin;
            ExpenseListDialog expenseListDialog2 = (ExpenseListDialog) cityTaskFactory2;
            expenseListDialog2.getClass();
            if (!GuideDataUtils.isFragmentGone(expenseListDialog2) && expenseField2 != null) {
                UserPreferences.getInstance(expenseListDialog2.getContext()).putIntPref(expenseField2.textResId, "CURRENT_EXPENSE_ORDER");
                expenseListDialog2.sortOrder = expenseField2;
                expenseListDialog2.updateTotal();
            }
        }
        dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // These are read here, before any rows exist, because createViewHolder passes them to each
        // SelectionHolder.
        this.sessionId = GuideDataUtils.getIntExtra(getArguments(), "facebook-session");
        this.dataId = GuideDataUtils.getIntExtra(getArguments(), "KY_DATA");
    }
}
