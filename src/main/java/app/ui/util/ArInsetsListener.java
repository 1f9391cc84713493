package app.ui.util;

import a2.b0_2;
import a2.h1_2;
import a2.r2;

import android.view.View;

import com.velbevik.ar.AugmentedRealityActivity;

public final class ArInsetsListener implements b0_2 {
  public final AugmentedRealityActivity activity;

  public ArInsetsListener(AugmentedRealityActivity activity) {
    this.activity=(activity);
  }

  @Override
  public r2 H(View view, r2 windowInsetsCompat) {
    // Runs on each insets dispatch, so windowInset always holds the value from the latest insets.
    AugmentedRealityActivity augmentedRealityActivity = this.activity;
    // Stores the inset for type mask 128 on the activity before passing the insets on.
    augmentedRealityActivity.windowInset = windowInsetsCompat.a.f(128).a;
    return h1_2.l(view, windowInsetsCompat);
  }
}
