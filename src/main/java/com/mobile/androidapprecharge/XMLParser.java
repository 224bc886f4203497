/*
 * Turns reply text into a DOM Document and reads the text of a named child element, for the
 * screens that parse backend replies.
 */
package com.mobile.androidapprecharge;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLParser {

    public Document getDomElement(String xml) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
            // normalize merges adjacent text nodes, so getTextContent returns one string for the
            // element.
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null for text that does not parse and must check for it before reading
            // elements.
            return null;
        }
    }

    public String getValue(Element item, String tag) {
        Node node = item.getElementsByTagName(tag).item(0);
        // Takes the first element with this tag at any depth below item; returns "" when there is
        // none.
        return node == null ? "" : node.getTextContent();
    }
}
