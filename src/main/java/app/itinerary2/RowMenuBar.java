package app.itinerary2;

import android.view.View;

import com.ceag.app.R;

/**
 * A day row's menu bar: its root view in the row's layout.
 */
public final class RowMenuBar {
  public final View root;

  public RowMenuBar(View view) {
    root = view.findViewById(R.id.menuBarLL);
  }
}
