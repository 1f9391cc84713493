/*
 * Handles the map button for two kinds of host, chosen by which constructor built the listener.
 * The first constructor pairs a WebRiskAlertFragment with the alert JSON and sets kind 0. The
 * second pairs an ActivityDialog with a string and sets kind 1. onClick switches on kind and casts
 * host and payload back to the types that constructor stored, so the constructor used decides both
 * casts.
 */
package app.riskalert;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.airport.ActivityDialog;

import map.locate.LocateOnMapDialog;

public final class MapButtonClickListener implements View.OnClickListener {
    /**
     * 0 selects the risk-alert fragment branch in onClick, and any other value falls to the
     * default branch, which casts host to ActivityDialog.
     */
    public final int kind;
    public final Fragment host;
    public final Object payload;
    public final double latitude;
    public final double longitude;

    public MapButtonClickListener(WebRiskAlertFragment webRiskAlertFragment, org.json.JSONObject json, double d, double d2) {
        this.kind = 0;
        this.host = webRiskAlertFragment;
        this.payload = json;
        this.latitude = d;
        this.longitude = d2;
    }

    public MapButtonClickListener(ActivityDialog activityDialog, double d, double d2, String str) {
        this.kind = 1;
        this.host = activityDialog;
        this.latitude = d;
        this.longitude = d2;
        this.payload = str;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                org.json.JSONObject json = (org.json.JSONObject) this.payload;
                double d = this.latitude;
                double d2 = this.longitude;
                WebRiskAlertFragment webRiskAlertFragment = (WebRiskAlertFragment) this.host;
                webRiskAlertFragment.getClass();
                try {
                    org.json.JSONArray geoCircles = new org.json.JSONArray();
                    // Builds one circle around the stored point, e.g. lat 48.85, lng 2.35 gives
                    // [{"lat":48.85,"lng":2.35,"rkm":1}], and JSONObject.put replaces any
                    // geoCircles already in the stored payload object itself.
                    geoCircles.put(new org.json.JSONObject().put("lat", d).put("lng", d2).put("rkm", 1));
                    webRiskAlertFragment.showMap(json.put("geoCircles", geoCircles).toString());
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                ActivityDialog activityDialog = (ActivityDialog) this.host;
                LocateOnMapDialog.showMapDialog(this.latitude, this.longitude, activityDialog.placeName, true, true, (String) this.payload, activityDialog.getFragmentManagerSafe());
                return;
        }
    }
}
