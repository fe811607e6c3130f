package com.sap.aii.util.xml.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that keeps track of the element being parsed (a SAXElement with its path, text,
 * attributes and namespace declarations) and hands every event on to the handlers registered
 * with it. A ControlledSAXHandler registers itself with its controler and reads the current
 * element from it.
 * <p>
 * An ended element stays the current element until the next event of its parent, so that a
 * subclass can still read it after calling super.endElement().
 */
public class SAXHandler extends DefaultHandler {

    /** handlers receiving every event after this handler has seen it */
    final List handlers = new ArrayList();

    /** true when this handler only stands between the parser and another handler */
    private final boolean wrapper;

    /**
     * The element last started or ended. After endElement it is the ended element, which stays
     * readable until the next startElement or endElement replaces it.
     */
    private Element current;
    /**
     * Prefix mappings reported since the last startElement. SAX reports them before the element
     * that declares them, so startElement hands this map to that element.
     */
    private Map pendingNamespaces = new HashMap();

    public SAXHandler() {
        this.wrapper = false;
    }

    /**
     * Creates a handler that hands every event on to the given handler.
     */
    public SAXHandler(SAXHandler handler) {
        this(handler, false);
    }

    /**
     * Creates a handler that hands every event on to the given handler; with wrapper true it
     * only stands in between the parser and that handler.
     */
    public SAXHandler(SAXHandler handler, boolean wrapper) {
        this.wrapper = wrapper;
        addHandler(handler);
    }

    /**
     * Adds a handler that receives every event after this one.
     */
    public void addHandler(DefaultHandler handler) {
        // Null and already registered handlers are ignored, so each handler gets every event once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Removes a handler added before.
     */
    public void removeHandler(DefaultHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Returns the element being parsed (or just ended). A controlled handler returns the
     * element of its controler.
     */
    public SAXElement getElement() {
        // A controlled handler never answers from its own state, only from its controler's.
        if (this instanceof ControlledSAXHandler) {
            return ((ControlledSAXHandler) this).getControler().getElement();
        }
        return current;
    }

    /**
     * The innermost element not yet closed, found by walking up past ended elements. After a child
     * ends, the next text or child belongs to the parent. Null at document level.
     */
    private Element openElement() {
        Element e = current;
        while (e != null && e.isClosed()) {
            e = (Element) e.getParent();
        }
        return e;
    }

    public void startDocument() throws XiSAXException {
        // Both are reset so one handler can parse several documents one after another.
        current = null;
        pendingNamespaces = new HashMap();
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).startDocument();
            } catch (SAXException e) {
                // The first failing handler stops the loop; later handlers never see this event.
                throw wrap(e);
            }
        }
    }

    public void endDocument() throws XiSAXException {
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).endDocument();
            } catch (SAXException e) {
                throw wrap(e);
            }
        }
    }

    public void startPrefixMapping(String prefix, String uri) throws XiSAXException {
        pendingNamespaces.put(prefix == null ? "" : prefix, uri);
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).startPrefixMapping(prefix, uri);
            } catch (SAXException e) {
                throw wrap(e);
            }
        }
    }

    public void endPrefixMapping(String prefix) throws XiSAXException {
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).endPrefixMapping(prefix);
            } catch (SAXException e) {
                throw wrap(e);
            }
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws XiSAXException {
        // Parsers without namespace support pass an empty local name. The local part of the
        // qualified name is taken instead, e.g. "xsd:element" gives "element".
        String name = (localName == null || localName.length() == 0) ? localPart(qName) : localName;
        Element e = new Element(openElement(), name, uri, attributes);
        // The element keeps the collected map. A fresh map starts so later declarations do not
        // change it.
        e.namespaces = pendingNamespaces;
        pendingNamespaces = new HashMap();
        // This is set before the handlers run, so getElement() already returns the new element to
        // them.
        current = e;
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).startElement(uri, localName, qName, attributes);
            } catch (SAXException ex) {
                throw wrap(ex);
            }
        }
    }

    public void endElement(String uri, String localName, String qName) throws XiSAXException {
        // The element ending is the innermost open one. It is marked closed but stays current.
        Element e = openElement();
        current = e;
        if (e != null) {
            e.setClosed();
        }
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).endElement(uri, localName, qName);
            } catch (SAXException ex) {
                throw wrap(ex);
            }
        }
    }

    public void characters(char[] ch, int start, int length) throws XiSAXException {
        Element e = openElement();
        if (e != null) {
            // Text may arrive in several chunks, and each is appended. Text after a child's end
            // goes to the parent.
            e.addContent(ch, start, length);
        }
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).characters(ch, start, length);
            } catch (SAXException ex) {
                throw wrap(ex);
            }
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws XiSAXException {
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).ignorableWhitespace(ch, start, length);
            } catch (SAXException ex) {
                throw wrap(ex);
            }
        }
    }

    public void processingInstruction(String target, String data) throws XiSAXException {
        for (int i = 0; i < handlers.size(); i++) {
            try {
                ((DefaultHandler) handlers.get(i)).processingInstruction(target, data);
            } catch (SAXException ex) {
                throw wrap(ex);
            }
        }
    }

    private static XiSAXException wrap(SAXException e) {
        if (e instanceof XiSAXException) {
            return (XiSAXException) e;
        }
        return new XiSAXException(e);
    }

    private static String localPart(String qName) {
        if (qName == null) {
            return null;
        }
        int i = qName.indexOf(':');
        // Only the first colon splits, e.g. "a:b" gives "b".
        return i < 0 ? qName : qName.substring(i + 1);
    }

    /**
     * The element data as seen by this handler.
     */
    private static final class Element extends SAXElement {
        private final String uri;
        private final Attributes attributes;

        Element(SAXElement father, String localName, String uri, Attributes attributes) {
            super(father, localName);
            this.uri = uri;
            // The attributes are copied, since a SAX parser may reuse its Attributes object once
            // startElement returns.
            this.attributes = new AttributesImpl(attributes);
        }

        public String getNamespace() {
            return uri;
        }

        public Attributes getAttributes() {
            return attributes;
        }
    }
}
