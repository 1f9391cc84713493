package app.messages;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import qw.LocalizedName;

/**
 * The placemarks of a KML document in document order, such as the route lines of a guide's map.
 */
public final class KmlParser {
    public final ArrayList<LocalizedName> placemarks = new ArrayList<>();

    /**
     * Reads the placemarks of a KML text. A text that is not well-formed XML throws IOException.
     */
    public static KmlParser parse(String kml) throws IOException {
        KmlParser document = new KmlParser();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(kml == null ? "" : kml));
            LocalizedName placemark = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "Placemark".equals(parser.getName())) {
                    placemark = new LocalizedName();
                } else if (event == XmlPullParser.START_TAG && "coordinates".equals(parser.getName()) && placemark != null) {
                    // Tuples may be split by any white space; one space each is what the readers split on.
                    placemark.coordinates = parser.nextText().trim().replaceAll("\\s+", " ");
                } else if (event == XmlPullParser.END_TAG && "Placemark".equals(parser.getName()) && placemark != null) {
                    document.placemarks.add(placemark);
                    placemark = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return document;
    }
}
