package app.tasks;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import app.guide.util.GuideDataUtils;
import app.location2.BaseFragment;
import app.splash.SplashInitTask;
import app.util.AppUtils;
import app.util.StringCallback;

import binding.RunningState;

/**
 * Callbacks bound to an owner; the type selects the behaviour. 20 and 21: the splash task's
 * database copy and download run while its fragment is shown. 2: back from the network settings,
 * a BaseFragment retries. 26: a link tapped in an activity's text opens.
 */
public final class FileProvider2 implements RunningState, StringCallback, ActivityResultCallback {
    public final Object owner;
    public final int type;

    public FileProvider2(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public boolean isRunning() {
        return !GuideDataUtils.isFragmentGone(((SplashInitTask) this.owner).fragment);
    }

    @Override
    public void onResult(String link) {
        AppUtils.openLink(link, -1, true, true, false, false, (FragmentActivity) this.owner);
    }

    @Override
    public void onActivityResult(Object result) {
        ((BaseFragment) this.owner).onRetryRequested();
    }
}
