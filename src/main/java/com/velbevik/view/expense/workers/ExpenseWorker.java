package com.velbevik.view.expense.workers;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.WorkerParameters;

import com.bumptech.glide.e_2;
import com.velbevik.workers.BaseWorker;

import app.database.DatabaseHelper2;

import expenses.ExpenseSync;

import helpers.Helper;
import helpers.SessionHelper;

import prefs.AppPreferences;

import app.api.ApiResponse;

import util.AppUtils;

import y6.a0_2;
import y6.k0_2;
import androidx.work.ExistingWorkPolicy;
import y6.v_2;
import y6.w_2;

import app.helpers2.q_2;

public class ExpenseWorker extends BaseWorker
{
	/**
	 * @param context The application {@link Context}
	 * @param params  Parameters to setup the internal state of this worker
	 */
	public ExpenseWorker(Context context, WorkerParameters params)
	{
		super(context, params);
	}

	public static void schedule(ExistingWorkPolicy existingPeriodicWorkPolicy, LifecycleOwner owner, Observer observer, Context context)
	{
		a0_2 periodicWorkRequest = BaseWorker.createPeriodicRequest(2001, true, ExpenseWorker.class, null);
		// A unique work name means a repeated call applies existingPeriodicWorkPolicy rather than
		// adding a second schedule.
		k0_2.w(context).h(
				BaseWorker.getUniqueWorkName(context, ExpenseWorker.class, " "), existingPeriodicWorkPolicy, periodicWorkRequest);
		// The progress observer is attached only when both owner and observer are given.
		if (observer != null && owner != null)
		{
			q_2.i0(context).j0(periodicWorkRequest.a).e(owner, observer);
		}
	}

	@Override
	public final boolean isPeriodic()
	{
		return true;
	}

	@Override
	public final int getJobId()
	{
		return 127;
	}

	@Override
	public final w_2 execute()
	{
		return sync(this);
	}

	/**
	 * Every path returns the same w_2.b() result, so a skipped run cannot be told apart from a
	 * finished sync.
	 */
	public static v_2 sync(BaseWorker worker)
	{
		Context context = worker.context;
		DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
		int voyageId = e_2.r0(databaseHelper);
		int userId = SessionHelper.getUserId(context);

		// Both the voyage id and the user id must be at least 1, and the device must be online.
		boolean hasValidSessionUser = voyageId >= 1 && userId >= 1;
		if (!hasValidSessionUser || !SessionHelper.isOnline(context))
		{
			return w_2.b();
		}
		boolean hasSyncExpensesUrl = e_2.K0("mtrip://expense", databaseHelper);
		if (!hasSyncExpensesUrl)
		{
			return w_2.b();
		}

		// A fetch happens only when e_2.S0 returns false.
		boolean isValidToFetch = !e_2.S0(false, databaseHelper);
		if (isValidToFetch)
		{
			ApiResponse apiResponse = api.ApiClient.getExpenses(voyageId, context);
			if (ApiResponse.isSuccessful(apiResponse))
			{
				// Stop checks come before and after the save, so a stopped worker neither saves
				// nor records the fetch time.
				if (!worker.isRunning())
				{
					return w_2.b();
				}
				ExpenseSync.save(userId, voyageId, Helper.parse((String) apiResponse.body), worker, context);
				if (!worker.isRunning())
				{
					return w_2.b();
				}
				// The fetch time is written only after a complete save.
				AppPreferences.getInstance(context).putLong(AppUtils.nowSeconds(), "LAST_EXPENSE_FETCH1");
				return w_2.b();
			}
		}
		return w_2.b();
	}
}
