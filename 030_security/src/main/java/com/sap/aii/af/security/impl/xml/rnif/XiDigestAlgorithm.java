/*
 * Holds the text of an XiDigestAlgorithm element in the rnif namespace and moves it between XML
 * and a string field. The value and no-argument constructors both delegate to the three-argument
 * one, which passes the element's namespace, name and prefix to the base class. readContent takes
 * the current character data from a scanner, writeContent writes the field back out, and setValue
 * keeps the same non-null rule as the value constructor.
 */
package com.sap.aii.af.security.impl.xml.rnif;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

public class XiDigestAlgorithm extends XMLMarshallableObject {
    static final Location LOCATION;
    static final Category CATEGORY;
    public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
    public static final String LCNAME = "XiDigestAlgorithm";
    public static final String PREFIX = "rnif";
    /**
     * Starts empty; only readContent, the value constructor and setValue change it.
     */
    private String value = "";
    static Class xiDigestAlgorithmClass;

    public XiDigestAlgorithm(String value) throws IllegalArgumentException {
        this("http://sap.com/xi/XI/Message/30/rnif", "XiDigestAlgorithm", "rnif");
        String METHOD = "XiDigestAlgorithm( String )";
        // Null is rejected with the package's own IllegalArgumentException, after the element
        // names have already been set by this(...).
        if (value == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: XiDigestAlgorithm( String ). The Xi-Digest-Algorithm == NULL.");
        } else {
            this.value = value;
        }
    }

    public XiDigestAlgorithm() {
        this("http://sap.com/xi/XI/Message/30/rnif", "XiDigestAlgorithm", "rnif");
    }

    public XiDigestAlgorithm(String nsURI, String lcName, String prefix) {
        super(nsURI, lcName, prefix);
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException {
        if (scanner.atCharacters()) {
            this.value = scanner.getValue();
            // Advances past the text just read so the scanner stands at the following event.
            scanner.next();
        }

    }

    protected void writeContent(XMLWriter writer) throws IOException {
        writer.characters(this.value);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) throws IllegalArgumentException {
        String METHOD = "setValue()";
        if (value == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setValue(). The Value == NULL.");
        } else {
            this.value = value;
        }
    }

    // Resolves a class by name, used to lazily fill the cached class reference for logging.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is unchecked, which lets the static block below call this
            // without a try.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        LOCATION = Location.getLocation(xiDigestAlgorithmClass == null ? (xiDigestAlgorithmClass = classForName("com.sap.aii.af.security.impl.xml.rnif.XiDigestAlgorithm")) : xiDigestAlgorithmClass);
        CATEGORY = Categories.SECURITY_ROOT;
    }
}
