/*
 * Carries one text value as an XML element named TrustModel in the rnif namespace. Every
 * constructor routes through the three-argument one, which hands namespace, local name and prefix
 * to the base class, and the text sits in a single string field. readContent fills it from a
 * scanner, writeContent emits it as character data, and both the value constructor and setValue
 * refuse null.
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

public class TrustModel extends XMLMarshallableObject {
    static final Location LOCATION;
    static final Category CATEGORY;
    public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
    public static final String LCNAME = "TrustModel";
    public static final String PREFIX = "rnif";
    /**
     * Empty by default, so a default-built instance writes empty text.
     */
    private String value = "";
    static Class trustModelClass;

    public TrustModel(String value) throws IllegalArgumentException {
        this("http://sap.com/xi/XI/Message/30/rnif", "TrustModel", "rnif");
        String METHOD = "TrustModel( String )";
        if (value == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: TrustModel( String ). The Trust-Model == NULL.");
        } else {
            this.value = value;
        }
    }

    public TrustModel() {
        this("http://sap.com/xi/XI/Message/30/rnif", "TrustModel", "rnif");
    }

    public TrustModel(String nsURI, String lcName, String prefix) {
        super(nsURI, lcName, prefix);
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // Reads only character data; at anything else, such as an empty element's end tag, value
        // keeps its prior content and the scanner is not moved.
        if (scanner.atCharacters()) {
            this.value = scanner.getValue();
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
        // Wraps the checked exception in an Error so the static initializer can throw it without
        // declaring it.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Fills the cached class field only when it is null, then ties the logging location to
        // this class.
        LOCATION = Location.getLocation(trustModelClass == null ? (trustModelClass = classForName("com.sap.aii.af.security.impl.xml.rnif.TrustModel")) : trustModelClass);
        CATEGORY = Categories.SECURITY_ROOT;
    }
}
