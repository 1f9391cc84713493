/*
 * Shows the user's avatar, name and login button, and reacts to login and logout results.
 * onViewCreated finds the views, hides the login button, wires taps to ProfileClickListener, and
 * posts ProfileLoadTask kind 0 to decide which views to show. Login selection 54 reruns the same
 * check, and a logout answer runs follow-up work through UserPreferences. onDestroy clears the
 * view fields that ProfileLoadTask null-checks.
 */
package profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.location2.BaseSubscriptionFragment;

import app.media.ExecutorHub;

import app.account.UserPreferences;

import app.messages.ScreenHandler;

import com.ceag.app.R;
import com.velbevik.view.component.CircleImageView;

import login.dialog.LoginSelectionListener;

import app.events.DialogResult;

public class UserProfileFragment extends BaseSubscriptionFragment implements LoginSelectionListener {
	public TextView loginButton;
	public TextView nameView;
	public CircleImageView avatarView;
	public View rootView;

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		loginButton = view.findViewById(R.id.loginBtn);
		// The button starts hidden until ProfileLoadTask kind 0 decides whether it should show.
		// The layout must contain loginBtn, or this call throws.
		loginButton.setVisibility(View.GONE);
		loginButton.setOnClickListener(new ProfileClickListener(this, 0));

		nameView = view.findViewById(R.id.nameTV);

		avatarView = view.findViewById(R.id.iconContactTV);
		avatarView.setPaddingHack(1.0F);



		rootView = view;

		// Tapping anywhere on the root asks a signed-in user to confirm logout.
		rootView.setOnClickListener(new ProfileClickListener(this, 1));

		ExecutorHub.postOnMainThread(new ProfileLoadTask(this, 0));
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_profile_fragment, container, false);
	}

	@Override
	public final void onDestroy() {
		// The view fields are cleared so that tasks finishing later find null views instead of
		// touching destroyed ones.
		super.onDestroy();
		avatarView = null;
		nameView = null;
		rootView = null;
		loginButton = null;
	}

	@Override
	public final void handleLocationData(DialogResult result) {
		// Only result 85 resets the name hint and the button label; any other result is ignored.
		if (DialogResult.hasResult(result, 85)) {
			nameView.setHint(R.string.Your_name_or_nickname);
			loginButton.setText(R.string.Log_in);

		}


	}

	@Override
	public final void onNegativeBtnClick(int requestCode, String tag, Object args) {
		super.onNegativeBtnClick(requestCode, tag, args);
		int dialog = requestCode;

		// The code matches the one ProfileClickListener used when it opened the logout dialog.
		if (dialog == R.string.Log_out_from_account) {
			UserPreferences.runOnLocationReady(new ScreenHandler(this, 8), getActivity());
		}
	}

	@Override
	public final void onModeSelected(int selectId, int listId) {
		int id = selectId;

		// Id 54 matches the code passed to LoginSelectionDialog.showDialog, so the login state is
		// checked again after a login choice.
		if (id == 54) {

			ExecutorHub.postOnMainThread(new ProfileLoadTask(this, 0));

		}
	}
}
