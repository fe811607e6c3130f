/*
 * Models the mls:Adapter XML element, which holds four child elements in a fixed order: type,
 * SWCV, namespace and direction. An instance gets its children in one of three ways: the
 * four-argument constructor, the setters, or readContent during unmarshalling. readContent and
 * writeContent use the same child order, so written output can be read back in. writeContent
 * expects all four children to be set. The getters throw the package's own
 * IllegalArgumentException for an unset child instead of returning null.
 */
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

public class Adapter extends XMLMarshallableObject {
    /**
     * The cache field declared at the end of the class still holds its default null when this
     * static initializer runs. So loadClass is called here and its result is stored in the cache.
     */
    static final Location LOCATION = Location.getLocation((Adapter.adapterClassCache == null) ? (Adapter.adapterClassCache = loadClass("com.sap.aii.af.security.impl.xml.mls.Adapter")) : Adapter.adapterClassCache);
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * These three constants form the element's qualified name for the short constructors. NSURI is
     * also the namespace every child element is matched against in readContent.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30/mls";
    public static final String LCNAME = "Adapter";
    public static final String PREFIX = "mls";
    /**
     * Each of the four children stays null until one of the constructors, setters or readContent
     * assigns it.
     */
    private AdapterType adapterType = null;
    private AdapterSWCV adapterSWCV = null;
    private AdapterNamespace adapterNamespace = null;
    private AdapterDirection adapterDirection = null;

    // Methods

    public Adapter(AdapterType adType, AdapterSWCV adSWCV, AdapterNamespace adNamespace, AdapterDirection adDirection) throws IllegalArgumentException {
        // The delegating constructor call has to come first in Java. It fixes the qualified name
        // before any argument is checked.
        this(NSURI, LCNAME, PREFIX);
        final String METHOD = "Adapter( AdapterType, AdapterSWCV, AdapterNamespace, AdapterDirection )";
        // The arguments are checked in declaration order, and the first null one decides the
        // message. No field is assigned until all four checks have passed.
        if(adType == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: Adapter( "
                    + "AdapterType, AdapterSWCV, AdapterNamespace, AdapterDirection ). The Adapter-Type == NULL.");
        }
        if(adSWCV == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: Adapter( "
                    + "AdapterType, AdapterSWCV, AdapterNamespace, AdapterDirection ). The Adapter-SWCV == NULL.");
        }
        if(adNamespace == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: Adapter( "
                    + "AdapterType, AdapterSWCV, AdapterNamespace, AdapterDirection ). The Adapter-Namespace == NULL.");
        }
        if(adDirection == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: Adapter( "
                    + "AdapterType, AdapterSWCV, AdapterNamespace, AdapterDirection ). The Adapter-Direction == NULL.");
        }
        this.adapterType = adType;
        this.adapterSWCV = adSWCV;
        this.adapterNamespace = adNamespace;
        this.adapterDirection = adDirection;
    }

