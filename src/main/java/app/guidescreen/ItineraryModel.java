package app.guidescreen;

import app.poi2.Currency2;
import java.util.ArrayList;

/** The rows of the guide screen, with the currencies it converts between. */
public final class ItineraryModel {
    public final ArrayList items;
    public int tripId;
    public int guideId;
    public boolean showBanner;
    public boolean hasGuideScreenItems;
    public Currency2 cachedCurrency;
    public Currency2 selectedCurrency;

    public ItineraryModel(ArrayList items) {
        this.items = items;
    }

    public void setCachedCurrency(Currency2 currency) {
        this.cachedCurrency = currency;
    }

    public void setSelectedCurrency(Currency2 currency) {
        this.selectedCurrency = currency;
    }

    public void setHasGuideScreenItems(boolean hasGuideScreenItems) {
        this.hasGuideScreenItems = hasGuideScreenItems;
    }
}
