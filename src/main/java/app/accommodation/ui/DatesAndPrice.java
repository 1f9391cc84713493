/*
 * Holds a set of dates together with a price, and the constructor stores its dayAmount argument as
 * price.
 */
package app.accommodation.ui;

import java.time.OffsetDateTime;

public final class DatesAndPrice {
    public final Double price;
    public final OffsetDateTime[] dates;

    public DatesAndPrice(OffsetDateTime[] dates, Double dayAmount) {
        this.price = dayAmount;
        this.dates = dates;
    }
}
