/*
 * Parses XML during construction and collects, in document order, the text of each key element
 * mapped to the text of the next element named by the value tag. startElement sets which kind of
 * text to expect, and characters stores it. A parse error is swallowed and keeps the pairs read so
 * far.
 */
package app.util;

import java.io.StringReader;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlValueParser extends DefaultHandler {
    public String currentText;
    public boolean expectingKey;
    public boolean expectingValue;
    /**
     * Insertion-ordered: a repeated key keeps its first position but takes the latest value.
     */
    public final LinkedHashMap values = new LinkedHashMap<>();
    public final String keyTag;
    public final String targetTag;

    public XmlValueParser(InputSource inputSource, String valueTag) {
        keyTag = "key";
        targetTag = valueTag;

        try {
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // External entities and DTDs are never fetched
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xmlReader.setContentHandler(this);
            xmlReader.parse(inputSource);
        } catch (Exception ignored) {}
    }

    @Override
    public final void characters(char[] buffer, int start, int length) {
        if (expectingKey) {
            currentText = String.valueOf(buffer, start, length);
            expectingKey = false;
        } else if (expectingValue) {
            values.put(currentText, String.valueOf(buffer, start, length));
            currentText = "";
            expectingValue = false;
        }

    }

    @Override
    public final void endElement(String uri, String localName, String qName) {}

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Without namespace awareness, the SAXParserFactory default, localName is empty, so qName
        // is compared instead.
        if (localName.isEmpty()) localName = qName;
        if (localName.equals(keyTag)) {
            expectingKey = true;
            expectingValue = false;
        } else if (!localName.equals(targetTag) && (!"integer".equalsIgnoreCase(targetTag) || !"real".equalsIgnoreCase(localName))) {
            expectingKey = false;
            expectingValue = false;
        } else {
            expectingKey = false;
            expectingValue = true;
        }

    }
}
