/*
 * Shows a full-screen list of account and settings entries and turns a tap on an entry into an
 * action chosen by the entry's integer id. Depending on the id, it opens a link, opens a child
 * dialog, restores purchases, or starts an AccountTask that loads text or deletes the account.
 * onCreateView checks the layout's required views and stores them in binding, onViewCreated fills
 * the version line and login state from binding, and onDestroy releases the list and the lifecycle
 * subscription. Confirmation dialogs report back through onPositiveBtnClick and onNegativeBtnClick
 * with the request code they were built with, 234 for account deletion.
 */
package account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.CancelDownloadWorker;

import app.messages.TripHeaderTextViews;
import app.messages.ScreenHandler;

import app.recycler.BaseRecyclerAdapter;
import app.list.ItemContext;

import app.dialogs.AlertDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.ViewModelListFragment;

import app.poi2.DataSource;
import app.poi2.FavouriteChecker;

import java.util.ArrayList;

import app.guide.util.GuideDataUtils;

import app.viewer.MediaCodecAdapter;

import app.guide.DeleteGuideDialog;

import app.expense2.SettingsHolder;


import app.dialog.BPlusDialogFragment;

import app.base.AutoRefreshViewModel;

import app.product.settings.ProductSettings;

import app.settings.AccountViewModel;

import app.tasks.ClickDispatcher;

import app.journal.SwitchObserver;

import app.account.UserPreferences;

import app.util.UserSession;

import app.media.ExecutorHub;

import app.list.adapter.MultiTypeAdapter;

/**
 * Account and settings list in which each item's id selects an action in onItemClicked.
 * binding is set in onCreateView and nulled in onDestroy.
 */
public class AccountDialog extends ViewModelListFragment<String, FavouriteChecker, ArrayList<FavouriteChecker>, AccountViewModel, MultiTypeAdapter, RecyclerView> {

	/** The tag the account dialog is shown under. */
	public static final String TAG = AccountDialog.class.toString();


	@Override
	public final Object getInput() {
		// The stored language code is what this list hands back as its input.
		return UserPreferences.getLanguageCode(getContext());
	}

	public static void openDialog(FragmentManager manager) {
		// Any dialog already shown under the same tag is dismissed first, so repeated calls leave
		// only one instance on screen.
		DialogFragmentBase.dismissByTag(manager, AccountDialog.class.toString());

		AccountDialog dialog = new AccountDialog();
		// Style 0 is DialogFragment.STYLE_NORMAL; only the theme makes it full screen.
		dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
		Bundle args = new Bundle();
		// AccountTask reads this flag when it shows the FAQ or About page. Setting it to false
		// here means both pages get false when the list is opened through this method, whatever
		// default AccountTask would otherwise use.
		args.putBoolean("show_best_app_new", false);
		args.putBoolean("onLanguageChange", false);
		dialog.setArguments(args);

		dialog.show(manager, AccountDialog.class.toString());
	}


	@Override
	public final RecyclerView findRecyclerView(View parent) {
		// The list lives inside the ScreenHandler that onCreateView stored in binding.fourth, so
		// this is only valid after onCreateView has run.
		return (StickyListHeadersRecyclerGridView) ((ScreenHandler) binding.fourth).o;
	}

	@Override
	public final Class getViewModelClass() {
		return AccountViewModel.class;
	}

	/**
	 * This tag is used both to show the delete-account confirmation and to dismiss it, so a new
	 * confirmation replaces an old one instead of stacking on top of it.
	 */
	public static final String deleteAccountTag = String.valueOf(AlertDialogFragment.class) + "_234";

	@Override
	public final BaseRecyclerAdapter createAdapter(ItemContext theme) {
		return new MultiTypeAdapter(theme, 2);
	}

