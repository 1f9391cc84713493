/*
 * Background task that, by type, loads one item from the local database and then shows it against
 * the activity: an article as HTML, an ancillary booking link, a POI row, an ancillary URL, a URL
 * with a placeholder filled in, or the current trip after a destination is chosen. The result
 * loadInBackground returns for each type is cast back to the matching class in onRelease, so both
 * switches must agree. onRelease does nothing when GuideDataUtils.isActivityInvalid reports the
 * activity invalid.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.guide.util.GuideDataUtils;
import app.listeners.PoiDialog;
import app.location.worker.TravelHelper;
import app.media.BasePlayer;
import app.ancillary.AncillaryModel;
import app.nav.NavigationHelper;
import app.poi.PoiRow;
import app.poi2.Ancillary;
import app.poi2.ArticleDescription;
import app.poi2.Poi;
import app.poi2.Trip;
import app.support2.AppUtils2;
import app.webdialog.WebViewDialog;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.itinerary.ItineraryActivity;

public final class ItineraryTask extends BasePlayer {

    public final FragmentActivity activity;
    public final String data;
    /**
     * The three typed constructors fix 3, 2 and 4; the charKind constructor takes its type as
     * given, and values outside 0 to 4 run the default trip branch.
     */
    public final int type;
    /**
     * Its meaning varies by type: a position, an id or an item id. Type 0 shows it plus one as the
     * dialog id, and the default branch logs it as item_id.
     */
    public final int itemId;

    public ItineraryTask(String buddyStr, int position, FragmentActivity context) {
        type = 3;
        this.activity = context;
        this.data = buddyStr;
        this.itemId = position;
    }

    public ItineraryTask(String url, FragmentActivity context, int id) {
        type = 2;
        this.data = url;
        this.activity = context;
        this.itemId = id;
    }

    public ItineraryTask(int id, FragmentActivity context, String repoName) {
        type = 4;
        this.data = repoName;
        this.activity = context;
        this.itemId = id;
    }

    public ItineraryTask(String parserName, int position, int charKind, FragmentActivity fragmentActivity) {
        type = charKind;
        this.activity = fragmentActivity;
        this.data = parserName;
        this.itemId = position;
    }

    @Override
    public final Object loadInBackground() {

        switch (type) {
            case 0: {

                final Context app = activity.getApplicationContext();

                // data must hold a 16-character prefix followed by a whole number; shorter data or
                // a non-numeric rest throws.
                final int docId = Integer.parseInt(data.substring(16));
                final DatabaseHelper2 helper = DatabaseHelper2.getInstance(app);
                final String html = ArticleDescription.findTextHtml(docId, helper);

                // The article HTML is wrapped by TravelHelper.buildHtmlContent, and the resulting
                // String is what onRelease shows.
                return TravelHelper.buildHtmlContent(app, html, false, false);
            }
            case 1: {
                final Context app = activity.getApplicationContext();
                final DatabaseHelper2 helper = DatabaseHelper2.getInstance(app);
                final AncillaryModel ancillaryModel = Ancillary.findCurrentGroupByType(data, helper);

                // No group for this type returns null, and onRelease answers that by opening the
                // guide for itemId as traveler.
                if (ancillaryModel == null) {
                    return null;
                }

                // The URL with booking dates added is written back to the model and is also used
                // for the link request.
                final String bookingUrl = AppUtils2.addBookingDates(ancillaryModel.url, helper);
                ancillaryModel.url = bookingUrl;

                final DocumentRequest request = new DocumentRequest(-1);
                request.isLink = true;
                request.url = bookingUrl;
                request.title = ancillaryModel.name;
                request.symbol = ancillaryModel.symbol;

                return new DeepLinkHandler(request, app);
            }
            case 2: {
                final String string = data.substring(12);
                // The text after the 12-character prefix becomes -1 when it is not a number and is
                // then passed as the second query argument; data shorter than 12 characters
                // throws.
                final Integer digits = AppUtils.parseIntOrDefault(-1, string);
                final Context app = activity.getApplicationContext();
                final DatabaseHelper2 helper = DatabaseHelper2.getInstance(app);
                return Poi.queryPoiRow(-1, digits, -1, helper);
            }
            case 3: {
                final Context app = activity.getApplicationContext();
                final DatabaseHelper2 helper = DatabaseHelper2.getInstance(app);
                // Here data is the second argument of the URL lookup; type 4 passes an empty
                // string instead.
                return Ancillary.findUrlById(itemId, data, helper);
            }
            case 4: {
                final Context app = activity.getApplicationContext();
                final DatabaseHelper2 helper = DatabaseHelper2.getInstance(app);

                final String url = Ancillary.findUrlById(itemId, "", helper);
                // Every occurrence of "---shoretrips_id---" in the stored URL is replaced by data.
                return url.replace("---shoretrips_id---", data);
            }
            default: {

                final Context app = activity.getApplicationContext();
                final DatabaseHelper2 helper = DatabaseHelper2.getInstance(app);

                // The destination named by data is selected first, then the current trip is read,
                // and only its hasVisit flag is returned.
                com.bumptech.glide.TripHelper.selectGuideDestination(this.data, helper);
                final Trip trip = Trip.fetchCurrent(true, helper);

                return trip.hasVisit;
            }
        }
    }

    @Override
    public final void onRelease(Object updateData) {
        switch (type) {
            case 0: {
                final String htmlDescription = (String) updateData;
                final FragmentActivity parent = activity;
                if (!GuideDataUtils.isActivityInvalid(parent) && !AppUtils.isBlank(htmlDescription)) {
                    WebViewDialog.showDialog(itemId + 1, "", false, "", htmlDescription, -1, false, -18, false, false, false, null, null, false, parent.getSupportFragmentManager());
                }
                break;
            }
            case 1: {
                final DeepLinkHandler handler = (DeepLinkHandler) updateData;
                final FragmentActivity parent = activity;
                if (!GuideDataUtils.isActivityInvalid(parent)) {
                    if (handler == null) {
                        GuideDataUtils.openGuideWithWorker(itemId, parent, TravelRole.ROLE_TRAVELER);
                    } else {
                        handler.openLink(false, parent);
                    }
                }
                break;
            }
            case 2: {
                final PoiRow row = (PoiRow) updateData;
                final FragmentActivity parent = activity;
                if (!GuideDataUtils.isActivityInvalid(parent) && row != null) {
                    final FragmentManager pm = parent.getSupportFragmentManager();
                    // Opens the POI dialog from the row's server id, period, picture flag and
                    // type, with itemId first; a null row shows nothing.
                    PoiDialog.showSubject(itemId, row.serverId, row.period, -1, row.hasPicture, -1, row.type, pm);
                }
                break;
            }
            case 3: {
                final String url = (String) updateData;
                final FragmentActivity parent = activity;
                if (!GuideDataUtils.isActivityInvalid(parent) && !AppUtils.isBlank(url)) {
                    WebViewDialog.showSimple(parent.getSupportFragmentManager(), url);
                }
                break;
            }
            case 4: {
                final String url = (String) updateData;
                if (!AppUtils.isBlank(url)) {
                    final FragmentActivity parent = activity;
                    if (!GuideDataUtils.isActivityInvalid(parent)) {

                        WebViewDialog.showWithFlag(
                                -1,
                                url, false,
                                parent.getSupportFragmentManager()
                        );
                    }
                }
                break;
            }
            default: {
                final Boolean hasTrip = (Boolean) updateData;
                final FragmentActivity parent = activity;
                if (!GuideDataUtils.isActivityInvalid(parent) && hasTrip != null) {

                    final Context app = parent.getApplicationContext();

                    final EventParams params = new EventParams();
                    // An analytics event with item_id, item_name main and item_category itinerary
                    // is logged before either screen opens.
                    params.putValue(itemId, "item_id");
                    params.putParam("item_name", "main");
                    params.putParam("item_category", "itinerary");

                    Analytics.logEvent(app, params.bundle);

                    // A trip with a visit opens the itinerary screen; otherwise
                    // NavigationHelper.openMapAsync runs.
                    if (hasTrip) {
                        ItineraryActivity.startItinerary(parent, true);
                    } else {
                        NavigationHelper.openMapAsync(parent);
                    }
                }
            }
            break;
        }
    }
}
