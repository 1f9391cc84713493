/*
 * Holds one row's views plus the poi id, cursor position and coordinates the adapter writes on
 * bind. It tags its item view with itself so BasePoiListFragment.onHeadingChanged can reach it
 * from a child view. A click records the id as the adapter's selection, notifies the fragment and
 * refreshes the visible rows.
 */
package app.guide2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.poi.viewholder.PictureViewHolder;

import com.ceag.app.R;
import com.velbevik.osm.views.overlay.CompassView;

public final class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final PoiListAdapter adapter;
    public final View background;
    public final TextView cityAreaText;
    public final CompassView compass;
    public final TextView distanceText;
    public final TextView titleText;
    public final TextView addressText;
    public double latitude;
    public double longitude;
    public final PictureViewHolder overlayHelper;
    public int poiId;
    public int position;

    public PoiViewHolder(PoiListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setTag(this);
        this.background = itemView.findViewById(R.id.fakeBkgView);
        this.cityAreaText = itemView.findViewById(R.id.cityAreaTV);
        this.distanceText = itemView.findViewById(R.id.poiDistanceTV);
        this.titleText = itemView.findViewById(R.id.poiTitleTV);
        this.addressText = itemView.findViewById(R.id.poiAddressTV);
        this.overlayHelper = new PictureViewHolder(false, false, 1, itemView);
        this.overlayHelper.d = adapter.fragment.subjectSymbol;
        CompassView compass = itemView.findViewById(R.id.compassCV);
        this.compass = compass;
        // Starts hidden; binding and heading updates then rotate or hide it.
        compass.setVisibility(View.INVISIBLE);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int poiId = this.poiId;
        PoiListAdapter adapter = this.adapter;
        // Set before notifying and refreshing so the redraw highlights the clicked row.
        adapter.selectedId = poiId;
        BasePoiListFragment fragment = adapter.fragment;
        fragment.onItemSelected(poiId, this.position);
        GuideDataUtils.refreshVisibleRange(fragment.listView);
    }
}
