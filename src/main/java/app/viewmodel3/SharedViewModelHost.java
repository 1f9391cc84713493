/*
 * create supplies a new DefaultViewModel as the LiveData. showFor fetches the SharedViewModelHost
 * tied to the activity through GuideDataUtils and posts mode to it. The lookup must return this
 * class for the cast to hold.
 */
package app.viewmodel3;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.guide.util.GuideDataUtils;

import app.observer.ObserverRegistry2;

public class SharedViewModelHost extends ObserverRegistry2 {

  @Override
  public final LiveData create() {
    return new DefaultViewModel();
  }

  public static void showFor(int mode, FragmentActivity activity) {
    final SharedViewModelHost viewModel = (SharedViewModelHost) GuideDataUtils.getViewModelForActivity(
        SharedViewModelHost.class,
        activity
    );
    viewModel.post(mode);
  }
}
