/*
 * Backs the three waiting buttons of TourFragment, with kind choosing the job: 0 decides between
 * adding to an itinerary and creating one, 1 toggles the favorite, and 2 or any other value
 * resolves a booking link. createTask does the work and returns a value whose type depends on
 * kind. handleResult then applies that value to the owner's views and dialogs, so the two switches
 * must stay in step. isReady adds a network check for kind 2 only.
 */
package app.poi3;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.Context;

import app.account.UserPreferences;
import app.riskalert2.RiskAlertStore;
import app.api.ApiResponse;
import app.ui.itinerary.CreateItineraryDialog;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import links.ExternalLink;

import app.poi2.Poi;
import app.poi2.Trip;
import app.dialogs.AddToItineraryDialog;
import app.remote.ImageUrls;
import app.state.ViewState;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.EventParams;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;

import app.tasks.CursorReader;

public final class PoiTaskHandler extends CursorReader
{
    public final int kind;
    public final TourFragment owner;

    @Override
    public boolean isReady() {
        switch (this.kind) {
            default: {
                return super.isReady();
            }
            case 2: {
                // Kind 2 needs a connection, and the not-connected message is passed along for
                // when there is none.
                return pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this.owner);
            }
        }
    }

    /**
     * Each branch casts o to the type that the matching createTask branch returns. Always
     * returns false.
     */
    @Override
    public final boolean handleResult(final Object o) {
        switch (kind) {
            default:
                final String s = (String) o;
                final TourFragment tourFragment = owner;
                // Only a non-blank link opens: Viator links in an in-app web dialog, all others
                // through openLink.
                if (!GuideDataUtils.isFragmentGone(tourFragment) && !AppUtils.isBlank(s)) {
                    if (tourFragment.optionsHolder != null && tourFragment.optionsHolder.isViator) {
                        WebViewDialog.showSimple(tourFragment.getChildFragmentManager(), s);
                    } else {
                        AppUtils.openLink(s, -1, true, true, false, true, tourFragment.getActivity());
                    }
                }
                break;
            case 1:
                final Boolean b = (Boolean)o;
                final TourFragment tourFragment2 = owner;
                if (!tourFragment2.isUnavailable()) {
                    // The toggle is re-enabled and set to the returned state, which is unchanged
                    // when the write failed.
                    tourFragment2.poi.isFavorite = b;
                    if (tourFragment2.favoriteToggle != null) {
                        tourFragment2.favoriteToggle.setEnabled(true);
                        tourFragment2.favoriteToggle.setChecked(tourFragment2.poi.isFavorite);
                    }
                    final int rowId = tourFragment2.poi.rowId;
                    // A ViewState for the POI's rowId is posted to the activity-scoped
                    // RiskAlertStore.
                    final ViewState viewState = new ViewState(rowId, 0);
                    viewState.enabled = true;
                    ((RiskAlertStore)GuideDataUtils.getViewModelForActivity(RiskAlertStore.class, tourFragment2.getActivity())).post(viewState);
                    // Analytics is logged only when the resulting state is favorite and poiId is
                    // positive.
                    if (tourFragment2.poi.isFavorite && tourFragment2.poi.poiId > 0) {
                        final EventParams eventParams = new EventParams();
                        eventParams.putParam("content_type", "favorite");
                        eventParams.putValue(tourFragment2.poi.poiId, "item_id");
                        eventParams.putParam("item_name", tourFragment2.poi.name);
                        Analytics.logEvent(tourFragment2.getContext(), eventParams.bundle);
                    }
                    break;
                }
                break;

            case 0:
                final Integer n = (Integer) o;
                final TourFragment tourFragment3 = owner;
                if (n != null && !tourFragment3.isUnavailable()) {
                    // These are the two values createTask returns: 58800 when the current
                    // trip has dates, 58900 otherwise.
                    if (n == 58800) {
                        AddToItineraryDialog.newInstance(tourFragment3.poi.rowId, tourFragment3.getChildFragmentManager());
                    } else if (n == 58900) {
                        CreateItineraryDialog.show8(tourFragment3.getChildFragmentManager());
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public final Object createTask() {
        switch (this.kind) {
            case 1: {
                // Writes the flipped favorite flag through Poi.setFavoriteByPk and returns it on
                // success, otherwise the unchanged flag: with isFavorite false the result is true
                // if saved and false if not.
                final boolean updateFavorite = this.owner.poi.isFavorite;
                final boolean b = !updateFavorite;
                if (Poi.setFavoriteByPk(this.owner.poi.rowId, this.owner.getPreferences(), b)) {
                    return b;
                }
                return updateFavorite;
            }
            default: {
                final TourFragment owner = this.owner;
                final ExternalLink link = owner.optionsHolder;
                // For Viator links, a GET to the guides API built from the main trip id, poiId and
                // language asks for product_url; a failed response or a null result falls back to
                // the stored link url.
                if (link.isViator) {
                    final Context context = owner.getContext();
                    final int voyageId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context));
                    final int poiId = owner.poi.poiId;
                    final String url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/v1/guides/%d/viator/%d?lang=%s",
                            "https", "api1.guideapp.example", voyageId, poiId, UserPreferences.getLanguageCode(context)));
                    final ApiResponse response = HttpClient.postJsonWithContext("GET", url,
                            pk.AppUtils.createJsonAuthHeaders(context), "", true, context);
                    return AppUtils.nullToDefault(
                            ApiResponse.isSuccess(response) ? AppUtils.parseJson((String) response.body).optString("product_url") : null,
                            AppUtils.nullToDefault(owner.optionsHolder.url, ""));
                }
                // Non-Viator links need no request.
                return link.url;
            }
            case 0: {
                // Reads the current trip and reports by code whether it has dates.
                if (Trip.fetchCurrent(true, DatabaseHelper2.getInstance(this.owner.getContext())).hasDates()) {
                    return 58800;
                }
                return 58900;
            }
        }
    }

    public PoiTaskHandler(final TourFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
