package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Contains a description of a message to be sent to or received by an integration
 * service in the XI environment.
 * This class holds the information that is relevant for sending
 * in InOnly and InOut mode.
 */
class MessageSpecifierImpl implements MessageSpecifier {

    private final static long serialVersionUID = 7007072004L;

    /**
     * Parties created without an agency or scheme get these values, so a party's agency and scheme
     * are never null.
     */
    private static final String XI_PARTY_AGENCY = "";

    private static final String XI_PARTY_SCHEME = "";

    /**
     * Holds one sender or receiver entry: a service, an optional party, and for dynamic receivers
     * the interface name and namespace.
     */
    class TransX implements Serializable {
        private static final long serialVersionUID = 3014102003L;
        private XMBParty party = null;
        private String service = null;
        private String interfaceLocalname = null;
        private String interfaceNamespace = null;

        public TransX() {
        }

        public TransX(String service) {
            this.service = service;
        }

        public TransX(String service, String interfaceLocalname,
                      String interfaceNamespace) {
            this.service = service;
            this.interfaceLocalname = interfaceLocalname;
            this.interfaceNamespace = interfaceNamespace;
        }


        String getInterfaceLocalname() {
            return interfaceLocalname;
        }

        String getInterfaceNamespace() {
            return interfaceNamespace;
        }

        XMBParty getParty() {
            return party;
        }

        void setParty(XMBParty party) {
            this.party = party;
        }

        String getPartyAgency() {
            return party == null ? null : party.getPartyAgency();
        }

        String getPartyScheme() {
            return party == null ? null : party.getPartyScheme();
        }

        String getService() {
            return service;
        }

        void setInterfaceLocalname(String string) {
            interfaceLocalname = string;
        }

        void setInterfaceNamespace(String string) {
            interfaceNamespace = string;
        }

        void setService(String string) {
            service = string;
        }

    }

    /**
     * Read-only view of a receiver handed out by getReceiverServices, so callers never receive the
     * internal TransX entries.
     */
    class XIAddressImpl implements XIAddress {

        private static final long serialVersionUID = 3014102003L;
        private String partyName = null;
        private String partyAgency = null;
        private String partyScheme = null;
        private String service = null;

        XIAddressImpl() {
        }

        XIAddressImpl(String service) {
            this.service = service;
        }

        XIAddressImpl(String partyName, String partyAgency, String partyScheme,
                      String service) {
            this.partyName = partyName;
            this.partyAgency = partyAgency;
            this.partyScheme = partyScheme;
            this.service = service;
        }


        public String getPartyName() {
            return partyName;
        }


        public String getPartyAgency() {
            return partyAgency;
        }


        public String getPartyScheme() {
            return partyScheme;
        }


        public String getService() {
            return service;
        }
    }

    //>> Variables, private

    private IGUID guid = null;
    private IGUID guidLastSent = null;

    private IGUID refToGuid = null;

    private TransX sender = null;

    private List receivers = new ArrayList();

    private String queueId = null;

    private String applAckListenerName = null;
    private String applErrorAckListenerName = null;
    private String systemAckListenerName = null;
    private String systemErrorAckListenerName = null;

    private String destination = null;

    private String inputPayload = null;
    private String outputPayload = null;

    private String payload = null;

    private List attachments = new ArrayList();

    private XmlLogonData logonData = null;
    private long messagingTimeoutInMSec = 0L;

    // AAE submission destination
    private String httpDestination = null;
    private String username = null;
    private String password = null;
    // distinguishes Web service proxies from the regular proxies
    private boolean isWSProxy = false;
    //>> Constructors

    /**
     * Standard constructor.
     */
    public MessageSpecifierImpl() {
    }

    public R3RFCDestination getR3RFCDestinationForBusinessSystem(String businessSystemName) {
        return XmlLandscapeAccess.getR3RFCDestinationForBusinessSystem(businessSystemName);
    }
    /**
     * Returns the message ID (GUID) of this service specifier. A service specifier received 
     * via a response message contains the message ID of the request sent before. 
     * This should be used to accociate the response with the original request.
     *
     * @return the unique message ID for this message
     */
    public IGUID getMessageID() {
        return guid;
    }

