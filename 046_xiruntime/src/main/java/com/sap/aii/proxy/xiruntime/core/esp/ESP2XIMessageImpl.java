package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.services.webservices.espbase.attachment.ESPXIAttachment;
import com.sap.engine.services.webservices.espbase.attachment.impl.ESPXIAttachmentImpl;
import com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * XI message holding payload, attachments, sender and receiver information and
 * acknowledgement settings.
 */
public class ESP2XIMessageImpl implements ESPXIMessage {
    /**
     * The version string also serves as the trace location identifier.
     */
    public final static String VERSION_ID = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/core/esp/ESP2XIMessageImpl.java#2 $";
    private final static Trace TRACE = new Trace(VERSION_ID);

    private String data;
    private boolean isAsync;
    private boolean isFault;
    private QName serviceInterfaceName;
    private String senderService;
    private String senderPartyName;
    private String queueID;
    private String applAckListenerName;
    private String applErrorAckListenerName;
    private String systemAckListenerName;
    private String systemErrorAckListenerName;
    private Vector attachments;
    /**
     * Maps each header QName to an array of values. addHeader only ever writes index 0.
     */
    private HashMap<QName,String[]> serviceMeteringAtt;
    private IGUID messageID;
    private IGUID refToMessageID;
    private IGUID messageIDLastSent;
    private String senderPartyAgency;
    private String senderPartyScheme;
    private List<Map<String, String>> receivers;
    /**
     * Zero is the initial value, and nothing in this class gives it a special meaning.
     */
    private long messagingTimeoutInMSec;

    /**
     * Collections are created eagerly so that the add, clear and get methods never need null
     * checks.
     */
    public ESP2XIMessageImpl() {
        final String SIGNATURE = "ESP2XIMessageImpl()";
        TRACE.entering(SIGNATURE);
        data = null;
        isAsync = false;
        isFault = false;
        senderPartyName = null;
        senderService = null;
        serviceInterfaceName = null;
        attachments = new Vector();
        receivers = new ArrayList<Map<String, String>>();
        serviceMeteringAtt = new HashMap<QName,String[]>();
        messagingTimeoutInMSec = 0;
        TRACE.exiting(SIGNATURE);
    }

    public String toString() {
        // Payload and attachments are left out of the string form to keep it short and to keep
        // message content out of logs.
        String espmessage_ = "[senderPartyName=" + senderPartyName + "; senderService=" + senderService
                + "; serviceInterfaceName=" + serviceInterfaceName + "; isAsync=" + isAsync + "; receivers="
                + receivers + "; queueID=" + queueID + "; applAckListenerName=" + applAckListenerName
                + "; applErrorAckListenerName=" + applErrorAckListenerName + "; systemAckListenerName="
                + systemAckListenerName + "; systemErrorAckListenerName=" + systemErrorAckListenerName
                + "; data=<not shown>" + "; attachments=<not shown>" + "]";
        return espmessage_;
    }

