/*
 * Shows the content of one risk-alert dialog: a web view under a header with a title, a risk
 * gauge, labels and a map area. onViewCreated looks up the header views, then reads the raw alert
 * JSON from risk_data. It binds that JSON with bindWorldAwareView for the worldaware provider and
 * with bindRiskView for any other provider. The map button set by bindRiskView calls showMap
 * through MapButtonClickListener, and showMap adds, shows or hides a RiskAlertMapFragment and
 * records the outcome in mapShown. updateTitleLines reads mapShown, and onDestroy drops the held
 * view references.
 */
package app.riskalert;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.util.AppUtils;

import app.action.MotionProgressListener;

import app.location.worker.TravelHelper;

import app.ui.map.ClickHandler;

import app.map.riskalert.RiskAlertMapFragment;

import alerts.NotificationMessage;

import app.gauge.GaugeIndicator;

import com.github.anastr.speedviewlib.Speedometer;

import app.webcontent.WebContentFragment;

public class WebRiskAlertFragment extends WebContentFragment {
    /**
     * Assigned in onViewCreated and cleared in onDestroy, and showMap uses it without a null
     * check.
     */
    public ViewGroup mapContainer;
    public TextView titleView;
    public MotionLayout riskLayout;
    /**
     * Changed only by showMap and read by updateTitleLines, it is true while the map fragment was
     * last added or shown.
     */
    public boolean mapShown;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the container's children and drops every held view so none of them outlive the
        // fragment.
        if (this.mapContainer != null) {
            this.mapContainer.removeAllViews();
            this.mapContainer = null;
        }
        this.titleView = null;
        this.riskLayout = null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.web_view_risk_alert_dialog;
    }

    @Override
    public final void onCloseClicked() {
        closeDialog();
    }

    @Override
    public final boolean shouldOverrideUrl(WebView webView, String url) {
        // Only this URL, compared ignoring case, closes the dialog and returns true, and every
        // other URL returns false.
        if ("exampleapp://back_button".equalsIgnoreCase(url)) {
            closeDialog();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setScrollContainer(false);

        this.mapContainer = view.findViewById(R.id.mapLL);
        // The map area starts hidden, and only showMap makes it visible.
        this.mapContainer.setVisibility(View.GONE);

        this.titleView = view.findViewById(R.id.titleTV);
        this.riskLayout = view.findViewById(R.id.riskAlertML);
        this.riskLayout.rebuildScene();
        this.riskLayout.setTransitionListener(new MotionProgressListener(this, 1));

        Bundle data = getArguments();

        // With no arguments the risk header is hidden. With blank risk_data or JSON that fails to
        // parse, nothing is bound.
        if (data != null) {
            try {
                String jsonStr = data.getString("risk_data");
                if (!AppUtils.isBlank(jsonStr)) {
                    org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                    String provider = json.optString("provider");
                    if ("worldaware".equalsIgnoreCase(provider)) {
                        bindWorldAwareView(view, json);
                    } else {
                        bindRiskView(view, json);
                    }
                }

            } catch (org.json.JSONException e) {
            }

        } else {
            view.findViewById(R.id.delayIndexLL).setVisibility(View.GONE);
        }
    }

    /**
     * Takes the title from name, the level from intelType.id, the header label from category.name
     * and the level text from intelType.name. A missing intelType or an id of 0 gives level 0,
     * which hides the header, so intelType is read for text only when it exists.
     */
    public final void bindWorldAwareView(View view, org.json.JSONObject json) {
        this.titleView.setText(json.optString("name"));

        view.findViewById(R.id.delayIndexLL).setVisibility(View.VISIBLE);

        int riskLevel = 0;
        org.json.JSONObject intelType = json.optJSONObject("intelType");
        if (intelType != null) {
            // Negative ids are clamped to 0, which then counts as invalid.
            riskLevel = Math.max(0, intelType.optInt("id"));
        }

        // Each level is worth 20 points on a 0 to 100 scale, so levels 1 to 5 give 20, 40, 60, 80
        // and 100, e.g. level 3 sets the gauge to 60.
        int value = Math.min(100, 20 * riskLevel);
        boolean validRiskLevel = riskLevel >= 1 && riskLevel <= 5;

        // Catches a negative product, which 20 * riskLevel gives when a very large id overflows
        // int.
        value = Math.max(0, value);

        if (validRiskLevel) {
            // set risk level to indicator
            Speedometer pointer_speedometer = view.findViewById(R.id.pointerSpeedometer);
            Float floatValue = Float.valueOf(value);
            GaugeIndicator pointer = new GaugeIndicator(getContext(), 1);

            pointer.speed = floatValue;

            pointer_speedometer.setIndicator(pointer);
            pointer_speedometer.setVisibility(View.VISIBLE);
            pointer_speedometer.setSpeedAt(floatValue);
        }

        if (validRiskLevel) {
            org.json.JSONObject category = json.optJSONObject("category");
            String adviceCategory = category != null ? category.optString("name") : "";

            ((TextView) view.findViewById(R.id.delayIndexTV)).setText(
                    NotificationMessage.getAdviceCategoryTranslation(AppUtils.nullToDefault(adviceCategory, ""), getContext()).toUpperCase());
            ((TextView) view.findViewById(R.id.riskLevelTV)).setText(AppUtils.nullToDefault(intelType.optString("name"), "").toUpperCase());
        } else {
            view.findViewById(R.id.delayIndexLL).setVisibility(View.GONE);
        }

        org.json.JSONArray geoCircles = json.optJSONArray("geoCircles");
        if (geoCircles != null && geoCircles.length() > 0) {
            View mapBtn = view.findViewById(R.id.mapBtn);
            mapBtn.setVisibility(View.VISIBLE);
            // The button appears only when geoCircles is a non-empty array, and its click handler
            // receives this fragment, the JSON and 4.
            mapBtn.setOnClickListener(new ClickHandler(this, json, 4));
        }
    }

    /**
     * Fills the same header as bindWorldAwareView but reads title, risk_level and advice_category
     * directly, and chooses the level text by both level and provider. The map button depends on
     * latitude and longitude instead of geoCircles.
     */
    public final void bindRiskView(View view, org.json.JSONObject json) {
        this.titleView.setText(json.optString("title"));

        view.findViewById(R.id.delayIndexLL).setVisibility(View.VISIBLE);
        String provider = json.optString("provider");

        int riskLevel = Math.max(0, json.optInt("risk_level"));
        int value = Math.min(100, 20 * riskLevel); // 0-100
        boolean validRiskLevel = riskLevel >= 1 && riskLevel <= 5;

        value = Math.max(0, value);

        if (validRiskLevel) {
            // set risk level to indicator
            Speedometer pointer_speedometer = view.findViewById(R.id.pointerSpeedometer);
            Float floatValue = Float.valueOf(value);
            GaugeIndicator pointer = new GaugeIndicator(getContext(), 1);

            pointer.speed = floatValue;

            pointer_speedometer.setIndicator(pointer);
            pointer_speedometer.setVisibility(View.VISIBLE);
            pointer_speedometer.setSpeedAt(floatValue);
        }

        boolean stabilitas = "stabilitas".equalsIgnoreCase(provider);

        if (validRiskLevel) {
            ((TextView) view.findViewById(R.id.delayIndexTV)).setText(
                    NotificationMessage.getAdviceCategoryTranslation(json.optString("advice_category"), getContext()).toUpperCase());

            // set risk level text
            String riskLevelText;
            TextView riskLevelTV = view.findViewById(R.id.riskLevelTV);

            // stabilitas gets a separate label for each level from 2 to 5. Other providers
            // collapse to three, e.g. level 3 reads moderate and level 5 reads high. Level 1 falls
            // to the low label in both branches.
            if (stabilitas) {
                if (riskLevel == 2) {
                    riskLevelText = getString(R.string.MODERATE_RISK);
                } else if (riskLevel == 3) {
                    riskLevelText = getString(R.string.MEDIUM_RISK);
                } else if (riskLevel == 4) {
                    riskLevelText = getString(R.string.HIGH_RISK);
                } else if (riskLevel == 5) {
                    riskLevelText = getString(R.string.EXTREME_RISK);
                } else {
                    riskLevelText = getString(R.string.LOW_RISK);
                }
            } else {
                if (riskLevel == 2) {
                    riskLevelText = getString(R.string.MODERATE_RISK);

                } else if (riskLevel == 3) {
                    riskLevelText = getString(R.string.MODERATE_RISK);

                } else if (riskLevel == 4) {
                    riskLevelText = getString(R.string.HIGH_RISK);
                } else if (riskLevel == 5) {
                    riskLevelText = getString(R.string.HIGH_RISK);
                } else {
                    riskLevelText = getString(R.string.LOW_RISK);
                }
            }

            riskLevelTV.setText(riskLevelText);
        } else {
            view.findViewById(R.id.delayIndexLL).setVisibility(View.GONE);
        }

        if (stabilitas) {
            view.findViewById(R.id.logoIV).setVisibility(View.VISIBLE);
        }

        // set map
        double latitude = json.optDouble("latitude");
        double longitude = json.optDouble("longitude");

        if (TravelHelper.isValidLatLng(latitude, longitude)) {
            View mapBtn = view.findViewById(R.id.mapBtn);
            mapBtn.setVisibility(View.VISIBLE);
            // On click the listener adds a geoCircles entry with rkm 1 around this point to the
            // JSON before handing it to showMap.
            mapBtn.setOnClickListener(new MapButtonClickListener(this, json, latitude, longitude));
        }
    }

    /**
     * Acts as a toggle: the first call adds the map fragment under TC_MAP, a call while it is
     * hidden shows it, and a call while it is visible hides it and the container. data is read
     * only when the fragment is first created, so a later call with other data reuses the map
     * already built.
     */
    public final void showMap(String data) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("TC_MAP");

        if (fragment == null) {
            fragment = new RiskAlertMapFragment();
            Bundle args = new Bundle();
            args.putString("risk-data", data);

            fragment.setArguments(args);
        }

        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();

        // Shown before the branch is chosen, and hidden again only in the hide branch.
        mapContainer.setVisibility(View.VISIBLE);

        if (!fragment.isAdded()) {
            ft.add(R.id.map_fragment_container, fragment, "TC_MAP");
            mapShown = true;
            riskLayout.rebuildScene();

        } else if (fragment.isHidden()) {
            ft.show(fragment);
            mapShown = true;
            riskLayout.rebuildScene();

        } else {
            mapContainer.setVisibility(View.GONE);
            ft.hide(fragment);
            mapShown = false;
            riskLayout.rebuildScene();
        }

        ft.commit();
        // Runs the transaction now rather than later, so isAdded and isHidden already hold the new
        // state on the next click.
        fm.executePendingTransactions();
    }

    public final void updateTitleLines(float progress) {
        // The limit is two lines while the map is shown or once progress passes 0.9, and no limit
        // otherwise. For example, with the map hidden, progress 0.5 leaves the title unlimited and
        // 0.95 caps it at two.
        int maxLines = mapShown || progress > 0.9 ? 2 : Integer.MAX_VALUE;
        titleView.setMaxLines(maxLines);
    }
}
