package com.google.android.material.datepicker;

/**
 * The project's holder of eight values under the shrinker's field names, each cast by its user:
 * the views of a screen's rows (the trip screen's header, its remember-location rows and its
 * floating menu's buttons, the menu itself in f) or the
 * values of a service form (comments, title, airport name, start and end dates and times, type).
 */
public final class d_2 {

    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
}
