package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * The xml-marshallable wrapper class for the 'KeyReference' element.
 */
public class KeyReference extends XMLMarshallableObject {
    /**
     * The namespace URI associated with the reflected element.
     */
    public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * The local name associated with the reflected element.
     */
    public static final String LCNAME = "KeyReference";
    /**
     * The default prefix preferred for the namespace.
     */
    public static final String PREFIX = "xenc";
    
    /**
     * The URI attribute of KeyReference element.
     */
    private String aURI;

    
    /**
     * Constructs a new default wrapper instance.
     */
    public KeyReference() {
        this(NSURI, LCNAME, PREFIX);
    }
    
    /**
     * Constructs a new default wrapper instance for a specific namespace/element with a specific default prefix.
     */
    public KeyReference(String nsuri, String lcname, String defaultPrefix) {
        super(nsuri, lcname, defaultPrefix);
    }

    
    /**
     * Unmarshals the element's attributes.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        // aURI is not cleared before the loop, so on a reused instance an earlier URI survives
        // when this element has none.
        for (int ai = 0; ai < attrs.size(); ai++) {
            java.lang.String ansuri = attrs.getNSURI(ai);
            java.lang.String alcname = attrs.getLCName(ai);
            java.lang.String avalue = attrs.getValue(ai);
            
            // Only an unqualified URI is kept; every other attribute is ignored.
            if (ansuri.equals("") && alcname.equals("URI")) {
                // default unqualified attribute
                aURI = avalue;
            }
        }
    }
    
    /**
     * Marshals the element's attributes.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
        // URI is required on output, but parsing does not require it; a KeyReference read without
        // URI cannot be marshaled again.
        if (aURI == null) {
            throw new IOException("The URI attribute is NULL.");
        }
        // Written as an unqualified attribute named URI, the same form readAttributes accepts.
        writer.attribute("URI", aURI);
    }

    public String getURI() {
        // Null until a URI attribute is read or setURI is called.
        return aURI;
    }

    public void setURI(String aURI) {
        // Setting null makes the next writeAttributes throw IOException.
        this.aURI =aURI;
    }

}
