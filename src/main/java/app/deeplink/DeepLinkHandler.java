/*
 * Prepares and opens the target of a trip menu item's deep link. The constructor matches the link
 * string (or, for some links, a fixed item id) and does the slow work up front: database queries,
 * HTTP requests whose responses it reads straight away, and main-trip changes. It stores the
 * results in the public fields. openLink later reads only those fields and the link, then shows
 * the matching dialog, activity, web view or external app. requiresLogin picks out the links that
 * open an authenticated web view, and buildSsoUrl and buildGroupUrl build the URLs the constructor
 * stores.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import agency.AgencyInfo;
import app.api.TravelApi;
import booking.BookingOptionsDialog;
import app.ui3.CallbackDispatcher;
import app.contacts.list.ContactsListDialog;
import app.list2.ContactMenuDialog;
import app.poi2.Ancillary;
import app.poi2.Currency2;
import app.poi2.GroupInfo;
import app.poi2.GuideDao;
import app.poi2.Tag2;
import app.poi2.Trip;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.cursor.CursorReader;
import app.dialogs.DialogFragmentBase;
import app.document2.DocumentListDialog;
import app.download.DownloadResult;
import app.expense3.ExpenseListDialog;
import app.sync2.TripUtils;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.http.HttpClient;
import importtrip.ImportTripDialog;
import listeners.NetworkRetryListener;
import app.messages.CallbackHolder;
import app.ancillary.AncillaryModel;
import app.nav.NavigationHelper;
import app.api.ApiResponse;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import account.AccountDialog;
import app.journal.ui.ShareTripLinkDialog;
import app.support2.TripQueries;
import app.util.Analytics;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.EventParams;
import app.util.UserSession;
import vcc.VccDialog;
import app.observer.AddTripItemDialog;
import html.HtmlEscaper;
import app.webdialog.WebViewDialog;
import app.webdialog.WebViewOnlyDialog;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.travel.destination.GuideAboutYourTripActivity;
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.HashMap;

/** Deep link router for trip menu items */
public final class DeepLinkHandler {

    /**
     * True only when the link is the guide documents link and TripHelper.isMainTripLocked(false,
     * db) reports the main trip as locked. openLink passes it to DocumentListDialog unless
     * checkLoginDialog is set and the item itself is locked.
     */
    public final boolean guideDocumentsLocked;
    /**
     * The menu item being handled. requiresLogin and openLink read its deepLink and id, so it must
     * be assigned before either runs.
     */
    public final DocumentRequest link;
    /**
     * Target URL prepared by the constructor. It stays null when no branch assigns it. openLink
     * treats a blank value as "cannot open" for the login, chat and server-URL links.
     */
    public String url;
    /**
     * When true, openLink first requires a network connection. It is set for the load-guides link
     * when there is no main trip, and for the tour leader, other travellers and OBT links after a
     * successful server response.
     */
    public boolean useServerUrl;
    /**
     * Agency chat data read for links that start with the message_agency prefix; openLink hands it
     * to TripQueries.openAccountThreadChat.
     */
    public GroupSummary agencyMessage;
    /**
     * Main-trip chat data for the two chat links and the zoho_messager link. openLink calls
     * startChat on it only for the two chat links.
     */
    public ManageFlightInfo zendeskChat;
    /**
     * Result code for the chat account link: 500 when there is no matching ancillary, 501 when its
     * affiliateId is blank, and 200 otherwise. Any non-200 value is shown as error text.
     */
    public Integer zendeskStatus;
    /**
     * Description column of the main trip, or null when there is no main row or the query fails;
     * openLink opens the about page only when it is non-blank.
     */
    public String aboutTripText;
    /**
     * File prepared by TripUtils.prepareFileOpen for the and_doc link; openLink opens it and does
     * nothing when it is null.
     */
    public DownloadResult pendingDocument;

