package travel.guide.adapter;

// GuideRecyclerAdapter.java held this piece too: kind 10's row -441, a suggested itinerary's
// purchase row, which no list holds. It stands here unchanged, as fragments, with the imports of
// its classes, and this file stays on the exclude list.

// import of kind 10's row -441:
import suggestedholders.SuggestedBuyHolder;

// import of kind 10's row -441:
import suggestedholders.SuggestedUpgradeClickListener;

// createHolder, kind 10's row -441 (a suggested itinerary's purchase row: nothing makes a TripInfo with marker -441):
                } else if (viewType == -441) {
                    View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_suggested_itit_itinerary_items_buy_sugg);
                    holder = new SuggestedBuyHolder(view);
                    View upgradeButton = view.findViewById(R.id.upgradeBtn);
                    // The upgrade button is made visible at creation. Binding reads nothing from
                    // the item for this row type.
                    upgradeButton.setVisibility(View.VISIBLE);
                    upgradeButton.setOnClickListener(new SuggestedUpgradeClickListener(callback, 3));

// onBindViewHolder, kind 10's row -441 (the if that opened the chain; the next branch's else-if now opens it):
                if (type == -441) {
                    SuggestedBuyHolder suggestedBuyHolder = (SuggestedBuyHolder) viewHolder;
                    TripInfo info = (TripInfo) getItemAt(position);
