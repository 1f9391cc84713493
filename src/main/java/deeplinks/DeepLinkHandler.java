package deeplinks;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import app.guide.util.GuideDataUtils;
import session.SessionModel;

/**
 * Hands the parameters of the link that opened the app to the activity's session model, whose
 * branch login observer signs the user in with them.
 */
public final class DeepLinkHandler {

    public final FragmentActivity activity;

    public DeepLinkHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public void handle(JSONObject referringParams) {
        GuideDataUtils.getViewModelForActivity(SessionModel.class, activity).post(referringParams);
    }
}
