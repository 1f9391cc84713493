/*
 * ItemContext that routes a list-item click to one of many host fragments, chosen by the action
 * code given at construction. Each case casts both the clicked object and the stored fragment to
 * the types that case expects, so a code paired with the wrong fragment or item type fails with a
 * ClassCastException. Several cases first check that the host is still attached or that its
 * activity is still running. A case then updates views directly, posts a background task through
 * ExecutorHub, or opens a child dialog after dismissing any earlier one shown under the same tag.
 */
package app.flight;

import app.journal.ui2.ActionTask;

import airlines.AirlineSuggestion;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.contacts.list.ContactThreadListener;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import app.guide.article.ArticleListFragment;

import app.article.ArticleItem;

import async.BackgroundTask;

import app.messages.ScreenHandler;

import app.chat2.ConversationDialogFragment;

import com.ceag.app.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.more.help.HelpListActivity;
import com.velbevik.view.more.help.MorePanelHelpFragment;
import com.velbevik.view.more.list.MorePanelFragment;
import com.velbevik.view.settings.TransportMapActivity;
import com.velbevik.view.settings.info.GeneralInfoFragment;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;
import com.zentatec.ngx.search.SKSearchResult;

import app.database.DatabaseHelper2;

import app.media.ExecutorHub;

import app.contacts.list.ContactsListDialog;

import app.model4.UserItem;

import app.converter.CurrencyConverterDialog;

import app.dialogs.BaseSelectableListFragment;
import app.dialogs.DialogFragmentBase;

import app.model.Agency;

import app.itinerary.dialog.GuideUpdateSyncFragment;

import app.imagemenu.ImageLoader;

import java.util.ArrayList;

import journal.JournalEntry;

import app.ui.CollectingConsumer;
import app.ui.JournalEditNoteDialog;

import app.journal2.JournalListHost;


import app.list.Identifiable;
import app.list.ItemContext;

import mapsearch.MapRequest;

import route.RouteViewModel;

import app.poi2.FavouriteChecker;
import app.poi2.GuideItem2;

import app.nav.NavigationHelper;

import app.observer.ObserverRegistry;


import app.place.PlaceItem;

import app.account.UserPreferences;

import app.review2.RateReviewDialog;

import app.remote.ImageUrls;

import app.diff.DiffItem;

import app.search.PeriodLoadTask;
import app.search.SearchArticleFragment;

import app.expense2.MoreSettingsFragment;

import app.search2.SearchStreetFragment;

import app.subject.model.SelectableSubject;

import app.nortaria.NortaRiaDialog;

import app.guide.subjects.SubjectSelectionFragment;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import app.transport.TransportDialog;

import app.util.AppUtils;
import app.util.UserSession;

import app.viewmodel8.RefreshViewModel;

import app.webdialog.WebViewDialog;

public final class SearchFlightResultHandler implements ItemContext {
	/**
	 * Action code that selects the branch of onItemClicked. Codes 0 to 12 have their own branches,
	 * and any other value is handled as a user review click.
	 */
	public final int type;
	/**
	 * Host fragment, cast in each branch to the concrete type that branch needs.
	 */
	public final Fragment fragment;

	public SearchFlightResultHandler(Fragment frag, int action) {
		type = action;
		fragment = frag;
	}

