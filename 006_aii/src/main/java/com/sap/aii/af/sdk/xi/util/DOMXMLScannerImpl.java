package com.sap.aii.af.sdk.xi.util;

import java.util.Enumeration;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A scanner for a DOM tree - implements all abstract methods of
 * DOMXMLScanner.
 * @see DOMXMLScanner
 */
class DOMXMLScannerImpl extends DOMXMLScanner {

    // internal scanner state:
    //   0 = start of document, 1 = start element, 2 = end element,
    //   3 = characters, 4 = end of document
    private int state = -1;
    // tag of current element/attribute - this is a cache only
    //     containing the actual value of the current node
    private String cNSURI;
    private String cLCName;
    private String cQName;
    // current value
    private String cValue;
    // current attribute set
    private XMLAttributeSetImpl cAttributes = new XMLAttributeSetImpl();

    // current node being scanned
    private Node currentNode;
    // current namespace context information (for namespace -> prefix mapping)
    private XMLNamespaceContext nscontext = new XMLNamespaceContext();

    // definition constants:
    private static final String NO_VALUE_STRING = "";
    /**
     * A name passed as "*" to the atStartElement/atEndElement checks matches any namespace URI or
     * local name.
     */
    private static final String C_WILDCHAR = "*";

    private DocumentFragment documentFragment;

    DOMXMLScannerImpl(){
    }

    /**
     * Must be called before next(); resets the cached tag, value and attributes and the namespace
     * context, and starts at state 0 with the fragment itself as current node.
     */
    public void open(DocumentFragment documentFragment){
        this.documentFragment = documentFragment;
        this.resetCache();
        this.currentNode = documentFragment;
        // start of document
        state = 0;
        this.nscontext.clear();
    }

    public void close(){
        // end of document
        this.state = 4;
    }

    public int state() throws XMLScanException{
        return this.state;
    }

    /**
     * Returns the first element or text child, descending into nested document fragments so they
     * stay invisible to the caller; comments, processing instructions and other node types are
     * skipped.
     */
    private Node getNextChild(Node node){
        Node cnode = node.getFirstChild();
        while (cnode != null){
            // get document part type (see XMLScanner definition)
            int cnodetype = cnode.getNodeType();
            if (cnodetype == Node.ELEMENT_NODE ||
                cnodetype == Node.TEXT_NODE){
                // start-element or characters data - we don't change (yet)
                return cnode;
            }
            else if (cnodetype == Node.DOCUMENT_FRAGMENT_NODE){
                // need to traverse child's children - we do this
                //   by recursion
                return getNextChild(cnode);
            }
            // try next child
            cnode = cnode.getNextSibling();
        }
        // no child available
        return null;
    }

    /**
     * Like getNextChild but walks forward from the node's siblings; a fragment sibling yields its
     * first visible child, or null if it has none, ending the search at this level.
     */
    private Node getNextSibling(Node node){
        Node snode = node.getNextSibling();
        while (snode != null){
            // get document part type (see XMLScanner definition)
            int snodetype = snode.getNodeType();
            if (snodetype == Node.ELEMENT_NODE ||
                snodetype == Node.TEXT_NODE){
                // start-element or characters data - we don't change (yet)
                return snode;
            }
            else if (snodetype == Node.DOCUMENT_FRAGMENT_NODE){
                // need to traverse child's children - we do this
                //   by recursion
                return getNextChild(snode);
            }
            // try next sibling
            snode = snode.getNextSibling();
        }
        // no sibling available
        return null;
    }

    /**
     * Parent lookup that skips nested fragments but stops at the scanned fragment, so reaching
     * this.documentFragment means the whole input is done.
     */
    private Node getParent(Node node){
        // skip nested document fragments up to the scanned fragment
        Node pnode = node.getParentNode();
        while ((pnode != null) && (pnode.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE && (pnode != this.documentFragment))){
            pnode = pnode.getParentNode();
        }
        return pnode;
    }