    /**
     * Parses a deep link and prepares the data needed to open it.
     * @param link
     *            the menu item whose link is handled
     * @param context
     *            the context used for database and server access
     */
    public DeepLinkHandler(final DocumentRequest link, final Context context) {
        this.link = link;

        // Evaluated for every link, but the lock lookup only runs when the link matches, because
        // of the short-circuit &&.
        this.guideDocumentsLocked = "mtrip://guide_documents".equalsIgnoreCase(link.deepLink)
                && TripHelper.isMainTripLocked(false, DatabaseHelper2.getInstance(context));

        // The first matching branch wins. Each of the four SSO branches also accepts a fixed item
        // id, so an item matches by id even when its deepLink differs. This set of links is the
        // one requiresLogin checks.
        if (DeepLinkHandler.DEEP_LINK_ATRIIS_SSO.equalsIgnoreCase(link.deepLink) || link.id == -14525542) {
            url = DeepLinkHandler.buildGroupUrl(context,
                    "https://%s/travelers/atriis_sso_auth", "sso.travelagency.example");
        } else if (DeepLinkHandler.DEEP_LINK_UMBRELLA_SSO.equalsIgnoreCase(link.deepLink)
                || link.id == -14525543) {
            url = DeepLinkHandler.buildGroupUrl(context,
                    "https://%s/v1/travelers/umbrella_sso_auth", "api.travelapp.example");
        } else if (DeepLinkHandler.DEEP_LINK_CERTIFY_SSO.equalsIgnoreCase(link.deepLink) || link.id == -14525544) {
            url = DeepLinkHandler.buildGroupUrl(context,
                    "https://%s/v1/travelers/certify_sso_auth", "api.travelapp.example");
        } else if (DeepLinkHandler.DEEP_LINK_GETTHERE_SSO.equalsIgnoreCase(link.deepLink) || link.id == -14525545) {
            url = DeepLinkHandler.buildGroupUrl(context,
                    "https://%s/v1/travelers/getthere_sso_auth", "api.travelapp.example");
        } else if (link.isMitelChat()) {
            // The number is formatted with ImageUrls.usLocale, so its digits follow that fixed
            // locale rather than the device locale.
            this.url = String.format(ImageUrls.usLocale,
                    "https://%s/v1/travelers/mitel_chat?voyage_id=%d", "api.travelapp.example",
                    Integer.valueOf(TripHelper.getMainTripId(DatabaseHelper2.getInstance(context))));
        } else if (DEEP_LINK_CLAIRE_CHAT.equalsIgnoreCase(link.deepLink) || link.id == -14525546) {
            final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
            // A GET request for a chat token scoped to the main trip id, sent with JSON auth
            // headers and an empty body. The response is checked right after the call returns.
            final ApiResponse claireTokenResponse = HttpClient
                    .postJsonWithContext(
                            "GET",
                            ApiEndpoints.url(String.format(
                                    ImageUrls.usLocale,
                                    "https://%s/v1/travelers/claire_token?guide_id=%d",
                                    "api.travelapp.example", TripHelper.getMainTripId(db))),
                            pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
            // url is set only when the request succeeded with a non-blank body. Otherwise it stays
            // null, and openLink shows the "cannot connect to chat" dialog.
            if (ApiResponse.isSuccess(claireTokenResponse)
                    && !AppUtils.isBlank((String) claireTokenResponse.body)) {
                final AncillaryModel claireModel = Ancillary
                        .findCurrentGroupByType("claire_chat",
                                DatabaseHelper2.getInstance(context));
                if (claireModel != null) {
                    this.url = AppUtils.nullToDefault(claireModel.url, "").replace(
                            "---claire_token---", (CharSequence) claireTokenResponse.body);
                } else {
                    // An empty url is blank to AppUtils.isBlank, so openLink shows the chat error
                    // dialog just as it does when the token request fails.
                    this.url = "";
                }
            }
        } else if ("mtrip://book_new_trip".equalsIgnoreCase(link.deepLink)) {
            final AncillaryModel model = Ancillary.findCurrentGroupByType("booking_page",
                    DatabaseHelper2.getInstance(context));
            // The ancillary URL is used only when it is present and is not the book_new_trip link
            // itself; otherwise url stays null.
            if ((model != null) && !"mtrip://book_new_trip".equalsIgnoreCase(model.url)) {
                this.url = DeepLinkHandler.buildSsoUrl(context, model.url);
            }
        } else if (!AppUtils.isBlank(link.deepLink) && link.deepLink.startsWith("http")) {
            // Any link starting with "http" is run through buildSsoUrl, so its placeholders are
            // filled before it is stored.
            this.url = DeepLinkHandler.buildSsoUrl(context, link.deepLink);
        } else if ("mtrip://and_doc".equalsIgnoreCase(link.deepLink)) {
            // The local path is the graphics directory joined with the item's file name, for
            // example "<graphicsDir>/a.pdf" for fileName "a.pdf".
            this.pendingDocument = TripUtils.prepareFileOpen(link.id, link.fileType,
                    AppPaths.getInstance(context).getGraphicsDir() + "/" + link.fileName, false, context);
        } else if (DEEP_LINK_LOAD_GUIDES.equalsIgnoreCase(link.deepLink) || link.id == -14525547) {
            // Network is required only when no main trip exists yet, so openLink checks
            // connectivity before starting TripActivity in that case.
            this.useServerUrl = !TripHelper.hasMainTrip(DatabaseHelper2.getInstance(context));
        } else if ("mtrip://tour_leader".equalsIgnoreCase(link.deepLink)) {
            final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

            final ApiResponse claireTokenResponse = HttpClient
                    .postJsonWithContext(
                            "GET",
                            ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/tracking",
                                    "https",
                                    ApiEndpoints.guidesPath,
                                    TripHelper.getMainTripId(db))),
                            pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
            if (ApiResponse.isSuccess(claireTokenResponse)
                    && !AppUtils.isBlank((String) claireTokenResponse.body)) {
                this.url = (String) claireTokenResponse.body;
                // Marks the link as server-backed, so openLink demands a connection before opening
                // it.
                this.useServerUrl = true;
            }
        } else if ("mtrip://other_travellers_overview".equalsIgnoreCase(link.deepLink)) {
            final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

            // Same pattern as the tour leader branch, with the other_travellers_overview path
            // under the main trip id.
            final ApiResponse claireTokenResponse = HttpClient
                    .postJsonWithContext(
                            "GET",
                            ApiEndpoints.url(String.format(ImageUrls.usLocale,
                                    "%s://%s/%d/other_travellers_overview",
                                    "https",
                                    ApiEndpoints.guidesPath,
                                    TripHelper.getMainTripId(db))),
                            pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
            if (ApiResponse.isSuccess(claireTokenResponse)
                    && !AppUtils.isBlank((String) claireTokenResponse.body)) {
                this.url = (String) claireTokenResponse.body;
                this.useServerUrl = true;
            }
        } else if ("mtrip://obt".equalsIgnoreCase(link.deepLink)) {
            // Keyed by the signed-in user id rather than the trip id. Only success is checked, not
            // a blank body; openLink then treats a blank url as "not connected".
            final ApiResponse claireTokenResponse = HttpClient
                    .postJsonWithContext(
                            "GET",
                            ApiEndpoints.url(String.format(ImageUrls.usLocale,
                                    "%s://%s/v1/travelers/%d/obt_sso_link",
                                    "https",
                                    "api.travelapp.example",
                                    Integer.valueOf(UserSession.getUserId(context)))),
                            pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
            if (ApiResponse.isSuccess(claireTokenResponse)) {
                this.url = (String) claireTokenResponse.body;
                this.useServerUrl = true;
            }
        } else if ("mtrip://journal".equalsIgnoreCase(link.deepLink)) {
            // Re-selects the main trip from its first guide destination before openLink opens the
            // journal.
            final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
            // first guide destination of the main trip
            Tag2 tripDesc = null;
            // Takes destination items on the main trip role that have a positive ZGUIDEID, ordered
            // by rowid. Only the first row is used.
            try (Cursor cursor = db.rawQuery("select  ZTI_DESTINATION.zguidesku as ZTIDES_ZGUIDESKU ,ZTI_DESTINATION.ZID as ZTIDES_ZID ,zvoyage.zidmtrip as  ZVOYAGE_ZIDMTRIP ,ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as  ZVOYAGE_ZTRAVELTYPE, zvoyage.ZMAINTRIP as  ZDS_ZMAINTRIP FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                    + DatabaseAccessor.joinTripRoleRelation(TravelItemType.DESTINATION)
                    + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_DESTINATION.ZGUIDEID>0 order by  ZTI_DESTINATION.rowid asc",
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The Tag2 carries the guide SKU in label, the destination id in level and the
                    // trip id in kind, in the order selectMainTrip expects them below.
                    tripDesc = new Tag2();
                    tripDesc.label = CursorReader.getString("ZTIDES_ZGUIDESKU", cursor);
                    tripDesc.level = CursorReader.getInt("ZTIDES_ZID", cursor);
                    tripDesc.kind = CursorReader.getInt("ZVOYAGE_ZIDMTRIP", cursor);
                    CursorReader.getInt("ZVOYAGE_ZTRAVELTYPE", cursor);
                    CursorReader.getInt("ZDS_ZMAINTRIP", cursor);
                }
            } catch (final Throwable e) {
                tripDesc = null;
            }
            // With no destination, both the in-memory current trip and the stored main trip are
            // cleared. Otherwise the main trip is selected by SKU, trip id and destination id.
            if (tripDesc == null) {
                Trip.current = null;
                Trip.clearMain(db);
            } else {
                GuideDao.selectMainTrip(tripDesc.label, tripDesc.kind, tripDesc.level, -1, false,
                        db);
            }

        } else if (link.deepLink.equalsIgnoreCase("mtrip://zendesk_chat_account")) {

            final AncillaryModel model = Ancillary.findCurrentGroupByType("zendesk_chat_account",
                    DatabaseHelper2.getInstance(context));

            // Example: an ancillary whose affiliateId is blank gives 501, and openLink shows "501"
            // as the error text.
            this.zendeskStatus = (model == null) ? Integer.valueOf(500)
                    : AppUtils.isBlank(model.affiliateId) ? Integer.valueOf(501) : Integer.valueOf(200);
            // Chat data is loaded only for a usable account, so zendeskChat stays null for 500 and
            // 501.
            if (this.zendeskStatus.intValue() == 200) {
                this.zendeskChat = TripHelper.getMainTripForChat(DatabaseHelper2.getInstance(context));

            }

        }

        else if (link.deepLink.equalsIgnoreCase("mtrip://zendesk_chat")) {

            this.zendeskChat = TripHelper.getMainTripForChat(DatabaseHelper2.getInstance(context));

        }

        else if (link.deepLink.startsWith("mtrip://message_agency")) {

            // A prefix match, so agency links with extra suffixes or parameters also land here.
            this.agencyMessage = TripHelper.getAgencyChat(DatabaseHelper2.getInstance(context));

        }

        else if (link.deepLink.startsWith("mtrip://zoho_messager")) {
            final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
            // details of the main trip
            ManageFlightInfo tripInfo = null;
            // Reads the main trip's dates, name, ids, group id and identifier.
            // TripHelper.readTripRow turns that row into the chat data.
            try (Cursor cursor = db.rawQuery(" SELECT  ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE , ZVOYAGE.ZNAME as ZVOYAGE_ZNAME , ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZVOYAGE.zgroupid   as  ZVOYAGE_ZGROUPID , zvoyage.ZIDENTIFIER as ZVOYAGE_IDENTIFIER FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row is used if several role rows are marked main.
                    tripInfo = TripHelper.readTripRow(cursor);
                }
            } catch (final Throwable e) {
                tripInfo = null;
            }
            this.zendeskChat = tripInfo;

        }

        else if (DeepLinkHandler.DEEP_LINK_ABOUT_TRIP.equalsIgnoreCase(link.deepLink)) {
            final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
            // description of the main trip
            String description = null;
            // Column 0 is the only selected column, ZVOYAGE.ZDESCRIPTION. It can be null when the
            // left join finds no voyage.
            try (Cursor cursor = db.rawQuery("select ZVOYAGE.ZDESCRIPTION FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1 ",
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    description = cursor.getString(0);
                }
            } catch (final Throwable e) {
                description = null;
            }
            this.aboutTripText = description;
        }
    }

    /**
     * Fills placeholders in a URL template through AppUtils.replacePlaceholders. It passes the
     * cached Currency2 name (or "" when none is cached) and the main trip identifier. Any
     * exception while loading or replacing returns the template unchanged, so callers always get a
     * non-null string when the template is non-null.
     */
    public static String buildSsoUrl(final Context context, final String urlTemplate) {
        try {
            final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
            final String appId;
            final Currency2 currency = Currency2.loadCached(db);
            if (currency != null) {
                appId = currency.name;
            } else {
                appId = "";
            }
            return AppUtils.replacePlaceholders(urlTemplate, appId,
                    TripHelper.getMainTripIdentifier(db), context);
        } catch (final Exception e) {
            return urlTemplate;
        }
    }

    public static String buildGroupUrl(final Context context, final String naturalUrlFormat,
            final String defaultServerUrl) {
        final AgencyInfo group = GroupInfo.loadCurrent(DatabaseHelper2.getInstance(context));
        if ((group != null) && (group.groupId > 0)) {
            final String urlWithLatinUrl = String.format(ImageUrls.usLocale, "%s?group_id=%d",
                    String.format(naturalUrlFormat, defaultServerUrl), Integer.valueOf(group.groupId));
            return urlWithLatinUrl;
        }
        return String.format(naturalUrlFormat, defaultServerUrl);
    }

    /**
     * Logs the title as a screen view, then opens url in one of two web view dialogs. closable
     * picks WebViewOnlyDialog; otherwise WebViewDialog.showSimple is used.
     */
    public static void openFragment(final String title, final String url, final boolean closable,
            final FragmentActivity activity) {
        Analytics2.trackScreen(activity.getApplicationContext(), title);
        if (closable) {
            WebViewOnlyDialog.showWebView(activity.getSupportFragmentManager(), url);
        } else {
            WebViewDialog.showSimple(activity.getSupportFragmentManager(), url);
        }
    }

    /**
     * Link strings are compared with equalsIgnoreCase, so a link in any letter case matches.
     */
    private static final String DEEP_LINK_ATRIIS_SSO = "mtrip://atriis_sso";
    private static final String DEEP_LINK_UMBRELLA_SSO = "mtrip://umbrella_sso";
    private static final String DEEP_LINK_CERTIFY_SSO = "mtrip://certify";
    private static final String DEEP_LINK_GETTHERE_SSO = "mtrip://getthere";
    private static final String DEEP_LINK_VCC = "mtrip://vcc";

    private static final String DEEP_LINK_CHAT_SDK = "mtrip://chatsdk";

    private static final String DEEP_LINK_ABOUT_TRIP = "mtrip://about_trip";

    private static final String DEEP_LINK_ADD_VOYAGE_ITEMS = "mtrip://add_voyage_items";

    private static final String DEEP_LINK_BOOKING_OPTIONS = "mtrip://booking_options";

    /**
     * Runs on the UI with an activity and reads only what the constructor prepared. The steps are:
     * an activity validity check, the network guard, the analytics event, then either the
     * authenticated web view for login links or one branch of the dispatch chain. checkLoginDialog
     * only affects the lock flag for guide documents.
     */
    public final void openLink(final boolean checkLoginDialog, final FragmentActivity activity) {

        // The prepared fields are copied into locals before any branch runs, and the later chat
        // and about-trip branches read these copies.
        final String abouttripText = this.aboutTripText;
        final Integer status = this.zendeskStatus;
        final ManageFlightInfo zendeskFlightInfo = this.zendeskChat;

        if (GuideDataUtils.isActivityInvalid(activity)) {
            return;
        }


        final DocumentRequest l = this.link;
        if (l == null) {
            return;
        }

        // The network check applies to server-backed and login links. When ensureNetworkOrDefer
        // returns false, nothing else runs, not even the analytics event.
        if ((this.useServerUrl || this.requiresLogin())
                && !pk.AppUtils
                        .ensureNetworkOrDefer(
                                R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_downloading_your_guides,
                                activity)) {
            return;
        }

        // log clicking on menu
        final EventParams ep = new EventParams();
        // The item title is used both as item_id and as item_name.
        ep.putParam("item_id", l.title);
        ep.putParam("item_name", l.title);
        ep.putParam("item_category", "menu_item");
        Analytics.logEvent(activity.getApplicationContext(), ep.bundle);

        boolean loginRequired = requiresLogin();
        if (loginRequired) {
            // Login links depend on a URL built in the constructor; with none, the method returns
            // without showing anything.
            if (AppUtils.isBlank(this.url)) {
                return;
            }
            final String url1 = this.url;
            // Every login link except the chat link passes true for toRight to showDialog.
            final boolean toRight = !l.isMitelChat();
            if (GuideDataUtils.isActivityInvalid(activity))
                return;
            Context c = activity.getApplicationContext();
            final HashMap<String, String> headers = new HashMap<String, String>();
            try {
                // The Authorization header carries a basic-auth value built from the application
                // context. An exception while building it or showing the dialog is caught, and
                // then no dialog appears.
                headers.put("Authorization",
                        pk.AppUtils.buildBasicAuthValue(c));
                headers.put("Content-Type", "application/json");
                WebViewDialog.showDialog(-1, url1, true, "", null, -1,
                        false, -18, false, false, false, null, headers,
                        toRight, activity.getSupportFragmentManager());
            } catch (final Exception e) {
            }
        } else {

            if (DEEP_LINK_VCC.equalsIgnoreCase(l.deepLink)) {
                FragmentManager manager = activity.getSupportFragmentManager();
                // Any dialog already shown under the same tag is dismissed first, so at most one
                // dialog with that tag is attached. The same pattern is repeated for the other
                // list dialogs below.
                DialogFragmentBase.dismissByTag(manager,
                        VccDialog.class.toString());

                final VccDialog dialog = new VccDialog();
                final Bundle bn = new Bundle();
                dialog.setArguments(bn);
                dialog.show(manager,
                        VccDialog.class.toString());
            } else if ("mtrip://import_trip".equalsIgnoreCase(l.deepLink)) {
                ImportTripDialog.showDialog(48974686, activity.getSupportFragmentManager());
            } else if (!AppUtils.isBlank(l.deepLink) && l.deepLink.startsWith("https://wa.me/")) {
                AppUtils.openUrlIntent(l.deepLink, activity);
            } else if ("mtrip://contact".equalsIgnoreCase(l.deepLink)) {
                ContactMenuDialog.showContactMenu(activity.getSupportFragmentManager());
            } else if ("mtrip://trip_contact".equalsIgnoreCase(l.deepLink)) {


                FragmentManager manager = activity.getSupportFragmentManager();
                DialogFragmentBase.dismissByTag(manager,
                        ContactsListDialog.class.toString());

                final ContactsListDialog dialog = new ContactsListDialog();
                final Bundle bn = new Bundle();
                dialog.setArguments(bn);
                dialog.show(manager,
                        ContactsListDialog.class.toString());
            }

            else if ("mtrip://expense".equalsIgnoreCase(l.deepLink)) {
                FragmentManager manager = activity.getSupportFragmentManager();
                DialogFragmentBase.dismissByTag(manager,
                        ExpenseListDialog.class.toString());

                final ExpenseListDialog dialog = new ExpenseListDialog();
                // Shown with a full-screen dialog theme, unlike the VCC and contacts dialogs
                // above.
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);


                final Bundle bn = new Bundle();

                dialog.setArguments(bn);


                dialog.show(manager,
                        ExpenseListDialog.class.toString());
            }
            else if ("mtrip://share_no_social_network".equalsIgnoreCase(l.deepLink)) {

                ShareTripLinkDialog.showShareLinkDialog(activity.getSupportFragmentManager());
            } else if ("mtrip://share".equalsIgnoreCase(l.deepLink)) {
                ShareTripLinkDialog.showShareLinkDialog(activity.getSupportFragmentManager());
            } else if ("mtrip://settings".equalsIgnoreCase(l.deepLink)) {
                AccountDialog.openDialog(activity.getSupportFragmentManager());
            } else if (DeepLinkHandler.DEEP_LINK_AGENCY_INFO.equalsIgnoreCase(l.deepLink)) {
                // Returns without navigating if the activity is already finishing.
                int code = GuideYourAgencyActivity.agencyDefaultCode;
                if (GuideDataUtils.isActivityFinished(activity))
                    return;
                NavigationHelper.startActivityOf(activity,
                        GuideYourAgencyActivity.class, false);
            } else if (DEEP_LINK_ADD_VOYAGE_ITEMS.equalsIgnoreCase(l.deepLink)) {

                // A second network check specific to this link; when there is no connection,
                // ensureNetworkOrDefer handles the message and the dialog is not shown.
                if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet
                        , activity)) {
                    AddTripItemDialog.showAddItemDialog(activity.getSupportFragmentManager(), null, null, false);
                }

            }
            else if (DEEP_LINK_BOOKING_OPTIONS.equalsIgnoreCase(l.deepLink)) {
                FragmentManager manager = activity.getSupportFragmentManager();
                DialogFragmentBase.dismissByTag(manager,
                        BookingOptionsDialog.class.toString());

                final BookingOptionsDialog dialog = new BookingOptionsDialog();
                // Uses a translucent alert style instead of the full-screen theme.
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);


                final Bundle bn = new Bundle();

                dialog.setArguments(bn);


                dialog.show(manager,
                        BookingOptionsDialog.class.toString());
            }

