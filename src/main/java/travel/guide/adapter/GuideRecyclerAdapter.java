/*
 * Serves many different RecyclerView lists from one adapter class, where the mode fixed at
 * construction decides which list family a given instance shows. For each mode, getItemViewType
 * derives the per-row type from the item (modes 0, 10 and 13) or leaves it to the base class.
 * createHolder casts the callback object to the type that mode expects and inflates the matching
 * layout and holder, and onBindViewHolder casts the item from getItemAt and fills that holder. The
 * three methods must agree: the row type returned for a position decides which holder class
 * createHolder builds, and onBindViewHolder casts to that same class, so any mismatch fails with
 * ClassCastException. Guide rows in mode 0 also parse per-row JSON details for electricity, water,
 * telephone and vaccination sections.
 */
package travel.guide.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;

import alerts.NotificationMessage;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.WaitingButton;

import covid.CovidAmenityItem;
import covidholder.CovidAmenityHolder;
import app.deeplink.DocumentRequest;
import app.document2.DocumentListDialog;
import app.document2.DocumentViewHolder;
import genius.IntensityPresenter;
import app.intensity.IntensityItem;
import app.intensity.IntensityViewHolder;
import app.action.GeofenceDialogController;
import app.guide.model.GuideRowData;
import app.guide.list.CurrencyConverterHolder;
import app.guide.list.ElectricityHolder;
import app.guide.list.GeofenceRowHolder;
import app.guide.list.GuideFallbackHolder;
import app.guide.list.GuideIconRow;
import app.guide.list.GuidePlainRow;
import app.guide.list.GuideRateRow;
import app.guide.list.GuideRowHolder;
import app.guide.list.GuideRowHolder2;
import app.guide.list.GuideRowTask;
import app.guide.list.GuideTextRow;
import app.guide.list.PhoneEmergenciesHolder;
import app.guide.list.UpdateRowHolder;
import app.guide.list.UpgradeRowClickListener;
import app.guide.list.UpgradeRowHolder;
import app.guide.list.VaccinationHolder;
import app.guide.list.VirtualAssistantHolder;
import app.guide.list.WaterHolder;
import app.guide.list.WeatherHolder;
import app.imagemenu.ImageLoader;
import app.journal4.JournalMainResultListener;
import app.journal5.JournalItem;
import journalmain.JournalMainHolder;
import app.morelist.MoreListLoadTask;
import app.image.ImageRef;
import app.menu.MenuHolder;
import app.ui4.TripItemHolder;
import app.article.ArticleItem;
import app.article.ArticleViewHolder;
import app.poi2.Poi;
import app.poi2.TravelDocument;
import app.poi.adapter.PoiTitleViewHolder;
import app.poi3.GlideRegistry;
import app.poi3.SuggestedToursFragment;
import app.poi3.TypedValue2;
import app.recycler.BaseRecyclerAdapter;
import app.list.ItemContext;
import commentitem.CommentItem;
import comment.CommentViewHolder;
import app.poi.model.PoiListItem;
import app.poi.model.PoiViewHolder;
import app.poilist.PoiItemHandler;
import app.itinerary.suggested.ItineraryTaskListener;
import suggestedholders.ItineraryItemHolder;
import suggestedholders.SuggestedHeaderHolder;
import suggestedholders.SuggestedItemsHolder;
import suggestedholders.SuggestedNoUserHolder;
import trip.TripInfo;
import app.tours.SuggestedTourViewHolder;
import app.morelist.MoreListViewHolder;
import tripholders.TripComingHighlightHolder;
import tripholders.TripComingHolder;
import tripholders.TripPastHolder;
import app.tripmodel.TripItem;
import trips.TripListItem;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.FontUtils;
import app.viewholder2.FileItemViewHolder;

import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode 0 binding reads its controller from the inherited callbacks field, while createHolder
 * receives its callback object as a parameter and casts it per mode.
 */
