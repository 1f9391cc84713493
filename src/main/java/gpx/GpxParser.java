package gpx;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import gpxmodel.GpxTrkSeg;

/** Reads the track segments of a GPX document (a trip's route file), in document order. */
public final class GpxParser {
    public final ArrayList<GpxTrkSeg> segments = new ArrayList<>();

    /** A missing or unreadable document throws IOException. */
    public static GpxParser parse(String xml) throws IOException {
        if (xml == null) {
            throw new IOException("no GPX document");
        }
        GpxParser result = new GpxParser();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            StringBuilder points = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "trkseg".equals(parser.getName())) {
                    points = new StringBuilder();
                } else if (event == XmlPullParser.START_TAG && points != null && "trkpt".equals(parser.getName())) {
                    if (points.length() > 0) {
                        points.append(' ');
                    }
                    points.append(parser.getAttributeValue(null, "lon")).append(',').append(parser.getAttributeValue(null, "lat"));
                } else if (event == XmlPullParser.END_TAG && points != null && "trkseg".equals(parser.getName())) {
                    result.segments.add(new GpxTrkSeg(points.toString()));
                    points = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return result;
    }
}