    /**
     * Advances one step: from start-of-document or start-element into the first child, from
     * end-element or characters to the next sibling, or up to the parent's end-element. State 4 is
     * terminal. Any runtime failure is rethrown as XMLScanException with only its message.
     */
    public void next() throws XMLScanException{
        try {        
            Node ccNode;
        
            switch (state){
                case 0:
                    // start of document
                case 1:
                    // start element
                    //
                    // scan child's
                    //
                    ccNode = getNextChild(currentNode);
                    if (ccNode != null){
                        // check node
                        this.currentNode = ccNode;
                        this.updateStateGoNext();
                    }
                    else {
                        // no child visible at this level
                        //     go to end-element state in any case - even if
                        //     this is not the closing tag of the actual element
                        this.updateStateGoEnd();
                    }
                    break;

                case 2:
                    // end element
                case 3:
                    // characters
                    //
                    // scan sibling's
                    //
                    ccNode = getNextSibling(currentNode);
                    if (ccNode != null){
                        // check node
                        this.currentNode = ccNode;
                        this.updateStateGoNext();
                    }
                    // no more node visible at this level
                    //    - we need to take the END-ELEMENT
                    //    state of our parent as next
                    //    state, don't get next node!
                    else {
                        // get our pseudo parent
                        //    (for doc-fragment this is the doc-fragment)
                        this.updateStateGoUp();
                    }
                    break;

                case 4:
                    // end of document
                default:
                    // nothing to do - end-of-document stays
                    break;
            }
        } catch (Exception e){
           throw new XMLScanException (e.getMessage());
        }

    }

    private void resetCache(){
        this.cNSURI = NO_VALUE_STRING;
        this.cLCName = NO_VALUE_STRING;
        this.cQName = NO_VALUE_STRING;
        this.cValue = NO_VALUE_STRING;
        this.cAttributes.clear();
    }

    /**
     * Reaching the scanned fragment means end of document with an empty tag; otherwise the
     * parent's end-element is reported with its names. Value and attributes are always cleared.
     */
    private void updateStateGoUp(){
        // get our parent
        this.currentNode = this.getParent(currentNode);
        if (this.currentNode == documentFragment){
            // end of document
            this.state = 4;
            // we go to the end - so current tag is no tag
            this.cNSURI = NO_VALUE_STRING;
            this.cLCName = NO_VALUE_STRING;
            this.cQName = NO_VALUE_STRING;
        }
        else {
            // we go the end of the parent (end element)
            this.state = 2;
            // var NSURI
            this.cNSURI = this.currentNode.getNamespaceURI();
            // Null DOM names become "" so callers can compare them with equals without null
            // checks.
            if (this.cNSURI == null){
                this.cNSURI = NO_VALUE_STRING;
            }
            // var LCName
            this.cLCName = this.currentNode.getLocalName();
            if (this.cLCName == null){
                this.cLCName = NO_VALUE_STRING;
            }
            // var QName
            this.cQName = this.currentNode.getNodeName();
            if (this.cQName == null){
                this.cQName = NO_VALUE_STRING;
            }
        }
        // var Value
        this.cValue = NO_VALUE_STRING;
        // var Attributes
        this.cAttributes.clear();
    }

    private void updateStateGoEnd(){
        // our next state is ENDELEMENT
        this.state = 2;
        // var NSURI
        this.cNSURI = this.currentNode.getNamespaceURI();
        if (this.cNSURI == null){
            this.cNSURI = NO_VALUE_STRING;
        }
        // var LCName
        this.cLCName = this.currentNode.getLocalName();
        if (this.cLCName == null){
            this.cLCName = NO_VALUE_STRING;
        }
        // var QName
        this.cQName = this.currentNode.getNodeName();
        if (this.cQName == null){
            this.cQName = NO_VALUE_STRING;
        }
        // var Value
        this.cValue = NO_VALUE_STRING;
        // var Attributes
        this.cAttributes.clear();
    }

    private void updateStateGoNext(){
        // ok - we have a real content tag
        //     - get document part type (see XMLScanner definition)
        int currentNodeType = this.currentNode.getNodeType();

        switch (currentNodeType){
            case Node.ELEMENT_NODE:
                // Element_node
                //   - our next state is STARTELEMENT  
                this.state = 1;
                // var NSURI
                this.cNSURI = this.currentNode.getNamespaceURI();
                if (this.cNSURI == null){
                    this.cNSURI = NO_VALUE_STRING;
                }
                // var LCName
                this.cLCName = this.currentNode.getLocalName();
                if (this.cLCName == null){
                    this.cLCName = NO_VALUE_STRING;
                }
                // var QName
                this.cQName = this.currentNode.getNodeName();
                if (this.cQName == null){
                    this.cQName = NO_VALUE_STRING;
                }
                // var Value
                this.cValue = NO_VALUE_STRING;
                // var Attributes
                this.cAttributes.clear();
                // Attributes are copied into the cache at start-element; namespace declarations
                // arrive as ordinary attributes because nscontext is never filled here.
                NamedNodeMap attrs = this.currentNode.getAttributes();
                for (int i=0;i<attrs.getLength();i++){
                    Node attr = attrs.item(i);
                    this.cAttributes.add(attr.getNamespaceURI(),
                                         attr.getLocalName(),
                                         attr.getNodeName(),
                                         attr.getNodeValue());
                }
                break;

            case Node.TEXT_NODE:
                // Text_node
                //   - our next state is CHARACTERS  
                this.state = 3;
                // var NSURI
                this.cNSURI = NO_VALUE_STRING;
                // var LCName
                this.cLCName = NO_VALUE_STRING;
                // var QName
                this.cQName = NO_VALUE_STRING;
                // var Value
                this.cValue = this.currentNode.getNodeValue();
                if (this.cValue == null){
                    this.cValue = NO_VALUE_STRING;
                }
                // var Attributes
                this.cAttributes.clear();

                break;

            default:
                // any other node type is ignored
        }

    }

