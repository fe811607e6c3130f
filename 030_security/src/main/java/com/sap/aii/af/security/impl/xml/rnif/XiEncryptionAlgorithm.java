/*
 * Represents the XiEncryptionAlgorithm element of the rnif namespace as a mutable string. Element
 * naming is fixed once through the three-argument constructor, which the other two delegate to
 * before touching the value. Parsing and writing are symmetric: readContent copies character data
 * from the scanner into the field, and writeContent writes that field as character data. Static
 * state is limited to a logging location and category set when the class loads.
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

public class XiEncryptionAlgorithm extends XMLMarshallableObject {
    static final Location LOCATION;
    static final Category CATEGORY;
    public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
    public static final String LCNAME = "XiEncryptionAlgorithm";
    public static final String PREFIX = "rnif";
    private String value = "";
    static Class xiEncryptionAlgorithmClass;

    /**
     * A null argument throws rather than leaving the field null.
     */
    public XiEncryptionAlgorithm(String value) throws IllegalArgumentException {
        this("http://sap.com/xi/XI/Message/30/rnif", "XiEncryptionAlgorithm", "rnif");
        String METHOD = "XiEncryptionAlgorithm( String )";
        if (value == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: XiEncryptionAlgorithm( String ). The Xi-Encryption-Algorithm == NULL.");
        } else {
            this.value = value;
        }
    }

    public XiEncryptionAlgorithm() {
        this("http://sap.com/xi/XI/Message/30/rnif", "XiEncryptionAlgorithm", "rnif");
    }

    public XiEncryptionAlgorithm(String nsURI, String lcName, String prefix) {
        super(nsURI, lcName, prefix);
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // If the element has no text, for instance an immediately closed tag, nothing is read and
        // the field keeps its current value, which is empty for a new instance.
        if (scanner.atCharacters()) {
            this.value = scanner.getValue();
            scanner.next();
        }

    }

    protected void writeContent(XMLWriter writer) throws IOException {
        // Whatever the field holds is written as is, so an empty value writes empty character
        // data.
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
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Caches the class found by name when the field is null and takes its logging location
        // from it.
        LOCATION = Location.getLocation(xiEncryptionAlgorithmClass == null ? (xiEncryptionAlgorithmClass = classForName("com.sap.aii.af.security.impl.xml.rnif.XiEncryptionAlgorithm")) : xiEncryptionAlgorithmClass);
        CATEGORY = Categories.SECURITY_ROOT;
    }
}
