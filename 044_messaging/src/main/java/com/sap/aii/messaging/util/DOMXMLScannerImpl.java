/*
 * Walks a DOM document fragment depth first and reports it as a pull-style sequence of
 * start-element, character and end-element events. open points currentNode at the fragment, and
 * each next call moves either down to the first child, across to the next sibling, or up to the
 * parent, then caches that node's names, text and attributes for the getters. Only element and
 * text nodes produce events, and nested document fragments are walked through as if their children
 * belonged to the enclosing node. The at and take predicates test the cached state, and take also
 * advances.
 */
package com.sap.aii.messaging.util;

import java.util.Enumeration;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class DOMXMLScannerImpl extends DOMXMLScanner {

    //--------------------------------------------------------------
    // MEMBER
    //--------------------------------------------------------------

    // current internal state: -1 not opened, 0 opened, 1 start element,
    // 2 end element, 3 characters, 4 closed
    private int state = -1;

    // cached values
    private String cNSURI;
    private String cLCName;
    private String cQName;
    private String cValue;
    /**
     * Reused for every start element; it is cleared before each new event, so callers must read it
     * before the next step.
     */
    private XMLAttributeSetImpl cAttributes = new XMLAttributeSetImpl();

    private XMLNamespaceContext nscontext = new XMLNamespaceContext();

    /**
     * Stands in for absent names and text, so after open the getters return no null and the
     * predicates can call equals on the cached values.
     */
    private static final String NO_VALUE_STRING = "";

    //--------------------------------------------------------------
    // OPEN / CLOSE / STATE
    //--------------------------------------------------------------

    // reuses internal state, structures and buffers
    public void open(DocumentFragment xmldocumentfragment) {
        // Must be called before next; until then the state is -1, next does nothing, and the
        // cached strings are still null.
        documentFragment = xmldocumentfragment;
        resetCache();
        currentNode = documentFragment;
        state = 0;
        nscontext.clear();
    }

    /**
     * Only marks the state as ended; the fragment and the cached values are left as they are.
     */
    public void close() {
        state = 4;
    }

    public int state() throws XMLScanException {
        return state;
    }

    //--------------------------------------------------------------
    // CORE SCANNING FUNCTIONS
    //--------------------------------------------------------------

    private Node getNextChild(Node node) {
        // Comments, processing instructions, CDATA sections and other node types are passed over.
        // A nested fragment is searched for its own first element or text child.
        for (Node cnode = node.getFirstChild(); cnode != null; cnode = cnode.getNextSibling()) {
            int cnodetype = cnode.getNodeType();
            if (cnodetype == Node.ELEMENT_NODE || cnodetype == Node.TEXT_NODE) {
                return cnode;
            }
            if (cnodetype == Node.DOCUMENT_FRAGMENT_NODE) {
                return getNextChild(cnode);
            }
        }
        return null;
    }

    private Node getNextSibling(Node node) {
        // Works like getNextChild but starts at the following sibling, so a nested fragment
        // sibling yields its first child.
        for (Node snode = node.getNextSibling(); snode != null; snode = snode.getNextSibling()) {
            int snodetype = snode.getNodeType();
            if (snodetype == Node.ELEMENT_NODE || snodetype == Node.TEXT_NODE) {
                return snode;
            }
            if (snodetype == Node.DOCUMENT_FRAGMENT_NODE) {
                return getNextChild(snode);
            }
        }
        return null;
    }

    private Node getParent(Node node) {
        Node pnode = node.getParentNode();
        // Skips nested fragment ancestors but stops at the root fragment, so updateStateGoUp can
        // detect the end by identity with documentFragment.
        while (pnode != null && pnode.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE && pnode != documentFragment) {
            pnode = pnode.getParentNode();
        }
        return pnode;
    }

    private Node currentNode;
    private DocumentFragment documentFragment;

    public void next() throws XMLScanException {
        try {
            // In state 0 or after a start element, the next event is the first child, or the end
            // of the current node if it has none. For example, with <a/>, start a is followed
            // directly by end a.
            if (state == 0 || state == 1) {
                // before children
                Node ccNode = getNextChild(currentNode);
                if (ccNode != null) {
                    currentNode = ccNode;
                    updateStateGoNext();
                } else {
                    // before end element
                    updateStateGoEnd();
                }
            } else if (state == 2 || state == 3) {
                // end element or characters
                Node ccNode = getNextSibling(currentNode);
                if (ccNode != null) {
                    // before following Sibling
                    currentNode = ccNode;
                    updateStateGoNext();
                } else {
                    // before Parent
                    updateStateGoUp();
                }
            }

        } catch (Exception _e) {
            // Any failure during the step, including DOM runtime exceptions, is rethrown as an
            // XMLScanException carrying only the original message text.
            throw new XMLScanException(_e.getMessage());
        }
    }

    //--------------------------------------------------------------
    // PRIVATE FUNCTIONS
    //--------------------------------------------------------------

    private void resetCache() {
        cNSURI = NO_VALUE_STRING;
        cLCName = NO_VALUE_STRING;
        cQName = NO_VALUE_STRING;
        cValue = NO_VALUE_STRING;
        cAttributes.clear();
    }

    private void updateStateGoUp() {
        currentNode = getParent(currentNode);
        // Climbing back to the root fragment means the whole fragment has been walked, so the
        // state becomes 4 with empty names.
        if (currentNode == documentFragment) {
            state = 4;
            cNSURI = NO_VALUE_STRING;
            cLCName = NO_VALUE_STRING;
            cQName = NO_VALUE_STRING;
        } else {
            state = 2;
            cNSURI = currentNode.getNamespaceURI();
            if (cNSURI == null) {
                cNSURI = NO_VALUE_STRING;
            }
            cLCName = currentNode.getLocalName();
            if (cLCName == null) {
                cLCName = NO_VALUE_STRING;
            }
            cQName = currentNode.getNodeName();
            if (cQName == null) {
                cQName = NO_VALUE_STRING;
            }
        }

        cValue = NO_VALUE_STRING;
        cAttributes.clear();
    }

    private void updateStateGoEnd() {
        // The end event reuses currentNode itself, so the following next looks for that node's
        // sibling.
        state = 2;
        cNSURI = currentNode.getNamespaceURI();
        if (cNSURI == null) {
            cNSURI = NO_VALUE_STRING;
        }
        cLCName = currentNode.getLocalName();
        if (cLCName == null) {
            cLCName = NO_VALUE_STRING;
        }
        cQName = currentNode.getNodeName();
        if (cQName == null) {
            cQName = NO_VALUE_STRING;
        }
        cValue = NO_VALUE_STRING;
        cAttributes.clear();
    }

    private void updateStateGoNext() {

        short nodetype = currentNode.getNodeType();
        switch (nodetype) {
            case Node.ELEMENT_NODE:
                // A null namespace URI becomes "", so callers must match elements without a
                // namespace by passing "" rather than null.
                state = 1;

                cNSURI = currentNode.getNamespaceURI();
                if (cNSURI == null) {
                    cNSURI = NO_VALUE_STRING;
                }
                cLCName = currentNode.getLocalName();
                if (cLCName == null) {
                    cLCName = NO_VALUE_STRING;
                }
                cQName = currentNode.getNodeName();
                if (cQName == null) {
                    cQName = NO_VALUE_STRING;
                }
                cValue = NO_VALUE_STRING;
                cAttributes.clear();

                // Each attribute is passed with its namespace URI, local name, qualified name and
                // value as DOM reports them, with no null replacement.
                NamedNodeMap attrs = currentNode.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    Node attr = attrs.item(i);
                    cAttributes.add(attr.getNamespaceURI(), attr.getLocalName(), attr.getNodeName(), attr.getNodeValue());
                }

                break;
            case Node.TEXT_NODE:
                // For a text node the value is the node's text and all the name fields are empty.
                state = 3;

                cNSURI = NO_VALUE_STRING;
                cLCName = NO_VALUE_STRING;
                cQName = NO_VALUE_STRING;
                cValue = currentNode.getNodeValue();
                if (cValue == null) {
                    cValue = NO_VALUE_STRING;
                }
                cAttributes.clear();

                break;
            // Other node types leave the state and the cache unchanged; getNextChild and
            // getNextSibling only return element and text nodes.
            default:
        }
    }

    //--------------------------------------------------------------
    // NAMESPACE MAPPING
    //--------------------------------------------------------------

    public String mapNamespacePrefixToURI(String prefix) {
        return nscontext.mapPrefixToURI(prefix);
    }

    public String mapNamespaceURIToPrefix(String nsuri) {
        return nscontext.mapURIToPrefix(nsuri);
    }

    public Enumeration getNamespacePrefixes() {
        return nscontext.getPrefixes();
    }

    //--------------------------------------------------------------
    // ACCESS CURRENT VALUES
    //--------------------------------------------------------------

    private void updateState() throws Exception {

    }

    public String getNSURI() {
        return cNSURI;
    }

    public String getLCName() {
        return cLCName;
    }

    public String getQName() {
        return cQName;
    }

    public String getValue() {
        return cValue;
    }

    public AttributeSet getAttributes() {
        return cAttributes;
    }

    //--------------------------------------------------------------
    // PREDICATE FUNCTIONS
    //--------------------------------------------------------------

    private static final String C_WILDCHAR = "*";

    public boolean atStartElement(String nsuri, String lcname) {
        // Skips at most one whitespace-only text node by stepping once, and ignores any error from
        // that step. For example, in <a>\n  <b/></a>, after start a the text "\n  " is stepped
        // over so that start b can match.
        if (state == 3 && isWhitespace(cValue)) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
        }
        // "*" matches any namespace or local name. Other values must equal the cached ones
        // exactly, so a null argument never matches.
        return state == 1 && (C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri)) && (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname));
    }

    public boolean atStartElement() {
        if (state == 3 && isWhitespace(cValue)) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
        }
        return state == 1;
    }

    public boolean takeStartElement(String nsuri, String lcname) {
        // Advances only when the element matched, so a false result leaves the position as it was,
        // apart from any whitespace already skipped.
        if (atStartElement(nsuri, lcname)) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
            return true;
        }
        return false;
    }

    public boolean takeStartElement() {
        if (atStartElement()) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
            return true;
        }
        return false;
    }

    public boolean atEndElement(String nsuri, String lcname) {
        if (state == 3 && isWhitespace(cValue)) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
        }
        // Matching works as in atStartElement, with "*" as a wildcard, but it tests for state 2.
        return state == 2 && (C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri)) && (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname));
    }

    public boolean atEndElement() {
        if (state == 3 && isWhitespace(cValue)) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
        }
        return state == 2;
    }

    public boolean takeEndElement(String nsuri, String lcname) {
        if (atEndElement(nsuri, lcname)) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
            return true;
        }
        return false;
    }

    public boolean takeEndElement() {
        if (atEndElement()) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
            return true;
        }
        return false;
    }

    public boolean atCharacters() {
        // Unlike the element predicates, this does not skip whitespace, so a whitespace-only text
        // node counts as characters.
        return (state == 3);
    }

    public boolean takeCharacters() {
        if (atCharacters()) {
            try {
                next();
            } catch (XMLScanException _e) {
            }
            return true;
        }
        return false;
    }

    private boolean isWhitespace(String v) {
        // Only space, tab, CR and LF count, and an empty string counts as whitespace.
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (!(c == ' ' || c == '\t' || c == '\r' || c == '\n')) {
                return false;
            }
        }
        return true;
    }
}
