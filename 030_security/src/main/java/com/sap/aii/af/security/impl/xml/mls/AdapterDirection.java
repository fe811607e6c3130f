package com.sap.aii.af.security.impl.xml.mls;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

public class AdapterDirection extends XMLMarshallableObject {
    /**
     * Resolves and caches this class's Class object by name for the logging location. A failure
     * here aborts class initialization.
     */
    static final Location LOCATION = Location.getLocation((AdapterDirection.adapterDirectionClassCache == null) ? (AdapterDirection.adapterDirectionClassCache = loadClass("com.sap.aii.af.security.impl.xml.mls.AdapterDirection")) : AdapterDirection.adapterDirectionClassCache);
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    public static final String NSURI = "http://sap.com/xi/XI/Message/30/mls";
    public static final String LCNAME = "AdapterDirection";
    public static final String PREFIX = "mls";
    /**
     * Starts as the empty string, not null, so the "Initialized state!" branch of toString is not
     * reached through the shown setters or constructors.
     */
    private String value = "";

    // Methods

    public AdapterDirection( String avalue ) throws IllegalArgumentException {
        this( NSURI, LCNAME, PREFIX );
        final String METHOD = "AdapterDirection( String )";
        // Null is rejected, but any other string, including an empty one, is accepted without
        // validation.
        if( avalue == null ) {
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " + METHOD + ". The Adapter-Direction == NULL." );
        }
        this.value = avalue;
    }

    public AdapterDirection() {
        this( NSURI, LCNAME, PREFIX );
    }

    /**
     * Creates the element with the given qualified name.
     * @param nsURI The name space URI.
     * @param lcName The local name.
     * @param prefix The name space prefix.
     */
    public AdapterDirection( String nsURI, String lcName, String prefix ) {
        super( nsURI, lcName, prefix );
    }

    /**
     * Unmarshalling: Process the content of the <code>mls:AdapterDirection</code> element.
     * @param is A XMLScanner-Object with the <code>mls:AdapterDirection</code> element as the current event.
     */
    protected void readContent( XMLScanner is ) throws XMLScanException {
        // The value is replaced only if character data follows. An empty element keeps the
        // previous value, which is "" on a fresh instance. next() moves past the text.
        if( is.atCharacters() ) {
            this.value = is.getValue();
            is.next();
        }
    }

    /**
     * Marshalling: Write the initialized <code>mls:AdapterDirection</code> element as XML data.
     * @param os The XMLWriter to write to.
     */
    protected void writeContent( XMLWriter os ) throws IOException {
        // Writes the value as the element's text content, so an empty value gives an element with
        // no text.
        os.characters( value );
    }

    /* Getter and Setter for the private variables */

    /**
     * Returns the value of the <code>mls:AdapterDirection</code> element.
     */
    public String getValue() throws IllegalArgumentException {
        return( value );
    }

    /**
     * Set the value of the <code>mls:AdapterDirection</code> element.
     * <strong>Note:</strong> This methode supports no validation of the value!
     * @param avalue A String which holds the value of the <code>mls:AdapterDirection</code> element.
     * @exception IllegalArgumentException Is thrown if passed object is <code>NULL</code>.
     */
    public void setValue( String avalue ) throws IllegalArgumentException {
        final String METHOD = "setValue()";
        if( avalue == null ) {
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " + METHOD + ". The Value == NULL." );
        }
        this.value = avalue;
    }

    /**
     * Returns a String representing the <code>mls:AdapterDirection</code> element.
     * <strong>Note:</strong> This methode supports no validation of the content of the
     * <code>mls:AdapterDirection</code> element!
     */
    public String toString() {
        // Only reachable if value is set to null in some other way, because all shown setters
        // refuse null.
        if( value == null ) {
            return( "Initialized state!" );
        }
        return( "Adapter-Direction: " + value );
    }
	/**
	 * Helper method for loading classes.
	 */
	static private Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
			throw error;
		}
	}
	static private Class adapterDirectionClassCache;
}
