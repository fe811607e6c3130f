package com.sap.aii.messaging.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Implementation of an XML writer for DOM nodes. This writer provides mechanism
 * for outputting an XML structure into a DOM node.
 * Note that instances of this class are not thread-safe or re-entrant.
 */
class DOMXMLWriterImpl extends DOMXMLWriter {
    /** Holds the pending element name followed by its attribute name/value pairs. */
    private Vector seworkarea;

    /** Used for state maintenance during XML generation. */
    private int state = -1;

    /** Used for namespace maintenance during XML generation. */
    private XMLNamespaceContext nscontext = new XMLNamespaceContext();

    /** The factory used to build the nodes. */
    private Document nodeFactory;

    /** The document fragment that this writer attaches the created structure to. */
    private DocumentFragment documentFragment;

    /** The current node that will be used as parent for any new nodes being created. */
    private Node currentNode;

    /**
     * Closes this XML writer instance. No more outputs can be done via this
     * XML writer instance.
     */
    public void close() {
        // Once the state is 5, the switch cases in startElement, endElement and characters no
        // longer flush a pending element, so an element still held in the workarea is never
        // appended.
        state = 5;
    }

    /**
     * Opens this XML writer and initializes it.
     *
     * @param factory   A node factory that will be used to build the DOM structure.
     * @param fragment  A document fragment to which this writer will write all XML structure.
     */
    public void open(Document factory, DocumentFragment fragment) {
        nodeFactory = factory;
        documentFragment = fragment;
        // The fragment itself is the first parent, so top-level elements become children of the
        // fragment and endElement on a root element climbs back to it.
        currentNode = documentFragment;
        state = 0;
        // A fresh workarea drops any element left pending from an earlier use of this writer.
        seworkarea = new Vector();
        nscontext.clear();
    }

    /**
     * Writes out the start of an element.
     *
     * @param qname The qualified name of the current element.
     *
     * @exception java.io.IOException
     *      When there is an error while doing the write.
     */
    public void startElement(String qname) throws IOException {
        Element selement;
        Attr attr;
        String lqname;
        int i;

        // The element is only built when the next event arrives, because attribute calls for it
        // can still follow; states 1 and 3 mean an element start or attribute was the last event.
        switch(state) {
            case 1:
            case 3:
                if( seworkarea.size() > 0 ) {
                    // If we already have an uncommited element in our workarea, then we will have to write it out first!

                    lqname = (String) seworkarea.elementAt(0);
                    // Doing an NS create
                    selement = nodeFactory.createElementNS(getNSURIOfQName(lqname), lqname);

                    // The workarea holds the element name at index 0 and then name/value pairs, so
                    // attributes sit at odd indexes with their values at the following even index;
                    // for example, the attribute names are at 1 and 3 and their values at 2 and 4.
                    for(i = 1; i < seworkarea.size(); i += 2) {
                        lqname = (String) seworkarea.elementAt(i);
                        // Doing an NS create
                        attr = nodeFactory.createAttributeNS(getNSURIOfAttrQName(lqname), lqname);
                        attr.setValue( (String) seworkarea.elementAt(i + 1));
                        selement.setAttributeNodeNS(attr);
                    }

                    // The workarea must be emptied before the new name is added, because index 0
                    // has to hold the next element's name.
                    seworkarea.clear();

                    // Adding this element as a child of the current node.
                    currentNode.appendChild(selement);

                    // lets set this element as the current node to which future nodes will be attached
                    currentNode = selement;
                }
            // Falling through to the default case is deliberate, so the new element is queued in
            // every state.
            default:
        }

        // Put this element in our workarea
        seworkarea.addElement(qname);

        state = 1;
        // The namespace scope is opened before the attributes arrive, so xmlns bindings on this
        // element stay local to it.
        nscontext.down();
    }

    /**
     * Writes out the end of an element.
     *
     * @param qname The qualified name of the current element.
     *
     * @exception java.io.IOException
     *      When there is an error while doing the write.
     */
    public void endElement(String qname) throws IOException {
        Element selement;
        Attr attr;
        String lqname;
        int i;

        // An element with no children is still pending here, so it is committed first and then
        // immediately closed by the parent step below.
        switch(state) {
            case 1:
            case 3:
                if( seworkarea.size() > 0 ) {
                    // If we already have an uncommited element in our workarea, then we will have to write it out first!

                    lqname = (String) seworkarea.elementAt(0);
                    // Doing an NS create
                    selement = nodeFactory.createElementNS(getNSURIOfQName(lqname), lqname);

                    for(i = 1; i < seworkarea.size(); i += 2) {
                        lqname = (String) seworkarea.elementAt(i);
                        // Doing an NS create
                        attr = nodeFactory.createAttributeNS(getNSURIOfAttrQName(lqname), lqname);
                        attr.setValue( (String) seworkarea.elementAt(i + 1));
                        selement.setAttributeNodeNS(attr);
                    }

                    seworkarea.clear();

                    // Adding this element as a child of the current node.
                    currentNode.appendChild(selement);

                    // lets set this element as the current node to which future nodes will be attached
                    currentNode = selement;
                }
            default:
        }

        // The scope is closed after the flush, because the pending element's names were resolved
        // with its own bindings still active.
        state = 2;
        nscontext.up();

        // lets get the parent node of this current node as a new current node for the future nodes
        currentNode = currentNode.getParentNode();
    }

