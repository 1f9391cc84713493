package app.expense.list;

import tj.ExpenseListAdapter;

/**
 * Runs once the expense list has taken its new list: the rows are bound again, since a row's
 * header and its place at the end of its group depend on its neighbours, then the follow-up task
 * (the empty view of the list's dialog) runs.
 */
public final class ListUpdateCallback implements Runnable {

	public final ExpenseListAdapter adapter;
	public final Runnable next;
	public final int kind;

	public ListUpdateCallback(ExpenseListAdapter adapter, Runnable next, int kind) {
		this.adapter = adapter;
		this.next = next;
		this.kind = kind;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
		next.run();
	}
}
