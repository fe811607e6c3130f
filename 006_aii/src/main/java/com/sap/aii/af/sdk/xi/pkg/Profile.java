package com.sap.aii.af.sdk.xi.pkg;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * This abstract class is the interface between Message Objects and Exchange Infrastructure 3.0 message part(s).
 * Therefore, each protocol has to provide this message package by implementing a protocol specific profile
 * using the services provide by this class.
 * The static methods of the class provide means to retrieve an instance of a specific implementation
 * of this class, used to access the fields and methods of an implemented profile.
 * (e.g. SOAP Attachment Extensions).
 * An instance of the abstract class can be gained by using the appropriate static method of
 * this class. All of these methods need a String, containing the name of the profile.
 * Additionally, a Message Object can be parsed, using Profile.parse(Part) . As a result, the protocol
 * specific implementation of parse(Part) returns a Message Object, created using a protocol specific
 * implementation.
 * Both static and non-static methods of this class are implemented by protocol specific implementations.
 * For comprehensive information about a specific protocol, consult the appropriate API documentation.
 */
public abstract class Profile implements Serializable {

    /**
       Version of the class
     **/
    public static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/pkg/Profile.java#1 $";
    /**
     * Traces are tagged with the version string above, so the trace source follows the file
     * revision.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Shared by all callers and filled in the static block; keys are namespace names and values
     * are single shared Profile instances.
     */
    private static Hashtable profiles = null;

    /**
     * Registry mapping XML element names to their item classes
     */
    protected static XMLMarshallableFactory itemregistry = XMLMarshallableFactory.getInstance();

    static {
        // Hashtable is synchronized, so concurrent setInstance and getInstance calls do not
        // corrupt the map, though a later setInstance silently replaces an earlier entry.
        profiles = new Hashtable();
        // The attachments namespace and the SOAP envelope namespace map to two separate
        // ProfileImpl objects, so getInstance() and getInstance(NSURI) return different instances
        // of the same behaviour.
        profiles.put(ProfileImpl.NSURI, new ProfileImpl());
        profiles.put(ProfileImpl.SOAP_NSURI, new ProfileImpl());
        // Constructing ProfileEbXMLImpl here first loads that class, which runs its static block
        // and binds the ebXML header items in itemregistry.
        profiles.put(ProfileEbXMLImpl.NSURI, new ProfileEbXMLImpl());
        profiles.put("http://sap.com/xi/XI/Message/30", new ProfileXMBImpl());
        profiles.put("http://sap.com/xi/WebService/soap1.1", new ProfileXMBSimpleImpl());
        profiles.put("http://sap.com/xi/WebService/plain1.0", new ProfileXMBPlainImpl());
    }

    /**
       Creates a Message Part of this protocol, taking a Message.
       @param intMessage
       @return A Part
       @throws          IOException
     * 
     */
    public abstract Part serialize(Message intMessage) throws IOException;
    /**
     * Creates a Message Part of this protocol, taking a Message.
     * @param intMessage
     * @param encoding
     * @return A Part
     * @throws IOException
     */
    public abstract Part serialize(Message intMessage, String encoding)
        throws IOException;

    /**
       Creates a Message Object from of this protocol by parsing a Part.
       @param part
       @return Message
       @throws          MalformedMessageException
     * 
     */
    public abstract Message parse(Part part) throws MalformedMessageException;

    /**
     * Creates a Message Object from of this protocol by parsing a Part.
     * @param part
     * @param parseonly
     * @return Message
     * @throws MalformedMessageException
     */
    public abstract Message parse(Part part, boolean parseonly) throws MalformedMessageException;

    /**
       @return String
     */
    public abstract String getName();

    //*************************************************************************
    //  Static Methods of the abstract Profile Class
    //*************************************************************************

    /**
     * Returns the registered Protocol Object (Profile Object) for the specified name.
     * A null name returns the default profile of <CODE>Profile.getInstance()</CODE>.
     * @param profileName (for a valid profile Name see Profile.getInstance())
     * @throws           NoSuchProfileException
     * @return Profile
     */
    public static Profile getInstance(String profileName)
        throws NoSuchProfileException {
        // Local name used only to label the trace entries of this method.
        final String SIGNATURE = "getInstance(String)";
        TRACE.entering(SIGNATURE, new Object[] { profileName });

        // special handling of null-pointer
        if (profileName == null) {
            // A null name is never looked up in the map, because Hashtable rejects null keys; it
            // falls back to the SOAP 1.1 default instead.
            TRACE.exiting(SIGNATURE, "getInstance()");
            return getInstance();
        }

        // Get the Profile from the Hashtable
        Profile impl = (Profile)profiles.get(profileName);
        // Everything's fine
        if (impl != null) {
            TRACE.exiting(SIGNATURE, impl);
            return impl;
        // Something gone wrong
        } else {
            // Logged before throwing so the unknown name appears in the trace even if the caller
            // swallows the exception.
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "No profile " +
                         profileName +
                         "found for XI 3.0 protocol specification");
            throw new NoSuchProfileException("No profile named: " +
                                             profileName);
        }

    }

    /**
     * Returns the default Protocol Object (Profile Object), registered
     * for the SOAP 1.1 envelope namespace.
     * @return Profile
     */
    public static Profile getInstance() {
        // May return null if setInstance has replaced this key with null-free but different
        // registration removed; with the static block alone it is always a ProfileImpl.
        return (Profile)profiles.get(ProfileImpl.SOAP_NSURI);
    }

    /**
     * Register a protocol-specific profile. The factory profile will be returned by
     * getInstance(String)
     * @param name  a String containing the name of the profile
     * @param profile  a Profile Object
     */
    public static void setInstance(String name, Profile profile) {
        // Overwrites any existing registration for the same name, including the built-in ones; a
        // null name or profile makes Hashtable throw NullPointerException.
        profiles.put(name, profile);
    }
}
