package com.sap.aii.utilxi.json;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Converts XML texts to JSON objects: an element becomes a name (its
 * qualified name) whose value holds its attributes and child elements as
 * names; an element with text only becomes its text (read as number or
 * boolean where it is one); text beside child elements goes under
 * "content"; repeated child elements become a JSONArray.
 */
public final class XML {

    private XML() {
    }

    /**
     * @param xml an XML document text
     * @return a JSON object holding the root element by its name
     * @throws JSONException if the text is no well-formed XML
     */
    public static JSONObject toJSONObject(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, names keep their prefix, so <ns:item> becomes the name
            // "ns:item".
            f.setNamespaceAware(false);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            // Entity reference nodes left unexpanded are neither element nor text, so convert
            // leaves them out.
            f.setExpandEntityReferences(false);
            Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
            JSONObject result = new JSONObject();
            result.accumulate(root.getTagName(), convert(root));
            return result;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException("XML cannot be read: " + e.getMessage(), e);
        }
    }

    private static Object convert(Element e) {
        JSONObject o = new JSONObject();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            // Attributes and child elements share one set of names. An attribute and a child of
            // the same name accumulate under that name.
            o.accumulate(a.getNodeName(), JSONObject.stringToValue(a.getNodeValue()));
        }
        StringBuilder text = new StringBuilder();
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                o.accumulate(n.getNodeName(), convert((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                // The text of all text and CDATA pieces is joined, including pieces split by child
                // elements. Comments and processing instructions are dropped.
                text.append(n.getNodeValue());
            }
        }
        String content = text.toString().trim();
        // With no attributes and no children, the element becomes its text, or "" when it is empty
        // or white space only.
        if (o.length() == 0) {
            return content.isEmpty() ? "" : JSONObject.stringToValue(content);
        }
        if (!content.isEmpty()) {
            // Mixed text goes under "content", which merges with an attribute or child of that
            // name.
            o.accumulate("content", JSONObject.stringToValue(content));
        }
        return o;
    }
}
