package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The xml-marshallable wrapper class for the 'EncryptionProperties' element.
 */
public class EncryptionProperties extends XMLMarshallableObject {
    /**
     * The namespace URI associated with the reflected element.
     */
    public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * The local name associated with the reflected element.
     */
    public static final String LCNAME = "EncryptionProperties";
    /**
     * The default prefix preferred for the namespace.
     */
    public static final String PREFIX = "xenc";
    
    /**
     * The Id attribute of EncryptionProperties element.
     */
    private String aId;

    /**
     * The EncryptionProperty element of EncryptionProperties.
     */
    private Vector eEncryptionPropertys = new Vector();

    
    /**
     * Constructs a new default wrapper instance.
     */
    public EncryptionProperties() {
        this(NSURI, LCNAME, PREFIX);
    }
    
    /**
     * Constructs a new default wrapper instance for a specific namespace/element with a specific default prefix.
     */
    public EncryptionProperties(String nsuri, String lcname, String defaultPrefix) {
        super(nsuri, lcname, defaultPrefix);
    }

    
    /**
     * Unmarshals the main element.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        boolean encryptionPropertyCheck;
        // Validate the incoming element
        if (!scanner.atStartElement(EncryptionProperty.NSURI, EncryptionProperty.LCNAME)) {
            // At least one EncryptionProperty must come first; an empty element or any other first
            // child is rejected here.
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
        
        // EncryptionProperty is unmarshaled.
        // There should be one or more <EncryptionProperty> elements.
        encryptionPropertyCheck = true;
        while (scanner.atStartElement(EncryptionProperty.NSURI, EncryptionProperty.LCNAME)) {
            // Cleared on the first match; since the check above already guarantees one match, the
            // later zero-count test cannot fire on this path.
            encryptionPropertyCheck = false;
            // Each child is bound to the prefix the scanner maps to the xenc namespace, so
            // rewritten output keeps the document's prefix.
            EncryptionProperty eEncryptionProperty = new EncryptionProperty(EncryptionProperty.NSURI, EncryptionProperty.LCNAME, scanner.mapNamespaceURIToPrefix(EncryptionProperty.NSURI));
            eEncryptionProperty.unmarshal(scanner);
            eEncryptionPropertys.addElement(eEncryptionProperty);
        }
        // It will throw an exception if the occurance of <EncryptionProperty> is ZERO.
        if(encryptionPropertyCheck) {
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }


    }
    
    /**
     * Marshals the main element.
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        // Writing does not enforce the one-or-more rule, so an empty list marshals as an element
        // with no children, which this class cannot read back.
        for (int i = 0; i < eEncryptionPropertys.size(); i++) {
            EncryptionProperty eEncryptionProperty = (EncryptionProperty)eEncryptionPropertys.elementAt(i);
            eEncryptionProperty.marshal(writer);
        }
    }
    
    /**
     * Unmarshals the element's attributes.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++) {
            java.lang.String ansuri = attrs.getNSURI(ai);
            java.lang.String alcname = attrs.getLCName(ai);
            java.lang.String avalue = attrs.getValue(ai);
            
            // Only an unqualified Id is kept; all other attributes are ignored.
            if (ansuri.equals("") && alcname.equals("Id")) {
                // default unqualified attribute
                aId = avalue;
            }
        }
    }
    
    /**
     * Marshals the element's attributes.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
        if (aId != null) {
            writer.attribute("Id", aId);
        }
    }

    /**
     * Returns the live list; its elements must be EncryptionProperty instances for writeContent's
     * cast.
     */
    public Vector getEncryptionPropertys() {
        return eEncryptionPropertys;
    }

    public void setEncryptionPropertys(Vector eEncryptionPropertys) {
        this.eEncryptionPropertys =eEncryptionPropertys;
    }

    public String getId() {
        return aId;
    }

    public void setId(String aId) {
        this.aId =aId;
    }

}
