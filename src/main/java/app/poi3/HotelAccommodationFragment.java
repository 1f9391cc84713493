/*
 * Shows an accommodation POI. bindViews looks up the header, title, contact, edit, map and
 * linked-POI views, and applyExtraLayout loads the picture and brand logo, sets the description,
 * runs updateDetails and queues an ItineraryTask. Later results arrive through handleEvent as an
 * Object array of a numeric code and a payload, and each code refreshes one part of the screen.
 * updateDetails is the shared step that turns a Poi into texts and visibilities and sets the ready
 * flag that the route and locate buttons follow. onClick sends the edit button to a report dialog
 * or an edit dialog.
 */
package app.poi3;

import app.remote.ApiEndpoints;
import header.HeaderHolder;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.accommodation.ui.AddAccommodationDialog;
import ui.poi.actions.PoiActionsListener;
import itinerary.FragmentCallbacks;
import app.media.ExecutorHub;
import app.guide.util.AppPaths;
import app.ui.callback.MultiRoleHandler;
import html.HtmlEscaper;
import app.imagemenu.ImageCallback;
import app.imagemenu.ImageLoader;
import app.itinerary.task.ItineraryTask;
import app.poi2.Poi;
import app.dialogs.PeriodListener;
import app.related.RelatedItemsAdapter;
import app.remote.ImageUrls;
import app.listeners.ReportDialog;
import app.sync2.TripUtils;
import util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.list.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class HotelAccommodationFragment extends PoiBaseFragment implements PeriodListener
{
    public TextView categoryView;
    public View editPoiSection;
    public TextView editButton;

    public TextView callTitleView;
    public TextView emailTitleView;
    public TextView websiteTitleView;

    public LinearLayoutListView checkingList;
    public ImageViewWithCallBack logoView;
    public PoiActionsListener contactPanel;
    public PoiActionsListener linkedContactPanel;
    public RelatedItemsAdapter linkedAdapter;
    public RecyclerView linkedPoiList;

    public TextView contactInfoView;
    public View contactInfoSection;
    public View locateButton;
    public View routeButton;
    public View loadingView;
    public TextView titleView;
    public TextView translatedTitleView;

    public HeaderHolder headerHolder;

    /**
     * Passed to the linked-POI adapter so its item events reach this fragment.
     */
    public FragmentCallbacks callback = new FragmentCallbacks(this, 1);

    @Override
    public final void bindViews(View rootView, int period) {
        super.bindViews(rootView, period);

        categoryView = rootView.findViewById(R.id.categoryTV);
        logoView = rootView.findViewById(R.id.headerAccommodationLogoIV);
        logoView.setImageCallBack(new MultiRoleHandler(this, 25));
        headerHolder = new HeaderHolder(rootView, 1);
        titleView = rootView.findViewById(R.id.titlePoiTV);
        translatedTitleView = rootView.findViewById(R.id.translationTitleParagraphTV);
        editPoiSection = rootView.findViewById(R.id.editPoiInc);
        editButton = rootView.findViewById(R.id.editPoiBtn);
        editButton.setOnClickListener(this);
        // Hidden until updateDetails decides whether the current user may edit or report this POI.
        editPoiSection.setVisibility(View.GONE);
        rootView.findViewById(R.id.reportErrorBtn).setOnClickListener(this);

        locateButton = rootView.findViewById(R.id.locateOnMapBtn);
        locateButton.setOnClickListener(this);
        routeButton = rootView.findViewById(R.id.routeBtn);
        routeButton.setOnClickListener(this);

        contactInfoView = rootView.findViewById(R.id.contactInfo);
        rootView.findViewById(R.id.iconAddress).setVisibility(View.GONE);
        contactInfoSection = rootView.findViewById(R.id.contactInfoInc);
        contactPanel = new PoiActionsListener(rootView, getChildFragmentManager());

        linkedPoiList = rootView.findViewById(R.id.linkedPoiRV);
        util.AppUtils.setupRecyclerView(linkedPoiList, false, 5, linkedPoiList.getContext());
        linkedAdapter = new RelatedItemsAdapter(callback, 1);
        linkedPoiList.setAdapter(linkedAdapter);

        checkingList = rootView.findViewById(R.id.checkingRV);

        loadingView = rootView.findViewById(R.id.travellerLoadingViewProgress);

        callTitleView = rootView.findViewById(R.id.visitCallTitleTV);
        emailTitleView = rootView.findViewById(R.id.visitEmailTitleTV);
        websiteTitleView = rootView.findViewById(R.id.visitWebsiteTitleTV);
    }

    @Override
    public final void applyExtraLayout(final int period) {
        loadPicture(poi);
        final Poi poi = this.poi;
        final int day = poi.rowId;
        // No logo work happens while the fragment is unavailable.
        if (!isUnavailable()) {
            final String brand = poi.colorHex;
            // colorHex serves as the brand key; when it is blank, any logo load already attached
            // to the view is cancelled instead of starting a new one.
            if (AppUtils.isBlank(brand)) {
                final ImageCallback imageCallback = logoView.imageCallback;
                if (imageCallback != null) {
                    imageCallback.cancelLoad();
                }
            } else {
                final String imageName = "picture_acco_logo_img_" + brand + ".png";
                if (AppUtils.isBlank(imageName)) {
                    final ImageCallback imageCallback = logoView.imageCallback;
                    if (imageCallback != null) {
                        imageCallback.cancelLoad();
                    }
                } else {
                    String segment = brand;
                    try {
                        segment = ImageUrls.encodeSegment(brand);
                    } catch (final Exception ex) {
                        // the raw brand is used when it cannot be encoded
                    }
                    // The file name keeps the brand as given, while the URL uses the encoded,
                    // upper-cased segment: brand abc is saved as picture_acco_logo_img_abc.png in
                    // the graphics directory, fetched from the hotel-logos path ending in ABC.png.
                    ImageLoader.loadUrl(
                            imageName,
                            ApiEndpoints.url("https://cdn.guideapp.example/assets/images/manage/hotel-logos/" + segment.toUpperCase() + ".png"),
                            AppPaths.getInstance(logoView.getContext()).getGraphicsDir(),
                            logoView
                    );
                }
            }
        }
        // These steps run even when the fragment is unavailable; only the logo block above is
        // guarded.
        setDescription(poi.description2);
        updateDetails(poi);
        // Kind 3 ItineraryTask; the previous pendingTask is handed to replaceLoad and replaced by
        // its result.
        this.pendingTask = ExecutorHub.replaceLoad(new ItineraryTask(period, 3, this), this.pendingTask);
    }

    /**
     * Dispatches an event array: element 0 is parsed as an int code and element 1 is the payload.
     * Arrays shorter than two, a null code or an unavailable fragment are ignored. A code that
     * does not parse becomes -1 and matches no case. Any exception thrown while applying a payload
     * is swallowed, which can leave the screen partly updated.
     */
    public final void handleEvent(final Object[] parameters) {
        if (parameters == null || parameters.length < 2 || parameters[0] == null || isUnavailable()) { return; }
        try {
            switch (app.util.AppUtils.parseIntOrMinusOne(parameters[0].toString())) {
                case 117:
                    // The payload is handed unchecked to setSafetyScore.
                    setSafetyScore(parameters[1]);
                    break;
                case 1110:
                    final Object object = parameters[1];
                    // Anything other than a Poi is dropped, so the screen keeps its previous
                    // details.
                    if (object == null || !(object instanceof Poi)) { return; }

                    updateDetails((Poi) object);
                    // Reads favorite from the payload that updateDetails just adjusted.
                    setNearByVisible(((Poi) object).favorite);
                    break;
                case 1118:
                    // The whole array goes to loadPictureFromArray, not just element 1.
                    loadPictureFromArray(parameters);
                    break;
                case 112:
                    final Object tmp = parameters[1];
                    // Only a Spanned with non-whitespace text is shown; a String or a blank
                    // Spanned clears the description by passing null.
                    setDescription(tmp instanceof Spanned && tmp.toString().trim().length() > 0 ? (Spanned) tmp : null);
                    break;
                case 1212: {
                    final List list;
                    // A missing or non-List payload is replaced by a new empty list before it is
                    // submitted; the list view is hidden whenever AppUtils reports the list empty.
                    if (parameters[1] == null || !(parameters[1] instanceof List)) {
                        list = new ArrayList<Object>();
                    } else { list = (List) parameters[1]; }
                    linkedPoiList.setVisibility(AppUtils.isEmptyList(list) ? View.GONE : View.VISIBLE);
                    linkedAdapter.submitList(list);
                    break;
                }
            }
        } catch (final Exception ex) { /* ignore */ }
    }

    /**
     * Shared by applyExtraLayout and event 1110. It mutates the given Poi: favorite is forced to
     * false when modePoi is 141000, so a favorite POI shown in that mode reports false to
     * setNearByVisible and to any later reader.
     */
    public final void updateDetails(final Poi poi) {
        this.ready = poi.hasLocation();
        poi.favorite = poi.favorite && this.modePoi != 141000;
        headerHolder.headerView.setVisibility(View.GONE);
        contactPanel.poi = poi;
        titleView.setText(poi.translatedName);
        app.util.AppUtils.setTextOrHide(categoryView, poi.categoryName2);
        // The original name appears as a second line only when a translated name exists and
        // differs from it ignoring case; translatedName Hotel Lake with name hotel lake shows a
        // single line.
        if (poi.translatedName != null && !poi.translatedName.equalsIgnoreCase(poi.name)) {
            translatedTitleView.setVisibility(View.VISIBLE);
            translatedTitleView.setText(poi.name);
        } else {
            translatedTitleView.setVisibility(View.GONE);
        }
        contactPanel.primaryButton.setVisibility(AppUtils.isBlank(poi.phone) ? View.GONE : View.VISIBLE);
        contactPanel.actionView.setVisibility(AppUtils.isValidWebUrl(poi.homepage) ? View.VISIBLE : View.GONE);
        // Email needs more than three characters, so a value like a@b stays hidden.
        contactPanel.secondaryButton.setVisibility(poi.email != null && poi.email.length() > 3 ? View.VISIBLE : View.GONE);

        // Hidden only when the POI is not owned by the signed-in user (buildPoiQuery not positive,
        // no userId, or another user) and it is neither a server POI nor a local one, meaning
        // poiId is negative, or 0 with a blank localId. For example, poiId 0 with localId set
        // shows the section labelled Edit information, and any positive poiId shows it labelled
        // Report error.
        if ((poi.buildPoiQuery <= 0 || poi.userId <= 0 || poi.userId != UserSession.getUserId(getContext()))
                && ((poi.poiId != 0 || AppUtils.isBlank(poi.localId)) && poi.poiId <= 0)) {
            editPoiSection.setVisibility(View.GONE);
        } else {
            editPoiSection.setVisibility(View.VISIBLE);
            editButton.setText(poi.poiId > 0 ? R.string.Report_error : R.string.Edit_information);
        }
        setNearByVisible(poi.favorite);

        // Contact titles come from the argument.
        if (poi != null) {
            this.callTitleView.setText(poi.phone);
            this.emailTitleView.setText(poi.email);
            // The homepage is passed through HtmlEscaper before display.
            this.websiteTitleView.setText(HtmlEscaper.escape(poi.homepage, true));
        }
        if (contactInfoView != null && contactInfoSection != null) {
            // The section shows only when buildDescriptionSpanned returns text; null hides both
            // the section and the label.
            final Spanned tmp = buildDescriptionSpanned();
            if (tmp != null) {
                contactInfoView.setText(tmp);
                contactInfoSection.setVisibility(View.VISIBLE);
                contactInfoView.setVisibility(View.VISIBLE);
            } else {
                contactInfoSection.setVisibility(View.GONE);
                contactInfoView.setVisibility(View.GONE);
            }
        }

        // Reviewable shared POIs and server POIs get a second action panel, created on first need
        // and reused after that; its rating part is switched on only for server POIs that have a
        // review.
        if ((poi.reviewable && poi.shareId > 0) || poi.poiId > 0) {
            if (this.linkedContactPanel == null) {
                if (this.linkedContactPanel != null) {
                    this.linkedContactPanel.clearViews();
                }
                this.linkedContactPanel = new PoiActionsListener(getView(), poi, getChildFragmentManager());
            }
            this.linkedContactPanel.updateRating(poi.hasReview && poi.poiId > 0);
        }
        if (routeButton != null) {
            // Both map buttons follow ready, which was set from poi.hasLocation at the top of this
            // method.
            routeButton.setVisibility(ready ? View.VISIBLE : View.GONE);
            routeButton.setEnabled(ready);
        }
        if (locateButton != null) {
            locateButton.setVisibility(!ready ? View.GONE : View.VISIBLE);
            locateButton.setEnabled(ready);
        }
    }

    @Override
    public final void hidePictureScene() {
        resetPictureScene();
        pictureView.setVisibility2(View.GONE);
    }

    @Override
    public final void onPeriodSelected(final int period, final int day) {
        TripUtils.onReportOptionSelected(day, period, poi, launcher, this);
    }

    @Override
    public final void onClick(final View view) {
        // Every tap, including those meant for the base handler, is ignored while no POI is
        // loaded.
        if (poi == null) {
            return;
        }
        // Server POIs (poiId over 0) turn the edit button into a report dialog. Otherwise a POI
        // with neither a positive shareId nor a positive userId sends every tap, edit included, to
        // the base handler, and one with either opens the accommodation editor for its rowId. For
        // example, poiId 0 and userId 5 make edit open AddAccommodationDialog.
        if (view.getId() == R.id.editPoiBtn && poi.poiId > 0) {
            ReportDialog.showReportDialog(getChildFragmentManager());
        } else if (poi.shareId < 1 && poi.userId < 1) {
            super.onClick(view);
        } else {
            if (view.getId() == R.id.editPoiBtn) {
                AddAccommodationDialog.showForPoi(poi.rowId, getChildFragmentManager());
            } else {
                super.onClick(view);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle arguments) {
        super.onCreate(arguments);
        final Bundle bundle = getArguments();
        // index comes from the period argument and is 1 when the fragment has no arguments; a
        // bundle without period gives 0 from Bundle.getInt.
        index = bundle != null ? bundle.getInt("period") : 1;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Adapters are detached before their lists are dropped, and the contact panel's views,
        // fragment and POI are cleared before the panel itself.
        this.contactInfoSection = this.locateButton = this.routeButton = null;
        this.titleView =this.translatedTitleView = this.categoryView = null;
        if (linkedPoiList != null) {
            linkedPoiList.setAdapter(null);
            linkedAdapter = null;
            linkedPoiList = null;
        }
        if (this.checkingList != null) {
            this.checkingList.setAdapter(null);
            this.checkingList = null;
        }
        this.contactInfoView = null;
        if (this.contactPanel != null) {
            this.contactPanel.actionView = null;
            this.contactPanel.primaryButton = null;
            this.contactPanel.secondaryButton = null;
            this.contactPanel.fragment = null;
            this.contactPanel.poi = null;
            this.contactPanel = null;
        }
        if (linkedContactPanel != null) {
            linkedContactPanel.clearViews();
            linkedContactPanel = null;
        }
        this.loadingView = null;
        this.editPoiSection = null;
        this.callTitleView = this.emailTitleView = this.websiteTitleView = null;
        this.editButton = null;
        this.callback = null;
        this.headerHolder = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_activity_accommodation_type;
    }
}
