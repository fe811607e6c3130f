// Stand-in for the server's WS-Policy model (outside code): a policy document (Policy / All /
// Integrity, Confidentiality, MessageAge ...), kept as its DOM.
package com.sap.security.core.policy;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WSPolicy {

    private final Element root;

    public WSPolicy(Element root) {
        this.root = root;
    }

    public Element getElement() {
        return root;
    }

    /** child elements of that local name (null: all) */
    public static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    public static Element child(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** text of the first descendant of that local name, or null */
    public static String text(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        org.w3c.dom.NodeList nl = parent.getElementsByTagNameNS("*", localName);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }
}
