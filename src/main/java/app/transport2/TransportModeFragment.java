/*
 * Map version of the transport-mode fragment. Only the layout differs: hasStName picks between the
 * map layouts with and without metro, and isTkEnabled is not consulted. Button wiring and state
 * restore are inherited.
 */
package app.transport2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppSettings;

import com.ceag.app.R;

public class TransportModeFragment extends BaseTransportModeFragment {
    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (AppSettings.getInstance( getContext()).hasStName) ?
            inflater.inflate(R.layout.transport_mode_view_fragment_map, container, false) :
            inflater.inflate(R.layout.transport_mode_view_fragment_no_metro_map, container, false);
    }
}
