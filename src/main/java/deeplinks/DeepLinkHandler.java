package deeplinks;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import app.guide.util.GuideDataUtils;
import app.viewmodel4.ContentViewModel;
import app.viewmodel4.MainViewModel;

/**
 * Hands the parameters of the link that opened the app to the activity's login model, whose
 * observer signs the user in with them.
 */
public final class DeepLinkHandler {

    public final FragmentActivity activity;

    public DeepLinkHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public void handle(JSONObject referringParams) {
        MainViewModel viewModel = GuideDataUtils.getViewModelForActivity(MainViewModel.class, activity);
        ((ContentViewModel) viewModel.get(false)).postValue(referringParams);
    }
}
