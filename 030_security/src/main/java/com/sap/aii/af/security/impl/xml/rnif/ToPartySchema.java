/*
 * Wraps the text content of an rnif ToPartySchema element as one string: readContent takes it from
 * character data and writeContent writes it back as characters. The value starts as the empty
 * string, and the String constructor and setValue both refuse null.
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

public class ToPartySchema extends XMLMarshallableObject {
    static final Location LOCATION = Location.getLocation(ToPartySchema.class$com$sap$aii$af$security$impl$xml$rnif$ToPartySchema == null ? (ToPartySchema.class$com$sap$aii$af$security$impl$xml$rnif$ToPartySchema = class$("com.sap.aii.af.security.impl.xml.rnif.ToPartySchema")) : ToPartySchema.class$com$sap$aii$af$security$impl$xml$rnif$ToPartySchema);
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
    public static final String LCNAME = "ToPartySchema";
    public static final String PREFIX = "rnif";
    /**
     * Defaults to the empty string, so an element with no character data writes empty content.
     */
    private String value = "";
    static Class class$com$sap$aii$af$security$impl$xml$rnif$ToPartySchema;

    /**
     * Chains to the three-argument constructor with the fixed rnif names before checking the
     * value, so a null argument throws only after the superclass is set up.
     */
    public ToPartySchema(String value) throws IllegalArgumentException {
        this("http://sap.com/xi/XI/Message/30/rnif", "ToPartySchema", "rnif");
        String METHOD = "ToPartySchema( String )";
        if (value == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: ToPartySchema( String ). The To-Party-Schema == NULL.");
        }
        this.value = value;
    }

    public ToPartySchema() {
        super("http://sap.com/xi/XI/Message/30/rnif", "ToPartySchema", "rnif");
    }

    public ToPartySchema(String namespace, String localName, String prefix) {
        super(namespace, localName, prefix);
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // Takes the text only when the scanner is at character data, then advances past it; an
        // empty element keeps the current value.
        if (scanner.atCharacters()) {
            this.value = scanner.getValue();
            scanner.next();
        }
    }

    protected void writeContent(XMLWriter writer) throws IOException {
        // Writes the current value as-is, including the empty string.
        writer.characters(this.value);
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Rejects null so that writeContent always has a string to write.
     */
    public void setValue(String value) throws IllegalArgumentException {
        String METHOD = "setValue()";
        if (value == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setValue(). The Value == NULL.");
        }
        this.value = value;
    }

    // Loads a class by name for the LOCATION initializer
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            // Rethrows a failed class lookup as NoClassDefFoundError, keeping the original
            // message.
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
