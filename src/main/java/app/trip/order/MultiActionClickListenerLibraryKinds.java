package app.trip.order;

// MultiActionClickListener.java held these pieces too: the clicks of action ids that nothing in
// the program makes (no new MultiActionClickListener(..., 2), 3, 8, 11, 13 or 15 exists): a place
// picker's selection, a list entry, a geofence switch row, an augmented reality panel toggle, a coupon row and an activity
// row, whose row holders exist nowhere. They stand here unchanged, as fragments, with the imports
// of those classes, and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes ActivityItemListener, ActivityItemViewHolder, CouponRowViewHolder, ListEntry,
// ListEntryViewHolder, PanelToggle, PoiDataProviderFactory, PoiPickerItem, SwitchRowViewHolder, which exist
// nowhere in the program.

// imports of action 15:
import activityrows.ActivityItemListener;
import activityrows.ActivityItemViewHolder;

// import of action 13:
import couponrows.CouponRowViewHolder;

// imports of action 3:
import entries.ListEntry;
import entries.ListEntryViewHolder;

// import of action 11:
import panels.PanelToggle;

// import of action 2:
import app.data.poi.PoiDataProviderFactory;

// import of action 2:
import poipicker.PoiPickerItem;

// import of action 8:
import switchrow.SwitchRowViewHolder;

// action 2:
            case 2: {
                PoiPickerItem item = (PoiPickerItem) target;
                int selection = item.selection;
                int poiKey = item.poiKey;
                FragmentCallbacks callbacks = (FragmentCallbacks) host;
                // Case 2: only kind 0 reacts, and only when the day fragment is not editable. An
                // existing picker is dismissed first so just one is shown.
                switch (callbacks.type) {
                    case 0: {
                        ItineraryDayFragment dayFragment = (ItineraryDayFragment) callbacks.target;
                        if (!dayFragment.editable) {
                            FragmentManager childFragmentManager = dayFragment.getChildFragmentManager();
                            DialogFragmentBase.dismissByTag(childFragmentManager, PoiDataProviderFactory.class.toString());
                            PoiDataProviderFactory dialogFragment = new PoiDataProviderFactory();
                            dialogFragment.setStyle(1, R.style.Theme_Mtrip_Dialog_FullScreen_translucent_status_and_navigation_bar);
                            Bundle args = new Bundle();
                            args.putInt("current_selection", selection);
                            args.putInt("id_poi_key_of_br", poiKey);
                            dialogFragment.setArguments(args);
                            dialogFragment.show(childFragmentManager, PoiDataProviderFactory.class.toString());
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }

// action 3:
            case 3: {
                ListEntry entry = (ListEntry) ((ListEntryViewHolder) target).item;
                ((ItemSelectionListener) host).onItemSelected(entry);
                return;
            }

// action 8:
            case 8: {
                SwitchRowViewHolder holder = (SwitchRowViewHolder) target;
                // Case 8: toggles active on the item itself, mirrors it on the switch, then
                // reports the click, so the listener sees the new state.
                boolean active = ((GeofenceItem) holder.item).active ^= true;
                ((SwitchButtonSmall) holder.switchView).setChecked(active);
                GeofenceItem geofence = (GeofenceItem) holder.item;
                ((ItemContext) host).onItemClicked(geofence);
                return;
            }

// action 11:
            case 11: {
                PanelToggle toggle = (PanelToggle) target;
                ArOverlayViews overlay = ((AugmentedRealityActivity) host).overlayViews;
                // Case 11: any open detail and bottom panels are hidden and the shared
                // selectedIndex is reset to -1 before the toggle.
                if (overlay != null) {
                    overlay.panelView.setVisibility(8);
                    ItemRegistry.selectedIndex = -1;
                    overlay.bottomPanel.setVisibility(8);
                }
                View panel = (View) toggle.panel;
                if (panel != null) {
                    // GONE becomes VISIBLE; both VISIBLE and INVISIBLE become GONE.
                    panel.setVisibility(panel.getVisibility() == 8 ? 0 : gone);
                }
                return;
            }

// action 13:
            case 13: {
                CouponRowViewHolder holder = (CouponRowViewHolder) target;
                int poiId = holder.poiId;
                int position = holder.position;
                int couponId = holder.couponId;
                boolean selected = holder.selected;
                FragmentCallbacks callbacks = (FragmentCallbacks) host;
                // Case 13: kind picks the owning fragment. Kind 0 is ignored while editable, kind
                // 2 opens a full POI dialog with the coupon fragment's poi and city, and any other
                // kind is cast to ArticleText.
                switch (callbacks.type) {
                    case 0: {
                        ItineraryDayFragment dayFragment = (ItineraryDayFragment) callbacks.target;
                        if (!dayFragment.editable) {
                            PoiDialog.showCouponForPoi(poiId, couponId, selected, position, dayFragment.getChildFragmentManager());
                        }
                        break;
                    }
                    case 1:
                        PoiDialog.showCouponForPoi(poiId, couponId, selected, position,
                                ((HotelAccommodationFragment) callbacks.target).getChildFragmentManager());
                        break;
                    case 2: {
                        CouponFragment couponFragment = (CouponFragment) callbacks.target;
                        Poi poi = couponFragment.poi;
                        int fragmentPoiId = poi.poiId;
                        int cityId = poi.cityId;
                        FragmentManager childFragmentManager = couponFragment.getChildFragmentManager();
                        PoiDialog.show4(PoiDialog.createArgs(151000, poiId, -1, -1, fragmentPoiId, cityId, selected, position, -500.0,
                                -500.0, -1, null, null, null, -1, -1, -1, true, false, false), childFragmentManager);
                        break;
                    }
                    default:
                        PoiDialog.showCouponForPoi(poiId, couponId, selected, position,
                                ((ArticleText) callbacks.target).getChildFragmentManager());
                        break;
                }
                return;
            }

// action 15:
            case 15: {
                ActivityItemViewHolder holder = (ActivityItemViewHolder) target;
                ActivityItem item = (ActivityItem) holder.item;
                ((ActivityItemListener) host).onItemClicked(item);
                // Case 15 re-reads holder.item after the listener runs, so changes the listener
                // makes appear at once.
                holder.refresh((ActivityItem) holder.item);
                return;
            }