    void setMessageID(IGUID id) {
        guid = id;
    }

    void setMessageIDLastSent(IGUID id) {
        guidLastSent = id;
    }
   
    public IGUID getRefToMessageID()  {
        return refToGuid;
    }

    void setRefToMessageID(IGUID id)  {
        refToGuid = id;
    }
   

    /**
     * Returns the message ID (GUID) of the last processed message.
     *
     * @return the unique message ID of the last processed message sent via this specifier instance
     */
    public IGUID getMessageIDLastSent() {
        return guidLastSent;
    }

    public String getSenderName() {
        return getSenderService();

    }

    /**
     * The sender name is derived from the sender service, so this setter deliberately changes
     * nothing; use setSenderService instead.
     */
    public void setSenderName(String senderName) { // no-op

    }

    /**
     * Returns the sender service, or null if none is set.
     */
    public String getSenderService() {
        return sender == null ? null : sender.getService();
    }

    public void setSenderService(String senderService) {
        if (sender == null) {
            sender = new TransX();
        }
        sender.setService(senderService);

    }


    /**
     * Returns the name of the party the message is send from. Null if no sender party is available.
     */
    public String getSenderPartyName() {
        if (sender == null) {
            return null;
        }

        XMBParty xmbPatry = sender.getParty();
        if (xmbPatry == null) {
            return null;
        } else {
            return xmbPatry.getName();
        }
    }

    /**
     * Returns the sender party agency.
     *
     * @return Name of sender party agency, or null if no sender is set.
     */
    public String getSenderPartyAgency() {
        return sender == null ? null : sender.getPartyAgency();
    }

    /**
     * Returns the sender party scheme.
     *
     * @return Name of sender party scheme, or null if no sender is set.
     */
    public String getSenderPartyScheme() {
        return sender == null ? null : sender.getPartyScheme();
    }

    XMBParty getSenderParty() {
        if (sender == null) {
            return null;
        } else {
            return sender.getParty();
        }
    }

    /**
     * Sets the sender party name if no sender party exists yet.
     */
    public void setSenderPartyName(String name) {
        // The party is created only once; later calls keep the first name, so calling this again
        // does not rename the sender party.
        if (sender == null) {
            sender = new TransX();
        }
        XMBParty xmbParty = sender.getParty();
        if (xmbParty == null) {
            xmbParty = createParty(name, null, null);
            sender.setParty(xmbParty);
        }
    }

    /**
     * Returns the receivers of this message specifier, as defined by the
     * returned XIAddress objects.
     * <pre>
     * for(en = getReceiverServices(); en.hasMoreElements();) {
     *     XIAddress se = (XIAddress)en.nextElement();
     *      ...    
     * }
     * </pre>
     *
     * @return enumeration of <code>XIAddress</code> objects that specify receivers
     */
    public Enumeration getReceiverServices() {
        Vector recs = new Vector();
        XIAddressImpl rec = null;
        for (int i = 0; i < receivers.size(); i++) {
            TransX transX = (TransX) receivers.get(i);
            // The party name is read through the field because TransX exposes only agency and
            // scheme getters.
            rec = new XIAddressImpl(transX.party == null ? null : transX.party.getName(),
                                    transX.getPartyAgency(), transX.getPartyScheme(),
                                    transX.getService());
            recs.add(rec);
        }
        // A fresh Vector is built on each call, so callers can enumerate it while receivers are
        // added or removed.
        return recs.elements();
    }

    /**
     * Package internal api. Returns all receivers
     */
    Enumeration getReceivers() {
        // Enumerates the live list; changing receivers during enumeration can make the enumeration
        // fail.
        return Collections.enumeration(receivers);
    }

    /**
     * @param businessSystemName
     * @param interfaceNSURI
     * @param interfaceLCNAME
     */
    public void addReceiver(String businessSystemName, String interfaceNSURI,
                            String interfaceLCNAME) {
        // Adds the business system as receiver service together with the interface name and
        // namespace.
        addReceiver(null, businessSystemName, interfaceLCNAME, interfaceNSURI, true);
    }

