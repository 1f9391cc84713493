/*
 * Holds the views of one row in a point-of-interest browser list and sends taps on the whole row
 * to a PurchaseRequester through a MultiActionClickListener that also gets this holder. The
 * constructor looks up the card, image and title views once. Span, row, place and position numbers
 * are plain fields that the holder itself never writes.
 */
package app.browser.poi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.component.items.BorderItemCardView;

import app.trip.order.MultiActionClickListener;

import app.guide.coupon.PurchaseRequester;

import app.poi.viewholder.PictureViewHolder;

public final class PoiBrowserHolder extends RecyclerView.ViewHolder
{
  public final View featuredImage;
  public final TextView titleView;
  public final PictureViewHolder imageHolder;
  public final BorderItemCardView cardView;

  public int spanCount;
  public int rowIndex;
  /** The row's place and its position in the list's cursor, which a tap opens. */
  public int poiId;
  public int position;

  public PoiBrowserHolder(final PurchaseRequester selectionHandler, final View view)
  {
    super(view);
    view.setOnClickListener(new MultiActionClickListener(this, selectionHandler, 16));
    cardView = view.findViewById(R.id.browserCV);
    featuredImage = view.findViewById(R.id.featuredIV);
    titleView = view.findViewById(R.id.poiTitleTV);

    imageHolder = new PictureViewHolder(false, true, 1, view);
  }
}