            else if (l.deepLink.startsWith("concurmobile://")) {
                // Links with this scheme launch an installed app by package name instead of
                // loading the URL.
                AppUtils.launchApp(activity, "com.concur.breeze");
            }
            else if (l.deepLink.startsWith("mtrip://deeplink")) {
                // Reads the link's query parameters. Only a non-blank "ap" value is opened;
                // otherwise nothing happens.
                final HashMap<String, String> otherMap = HtmlEscaper.parseQuery(l.deepLink);

                if (!AppUtils.isBlank(otherMap.get("ap"))) {
                    NavigationHelper.openUrl(activity, otherMap.get("ap"));
                }
            }

            else if ("mtrip://guide_documents".equalsIgnoreCase(l.deepLink)) {
                // Passes guideDocumentsLocked, except when checkLoginDialog is true and the item
                // is locked, in which case false is passed.
                DocumentListDialog.newInstance(-1, ((((!checkLoginDialog)
                        || !l.isLocked()) ? this.guideDocumentsLocked : false)), false, null, l.title,
                        activity.getSupportFragmentManager());
            }
            else if (l.deepLink.startsWith("mtrip://article")) {
                // Article links pass the item id to AppUtils.openLink, while the PDF branch below
                // passes -1 with different flags.
                AppUtils.openLink(l.deepLink, l.id, false, false, false, false, activity);
            }


