/*
 * One click listener class serves several buttons of ExpenseListDialog, with the int given at
 * construction choosing the action. 0 dismisses the dialog, 1 opens the sort-order picker, and 2
 * or any other value opens the editor sheet with no data. The dialog wires 0 to back, 1 to filter,
 * 2 to the empty view and 3 to the add button, so the add button reaches the default branch.
 */
package app.expense3;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.expense.ExpenseField;
import app.welvolin.WelvoLinDialog;

import com.ceag.app.R;

public final class ExpenseClickListener implements View.OnClickListener {
    public final int clickType;
    public final ExpenseListDialog dialog;
    public ExpenseClickListener(ExpenseListDialog dialog, int i) {
        this.clickType = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (clickType) {
            default:
                ExpenseListDialog dialog = this.dialog;
                dialog.showEditor(null);
                break;
            case 0:
                dialog = this.dialog;
                dialog.dismiss();
                break;
            case 1:
                dialog = this.dialog;
                // sortOrder is null after the dialog's onDestroy; that case falls back to DATE
                // below.
                ExpenseField order = dialog.sortOrder;
                FragmentManager resolver = dialog.getChildFragmentManager();
                // Any picker still shown under the same tag is dismissed before a new one is shown
                // with that tag.
                DialogFragmentBase.dismissByTag(resolver, WelvoLinDialog.class.toString());
                WelvoLinDialog orderDialog = new WelvoLinDialog();
                orderDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle args = new Bundle();
                // The picker receives the current order's text resource under KY_DATA, so it can
                // mark the current choice.
                int resId = (order != null ? order : ExpenseField.DATE).textResId;
                args.putInt("KY_DATA", resId);
                orderDialog.setArguments(args);
                orderDialog.show(resolver, WelvoLinDialog.class.toString());
                break;
            case 2:
                dialog = this.dialog;
                dialog.showEditor(null);
                break;
        }
    }
}
