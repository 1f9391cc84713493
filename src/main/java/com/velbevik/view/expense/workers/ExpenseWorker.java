/*
 * Background worker that fetches the main trip's expenses and merges them into the local database
 * through ExpenseDao. enqueueExpenseWork schedules it as unique one-time work and can attach an
 * observer to that run. When WorkManager runs it, getDefaultResult calls sync, which checks the
 * session, the connection, the expense link and the trip lock before it calls TravelApi.
 */
package com.velbevik.view.expense.workers;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.WorkerParameters;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import app.database.DatabaseHelper2;

import app.account.UserPreferences;
import app.api.ApiResponse;
import app.api.TravelApi;
import app.expense.ExpenseDao;
import app.time.TimeUtils;
import app.util.AppUtils;
import app.util.UserSession;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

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

	public static void enqueueExpenseWork(ExistingWorkPolicy existingPeriodicWorkPolicy, LifecycleOwner owner, Observer observer, Context context)
	{
		// The same request object is used both to enqueue the work and to supply the id observed
		// below.
		OneTimeWorkRequest periodicWorkRequest = BaseWorker.buildWorkRequest(2001, true, ExpenseWorker.class, null);
		// A unique work name means a repeated call applies existingPeriodicWorkPolicy rather than
		// adding a second run.
		WorkManager.getInstance(context).enqueueUniqueWork(
				BaseWorker.createUniqueName(context, ExpenseWorker.class, " "), existingPeriodicWorkPolicy, periodicWorkRequest);
		// The observer is attached only when both it and its owner are given; otherwise the work
		// runs with no observer.
		if (observer != null && owner != null)
		{
			WorkManager.getInstance(context).getWorkInfoByIdLiveData(periodicWorkRequest.getId()).observe(owner, observer);
		}
	}

	public final boolean isPeriodic()
	{
		return true;
	}

	@Override
	public final int getNotificationId()
	{
		return 127;
	}

	@Override
	public final ListenableWorker.Result getDefaultResult()
	{
		return sync(this);
	}

	/**
	 * Every path returns the same success result, so a skipped run cannot be told apart from a
	 * finished sync.
	 */
	public static ListenableWorker.Result sync(BaseWorker worker)
	{
		Context context = worker.getApplicationContext();
		DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
		int voyageId = TripHelper.getMainTripId(databaseHelper);
		int userId = UserSession.getUserId(context);

		// Ids below 1 mean there is no main trip or no signed-in user. For example, voyageId 0
		// ends the run before any network check.
		boolean hasValidSessionUser = voyageId >= 1 && userId >= 1;
		if (!hasValidSessionUser || !AppUtils.hasInternetConnection(context))
		{
			return ListenableWorker.Result.success();
		}
		boolean hasSyncExpensesUrl = TripHelper.offersLink("mtrip://expense", databaseHelper);
		if (!hasSyncExpensesUrl)
		{
			return ListenableWorker.Result.success();
		}

		// A fetch happens only when TripHelper.isMainTripLocked returns false.
		boolean isValidToFetch = !TripHelper.isMainTripLocked(false, databaseHelper);
		if (isValidToFetch)
		{
			ApiResponse apiResponse = TravelApi.getExpenses(voyageId, context);
			if (ApiResponse.isSuccessful(apiResponse))
			{
				// isRunning is checked before and after the database sync, so a worker that was
				// stopped returns without recording a fetch time.
				if (!worker.isRunning())
				{
					return ListenableWorker.Result.success();
				}
				ExpenseDao.syncExpenses(userId, voyageId, AppUtils.parseJsonSafe((String) apiResponse.body), worker, context);
				if (!worker.isRunning())
				{
					return ListenableWorker.Result.success();
				}
				// Only a run that reaches this point stores the fetch time, in epoch seconds.
				UserPreferences.getInstance(context).putLongPref(TimeUtils.currentEpochSeconds(), "LAST_EXPENSE_FETCH1");
				return ListenableWorker.Result.success();
			}
		}
		return ListenableWorker.Result.success();
	}
}
