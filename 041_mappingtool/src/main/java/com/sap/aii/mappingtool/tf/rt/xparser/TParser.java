/*
 * Turns SAX events for one XML input into a flat sequence of (path, value, number) events, pushed
 * to every ValueListener in a shared list. Element paths are slash-joined local names taken from a
 * tag stack. A leaf element is reported with its text at its end tag, and a parent element with an
 * empty value when its first child starts. Attributes are reported as path/name after their
 * element ends. Document start sends "/", document end sends an empty path, and each event gets
 * the next absoluteNumber.
 */
package com.sap.aii.mappingtool.tf.rt.xparser;

import com.sap.aii.mappingtool.tf.ValueListener;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.api.XMLServices;

import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A class objects of which can be created to parse
 * xml data and send this data to only instances of ValueListeners.
 *
 */

class TParser extends DefaultHandler implements Runnable {

    private Logger logger = Logger.getLogger(TParser.class);

    /**
     * Set by stop() and checked only in endElement, so parsing ends at the next end tag rather
     * than at once.
     */
    private boolean isEnough = false;

    /**
     * Replaced by setValueListeners with the caller's own list, so later adds or removes on that
     * list affect this parser too.
     */
    private List listenerSet = new Vector();
    private InputSource inputSource;

    /**
     * Text of the current element; characters appends to it, and startElement and endElement clear
     * it.
     */
    private StringBuffer value = new StringBuffer();

    private Stack tagStack = new Stack();
    // true when the last handled event was an end tag
    private boolean lastWasEnd = false;

    protected boolean se = false;
    private Stack attributeStack = new Stack();

    public static boolean log = false;

    /**
     * Sequence number given to each emitted event; startDocument restarts it at 1 and each
     * addValue call raises it by one.
     */
    private int absoluteNumber;

    public void startDocument() throws SAXException {
        absoluteNumber = 1;
        addValue("/", "");
    }

    public void endDocument() throws SAXException {
        addValue("", "");
    }

    /**
     * Example: for <a x="1"><b>t</b></a> the events are "/" #1, then "/a" with an empty value #2
     * when b starts, then "/a/b" "t" #3, then "/a/x" "1" #4, then "" #5.
     */
    public void startElement(
        String uri,
        String localName,
        String qName,
        Attributes attr)
        throws SAXException {

        value.setLength(0);

        // new tag without parent?
        if (!lastWasEnd && tagStack.size() > 0) {
            // Reports the parent, still on top of the stack, as a container with an empty value;
            // lastWasEnd limits this to its first child.
            String upel = getShortXPath();
            addValue(upel, "");
        }
        lastWasEnd = false;

        // add local name to tag stack

        tagStack.push(localName);

        // add attributes to attribute stack

        TreeMap attrsmap = new TreeMap();
        // TreeMap orders attributes by local name, so they are reported in that order rather than
        // in document order.
        for (int i = 0; i < attr.getLength(); i++) {
            attrsmap.put(attr.getLocalName(i), attr.getValue(i));
        }
        attributeStack.push(attrsmap);
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {
        // Throwing from the handler is how stop() aborts the parse; XParser recognises this
        // exception by its message text.
        if (isEnough)
            throw new SAXException("time to stop");

        String xpath = getShortXPath();
        String _value = value.toString();

        // service tag?
        if (!lastWasEnd) {
            // Only a leaf, with no child ended since its start, reports its text; text in a parent
            // after a child's end tag is never reported.
            addValue(xpath, _value);
        }

        lastWasEnd = true;
        value.setLength(0);

        // Attributes come after the element's own value and, for a parent, after all of its
        // children.
        TreeMap attr = (TreeMap) attributeStack.pop();
        String path = xpath + "/";
        Iterator iter = attr.keySet().iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            addValue(path + item.toString(), attr.get(item).toString());
        }

        tagStack.pop();
    }

    /**
     * Each listener gets addValue, then addContext, with the same number; the number rises once
     * per call, not once per listener.
     */
    private void addValue(String fullname, String value) {
        Iterator iterator = listenerSet.iterator();
        while (iterator.hasNext()) {
            ValueListener vl = (ValueListener) iterator.next();
            vl.addValue(fullname, value, absoluteNumber);
            vl.addContext(fullname, absoluteNumber);
        }
        absoluteNumber++;
    }

    // no specific characters-data processing
    public void characters(char ch[], int start, int length)
        throws SAXException {
        value.append(ch, start, length);
    }

    // getting short XPath
    private String getShortXPath() {
        String buffer = "";
        Enumeration e_tags = tagStack.elements();
        while (e_tags.hasMoreElements()) {
            buffer += "/" + (String) e_tags.nextElement();
        }
        return buffer;
    }

    public void run() {
        try {
            SAXParserFactory saxParserFactory = XMLServices.getParserFactory();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            saxParserFactory.setNamespaceAware(true);
            saxParser.parse(inputSource, this);
        } catch (Exception e) {
            // Sends the same empty-path event as endDocument, which a failed or stopped parse
            // never reaches.
            addValue("", "");
            logger.log(e);
            throw new BaseRuntimeException(e);
        }
    }

    void stop() {
        isEnough = true;
    }

    public void setInputSource(InputSource source) {
        inputSource = source;
    }

    void setValueListeners(List listenerSet) {
        this.listenerSet = listenerSet;
    }

    protected void setSystemId(String SystemId) {
    }

    protected void setURL(URL url) {
    }
}
