package com.velbevik.view;

import android.location.Location;

/**
 * A screen or fragment that asks for the device's location: it is told when a fix arrives and when the
 * wait for one starts and ends. requestCode is the code the request was made with.
 */
public interface LocationListener {
    void onLocationReceived(int requestCode, Location location);

    void onLocationWaitingStart(int requestCode);

    void onLocationWaitingEnd(int requestCode);
}