public final class GuideRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Adapter mode, fixed for the adapter's lifetime: each value from 0 to 12 has its own case,
     * and any other value is treated as the trip list. It is separate from the per-row view type
     * passed to createHolder; there a parameter also named viewType shadows this field, so the
     * mode must be read as this.viewType.
     */
    public final int viewType;

    /**
     * The object is forwarded to the base adapter, and viewType fixes the mode for every later
     * call.
     */
    public GuideRecyclerAdapter(Object object, int viewType) {
        super(object);
        this.viewType = viewType;
    }

    /**
     * Maps a position to a row type. Mode 0 uses rowType, with 18 for a missing item; 18 has no
     * branch of its own in createHolder, so such a row gets the fallback holder and binding leaves
     * it untouched. Modes 10 and 13 use -1 for a missing item, which builds a SuggestedItemsHolder
     * or a TripPastHolder respectively.
     */
    @Override
    public int getItemViewType(int position) {
        // Only modes 0, 10 and 13 have their own per-row types; every other mode keeps the base
        // class result, which the default binding branch then compares with 1 and 2.
        switch (viewType) {
            case 0: {
                GuideRowData data = (GuideRowData) getItemAt(position);
                return data != null ? data.rowType : 18;
            }
            case 10: {
                TripInfo info = (TripInfo) getItemAt(position);
                return info == null ? -1 : info.marker;
            }
            case 13: {
                TripItem item = (TripItem) getItemAt(position);
                return item == null ? -1 : item.type;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Builds a holder for one row type. The callback object is cast to the type the mode expects,
     * so constructing the adapter with an object of another type fails here with
     * ClassCastException at the first row creation. Most branches only inflate a layout and pass
     * the view and callback to the holder's constructor; the few that style views do so once here
     * rather than on each bind.
     */
    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object object) {
        RecyclerView.ViewHolder holder = null;
        switch (this.viewType) {
            case 0: {
                // Every guide row holder except the water, electricity, phone, vaccination and
                // weather ones receives this controller, either in its constructor, its click
                // listener or its button task.
                GeofenceDialogController controller = (GeofenceDialogController) object;
                if (viewType == 11) {
                    View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_upgrade_row);
                    holder = new UpgradeRowHolder(view);
                    TextView titleView = view.findViewById(R.id.guideRowTitleTV);
                    TextView iconView = view.findViewById(R.id.guideRowIconTV);
                    // The whole upgrade row is clickable; the listener gets the controller and the
                    // constant 2. The icon view then gets the icon typeface, white text on a
                    // transparent background and a fixed one-character text.
                    view.setOnClickListener(new UpgradeRowClickListener(controller, 2));
                    titleView.setText(R.string.Premium_Guide);
                    iconView.setTypeface(FontUtils.getIconTypeface(view.getContext()));
                    iconView.setTextColor(0xFFFFFFFF);
                    iconView.setBackgroundColor(0x00000000);
                    iconView.setText("8");
                } else if (viewType == 10) {
                    holder = new GeofenceRowHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_geofence_row), controller);
                } else if (viewType == 24) {
                    holder = new CurrencyConverterHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_currency_converter_row), controller);
                } else if (viewType == 26) {
                    holder = new MoreListViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_top_ten_tour_activities_row), controller);
                } else if (viewType == 21) {
                    holder = new WaterHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_water_row));
                } else if (viewType == 20) {
                    holder = new ElectricityHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_electricity_row));
                } else if (viewType == 22) {
                    holder = new PhoneEmergenciesHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_phone_emergencies_row));
                } else if (viewType == 23) {
                    holder = new VaccinationHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_vaccination_health_row));
                } else if (viewType == 25) {
                    holder = new WeatherHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_weather_row));
                } else if (viewType == 12) {
                    holder = new UpdateRowHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_update_row), controller);
                } else if (viewType == 13) {
                    View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_article_row);
                    // The rate row shares the article row layout with type 19, and its holder is
                    // built with null as the second argument; the controller reaches this row only
                    // through the GuideRowTask attached to its WaitingButton, created with this
                    // holder, the button and 0 as its last argument.
                    GuideRateRow guideRateRow = new GuideRateRow(view, null);
                    holder = guideRateRow;
                    Typeface iconTypeFace = FontUtils.getIconTypeface(holder.itemView.getContext());
                    TextView iconView = guideRateRow.icon;
                    iconView.setTypeface(iconTypeFace);
                    iconView.setBackgroundColor(0x00000000);
                    WaitingButton waitingButton = view.findViewById(R.id.viewWaitingButton);
                    waitingButton.setWaitingTask(new GuideRowTask(holder, waitingButton, controller, 0));
                } else if (viewType == 14) {
                    // Types 14, 15, 16, 17 and any unlisted type all inflate guide_activity_row
                    // and differ only in holder class; type 15 additionally switches its icon view
                    // to the text typeface.
                    holder = new GuideTextRow(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_row), controller);
                } else if (viewType == 19) {
                    holder = new GuideIconRow(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_article_row), controller);
                } else if (viewType == 27) {
                    holder = new VirtualAssistantHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_virtual_assistant_row), controller);
                } else if (viewType == 17) {
                    holder = new GuideRowHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_row), controller);
                } else if (viewType == 15) {
                    View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_row);
                    GuidePlainRow plainRow = new GuidePlainRow(view, controller);
                    holder = plainRow;
                    Typeface textTypeFace = FontUtils.getTextTypeface(view.getContext());
                    TextView iconView = plainRow.icon;
                    iconView.setTypeface(textTypeFace);
                } else if (viewType == 16) {
                    holder = new GuideRowHolder2(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_row), controller);
                } else {
                    holder = new GuideFallbackHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_activity_row), controller);
                }
                return holder;
            }
            // Amenity rows need no callback, so the object is ignored.
            case 1:
                return new CovidAmenityHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.amenity_covid_row));
            case 2: {
                ItemContext itemContext = (ItemContext) object;
                return new ArticleViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.more_setting_view_holder), itemContext);
            }
            case 3: {
                JournalMainResultListener journalMainResultListener = (JournalMainResultListener) object;
                return new JournalMainHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.journal_main_fragment_holder), journalMainResultListener);
            }
            case 4: {
                MenuHolder menuHolder = (MenuHolder) object;
                return new TripItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.recycler_view_dialog_icon_text_waiting_row), menuHolder);
            }
            case 5: {
                DocumentListDialog documentListDialog = (DocumentListDialog) object;
                return new DocumentViewHolder(documentListDialog, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.document_list_description_row));
            }
            case 6: {
                GlideRegistry callback = (GlideRegistry) object;
                return new PoiTitleViewHolder(callback, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_html_poi_coupon_related_poi));
            }
            case 7: {
                PoiItemHandler searchItem = (PoiItemHandler) object;
                return new PoiViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.search_poi_view_holder), searchItem);
            }
            case 8: {
                TypedValue2 typedValue2 = (TypedValue2) object;
                return new FileItemViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_html_row_visit_documents_document_row), typedValue2);
            }
            case 9: {
                SuggestedToursFragment callback = (SuggestedToursFragment) object;
                return new SuggestedTourViewHolder(callback, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_html_poi_suggested_tour_row));
            }
            case 10: {
                ItineraryTaskListener callback = (ItineraryTaskListener) object;
                // Marker -1001 gets the no-user layout, 0 the header and -442 the itinerary item;
                // every other marker, including -443 and the -1 used for a missing item, gets the
                // suggested items layout.
                if (viewType == -1001) {
                    holder = new SuggestedNoUserHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_suggested_no_user_iti), callback);
                } else if (viewType == 0) {
                    holder = new SuggestedHeaderHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_suggested_iti_list_hearder));
                } else if (viewType == -442) {
                    holder = new ItineraryItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_suggested_itit_itinerary_items), callback);
                } else {
                    holder = new SuggestedItemsHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_suggested_itit_suggested_items), callback);
                }
                return holder;
            }
            case 11: {
                IntensityPresenter geniusCategoryListener = (IntensityPresenter) object;
                return new IntensityViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_genius_category_holder), geniusCategoryListener);
            }
            case 12: {
                // The cast succeeds only for null, because Void has no instances, so a comment
                // list adapter must be built with a null object; any other object throws
                // ClassCastException.
                Void nothing = (Void) object;
                return new CommentViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_users_review_row));
            }
            default: {
                // Mode 13 and any mode without its own case land here, and the object must be a
                // TripListItem. Row type 1 gets TripComingHighlightHolder, 2 gets
                // TripComingHolder, and anything else, including -1, gets TripPastHolder.
                TripListItem callback = (TripListItem) object;
                if (viewType == 1) {
                    View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.trip_coming_highlight_holder);
                    holder = new TripComingHighlightHolder(callback, view);
                    // The highlight card's minimum height is the screen height times a factor read
                    // from a dimension resource, truncated to whole pixels; for example a
                    // 2000-pixel screen and a factor of 0.4 give 800.
                    float heightPercent = AppUtils.getDimensionFloat(R.dimen.appPicturePercentHeight, view.getContext());
                    ConstraintLayout contentItem = view.findViewById(R.id.contentItemLL);
                    contentItem.setMinHeight((int) (DeviceInfo.getInstance(view.getContext()).screenHeight * heightPercent));
                } else if (viewType == 2) {
                    holder = new TripComingHolder(callback, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.trip_coming_holder));
                } else {
                    holder = new TripPastHolder(callback, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.trip_past_travel_holder));
                }
                return holder;
            }
        }
    }

    /**
     * Fills a holder for the item at a position. The mode fixes the item's class and, except in
     * modes 0, 10 and 13, the holder's class; in those three the holder class follows the row
     * type, so every cast below relies on the holder having been created for the row type the item
     * has now.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewType) {
            case 0: {
                GuideRowData item = (GuideRowData) getItemAt(position);
                // The controller comes from the inherited callbacks field; among the guide rows
                // only the more-list row uses it in binding, and the currency converter row passes
                // it on when its input is not valid.
                GeofenceDialogController controller = (GeofenceDialogController) this.callbacks;
                // A null item leaves the holder as it was created, with no bind at all.
                if (item != null) {
                    // Each case casts to the holder class that createHolder builds for the same
                    // row type, and the default case pairs with createHolder's fallback branch.
                    switch (item.rowType) {
                        default:
                            ((GuideFallbackHolder) viewHolder).bind(item);
                            break;
                        case 14:
                            ((GuideTextRow) viewHolder).bind(item);
                            break;
                        case 19:
                            ((GuideIconRow) viewHolder).bind(item);
                            break;
                        case 13:
                            ((GuideRateRow) viewHolder).bind(item);
                            break;
                        case 27:
                            ((VirtualAssistantHolder) viewHolder).bind(item);
                            break;
                        case 17:
                            ((GuideRowHolder) viewHolder).bind(item);
                            break;
                        case 15:
                            ((GuidePlainRow) viewHolder).bind(item);
                            break;
                        case 16:
                            ((GuideRowHolder2) viewHolder).bind(item);
                            break;
                        case 10:
                            ((GeofenceRowHolder) viewHolder).bind(item);
                            break;
                        case 11:
                            ((UpgradeRowHolder) viewHolder).bind(item);
                            break;
                        case 12:
                            ((UpdateRowHolder) viewHolder).bind(item);
                            break;
                        case 20: {
                            ElectricityHolder electricityHolder = (ElectricityHolder) viewHolder;
                            electricityHolder.titleView.setText(item.title);
                            electricityHolder.subtitleView.setText(item.subtitle);
                            // All detail views start hidden because holders are recycled and a
                            // previous row's voltage, frequency or plugs would otherwise stay on
                            // screen; each view is shown again only when its value is present.
                            TextView voltageView = electricityHolder.voltageView;
                            voltageView.setVisibility(View.GONE);
                            TextView frequencyView = electricityHolder.frequencyView;
                            frequencyView.setVisibility(View.GONE);
                            TextView plugView1 = electricityHolder.plugView1;
                            plugView1.setVisibility(View.GONE);
                            TextView plugView2 = electricityHolder.plugView2;
                            plugView2.setVisibility(View.GONE);
                            TextView plugView3 = electricityHolder.plugView3;
                            plugView3.setVisibility(View.GONE);
                            TextView plugView4 = electricityHolder.plugView4;
                            plugView4.setVisibility(View.GONE);
                            String json = item.detailsJson;
                            // With no details JSON the whole row is hidden and nothing is parsed.
                            if (AppUtils.isEmpty(json)) {
                                electricityHolder.itemView.setVisibility(View.GONE);
                                break;
                            }
                            // A long voltage text together with several plugs needs the compact layout
                            boolean compact = false;
                            try {
                                // Malformed JSON throws from the JSONObject constructor and is
                                // caught below, leaving the row visible with only its title and
                                // subtitle; a missing electricity key gives null and the same
                                // visible result without an exception.
                                JSONObject electricity = new JSONObject(json).optJSONObject("electricity");
                                if (electricity != null) {
                                    String voltage = electricity.optString("voltage");
                                    if (!AppUtils.isEmpty(voltage)) {
                                        String voltageText = voltage + "V";
                                        voltageView.setText(voltageText);
                                        voltageView.setVisibility(View.VISIBLE);
                                        // Compact is first set from the voltage text alone:
                                        // "220-240" becomes "220-240V", 8 characters, so it stays
                                        // false, while "110-127/220" becomes "110-127/220V", 12
                                        // characters, so it turns true.
                                        compact = voltageText.length() > 8;
                                    }
                                    try {
                                        String frequency = electricity.optString("frequency");
                                        if (!AppUtils.isEmpty(frequency)) {
                                            frequencyView.setText(frequency + "Hz");
                                            frequencyView.setVisibility(View.VISIBLE);
                                        }
                                        JSONArray plugs = electricity.optJSONArray("plugs");
                                        int plugCount = 0;
                                        // Only the first four plugs fill views; later entries hit
                                        // continue before the counter, so plugCount never exceeds
                                        // 4. A missing plugs array skips the loop and leaves
                                        // plugCount at 0.
                                        for (int index = 0; plugs != null && index < plugs.length(); index++) {
                                            if (index == 0) {
                                                plugView1.setText(plugs.optString(index));
                                                plugView1.setVisibility(View.VISIBLE);
                                            } else if (index == 1) {
                                                plugView2.setText(plugs.optString(index));
                                                plugView2.setVisibility(View.VISIBLE);
                                            } else if (index == 2) {
                                                plugView3.setText(plugs.optString(index));
                                                plugView3.setVisibility(View.VISIBLE);
                                            } else if (index == 3) {
                                                plugView4.setText(plugs.optString(index));
                                                plugView4.setVisibility(View.VISIBLE);
                                            } else {
                                                continue;
                                            }
                                            plugCount++;
                                        }
                                        // A long voltage counts only with more than one plug:
                                        // "110-127/220V" with plugs A and B stays compact, while
                                        // with only plug A compact goes back to false.
                                        if (compact) {
                                            compact = plugCount > 1;
                                        }
                                    } catch (Exception e) {
                                        // keep the details filled in so far
                                    }
                                }
                            } catch (Exception e) {
                                // shown without electricity details
                            }
                            Guideline guideline = electricityHolder.guideline;
                            // Both branches set every plug's text size in pixels and the guideline
                            // position, so a recycled holder never keeps the other layout's sizes.
                            if (compact) {
                                float textSize = electricityHolder.compactTextSize;
                                plugView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                plugView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                plugView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                plugView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                guideline.setGuidelinePercent(electricityHolder.compactGuidelinePercent);
                            } else {
                                float textSize = electricityHolder.defaultTextSize;
                                plugView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                plugView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                plugView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                plugView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                guideline.setGuidelinePercent(electricityHolder.defaultGuidelinePercent);
                            }
                            // Reached after any parse outcome, including a caught exception, so
                            // the row is shown whenever details JSON is present.
                            electricityHolder.itemView.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 21: {
                            WaterHolder waterHolder = (WaterHolder) viewHolder;
                            waterHolder.titleView.setText(item.title);
                            waterHolder.subtitleView.setText(item.subtitle);
                            String json = item.detailsJson;
                            if (AppUtils.isEmpty(json)) {
                                waterHolder.itemView.setVisibility(View.GONE);
                                break;
                            }
                            try {
                                // optJSONObject gives null when there is no water object, and the
                                // chained optString call then throws NullPointerException, which
                                // the catch below turns into a hidden row; a missing short key
                                // yields an empty string and takes the default branch.
                                String waterStatus = new JSONObject(json).optJSONObject("water").optString("short");
                                TextView statusView = waterHolder.statusView;
                                Context context = waterHolder.itemView.getContext();
                                String statusText;
                                // risk level handed to the alert colour lookup
                                int riskLevel;
                                // Matching is exact and case-sensitive, so only these three
                                // lowercase values are translated; any other value is shown as it
                                // arrives with level 0. For example "safe" shows the Safe string
                                // with the colour returned for level 1.
                                switch (waterStatus) {
                                    case "not recommended":
                                        statusText = context.getString(R.string.Not_recommended);
                                        riskLevel = 2;
                                        break;
                                    case "safe":
                                        statusText = context.getString(R.string.Safe);
                                        riskLevel = 1;
                                        break;
                                    case "not safe":
                                        statusText = context.getString(R.string.Not_safe);
                                        riskLevel = 4;
                                        break;
                                    default:
                                        statusText = waterStatus;
                                        riskLevel = 0;
                                        break;
                                }
                                statusView.setText(statusText);
                                waterHolder.statusIconView.setTextColor(NotificationMessage.getRiskAlertTextColor(riskLevel,
                                        waterHolder.itemView.getContext()));
                            } catch (Exception e) {
                                waterHolder.itemView.setVisibility(View.GONE);
                                break;
                            }
                            // Visibility is set explicitly on each outcome because a recycled
                            // holder may have been hidden by an earlier row.
                            waterHolder.itemView.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 22: {
                            PhoneEmergenciesHolder phoneEmergenciesHolder = (PhoneEmergenciesHolder) viewHolder;
                            phoneEmergenciesHolder.titleView.setText(item.title);
                            phoneEmergenciesHolder.subtitleView.setText(item.subtitle);
                            String json = item.detailsJson;
                            if (AppUtils.isEmpty(json)) {
                                phoneEmergenciesHolder.itemView.setVisibility(View.GONE);
                                break;
                            }
                            // The four number rows are reset to hidden before parsing, so a
                            // missing telephone object leaves them all hidden while the card
                            // itself stays visible.
                            phoneEmergenciesHolder.callingCodeRow.setVisibility(View.GONE);
                            phoneEmergenciesHolder.policeRow.setVisibility(View.GONE);
                            phoneEmergenciesHolder.ambulanceRow.setVisibility(View.GONE);
                            phoneEmergenciesHolder.fireRow.setVisibility(View.GONE);
                            try {
                                JSONObject telephone = new JSONObject(json).optJSONObject("telephone");
                                if (telephone != null) {
                                    // Each of the four numbers is handled the same way: a
                                    // non-empty value fills its text view and shows its row, and
                                    // an empty or missing one hides that row.
                                    String callingCode = telephone.optString("calling_code");
                                    View callingCodeRow = phoneEmergenciesHolder.callingCodeRow;
                                    if (!AppUtils.isEmpty(callingCode)) {
                                        phoneEmergenciesHolder.callingCodeView.setText(callingCode);
                                        callingCodeRow.setVisibility(View.VISIBLE);
                                    } else {
                                        callingCodeRow.setVisibility(View.GONE);
                                    }
                                    String police = telephone.optString("police");
                                    View policeRow = phoneEmergenciesHolder.policeRow;
                                    if (!AppUtils.isEmpty(police)) {
                                        phoneEmergenciesHolder.policeView.setText(police);
                                        policeRow.setVisibility(View.VISIBLE);
                                    } else {
                                        policeRow.setVisibility(View.GONE);
                                    }
                                    String ambulance = telephone.optString("ambulance");
                                    View ambulanceRow = phoneEmergenciesHolder.ambulanceRow;
                                    if (!AppUtils.isEmpty(ambulance)) {
                                        phoneEmergenciesHolder.ambulanceView.setText(ambulance);
                                        ambulanceRow.setVisibility(View.VISIBLE);
                                    } else {
                                        ambulanceRow.setVisibility(View.GONE);
                                    }
                                    String fire = telephone.optString("fire");
                                    View fireRow = phoneEmergenciesHolder.fireRow;
                                    if (!AppUtils.isEmpty(fire)) {
                                        phoneEmergenciesHolder.fireView.setText(fire);
                                        fireRow.setVisibility(View.VISIBLE);
                                    } else {
                                        fireRow.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                // the row stays visible with the numbers filled in so far
                            }
                            phoneEmergenciesHolder.itemView.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 23: {
                            VaccinationHolder vaccinationHolder = (VaccinationHolder) viewHolder;
                            ViewGroup container = vaccinationHolder.container;
                            // Rows are added to this container on every bind, so it is emptied
                            // first; otherwise a recycled holder would repeat the previous row's
                            // entries.
                            container.removeAllViews();
                            vaccinationHolder.titleView.setText(item.title);
                            vaccinationHolder.subtitleView.setText(item.subtitle);
                            String json = item.detailsJson;
                            if (!AppUtils.isEmpty(json)) {
                                try {
                                    JSONArray vaccinations = new JSONObject(json).optJSONArray("vaccinations");
                                    for (int index = 0; vaccinations != null && index < vaccinations.length(); index++) {
                                        JSONObject vaccination = vaccinations.optJSONObject(index);
                                        // An entry is skipped only when both name and message are
                                        // empty, so a vaccination with just a message still gets a
                                        // row, with an empty title.
                                        String name = AppUtils.nullToDefault(vaccination.optString("name"), "");
                                        String message = AppUtils.nullToDefault(vaccination.optString("message"), "");
                                        if (!AppUtils.isEmpty(name) || !AppUtils.isEmpty(message)) {
                                            View row = GuideDataUtils.inflateLayoutInGroup(container,
                                                    R.layout.guide_activity_vaccination_health_row_row);
                                            ((TextView) row.findViewById(R.id.titleTV)).setText(name);
                                            ((TextView) row.findViewById(R.id.messageTV)).setText(message);
                                            container.addView(row);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // keep the rows added so far
                                }
                            }
                            // Visibility follows the rows actually added: no JSON, no vaccinations
                            // array or only blank entries hide the card even though its title was
                            // set.
                            vaccinationHolder.itemView.setVisibility(container.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
                            break;
                        }
                        case 24: {
                            CurrencyConverterHolder currencyConverterHolder = (CurrencyConverterHolder) viewHolder;
                            currencyConverterHolder.titleView.setText(item.title);
                            currencyConverterHolder.subtitleView.setText(item.subtitle);
                            // When the holder reports no valid input, it is handed the row click
                            // with the controller and binding stops there, without touching the
                            // input fields or the row's visibility.
                            if (!currencyConverterHolder.hasValidInput()) {
                                currencyConverterHolder.onRowClick(currencyConverterHolder.itemView, controller);
                                break;
                            }
                            EditText originalInput = currencyConverterHolder.originalInput;
                            Editable originalEditable = originalInput.getText();
                            Editable convertedEditable = currencyConverterHolder.convertedInput.getText();

                            // The original amount is reset to "1" when both fields are empty, or
                            // when both hold the same text ignoring case and parseRate gives 0 for
                            // it; two empty fields, for example, end with "1" in the original
                            // field and the converted field left as it was.
                            if ((AppUtils.isEmptyText(originalEditable) && AppUtils.isEmptyText(convertedEditable))
                                    || (originalEditable.toString().equalsIgnoreCase(convertedEditable.toString()) && currencyConverterHolder.parseRate(originalEditable.toString()) == 0)) {
                                originalInput.setText("1");
                            }
                            currencyConverterHolder.itemView.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 26: {
                            MoreListViewHolder moreListViewHolder = (MoreListViewHolder) viewHolder;
                            LifecycleOwner fragment = controller.fragment.getViewLifecycleOwner();
                            // Work happens only once per expansion: the load task's LiveData is
                            // observed under the fragment view's lifecycle with the holder's
                            // refresh action, the task is released asynchronously, and the flag is
                            // cleared so later binds of the same holder do nothing. LiveData drops
                            // the observer when that lifecycle is destroyed.
                            if (moreListViewHolder.expanded) {
                                MoreListLoadTask task = moreListViewHolder.loadTask;
                                MutableLiveData backend = (MutableLiveData) task.backend;
                                backend.observe(fragment, moreListViewHolder.refreshAction);
                                task.releaseAsync();
                                moreListViewHolder.expanded = false;
                            }
                            break;
                        }
                        case 25: {
                            WeatherHolder weatherHolder = (WeatherHolder) viewHolder;
                            // Weather loads only while needsUpdate is set; the flag is cleared
                            // after one load, so scrolling the row back into view does not reload
                            // it. The title is not set here.
                            if (!weatherHolder.needsUpdate) {
                                break;
                            }
                            weatherHolder.subtitleView.setText(item.subtitle);
                            weatherHolder.loader.loadWeather(true);
                            weatherHolder.needsUpdate = false;
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                CovidAmenityHolder covidAmenityHolder = (CovidAmenityHolder) viewHolder;
                CovidAmenityItem item = (CovidAmenityItem) getItemAt(position);
                if (item != null) {
                    // Title and description go through setTextOrHide. The image is loaded from
                    // item.picture with a directory argument built from the app pictures
                    // directory, a slash and the item's picture folder, so folder "covid" under
                    // pictures directory P gives "P/covid".
                    AppUtils.setTextOrHide(covidAmenityHolder.titleView, item.title);
                    AppUtils.setTextOrHide(covidAmenityHolder.descriptionView, item.description);
                    ImageViewWithCallBack imageView = (ImageViewWithCallBack) covidAmenityHolder.imageHolder.imageView;
                    ImageLoader.loadUrl(item.picture, null,
                            AppPaths.getInstance(imageView.getContext()).getPicturesDir() + "/" + item.pictureFolder, imageView);
                }
                break;
            }
            case 2: {
                ArticleViewHolder articleViewHolder = (ArticleViewHolder) viewHolder;
                ArticleItem articleItem = (ArticleItem) getItemAt(position);
                // The holder keeps the bound item, and the item must be non-null because its title
                // is read directly.
                articleViewHolder.item = articleItem;
                articleViewHolder.titleView.setText(articleItem.title);
                break;
            }
            case 3: {
                JournalMainHolder journalMainHolder = (JournalMainHolder) viewHolder;
                JournalItem journalItem = (JournalItem) getItemAt(position);
                journalMainHolder.bind(journalItem);
                break;
            }
            case 4: {
                TripItemHolder tripItemHolder = (TripItemHolder) viewHolder;
                DocumentRequest documentRequest = (DocumentRequest) getItemAt(position);
                // The callback is assigned before the null check, so a null request also replaces
                // whatever request the recycled holder held.
                tripItemHolder.callback = documentRequest;
                if (documentRequest != null) {
                    TextView titleView = tripItemHolder.titleView;
                    // The title is picked by the language code of the locale held in user
                    // preferences.
                    String language = UserPreferences.getLocale(titleView.getContext()).getLanguage();
                    titleView.setText(documentRequest.getTitle(language));
                    tripItemHolder.iconView.setText(documentRequest.symbol);
                }
                break;
            }
            case 5: {
                DocumentViewHolder documentViewHolder = (DocumentViewHolder) viewHolder;
                TravelDocument travelDocument = (TravelDocument) getItemAt(position);
                documentViewHolder.bindDocument(travelDocument);
                break;
            }
            case 6: {
                PoiTitleViewHolder poiTitleViewHolder = (PoiTitleViewHolder) viewHolder;
                Poi poi = (Poi) getItemAt(position);
                // The holder keeps the Poi and its adapter position; the Poi must be non-null
                // because its name is read directly.
                poiTitleViewHolder.callback = poi;
                poiTitleViewHolder.position = position;
                poiTitleViewHolder.titleView.setText(poi.name);
                break;
            }
            case 7: {
                PoiViewHolder poiViewHolder = (PoiViewHolder) viewHolder;
                PoiListItem poiListItem = (PoiListItem) getItemAt(position);
                poiViewHolder.bind(poiListItem);
                break;
            }
            case 8: {
                FileItemViewHolder fileItemViewHolder = (FileItemViewHolder) viewHolder;
                // Mode 8 items are TravelDocument objects although the callback passed at creation
                // is a TypedValue2; a null file name shows as empty text.
                TravelDocument typedValue2 = (TravelDocument) getItemAt(position);
                fileItemViewHolder.item = typedValue2;
                fileItemViewHolder.binding.fileNameTV.setText(AppUtils.nullToDefault(typedValue2.fileName, ""));
                break;
            }
            case 9: {
                SuggestedTourViewHolder suggestedTourViewHolder = (SuggestedTourViewHolder) viewHolder;
                Poi tour = (Poi) getItemAt(position);
                // Item and position are assigned even for a null tour, so the holder never keeps a
                // previous row's tour. The picture is loaded with the tour's category2 value as
                // the second argument.
                suggestedTourViewHolder.item = tour;
                suggestedTourViewHolder.position = position;
                if (tour != null) {
                    suggestedTourViewHolder.titleView.setText(tour.name);
                    String picture = tour.picture;
                    String category = tour.category2;
                    ImageLoader.loadWithDir(picture, category, suggestedTourViewHolder.photoView);
                }
                break;
            }
            case 10: {
                // The row type is recomputed from the item's marker, so it matches the holder
                // createHolder chose; markers other than the four handled here, such as -1 for a
                // missing item, reach a SuggestedItemsHolder that is left unbound.
                int type = getItemViewType(position);
                if (type == -1001) {
                    SuggestedNoUserHolder suggestedNoUserHolder = (SuggestedNoUserHolder) viewHolder;
                    TripInfo noUserIti = (TripInfo) getItemAt(position);
                    Context context = suggestedNoUserHolder.itemView.getContext();
                    // The start date comes from createdAt and the end date from updatedAt. The day
                    // uses the shared formatter, while month and weekday use patterns from string
                    // resources, so each translation controls its own format. An invalid pattern
                    // in a resource makes ofPattern throw IllegalArgumentException.
                    suggestedNoUserHolder.startDayView.setText(noUserIti.createdAt.format(AppUtils.getDayOfMonthFormatter(context)));
                    suggestedNoUserHolder.startMonthView.setText(noUserIti.createdAt.format(DateTimeFormatter.ofPattern(context.getString(R.string.MMM_y))));
                    suggestedNoUserHolder.startWeekdayView.setText(noUserIti.createdAt.format(DateTimeFormatter.ofPattern(context.getString(R.string.EEEE))));
                    suggestedNoUserHolder.endDayView.setText(noUserIti.updatedAt.format(AppUtils.getDayOfMonthFormatter(context)));
                    suggestedNoUserHolder.endMonthView.setText(noUserIti.updatedAt.format(DateTimeFormatter.ofPattern(context.getString(R.string.MMM_y))));
                    suggestedNoUserHolder.endWeekdayView.setText(noUserIti.updatedAt.format(DateTimeFormatter.ofPattern(context.getString(R.string.EEEE))));
                } else if (type == 0) {
                    SuggestedHeaderHolder suggestedHeaderHolder = (SuggestedHeaderHolder) viewHolder;
                    TripInfo title = (TripInfo) getItemAt(position);
                    // A null name shows as an empty header; toUpperCase without an argument
                    // follows the default locale's case rules.
                    suggestedHeaderHolder.titleView.setText(AppUtils.nullToDefault(title.name, "").toUpperCase());
                } else if (type == -442) {
                    ItineraryItemHolder itineraryItemHolder = (ItineraryItemHolder) viewHolder;
                    TripInfo trip = (TripInfo) getItemAt(position);
                    // The picture is loaded with false as the loader flag, and name and notes fall
                    // back to empty text when null.
                    ImageLoader.loadWithFlag(trip.defaultPicture, false, (ImageViewWithCallBack) itineraryItemHolder.imageHolder.imageView);
                    String tripName = AppUtils.nullToDefault(trip.name, "");
                    itineraryItemHolder.titleView.setText(tripName);
                    String tripNotes = AppUtils.nullToDefault(trip.notes, "");
                    itineraryItemHolder.subtitleView.setText(tripNotes);
                } else if (type == -443) {
                    SuggestedItemsHolder suggestedItemsHolder = (SuggestedItemsHolder) viewHolder;
                    TripInfo tripInfo = (TripInfo) getItemAt(position);
                    suggestedItemsHolder.bind(tripInfo);
                }
                break;
            }
            case 11: {
                IntensityViewHolder intensityViewHolder = (IntensityViewHolder) viewHolder;
                IntensityItem intensityItem = (IntensityItem) getItemAt(position);
                intensityViewHolder.item = intensityItem;
                intensityViewHolder.nameView.setText(intensityItem.title);
                // The seek bar position is intensity times 24, truncated toward zero by the int
                // cast: 0.5 gives 12 and 0.99 gives 23.
                intensityViewHolder.seekBar.setProgress((int) (intensityItem.intensity * 24.0));
                break;
            }
            case 12: {
                CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
                CommentItem commentItem = (CommentItem) getItemAt(position);
                commentViewHolder.bindComment(commentItem);
                break;
            }
            default: {
                // Types 1 and 2 delegate to their holders' bind, and every other type, including
                // -1 and any type from the base class in other modes, binds as a past trip here.
                int type2 = getItemViewType(position);
                if (type2 == 1) {
                    TripComingHighlightHolder tripComingHighlightHolder = (TripComingHighlightHolder)
                            viewHolder;
                    TripItem item = (TripItem) getItemAt(position);
                    tripComingHighlightHolder.bind(item);
                } else if (type2 == 2) {
                    TripComingHolder tripComingHolder = (TripComingHolder) viewHolder;
                    TripItem item = (TripItem) getItemAt(position);
                    tripComingHolder.bind(item);
                } else {
                    TripPastHolder tripPastHolder = (TripPastHolder) viewHolder;
                    TripItem summaryItem = (TripItem) getItemAt(position);
                    // A missing item leaves the past-trip holder as it was.
                    if (summaryItem == null) {
                        break;
                    }
                    // The trip id and identifier are kept on the holder alongside the displayed
                    // text.
                    tripPastHolder.tripId = summaryItem.tripId;
                    tripPastHolder.tripCode = summaryItem.identifier;
                    TextView titleView = tripPastHolder.titleView;
                    titleView.setText(summaryItem.name);
                    ImageRef image = summaryItem.image;
                    // Without a valid image reference the image is cleared, so a recycled holder
                    // does not show the previous trip's picture; a valid one loads by file name,
                    // URL and directory at normal priority.
                    if (ImageRef.isValid(image)) {
                        ImageViewWithCallBack imageView = (ImageViewWithCallBack) tripPastHolder.imageHolder.target;
                        ImageLoader.loadFile(image.fileName, image.url, image.directory,
                                com.bumptech.glide.Priority.NORMAL, imageView);
                    } else {
                        tripPastHolder.imageHolder.clearImage();
                    }
                    // Title and subtitle share the item's text colour, and subtitle and date range
                    // go through setTextOrHide.
                    titleView.setTextColor(summaryItem.textColor);
                    TextView subtitleView = tripPastHolder.subtitleView;
                    subtitleView.setTextColor(summaryItem.textColor);
                    AppUtils.setTextOrHide(subtitleView, summaryItem.subtitle);
                    AppUtils.setTextOrHide(tripPastHolder.datesView, summaryItem.dateRange);
                }
                break;
            }
        }
    }
}
