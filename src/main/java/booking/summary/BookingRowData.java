/*
 * Immutable value that bundles a GroupInfo, a name, a code and an ImageRef; the constructor stores
 * each argument as given, with the ImageRef kept in meta.
 */
package booking.summary;

import app.poi2.GroupInfo;

import app.image.ImageRef;

public final class BookingRowData {
    public final String code;
    public final GroupInfo group;
    public final ImageRef meta;
    public final String name;

    public BookingRowData(GroupInfo groupInfo, String name, String code, ImageRef imageRef) {
        this.group = groupInfo;
        this.name = name;
        this.code = code;
        this.meta = imageRef;
    }
}
