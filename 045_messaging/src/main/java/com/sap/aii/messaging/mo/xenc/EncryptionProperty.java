package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * The xml-marshallable wrapper class for the 'EncryptionProperty' element.
 */
public class EncryptionProperty extends XMLMarshallableObject {
    /**
     * The namespace URI associated with the reflected element.
     */
    public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * The local name associated with the reflected element.
     */
    public static final String LCNAME = "EncryptionProperty";
    /**
     * The default prefix preferred for the namespace.
     */
    public static final String PREFIX = "xenc";
    
    /**
     * The Target attribute of EncryptionProperty element.
     */
    private String aTarget;

    /**
     * The Id attribute of EncryptionProperty element.
     */
    private String aId;

    
    /**
     * Constructs a new default wrapper instance.
     */
    public EncryptionProperty() {
        this(NSURI, LCNAME, PREFIX);
    }
    
    /**
     * Constructs a new default wrapper instance for a specific namespace/element with a specific default prefix.
     */
    public EncryptionProperty(String nsuri, String lcname, String defaultPrefix) {
        super(nsuri, lcname, defaultPrefix);
    }

    
    /**
     * Unmarshals the element's attributes.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException {
        // Only attributes are handled here; this class does not override readContent or
        // writeContent.
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        // Nothing clears aTarget or aId before the loop, so on a reused instance a value from an
        // earlier read survives when that attribute is absent this time.
        for (int ai = 0; ai < attrs.size(); ai++) {
            java.lang.String ansuri = attrs.getNSURI(ai);
            java.lang.String alcname = attrs.getLCName(ai);
            java.lang.String avalue = attrs.getValue(ai);
            
            // Only unqualified Target and Id are kept; a repeated name keeps the last value, and
            // any other attribute is dropped.
            if (ansuri.equals("") && alcname.equals("Target")) {
                // default unqualified attribute
                aTarget = avalue;
            } else if (ansuri.equals("") && alcname.equals("Id")) {
                // default unqualified attribute
                aId = avalue;
            }
        }
    }
    
    /**
     * Marshals the element's attributes.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
        // Both attributes are optional and are written only when non-null, Target before Id.
        if (aTarget != null) {
            // Only null suppresses an attribute; an empty string is written as Target="".
            writer.attribute("Target", aTarget);
        }
        if (aId != null) {
            writer.attribute("Id", aId);
        }
    }

    public String getTarget() {
        return aTarget;
    }

    public void setTarget(String aTarget) {
        // Passing null removes Target from the marshalled output.
        this.aTarget =aTarget;
    }

    public String getId() {
        return aId;
    }

    public void setId(String aId) {
        // Passing null removes Id from the marshalled output.
        this.aId =aId;
    }

}
