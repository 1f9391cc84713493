/*
 * Fills a cruise booking dialog from one JSON record: bindContent reads the ship, supplier, night
 * count, header image, ports, dates and times, reservation reference and notes, and shows or hides
 * each view to match. The header image goes through the headerController field. bindContent
 * creates it, resetHeader falls back on it when there is no usable image URL, and onDestroy clears
 * and drops it. Any exception thrown while binding dismisses the dialog.
 */
package app.airport;

import app.remote.ApiEndpoints;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import app.action.MotionProgressListener;
import app.database.MultiWrapper;
import app.expense2.ExpenseCallbackHandler;
import app.guide.util.AppPaths;
import app.imagemenu.ImageLoader;
import app.media.ExecutorHub;
import app.support2.AppUtils2;
import app.task.JournalTask;
import app.util.AppUtils;

public class CruiseDialogFragment extends TransportFragment {

    public MultiWrapper headerController;
    /**
     * Makes the header shadow transparent, drops any loaded bitmap and shows the default
     * background instead. It uses getView() and headerController without null checks, so it must
     * run after the view exists and after bindContent has created the controller.
     */
    public final void resetHeader() {
        View view = getView();
        view.findViewById(R.id.shadowCruiseHeaderView).setBackgroundColor(Color.TRANSPARENT);
        headerController.clearBitmap();
        headerController.setVisibility2(View.VISIBLE);
        // default header background drawable
        headerController.setBackgroundRes(2131231360);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_cruise_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // headerController stays null until bindContent assigns it, so the dialog can be destroyed
        // before any image was bound.
        if (headerController != null) {
            headerController.clearImage();
            headerController = null;
        }
    }

