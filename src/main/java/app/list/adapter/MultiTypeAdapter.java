/*
 * A list adapter whose fixed kind decides view types, holders, layouts and binding for many
 * different lists. getItemViewType derives a type for kinds 12, 2 and 9, and createHolder uses the
 * kind together with that type to choose a holder and inflate its layout. bindItem and
 * onBindViewHolder bind kinds 12, 7, 6, 5 and 2 here. They pass any other kind to ItemListAdapter.
 * Every item is cast to the class the kind expects, so each list must hold only items of that
 * class.
 */
package app.list.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.journal3.ActionRowHolder;
import app.place.PlaceItem;
import app.place.PlaceViewHolder;
import app.poi2.FavouriteChecker;
import app.travel.guide.GuideViewHolder;
import app.viewholder.ItemViewHolder;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import settingsholder.SettingsHolder;
import airline.AirlineHolder;
import journal.JournalEntry;
import journalphoto.JournalPhotoHolder;
import transportclass.TransportClassHolder;
import app.transport.TransportClassNames;

import app.adapter.ItemListAdapter;
import app.list.ItemContext;

import typeditem.TypedItem;

import manualadding.ManualAddingHolder;

import ui.listholder.ListItemHolder;

import weathersetting.WeatherSettingHolder;

import app.ui.holder.ClickableViewHolder;

public final class MultiTypeAdapter extends ItemListAdapter {
	/**
	 * Every override switches on this value. createHolder falls back to an airline holder for a
	 * kind it does not list, while the other overrides fall back to the base adapter.
	 */
	public final int kind;

	public MultiTypeAdapter(Object data, int kind) {
		super(data);
		this.kind = kind; // selects the layouts and bindings used by this adapter
	}

	@Override
	public int getItemViewType(int position) {
		switch (kind) {
			case 12:
				// In kind 12 the item id alone picks the row: -107 gives type 2 (weather), -106
				// gives type 1 (update layout), and any other id gives type 0.
				final long id = getItemId(position);
				if (id == -107) {
					return 2;
				} else if (id == -106) {
					return 1;
				} else {
					return 0;
				}
			case 2:
				// In kind 2 only the row with id 234 is type 1, which createHolder gives the
				// delete-account layout.
				return getItemId(position) == 234 ? 1 : 0;
			case 9:
				// Kind 9 items report their own type; the cast requires every item in such a list
				// to be a TypedItem.
				return ((TypedItem) getItemAt(position)).getType();

			default:
				return super.getItemViewType(position);
		}
	}

