package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * The xml-marshallable wrapper class for the 'KeySize' element.
 */
public class KeySize extends XMLMarshallableObject {
    /**
     * The namespace URI associated with the reflected element.
     */
    public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * The local name associated with the reflected element.
     */
    public static final String LCNAME = "KeySize";
    /**
     * The default prefix preferred for the namespace.
     */
    public static final String PREFIX = "xenc";
    
    /**
     * The integer content of the KeySize element.
     */
    private int value;

    
    /**
     * Constructs a new default wrapper instance.
     */
    public KeySize() {
        this(NSURI, LCNAME, PREFIX);
    }
    
    /**
     * Constructs a new default wrapper instance for a specific namespace/element with a specific default prefix.
     */
    public KeySize(String nsuri, String lcname, String defaultPrefix) {
        super(nsuri, lcname, defaultPrefix);
    }

    
    /**
     * Unmarshals the main element.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // An element with no text keeps value at 0 (or at whatever was last set) and raises no
        // error.
        if (scanner.atCharacters()) {
            // Declared outside the try so the error message can quote the text that failed to
            // parse.
            java.lang.String result = null;
            try {
                result = scanner.getValue();
                // Surrounding whitespace is not trimmed, so " 128" fails to parse, while "-5" is
                // accepted. Values outside the int range also fail.
                value = Integer.parseInt(result);
            } catch (java.lang.NumberFormatException e) {
                // The caller gets an XMLScanException that quotes the text, e.g. "The value abc is
                // not an integer!".
                throw new XMLScanException("The value " + result + " is not an integer!");
            }
            // Steps past the text so the caller sees the end tag.
            scanner.next();
        }
    }
    
    /**
     * Marshals the main element.
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        // Always writes a number, so an unset KeySize marshals as "0".
        writer.characters(Integer.toString(value));
    }

    public int getValue() {
        // Returns 0 both for an element containing "0" and for one that was never set.
        return value;
    }

    public void setValue(int value) {
        // Any int is accepted, including zero and negative values.
        this.value =value;
    }
}
