package deeplinks;

import androidx.fragment.app.FragmentActivity;

/**
 * What an activity offers for the links that open the app: the handler of their parameters.
 */
public final class DeepLinkEntryPoint {

    public final DeepLinkHandler handler;

    public DeepLinkEntryPoint(FragmentActivity activity) {
        this.handler = new DeepLinkHandler(activity);
    }
}