    /**
     * Leaves every child null, which suits unmarshalling, where readContent fills the fields
     * afterwards.
     */
    public Adapter() {
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Creates the element with the given qualified name.
     *
     * @param nsURI The name space URI.
     * @param lcName The local name.
     * @param prefix The name space prefix.
     */
    public Adapter(String nsURI, String lcName, String prefix) {
        super(nsURI, lcName, prefix);
    }

    /**
     * Unmarshalling: Process the content of the <code>mls:Adapter</code> element.
     * @param is A XMLScanner-Object with the <code>mls:Adapter</code> element as the current event.
     */
    protected void readContent(XMLScanner is) throws XMLScanException {
        final String METHOD = "readContent()";

        // The children must appear in exactly this order, and each is required. The nested checks
        // assume that each unmarshal call leaves the scanner on the next sibling. For example,
        // with the input AdapterType, AdapterSWCV, AdapterDirection, the namespace check fails.
        // The XMLScanException then names the mls AdapterDirection element that was found.
        if(is.atStartElement(NSURI, "AdapterType")) {

            if(is.atStartElement(NSURI, "AdapterType")) {
                adapterType = new AdapterType(NSURI, "AdapterType", PREFIX);
                // The child element handles its own text content and advances the scanner, so the
                // next check sees the following sibling.
                adapterType.unmarshal(is);
                if(is.atStartElement(NSURI, "AdapterSWCV")) {
                    adapterSWCV = new AdapterSWCV(NSURI, "AdapterSWCV", PREFIX);
                    adapterSWCV.unmarshal(is);
                    if(is.atStartElement(NSURI, "AdapterNamespace")) {
                        adapterNamespace = new AdapterNamespace(NSURI, "AdapterNamespace", PREFIX);
                        adapterNamespace.unmarshal(is);
                        if(is.atStartElement(NSURI, "AdapterDirection")) {
                            adapterDirection = new AdapterDirection(NSURI, "AdapterDirection", PREFIX);
                            adapterDirection.unmarshal(is);
                        } else {
                            // This message, like every branch here, reports the element the
                            // scanner is currently on, so the log shows what appeared in place of
                            // the expected child.
                            throw new XMLScanException("IllegalArgumentException in Method: " + METHOD + ". Unexpected element: { " + is.getNSURI() + " } " + is.getLCName());
                        }
                    } else {
                        throw new XMLScanException("IllegalArgumentException in Method: " + METHOD + ". Unexpected element: { " + is.getNSURI() + " } " + is.getLCName());
                    }
                } else {
                    throw new XMLScanException("IllegalArgumentException in Method: " + METHOD + ". Unexpected element: { " + is.getNSURI() + " } " + is.getLCName());
                }
            } else {
                throw new XMLScanException("IllegalArgumentException in Method: " + METHOD + ". Unexpected element: { " + is.getNSURI() + " } " + is.getLCName());
            }
        } else {
            throw new XMLScanException("IllegalArgumentException in Method: " + METHOD + ". Unexpected element: { " + is.getNSURI() + " } " + is.getLCName());
        }
        return;
    }

    /**
     * Marshalling: Write the initialized <code>mls:Adapter</code> element as XML data.
     * @param os The XMLWriter to write to.
     */
    protected void writeContent(XMLWriter os) throws IOException {
        // The write order mirrors the read order in readContent. Every field must be non-null
        // here, so a no-argument instance needs all four setters or a successful readContent
        // first.
        adapterType.marshal(os);
        adapterSWCV.marshal(os);
        adapterNamespace.marshal(os);
        adapterDirection.marshal(os);
        return;
    }

    /* Getter and Setter for the private variables */

    /**
     * Set the Adapter-Type.
     * @param adType The Adapter-Type.
     * @exception IllegalArgumentException Is thrown if passed object is <code>NULL</code>.
     */
    public void setAdapterType(AdapterType adType) throws IllegalArgumentException {
        final String METHOD = "setAdapterType()";
        // Null is rejected so that a field, once set, stays non-null for writeContent and the
        // getters.
        if(adType == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-Type == NULL.");
        }
        this.adapterType = adType;
    }

    /**
     * Returns the Adapter-Type.
     * @exception IllegalArgumentException Is thrown if the Adapter-Type is not set.
     */
    public AdapterType getAdapterType() throws IllegalArgumentException {
        final String METHOD = "getAdapterType()";
        // An unset child raises the exception here instead of returning null. That happens, for
        // example, on a no-argument instance that has not been unmarshalled.
        if(adapterType == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-Type == NULL.");
        }
        return(adapterType);
    }

    /**
     * Set the Adapter-SWCV.
     * @param adSWCV The Adapter-SWCV.
     * @exception IllegalArgumentException Is thrown if passed object is <code>NULL</code>.
     */
    public void setAdapterSWCV(AdapterSWCV adSWCV) throws IllegalArgumentException {
        final String METHOD = "setAdapterSWCV()";
        if(adSWCV == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-SWCV == NULL.");
        }
        this.adapterSWCV = adSWCV;
    }

    /**
     * Returns the Adapter-SWCV.
     * @exception IllegalArgumentException Is thrown if the Adapter-SWCV is not set.
     */
    public AdapterSWCV getAdapterSWCV() throws IllegalArgumentException {
        final String METHOD = "getAdapterSWCV()";
        if(adapterSWCV == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-SWCV == NULL.");
        }
        return(adapterSWCV);
    }

    /**
     * Set the Adapter-Namespace.
     * @param adNamespace The Adapter-Namespace.
     * @exception IllegalArgumentException Is thrown if passed object is <code>NULL</code>.
     */
    public void setAdapterNamespace(AdapterNamespace adNamespace) throws IllegalArgumentException {
        final String METHOD = "setAdapterNamespace()";
        if(adNamespace == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-Namespace == NULL.");
        }
        this.adapterNamespace = adNamespace;
    }

    /**
     * Returns the Adapter-Namespace.
     * @exception IllegalArgumentException Is thrown if the Adapter-Namespace is not set.
     */
    public AdapterNamespace getAdapterNamespace() throws IllegalArgumentException {
        final String METHOD = "getAdapterNamespace()";
        if(adapterNamespace == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-Namespace == NULL.");
        }
        return(adapterNamespace);
    }

    /**
     * Set the Adapter-Direction.
     * @param adDirection The Adapter-Direction.
     * @exception IllegalArgumentException Is thrown if passed object is <code>NULL</code>.
     */
    public void setAdapterDirection(AdapterDirection adDirection) throws IllegalArgumentException {
        final String METHOD = "setAdapterDirection()";
        if(adDirection == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-Direction == NULL.");
        }
        this.adapterDirection = adDirection;
    }

    /**
     * Returns the Adapter-Direction.
     * @exception IllegalArgumentException Is thrown if the Adapter-Direction is not set.
     */
    public AdapterDirection getAdapterDirection() throws IllegalArgumentException {
        final String METHOD = "getAdapterDirection()";
        if(adapterDirection == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Adapter-Direction == NULL.");
        }
        return(adapterDirection);
    }

    /**
     * Returns a String representing the <code>mls:Adapter</code> element.
     */
    public String toString() {
        // Each child contributes one line, joined by CRLF, and the last line has no trailing
        // separator. A missing child prints as a NULL placeholder. An instance with nothing set
        // gives "Adapter: Adapter-Type: NULL", then the SWCV, Namespace and Direction NULL lines,
        // each after a CRLF.
        String policy = "";

        if(adapterType == null) {
            policy = policy + "Adapter-Type: NULL" + "\r\n";
        } else {
            // The child's own toString supplies its label, such as "Adapter-Type: " followed by
            // its value.
            policy = policy + adapterType.toString() + "\r\n";
        }
        if(adapterSWCV == null) {
            policy = policy + "Adapter-SWCV: NULL" + "\r\n";
        } else {
            policy = policy + adapterSWCV.toString() + "\r\n";
        }
        if(adapterNamespace == null) {
            policy = policy + "Adapter-Namespace: NULL" + "\r\n";
        } else {
            policy = policy + adapterNamespace.toString() + "\r\n";
        }
        if(adapterDirection == null) {
            policy = policy + "Adapter-Direction: NULL";
        } else {
            policy = policy + adapterDirection.toString();
        }

        return("Adapter: " + policy);
    }

	/**
	 * Helper method for loading classes.
	 */
	static private Class loadClass(String name) {
		try {
			// The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked
			// error. That lets this helper be called from the static field initializer.
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
			throw error;
		}
	}
	/**
	 * Holds the Class object that the LOCATION initializer passes to Location.getLocation.
	 */
	static private Class adapterClassCache;
}
