/*
 * Builds one PoiDetailFragment for each pager position from the adapter's item at that position.
 * It packs the item as the "poi" parcelable and its 1-based "order"; these are the two keys that
 * PoiDetailFragment.onCreate reads back, so position 0 becomes order 1 and index 0.
 */
package app.guide.poi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import adapter.BaseFragmentPagerAdapter;

import th.PoiListItem;

public final class PoiPagerAdapter extends BaseFragmentPagerAdapter
{
  public PoiPagerAdapter(FragmentManager fm, Lifecycle lifecycle)
  {
    super(fm, lifecycle);
  }

  @Override
  public final Fragment createFragment(int position)
  {
    PoiListItem poi = (PoiListItem) getItemAt(position);
    Fragment fragment = new PoiDetailFragment();

    Bundle args = new Bundle();
    args.putParcelable("poi", poi);
    args.putInt("order", position + 1);

    fragment.setArguments(args);
    return fragment;
  }
}