    /**
     * Writes out an attribute.
     *
     * @param qname The qualified name of the current attribute.
     * @param value The value of the current attribute.
     *
     * @exception java.io.IOException
     *      When there is an error while doing the write.
     */
    public void attribute(String qname, String value) throws IOException {
        // Put this attribute in our workarea
        seworkarea.addElement(qname);
        // Attributes are only queued, so an attribute call outside an open start tag ends up in
        // the next element's workarea at the wrong positions.
        seworkarea.addElement(value);

        state = 3;
        // Declarations are bound at once so that getNSURIOfQName can resolve prefixes on the same
        // element when it is flushed.
        if(qname.startsWith("xmlns")) {
            int cpos = qname.indexOf(':');
            if(cpos < 0) {
                // For a bare "xmlns" this makes substring(cpos + 1) the empty string, so the
                // default namespace is bound; for "xmlns:a" the prefix becomes "a".
                cpos = qname.length() - 1;
            }
            nscontext.setBinding(qname.substring(cpos + 1), value);
        }
    }

    /**
     * Writes out character data.
     *
     * @param value The character data to be written.
     *
     * @exception java.io.IOException
     *      When there is an error while doing the write.
     */
    public void characters(String value) throws IOException {
        Element selement;
        Attr attr;
        String qname;
        int i;

        // Text ends the start tag, so the pending element is appended first and the text becomes
        // its child.
        switch(state) {
            case 1:
            case 3:
                if( seworkarea.size() > 0 ) {
                    // If we already have an uncommited element in our workarea, then we will have to write it out first!

                    qname = (String) seworkarea.elementAt(0);
                    // Doing an NS create
                    selement = nodeFactory.createElementNS(getNSURIOfQName(qname), qname);

                    for(i = 1; i < seworkarea.size(); i += 2) {
                        qname = (String) seworkarea.elementAt(i);
                        // Doing an NS create
                        attr = nodeFactory.createAttributeNS(getNSURIOfAttrQName(qname), qname);
                        attr.setValue( (String) seworkarea.elementAt(i + 1));
                        selement.setAttributeNodeNS(attr);
                    }

                    seworkarea.clear();

                    // Adding this element as a child of the current node.
                    currentNode.appendChild(selement);

                    // lets set this element as the current node to which future nodes will be attached
                    currentNode = selement;
                }
            default:
        }

        // creating a text node and add that as a child to the current node
        Text text = nodeFactory.createTextNode(value);
        currentNode.appendChild(text);

        // State 4 does not flush anything in startElement, which is correct because nothing is
        // pending after text.
        state = 4;
    }

    /**
     * Translates a namespace prefix into the uri that it is currently
     * mapped to.
     *
     * @param prefix The namespace prefix.
     *
     * @return The namespace URI.
     */
    public String mapNamespacePrefixToURI(String prefix) {
        return nscontext.mapPrefixToURI(prefix);
    }

    /**
     * Translates a namespace URI into a prefix that it is currently
     * mapped to.
     *
     * @param uri The namespace uri.
     *
     * @return The namespace prefix.
     */
    public String mapNamespaceURIToPrefix(String uri) {
        return nscontext.mapURIToPrefix(uri);
    }

    /**
     * Returns an enumeration object of strings containing all namespace
     * prefixes that are currently active in the current scope.
     *
     * @return An enumeration object of strings.
     */
    public Enumeration getNamespacePrefixes() {
        return nscontext.getPrefixes();
    }

    /**
     * Returns the namespace uri mapped to the prefix of the given qualified name.
     *
     * @param qname The qualified name of the element or attribute.
     *
     * @return The namespace uri.
     */
    private String getNSURIOfQName(String qname) {
        int cp;
        cp = qname.indexOf(':');
        if( cp < 0 ) {
            // An unprefixed name looks up the empty prefix, which is the default namespace; "a:b"
            // looks up "a".
            cp = 0;
        }
        return mapNamespacePrefixToURI( qname.substring(0, cp) );
    }

    /**
     * Returns the namespace uri of the given qualified attribute name. Unprefixed
     * attributes are in no namespace.
     *
     * @param qname The qualified name of the attribute.
     *
     * @return The namespace uri.
     */
    private String getNSURIOfAttrQName(String qname) {
        if( qname.equals("xmlns") ) {
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        if( qname.indexOf(':') < 0 ) {
            return null;
        }
        return getNSURIOfQName(qname);
    }
}
