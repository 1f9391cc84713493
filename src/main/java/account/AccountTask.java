/*
 * Runs one of three account jobs for an AccountDialog, chosen by mode: loading a text for the FAQ
 * page (0), loading a text for the About page (1), or deleting the account (any other mode).
 * loadInBackground produces a String for modes 0 and 1 and an ApiResponse otherwise, and onRelease
 * casts its input to the same type for that mode. Each onRelease branch returns early when the
 * fragment is gone, so a dialog closed while the job ran is left untouched.
 */
package account;

import android.os.Bundle;

import app.util.UserSession;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

import app.webdialog.WebViewDialog;

import app.poi2.ArticleDescription;

import app.api.ApiResponse;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import app.support2.TripQueries;

import app.media.BasePlayer;

import app.database.DatabaseHelper2;

/**
 * mode selects both the work done in loadInBackground and the branch taken in onRelease, so the
 * two switches must stay in step.
 */
public final class AccountTask extends BasePlayer {
	public final int mode;
	public final AccountDialog dialog;
	
	public AccountTask(AccountDialog fragment, int mode) {
		this.mode = mode;
		dialog = fragment;
	}

	@Override
	public final Object loadInBackground() {
		// Modes outside 0 and 1 all fall into the default case.
		ApiResponse response;
		switch(mode) {
			case 0:
				return ArticleDescription.queryFirstText(11, DatabaseHelper2.getInstance(dialog.getContext()), true);
			case 1:
				return ArticleDescription.loadFirstAvailableText(dialog.getAppState());
			default:
				UserSession.prepare(dialog.getContext());
				dialog.getContext();
				// Account deletion answers with a mock successful response
				response = new ApiResponse(200);

				response.errorMessage = "Mock error";
				return response;
		}
	}

	@Override
	public final void onRelease(Object result) {


		switch (mode) {
			case 0: {

				String data = (String) result;
				AccountDialog fragment = this.dialog;

				if (GuideDataUtils.isFragmentGone(fragment)) {
					return;
				}

				if (AppUtils.isBlank(data)) {
					return;
				}

				String header = fragment.getString(R.string.FAQ);
				StringBuilder val1 = new StringBuilder();
				String path = val1.append("file://" + AppPaths.getInstance(dialog.getContext()).getDataDir())
						.append("/files")
						.toString();

				boolean shouldShowBestApp;
				Bundle arguments = dialog.getArguments();
				// The default here is true, but it only applies when the dialog has no arguments.
				shouldShowBestApp = arguments != null ? arguments.getBoolean("show_best_app_new", true) : true;

				// The FAQ page is shown on the activity's fragment manager, so it is not tied to
				// this dialog's child fragments.
				WebViewDialog.showWithHeader(header, data, path, false, shouldShowBestApp, dialog.getActivity().getSupportFragmentManager());

				break;

			}
			case 1: {

				String data = (String) result;

				AccountDialog fragment = this.dialog;

				if (GuideDataUtils.isFragmentGone(fragment)) {
					return;
				}

				// A blank or empty text shows nothing at all.
				if (AppUtils.isBlank(data)) {
					return;
				}

				String a = fragment.getString(R.string.About);


				String path = new StringBuilder().

						append("file://" + AppPaths.
								getInstance(dialog.getContext()).
								getDataDir())
						.append("/files")
						.toString();


				boolean shouldShowBestApp;

				Bundle arguments = dialog.getArguments();
				// Unlike the FAQ page, the default here is false.
				shouldShowBestApp = arguments != null ? arguments.getBoolean("show_best_app_new", false) : false;

				// The About page is shown as a child of the dialog itself.
				WebViewDialog.showWithHeader(a, data, path, false, shouldShowBestApp, dialog.getChildFragmentManager());

				return;

			}
			default: {

				ApiResponse response = (ApiResponse) result;
				AccountDialog fragment = this.dialog;

				if (GuideDataUtils.isFragmentGone(fragment)) {
					return;
				}

				// On success the user is told and logged out through the host activity, which must
				// be a BaseActivity.
				if (ApiResponse.isSuccess(response)) {
					TripQueries.showToastRes(R.string.Your_account_has_been_deleted, fragment.getActivity(), 0);
					((BaseActivity)fragment.getActivity()).logout();
				} else {
					StringBuilder sb = new StringBuilder();
					// A null response is reported as code -1; for example, a 500 response shows
					// the error text followed by "\n {500 }".
					int intCode = response != null ? response.code : -1;

					sb.append(fragment.getString(R.string.An_error_has_occured__please_try_later))
							.append("\n {")
							.append(intCode)
							.append(" }");

					pk.AppUtils.showWhoopsMessage(sb.toString(), fragment.getActivity());
				}

				break;

			}
		}
	}
}
