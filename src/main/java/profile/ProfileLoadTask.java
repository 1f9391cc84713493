/*
 * Loads the profile state for UserProfileFragment in two steps, chosen by kind. Kind 0 checks
 * whether a user is logged in, then shows the login button or the name. When the user is logged
 * in, kind 0 posts kind 1, which reads the profile name and fills the avatar and the name text.
 * loadInBackground returns a Boolean for kind 0 and a two-element String array otherwise, and
 * onRelease casts its input to match.
 */
package profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.util.AppUtils;
import app.util.UserSession;

import com.velbevik.view.component.CircleImageView;

import app.guide.util.GuideDataUtils;
import app.guide.util.AppPaths;

import app.poi2.DataSource;

import app.imagemenu.ImageLoader;

public final class ProfileLoadTask extends BasePlayer {

    public final int kind;
    public final UserProfileFragment fragment;


    public ProfileLoadTask(UserProfileFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;

    }

    @Override
    public final Object loadInBackground() {
        switch (kind) {
            case 0:
                return UserSession.isLoggedIn(fragment.getContext());
            default: {
                Context context = fragment.getContext();
                DataSource profile = UserSession.getInstance(context).getProfile(context);
                String name = profile.name;
                String countText = "";
                // The count becomes decimal text only when it is positive; for example, 3 gives
                // "3" and 0 gives "".
                if (profile.count > 0) {
                    countText = new StringBuilder()
                            .append(profile.count)
                            .append("")
                            .toString();
                }
                return new String[]{name, countText};
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch (kind) {
            case 0: {
                Boolean loggedIn = (Boolean) result;
                UserProfileFragment fragment = this.fragment;

                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    // A null result counts as logged out.
                    if (loggedIn != null && loggedIn) {
                        View loginButton = fragment.loginButton;
                        // The login button is checked for null because onDestroy clears it.
                        if (loginButton != null) {
                            loginButton.setVisibility(View.GONE);
                        }
                        fragment.nameView.setVisibility(View.VISIBLE);

                        // The profile is loaded only for a logged-in user, after the login check.
                        ExecutorHub.postOnMainThread(new ProfileLoadTask(fragment, 1));
                    } else {
                        View loginButton = fragment.loginButton;
                        if (loginButton != null) {
                            loginButton.setVisibility(View.VISIBLE);
                        }
                        // INVISIBLE rather than GONE keeps the name's space in the layout.
                        fragment.nameView.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
            default: {
                String[] results = (String[]) result;
                UserProfileFragment fragment = this.fragment;

                if (!GuideDataUtils.isFragmentGone(fragment) && results != null) {
                    // The profile name serves both as the avatar cache key and as the displayed
                    // name.
                    String imageKey = results[0];
                    CircleImageView avatarView = fragment.avatarView;

                    if (!GuideDataUtils.isFragmentGone(fragment) && avatarView != null) {
                        // A blank name clears the avatar instead of loading one.
                        if (AppUtils.isBlank(imageKey)) {
                            avatarView.setImageBitmap(null);
                        } else {
                            Context ctx = avatarView.getContext();
                            // The cached cover image is stored under the profile key with spaces removed
                            String key = imageKey.trim().replaceAll(" ", "") + "_cover_img";
                            String urlPart = UserSession.getInstance(ctx).getProfile(ctx).avatar;
                            ImageLoader.loadUrl(key, urlPart, AppPaths.getInstance(ctx).getPicturesDir(), avatarView);
                        }
                    }

                    TextView nameView = fragment.nameView;

                    if (nameView != null) {
                        nameView.setText(results[0]);
                    }
                }
                return;
            }
        }
    }
}
