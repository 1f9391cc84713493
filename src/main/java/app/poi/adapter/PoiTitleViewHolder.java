/*
 * Holds a point-of-interest title row. The constructor looks up the title view and attaches to the
 * whole row a MultiActionClickListener built from this holder, the GlideRegistry and the value 5.
 * The position and callback fields are public and are not set here.
 */
package app.poi.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.poi2.Poi;

import app.poi3.GlideRegistry;

import app.trip.order.MultiActionClickListener;

public final class PoiTitleViewHolder extends RecyclerView.ViewHolder {
  public final TextView titleView;
  public int position;
  public Poi callback;

  public PoiTitleViewHolder(GlideRegistry glide, View inflate) {
    super(inflate);
    titleView = inflate.findViewById(R.id.titlePoiTv);

    inflate.setOnClickListener(
        new MultiActionClickListener(this, glide, 5));
  }
}
