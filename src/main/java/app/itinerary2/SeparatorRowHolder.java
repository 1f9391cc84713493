/*
 * Holds a separator row's two views. The view under separatorLL is cast to TextView, so the layout
 * must put a TextView under that id.
 */
package app.itinerary2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

public final class SeparatorRowHolder extends RecyclerView.ViewHolder {
  public final View emptyHeaderView;
  public final TextView separatorView;

  public SeparatorRowHolder(View view) {
    super(view);
    this.emptyHeaderView = view.findViewById(R.id.emptyHeaderIV);
    this.separatorView = (TextView) view.findViewById(R.id.separatorLL);
  }
}