    /**
     * Add a new service receiver.
     */
    public void addReceiver(String receiverService) {
        addReceiverService(receiverService);
    }



    public void addReceiverService(String service) {
        addReceiver(null, null, null, service);
    }

    /**
     * Add a new service receiver.
     * <p>All information apart from the service are optional. If an agency or a scheme
     * is specified, the party name must be specified as well,
     * otherwise IllegalArgumentException is thrown
     *
     * @param partyName     fully qualified name of the Party
     * @param agency     Name of agency
     * @param scheme     Party scheme
     * @param svcName       Service
     * @throws IllegalArgumentException if agency and/or scheme are passed without a party name
     */

    public void addReceiver(String partyName, String agency,
                            String scheme, String svcName) {
        // Agency or scheme is accepted only together with a party name. A receiver with no party
        // at all is also allowed, and it still gets a party with an empty name.
        if (((agency == null) && (scheme == null)) || (partyName != null)) {
            TransX receiver = new TransX(svcName);
            // A new TransX never has a party, so only the createParty branch runs here.
            XMBParty xmbParty = receiver.getParty();

            if (xmbParty == null) {
                xmbParty = createParty(partyName, agency, scheme);
                receiver.setParty(xmbParty);
            } else {
                xmbParty.setName(partyName);
                xmbParty.setPartyAgency(agency);
                xmbParty.setPartyScheme(scheme);
            }
            receivers.add(receiver);
        } else {
            throw new IllegalArgumentException("No party name provided with agency and/or scheme");
        }
    }


    /**
     * The dynamic flag is not used; every receiver added here gets a party, and its agency and
     * scheme are filled with the defaults.
     */
    public void addReceiver(String partyName, String svcName, String interfaceName, String namespace, boolean dynamic) {

        TransX receiver = new TransX(svcName, interfaceName, namespace);
        XMBParty xmbParty = receiver.getParty();
        if (xmbParty == null) {
            xmbParty = createParty(partyName, null, null);
            receiver.setParty(xmbParty);
        }

        receivers.add(receiver);

    }


    /**
     * Remove a  service receiver.
     *
     * @return true if service was in the list of destinations and was removed
     *         otherwise false
     */
    public boolean removeReceiver(XMBParty party) {
        if (party == null) {
            return false;
        }
        // Matches the party name against receiver service names, not against party names.
        return removeReceiver(party.getName());
    }

    /**
     * Removes the specified service from the list of receivers.
     *
     * @return true if service was in the list of destinations and was removed
     *         otherwise false
     */
    public boolean removeReceiver(String receiverService) {
        return removeReceiverService(receiverService);
    }

    public boolean removeReceiverService(String receiverService) {
        Enumeration enums;
        enums = Collections.enumeration(receivers);
        while (enums.hasMoreElements()) {
            TransX receiver = (TransX) enums.nextElement();
            String name = receiver.getService();
            // Only the first receiver whose service matches is removed; duplicates stay in the
            // list, and a null service name never matches.
            if (name != null && name.equals(receiverService)) {
                return receivers.remove(receiver);
            }
        }
        return false;
    }

    /**
     * Remove all service receiver.
     */
    public void clearReceivers() {
        clearReceiverServices();
    }

    public void clearReceiverServices() {
        receivers.clear();
    }

    // Serializable context (queue ID)

    /**
     * Returns serializable context (the queue ID), if applicable. Returns null if none specified.
     * 
     * @return String
     */
    public String getSerializationContext() {
        return getQueueId();
    }

    public String getQueueId() {
        return queueId;
    }

    public void setSerializationContext(String serializationContext)
            throws IllegalArgumentException {
        setQueueId(serializationContext);
    }

    public void setQueueId(String queueId) throws IllegalArgumentException {
        // At most 16 characters are allowed, for example "ABCDEFGHIJKLMNOPQ" (17 characters) is
        // rejected. Accepted IDs are upper-cased with the English locale so the result does not
        // depend on the default locale.
        if ((queueId != null) && (queueId.length()>16)) {
            throw new IllegalArgumentException("Name " + queueId + "too long (max 16 chars)");
        } else {
            this.queueId = queueId == null ? null : queueId.toUpperCase(Locale.ENGLISH);
        }
    }

