/*
 * Builder setters for Coordinates. Each one calls copyOnWrite first, so the value is written into
 * the builder's own mutable instance and not into the message it started from.
 */
package location;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class CoordinatesBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public CoordinatesBuilder(GeneratedMessageLite message) {
        super(message);
    }

    public final void setLatitude(double d) {
        copyOnWrite();
        Coordinates.setLatitude((Coordinates) this.instance, d);
    }

    public final void setLongitude(double d) {
        copyOnWrite();
        Coordinates.setLongitude((Coordinates) this.instance, d);
    }
}
