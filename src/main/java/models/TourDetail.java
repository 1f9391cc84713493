/*
 * Carries one tour's position, title, premium and offline flags, guide and item list, all set
 * once. The constructor takes the guide and items last.
 */
package models;

import app.model4.VoyageItem;

import java.util.ArrayList;

public final class TourDetail {
    public final ArrayList items;
    public final VoyageItem guide;
    public final int position;
    public final String title;
    public final boolean premium;
    public final boolean offline;


    public TourDetail(int position, String title, boolean premium, boolean offline,
                      VoyageItem guide,ArrayList items) {
        this.guide = guide;
        this.items = items;
        this.position = position;
        this.title = title;
        this.premium = premium;
        this.offline = offline;
    }
}