	@Override
	public final void onItemClicked(Object item) {
		int masterPlanID = ((FavouriteChecker) item).id;
		Context context = getContext();

		// Ids -1000 and -1002 skip every branch below and go to the final else, which opens the
		// entry's url.
		if (masterPlanID != -1000 && masterPlanID != -1002) {
			if (masterPlanID == -10003) {
				FragmentManager manager = getChildFragmentManager();
				DialogFragmentBase.dismissByTag(manager, DeleteGuideDialog.class.toString());

				DeleteGuideDialog dialog = new DeleteGuideDialog();
				dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
				Bundle args = new Bundle();
				dialog.setArguments(args);

				dialog.show(manager, DeleteGuideDialog.class.toString());
			} else if (masterPlanID == 22) {
				// Mode 0 makes AccountTask load a text and show it under the FAQ header.
				ExecutorHub.postOnCallbackThread(new AccountTask(this, 0));
			} else if (masterPlanID == -100) {
				FragmentManager manager = getChildFragmentManager();

				DialogFragmentBase.dismissByTag(manager, SettingsHolder.class.toString());
				SettingsHolder dialog = new SettingsHolder();
				dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
				Bundle args = new Bundle();
				dialog.setArguments(args);

				dialog.show(manager, SettingsHolder.class.toString());
			} else if (masterPlanID == -108) {
				// The restore only runs when this check returns true; otherwise nothing else
				// happens in this branch.
				if (pk.AppUtils.ensureNetworkOrDefer(
						R.string.To_restore_your_purchased_guides_you_need_to_be_connected_to_the_internet,
						this)) {
					AutoRefreshViewModel vm = (AutoRefreshViewModel) ((ProductSettings) GuideDataUtils.
							getViewModelForActivity(ProductSettings.class, getActivity())).get(true);
					Boolean refresh = Boolean.TRUE;
					// The reload is only submitted to the single executor, so the Done toast and
					// the dismiss below happen without waiting for it to finish.
					ExecutorHub.getInstance().singleExecutor.execute(() -> vm.loadData(refresh));
					app.support2.TripQueries.showToastRes(R.string.Done, getActivity(), 0);
					dismiss();
				}
			} else if (masterPlanID == 6) {
				// Mode 1 makes AccountTask load a text and show it under the About header.
				ExecutorHub.postOnCallbackThread(new AccountTask(this, 1));
			} else if (masterPlanID == 23) {
				// The flag passed on is true only when the stored "activate_bplus" preference
				// equals 1.
				boolean active = UserPreferences.getInstance(context).getIntPref(0, "activate_bplus") == 1;
				FragmentManager manager = getChildFragmentManager();
				DialogFragmentBase.dismissByTag(manager, BPlusDialogFragment.class.toString());
				BPlusDialogFragment dialog = new BPlusDialogFragment();
				// Style 1 is DialogFragment.STYLE_NO_TITLE, unlike the style 0 used for the other
				// child dialogs.
				dialog.setStyle(1, R.style.Theme_Mtrip_Dialog_FullScreen);
				Bundle args = new Bundle();
				args.putBoolean("activate_bplus", active);
				dialog.setArguments(args);

				dialog.show(manager, BPlusDialogFragment.class.toString());

			} else if (((FavouriteChecker) item).id == 234 && pk.AppUtils.ensureNetworkOrDefer(
					R.string.You_are_not_connected_to_the_Internet,
					this)) {
				String yesString = context.getString(R.string.Are_you_sure_you_want_to_delete_your_account__);
				String noString = context.getString(R.string.Cancel);
				String positiveButton = context.getString(R.string.Yes__please_delete_my_account);
				String message = context.getString(R.string.Deleting_your_account_will_delete_your_profile_and_any_trip_associated_with_it___Do_you_want_to_proceed__);

				FragmentManager manager = getChildFragmentManager();

				DialogFragmentBase.dismissByTag(manager, deleteAccountTag);
				AlertDialogFragment dialog = new AlertDialogFragment();
				// Request code 234 is what routes the user's answer back to onPositiveBtnClick and
				// onNegativeBtnClick in this class.
				dialog.setArguments(AlertDialogFragment.buildArguments(234, yesString, noString, null, positiveButton, message, null, null, false, true, false));

				dialog.show(manager, deleteAccountTag);
			}
		} else {
			FragmentActivity activity = getActivity();
			// The entry's id travels with its url into openLink.
			AppUtils.openLink(((FavouriteChecker) item).url, masterPlanID, true, true, true, false, activity);
		}
	}

	/**
	 * This holds the lifecycle binding made in onViewCreated so that onDestroy can unbind exactly
	 * that binding.
	 */
	public MediaCodecAdapter subscription;
	/**
	 * Slot first is the "logged in as" text, second is the logout button, third is the version
	 * line, and fourth is the ScreenHandler wrapping the list.
	 */
	public TripHeaderTextViews binding;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		boolean attachBinding = false;

		// Nothing is attached to the container here; the fragment machinery adds the returned view
		// itself.
		View view = inflater.inflate(R.layout.guide_container_panel_list_fragment, container, attachBinding);

		// Tracks the id of the first required view that could not be found
		int msgShowResId = R.id.backBtnFragment;

		// Each nested check below first sets msgShowResId to the id about to be looked up. The
		// exception message therefore names the first view missing from the layout; for example,
		// if logoutBtn is absent, the message names logoutBtn.
		FragmentContainerView ridOfMessage = view.findViewById(R.id.backBtnFragment);

