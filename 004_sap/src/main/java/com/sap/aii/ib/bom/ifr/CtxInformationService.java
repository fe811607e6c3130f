package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.XPathMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The five TECH_ constants are the only accepted categories; any other value makes
 * getTechnicalContextObjects throw.
 */
public abstract class CtxInformationService implements Service {

    /** Constant used by {@link #getTechnicalContextObjects(int)} */
    public static final int TECH_INOUT = 1;
    /** Constant used by {@link #getTechnicalContextObjects(int)} */
    public static final int TECH_IDOC = 2;
    /** Constant used by {@link #getTechnicalContextObjects(int)} */
    public static final int TECH_RFC = 3;
    /** Constant used by {@link #getTechnicalContextObjects(int)} */
    public static final int TECH_ABSTRACT = 4;
    /** Constant used by {@link #getTechnicalContextObjects(int)} */
    public static final int TECH_ADDRESS = 5;

    /**
     * Should not be instantiated from outside the package
     */
    CtxInformationService() {
    }

    /**
     * Allows access to the context object information for an interface.
     * 
     * @param ifid  XiReference to the interface for which to retrieve the context object information.
     * @param nsmap NamespaceMapping to be used in calculated XPaths, or null if no mapping is required.
     * 
     * @return      an XPathMap containing the context object information.
     * 
     * @throws UserAuthorizationException if usage of the context object service is not allowed for the current user
     * @throws ResourceException if an error occurs while accessing the requested resource
     */
    public abstract XPathMap getContextObjectInformation(XiReference ifid, NamespaceMapping nsmap) throws ResourceException, UserAuthorizationException;

    /**
     * Returns all context objects that represent business-independent information of a message.
     * <p>
     * The technical context objects are divided into the following categories:<br>
     * <ul>
     * <li>{@link #TECH_INOUT}: technical context objects that are available on every user defined interface</li>
     * <li>{@link #TECH_IDOC}: technical context objects that are available on IDoc interfaces</li>
     * <li>{@link #TECH_RFC}: technical context objects that are available on RFC interfaces</li>
     * <li>{@link #TECH_ABSTRACT}: technical context objects that are available on AbstractInterfaces</li>
     * <li>{@link #TECH_ADDRESS}: technical context objects that are available as addressing info on outbound interfaces</li>
     * </ul>
     * </p>
     * 
     * @param category the category (only these arguments must be used, other values cause an exception): <ul>
     *            <li>{@link #TECH_INOUT},</li>
     *            <li>{@link #TECH_IDOC},</li>
     *            <li>{@link #TECH_RFC},</li>
     *            <li>{@link #TECH_ABSTRACT},</li>
     *            <li>{@link #TECH_ADDRESS}</li></ul>
     * @return an unmodifiable List of technical context objects that belong to the given technical kind, each entry is an XiKey of type XiTypeId.CONTEXT_OBJECT.
     * @throws InvalidArgumentException in case an invalid category is passed
     */
    public List getTechnicalContextObjects(int category) {
        // Each category returns the same shared unmodifiable list on every call, so callers must
        // not try to add to or remove from it.
        switch(category) {
            case TECH_INOUT:
                return UNMOD_INOUT;
            case TECH_IDOC:
                return UNMOD_IDOC;
            case TECH_RFC:
                return UNMOD_RFC;
            case TECH_ABSTRACT:
                return UNMOD_ABSTRACT;
            case TECH_ADDRESS:
                return UNMOD_ADDRESS;
            default:
                // The rejected category is passed as the message argument, so the error text can
                // name the bad value.
                throw new InvalidArgumentException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.INVALID_KIND", new Object[] { new Integer(category) }));
        }
    }

    /**
     * Checks whether a technical context object is a multi-valued context object.
     * 
     * @param ctx the context object
     * @return always false, all technical context objects are single valued
     */
    public boolean isTechnicalMulti(XiKey ctx) {
        // Answers false for any key, including ones that are not technical context objects.
        return false;
    }