    /**
     * Not every field is reset here. isFault, the message IDs, the sender party agency and scheme,
     * the header map and the timeout all survive clear, so a reused instance keeps those values.
     */
    public void clear() {
        final String SIGNATURE = "clear()";
        TRACE.entering(SIGNATURE);
        data = null;
        clearAttachments();
        isAsync = false;
        senderPartyName = null;
        senderService = null;
        serviceInterfaceName = null;
        clearRecieverServices();
        applAckListenerName = null;
        applErrorAckListenerName = null;
        systemAckListenerName = null;
        systemErrorAckListenerName = null;
        queueID = null;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return String
     */
    public String getData() {
        final String SIGNATURE = "getData()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { data });
        return data;
    }

    /**
     * Sets String data to the message.
     * 
     * @param String
     *            data
     */
    public void setData(String data) {
        final String SIGNATURE = "setData(String data)";
        TRACE.entering(SIGNATURE, new Object[] { data });
        this.data = data;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the service interface name
     * 
     * @param boolean asynch the asynchronous semantics of the service interface
     *        this implementation belongs to sync if false, async if true
     * @param QName
     *            interfaceName the name of the service interface
     */
    public void setServiceInterface(boolean isAsynch, QName interfaceName) {
        final String SIGNATURE = "setServiceInterface(boolean isAsynch, QName interfaceName)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(isAsynch), interfaceName });
        this.isAsync = isAsynch;
        this.serviceInterfaceName = interfaceName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the service interface name
     * 
     * @param QName
     *            value the name of the service interface
     */
    public void setServiceInterface(QName interfaceName) {
        final String SIGNATURE = "setServiceInterface(QName interfaceName)";
        TRACE.entering(SIGNATURE, new Object[] { interfaceName });
        this.serviceInterfaceName = interfaceName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return QName
     */
    public QName getServiceInterfaceName() {
        final String SIGNATURE = "getServiceInterfaceName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { serviceInterfaceName });
        return this.serviceInterfaceName;
    }

    /**
     * Method adds a reciever's party name, agency, scheme and service name.
     * 
     * @param String
     *            partyName
     * @param String
     *            service
     */
    public void addReceiver(String partyName, String partyAgency, String partyScheme, String service) {
        // The traced signature spells the name differently from the method itself, so searches in
        // trace output must use the text as written here.
        final String SIGNATURE = "addReciever(String partyName, String partyAgency, String partyScheme, String service)";
        TRACE.entering(SIGNATURE, new Object[] { partyName, partyAgency, partyScheme, service });
	// Each receiver is a map with fixed "XI." keys. Null arguments are stored as null values
	// rather than rejected.
	Map<String, String> receiver = new HashMap<String, String>();
	receiver.put("XI.ReceiverPartyName", partyName);
	receiver.put("XI.ReceiverPartyAgency", partyAgency);
	receiver.put("XI.ReceiverPartyScheme", partyScheme);
	receiver.put("XI.ReceiverService", service);
	// Duplicate receivers are not detected. Adding the same receiver twice stores two entries.
	receivers.add(receiver);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Clear recipients.
     */
    public void clearRecieverServices() {
        final String SIGNATURE = "clearRecieverServices()";
        TRACE.entering(SIGNATURE);
        receivers.clear();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets application acknowledgement requested.
     * 
     * @param String
     *            ackListenerName - the name of the acknowledgement listener
     */
    public void setApplicationAckRequested(String ackListenerName) {
        final String SIGNATURE = "setApplicationAckRequested(String ackListenerName)";
        TRACE.entering(SIGNATURE, new Object[] { ackListenerName });
        applAckListenerName = ackListenerName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets system acknowledgement requested.
     * 
     * @param String
     *            ackListenerName - the name of acknowledgement listener
     */
    public void setSystemAckRequested(String ackListenerName) {
        final String SIGNATURE = "setSystemAckRequested(String ackListenerName)";
        TRACE.entering(SIGNATURE, new Object[] { ackListenerName });
        systemAckListenerName = ackListenerName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets application error acknowledgement requested.
     * 
     * @param String
     *            ackListenerName - the name of acknowledgement listener
     */
    public void setApplicationErrorAckRequested(String ackListenerName) {
        final String SIGNATURE = "setApplicationErrorAckRequested(String ackListenerName)";
        TRACE.entering(SIGNATURE, new Object[] { ackListenerName });
        applErrorAckListenerName = ackListenerName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets system error acknowledgement requested.
     * 
     * @param String
     *            ackListenerName - the name of acknowledgement listener
     */
    public void setSystemErrorAckRequested(String ackListenerName) {
        final String SIGNATURE = "setSystemErrorAckRequested(String ackListenerName)";
        TRACE.entering(SIGNATURE, new Object[] { ackListenerName });
        systemErrorAckListenerName = ackListenerName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method sets sender party name.
     * 
     * @param String
     *            value
     */
    public void setSenderPartyName(String name) {
        final String SIGNATURE = "setSenderPartyName(String name)";
        TRACE.entering(SIGNATURE, new Object[] { name });
        senderPartyName = name;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method gets sender party name.
     * 
     * @return String
     */
    public String getSenderPartyName() {
        final String SIGNATURE = "getSenderPartyName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { senderPartyName });
        return senderPartyName;
    }

    /**
     * Method sets sender service.
     * 
     * @param String
     *            service
     */
    public void setSenderService(String service) {
        final String SIGNATURE = "setSenderService(String service)";
        TRACE.entering(SIGNATURE, new Object[] { service });
        senderService = service;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method sets queue id.
     * 
     * @param String
     *            queueId
     */
    public void setQueueId(String queueId) {
        final String SIGNATURE = "setQueueId(String queueId)";
        TRACE.entering(SIGNATURE, new Object[] { queueId });
        queueID = queueId;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method gets queue id.
     * 
     * @return String
     */
    public String getQueueId() {
        final String SIGNATURE = "getQueueId()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { queueID });
        return queueID;
    }

    /**
     * Method sets asynch flag.
     */
    public void setAsync(boolean isAsync) {
        // The traced signature text differs from the method name.
        final String SIGNATURE = "setAsynch()";
        TRACE.entering(SIGNATURE);
        this.isAsync = isAsync;
        TRACE.exiting(SIGNATURE, new Object[] { new Boolean(this.isAsync) });
    }

    /**
     * Method gets asynch flag.
     */
    public boolean isAsync() {
        final String SIGNATURE = "isAsynch()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { new Boolean(isAsync) });
        return isAsync;
    }

    /**
     * Method adds an attachment.
     * 
     * @param ESPXIAttachment
     *            attachment
     */
    public void addAttachment(ESPXIAttachment attachment) {
        final String SIGNATURE = "addAttachment(ESPXIAttachment attachment)";
        TRACE.entering(SIGNATURE, new Object[] { attachment });
        attachments.add(attachment);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method creates an attachment from the given name, type and data and
     * adds it.
     * 
     * @param String
     *            name
     * @param String
     *            type
     * @param byte[]
     *            data
     */
    public ESPXIAttachment addAttachment(String name, String type, byte[] data) {
        final String SIGNATURE = "addAttachment(String name, String type, byte[] data)";
        TRACE.entering(SIGNATURE, new Object[] { name, type, data });
        ESPXIAttachment espAttachment = createAttachment(name, type, data);
        addAttachment(espAttachment);
        TRACE.exiting(SIGNATURE, new Object[] { espAttachment });
        return espAttachment;
    }

    public ESPXIAttachment createAttachment(String name, String type, byte[] data) {
        final String SIGNATURE = "createAttachment(String name, String type, byte[] data)";
        TRACE.entering(SIGNATURE, new Object[] { name, type, data });
        ESPXIAttachmentImpl espAttachment = new ESPXIAttachmentImpl();
        espAttachment.setData(data);
        espAttachment.setType(type);
        espAttachment.setName(name);
        TRACE.exiting(SIGNATURE, new Object[] { espAttachment });
        return espAttachment;
    }

    /**
     * Method gets attachment with the name, specified as parameter.
     * 
     * @param name
     *            the name of the desired attachment
     * @return {@link ESPXIAttachment} - the attachment, if such exists, or null
     *         if such an attachment does not exist
     */
    public ESPXIAttachment getAttachment(String name) {
        final String SIGNATURE = "getAttachment(String name)";
        ESPXIAttachment attachment;
        TRACE.entering(SIGNATURE, new Object[] { name });
        // Null or empty names return null immediately, and the entry trace is then never closed.
        if (name == null || name.length() <= 0) {
            return null;
        }
        Enumeration attachments = getAttachments();
        // getAttachments never returns null here, so this branch is not reached in practice.
        if (attachments == null) {
            TRACE.debugT(SIGNATURE, "No attachments found");
        } else {
            while (attachments.hasMoreElements()) {
                attachment = (ESPXIAttachment) attachments.nextElement();
                // Matching ignores case, and the first match in insertion order wins when several
                // attachments share a name.
                if (attachment != null && name.equalsIgnoreCase(attachment.getName())) {
                    TRACE.exiting(SIGNATURE, new Object[] { attachment });
                    return attachment;
                }
            }
        }
        TRACE.exiting(SIGNATURE);
        return null;
    }

    /**
     * Gets a Enumeration with all the attachments stored in the message.
     * 
     * @return Enumeration containing all of the attachments; if there is no
     *         such, an empty Enumeration is returned
     */
    public Enumeration getAttachments() {
        final String SIGNATURE = "getAttachments()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
        // The enumeration is backed by the live Vector, so adding or removing attachments while
        // iterating can skip or repeat elements.
        return attachments.elements();
    }

    /**
     * Clears all attachments.
     */
    public void clearAttachments() {
        final String SIGNATURE = "clearAttachments()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
        attachments.clear();
    }

    /**
     * Removes the attachment, specified as parameter, if such exists in the
     * message.
     * 
     * @param attachment
     *            - the attachment to be deleted; method will search for an
     *            attachment in the message, that is equal to this one
     * @return true if such an attachment was found and removed
     */
    public boolean removeAttachment(ESPXIAttachment attachment) {
        final String SIGNATURE = "removeAttachment(ESPXIAttachment attachment)";
        TRACE.entering(SIGNATURE, new Object[] { attachment });
        TRACE.exiting(SIGNATURE);
        // Removal relies on equals, and only the first equal attachment is removed.
        return attachments.remove(attachment);
    }

    /**
     * Method gets sender service.
     * 
     * @return String
     */
    public String getSenderService() {
        final String SIGNATURE = "getSenderService()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { senderService });
        return senderService;
    }

    /**
     * Method returns application acknowledgement listener name
     * 
     * @return String name or null
     */
    public String getApplicationAckRequested() {
        final String SIGNATURE = "getApplicationAckRequested()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { applAckListenerName });
        return applAckListenerName;
    }

    /**
     * Method returns application error acknowledgement listener name
     * 
     * @return String name or null
     */
    public String getApplicationErrorAckRequested() {
        final String SIGNATURE = "getApplicationErrorAckRequested()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { applErrorAckListenerName });
        return applErrorAckListenerName;
    }

    /**
     * Method returns system acknowledgement listener name
     * 
     * @return String name or null
     */
    public String getSystemAckRequested() {
        final String SIGNATURE = "getSystemAckRequested()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { systemAckListenerName });
        return systemAckListenerName;
    }

    /**
     * Method returns system error acknowledgement listener name
     * 
     * @return String name or null
     */
    public String getSystemErrorAckRequested() {
        final String SIGNATURE = "getSystemErrorAckRequested()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { systemErrorAckListenerName });
        return systemErrorAckListenerName;
    }

    /**
     * Method gets isFault.
     * 
     * @return boolean
     */
    public boolean isFault() {
        final String SIGNATURE = "isFault()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Object[] { new Boolean(this.isFault) });
        return this.isFault;
    }

    /**
     * Method sets isFault.
     * 
     * @param isFault -
     *            isFault
     */
    public void setFault(boolean isFault) {
        final String SIGNATURE = "setFault(boolean isFault)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(isFault) });
        this.isFault = isFault;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * addHeader.
     * 
     * @param qname -
     *            QName
     * @param value -
     *            String
     */
    public void addHeader(QName qname, String value) {
        // A null QName is silently ignored so that the map never holds a null key.
        if (qname == null) {
            return;
        }
        String[] val = serviceMeteringAtt.get(qname);
        // An existing array is updated in place, which callers holding the result of getHeader
        // will see. An empty array is replaced with a new one-element array.
        if (val != null && val.length != 0) {
            val[0] = value;
            serviceMeteringAtt.put(qname, val);
        } else {
            String[] newVal = new String[1];
            newVal[0] = value;
            serviceMeteringAtt.put(qname, newVal);
        }
    }

    /**
     * Returns the values stored for the given header.
     * 
     * @param qname -
     *            the header QName
     * @return - an array of the header's values, or null
     */
    public String[] getHeader(QName qname) {
        // The returned array is the stored one, so changes made by the caller alter the header.
        // Unknown names return null.
        return serviceMeteringAtt.get(qname);
    }

    /**
     * Get method for the message's ID. Retrieves the ID of the message
     * represented by this <code>XIMessage</code> object.
     * 
     * @return The <code>IGUID</code> ID of the message.
     */
    public IGUID getMessageID() {
        return messageID;
    }

    /**
     * Set method for the message's ID. Sets the message's ID in the
     * <code>XIMessage</code> object.
     * 
     * @param msgID
     *            The <code>IGUID</code> ID of the message.
     */
    public void setMessageID(IGUID msgID) {
        messageID = msgID;
    }

    /**
     * Get method for the message's RefToMessageID. Retrieves the RefToMessageID
     * of the message represented by this <code>XIMessage</code> object.
     * 
     * @return The <code>IGUID</code> RefToMessageID.
     */
    public IGUID getRefToMessageID() {
        return refToMessageID;
    }

    /**
     * Set method for the message's RefToMessageID. Sets the message's
     * RefToMessageID in the <code>XIMessage</code> object.
     * 
     * @param refToMsgID
     *            The <code>IGUID</code>.
     */
    public void setRefToMessageID(IGUID refToMsgID) {
        refToMessageID = refToMsgID;
    }

    /**
     * Get method for the message's MessageIDLastSent. @return <code>IGUID</code>. <p>
     * 
     * Retrieves the MessageIDLastSent.
     */
    public IGUID getMessageIDLastSent() {
        return messageIDLastSent;
    }

    /**
     * Set method for the message's MessageIDLastSent.
     * 
     * @param msgIDLastSent -
     *            the message's MessageIDLastSent, of type <code>IGUID</code>.
     */
    public void setMessageIDLastSent(IGUID msgIDLastSent) {
        messageIDLastSent = msgIDLastSent;
    }

    /**
     * Get method for the message's Sender Party Agency. @return
     * <code>String</code>. <p>
     * 
     * Retrieves the sender party agency.
     */
    public String getSenderPartyAgency() {
        return senderPartyAgency;
    }

    /**
     * Set method for the message's Sender Party Agency.
     * 
     * @param senderPartyAgency -
     *            the message's sender party agency, of type
     *            <code>String</code>.
     */
    public void setSenderPartyAgency(String senderPartyAgency) {
        this.senderPartyAgency = senderPartyAgency;
    }

    /**
     * Get method for the message's Sender Party Scheme. @return
     * <code>String</code>. <p>
     * 
     * Retrieves the sender party scheme.
     */
    public String getSenderPartyScheme() {
        return senderPartyScheme;
    }

    /**
     * Set method for the message's Sender Party Scheme.
     * 
     * @param senderPartyScheme -
     *            the message's sender party scheme, of type
     *            <code>String</code>.
     */
    public void setSenderPartyScheme(String senderPartyScheme) {
        this.senderPartyScheme = senderPartyScheme;
    }

    /**
     * Get method for the message's list of receivers. Retrieves an Iterator
     * containing the receivers. Each receiver is represented with a Map,
     * e.g. with the keys "XI.ReceiverPartyName", "XI.ReceiverPartyAgency",
     * "XI.ReceiverPartyScheme" and "XI.ReceiverService".
     */
    public Iterator<Map<String, String>> getReceiverServices() {
        // This iterator is over the live list, so it fails if receivers are added while it is in
        // use.
        return receivers.iterator();
    }

    /**
     * Adds the given receivers to the message's receiver list.
     * 
     * @param receiverServices -
     *            the list of receiver services, each represented with a Map
     */
    public void setReceiverServices(List<Map<String, String>> receiverServices) {
        // The given receivers are appended, not substituted, so call clearReceiverServices first
        // to replace the list. A null argument throws NullPointerException.
        receivers.addAll(receiverServices);
    }

    /**
     * Adds a receiver to the list of receivers for the message, represented
     * with this object.
     * 
     * @param receiverServices -
     *            the receiver service, represented with a Map
     */
    public void addReceiverServices(Map<String, String> receiverServices) {
        receivers.add(receiverServices);
    }

    /**
     * Removes all the elements from the list of information about the message's
     * receivers.
     * 
     */
    public void clearReceiverServices() {
        // This does the same as clearRecieverServices but without tracing. Both operate on the
        // same list.
        receivers.clear();
    }

    /**
     * Sets the messaging timeout in milliseconds.
     * 
     * @param timeout
     *            number of milliseconds
     */
    public void setMessagingTimeoutInMSec(long timeout) {
        messagingTimeoutInMSec = timeout;
    }

    /**
     * Returns the messaging timeout in milliseconds.
     * 
     * @return number of milliseconds
     */
    public long getMessagingTimeoutInMsec() {
        return messagingTimeoutInMSec;
    }
}
