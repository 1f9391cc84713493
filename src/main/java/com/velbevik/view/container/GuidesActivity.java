/*
 * Shows the guide list in a vertical RecyclerView run by a ListController, with swipe-to-refresh,
 * about and settings buttons, a lifecycle observer and an observer on running or enqueued
 * WorkManager work. onCreateValidate builds these view helpers and starts the first load, and
 * refreshList and onPurchaseStateChangedUI reload through the same controller. onGuideAction turns
 * an action code into a stored preference plus a background load, a purchase request or a logout.
 * The 56200 dialog opened by complain is answered in onPositiveBtnClick and onNegativeBtnClick.
 * onDestroy saves the scroll position and then releases and nulls the shared fields, which is why
 * refreshList checks listController for null.
 */
package com.velbevik.view.container;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import adapters.BinderProvider;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.account.UserPreferences;
import app.crypto.CipherHelper;
import app.media.BasePlayer;
import app.prefs.PrefsStore;
import app.media.ExecutorHub;

import decoration.ListDecoration;

import app.viewer.MediaCodecAdapter;

import app.guides.GuideDownloadCallback;
import app.guides.GuidesClickListener;
import app.guides.GuidesLoadTask;
import app.guides.GuidesStateObserver;


import lists.ListController;

import listeners.GuideListHost;
import app.dialogs.TaskRunnable;

import models.GuideItem;

import refresh.RefreshListener;

import util.AppUtils;



/**
 * Permet de pouvoir afficher la liste des différents guides.
 */
public class GuidesActivity extends BaseActivity implements GuideListHost
{
	public static final int REQUEST_CODE = 0;
	public UserPreferences preferences = null;
	public SwipeRefreshLayout swipeRefreshLayout;
	/** Set while the list must not be redrawn, e.g. while a download task runs. */
	public boolean isViewUpdateLocked;
	public ListController listController = null;
	public String selectedInAppId = null;
	public MediaCodecAdapter registration = null;
	/**
	 * Set as listController's listener in onCreateValidate and nulled in onDestroy.
	 */
	public TaskRunnable listCallback = new TaskRunnable(this, 7);
	/**
	 * Wrapped in the BinderProvider that binds list rows, and nulled in onDestroy.
	 */
	public GuideDownloadCallback guideBinder = new GuideDownloadCallback(this);

	/**
	 * lockViewUpdates and lockViewUpdatesForTask set the same flag to true, and both unlock
	 * methods set it to false, so either unlock method clears a lock taken by either lock method.
	 */
	public static void lockViewUpdates(GuidesActivity activity)
	{
		activity.isViewUpdateLocked = true;
	}

	public static void unlockViewUpdates(GuidesActivity activity)
	{
		activity.isViewUpdateLocked = false;
	}

	public static void lockViewUpdatesForTask(GuidesActivity activity)
	{
		activity.isViewUpdateLocked = true;
	}

	public static void unlockViewUpdatesForTask(GuidesActivity activity)
	{
		activity.isViewUpdateLocked = false;
	}