    /**
     * Returns the XML type ID (like "xsd:string") of the passed technical context object.
     * 
     * @param ctx the context object
     * @return the XML type id
     */
    public String getTechnicalKind(XiKey ctx) {
        // Every technical context object is reported as a string, whatever the key.
        return CtxObjConstants.KIND_TYPE_STRING;
    }

    /**
     * Each entry is a name-based key of type CONTEXT_OBJECT; the namespace comes second here but
     * last in the key call.
     */
    private static final void add(List list, String nsp, String name) {
        list.add(XiKey.getNameInstance(XiTypeId.CONTEXT_OBJECT, name, nsp));
    }

    /**
     * The capacity 24 matches the 24 entries added below; it is only a sizing hint.
     */
    private static final List OBJECTS_INOUT = new ArrayList(24);
    private static final List OBJECTS_ADDRESS;
    private static final List OBJECTS_IDOC; // Context objects for all IDoc interface messages
    private static final List OBJECTS_RFC; // Context objects for all RFC interface messages
    private static final List OBJECTS_ABSTRACT; // Context objects for all Abstract interface messages
    private static final List UNMOD_INOUT;
    private static final List UNMOD_IDOC;
    private static final List UNMOD_RFC;
    private static final List UNMOD_ABSTRACT;
    private static final List UNMOD_ADDRESS;
    static {
        // The order of these calls is the order callers see in the returned list.
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "MessageClass");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "VersionMajor");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "VersionMinor");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ProcessingMode");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "MessageId");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "RefToMessageId");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ConversationId");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "TimeSent");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "SenderParty");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "SenderPartyAgency");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "SenderPartyScheme");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "SenderService");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ReceiverParty");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ReceiverPartyAgency");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ReceiverPartyScheme");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ReceiverService");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "Interface");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "InterfaceNamespace");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "SystemAckRequested");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "SystemErrorAckRequested");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ApplicationAckRequested");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "ApplicationErrorAckRequested");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "QualityOfService");
        add(OBJECTS_INOUT, "http://sap.com/xi/XI/System", "QueueId");

        // Eight entries are added despite the capacity 4; ArrayList grows, so this is harmless.
        OBJECTS_ADDRESS = new ArrayList(4);
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "SenderParty");
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "ReceiverParty");
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "SenderService");
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "ReceiverService");
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "SenderPartyAgency");
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "ReceiverPartyAgency");
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "SenderPartyScheme");
        add(OBJECTS_ADDRESS, "http://sap.com/xi/XI/System", "ReceiverPartyScheme");

        // All IDoc entries share one namespace, separate from the system namespace used for the
        // other categories.
        OBJECTS_IDOC = new ArrayList(9);
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "SNDPRN");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "SNDPRT");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "SNDPFC");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "RCVPRN");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "RCVPRT");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "RCVPFC");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "MESTYP");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "MESCOD");
        add(OBJECTS_IDOC, "urn:sap-com:document:sap:idoc:messages", "MESFCT");

        // RFC has no entries, so TECH_RFC returns an empty list rather than null.
        OBJECTS_RFC = new ArrayList(1);

        OBJECTS_ABSTRACT = new ArrayList(1);
        add(OBJECTS_ABSTRACT, "http://sap.com/xi/XI/System", "ProcessStep");

        // The wrappers are built after all adds, and the raw lists are never exposed, so the
        // contents are fixed once the class is loaded.
        UNMOD_INOUT = Collections.unmodifiableList(OBJECTS_INOUT);
        UNMOD_IDOC = Collections.unmodifiableList(OBJECTS_IDOC);
        UNMOD_RFC = Collections.unmodifiableList(OBJECTS_RFC);
        UNMOD_ABSTRACT = Collections.unmodifiableList(OBJECTS_ABSTRACT);
        UNMOD_ADDRESS = Collections.unmodifiableList(OBJECTS_ADDRESS);
    }

}
