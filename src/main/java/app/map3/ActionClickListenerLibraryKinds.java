package app.map3;

import android.view.View;

import app.util.AppUtils;

import org.json.JSONObject;

import transport.TransportInfoFragment;

/**
 * ActionClickListener's kind 1 (a transport's Uber ride from its info screen), moved here unchanged: nothing
 * in the program makes that kind, and its screen transport.TransportInfoFragment exists nowhere, so this file
 * stays on the exclude list.
 */
public final class ActionClickListenerLibraryKinds implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object value;
    public final Object extra;

    public ActionClickListenerLibraryKinds(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.target = obj;
        this.value = obj2;
        this.extra = obj3;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 1:
                TransportInfoFragment transportInfoFragment = (TransportInfoFragment) this.target;
                transportInfoFragment.getClass();
                String str = (String) this.value;
                // A blank value makes the click do nothing.
                if (!AppUtils.isBlank(str)) {
                    JSONObject jSONObject = (JSONObject) this.extra;
                    // optString returns "" for a missing key, so a missing street1 falls back to
                    // name. The city is added only when it is non-blank.
                    String optString = jSONObject.optString("street1");
                    if (AppUtils.isBlank(optString)) {
                        optString = AppUtils.nullToDefault(jSONObject.optString("name"), "");
                    }
                    String optString2 = jSONObject.optString("city");
                    if (!AppUtils.isBlank(optString2)) {
                        optString = com.google.android.gms.maps.model.SharedHelpers.join(optString, ", ", optString2);
                    }
                    app.util3.AppUtils.openUberRide(transportInfoFragment.location, optString, str, jSONObject.optString("name"), transportInfoFragment.getActivity());
                    break;
                }
                break;
        }
    }
}
