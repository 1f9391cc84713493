package com.google.android.material.datepicker;

import android.view.View;
import android.widget.Checkable;

import app.deeplink.ManageFlightInfo;

/**
 * The project's holder of eight values under the shrinker's field names, each cast by its user:
 * the views of a screen's rows (the trip screen's header, its remember-location rows and its
 * floating menu's buttons, the menu itself in f) or the
 * values of a service form (comments, title, airport name, start and end dates and times, type).
 */
public final class EightValueHolder {

    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
    /** The screen's content under the trip screen's floating menu. */
    public Object container;

    /**
     * The trip screen's remember rows for the trip: the ship row (b, its switch a and directions d)
     * when the remembered spot is a ship, else the location row (e, its switch c and directions g);
     * neither without a trip or when remembering is off for it. The switch is on, and the
     * directions show, while a spot is remembered.
     */
    public void showRememberRows(ManageFlightInfo trip) {
        boolean shown = trip != null && trip.enabled;
        boolean ship = shown && trip.rememberShip;
        boolean remembered = shown && trip.hasLocation();
        ((View) e).setVisibility(shown && !ship ? View.VISIBLE : View.GONE);
        ((View) b).setVisibility(ship ? View.VISIBLE : View.GONE);
        ((Checkable) c).setChecked(remembered);
        ((Checkable) a).setChecked(remembered);
        ((View) g).setVisibility(remembered ? View.VISIBLE : View.GONE);
        ((View) d).setVisibility(remembered ? View.VISIBLE : View.GONE);
    }
}