	@Override
	public final void onItemClicked(Object result) {
		switch (type) {
		// Airline suggestion picked. The branch writes its name into the airline field, stores its
		// IATA code as a tag and hides the suggestion list. It then loads the logo, moves focus to
		// the flight number and marks the airline as recent in the database.
		case 0: {
			AirlineSuggestion suggestion = (AirlineSuggestion) result;
			SearchFlightFragment mainFragment = (SearchFlightFragment) fragment;
			String name = suggestion.name;
			if (!GuideDataUtils.isFragmentGone(mainFragment)) {
				EditTextFrameLayout airlineInput = (EditTextFrameLayout) mainFragment.views.airlineField;
				SearchFlightTextWatcher watcher = mainFragment.textWatcher;
				// re-fill the input without triggering a new search
				airlineInput.editText.removeTextChangedListener(watcher);
				((EditTextFrameLayout) mainFragment.views.airlineField).setInputText(name);
				// The watcher is detached while the text is set, because its afterTextChanged
				// would otherwise clear the IATA tag, hide the logo and start a new suggestion
				// search. The tag is set after the text change for the same reason, and the
				// watcher is re-attached afterwards for user edits.
				View inputView = (EditTextFrameLayout) mainFragment.views.airlineField;
				String iata = suggestion.iata;
				inputView.setTag(R.id.IATA_KEY, iata);
				((EditTextFrameLayout) mainFragment.views.airlineField)
						.addTextWatcher(mainFragment.textWatcher);
				((StickyListHeadersRecyclerGridView) ((ScreenHandler) mainFragment.views.listInclude).o)
						.setVisibility(View.GONE);
				// A blank IATA code skips the logo, the search-state update, the focus move and
				// the database update.
				if (!AppUtils.isBlank(iata)) {
					if (AppUtils.isBlank(iata)) {
						mainFragment.imageWrapper.releaseCallback();
					} else {
						// The logo is cached in the graphics directory under a file name built
						// from the IATA code; for example, code XY gives
						// picture_company_logo_img_XY.png.
						ImageLoader.loadUrl(
								android.support.v4.media.StringHelpers.concat("picture_company_logo_img_", iata, ".png"),
								ImageUrls.getAirlineLogoUrl(iata),
								AppPaths.getInstance(mainFragment.getContext()).getGraphicsDir(),
								(ImageViewWithCallBack) mainFragment.imageWrapper.target);
					}
					mainFragment.updateSearchState();
					AppUtils.focusEditText(((EditTextFrameLayout) mainFragment.views.flightNumberField)
							.getEditText());
					// mark the airline as recently used
					DatabaseHelper2 database = mainFragment.getPreferences();
					ContentValues values = new ContentValues();
					values.put("ZRECENT", Integer.valueOf(1));
					// Every row with the picked IATA code gets ZRECENT set to 1; if no row
					// matches, nothing changes.
					database.update("ZAIRLINECOMPANIES", "ZIATA=? ", values, new String[] { iata });
					values.clear();
				}
			}
			break;
		}
		// Transport article picked. A null item is ignored; otherwise a BackgroundTask with code 5
		// is posted for the TransportDialog.
		case 1:
			TransportDialog dialog = (TransportDialog) fragment;
			ArticleItem picked = (ArticleItem) result;
			if (picked == null)
				return;
			ExecutorHub.postOnCallbackThread(new BackgroundTask(dialog, picked, 5));
			break;
		// Journal entry clicked. A string list is built from the timeline view model's current
		// list. If that list is non-empty, a full-screen JournalListHost opens with the entry's
		// position, its row id and the list.
		case 2: {
			JournalEntry jDataLocal = (JournalEntry) result;
			JournalEditNoteDialog frag = (JournalEditNoteDialog) fragment;

			ObserverRegistry listener2 = frag.timelineViewModel;
			ArrayList<String> pois = null;
			// Each step tolerates a missing view model, LiveData or list. Any of these, or an
			// empty list, leaves pois null, and then no dialog opens.
			if (listener2 != null) {
				LiveData viewModel = listener2.liveData;
				ArrayList value = null;
				if (viewModel != null) {
					value = (ArrayList) ((RefreshViewModel) viewModel)
							.getList();
				}
				if (value != null) {
					if (value.size() >= 1) {
						pois = new ArrayList<>();
						value.forEach(new CollectingConsumer(
								0, pois));
					}
				}
			}
			if (!AppUtils.isEmptyList(pois)) {
				int ps = jDataLocal.position;
				final String selection = jDataLocal.rowId;
				final Bundle args = new Bundle();
				args.putInt("current_selection", ps);
				args.putString("KY_JEIDLOCAL1", selection);
				args.putStringArrayList("KY_JEIDLOCAL", pois);

				FragmentManager supportFragMgr = frag
						.getChildFragmentManager();
				// Any JournalListHost already shown under the class-name tag is dismissed first,
				// so only the new one remains.
				String tag = JournalListHost.class.toString();
				DialogFragmentBase
						.dismissByTag(supportFragMgr, tag);

				JournalListHost dialogFrag = new JournalListHost();
				dialogFrag.setStyle(DialogFragment.STYLE_NO_TITLE,
						R.style.Theme_Mtrip_Dialog_FullScreen_translucent_status_and_navigation_bar);
				dialogFrag.setArguments(args);
				dialogFrag.show(supportFragMgr, tag);
			}
			break;
		}
		// Article search result. While the fragment is still attached, a PeriodLoadTask is posted
		// with the article's id and title.
		case 3: {
			ArticleItem item = (ArticleItem) result;
			SearchArticleFragment fragment2 = (SearchArticleFragment) fragment;
			if (!GuideDataUtils.isFragmentGone(fragment2)) {
				int id = item.getId();
				String title = item.title;
				ExecutorHub.postOnCallbackThread(new PeriodLoadTask(
						fragment2, id, title, false, 0));
			}
			break;
		}
		// Article list item. While the ArticleListFragment is still attached, a BackgroundTask
		// with code 18 is posted for it.
		case 4:
			ArticleItem item2 = (ArticleItem) result;
			ArticleListFragment fragment3 = (ArticleListFragment) fragment;
			if (!GuideDataUtils.isFragmentGone(fragment3)) {
				ExecutorHub.postOnCallbackThread(new BackgroundTask(
						fragment3, item2, 18));
			}
			break;
		// Generic selectable list; the item goes straight to the fragment's own onItemSelected.
		case 5:
			BaseSelectableListFragment fragment4 = (BaseSelectableListFragment) fragment;
			Identifiable selectedItem = (Identifiable) result;
			fragment4.onItemSelected(selectedItem);
			break;
		// Street search result. The place id is wrapped in an SKSearchResult and published with
		// the current query and keep mode through the RouteViewModel of the host activity. The
		// keyboard is then hidden.
		case 6: {
			Agency place = (PlaceItem) result;
			SearchStreetFragment fragment5 = (SearchStreetFragment) fragment;
			if (!GuideDataUtils.isFragmentGone(fragment5)) {
				String term = fragment5.query;
				// convert to service object
				SKSearchResult skRes = new SKSearchResult(0);
				skRes.a = place.getId();

				RouteViewModel mapProvider = (RouteViewModel) GuideDataUtils
						.getViewModelForActivity(
								RouteViewModel.class,
								fragment5.getActivity());
				mapProvider.select(new MapRequest(skRes, term,
						fragment5.keepMode));
				// leave the current dialog
				if (fragment5.keepMode)
					fragment5.dismissIfParentDialog();
				app.device.DeviceUtils.hideKeyboardIfVisible(fragment5.getActivity());
			}
			break;
		}
		// Contact picked. A contact flagged blocked opens the conversation dialog directly.
		// Otherwise Firestore is queried for threads of this voyage where both users are active
		// and wall is false, and ContactThreadListener handles the result.
		case 7: {
			UserItem itemI = (UserItem) result;
			ContactsListDialog fragmentI = (ContactsListDialog) fragment;
			if (itemI.blocked) {
				// Fire conversation dialog
				String idJIdent = fragmentI.filter;

				FragmentManager supportFragMgr = fragmentI
						.getChildFragmentManager();
				ConversationDialogFragment.showConversation(itemI.userKey, idJIdent,
						supportFragMgr);
			} else {
				FirebaseFirestore firebaseFirestore = FirebaseFirestore
						.getInstance();
				// Concatenating with an empty string turns the user id into a String, which is
				// used both in the field path and by the listener.
				String uid = "" + UserSession.getUserId(fragmentI.getContext());
				Query byUserSnap = firebaseFirestore.collection("apps/ceag_app/threads")
						.whereEqualTo("voyageID", fragmentI.filter);
				// Field paths take the form users.<uid>.active; for example, uid 42 gives
				// users.42.active. Both the current user and the picked contact must have that
				// field set to true.
				String userActiveKey = android.support.v4.media.StringHelpers.concat("users.", uid, ".active");
				Boolean active = Boolean.TRUE;
				byUserSnap
						.whereEqualTo(userActiveKey, active)
						.whereEqualTo(
								"users." + itemI.uid
										+ ".active", active)
						.whereEqualTo("wall", Boolean.FALSE)
						.get()
						.addOnCompleteListener(
								new ContactThreadListener(fragmentI,
										uid, itemI));
			}
			break;
		}
		// Subject picked; it is forwarded to the SubjectSelectionFragment.
		case 8: {
			SubjectSelectionFragment fg = (SubjectSelectionFragment) fragment;
			fg.onSubjectSelected((SelectableSubject) result);
			break;
		}
		// Guide item picked; its subject id is selected in the NortaRiaDialog.
		case 9:
			GuideItem2 selected = (GuideItem2) result;
			NortaRiaDialog fragment6 = (NortaRiaDialog) fragment;
			fragment6.selectSubject(selected.subjectId);
			break;
		// Help article picked. A journal-UI BackgroundTask with code 10 is posted only while the
		// fragment is attached and the item is non-null.
		case 10:
			ArticleItem chosen = (ArticleItem) result;
			MorePanelHelpFragment fragment7 = (MorePanelHelpFragment) fragment;
			if (!GuideDataUtils.isFragmentGone(fragment7) && (chosen != null)) {
				ExecutorHub.postOnCallbackThread(new app.journal.ui.BackgroundTask(fragment7,
						chosen, 10));
			}
			break;
		// More-panel entry, where the entry id chooses the action. Ids -1000 and -1002 open a web
		// view dialog, -100 opens settings, -106 and -1067 open guide sync, and 409 opens the
		// guides screen. Id -3 opens the transport map, -5 the currency converter, 6 posts an
		// ActionTask with code 9, and 22 opens the help list; any other id does nothing.
		case 11:
			FavouriteChecker help = (FavouriteChecker) result;
			MorePanelFragment fragment8 = (MorePanelFragment) fragment;
			if (help != null) {
				if (help.id == -1000 | help.id == -1002) {
					FragmentManager fragmentManager = fragment8
							.getChildFragmentManager();
					WebViewDialog.showWithFlag(help.id, help.title, false, fragmentManager);
				} else if (help.id == -100) {
					FragmentManager supportFragMgr = fragment8
							.getChildFragmentManager();
					final String TAG = MoreSettingsFragment.class.toString();
					DialogFragmentBase.dismissByTag(supportFragMgr, TAG);
					final MoreSettingsFragment restorer = new MoreSettingsFragment();
					restorer.setStyle(DialogFragment.STYLE_NORMAL,
							R.style.Theme_Mtrip_Dialog_FullScreen);
					restorer.setArguments(new Bundle());
					restorer.show(supportFragMgr, TAG);
				} else if (help.id == -106 | help.id == -1067) {
					FragmentManager supportFragMgr = fragment8
							.getChildFragmentManager();
					final String TAG = GuideUpdateSyncFragment.class.toString();
					DialogFragmentBase.dismissByTag(supportFragMgr, TAG);
					final GuideUpdateSyncFragment syncDialog = new GuideUpdateSyncFragment();
					syncDialog.setStyle(DialogFragment.STYLE_NORMAL,
							R.style.Theme_Mtrip_Dialog_FullScreen);
					syncDialog.setArguments(new Bundle());
					syncDialog.show(supportFragMgr, TAG);
				} else if (help.id == 409) {
					FragmentActivity activity2 = fragment8
							.getActivity();
					final int guideId = GuidesActivity.REQUEST_CODE;
					if (!GuideDataUtils.isActivityFinished(activity2))
						NavigationHelper.startActivityOf(activity2, GuidesActivity.class,
								true);
				} else if (help.id == -3) {
					FragmentActivity activity3 = fragment8
							.getActivity();
					if (!GuideDataUtils.isActivityFinished(activity3)) {
						// Send intent
						Intent intent = new Intent(activity3,
								TransportMapActivity.class);
						NavigationHelper.launchActivity(activity3, intent, false);
					}
				} else if (help.id == -5) {
					// Unlike the other dialogs in this handler, the converter is shown through
					// getFragmentManagerSafe rather than the child fragment manager.
					FragmentManager supportFragMgr = fragment8
							.getFragmentManagerSafe();
					// dismiss previous
					final String TAG = CurrencyConverterDialog.class.toString();
					DialogFragmentBase.dismissByTag(supportFragMgr, TAG);
					final CurrencyConverterDialog converterDialog = new CurrencyConverterDialog();
					converterDialog.setStyle(DialogFragment.STYLE_NORMAL,
							R.style.Theme_Mtrip_Dialog_FullScreen);
					converterDialog.setArguments(new Bundle());
					converterDialog.show(supportFragMgr, TAG);
				} else if (help.id == 6) {
					ExecutorHub.postOnCallbackThread(new ActionTask(
							fragment8, 9));
				} else if (help.id == 22) {
					FragmentActivity act = fragment8
							.getActivity();
					final int helpId = HelpListActivity.requestCode;
					if (!GuideDataUtils.isActivityFinished(act))
						NavigationHelper.startActivityOf(act, HelpListActivity.class,
								true);
				}
			}
			break;
		// Article chosen in general info. Its id is stored as the CURRENT_ARTICLE preference
		// before a BackgroundTask with code 21 is posted, so the preference is already written
		// when the task is queued.
		case 12:
			Agency chosen2 = (FavouriteChecker) result;
			Fragment fragment9 = (GeneralInfoFragment) fragment;

			UserPreferences pref = UserPreferences.getInstance(
					fragment9.getContext());
			pref.putIntPref(chosen2.id, "CURRENT_ARTICLE");

			ExecutorHub.postOnCallbackThread(new app.journal.ui.BackgroundTask(fragment9, chosen2, 21));
			break;
		// Any other code. The item is treated as a review target, and a RateReviewDialog for its
		// item id is shown in the UserReviewFragment's child fragment manager.
		default:
			DiffItem itemFoo = (DiffItem) result;
			Fragment fragmentFoo = (UserReviewFragment) fragment;
			final FragmentManager supportFragMgr = fragmentFoo
					.getChildFragmentManager();
			RateReviewDialog.showForPoi(itemFoo.itemId,
					supportFragMgr);
			break;
		}
	}
}