    /**
     * Activates application acknowledgment, optionally with an ack listener application
     * specified by applAckListenerName.
     */
    public void setApplicationAckRequested(String applAckListenerName) {
        this.applAckListenerName = applAckListenerName;
    }

    public void setApplicationErrorAckRequested(String applErrorAckListenerName) {
        this.applErrorAckListenerName = applErrorAckListenerName;
    }

    public void setSystemAckRequested(String systemAckListenerName) {
        this.systemAckListenerName = systemAckListenerName;
    }

    public void setSystemErrorAckRequested(String systemErrorAckListenerName) {
        this.systemErrorAckListenerName = systemErrorAckListenerName;
    }


    /**
     * Returns the name of the Ack Listener
     *
     * @return name of the Ack Listener or null
     */
    String getApplicationAckListenerName() {
        return applAckListenerName;
    }


    /**
     * Returns the name of the Error Listener
     *
     * @return name of the Error Listener or null
     */
    String getApplicationErrorAckListenerName() {
        return applErrorAckListenerName;
    }


    /**
     * Returns the name of the System Ack Listener
     *
     * @return name of the System Ack Listener or null
     */
    String getSystemAckListenerName() {
        return systemAckListenerName;
    }


    /**
     * Returns the name of the System Error Listener
     *
     * @return name of the System Error Listener or null
     */
    String getSystemErrorAckListenerName() {
        return systemErrorAckListenerName;
    }


    /**
     * Returns the destination that was specified in <code>setDestination</code>.
     *
     * @return The rfc destination name
     */
    public String getDestination() {
        return destination;
    }


    /**
     * Sets the RFC destination name.
     */
    public void setDestination(String rfcDestinationConfigurationName) {
        destination = rfcDestinationConfigurationName;
    }


	/**
	 * Uses a specific jco client as reference to exchange XSS messages - not used
	 */
	public void setJcoClient(Object jcoClient) {
	}

    /**
     * Retrieves the specific jco client that is used as reference to exchange XSS messages - not used
     * <p>
     * @return always null
     */
    public Object getJcoClient () {
        return null;
    }

    /**
     * Sets the messaging timeout for the massage specified by this object. The default is 0.
     *
     * @param messagingTimeoutInMS messaging timeout in milliseconds
     */
    public void setMessagingTimeoutInMSec(long messagingTimeoutInMS) {
        messagingTimeoutInMSec = messagingTimeoutInMS;
    }


    /**
     * Returns the messaging timeout for the massage specified by this object.
     *
     * @return messaging timeout of this massage
     */
    long getMessagingTimeoutInMSec() {
        return messagingTimeoutInMSec;
    }


    public MessageAttachment createAttachment(String contentId,
                                              String mimeType, Object client) {
        return new MessageAttachmentImpl(contentId, mimeType, client);
    }

    public MessageAttachment addAttachment(String contentId, String mimeType,
                                           Object client) {
        MessageAttachment ma = createAttachment(contentId, mimeType, client);
        addAttachment(ma);
        return ma;
    }

    public void addAttachment(MessageAttachment attachment) {
        attachments.add(attachment);
    }

    public boolean removeAttachment(MessageAttachment attachment) {
        return attachments.remove(attachment);
    }

    public void clearAttachments() {
        attachments.clear();
    }

    public MessageAttachment getAttachment(String contentId) {
        // A null or empty content ID always yields null; otherwise the first attachment whose name
        // matches is returned.
        if ((contentId != null) && (contentId.length() > 0)) {
            Enumeration en = getAttachments();
            while (en.hasMoreElements()) {
                MessageAttachment ma = (MessageAttachment) en.nextElement();
                if (contentId.equals(ma.getName())) {
                    return ma;
                }
            }
        }
        return null;
    }

    public Enumeration getAttachments() {
        return Collections.enumeration(attachments);
    }

