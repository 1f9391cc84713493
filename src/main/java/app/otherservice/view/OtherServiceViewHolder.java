/*
 * Holds one RecyclerView row and builds an OtherServiceViews over the same item view, exposed as
 * delegate for binding.
 */
package app.otherservice.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OtherServiceViewHolder extends RecyclerView.ViewHolder {

  public final OtherServiceViews delegate;

  public OtherServiceViewHolder(View itemView) {
    super(itemView);
    delegate = new OtherServiceViews(itemView);
  }
}
