package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.xml.sax.Attributes;

/**
 * <p> 
 * <B>Class description.</B>
 * 
 * Utility class for writing SAX handlers based on XDOM classes.
 * This class should be used basically for DOM-like parsing, where
 * XDOM Object of an already parsed element (and its children) are needed.
 * In order to get better performance and/or manage large documents, 
 * extend this class.
 * <I>Sample implementation:</I>
 * <pre>
 * public class DomTest extends XdomHandler {
 *       public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
 *           Iterator it = getXElement().depthFirst();
 *           while (it.hasNext()) {
 *               System.out.println(it.next());
 *           }
 *       }
 *       
 *       public void endElement(String uri, String localName, String qName) throws SAXException {
 *           Iterator it = getXElement().depthFirst();
 *           while (it.hasNext()) {
 *               System.out.println(it.next());
 *           }
 *       }
 * }
 * <I>Obviously we can do much more clever things with the XElement (response) that we get in this handler.</I>
 * </pre>
 * <p>
 * </p> 
 *
 */
public abstract class XdomHandler extends ControlledSAXHandler {

    /**
     * Create new XdomHandler. - no XControler needed.
     */
    public XdomHandler() { super(new XdomControler()); }
    
    /**
     * Get XElement that is build from a SAX XML representation
     * of the node, whose element handling method is called
     * and coresponding sub-tree.
     * @return XElement from a SAX XML of the given tree. 
     */
    protected final XElement getXElement() {
        // The cast holds because the only constructor always passes an XdomControler to the
        // superclass.
        return ((XdomControler)getControler()).getXElement(); 
    }
    
    /**
     * Controller that maps each SAXElement to the XElement built for it. Weak keys let an entry go
     * once nothing else holds its SAXElement.
     */
    private static class XdomControler extends SAXHandler {
        
        /**
         * Keyed by SAXElement, valued by XElement. Elements that never had an XElement requested
         * have no entry.
         */
        private Map elements = new WeakHashMap();
        
        public void endElement(String uri, String localName, String qName) throws XiSAXException {
            SAXElement element = getElement();
            // Only elements whose XElement was already built get their text. The text is added at
            // close time, so it follows any children added while the element was open.
            XElement x = (XElement)elements.get(element);
            if (x != null) x.add(element.getText());
            // Called last so that getElement() above still returns the element being closed.
            super.endElement(uri, localName, qName);
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException {
            // Called first so that getElement() returns the element just opened, not its parent.
            super.startElement(uri, localName, qName, attributes);
            
            SAXElement element = getElement();
            // Once an ancestor's XElement exists, each descendant is built as it opens and
            // attached to its father. Elements with no built father stay unbuilt until requested.
            if (elements.get(element) == null) {
                XElement father = getFather(element);
                if (father != null) {
                    constructXElement(element, father);
                }
            }
        }
        
        /**
         * Builds the XElement with its namespaces and attributes, attaches it to father when there
         * is one, and records it in the map.
         */
        private XElement constructXElement(SAXElement element, XElement father) {
            XElement ret = new XElement(element.getName(), element.getNamespace());
            
            // add XNamespaces
            Iterator nsm = element.getNamespaceMapping().getPrefixMapping(father == null).entrySet().iterator();
            while (nsm.hasNext()) {
                Map.Entry entry = (Map.Entry)nsm.next();
                String prefix = (String)entry.getKey();
                String url = (String)entry.getValue();
                XNamespace next = XDOMFactory.getXNamespace(prefix, url);
                ret.add(next);
            }

            // add XAttributes
            Attributes attributes = element.getAttributes();
            
            XName name;
            XAttribute att;
            int num = attributes.getLength();
            for (int i = 0; i < num; i++) {
                // Attribute names use local name plus URI; the qualified name is not used.
                name = XDOMFactory.getXName(attributes.getLocalName(i), attributes.getURI(i));
                att = new XAttribute(name, attributes.getValue(i));
                ret.add(att);
            }
            // A null father makes the result the top of a detached subtree.
            if (father != null) father.add(ret);
            elements.put(element, ret);
            
            return ret;
        }
        
        private XElement getFather(SAXElement element) {
            return (XElement)elements.get(element.getParent());
        }
        
        XElement getXElement() {
            return getXElement(getElement());
        }
        
        /**
         * Builds lazily on first request. A later request for the same element returns the same
         * instance from the map.
         */
        private XElement getXElement(SAXElement element) {
            XElement ret = (XElement)elements.get(element);
            if (ret == null) {
                ret = constructXElement(element, getFather(element));
            }

            return ret;
        }

    };
    
}