	@Override
	public final void onCreateValidate(Bundle savedInstanceState)
	{
		super.onCreateValidate(savedInstanceState);
		setContentView(R.layout.guides_activity);
		// Created first because the listener, the RecyclerView setup and the first load below all
		// go through listController.
		listController = new ListController(new BinderProvider(guideBinder, 1), (StickyListHeadersRecyclerGridView) this.findViewById(R.id.recyclerViewList), GuideItem.class, this);
		listController.listener = listCallback;
		swipeRefreshLayout = this.findViewById(R.id.swipeRefreshLayout);
		app.util.AppUtils.styleSwipeRefresh(swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this, 26));
		app.util.AppUtils.styleSwipeRefresh(swipeRefreshLayout);
		RecyclerView recyclerView = (RecyclerView) listController.listView;
		Context applicationContext = getApplicationContext();
		// Orientation 1 is vertical, and items are not laid out in reverse.
		recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
		AppUtils.addItemSpacing(recyclerView, applicationContext.getResources(), true, 34);
		recyclerView.setHasFixedSize(true);
		// Index 0 puts ListDecoration first in the decoration order.
		recyclerView.addItemDecoration(new ListDecoration(), 0);
		Context context = getApplicationContext();
		preferences = UserPreferences.getInstance(context);
		// Set to true each time this screen is created.
		UserPreferences.getInstance(context).putBooleanPref("RESET_GMAP", true);
		this.findViewById(R.id.aboutBtn).setOnClickListener(new GuidesClickListener(this, 0));
		this.findViewById(R.id.settingTv).setOnClickListener(new GuidesClickListener(this, 1));
		// Passes the restore_previous_p extra, or false when it is absent, to the first load.
		listController.load(this.getIntent().getBooleanExtra("restore_previous_p", false));
		// Kept so that onDestroy can hand it to unbindLifecycle.
		registration = MediaCodecAdapter.bindLifecycle(new GuidesStateObserver(this, 0), this);
		// observe les tâches en cours ou en attente
		// Only running or enqueued work is queried; finished, failed or cancelled work is left
		// out.
		WorkQuery query = WorkQuery.fromStates(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED);
		// The result is observed with this activity as owner and handed to GuidesStateObserver mode 1.
		WorkManager.getInstance(this.getApplicationContext()).getWorkInfosLiveData(query).observe(this, new observers.CallbackObserver(new GuidesStateObserver(this, 1)));
	}

	@Override
	public final void complain(String description)
	{
		// The dialog id 56200 is the id the button callbacks below check: the positive button
		// re-checks the network and the negative button restarts this activity.
		pk.AppUtils.showProgressDialog(56200, getString(R.string.Cancel), getString(R.string.try_again), description, null, this);
	}

	@Override
	public final String getScreenName()
	{
		return "Guide list";
	}

	@Override
	public final void backButton()
	{
		this.finish();
	}

	@Override
	public final void onPositiveBtnClick(int dialogResId, String dialogTag, Object specialObject)
	{
		super.onPositiveBtnClick(dialogResId, dialogTag, specialObject);
		if (dialogResId == 56200)
			pk.AppUtils.ensureNetworkOrDefer(R.string.To_restore_your_purchased_guides_you_need_to_be_connected_to_the_internet, this);
	}

	@Override
	public final void onNegativeBtnClick(int dialogResId, String dialogTag, Object specialObject)
	{
		super.onNegativeBtnClick(dialogResId, dialogTag, specialObject);
		if (dialogResId == 56200)
			this.restartActivity();
	}

	public final void onGuideAction(int language, String inAppId)
	{
		Context context = this.getApplicationContext();
		boolean isFirst = false;
		// Codes other than 41, 42, 43 and 45 do nothing.
		switch (language)
		{
			// 41 et 42 : enregistre si les catégories de POI sont traduites (true pour 41)
			case 41 :
				isFirst = true;
			// Case 41 falls through to here after setting isFirst, so both codes share the
			// preference write and the load.
			case 42:
				BasePlayer basePreferences = UserPreferences.getInstance(context);
				Boolean value = isFirst;
				PrefsStore store = (PrefsStore) basePreferences.backend;
				// The editor is created once and kept on the store, so later writes reuse it.
				if (store.editor == null)
				{
					store.editor = ((SharedPreferences) store.prefs).edit();
				}
				// la clé et la valeur sont encodées avant l'écriture
				String rawValue = value.toString();
				CipherHelper encoder = (CipherHelper) store.cipher;
				String encodedValue = encoder.encrypt(rawValue);
				((SharedPreferences.Editor) store.editor).putString(encoder.encrypt("KY_IS_CATEGORY_POI_TRANSLATED"), encodedValue);
				((SharedPreferences.Editor) store.editor).apply();
				// Stored on the activity before GuidesLoadTask is queued on ExecutorHub.
				selectedInAppId = inAppId;
				this.getApplicationContext();
				ExecutorHub.execute(new GuidesLoadTask(this, inAppId, 1));
				break;
			case 43:
				requestPurchase(inAppId);
				break;
			case 45 :
				logout();
				break;
		}
	}

	public final void showRefreshing(boolean state)
	{
		swipeRefreshLayout.setRefreshing(state);
	}

	public final void refreshList(boolean canShowDetail)
	{
		if (listController != null)
			listController.load(canShowDetail);
	}

	@Override
	public final void onPurchaseStateChangedUI(String iabSku)
	{
		super.onPurchaseStateChangedUI(iabSku);
		// A purchase change reloads the list with canShowDetail set to true.
		refreshList(true);
	}

	@Override
	public final void onDestroy()
	{
		if (listController != null)
		{
			// Read before listController is released and nulled below, and stored under
			// KY_KEY_SCROLL_STATE_.
			UserPreferences.getInstance(this.getApplicationContext()).putIntPref(((StickyListHeadersRecyclerGridView) listController.listView).getFirstVisiblePosition(), "KY_KEY_SCROLL_STATE_");
		}
		super.onDestroy();
		// Set after super.onDestroy so that any redraw requested from this point on sees the lock.
		isViewUpdateLocked = true;
		if (listController != null)
		{
			listController.release();
			listController = null;
		}
		swipeRefreshLayout = null;
		preferences = null;
		MediaCodecAdapter.unbindLifecycle(registration);
		registration = null;
		listCallback = null;
		guideBinder = null;
	}

	@Override
	public final void onTryNetworkAgain()
	{
		// The download worker is queued only when ensureNetworkOrDefer returns true.
		if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this))
		{
			app.sync2.TripUtils.enqueueDownloadWorker(this, false);
		}
	}
}
