// Stands in for the application server's DOM helpers: searches of an element tree.
package com.sap.engine.lib.xml.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DOM {

    private DOM() {
    }

    /** the first element (root included, document order) whose attribute has the value, or null */
    public static Element getElementByAttribute(Element root, String attrLocalName, String attrNamespace,
            String value) {
        String v = attrNamespace == null ? root.getAttribute(attrLocalName)
                : root.getAttributeNS(attrNamespace, attrLocalName);
        if (value.equals(v)) {
            return root;
        }
        NodeList nl = root.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i) instanceof Element) {
                Element e = getElementByAttribute((Element) nl.item(i), attrLocalName, attrNamespace, value);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** the child elements (direct children only) with that namespace and local name */
    public static List<Element> getChildElementsByTagNameNS(Element parent, String namespace, String localName) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && localName.equals(n.getLocalName())
                    && (namespace == null ? n.getNamespaceURI() == null : namespace.equals(n.getNamespaceURI()))) {
                out.add((Element) n);
            }
        }
        return out;
    }
}
