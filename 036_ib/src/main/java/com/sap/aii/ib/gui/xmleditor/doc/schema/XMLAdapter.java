/*
 * Parses an XML stream into an XElement tree and mirrors it as a Node tree under a fictive root.
 * Elements and attributes get minOccurs, maxOccurs and value properties, and namespaces are mapped
 * through the shared factory. parseSchema creates the root and starts traverseNode, which recurses
 * into child elements and calls traverseAttr for each attribute. The root field is replaced on
 * every parse. duplicatesAllowed decides whether a repeated sibling element reuses the existing
 * node or gets a new node numbered by how many came before it.
 */
package com.sap.aii.ib.gui.xmleditor.doc.schema;

import com.sap.aii.ib.gui.xmleditor.doc.NSFactory;
import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Parses XML document and transforms it into Node tree structure
 */
public class XMLAdapter {
    private boolean duplicatesAllowed;
    
    private Node root;
    
    private NSFactory factory;

    private static final Logger logger = Logger.getLogger(XMLAdapter.class);
    
    /**
     * Constructs XMLAdapter with duplicated parts allowed
     */
    public XMLAdapter(NSFactory _factory) {
        this(_factory, true);
    }
    
    /**
     * Constructs XMLAdapter
     * @param _duplicatesAllowed when true then we are counting equal parts
     */
    public XMLAdapter(NSFactory _factory, boolean _duplicatesAllowed) {
      // Rejected up front because every created element and attribute node asks the factory for
      // its namespace.
      if(_factory == null)
        throw new NullPointerException("Factory shouldn't be null");
      factory = _factory;

      duplicatesAllowed = _duplicatesAllowed;
    }

    /**
     * Parse XML-document and converts it into Node structure
     *
     * @param schema XML-document
     * @param optimizeNamespace true if namespaces should be optimized
     * @return root node of converted XML-document
     */
    public Node parseSchema(InputStream schema, boolean optimizeNamespace) throws BaseException {
      XDOMInputter inputter = new XDOMInputter();

      XElement xdoc = null;
      try {
        xdoc = inputter.parse(schema);
      }
      catch(XDOMException ex) {
        logger.error("IBF.clntlib.002423", "Problem in constructing DOM (XElement) structure", ex);
        // The parser's message is passed into XML_NWF_MSG, so the caller sees the reason for the
        // failure.
        throw new BaseException(RB_all.XML_NWF_MSG(ex.getMessage()));
      }

      XElement xroot = xdoc;
      // fictive root node above the document element
      root = new Node("root", 1, null, XDOMFactory.NO_NAMESPACE, 0);
      root.add(XDOMFactory.XML_NAMESPACE);
      traverseNode(xroot, root, optimizeNamespace);
      // Runs only after the whole tree is built, so it covers every namespace that traverseNode
      // added.
      root.declareNamespaces(optimizeNamespace);
      return root;
    }
    
    /**
     * Sets whether duplicated parts are allowed
     * 
     * @param dupl boolean value 
     */
    public final void setDuplicatesAllowed(boolean dupl){
        duplicatesAllowed = dupl;
    }
    
    private void traverseAttr(XAttribute attr, Node parent) {
        // If the parent already has an attribute with this XName, nothing is added. When a node is
        // reused, the first value seen for that attribute therefore stays.
        Iterator iter = parent.getSubElements();
        while (iter.hasNext()) {
            Node item = (Node) iter.next();
            if (item.getType() == Node.ATTRIBUTE && item.getXName().equals(attr.getXName()))
                return;
        }

        String name = attr.getName();
        XNamespace ns = attr.getXNamespace();
        
        Node node = new Node(name, 3, parent, factory.getXNamespace(ns.getUri()), 0);
        // Attributes are always recorded as optional and single, with the value from this
        // occurrence.
        node.setProperty("minOccurs", "0");
        node.setProperty("maxOccurs", "1");
        node.setProperty("value", attr.getValue());
    }

    private Node traverseNode(XElement elem, Node parent, boolean optimizeNamespace) {
        XName qname = elem.getXName();
        int cardinality = 0;
        // Counts existing element siblings (type 1) with the same XName. For example, the third
        // <item> under one parent gets cardinality 2. With duplicates disallowed, the first match
        // is reused instead.
        Iterator iter = parent.getSubElements();
        Node node = null;
        while (iter.hasNext()) {
            Node item = (Node) iter.next();
            if(!item.getXName().equals(qname) || (item.getType() != 1))
              continue;
            if (!duplicatesAllowed) {
                node = item;
                break;
            }
            cardinality++;
        }
        XNamespace ns = elem.getXNamespace();
        if (node == null) {
          node = new Node(elem.getName(), 1, parent, factory.getXNamespace(ns.getUri()), cardinality);
        }
        // A parent without its own parent is the fictive root. So only the document element is
        // 1..1, and every nested element is 0..unbounded.
        if(parent.getParent() != null) {
          node.setProperty("minOccurs", "0");
          node.setProperty("maxOccurs", "unbounded");
        }
        else {
          node.setProperty("minOccurs", "1");
          node.setProperty("maxOccurs", "1");
        }

        // Only leaf elements store their text as a value.
        if (elem.isLeaf()) {
            String text = elem.getText();
            node.setProperty("value", text);
        }
        Iterator it = elem.getDeclaredNamespaces();
        while (it.hasNext()) {
            XNamespace nmsp = (XNamespace) it.next();
            // Swaps each declared namespace for the factory's namespace with the same URI.
            if(optimizeNamespace) {
              XNamespace newNs = factory.getXNamespace(nmsp.getUri()); // namespace from the factory for this URI
              node.add(newNs);
            }
            else
              node.add(nmsp);
        }
        
        // Attributes are processed before child elements.
        it = elem.getAttributes();
        while (it.hasNext()) {
            XAttribute atr = (XAttribute) it.next();
            traverseAttr(atr, node);
        }
        Iterator earr = elem.getSubElements();
        while (earr.hasNext()) {
            XElement item = (XElement) earr.next();
            traverseNode(item, node, optimizeNamespace);
        }
        return node;
    }
}