	@Override
	public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object context) {
		final ItemContext itemContext = (ItemContext) context;
		switch (kind) {
			case 12:
				// Type 2 gets the weather holder. Type 1 gets the update layout and type 0 the
				// plain setting layout, both in a ui.holder.ItemViewHolder.
				return viewType == 2 ? (new WeatherSettingHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.more_setting_weather_holder))) :
						new ui.holder.ItemViewHolder(3, GuideDataUtils.inflateLayoutInGroup(parent, viewType == 1 ? R.layout.more_setting_update_holder : R.layout.more_setting_view_holder), itemContext);
			case 10:
				// Kinds 10, 11, 8, 4, 3, 1 and 0 have one holder each, so the view type is ignored
				// for them.
				return new ItemViewHolder(8, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.agenda_row), itemContext);
			case 11:
				return new GuideViewHolder(1, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.delete_data_row), itemContext);
			// For kind 9, type 3 uses the header layout, 4 the manual-adding holder and 1 the
			// forward-email layout; any other type gets the navigation row.
			case 9: return viewType == 3 ? (new ListItemHolder(8, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.add_item_to_travel_header_holder), itemContext))
					: viewType == 4 ? (new ManualAddingHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.description_mf_manual_adding_holder), 0))
					: viewType == 1 ? (new ui.holder.ItemViewHolder(0, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.forward_email_holder), itemContext)) : new ItemViewHolder(7, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_navigation_holder), itemContext);
			case 8:
				return new ActionRowHolder(1, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.ar_settings_around_subject), itemContext);
			case 7:
				return new PlaceViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.search_street_view_holder), itemContext);
			case 6:
				return new TransportClassHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.expense_order_selections_row), itemContext);
			case 5:
				return new JournalPhotoHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.journal_edit_note_photo_items), itemContext);
			case 4:
				return new ListItemHolder(1, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.recycler_view_dialog_icon_text_arrow_row), itemContext);
			case 3:
				return new AirlineHolder(0, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.search_flight_airline_holder), itemContext);
			case 2:
				// The row with id 234 (type 1) gets the delete-account layout, and every other row
				// uses the plain setting layout.
				return viewType == 1 ? (new SettingsHolder(1, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.more_setting_delete_account_holder), itemContext)) :
						(new SettingsHolder(0, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.more_setting_view_holder), itemContext));
			case 1: return new ListItemHolder(0, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_navigation_no_icon), itemContext);
			case 0: return new ItemViewHolder(0, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_load_holder), itemContext);
		}
		// This is reached for any kind not listed above, for example 13.
		return new AirlineHolder(2, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.more_setting_view_holder), itemContext);
	}

	@Override
	public void bindItem(ClickableViewHolder holder, int position) {
		switch (kind) {
			case 12:
				// The weather holder is not bound to an item. When needsRefresh is set, it
				// loads its weather once and clears the flag so later binds skip this.
				if(holder instanceof WeatherSettingHolder) {
					// The needsRefresh check below lets the holder load its weather once instead
					// of on every bind.
					final WeatherSettingHolder h = ((WeatherSettingHolder) holder);
					if(h.needsRefresh) {
						h.row.loadWeather(true);
						h.needsRefresh = false;
					}
				} else
				holder.setItem((FavouriteChecker) getItemAt(position));
				return;
			case 7:
				// Kind 7 stores the item on the holder and shows only its place name.
				PlaceViewHolder localInfoVH = (PlaceViewHolder) holder;
				localInfoVH.item = (PlaceItem) getItemAt(position);
				localInfoVH.nameView.setText(((PlaceItem) localInfoVH.item).placeName);
				return;
			case 6:
				((TransportClassHolder) holder).bindClassNames((TransportClassNames) getItemAt(position));
				return;
			case 5:
				final JournalPhotoHolder journalPhotoHolder = (JournalPhotoHolder) holder;
				journalPhotoHolder.entry = (JournalEntry) getItemAt(position);
				// The photo view is filled from the entry's image file name, with the flag set to
				// true.
				ImageLoader.loadWithFlag(journalPhotoHolder.entry.imageFileName, true, (ImageViewWithCallBack) journalPhotoHolder.binding.photoView);
				return;
			case 2:
				// Kind 2 rows bind through the holder's setItem, with the item cast to
				// FavouriteChecker.
				holder.setItem((FavouriteChecker) getItemAt(position));
				return;
			default:
				// Other kinds, such as 9, 10 and 11, use the base adapter's binding.
				super.bindItem(holder, position);
				return;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Kinds 12 and 2 go through bindItem, so the weather refresh and setItem paths run there.
		// Kinds 7, 6 and 5 bind inline in the same way as bindItem, and the rest use the base
		// onBindViewHolder.
		switch (kind) {
			case 12:
			case 2:
				bindItem((ClickableViewHolder) holder, position);
				return;
			case 7:
				PlaceViewHolder localInfoVH = (PlaceViewHolder) holder;
				localInfoVH.item = (PlaceItem) getItemAt(position);
				localInfoVH.nameView.setText(((PlaceItem) localInfoVH.item).placeName);
				return;
			case 6:
				((TransportClassHolder) holder).bindClassNames((TransportClassNames) getItemAt(position));
				return;
			case 5:
				final JournalPhotoHolder journalPhotoHolder = (JournalPhotoHolder) holder;
				journalPhotoHolder.entry = (JournalEntry) getItemAt(position);
				ImageLoader.loadWithFlag(journalPhotoHolder.entry.imageFileName, true, (ImageViewWithCallBack) journalPhotoHolder.binding.photoView);
				return;
			default:
				super.onBindViewHolder(holder, position);
				return;
		}
	}
}
