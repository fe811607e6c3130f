package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The xml-marshallable wrapper class for the 'EncryptionMethod' element.
 */
public class EncryptionMethod extends XMLMarshallableObject {
    /**
     * The namespace URI associated with the reflected element.
     */
    public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * The local name associated with the reflected element.
     */
    public static final String LCNAME = "EncryptionMethod";
    /**
     * The default prefix preferred for the namespace.
     */
    public static final String PREFIX = "xenc";
    
    /**
     * The Algorithm attribute of EncryptionMethod element.
     */
    private String aAlgorithm;

    /**
     * The KeySize element of EncryptionMethod.
     */
    private Vector eKeySizes = new Vector();

    
    /**
     * Constructs a new default wrapper instance.
     */
    public EncryptionMethod() {
        this(NSURI, LCNAME, PREFIX);
    }
    
    /**
     * Constructs a new default wrapper instance for a specific namespace/element with a specific default prefix.
     */
    public EncryptionMethod(String nsuri, String lcname, String defaultPrefix) {
        super(nsuri, lcname, defaultPrefix);
    }

    
    /**
     * Unmarshals the main element.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // Cardinality of KeySize is "0-OR-MORE", so we don't need to check for a specific child
        
        // KeySize is unmarshaled.
        if (scanner.atStartElement(KeySize.NSURI, KeySize.LCNAME)) {
            // KeySize is optional and may repeat. Any other child is left unread, and the outer
            // guard adds nothing to the loop's own check.
            while (scanner.atStartElement(KeySize.NSURI, KeySize.LCNAME)) {
                KeySize eKeySize = new KeySize(KeySize.NSURI, KeySize.LCNAME, scanner.mapNamespaceURIToPrefix(KeySize.NSURI));
                eKeySize.unmarshal(scanner);
                eKeySizes.addElement(eKeySize);
            }
        }

    }
    
    /**
     * Marshals the main element.
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        // Write the eKeySizes if it is not null.
        if (eKeySizes != null) {
            // Guards against a null list set through setKeySizes; readContent has no such guard.
            for (int i = 0; i < eKeySizes.size(); i++) {
                KeySize eKeySize = (KeySize)eKeySizes.elementAt(i);
                eKeySize.marshal(writer);
            }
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
            
            // Only an unqualified Algorithm is kept; all other attributes are dropped.
            if (ansuri.equals("") && alcname.equals("Algorithm")) {
                // default unqualified attribute
                aAlgorithm = avalue;
            }
        }
    }
    
    /**
     * Marshals the element's attributes.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
        // Algorithm is required on output, although parsing accepts an element without it; such an
        // instance reads fine but cannot be written back.
        if (aAlgorithm == null) {
            throw new IOException("The Algorithm attribute is NULL!");
        }
        writer.attribute("Algorithm", aAlgorithm);
    }

    /**
     * Returns the live list; its elements must be KeySize or writeContent fails on the cast.
     */
    public Vector getKeySizes() {
        return eKeySizes;
    }

    public void setKeySizes(Vector eKeySizes) {
        this.eKeySizes =eKeySizes;
    }

    public String getAlgorithm() {
        return aAlgorithm;
    }

    public void setAlgorithm(String aAlgorithm) {
        this.aAlgorithm =aAlgorithm;
    }

}
