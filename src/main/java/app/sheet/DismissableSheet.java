package app.sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.dialogs.DialogFragmentBase;
import app.expense.ExpenseEditFragment;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

/**
 * The full-screen sheet that edits one expense: a header with its back and save buttons over the
 * expense editor. The editor gets the sheet's arguments ("KY_DATA", the expense's local id, none
 * for a new expense) and sets the task of the save button (container) once its expense is loaded.
 */
public class DismissableSheet extends DialogFragmentBase {

	public WaitingButton container;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.expense_edit_sheet, parent, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.backBtn).setOnClickListener(v -> dismiss());
		container = view.findViewById(R.id.waitingSaveBtn);
		container.setAutoEndLoading(false);
		if (savedInstanceState == null) {
			ExpenseEditFragment editor = new ExpenseEditFragment();
			editor.setArguments(getArguments());
			getChildFragmentManager().beginTransaction().add(R.id.expenseEditContainer, editor).commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		container = null;
	}
}
