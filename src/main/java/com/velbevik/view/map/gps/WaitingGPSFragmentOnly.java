/*
 * Reuses the GPS status fragment with a different layout, which must still contain the
 * centerInUserPositionIV view.
 */
package com.velbevik.view.map.gps;

import com.ceag.app.R;

public class WaitingGPSFragmentOnly extends WaitingGPSFragment
{
    @Override
    public final int getLayoutId()
    {
        return R.layout.gps_waiting_navigation_text_medium_white;
    }
}
