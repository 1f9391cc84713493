package map;

import com.ceag.app.R;

/** The journal screen's map on Google maps (see MapFragmentLegacy). */
public class MapFragmentBasic extends MapFragmentLegacy {

    @Override
    public int getLayoutId() {
        return R.layout.journal_map_google;
    }

    @Override
    public String getSessionKey() {
        return "Map-Journal-G";
    }
}