            else if (AppUtils.isPdfLink(l.deepLink)) {
                AppUtils.openLink(l.deepLink, -1, false, true, false, true, activity);
            }

            else if (DeepLinkHandler.DEEP_LINK_AGENCY_INFO.equalsIgnoreCase(l.deepLink)) {
                int code = GuideYourAgencyActivity.agencyDefaultCode;
                if (GuideDataUtils.isActivityFinished(activity))
                    return;
                NavigationHelper.startActivityOf(activity,
                        GuideYourAgencyActivity.class, false);
            }
            else if (DEEP_LINK_EXPLORE_MAP.equalsIgnoreCase(l.deepLink) || l.id == -14525528) {
                // Only activities that implement NetworkRetryListener react, through onRetry; for
                // others the link does nothing.
                if (activity instanceof NetworkRetryListener)
                    ((NetworkRetryListener) activity).onRetry();
            }
            else if (DEEP_LINK_CHAT_SDK.equalsIgnoreCase(l.deepLink)) {
                // A signed-in user gets the contacts list in full-screen style. Otherwise an auth
                // token is requested with a CallbackDispatcher built from the activity and code 3.
                if (TravelApi.isUserSignedIn()) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    DialogFragmentBase.dismissByTag(manager,
                            ContactsListDialog.class.toString());

                    final ContactsListDialog dialog = new ContactsListDialog();
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);