    void addAttachment(String attachName, XMBPayload xmbPayload) {
        MessageAttachment ma = new MessageAttachmentImpl(attachName, xmbPayload);
        addAttachment(ma);
    }

    public String getInputPayload() {
        return inputPayload;
    }

    void setInputPayload(String inputPayload) {
        this.inputPayload = inputPayload;
    }

    public String getOutputPayload() {
        return outputPayload;
    }

    void setOutputPayload(String outputPayload) {
        this.outputPayload = outputPayload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    String getPayload() {
        return payload;
    }

    /**
     * Returns logon data for this connection to a ESI backend.
     */
    public XmlLogonData getLogonData() {
        return logonData;
    }

    /**
     * Sets logon data for this connection to a ESI backend.
     */
    void setLogonData(XmlLogonData logonData) {
        this.logonData = logonData;
    }


    private XMBParty createParty(String name, String agency, String scheme) {
        XMBParty xmbParty = new XMBParty();

        // A missing name becomes an empty string, so a created party never has a null name.
        if (name == null) {
            name = "";
        }
        xmbParty.setName(name);


        if (agency == null) {
            agency = XI_PARTY_AGENCY;
        }
        xmbParty.setPartyAgency(agency);


        if (scheme == null) {
            scheme = XI_PARTY_SCHEME;
        }
        xmbParty.setPartyScheme(scheme);

        return xmbParty;
    }


    // Other stuff

    public void clear() {
        guid = null;
        refToGuid=null;

        guidLastSent = null;

        sender = null;
        receivers.clear();

        queueId = null;

        destination = null;
        applAckListenerName = null;
        applErrorAckListenerName = null;
        systemAckListenerName = null;
        systemErrorAckListenerName = null;

        inputPayload = null;
        outputPayload = null;

        payload = null;

        attachments.clear();

        logonData = null;

        messagingTimeoutInMSec = 0l;

    }

    void copy(MessageSpecifierImpl from) {
        if (this == from) {
            return;
        }

        // Clearing the lists in place keeps this object's own list instances, so the addAll calls
        // below copy the elements and do not share the lists with the source.
        clear(); // note: clear does not reallocate lists, but uses clear() method.

        guid = from.guid;
        refToGuid = from.refToGuid;
        guidLastSent = from.guidLastSent;

        // The sender entry and the receiver and attachment elements are shared with the source, so
        // changing a sender in one specifier also changes it in the other.
        sender = from.sender;
        receivers.addAll(from.receivers);

        queueId = from.queueId;
        applAckListenerName = from.applAckListenerName;
        applErrorAckListenerName = from.applErrorAckListenerName;
        systemAckListenerName = from.systemAckListenerName;
        systemErrorAckListenerName = from.systemErrorAckListenerName;

        destination = from.destination;
        inputPayload = from.inputPayload;
        outputPayload = from.outputPayload;

        payload = from.payload;

        attachments.addAll(from.attachments);
        logonData = from.logonData;

        messagingTimeoutInMSec = from.messagingTimeoutInMSec;

        // These fields are not reset by clear, so they are copied explicitly to take over the
        // source's values.
        isWSProxy = from.isWSProxy;
        httpDestination = from.httpDestination;
        username = from.username;
        password = from.password;

    }

    /**
    * Configure message specifier with endpoint information.
    * @param aaeDestinationURL   destination name
    * @param aaeUsername         username
    * @param aaePassword         password
    */
    public void setAAEDestination(String aaeDestinationURL, String aaeUsername, String aaePassword) {
        this.httpDestination = aaeDestinationURL;
        this.username = aaeUsername;
        this.password = aaePassword;
    }

    String getAAEDestination() {
        return httpDestination;
    }

    String getAAEUsername() {
        return username;
    }

    String getAAEPassword() {
        return password;
    }
    
    /**
     * The flag can only be switched on; clear does not reset it, and copy replaces it with the
     * source's value.
     */
    void setWSProxy() {
        this.isWSProxy = true;
    }
    
    boolean isWSProxy() {
        return isWSProxy;
    }
}