    public String mapNamespacePrefixToURI(String prefix){
        return (this.nscontext.mapPrefixToURI(prefix));
    }

    public String mapNamespaceURIToPrefix(String uri){
        return (this.nscontext.mapURIToPrefix(uri));
    }

    public Enumeration getNamespacePrefixes(){
        return (this.nscontext.getPrefixes());
    }

    private void updateState() throws Exception {
    }

    public String getNSURI(){
        return this.cNSURI;
    }

    public String getLCName(){
        return this.cLCName;
    }

    public String getQName(){
        return this.cQName;
    }

    public String getValue(){
        return this.cValue;
    }

    public XMLScanner.AttributeSet getAttributes(){
        return this.cAttributes;
    }

    public boolean atStartElement(String nsuri,
                                  String lcname){
        // whitespace between elements gets thrown away
        if (this.state == 3 &&
            isWhitespace(this.cValue)){
            // current is white-space - continue to next element
            try {
                // Exceptions from next() are swallowed here, so the state stays unchanged when
                // advancing fails.
                this.next();
            } catch (XMLScanException e){
            }
        }

        return (this.state == 1 &&
                (C_WILDCHAR.equals(nsuri) || this.cNSURI.equals(nsuri)) &&
                (C_WILDCHAR.equals(lcname) || this.cLCName.equals(lcname)));
    }

    public boolean atStartElement(){

        // whitespace between elements gets thrown away
        if (this.state == 3 &&
            isWhitespace(this.cValue)){
            // current is white-space - continue to next element
            try {
                this.next();
            } catch (XMLScanException e){
            }
        }

        return (this.state == 1);
    }

    public boolean takeStartElement(String nsuri,
                                    String lcname){
        // look, if we are at the start element already
        if (this.atStartElement(nsuri, lcname)){
            try {
                this.next();
            } catch (XMLScanException e){
            }
            return true;
        }
        else {
            return false;
        }
    }

    public boolean takeStartElement(){
        // look, if we are at the start element already
        if (this.atStartElement()){
            try {
                this.next();
            } catch (XMLScanException e){
            }
            return true;
        }
        else {
            return false;
        }
    }

    public boolean atEndElement(String nsuri,
                                String lcname){
        // whitespace betwenn elements gets thrown away
        if (this.state == 3 &&
            isWhitespace(this.cValue)){
            // current is white-space - continue to next element
            try {
                this.next();
            } catch (XMLScanException e){
            }
        }

        return (this.state == 2 &&
                (C_WILDCHAR.equals(nsuri) || this.cNSURI.equals(nsuri)) &&
                (C_WILDCHAR.equals(lcname) || this.cLCName.equals(lcname)));
    }

    public boolean atEndElement(){

        // whitespace between elements gets thrown away
        if (this.state == 3 &&
            isWhitespace(this.cValue)){
            // current is white-space - continue to next element
            try {
                this.next();
            } catch (XMLScanException e){
            }
        }

        return (this.state == 2);
    }

    public boolean takeEndElement(String nsuri,
                                  String lcname){
        // look, if we are at the end element already
        if (this.atEndElement(nsuri, lcname)){
            try {
                this.next();
            } catch (XMLScanException e){
            }
            return true;
        }
        else {
            return false;
        }
    }

    public boolean takeEndElement(){
        // look, if we are at the end element already
        if (this.atEndElement()){
            try {
                this.next();
            } catch (XMLScanException e){
            }
            return true;
        }
        else {
            return false;
        }
    }

    public boolean atCharacters(){
        return (this.state == 3);
    }

    public boolean takeCharacters(){
        // look, if we are in a characters state
        if (this.atCharacters()){
            try {
                this.next();
            } catch (XMLScanException e){
            }
            return true;
        }
        else {
            return false;
        }
    }

    // various helper functions
    private boolean isWhitespace(String v){
        // Only space, tab, CR and LF count; an empty string counts as whitespace.
        for (int i=0;i<v.length();i++){
            char c = v.charAt(i);
            if ((c != ' ') &&
                (c != '\t') &&
                (c != '\r') &&
                (c != '\n')){
                return false;
            }
        }
        return true;
    }

}