                    final Bundle bn = new Bundle();

                    dialog.setArguments(bn);


                    dialog.show(manager,
                            ContactsListDialog.class.toString());
                } else {
                    TravelApi.getFirebaseAuthToken(new CallbackDispatcher(
                            activity, 3), activity.getApplicationContext());
                }
            }

            else if (DEEP_LINK_CLAIRE_CHAT.equalsIgnoreCase(l.deepLink) || l.id == -14525546) {
                // url is blank when the token request failed, the body was blank or no chat
                // ancillary exists; each of these shows the same error dialog.
                if (AppUtils.isBlank(this.url)) {
                    pk.AppUtils
                            .showTitleDialog(R.string.Cannot_connect_to_chat,
                                    activity);
                    return;
                }

                Analytics2.trackScreen(activity.getApplicationContext(), "Claire-chat");
                WebViewDialog.showSimple(activity.getSupportFragmentManager(), this.url);

            } else if (DEEP_LINK_BOOK_NEW_TRIP.equalsIgnoreCase(l.deepLink)) {
                // Opens the booking page URL prepared in the constructor, which is null when no
                // suitable booking ancillary was found.
                AppUtils.openLink(
                        this.url,
                        -1,
                        true,
                        true,
                        false,
                        true,
                        activity);
            } else if (DEEP_LINK_DOC.equalsIgnoreCase(l.deepLink)) {
                final DownloadResult d = this.pendingDocument;
                // A null document means the constructor prepared nothing to open.
                if (d == null) {
                    return;
                }

                d.open(-1, -1, false, l, activity);

            }
            else if (DEEP_LINK_LOAD_GUIDES.equalsIgnoreCase(l.deepLink) || l.id == -14525547) {

                TripActivity.start(false, activity);

            }

            else if ((DEEP_LINK_TOUR_LEADER.equalsIgnoreCase(l.deepLink)
                    || DEEP_LINK_OTHER_TRAVELLERS.equalsIgnoreCase(l.deepLink)
                    || DEEP_LINK_OBT.equalsIgnoreCase(l.deepLink)) && AppUtils.isBlank(this.url)) {
                pk.AppUtils.showTitleDialog(R.string.You_are_not_connected_to_the_Internet, activity);
            } else if (DEEP_LINK_TOUR_LEADER.equalsIgnoreCase(l.deepLink)) {
                // Each server page opens in the closable web view, with its own screen name for
                // analytics.
                openFragment("Tour-leader", this.url, true, activity);
            } else if (DEEP_LINK_OTHER_TRAVELLERS.equalsIgnoreCase(l.deepLink)) {
                openFragment("Other-travellers-overview", this.url, true, activity);
            } else if (DEEP_LINK_OBT.equalsIgnoreCase(l.deepLink)) {
                openFragment("OBT", this.url, true, activity);
            }

            else if (DeepLinkHandler.DEEP_LINK_TRAVEL_JOURNAL.equalsIgnoreCase(l.deepLink)) {
                int code = GuideTripJournalTravelActivity.DEFAULT_MODE;
                if (GuideDataUtils.isActivityFinished(activity))
                    return;
                // The constructor has already re-selected or cleared the main trip, so the journal
                // opens against that state.
                NavigationHelper.startActivityOf(activity,
                        GuideTripJournalTravelActivity.class, true);
            }

            else if (l.deepLink.equalsIgnoreCase(ZENDESK_CHANNEL)
                    ) {

                // No chat data means the main trip lookup found nothing, so nothing is started.
                if (zendeskFlightInfo == null) return;

                zendeskFlightInfo.startChat();


            } else if (l.deepLink.equalsIgnoreCase("mtrip://zendesk_chat_account")) {

                // The constructor always sets the status for this link. Non-200 codes show as
                // error text, and 200 starts the chat only when chat data was found.
                if (status.intValue() != 200) {
                    pk.AppUtils.showErrorDialog(status.toString(), activity);

                } else if (zendeskFlightInfo != null) {
                    zendeskFlightInfo.startChat();

                }
            }

            else if (l.deepLink.startsWith(DEEP_LINK_MESSAGE_AGENCY)) {

                // Checked again here before the screen is logged and the chat or sign-in flow
                // starts.
                if (GuideDataUtils.isActivityInvalid(activity))
                    return;


                Analytics2.trackScreen(activity
                        .getApplicationContext(),
                        "Message-agency-agent");

                // Signed-in users go straight to the agency thread. Otherwise a token request is
                // made with a CallbackHolder that holds this handler, the activity, false and code
                // 22.
                if (TravelApi.isUserSignedIn()) {
                    TripQueries.openAccountThreadChat(agencyMessage, activity);

                } else {
                    TravelApi.getFirebaseAuthToken(new CallbackHolder(this, activity
                            , false, 22), activity.getApplicationContext());

                }

            } else if (l.deepLink.startsWith(DEEP_LINK_ZOHO_MESSAGER)) {
                // nothing is opened for this link
            }

            else if (DEEP_LINK_ABOUT_TRIP.equalsIgnoreCase(l.deepLink)) {
                // The page opens only with a non-blank description and an activity that is not
                // finishing. The title and text go in the "title_key" and "KY_TEXT" extras.
                if (!AppUtils.isBlank(abouttripText)) {
                    final String pageTitle = activity.getString(R.string.About_your_trip);
                    int code = GuideAboutYourTripActivity.defaultCode;
                    if (!GuideDataUtils.isActivityFinished(activity)) {
                        final Intent intent = new Intent(activity.getApplicationContext(), GuideAboutYourTripActivity.class);
                        intent.putExtra("title_key", pageTitle);
                        intent.putExtra("KY_TEXT", abouttripText);
                        NavigationHelper.launchActivity(activity,
                                intent, false);
                    }
                }
            } else if (!AppUtils.isBlank(l.deepLink) && l.deepLink.startsWith("http")) {
                // Opens the item's raw deepLink with the same flags as the book-new-trip branch.
                AppUtils.openLink(
                        l.deepLink, -1, true, true, false, true, activity);
            } else if (l.isLink) {
                // Last fallback: items marked isLink open their url field when no link string
                // matched.
                AppUtils.openLink(l.url, -1, true, true, false, true, activity);
            }



        }
    }

    /**
     * True for the four SSO links, matched by string or by fixed id, and for the chat link that
     * isLink reports through isMitelChat. These are the links whose URL the constructor's first
     * five branches build. In openLink this result turns on the network guard and the
     * authenticated web view path.
     */
    public final boolean requiresLogin() {
        return DeepLinkHandler.DEEP_LINK_ATRIIS_SSO.equalsIgnoreCase(link.deepLink)
                || (link.id == -14525542)
                || DeepLinkHandler.DEEP_LINK_UMBRELLA_SSO.equalsIgnoreCase(link.deepLink)
                || (link.id == -14525543)
                || DeepLinkHandler.DEEP_LINK_CERTIFY_SSO.equalsIgnoreCase(link.deepLink)
                || (link.id == -14525544)
                || DeepLinkHandler.DEEP_LINK_GETTHERE_SSO.equalsIgnoreCase(link.deepLink)
                || (link.id == -14525545) || link.isMitelChat();
    }

    private static final String DEEP_LINK_BOOK_NEW_TRIP = "mtrip://book_new_trip";

    private static final String DEEP_LINK_EXPLORE_MAP = "mtrip://explore_map";

    private static final String DEEP_LINK_DOC = "mtrip://and_doc";
    private static final String DEEP_LINK_LOAD_GUIDES = "mtrip://load_guides";
    private static final String DEEP_LINK_TOUR_LEADER = "mtrip://tour_leader";

    private static final String DEEP_LINK_OTHER_TRAVELLERS
            = "mtrip://other_travellers_overview";

    private static final String DEEP_LINK_OBT = "mtrip://obt";
    private static final String DEEP_LINK_TRAVEL_JOURNAL = "mtrip://journal";
    private static final String ZENDESK_CHANNEL = "mtrip://zendesk_chat";

    private static final String DEEP_LINK_MESSAGE_AGENCY = "mtrip://message_agency";

    private static final String DEEP_LINK_ZOHO_MESSAGER = "mtrip://zoho_messager";

    private static final String DEEP_LINK_AGENCY_INFO = "mtrip://agency_info";

    /* package */static final String DEEP_LINK_CLAIRE_CHAT = "mtrip://claire_chat";
}