		if (ridOfMessage != null) {
			msgShowResId = R.id.loggedAsTv;
			TextViewStyleBase description1 = view.findViewById(R.id.loggedAsTv);

			if (description1 != null) {
				msgShowResId = R.id.logoutBtn;
				TextViewStyleBase tripFamily = view.findViewById(R.id.logoutBtn);

				if (tripFamily != null) {
					msgShowResId = R.id.poweredByMtripTV;
					TextViewStyleBase desc2 = view.findViewById(R.id.poweredByMtripTV);

					if (desc2 != null) {
						msgShowResId = R.id.recycler_view_layout;

						View wrapView = view.findViewById(R.id.recycler_view_layout);

						if (wrapView != null) {
							// The recycler_view_layout view must really be a
							// StickyListHeadersRecyclerGridView, or this cast throws.
							StickyListHeadersRecyclerGridView gridView = (StickyListHeadersRecyclerGridView) wrapView;
							ScreenHandler wrappedBinding = new ScreenHandler(gridView, 24);

							// The toolbar is only checked for presence and is not stored in
							// binding.
							FrameLayout wrapView1 = view.findViewById(R.id.toolBarTopLL);

							if (wrapView1 != null) {
								// The layout's root must be a LinearLayout, or this cast throws.
								LinearLayout rootLayout = (LinearLayout) view;
								TripHeaderTextViews headerViews = new TripHeaderTextViews();
								headerViews.first = description1;
								headerViews.second = tripFamily;
								headerViews.third = desc2;
								headerViews.fourth = wrappedBinding;
								// binding is assigned only once every required view has been
								// found, so a non-null binding always has all four slots filled.
								binding = headerViews;

								return rootLayout;
							}
							// This id is set only after the toolbar lookup fails, so the message
							// names the toolbar in that case.
							msgShowResId = R.id.toolBarTopLL;
						}
					}
				}
			}
		}
		String missingId = view.getResources().getResourceName(msgShowResId);

		// A layout without all the required views fails fast here, instead of failing later on the
		// first use of binding.
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextViewStyleBase) binding.third).setVisibility(View.VISIBLE);
		((TextViewStyleBase) binding.third).setText(getString(R.string.Powered_by_mTrip___V_VALUE_, AppUtils.getVersionName(getContext())));

		// A signed-out user sees neither the logout button nor the "logged in as" line;
		// refreshLoginState brings the logout button back after a sign-in.
		if (UserSession.isLoggedIn(getContext())) {
			showLoggedInAs();
			((TextViewStyleBase) binding.second).setOnClickListener(new ClickDispatcher(this, 9));
		} else {
			((TextViewStyleBase) binding.second).setVisibility(View.GONE);
			((TextViewStyleBase) binding.first).setVisibility(View.GONE);
		}

		// The binding is kept in subscription so onDestroy can pass it to unbindLifecycle.
		subscription = MediaCodecAdapter.bindLifecycle(new SwitchObserver(this, 1), getActivity());
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy and relies on binding still being set from onCreateView.
		AppUtils.clearListView((StickyListHeadersRecyclerGridView) ((ScreenHandler) binding.fourth).o);
		MediaCodecAdapter.unbindLifecycle(subscription);
		// Both fields are cleared so no view or subscription outlives the fragment.
		subscription = null;
		binding = null;
	}

	@Override
	public final void onDialogDismiss(int code) {
		if (code == 59800) {
			// Work is cancelled only when it is currently active; every other dismissal code is
			// ignored here.
			if (BaseWorker.isWorkActive(2022, getContext(), CancelDownloadWorker.class)) {
				BaseWorker.cancelWorkByTag(2022, getContext(), CancelDownloadWorker.class);
			}
		}
	}

	@Override
	public final void onPositiveBtnClick(int code, String tag, Object arg) {
		if (code == 234) {
			// Mode 2 makes AccountTask run the account deletion and report its result.
			ExecutorHub.postOnCallbackThread(new AccountTask(this, 2));
		} else {
			((BaseActivity) this.getActivity()).onPositiveBtnClick(code, tag, arg);
		}
	}

	@Override
	public final void onNegativeBtnClick(int code, String tag, Object arg) {
		if (code == 234) {
			// Cancelling the delete confirmation only dismisses it under deleteAccountTag.
			DialogFragmentBase.dismissByTag(this.getChildFragmentManager(), deleteAccountTag);
		} else if (code == R.string.Log_out_from_account) {
			((BaseActivity) this.getActivity()).logout();
		} else {
			((BaseActivity) getActivity()).onNegativeBtnClick(code, tag, arg);
		}
	}

	/**
	 * After a sign-in from this list: the logout button shows and works, and the list reloads for
	 * the signed-in user.
	 */
	public final void refreshLoginState() {
		((TextViewStyleBase) binding.second).setVisibility(View.VISIBLE);
		((TextViewStyleBase) binding.second).setOnClickListener(new ClickDispatcher(this, 9));
		refresh();
	}

	public final void showLoggedInAs() {
		Context context = getContext();
		// The full name is built from the stored profile's first and last names.
		DataSource profile = UserSession.getInstance(context).getProfile(context);
		String firstName = profile.firstName;

		if (firstName == null) {
			// Null names become empty, so neither null check can fail and no "null" text is shown.
			firstName = "";
		}

		String lastName = profile.lastName;

		if (lastName == null) {
			lastName = "";
		}

		// The line is hidden only when both names are blank. One missing name still shows; for
		// example, first "Ana" with a null last name shows "Ana " after the heading.
		if (AppUtils.isBlank(firstName) && AppUtils.isBlank(lastName)) {
			((TextViewStyleBase) binding.first).setVisibility(View.GONE);
			return;
		}

		((TextViewStyleBase) binding.first).setVisibility(View.VISIBLE);
		((TextViewStyleBase) binding.first).setText(getString(R.string.Logged_in_as) + "\n" + firstName + " " + lastName);
	}
}