    @Override
    public final void bindContent(View view, JSONObject jsonData) {
        try {
            Context context = view.getContext();
            view.findViewById(R.id.shareBtn).setVisibility(View.GONE);

            TextView shipNameTV = view.findViewById(R.id.shipNameTV);
            // Records whether the info card has content other than the reservation reference,
            // namely a ship name or a supplier logo. It is used only when the reference turns out
            // blank.
            boolean showTitle = false;
            JSONObject shipObject = jsonData.optJSONObject("ship");
            // optString gives "" for a missing name, so an absent ship object and an empty name
            // both hide the text view.
            if (shipObject != null && !AppUtils.isBlank(shipObject.optString("name"))) {
                showTitle = true;
                shipNameTV.setVisibility(View.VISIBLE);
                shipNameTV.setText(AppUtils.nullToDefault(shipObject.optString("name"), ""));
            } else {
                shipNameTV.setVisibility(View.GONE);
            }

            // NOM DE LA CROISIERE
            AppUtils.setTextOrVisibility((TextView) view.findViewById(R.id.cruiseNameTV), jsonData.optString("name"), View.INVISIBLE);

            // SUPPLIER LOGO
            JSONObject supplierObject = jsonData.optJSONObject("supplier");
            // -1 when there is no supplier object. optInt gives 0 when external_id is missing or
            // not numeric. The single test below hides the logo in both cases.
            int supplierId = (supplierObject != null) ? supplierObject.optInt("external_id") : -1;
            if (supplierId > 0) {
                String ss = supplierId + ".jpg";
                String url = ApiEndpoints.url("https://cdn.tripvendor.example/assets/images/manage/cruises-tours/" + ss);
                showTitle = true;
                // Example: supplier 42 fetches the remote file 42.jpg and caches it in the
                // graphics directory as picture_cruise_logo_img_42.jpg.png.
                String fileName = "picture_cruise_logo_img_" + ss;
                fileName += ".png";
                ImageView logoIV = view.findViewById(R.id.logoIV);
                ImageLoader.loadFile(fileName, url, AppPaths.getInstance(context).getGraphicsDir(), Priority.IMMEDIATE, logoIV);
            } else {
                view.findViewById(R.id.logoIV).setVisibility(View.GONE);
            }


            // NIGHT DURATION
            TextView nightTV = view.findViewById(R.id.nightDurationTV);
            int intNightDuration = jsonData.optInt("nb_nights");
            // A value of 1 uses the singular string, and 3 gives the plural string formatted with
            // "3". A value of 0, a missing key or a negative count leaves the text empty.
            if (intNightDuration == 1) {
                nightTV.setText(R.string._1_night);
            } else if (intNightDuration > 0) {
                nightTV.setText(getString(R.string.STRING_nights, String.valueOf(intNightDuration)));
            } else {
                nightTV.setText("");
            }

            // A new controller is built on each bind, and resetHeader and onDestroy act on it.
            headerController = new MultiWrapper(0.5F, 0.3F, (ImageViewWithCallBack) view.findViewById(R.id.travelHeaderIV));
            headerController.setVisibility2(View.VISIBLE);
            String imageUrl = jsonData.optString("cruise_image_url");
            if (AppUtils.isValidWebUrl(imageUrl)) {
                // The callback is attached before loadFile is called, so the load result reaches
                // this fragment.
                headerController.setImageCallback(new ExpenseCallbackHandler(this, 11));
                // The header picture is cached in the pictures directory under the file name taken
                // from its URL.
                String imageName = AppUtils.getFileNameFromUrl(imageUrl);
                ImageViewWithCallBack target = (ImageViewWithCallBack) headerController.target;
                ImageLoader.loadFile(imageName, imageUrl, AppPaths.getInstance(context).getPicturesDir(), Priority.IMMEDIATE, target);
            } else {
                // This relies on the controller created just above.
                resetHeader();
            }

            motionLayout.setTransitionListener(new MotionProgressListener(this, 4));
            TextView embarkTitleTV = view.findViewById(R.id.embarkationTitleTv);
            // The "-" fallback is used when the key is missing, and nullToDefault turns a null
            // result into "".
            embarkTitleTV.setText(AppUtils.nullToDefault(jsonData.optString("departure_city", "-"), ""));

            TextView disembarkTitleTV = view.findViewById(R.id.disembarkationTitleTV);
            disembarkTitleTV.setText(AppUtils.nullToDefault(jsonData.optString("arrival_city", "-"), ""));

            AppUtils.setTextOrHide((TextView) view.findViewById(R.id.embarkationAddressTv), jsonData.optString("departure_address"));
            AppUtils.setTextOrHide((TextView) view.findViewById(R.id.disembarkationAddressTv), jsonData.optString("arrival_address"));

            // TIMES AND DATES
            OffsetDateTime etd = AppUtils2.parseOffsetDateTime(jsonData.optString("estimated_departure"));
            // The estimated departure takes priority for the time text. The actual departure alone
            // drives the embarkation date.
            OffsetDateTime atd = AppUtils2.parseOffsetDateTime(jsonData.optString("departure"));
            DateTimeFormatter mediumDateFormatter = AppUtils.getMediumDateTimeFormatter(context);
            DateTimeFormatter formatter = AppUtils.getTimeFormatter(getContext());

            boolean validETD = false;
            // Shows the estimated time if it parsed. Otherwise it shows the actual departure time,
            // but only when departure_has_time is set. With neither, the view is hidden.
            if (!AppUtils.isNullOrEmpty(etd)) {
                validETD = true;
                ((TextView) view.findViewById(R.id.timeDepartureTV)).setText(etd.format(formatter));
                view.findViewById(R.id.timeDepartureTV).setVisibility(View.VISIBLE);
            } else if (atd != null && jsonData.optBoolean("departure_has_time")) {
                ((TextView) view.findViewById(R.id.timeDepartureTV)).setText(atd.format(formatter));
                view.findViewById(R.id.timeDepartureTV).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.timeDepartureTV).setVisibility(View.GONE);
            }

            TextView embarkDateTV = view.findViewById(R.id.embarkationDateTV);
            // With no parsable departure the date is hidden, even if an estimated departure
            // exists.
            if (atd == null) {
                embarkDateTV.setVisibility(View.GONE);
            } else {
                embarkDateTV.setText(atd.format(mediumDateFormatter));
                embarkDateTV.setVisibility(View.VISIBLE);
            }

            TextView disembarkDateTV = view.findViewById(R.id.disembarkationDateTV);
            OffsetDateTime eta = AppUtils2.parseOffsetDateTime(jsonData.optString("estimated_arrival"));
            OffsetDateTime ata = AppUtils2.parseOffsetDateTime(jsonData.optString("arrival"));
            // Arrival follows the same pattern: atime comes from the actual arrival and etime from
            // the estimated arrival, and both are gated by arrival_has_time.
            boolean validETA = (eta != null);
            String atime = "";
            if (ata != null && jsonData.optBoolean("arrival_has_time")) {
                atime = ata.format(formatter);
            }

            String etime = "";
            if (ata == null) {
                disembarkDateTV.setVisibility(View.GONE);
            } else {
                disembarkDateTV.setText(ata.format(mediumDateFormatter));
                disembarkDateTV.setVisibility(View.VISIBLE);
            }

            // Both branches assign the same value, so etime is set whenever an estimated arrival
            // parsed and the flag is true, whatever validETD is.
            if (validETA && validETD && jsonData.optBoolean("arrival_has_time")) {
                etime = eta.format(formatter);
            } else if (validETA && jsonData.optBoolean("arrival_has_time")) {
                etime = eta.format(formatter);
            }

            TextView disembarkTV = view.findViewById(R.id.disembarkationTimeTV);
            // The estimated time wins over the actual one. Example: etime "14:00" and atime
            // "13:30" show 14:00. An empty etime falls through to atime, and with both empty the
            // view is hidden.
            if (!AppUtils.isBlank(etime) && !AppUtils.isBlank(atime)) {
                disembarkTV.setText(etime);
                disembarkTV.setVisibility(View.VISIBLE);
            } else if (!AppUtils.isBlank(etime)) {
                disembarkTV.setText(etime);
                disembarkTV.setVisibility(View.VISIBLE);
            } else if (!AppUtils.isBlank(atime)) {
                disembarkTV.setText(atime);
                disembarkTV.setVisibility(View.VISIBLE);
            } else {
                disembarkTV.setVisibility(View.GONE);
            }

            // The record is handed to a JournalTask through ExecutorHub.execute, and binding
            // carries on without a result from it.
            ExecutorHub.execute(new JournalTask(this, jsonData, true, 7));

            boolean showInfoCard = true;
            String reference = app.util3.AppUtils.getReservationReference(jsonData);
            // With no reference both booking views are hidden, and the info card then appears only
            // if showTitle was set above.
            if (AppUtils.isBlank(reference)) {
                view.findViewById(R.id.reservationRefTV).setVisibility(View.GONE);
                view.findViewById(R.id.booking_title_tv).setVisibility(View.GONE);
                showInfoCard = showTitle;
            } else {
                view.findViewById(R.id.booking_title_tv).setVisibility(View.VISIBLE);
                TextView refTV = view.findViewById(R.id.reservationRefTV);
                refTV.setVisibility(View.VISIBLE);
                refTV.setText(reference);
                refTV.setOnLongClickListener(new TextLongClickListener(this, refTV, 1));
            }

            JSONObject infoObject = jsonData.optJSONObject("user_infos");
            String comments = "";
            // The user's own comments take priority over additional_infos. The description is then
            // appended after a "<br><br>" separator. Example: "Bring passport" plus "Deluxe cabin"
            // gives "Bring passport<br><br>Deluxe cabin", while blank comments give just "Deluxe
            // cabin".
            if (infoObject != null && infoObject.length() > 0 && !AppUtils.isBlank(infoObject.optString("comments"))) {
                comments = infoObject.optString("comments");
            } else {
                comments = AppUtils.nullToDefault(jsonData.optString("additional_infos"), "");
            }

            String description = jsonData.optString("description");
            if (!AppUtils.isBlank(description)) {
                comments += (AppUtils.isBlank(comments)) ? "" : "<br><br>";
                comments += description;
            }
            if (AppUtils.isBlank(comments)) {
                view.findViewById(R.id.comments_ll).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.commentsTV)).setText(AppUtils.toSpannedText(comments, false, null, null));
            }
            // The card stays visible whenever a reference exists.
            view.findViewById(R.id.cruiseInfoCV).setVisibility(showInfoCard ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Views already set before the failure are not rolled back. The dialog is simply
            // closed.
            dismiss();
        }

    }
}
