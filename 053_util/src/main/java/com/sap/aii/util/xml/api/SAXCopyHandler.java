package com.sap.aii.util.xml.api;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * Sub sax handler to dump the sax stream in something (a XMLMemory, ascii 
 * dump, DOM, ...)
 */
public class SAXCopyHandler extends ControlledSAXHandler  {
    
    /**
     * Creates a new object receiving the output of the sax stream
     */
    public SAXCopyHandler() {
        this( new XMLMemoryStream() );
    }
    
    /**
     * Creates a new object specifying an object to receive the output
     */  
    public SAXCopyHandler( XMLStream xml ) {
    	// Each copy handler owns a private controler; it is linked back after super() because this
    	// cannot be passed to the super call.
    	super(new CopyControler());
        ((CopyControler)getControler()).setControled(this);
        this.xml = xml;
        
    }
    
    /**
     * Returns the xml structure 
     */
    public XMLMemory getCopy() throws XMLException {
        // Only valid when the stream is an XMLMemoryStream, as with the no-argument constructor;
        // other streams raise ClassCastException.
        return ((XMLMemoryStream)xml).toXML();
    }
    
    /**
     * Returns the xml structure 
     */
    public XMLStream getCopyStream() {
        return xml;
    }
        
    // XMLStream connected to the consumer of the stream
    private XMLStream xml = null;
    
    // used for checking an element has been opened by this handler
    private Set copied = new HashSet();
    
    // implementing interface
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException {
        SAXElement element = getElement();
        
        // determine the right prefix
        String streamDefNamespace = xml.getDefaultNamespace();
        if (streamDefNamespace == null) {
            streamDefNamespace = ""; 
        } 
        String myDefNamespace = element.getDefaultNamespace();
        if (myDefNamespace == null) {
            myDefNamespace = "";
        }
        // the namespaces defined for the current match
        Set namespaces =  element.getPrefixMapping(false).entrySet();
        String prefix = null;
        // When the element namespace is the default both in the source and in the output, an
        // unprefixed tag keeps its meaning.
        if (uri.equals(myDefNamespace) && uri.equals(streamDefNamespace) ) {
           // case 1: I stay in default namespace and the output is also in it
           try {
               xml.openTag(localName);
           } catch (XMLException e) {
               throw new XiSAXException(e);
           }
        } else {
           // case2 : I am not currently in the default namespace or I used to be
           // look for existing prefixes in this element or upper should apply
            
            Iterator nit = namespaces.iterator();
            while (nit.hasNext() && prefix == null) {
                Map.Entry entry = (Map.Entry) nit.next();
                if (uri.equals(entry.getValue())) {
                    prefix = (String) entry.getKey();
                }
            }
            try {
                if (prefix == null) {
                    xml.openTag(uri, localName);
                } else { 
                    // The empty prefix maps the uri as default namespace, so it is declared via
                    // setDefaultNamespace instead of addNamespace.
                    if ("".equals(prefix)) {
                         // empty prefix: the uri becomes the default namespace
                         xml.openTag(localName);
                         xml.setDefaultNamespace(uri);
                    } else {
                        xml.openTag(prefix, uri, localName);    
                    }
                }
            } catch (XMLException e) {
               throw new XiSAXException(e);
            }
        }
        // add all the namespaces for this element (except the one already inserted)
        Iterator nit = namespaces.iterator();
        while (nit.hasNext()) {
            Map.Entry entry = (Map.Entry) nit.next();
            String thisprefix = (String) entry.getKey();
            // Skips the prefix already written with the tag, so it is not declared twice; with a
            // null prefix every mapping is added.
            if ( ! thisprefix.equals(prefix) ) {
                try {
                    xml.addNamespace(thisprefix, (String) entry.getValue());
                } catch (XMLException e) {
                    throw new XiSAXException(e);
                }
            }
        }
        // copy the attributes
        int length = attributes.getLength();
        for (int i=0;i<length;i++) {
            String buri = attributes.getURI(i);
            try {
                if ("".equals(buri)) {
                    xml.addAttr(attributes.getLocalName(i), attributes.getValue(i));
                } else { 
                    xml.addAttr(buri, attributes.getLocalName(i), attributes.getValue(i));
                }
            } catch (XMLException e) {
                throw new XiSAXException(e);
            }
        }
        // Recorded only after a successful open, so closeElement emits a close tag just for
        // elements this handler opened.
        copied.add(element);
    }

	void closeElement(SAXElement element) throws XiSAXException {
        // we only close this element when it was opened by this handler
        if (copied.remove(element)) {
            try {
                xml.closeTag();
            } catch (XMLException e) {
                throw new XiSAXException(e);
            }
        }
    }
    
    // implementing interface
    public void characters(char chars[], int start, int length) throws XiSAXException {
        try {
            xml.addText(new String(chars, start, length));
        } catch (XMLException e) {
            throw new XiSAXException(e);
        } 
    }  
    // implementing interface
    public void processingInstruction(String target, String data) throws XiSAXException {
        try {
            xml.addPI(target, data);
        } catch (XMLException e) {
            throw new XiSAXException(e);
        }
    } 

    private static class CopyControler extends SAXHandler {
    	SAXCopyHandler controled;
        
        void setControled(SAXCopyHandler controled) {
            this.controled = controled;
        }
       
        // implementing interface
        public void endElement(String uri, String localName, String qName) throws XiSAXException {
            // The base handler runs first so getElement still refers to the element being ended.
            super.endElement(uri, localName, qName);
            controled.closeElement(getElement());
        } 
    }
}
