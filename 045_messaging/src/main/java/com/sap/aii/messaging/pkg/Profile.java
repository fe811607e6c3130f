package com.sap.aii.messaging.pkg;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.util.XMLMarshallableFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Packaging profile implementations. A packaging profile is 
 * responsible for serializing/deserializing a message into a
 * transport-specific representation of that message. The 
 * transport-specific representation is called a <i>message part</i>. 
 * Profile implementations are registered per namespace URI and
 * retrieved via <code>getInstance(String)</code>.
 * 
 * @see com.sap.aii.messaging.mo.Message
 * @see com.sap.aii.messaging.net.Part
 */
public abstract class Profile implements Serializable {
	// *******************************************************************
	// constants
	// *******************************************************************

    /** Version string. */
    public final static String VERSION_ID =
        "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/pkg/Profile.java#1 $";

    /** Default tracing. */
    private final static Trace TRACE = new Trace(VERSION_ID);
    // *******************************************************************
    // members
    // *******************************************************************

    /** Profile implementations keyed by namespace URI. */
    private static Hashtable profiles;

    /** Item registry. */
    protected static XMLMarshallableFactory itemregistry =
        XMLMarshallableFactory.getInstance();

    // *******************************************************************
    // static block
    // *******************************************************************

    /** static block for all profile implementations. */
    static {
        // Filled once when the class loads. Both the SOAP envelope and the SOAP-attachments
        // namespace map to ProfileImpl, but to two separate instances, so replacing one through
        // setInstance leaves the other in place.
        profiles = new Hashtable();
        profiles.put("http://schemas.xmlsoap.org/soap/envelope/", new ProfileImpl());        
        profiles.put("http://www.w3.org/TR/2000/NOTE-SOAP-attachments-20001211", new ProfileImpl());        
        profiles.put("http://www.ebxml.org/namespaces/messageHeader", new ProfileEbXMLImpl());
        profiles.put("http://sap.com/xi/XI/Message/30", new ProfileXMBImpl());
        profiles.put("http://sap.com/xi/WebService/soap1.1", new ProfileXMBSimpleImpl());
        profiles.put("http://sap.com/xi/WebService/plain1.0", new ProfileXMBPlainImpl());
    }

    // *******************************************************************
    // abstract interface
    // -------------------------------------------------------------------
    // overwrite these methods and provide implementations for each
    // profile. Instances registered here are shared singletons, so
    // serialize() / parse() are called repeatedly on the same instance
    // *******************************************************************

    /**
     * Serialize the provided message into a <code>Part</code>.
     *
     * @param intMessage    message for serialization
     * @return <code>Part</code>-object with serialized attachments 
     */
    public abstract Part serialize(Message intMessage) throws IOException;

    /**
     * Serialize the provided message into a <code>Part</code>
     * using the provided encoding.
     *
     * @param intMessage    message for serialization
     * @param enc encoding to be used
     * @return <code>Part</code>-object with serialized attachments 
     */
    public abstract Part serialize(Message intMessage, String enc) throws IOException;

    /**
     * Deserialize the provided message piece into a message object.
     *
     * @param extMessage    <code>Part</code> object extracted 
     *                      (or to be packaged)
     */
    public abstract Message parse(Part extMessage) throws MalformedMessageException;

    /**
     * Deserialize the provided message piece into a message object.
     *
     * @param extMessage    <code>Part</code> object extracted 
     *                      (or to be packaged)
     * @param nosoap        <code>true</code> if source/destination
     *                      has no soap
     */
      public abstract Message parse(Part extMessage, boolean nosoap) throws MalformedMessageException;

    /**
     * Returns the namespace URI for the profile implementation.
     */
    public abstract String getName();

    // *******************************************************************
    // public static interface for retrieving singleton profile objects
    // *******************************************************************

    /**
     * Get the profile implementation for the default SOAP namespace.
     */
    public static Profile getInstance() {
    	// Default lookup with no trace and no exception. It reads the same table that setInstance
    	// writes, so overwriting the SOAP envelope key also changes what this returns.
    	return (Profile) profiles.get("http://schemas.xmlsoap.org/soap/envelope/");
    }

    /**
     * Get the profile implementation for the provided SOAP namespace.
     */
    public static Profile getInstance(String profile) throws NoSuchProfileException {
        String SIGNATURE = "getInstance(String)";
        TRACE.entering(SIGNATURE, new Object[] { profile });
        // A null name falls back to the default SOAP profile instead of failing, which keeps
        // callers with no namespace working.
        if (profile == null) {
            Profile single = getInstance();
            TRACE.exiting(SIGNATURE, "getInstance()");
            return single;
        }
        Profile prof = (Profile) profiles.get(profile);
        if (prof != null) {            
            TRACE.exiting(SIGNATURE, prof);
            return prof;
        }
        // For a non-null name this method never returns null: an unknown namespace is traced as an
        // error and then thrown.
        TRACE.errorT(
            SIGNATURE,
            PublicCategories.XI_SDK,
            "No profile " + profile + "found for XI 3.0 protocol specification");
        throw new NoSuchProfileException("No profile named: " + profile);        
    } 

    /**
     * Set the profile implementation for the provided namespace.
     * Adds a new profile or overwrites a predefined one.
     */
    public static void setInstance(String profile, Profile impl) {
        // Hashtable rejects a null key or value with a NullPointerException. The instance becomes
        // the shared singleton for every later getInstance call on that namespace, so it must
        // allow repeated serialize and parse calls.
        profiles.put(profile, impl);     
    }
}
