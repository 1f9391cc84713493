/*
 * Builds a full-width list dialog of customer-service contacts from a JSON object of channel
 * arrays, and routes a tapped entry to the matching action. getItems reads the JSON from
 * getContactsJson, which gives the current group's stored contacts and can be overridden by
 * subclasses. It turns each channel into rows, with ids counting up across all sections.
 * getItemViewType and createViewHolder pick a layout for each row. onItemSelected opens the SMS,
 * WhatsApp, chat, messenger, web or generic action and then logs a select-item analytics event.
 */
package app.list2;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import chat.ChatOpener;
import agency.AgencyInfo;
import chat.ChatOpener;
import config.MessengerConfig;
import app.contacts.ChatContactViewHolder;
import app.database.DatabaseHelper2;
import app.dialogs.BaseSelectableListFragment;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.ui.holder.ClickableViewHolder;
import html.HtmlEscaper;
import app.list.Identifiable;
import app.list.ItemContext;
import app.media.ExecutorHub;
import messaging.MessengerInitCallback;
import messenger.MessengerClient;
import phone.PhoneNumbers;
import app.poi2.Currency2;
import app.poi2.GroupInfo;
import app.util.Analytics;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.EventParams;
import app.viewholder.ItemViewHolder;

import app.webcontent.WebContentFragment;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactMenuDialog extends BaseSelectableListFragment<Void, StatusItem> {
    /**
     * Dismisses any dialog already shown under this class's tag before showing a new one, so
     * repeated calls leave a single menu. The arguments bundle stays empty, so the contacts come
     * from the stored group.
     */
    public static void showContactMenu(FragmentManager fm) {
        DialogFragmentBase.dismissByTag(fm, ContactMenuDialog.class.toString());
        ContactMenuDialog fragment = new ContactMenuDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.show(fm, ContactMenuDialog.class.toString());
    }

    /**
     * Returns null when no current group is stored; getItems then skips all parsing and returns an
     * empty list.
     */
    public String getContactsJson() {
        AgencyInfo agency = GroupInfo.loadCurrent(DatabaseHelper2.getInstance(getContext()));
        return agency == null ? null : agency.groupContacts;
    }

    /**
     * Sections are built in a fixed order: phone, WhatsApp, SMS, email, website, Zendesk chat,
     * messenger, Zoho chat. Counter i holds the next free id, and each section leaves it one past
     * its last row. For example, with two phones and one WhatsApp entry, the phone header is 1,
     * the phones are 2 and 3, the WhatsApp header is 4 and its entry is 5, so the SMS header
     * starts at 6.
     */
    @Override
    public final List getItems() {
        String authority;
        ArrayList items = new ArrayList();
        int i = 1;
        String contactsJson = getContactsJson();
        if (!AppUtils.isBlank(contactsJson)) {
            try {
                JSONObject json = new JSONObject(contactsJson);
                JSONArray phones = json.optJSONArray("phone");
                if (!AppUtils.isEmptyJsonArray(phones)) {
                    // The phone header always takes id 1, because i starts at 1 and this is the
                    // first section.
                    items.add(new StatusItem(1, getString(R.string.Phone), "/"));
                    i = 2;
                    for (int n = 0; n < phones.length(); n++) {
                        JSONObject contact = phones.optJSONObject(n);
                        int next = i + 1;
                        // Each row passes n == 0 to mark the first entry of its section, and its
                        // title is the entry's own contact label.
                        items.add(new StatusItem(i, contact.optString("contact_label"), "", contact.optString("contact_method"), contact.optString("contact_label"), contact.optString("contact_text"), "phone", "/", n == 0, false, false));
                        i = next;
                    }
                }
                JSONArray whatsapps = json.optJSONArray("whatsapp");
                if (!AppUtils.isEmptyJsonArray(whatsapps)) {
                    String header = getString(R.string.WhatsApp);
                    items.add(new StatusItem(i, header, "Æ"));
                    i++;
                    for (int n = 0; n < whatsapps.length(); n++) {
                        JSONObject contact = whatsapps.optJSONObject(n);
                        int next = i + 1;
                        items.add(new StatusItem(i, contact.optString("contact_label"), "", contact.optString("contact_method"), contact.optString("contact_label"), contact.optString("contact_text"), "whatsapp", "Æ", n == 0, false, false));
                        i = next;
                    }
                }
                JSONArray smsList = json.optJSONArray("sms");
                if (!AppUtils.isEmptyJsonArray(smsList)) {
                    // The header takes id i and the entries start at i + 1. Only the first SMS row
                    // repeats the section title; later rows get an empty title.
                    int position = i + 1;
                    items.add(new StatusItem(i, getString(R.string.SMS), "C"));
                    for (int n = 0; n < smsList.length(); n++) {
                        JSONObject contact = smsList.optJSONObject(n);
                        int next = position + 1;
                        items.add(new StatusItem(position, n == 0 ? getString(R.string.SMS) : "", "", contact.optString("contact_method"), contact.optString("contact_label"), contact.optString("contact_text"), "sms", "C", n == 0, false, false));
                        position = next;
                    }
                    i = position;
                }
                JSONArray emails = json.optJSONArray("email");
                if (!AppUtils.isEmptyJsonArray(emails)) {
                    int position = i + 1;
                    items.add(new StatusItem(i, getString(R.string.Email), getString(R.string.emailIcon)));
                    for (int n = 0; n < emails.length(); n++) {
                        JSONObject contact = emails.optJSONObject(n);
                        int next = position + 1;
                        // Later email rows show their own contact label, or an empty string when
                        // it is null.
                        items.add(new StatusItem(position, n == 0 ? getString(R.string.Email) : AppUtils.nullToDefault(contact.optString("contact_label"), ""), "", contact.optString("contact_method"), contact.optString("contact_label"), contact.optString("contact_text"), "email", getString(R.string.emailIcon), n == 0, false, false));
                        position = next;
                    }
                    i = position;
                }
                DatabaseHelper2 databaseHelper = getDatabaseHelper();
                JSONArray websites = json.optJSONArray("website");
                // This section checks only for null, so a present but empty array still adds the
                // Website header with no entries below it.
                if (websites != null) {
                    Currency2 currency = Currency2.loadCached(databaseHelper);
                    String mainVoyageIdentifier = TripHelper.getMainTripIdentifier(databaseHelper);
                    String currencyName = currency != null ? currency.name : "";
                    int position = i + 1;
                    items.add(new StatusItem(i, getString(R.string.Website), getString(R.string.webSiteIcon)));
                    for (int n = 0; n < websites.length(); n++) {
                        JSONObject contact = websites.optJSONObject(n);
                        // Placeholders in the stored URL are filled with the cached currency name
                        // (empty when none is cached) and the main trip identifier before the row
                        // keeps it.
                        String url = AppUtils.replacePlaceholders(contact.optString("contact_method"), currencyName, mainVoyageIdentifier, getContext());
                        int next = position + 1;
                        String label = n == 0 ? getString(R.string.Website) : AppUtils.nullToDefault(contact.optString("contact_label"), "");
                        Pattern pattern = HtmlEscaper.urlPattern;
                        // The row stores the URL's host part. When URI parsing throws, for example
                        // on a space in the URL, a normalized form of the URL is stored instead.
                        try {
                            authority = new URI(url).getAuthority();
                        } catch (Exception ignored) {
                            authority = HtmlEscaper.normalizeUrl(url, false);
                        }
                        items.add(new StatusItem(position, label, authority, url, contact.optString("contact_label"), contact.optString("contact_text"), "website", getString(R.string.webSiteIcon), n == 0, false, false));
                        position = next;
                    }
                    i = position;
                }
                JSONArray zendeskChats = json.optJSONArray("zendesk_chat");
                if (!AppUtils.isEmptyJsonArray(zendeskChats)) {
                    // Zendesk rows get no header row and pass true for both trailing flags, unlike
                    // the sections above.
                    for (int n = 0; n < zendeskChats.length(); n++) {
                        JSONObject contact = zendeskChats.optJSONObject(n);
                        int next = i + 1;
                        items.add(new StatusItem(i, contact.optString("contact_label"), "", contact.optString("contact_method"), contact.optString("contact_label"), contact.optString("contact_text"), "zendesk_chat", "\uE049", n == 0, true, true));
                        i = next;
                    }
                }
                JSONObject messenger = json.optJSONObject("messenger");
                if (messenger != null) {
                    // group id of the main trip, -1 when it cannot be read
                    int groupId;
                    // Only the first result row is used. An empty result, a null cursor or any
                    // thrown error leaves -1, and MessengerConfig then decides for that value.
                    try (Cursor cursor = databaseHelper.rawQuery("select ZVOYAGE.zgroupid FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ", null)) {
                        groupId = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
                    } catch (Throwable th) {
                        groupId = -1;
                    }
                    // The messenger entry is a single object, so it adds at most one row, and only
                    // when messenger is enabled for the trip's group.
                    if (MessengerConfig.isEnabledForGroup(groupId, getContext())) {
                        String title = messenger.optString("contact_label");
                        String method = messenger.optString("contact_method");
                        String label = messenger.optString("contact_label");
                        String text = messenger.optString("contact_text");
                        String icon = getString(R.string.smoochIcon);
                        items.add(new StatusItem(i, title, "", method, label, text, "messenger", icon, true, true, true));
                        i++;
                    }
                }
                JSONArray zohoChats = json.optJSONArray("zoho_chat");
                if (!AppUtils.isEmptyJsonArray(zohoChats)) {
                    for (int n = 0; n < zohoChats.length(); n++) {
                        JSONObject contact = zohoChats.optJSONObject(n);
                        int next = i + 1;
                        items.add(new StatusItem(i, contact.optString("contact_label"), "", contact.optString("contact_method"), contact.optString("contact_label"), contact.optString("contact_text"), "zoho_chat", "\uE049", n == 0, true, true));
                        i = next;
                    }
                }
            } catch (Exception ignored) {
                // malformed contacts JSON: keep the items built so far
            }
        }
        return items;
    }

    @Override
    public final int getItemViewType(StatusItem identifiable) {
        // Type 0 selects the header layout in createViewHolder; every other row gets type 1 and
        // the plain row layout.
        return identifiable.flagX ? 0 : 1;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }

    @Override
    public final boolean showsHeaders() {
        return true;
    }

    @Override
    public final ClickableViewHolder createViewHolder(ViewGroup viewGroup, int i, ItemContext itemContext) {
        // i is the view type returned by getItemViewType.
        if (i == 0) {
            return new ChatContactViewHolder(GuideDataUtils.inflateLayoutInGroup(viewGroup, R.layout.item_group_contact_menu_header), itemContext);
        }
        return new ItemViewHolder(6, GuideDataUtils.inflateLayoutInGroup(viewGroup, R.layout.item_group_contact_menu), itemContext);
    }

    @Override
    public final void onItemSelected(StatusItem identifiable) {
        // The contact target is read from label and the channel name from detail. itemId starts as
        // the target and is replaced only for WhatsApp and website rows before logging.
        StatusItem item = identifiable;
        String itemId = item.label;
        String type = item.detail;
        boolean dismissAfterLogging = false;
        String method = item.label;
        if ("sms".equalsIgnoreCase(type)) {
            // The number is normalized before it goes into the sms: URI, and the row's extra text
            // is passed along with it.
            String uri = "sms:" + PhoneNumbers.normalizeNumber(method);
            AppUtils.openSms(getContext(), uri, item.extra);
        } else if ("whatsapp".equalsIgnoreCase(type)) {
            // The wa.me link built from the normalized number also becomes the logged item id.
            itemId = "https://wa.me/" + PhoneNumbers.normalizeNumber(method);
            AppUtils.openContactAction(type, itemId, getActivity());
        } else if ("zendesk_chat".equalsIgnoreCase(type)) {
            FragmentActivity activity = getActivity();
            // The chat is launched on the executor only while the activity is not finishing, but
            // the dialog is dismissed either way.
            if (!GuideDataUtils.isActivityFinishing(activity)) {
                ExecutorHub.execute(new ChatOpener(1, activity, false));
            }
            dismiss();
        } else if ("zendesk_chat_account".equalsIgnoreCase(type)) {
            FragmentActivity activity = getActivity();
            if (!GuideDataUtils.isActivityFinishing(activity)) {
                ExecutorHub.execute(new ChatOpener(2, activity));
            }
            dismiss();
        } else if ("messenger".equalsIgnoreCase(type)) {
            FragmentActivity activity = getActivity();
            if (!GuideDataUtils.isActivityFinishing(activity)) {
                Analytics2.logEvent(activity.getApplicationContext(), "Message-agency-agent");
                // An already initialized messenger client opens the chat at once; otherwise the
                // client is initialized with a callback bound to this activity.
                if (MessengerClient.isInitialized()) {
                    ExecutorHub.execute(new ChatOpener(3, activity));
                } else {
                    MessengerClient.initialize(new MessengerInitCallback(activity, 10), activity.getApplicationContext());
                }
            }
            dismiss();
        } else if ("zoho_chat".equalsIgnoreCase(type)) {
            getActivity();
            dismiss();
        } else if ("website".equalsIgnoreCase(type) && getParentFragment() instanceof WebContentFragment) {
            // open the link inside the hosting web fragment
            WebContentFragment parentFragment = (WebContentFragment) getParentFragment();
            if (!GuideDataUtils.isFragmentDetached(parentFragment)) {
                parentFragment.currentUrl = method;
                parentFragment.webView.loadUrl(method);
                parentFragment.onUrlChanged();
            }
            // Dismissal is deferred until after the analytics event is logged.
            dismissAfterLogging = true;
        } else {
            AppUtils.openContactAction(type, method, getActivity());
        }
        // equalsIgnoreCase also matches the "website" type, so the logged id for any website row
        // becomes the normalized URL.
        if ("webSite".equalsIgnoreCase(type)) {
            itemId = HtmlEscaper.normalizeUrl(method, true);
        }
        EventParams params = new EventParams();
        params.putParam("item_id", itemId);
        params.putParam("item_name", itemId);
        // The category joins a fixed prefix with the channel type, for example
        // "customer_service__sms".
        params.putParam("item_category", "customer_service__" + type);
        Analytics.logSelectItem(getContext(), params.bundle);
        if (dismissAfterLogging) {
            dismiss();
        }
    }
}
