/*
 * A RecyclerView adapter that runs in one of two modes fixed by its constructor: mode 0 shows
 * price items as place cards with an optional "more" footer row, and mode 1 shows notification
 * messages. Each overridden method switches on mode, so the untyped fields timeFormatter and
 * target carry different objects per mode and are cast where they are used. In mode 1 the caller
 * must put a DateTimeFormatter into each field before rows are bound, and binding a row marks its
 * message as read.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.FontUtils;
import app.util.Analytics2;

import app.messages.BrowserCallbacks;

import app.recycler.BaseRecyclerAdapter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import app.guide.util.GuideDataUtils;

import app.solvovia.FooterViewHolder;

import app.placecard.PlaceCardHolder;

import app.pricing.PriceItem;

import app.action.GeofenceDialogController;

import app.tasks.ClickDispatcher;

import app.sync2.TripUtils;

import app.util6.AppHelpers;

import ui.spans.TypefaceSpan;
import ui.spans.WaitingViewHolder;

import notifications.NotificationSource;

import alerts.NotificationMessage;

import com.ceag.app.R;

public final class FeedItemAdapter extends BaseRecyclerAdapter {
   /**
    * Fixed at construction: the Object constructor sets 1 and the GeofenceDialogController
    * constructor sets 0, and nothing else assigns it.
    */
   public final int mode;
   // In mode 0 this holds the browser callbacks, in mode 1 the time formatter.
   public Object timeFormatter;
   // In mode 0 this holds the row controller, in mode 1 the date formatter.
   public Object target;

   /**
    * Builds a mode 1 (notification) adapter; both formatter fields start null and must be assigned
    * by the caller.
    */
   public FeedItemAdapter(Object source) {
      super(source);
      this.mode = 1;
   }

   /**
    * Builds a mode 0 adapter; the controller goes to the base adapter as well as into target.
    */
   public FeedItemAdapter(GeofenceDialogController controller) {
      super(controller);
      this.mode = 0;
      this.target = controller;
   }

   @Override
   public int getItemViewType(int position) {
      // Only mode 0 needs the item itself to pick the row type; in mode 1 every row uses the base
      // type.
      switch(this.mode) {
      case 0:
         // View type 10 is the "more items" row.
         return ((PriceItem)this.getItemAt(position)).isPlaceholder?10:super.getItemViewType(position);
      default:
         return super.getItemViewType(position);
      }
   }

   @Override
   public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object listener) {
      switch(this.mode) {
      case 0: {
         GeofenceDialogController controller = (GeofenceDialogController)listener;
         RecyclerView.ViewHolder holder;
         // Placeholder rows get a footer whose click goes through ClickDispatcher with code 27;
         // other rows become a PlaceCardHolder that receives the browser callbacks kept in
         // timeFormatter.
         if(viewType == 10) {
            View moreView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_tour_and_activities_more_item_row);
            moreView.setOnClickListener(new ClickDispatcher(this, 27));
            holder = new FooterViewHolder(moreView);
         } else {
            holder = new PlaceCardHolder((BrowserCallbacks)this.timeFormatter, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_tour_and_activities_row), controller);
         }

         return holder;
      }
      default: {
         // In mode 1 the listener is the NotificationSource, and it is handed to every message row
         // holder.
         NotificationSource source = (NotificationSource)listener;
         return new WaitingViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.notification_center_message_row), source);
      }
      }
   }

   @Override
   public void clear() {
      // Mode 1 submits a null list instead of calling the base clear and drops both formatters, so
      // they must be set again before the adapter binds rows.
      switch(this.mode) {
      case 1:
         this.submitList((List)null, (Runnable)null);
         this.target = null;
         this.timeFormatter = null;
         return;
      default:
         super.clear();
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch(this.mode) {
      case 0:
         // Footer rows (type 10) have nothing to bind.
         if(this.getItemViewType(position) != 10) {
            PlaceCardHolder cardHolder = (PlaceCardHolder)holder;
            PriceItem item = (PriceItem)this.getItemAt(position);
            cardHolder.bindItem(item);
         }
         break;
      default:
         WaitingViewHolder messageHolder = (WaitingViewHolder)holder;
         NotificationMessage message = (NotificationMessage)this.getItemAt(position);
         // this.callbacks is cast to the same NotificationSource type that createHolder receives
         // as its listener in this mode.
         boolean showDelete = ((NotificationSource)this.callbacks).settings.showDelete;
         DateTimeFormatter timeFormat = (DateTimeFormatter)this.timeFormatter;
         DateTimeFormatter dateFormat = (DateTimeFormatter)this.target;
         // A null message leaves the recycled holder's views unchanged.
         if(message != null) {
            messageHolder.item = message;
            messageHolder.key = message.getDocumentSnapshotId();
            TextView msgText = messageHolder.msgText;
            Context context = msgText.getContext();
            msgText.setText(message.Body);
            String icon = message.getIcon();
            TextView iconText = messageHolder.iconText;
            iconText.setText(icon);
            iconText.setTextColor(message.getRiskAlertTextColor(context));
            String additionalText = message.getAdditionalText(context);
            // With no additional text the info line is hidden; otherwise it shows that text, with
            // a website icon appended when the message's data URL is a valid web URL.
            boolean blank = AppUtils.isBlank(additionalText);
            TextView infoText = messageHolder.infoText;
            if(blank) {
               infoText.setVisibility(View.GONE);
            } else {
               if(AppUtils.isValidWebUrl(message.getDataUrl())) {
                  String text = com.google.android.gms.maps.model.SharedHelpers.builderOf(additionalText, " ")
                        .append(context.getString(R.string.webSiteIcon)).toString();
                  // The span runs from the end of additionalText to the end of the combined
                  // string: if additionalText has 4 characters and the combined text has 6,
                  // indexes 4 and 5 get the icon typeface.
                  int start = additionalText.length();
                  int end = text.length();
                  Typeface typeface = FontUtils.getIconTypeface(context);
                  SpannableString spannable = new SpannableString(text);
                  try {
                     // If setting the span throws, the error is logged with the text and range,
                     // and the text is still shown without the icon font.
                     spannable.setSpan(new TypefaceSpan(typeface), start, end, 34);
                  } catch (Exception e) {
                     Analytics2.logError(e.getMessage() + ":" + text + "s:" + start + "e:" + end);
                  }
                  infoText.setText(spannable, TextView.BufferType.SPANNABLE);
               } else {
                  infoText.setText(additionalText, TextView.BufferType.NORMAL);
               }
               infoText.setVisibility(View.VISIBLE);
            }

            // Today and yesterday show the localized word plus the time, with the whole string
            // lowercased; older messages show the date formatter's output in the system zone, or
            // an empty string when createdAt is null.
            boolean today = TripUtils.toZonedDateTime(message.createdAt).toLocalDate().isEqual(LocalDate.now());
            TextView dateText = messageHolder.dateText;
            if(today) {
               dateText.setText((context.getString(R.string.Today) + " " + timeFormat.format(TripUtils.toZonedDateTime(message.createdAt))).toLowerCase());
            } else if(TripUtils.isYesterday(message.createdAt)) {
               dateText.setText((context.getString(R.string.Yesterday) + " " + timeFormat.format(TripUtils.toZonedDateTime(message.createdAt))).toLowerCase());
            } else {
               Date createdAt = message.createdAt;
               if(createdAt != null) {
                  dateText.setText(dateFormat.format(ZonedDateTime.ofInstant(createdAt.toInstant(), ZoneId.systemDefault())));
               } else {
                  dateText.setText("");
               }
            }

            // 0 and 8 are the values of View.VISIBLE and View.GONE.
            int visibility = showDelete ? 0 : 8;
            messageHolder.deleteButton.setVisibility(visibility);
            // Showing an unread message marks it read, by its document snapshot id.
            if(!message.read) {
               AppHelpers.markAsRead(message.getDocumentSnapshotId());
            }
         }
      }

   }
}
