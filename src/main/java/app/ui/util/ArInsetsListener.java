/*
 * Records the left inset of one inset type on an augmented-reality activity each time window
 * insets are applied to a view, then leaves the view's own inset handling in place.
 */
package app.ui.util;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

import com.velbevik.ar.AugmentedRealityActivity;

public final class ArInsetsListener implements OnApplyWindowInsetsListener {
  public final AugmentedRealityActivity activity;

  public ArInsetsListener(AugmentedRealityActivity activity) {
    this.activity=(activity);
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
    AugmentedRealityActivity augmentedRealityActivity = this.activity;
    // Stores the inset for type mask 128 on the activity before passing the insets on.
    augmentedRealityActivity.windowInset = windowInsetsCompat.getInsets(128).left;
    // This listener only reads the insets; it returns whatever the view's default inset handling
    // returns.
    return ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
  }
}
