/*
 * Builds a DOM tree inside a caller-supplied document fragment from a stream of startElement,
 * attribute, characters and endElement calls. A start tag and its attributes are held in a work
 * area and turned into a real Element only when the next startElement, endElement or characters
 * call arrives, so every xmlns attribute of that tag is bound before prefixes are resolved.
 * currentNode tracks the insertion point, moving down into each created element and back up to the
 * parent at endElement. A namespace context is pushed at each startElement and popped at each
 * endElement, and it also answers the public prefix and URI lookups. open must be called before
 * writing.
 */
package com.sap.aii.af.sdk.xi.util;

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
 * A writer for a DOM document fragment - implements the public
 * methods of DOMXMLWriter.
 * @see DOMXMLWriter
 */
class DOMXMLWriterImpl extends DOMXMLWriter {

    // pending start element: qname followed by attribute qname/value pairs
    private Vector seworkarea;

    // internal writer state:
    //   0 = start of document, 1 = start element written,
    //   2 = end element written, 3 = attribute written,
    //   4 = characters written, 5 = closed
    private int state = -1;

    // current node being written
    private Node currentNode;
    // current namespace context information (for namespace -> prefix mapping)
    private XMLNamespaceContext nscontext = new XMLNamespaceContext();

    /**
     * Every element, attribute and text node is created through this document, so the result can
     * be appended to the fragment.
     */
    private Document nodeFactory;
    private DocumentFragment documentFragment;

    DOMXMLWriterImpl(){
    }

    public void close(){
        this.state = 5;
    }

    /**
     * Resets the insertion point to the fragment root, empties the work area and clears all
     * namespace bindings, so one instance can be reused for several fragments.
     */
    public void open(Document nodeFactory, DocumentFragment documentFragment){
        this.nodeFactory = nodeFactory;
        this.documentFragment = documentFragment;
        this.currentNode = documentFragment;
        state = 0;
        this.seworkarea = new Vector<String>();
        this.nscontext.clear();
    }

    /**
     * A pending tag is flushed only when the last call was startElement or attribute, because only
     * then does the work area hold an unbuilt tag.
     */
    public void startElement(String qname) throws IOException{
        switch (this.state){
            case 1:

                // flush prev. element
            case 3:
                // The work area holds the tag name at index 0, then name and value pairs. For
                // example, [a:x, xmlns:a, urn1, id, 7] builds element a:x with two attributes.
                if (this.seworkarea.size() > 0){
                    String lqname = (String)this.seworkarea.elementAt(0);
                    Element selement = nodeFactory.createElementNS(getNSURIOfQName(lqname), lqname);
                    for (int i=1;i<this.seworkarea.size();i+=2){
                        lqname = (String)this.seworkarea.elementAt(i);
                        Attr a = nodeFactory.createAttributeNS(getNSURIOfAttrQName(lqname), lqname);
                        a.setValue((String)this.seworkarea.elementAt(i+1));
                        selement.setAttributeNodeNS(a);
                    }
                    this.seworkarea.clear();
                    this.currentNode.appendChild(selement);
                    this.currentNode = selement;
                }
                break;
            default:
                // all other cases are not flushed
        }
        // The new tag is only buffered here, so attributes can still be added until the next
        // flush.
        this.seworkarea.addElement(qname);
        this.state = 1;
        // The new scope is opened after the previous tag is flushed, so that tag resolves against
        // its own bindings and not those of the new tag.
        this.nscontext.down();
    }

    /**
     * The pending tag is flushed first, so an element with no content, such as startElement then
     * endElement, is still created before the writer steps back to its parent.
     */
    public void endElement(String qname) throws IOException{
        //
        // Flush
        switch (this.state){
            case 1:

                // flush prev. element
            case 3:
                if (this.seworkarea.size() > 0){
                    String lqname = (String)this.seworkarea.elementAt(0);
                    Element selement = nodeFactory.createElementNS(getNSURIOfQName(lqname), lqname);
                    for (int i=1;i<this.seworkarea.size();i+=2){
                        lqname = (String)this.seworkarea.elementAt(i);
                        Attr a = nodeFactory.createAttributeNS(getNSURIOfAttrQName(lqname), lqname);
                        a.setValue((String)this.seworkarea.elementAt(i+1));
                        selement.setAttributeNodeNS(a);
                    }
                    this.seworkarea.clear();
                    this.currentNode.appendChild(selement);
                    this.currentNode = selement;
                }
                break;
            default:
                // all other cases are not flushed
        }

        this.state = 2;
        this.nscontext.up();
        // Moves the insertion point back to the parent of the element just closed, which is the
        // fragment itself for a top-level element.
        this.currentNode = this.currentNode.getParentNode();

    }

    /**
     * Must follow startElement or another attribute, because the pair is appended to the pending
     * tag in the work area.
     */
    public void attribute(String qname, String value) throws IOException{
        this.seworkarea.addElement(qname);
        this.seworkarea.addElement(value);
        this.state = 3;

        // check for namespace declaration
        if (qname.startsWith("xmlns")){
            // For "xmlns:a" the colon is at index 5, so prefix "a" is bound. For a plain "xmlns"
            // there is no colon, cpos becomes 4, and substring(5) binds the empty prefix.
            int cpos = qname.indexOf((int)':');
            if (cpos < 0){
                cpos = qname.length() - 1;
            }
            this.nscontext.setBinding(qname.substring(cpos+1), value);
        }
    }

    public void characters(String value) throws IOException{
        //
        // Flush
        switch (this.state){
            case 1:

                // flush prev. element
            case 3:
                if (this.seworkarea.size() > 0){
                    String qname = (String)this.seworkarea.elementAt(0);
                    Element selement = nodeFactory.createElementNS(getNSURIOfQName(qname), qname );
                    for (int i=1;i<this.seworkarea.size();i+=2){
                        qname = (String)this.seworkarea.elementAt(i);
                        Attr a = nodeFactory.createAttributeNS(getNSURIOfAttrQName(qname), qname);
                        a.setValue((String)this.seworkarea.elementAt(i+1));
                        selement.setAttributeNodeNS(a);
                    }
                    this.seworkarea.clear();
                    this.currentNode.appendChild(selement);
                    this.currentNode = selement;
                }
                break;
            default:
                // all other cases are not flushed
        }

        // The text goes under the element just flushed or under the current insertion point.
        // Adjacent calls append separate Text nodes.
        Text text = nodeFactory.createTextNode(value);
        this.currentNode.appendChild(text);
        this.state = 4;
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

    // various helper functions
    private String getNSURIOfQName(String qname){
        // With no colon the prefix is the empty string, so an unprefixed element name resolves
        // through the binding of the empty prefix. For "a:x", cp is 1 and the prefix is "a".
        int cp = qname.indexOf((int)':');
        if (cp < 0){
            cp = 0;
        }
        return (mapNamespacePrefixToURI(qname.substring(0, cp)));
    }

    // unprefixed attributes are in no namespace; "xmlns" is in the xmlns namespace
    private String getNSURIOfAttrQName(String qname){
        // "xmlns" is checked first, because it has no colon and would otherwise fall into the
        // no-namespace case.
        if (qname.equals("xmlns")){
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        if (qname.indexOf((int)':') < 0){
            return null;
        }
        return (getNSURIOfQName(qname));
    }

}
