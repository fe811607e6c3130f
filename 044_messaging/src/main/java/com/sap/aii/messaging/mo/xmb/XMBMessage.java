package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.messaging.mo.SOAPFault;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.mo.wsu.Timestamp;
import com.sap.aii.messaging.util.AckAttribute;
import com.sap.aii.messaging.util.AckCategory;
import com.sap.aii.messaging.util.AckRequestType;
import com.sap.aii.messaging.util.AckStatus;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.ErrorCategory;
import com.sap.aii.messaging.util.ErrorCode;
import com.sap.aii.messaging.util.IllegalValueException;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.guid.IGUID;

import java.util.Enumeration;

/**
 * <code>XMBMessage</code> supports construction and access to a Messaging
 * System header that does not contains any extensions to SOAP. However XMBMessage
 * is semantically identical to <code>RequestMessage</code> with the obvious
 * exception of the absence of the <code>ResponseMessage</code> outcome. The
 * outcome is now encoded in the <code>XCFHeader</code> of the SOAP Header.
 * Various distinctions of outcomes such as <code>SOAPFaultItem</code>,
 * <code>ErrorHeader</code>, <code>AckHeader</code> are renamed and/or used
 * with greater specificity .
 * 
 * <p>
 * <code>CommonMessage</code> is common to <code>XMBMessage</code> header
 * types. It maintains parties and values from which the context of a read
 * operation can be inferred. This enables the creation of a new
 * <code>XMBMessage</code> for supporting a request in the absence of a prior
 * request by typical inputs such as addresses, service names, and namespace
 * names.
 * </p>
 * 
 * @see XMBHeader
 * @see XMBMessage
 */

public interface XMBMessage {

    /**
     * Quality of Service is best effort
     */
    public static final int QOS_BEST_EFFORT = 1;

    /**
     * Quality of Service is exactly once
     */
    public static final int QOS_EXACTLY_ONCE = 2;

    /**
     * Quality of Service is exactly once in order
     */
    public static final int QOS_EXACTLY_ONCE_IN_ORDER = 3;

    /**
     * Message direction is request.
     */
    public static final int DIR_REQUEST = 0;

    /**
     * Message direction is response. SAP Extension. The Direction field of the
     * <code>XBMErrorHeader</code> object accommodates extensions to SOAP
     * faults by relaxing the constraint that the <code>XBMErrorHeader</code>
     * object must correspond to an <code>XBMHeader</code> task.
     */
    public static final int DIR_RESPONSE = 1;

    /**
     * Get the sender header.
     * <p>
     * Note: Either <code>getFromParty</code> or <code>setSender</code>
     * returns a reference to the same object. All changes are performed upon
     * the same object irrespective of whatever either of the two methods is
     * called.</p>
     * 
     * All other methods that perform any operation upon the <code>XBMFromParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMFromParty</code> object for a given <code>XBMParty</code>
     * instance.
     * 
     * @return The <code>XBMFromParty</code> object
     * 
     * 
     * @see XBMFromParty
     */
    XMBParty getFromParty();

    /**
     * Set the sender header.
     * <p>
     * Note: All methods that perform any operation upon the
     * <code>XBMFromParty</code> are semantically equivalent. The
     * semantically equivalent methods also have a return value which is the
     * reference to the single <code>XBMFromParty</code> object for a given
     * <code>XBMParty</code> instance. </p>
     *
     * @param p
     *            The <code>XBMFromParty</code> object
     * 
     * 
     * @see XBMFromParty
     */
    void setFromParty(XMBParty p);

    /**
     * Set the <code>From</code> attribute.
     * <p>
     * Note: All methods that perform any operation upon the
     * <code>XBMFromParty</code> are semantically equivalent. The semantically
     * equivalent methods also have a return value which is the reference to the
     * single <code>XBMFromParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     *
     * @param agency
     *            The agency attribute of the <code>From</code> element
     * @param scheme
     *            The scheme attribute of the <code>From</code> element
     * @param identifier
     *            The identifier attribute of the <code>From</code> element
     * 
     * @return The <code>XBMParty</code> object
     * 
     * 
     * @see XBMParty
     */
    XMBParty setFromParty(String agency, String scheme, String identifier);

    /**
     * Set the <code>From</code> attribute
     * <p>
     * Note: All methods that perform any operation upon the
     * <code>XBMFromParty</code> are semantically equivalent. The semantically
     * equivalent methods also have a return value which is the reference to the
     * single <code>XBMFromParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     *
     * @param agency
     *            The agency attribute of the <code>From</code> element
     * @param scheme
     *            The scheme attribute of the <code>From</code> element
     * @param identifier
     *            The identifier attribute of the <code>From</code> element
     * @param locator
     *            The locator attribute of the <code>From</code> element
     * 
     * @return The <code>XBMParty</code> object
     * 
     * 
     * @see XBMParty
     */
    XMBParty setSender(String agency, String scheme, String identifier, String locator);

    /**
     * Set an empty <code>From</code> attribute.
     * <p>
     * Note: All methods that perform any operation upon the
     * <code>XBMFromParty</code> are semantically equivalent. The semantically
     * equivalent methods also have a return value which is the reference to the
     * single <code>XBMFromParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     */
    void setSender();

    /**
     * Get the receiver header from the task to the SOAP message.
     * <p>
     * Note: Either <code>getToParty</code> or <code>setReceiver</code>
     * returns a reference to the same object. All changes are performed upon
     * the same object irrespective of whatever either of the two methods is
     * called. </p>
     * 
     * All other methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance.
     * 
     * @return A <code>XBMToParty</code> object containing the receiver header
     * 
     * 
     * @see XBMToParty
     */
    XMBParty getToParty();

    /**
     * Sets the <code>XBMParty</code> object and assign the reference in the
     * <code>XMBMessage</code> object with the same.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param agency
     *            The agency attribute of the <code>To</code> element
     * @param scheme
     *            The scheme attribute of the <code>To</code> element
     * @param identifier
     *            The identifier attribute of the <code>To</code> element
     * @param locator
     *            The locator attribute of the <code>To</code> element
     * 
     * @exception IllegalValueException
     *                The <code>to</code> receiver has been already set.
     * 
     * 
     * @see XBMToParty
     */
    void setReceiver(String agency, String scheme, String identifier, String locator) throws IllegalValueException;
    
    /**
     * Set <code>XBMToParty</code> object and assigns the reference in the
     * <code>XMBMessage</code> object with the same.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param p
     *            The <code>XBMToParty</code> object
     * 
     * 
     * @see XBMToParty
     */
    void setToParty(XMBParty p);

    /**
     * Sets a To address of the task to the SOAP message.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param agency
     *            The agency attribute of the <code>To</code> element
     * @param scheme
     *            The scheme attribute of the <code>To</code> element
     * @param identifier
     *            The identifier attribute of the <code>To</code> element
     * 
     * @return A <code>XBMToParty</code> object containing the receivers header
     * 
     * 
     * @see XBMToParty
     */
    XMBParty setToParty(String agency, String scheme, String identifier);

    /**
     * Sets a <code>XBMToParty</code> object to the <code>XMBMessage</code>
     * object.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param p
     *            The <code>XBMToParty</code> object
     * 
     * 
     * @see XBMToParty
     */
    void addToParty(XMBParty p);

    /**
     * Adds a To address to the task to the SOAP message.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param agency
     *            The agency attribute of the <code>To</code> element
     * @param scheme
     *            The scheme attribute of the <code>To</code> element
     * @param identifier
     *            The identifier attribute of the <code>To</code> element
     * 
     * @return A <code>XBMToParty</code> object containing the receivers header
     * 
     * 
     * @see XBMToParty
     */
    XMBParty addToParty(String agency, String scheme, String identifier);

    /**
     * Add a new <code>XBMToParty</code> object to the <code>XBMMessage</code>
     * object.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @return The <code>XBMParty</code> object
     * 
     * 
     * @see XBMToParty
     */
    XMBParty addToParty();

    /**
     * Inserts the <code>XBMToParty</code> object to the <code>XMBMessage</code>
     * object at a specified index.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param b
     *            The <code>XBMToParty</code> object
     * @param i
     *            Index at which the <code>XBMToParty</code> is to be inserted
     * 
     * 
     * @see XBMToParty
     */
    void insertToParty(XMBParty b, int i);

    /**
     * Inserts the <code>XBMToParty</code> object to the <code>XMBMessage</code>
     * object on a specified index.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param s0
     *            The agency attribute of the <code>To</code> element
     * @param s1
     *            The scheme attribute of the <code>To</code> element
     * @param s2
     *            The identifier attribute of the <code>To</code> element
     * @param i
     *            Index at which the <code>XBMToParty</code> is to be inserted
     * 
     * @return A <code>XBMToParty</code> object
     * 
     * 
     * @see XBMToParty
     */
    XMBParty insertToParty(String s0, String s1, String s2, int i);

    /**
     * Insert a new <code>XBMToParty</code> object to the
     * <code>XMBMessage</code> object on a specified index.
     * <p>
     * Note: All methods that perform any operation upon the <code>XBMToParty</code>
     * are semantically equivalent. The semantically equivalent methods also
     * have a return value which is the reference to the single
     * <code>XBMToParty</code> object for a given <code>XBMParty</code>
     * instance. </p>
     * 
     * @param b
     *            Index at which the <code>XBMToParty</code> is to be inserted
     * 
     * @return A <code>XBMToParty</code> object
     * 
     * 
     * @see XBMToParty
     */
    XMBParty insertToParty(int b);

    /**
     * Method for deleting any of the addresses of the receivers of the task
     * contained in the <code>XBMMessage</code> object specified by an index.
     * 
     * @param i
     *            The index from where to delete the address
     * 
     */
    void deleteToParty(int i);

    /**
     * Obtain a list of receiver addresses from the <code>XBMToParty</code>
     * header object within the <code>XMBMessage</code> object.
     * 
     * @return The <code>XBMToParty</code> object list
     * 
     */
    Enumeration getToParties();

    /**
     * Obtain a list of receiver addresses from the <code>XBMToParty</code>
     * header object within the <code>XMBMessage</code> object.
     * 
     * @return The <code>XBMToParty</code> object list
     * 
     */
    XMBParty[] getToPartiesArray();

    /**
     * Set a list of receiver addresses into the <code>XMBMessage</code>
     * object.
     * 
     * @param a
     *            The list of the addresses
     * 
     */
    void setToPartiesArray(XMBParty[] a);

    /**
     * Remove all the receiver addresses from the <code>XMBMessage</code>
     * object.
     * 
     */
    void clearToParties();

    /**
     * Obtain the number receiver addresses in the <code>XMBMessage</code>
     * object.
     * 
     * @return The number of the addresses
     * 
     */
    int numberOfToParties();

    /**
     * Returns the message class used in the <code>XMBMessage</code> object.
     * 
     * @return A <code>MessageClass</code> object
     * 
     * 
     * @see MessageClass
     */
    MessageClass getMessageClass();

    /**
     * Sets the message class used in the <code>XMBMessage</code> object.
     * 
     * @param b
     *            The <code>MessageClass</code> object
     * 
     * 
     * @see MessageClass
     */
    void setMessageClass(MessageClass b);

    /**
     * Returns the processing mode used in the <code>XMBMessage</code> object.
     * 
     * @return The <code>ProcessingMode</code> object
     * 
     * 
     * @see ProcessingMode
     */
    ProcessingMode getProcessingMode();

    /**
     * Sets the processing mode in the <code>XMBMessage</code> object.
     * 
     * @param b
     *            The <code>ProcessingMode</code> object
     * 
     * 
     * @see ProcessingMode
     */
    void setProcessingMode(ProcessingMode b);

    /**
     * Get <code>Id</code> of the <code>XMBMessage</code> object.
     * 
     * @return The <code>Id</code> attribute
     * 
     */
    IGUID getMessageId();

    /**
     * Set the <code>Id</code> attribute in the <code>XMBMessage</code> object.
     * 
     * @param b
     *            The <code>Id</code> attribute of the
     *            <code>XBMessageObject</code>
     * 
     */
    void setMessageId(IGUID b);

    /**
     * Returns the <code>Id</code> of the parent <code>XMBMessage</code>
     * object.
     * 
     * @return The <code>Id</code> of the parent
     * 
     */
    IGUID getRefToMessageId();

    /**
     * Sets the <code>Id</code> of the parent <code>XMBMessage</code>
     * object.
     * 
     * @param b
     *            The <code>Id</code> of the parent
     * 
     */
    void setRefToMessageId(IGUID b);

    /**
     * Returns the time when the message has been sent.
     * 
     * @return A <code>Datetime</code> object which represents the time when
     *         the message has been sent
     * 
     * 
     * @see Datetime
     */
    Datetime getTimeSent();

    /**
     * Sets the time when the message has been sent by setting the
     * <code>Datetime</code> object into the <code>XMBMessage</code> object.
     * 
     * @param b
     *            The <code>Datetime</code> object which represents the time
     *            when the message has been sent
     * 
     * 
     * @see Datetime
     */
    void setTimeSent(Datetime b);

    /**
     * 
     * Sets the interface in the <code>XMBMessage</code> object.
     * 
     * @param n
     *            Interface name
     * @param ns
     *            Interface namespace
     * 
     * @exception IllegalValueException
     *                Interface already set
     */
    void setInterface(String n, String ns) throws IllegalValueException;

    /**
     * Returns the interface name used in the <code>XMBMessage</code> object.
     * 
     * @return The interface name used in the <code>XMBMessage</code> object
     * 
     */
    String getInterfaceName();

    /**
     * Returns the interface namespace used in the <code>XMBMessage</code>
     * object.
     * 
     * @return The interface namespace used in the <code>XMBMessage</code>
     *         object
     * 
     */
    String getInterfaceNamespace();

    /**
     * Returns the fault namespace used in the <code>XMBMessage</code>
     * object. This can be <code>null</code>.
     * 
     * @return The fault namespace used in the <code>XMBMessage</code> object
     *         or <code>null</code> if not set
     * 
     */
    String getFaultNamespace();

    /**
     * Returns the fault local name used in the <code>XMBMessage</code>
     * object. This can be <code>null</code>.
     * 
     * @return The fault local name used in the <code>XMBMessage</code> object
     *         or <code>null</code> if not set
     * 
     */
    String getFaultLocalName();

    /**
     * Sets the fault left in the <code>XMBMessage</code> object.
     * 
     * @param ns
     *            Fault namespace
     * @param n
     *            Fault local name
     */
    void setFault(String ns, String n);

    /**
     * Returns the queue ID of the <code>XMBMessage</code> object.
     * @SAPExtension
     * @return The <code>XBMQueueId</code> of the <code>XMBMessage</code>
     *         object
     * 
     */
    String getQueueId();

    /**
     * Sets the queue ID of the <code>XMBMessage</code> object.
     * @SAPExtension
     * @param b
     *            The <code>XBMQueueId</code> of the <code>XMBMessage</code>
     *            object
     * 
     */
    void setQueueId(String b);

    /**
     * Obtain the direction of the message.
     * 
     * @return The direction of the message
     * 
     * 
     * @see XBMErrorHeader
     */
    int getDirection();

    /**
     * Set the direction of the <code>XMBMessage</code> object.
     * 
     * @param direction
     *            The <code>XBMDirection</code> of the <code>XMBMessage</code>
     *            object.
     * 
     * 
     * @see XBMErrorHeader
     */
    void setDirection(int direction);

    /**
     * Obtain the trace text.
     * 
     * @return The trace text for the <code>XMBMessage</code> object
     * 
     */
    String getTraceText();

    /**
     * Adds the trace text to the <code>XMBMessage</code> object.
     * 
     * @param s
     *            The <code>XBMTraceText</code> of the <code>XMBMessage</code>
     *            object
     */
    void addTraceText(String s);

    /**
     * Removes all the trace texts.
     * 
     */
    void clearTraceText();

    /**
     * Returns the trace level of the <code>XMBMessage</code>.
     * 
     * @return The <code>XBMTraceLevel</code>
     * 
     */
    int getTraceLevel();

    /**
     * Sets the trace level on the <code>XMBMessage</code>.
     * 
     * @param b
     *            The <code>XBMTraceLevel</code>
     * @param lcn
     *            The <code>LocalizedConfigurationName</code>
     * 
     */
    void setTraceLevel(int b, String lcn);

    /**
     * Returns the logging level in the <code>XMBMessage</code>.
     * 
     * @return The <code>LoggingLevel</code> used in the <code>XMBMessage</code>
     * 
     */
    int getLoggingLevel();

    /**
     * Sets the logging level in the <code>XMBMessage</code>. @SAP Extension
     * 
     * @param b
     *            The <code>LoggingLevel</code> used in the
     *            <code>XMBMessage</code>
     * @param lcn
     *            The <code>LocalizedConfigurationName</code> used in the
     *            <code>XMBMessage</code>
     * 
     */
    void setLoggingLevel(int b, String lcn);

    /**
     * Obtain the document name associated with a payload substitution. This is
     * normally used for SOAP fault messages and has no purpose when the message
     * is a normal processing message.
     * 
     * @return The document name used in the <code>XMBMessage</code>
     * 
     */
    String getDocumentName();

    /**
     * Set the document name associated with the payload substitute. This is
     * normally used for SOAP fault messages.
     * 
     * @param b
     *            The document name used in the <code>XMBMessage</code>
     */
    void setDocumentName(String b);

    /**
     * Get the error context in the <code>XMBMessage</code>.
     * 
     * @return The error context in the <code>XMBMessage</code>
     * 
     */
    String getErrorContext();

    /**
     * Set the error context in the <code>XMBMessage</code>.
     * 
     * @param b
     *            The error context in the <code>XMBMessage</code>
     * 
     */
    void setErrorContext(String b);

    /**
     * Set or create the XBM reliable messaging header within
     * <code>wsrm:RequestMessage</code> object.
     * 
     * @param ackrequested
     *            represents the request acknowledgment in the Reliable
     *            messaging Header
     * @param qos
     *            quality of Service -> Accepted values are
     *            <code>QualityOfService.EO</code>,
     *            <code>QualityOfService.EOIO</code>
     * @param sequenceid
     *            unique sequence identifier
     * 
     * @exception IllegalValueException
     *                Quality of service is not set properly
     */
    void setReliableMessagingHeader(AckRequestType ackrequested, QualityOfService qos, String sequenceid)
                    throws IllegalValueException;

    /**
     * Build/create the XBM reliable messaging header within the
     * <code>XMBMessage</code> object.
     * 
     * @return The <code>XBMReliableMessagingHeader</code> object
     * 
     * 
     * @see XBMReliableMessagingHeader
     */
    XMBReliableMessagingHeader getReliableMessagingHeader();

    /**
     * Get the quality service type.
     * 
     * @return The <code>QualityOfService</code> object
     * 
     * 
     * @see QualityOfService
     */
    QualityOfService getQualityOfService();

    /**
     * Get the quality service type. Returns the Service string
     * 
     * @return The <code>String</code>
     * 
     * 
     */
    String getQualityOfServiceAsString();

    /**
     * Sets the quality of service in the <code>XMBMessage</code> object. The
     * value should be <code>QualityOfService</code>.EO or
     * <code>QualityOfService</code>.EOIO.
     * 
     * @param b
     *            The <code>QualityOfService</code> object
     * 
     * 
     * @see QualityOfService
     */
    void setQualityOfService(QualityOfService b);

    /**
     * Create the Hop list header object and assign it to the
     * <code>XMBMessage</code> object.
     * 
     * @param protocol
     * @param reliableMode
     * @param from_host
     * @param from_address
     * @param to_host
     * @param to_address
     * @param id
     * @param timestamp
     * 
     */
    void setXMBHopListHeader(String protocol, boolean reliableMode, String from_host, String from_address,
                    String to_host, String to_address, IGUID id, String timestamp);

    /**
     * Adds the hop object into the <code>XMBHopListHeader</code> object
     * 
     * @param b
     * 
     * 
     * @see XBMHop
     */
    void setXMBHopListHeader(XMBHop b);

    /**
     * Get the hop list header object.
     * 
     * @return The <code>XBMHeader</code> object
     * 
     * 
     * @see XBMHopListHeader
     */
    XMBHopListHeader getXMBHopListHeader();

    /**
     * Creates the ack header object and adds the ack attribute and ack status.
     * 
     * @param attribute
     * @param status
     * @param category
     */
    void setXMBAckHeader(AckAttribute attribute, AckStatus status, AckCategory category);

    /**
     * Get the XBMAckHeader.
     * 
     * @return The <code>XBMAckHeader</code> object
     * 
     * 
     * @see XBMAckHeader
     */
    XMBAckHeader getXMBAckHeader();

    /**
     * Adds the <code>XBMAckAttribute</code> to the <code>XBMAckHeader</code>
     * object if both <code>XBMAckHeader</code> and
     * <code>XBMAckAttribute</code> objects are set. Existing the
     * <code>XBMAckAttribute</code> with XBMMessageId also be replaced by the
     * one of the given parameter. Otherwise the <code>XBMAckAttribute</code>
     * object into the <code>XBMHeader</code> object.
     * 
     * @param attribute
     * 
     * 
     * @see XBMAckAttribute
     */
    void addXMBAckAttribute(AckAttribute attribute);

    /**
     * Creates the error header object.
     * 
     * @param category
     * @param code
     * @param text
     * @param additionalText
     * @param context
     * @param location
     * @param direction
     * @param errorId
     * @param location_limit
     * @param correlatedMessageId
     * 
     */
    void setErrorHeader(ErrorCategory category, ErrorCode code, String text, String additionalText, String context,
                    String location, String direction, String errorId, String location_limit,
                    String correlatedMessageId);

    /**
     * Creates the error header object with empty string values for the
     * mandatory attributes.
     * 
     */
    void setEmptyErrorHeader();

    /**
     * Returns the <code>XBMErrorHeader</code> object.
     * 
     * @return The <code>XBMErrorHeader</code> object;
     * 
     * 
     * @see XBMErrorHeader
     */
    XMBErrorHeader getXMBErrorHeader();

    /**
     * Returns the <code>ErrorCategory</code> in the header
     * 
     * @return The <code>ErrorCategory</code>
     * @SAP Extension
     * 
     * @see ErrorCategory
     */
    String getErrorCategory();

    /**
     * Sets the error category of the error in the header.
     * 
     * @param b
     *            The error category of the error
     * @SAP Extension
     * 
     * @see ErrorCategory
     */
    void setErrorCategory(ErrorCategory b);

    /**
     * Returns the <code>ErrorCode</code> of the error in the header.
     * 
     * @return The code of the error
     * @SAP Extension
     * 
     * @see ErrorCode
     */
    String getErrorCode();

    /**
     * Sets the error code in the exception.
     * 
     * @param b
     *            The error code of the error
     * @SAP Extension
     * 
     * @see ErrorCode
     */
    void setErrorCode(String b);

    /**
     * Returns the additional information of the error in the header. This can
     * be <code>null</code>.
     * 
     * @return The additional information message of the error, or
     *         <code>null</code> if not set.
     * @SAP Extension
     */
    String getAdditionalErrorText();

    /**
     * Sets the additional information of the error in the header.
     * 
     * @param b
     *            The additional information message of the error
     * @SAP Extension
     */
    void setAdditionalErrorText(String b);

    /**
     * Returns the error text in the header.
     * 
     * @return The error text
     * @SAP Extension
     */
    String getErrorText();

    /**
     * Sets the error text object.
     * 
     * @param b
     *            The error text object;
     * @SAP Extension
     */
    void setErrorText(String b);

    /**
     * Marshals the given <code>Security</code> object and sets inside the SOAP
     * Header.
     * 
     * @param security
     *            <code>Security</code> object that needs to be inserted
     *            into the SOAP Header
     */
    void setSecurityHeader(Security security);

    /**
     * Marshals a timestamp object and sets inside the <code>SOAPHeader</code>
     * 
     * @param timestamp
     *            The timestamp object that needs to be inserted into the SOAP
     *            Header
     */
    void setTimestampHeader(Timestamp timestamp);

    /**
     * Create a <code>SOAPFault</code> object in the <code>SOAPMessage</code>
     * that this <code>SOAPMessage</code> object contains.
     */
    void setSOAPFaultItem(String faultCode, String faultString, String faultActor, XMBErrorHeader errorHeader);

    /**
     * Create a <code>SOAPFault</code> object in the <code>SOAPMessage</code>
     * that this <code>SOAPMessage</code> object contains. The fault Code is
     * set to <i>Client</i>
     */
    void setClientFaultItem(String faultString, XMBErrorHeader errorHeader);

    /**
     * Create a <code>SOAPFault</code> object in the <code>SOAPMessage</code>
     * that this <code>SOAPMessage</code> object contains. The fault Code is
     * set to <i>Server</i> by default.
     */
    void setServerFaultItem(String faultString, XMBErrorHeader errorHeader);

    /**
     * Obtain the SOAP fault item.
     * 
     * @return The <code>SOAPFaultItem</code> object
     * 
     * 
     * @see SOAPFault
     */
    SOAPFault getSOAPFaultItem();

    /**
     * Obtain the number of payloads in a <code>XMBMessageObject</code>
     * 
     * @return The number of payloads
     * 
     */
    int numberOfPayloads();

    /**
     * Returns an <code>Enumeration</code> object of the <code>XMBPayload</code>
     * objects in the <code>XMBMessage</code>
     * 
     * @return The list of the <code>XMBPayload</code> objects
     * 
     * 
     * @see XBMPayload
     */
    Enumeration getPayloads();

    /**
     * Obtain a specified <code>XMBPayload</code> from index of
     * <code>XMBPayload</code> array
     * 
     * @param i
     *            The index of the <code>XMBPayload</code> array
     * 
     * @return The <code>XBMPayload</code> at the specified position in the
     *         <code>XBMPayload</code> array of <code>XMBMessage</code>
     * 
     * 
     * @see XBMPayload
     */
    XMBPayload getPayload(int i);

    /**
     * Obtain a specified <code>XMBPayload</code> using the identifier
     * attribute of the <code>XMBPayload</code> from <code>XMBPayload</code>
     * array
     * 
     * @param identifier
     *            The Id attribute of the <code>XMBPayload</code> array.
     * 
     * @return The <code>XBMPayload</code> at the specified position in the
     *         <code>XMBMessage</code> array.
     * 
     * @see XBMPayload
     */
    XMBPayload getPayload(String identifier);

    /**
     * Obtain a specified Payload within <code>XMBPayload</code> array. The
     * payload that is obtained is of the type specified in <code>XBMType</code>
     * 
     * @param xt
     *            The <code>XMBType</code> attribute of the
     *            <code>XMBPayload</code> array
     * 
     * 
     * @see PayloadType
     * @see XMBPayload
     */
    XMBPayload getPayload(PayloadType xt);

    /**
     * Obtain a specified <code>XMBPayload</code> using the identifier
     * attribute of the <code>XMBPayload</code> from <code>XMBPayload</code>
     * array
     * 
     * @param identifier
     *            The <code>Id</code> attribute
     * @param payloadType
     *            The <code>XMBType</code> attribute of the
     *            <code>XMBPayload</code> array
     * 
     * 
     * @see PayloadType
     * @see XMBPayload
     */
    XMBPayload getPayload(String identifier, PayloadType payloadType);

    /**
     * Obtain the application payload item from Messaging System message.
     * 
     * @return The <code>XMBPayload</code> object containing the application
     *         payload at the specified position in the <code>XMBPayload</code>
     *         array of <code>XMBMessage</code>
     * 
     * 
     * @see XMBPayload
     */
    XMBPayload getApplicationPayload();

    /**
     * Add a payload to the <code>XMBMessage</code>.
     * 
     * @param payload
     *            The <code>XBMPayload</code> object
     * 
     * 
     * @see XMBPayload
     */
    void addPayload(XMBPayload payload);

    /**
     * Add a <code>XBMPayload</code> to the <code>XMBMessage</code> object.The
     * payload can be added to the <code>XMBPayload</code> array using the
     * identifier attribute and payload type attributes.
     * 
     * @param content
     *            An arbitrary object
     * @param name
     *            The <code>Id</code> attribute of the <code>XMBPayload</code>
     * @param nsur
     *            The name space
     * @param content_type
     *            The <code>ContentType</code> of the
     *            <code>XMBPayloadObject</code> array of the XMBMessage
     * @param payloadType
     *            The <code>PayloadType</code> of the <code>XMBMessage</code>
     * 
     * 
     * @see PayloadType
     * @see XMBPayload
     */
    XMBPayload addPayload(Object content, String name, String nsur, String content_type, PayloadType payloadType);

    /**
     * Inserts <code>XMBPayload</code> object to the <code>XMBMessage</code>
     * object.The payload can be added to the <code>XMBPayload</code> array
     * using the identifier attribute and payload type attributes.
     * 
     * @param content
     *            content of the <code>XBMPayloadObject</code> array of the
     *            <code>XMBMessage</code>
     * @param name
     *            name of the <code>XBMPayload</code>
     * @param nsur
     *            Namespace attribute of the <code>XBMPayload</code> array
     * @param content_type
     *            <code>ContentType</code> of the <code>XMBMessage</code>
     * @param type
     *            Payload type attribute
     * @param index
     *            index where the <code>XMBPayload</code> array is to be
     *            inserted
     * 
     * @see PayloadType
     * @see XBMPayload
     */
    XMBPayload insertPayload(Object content, String name, String nsur, String content_type, PayloadType type, int index);

    /**
     * Insert the <code>XMBPayload</code> object to the <code>XMBMessage</code>
     * object, using index attribute.Primarily used to insert the
     * <code>XMBPayload</code> object in modify and browse mode.
     * 
     * @param content
     *            The <code>XBMPayload</code> object
     * @param index
     *            Index of the new <code>XMBPayload</code> object to be
     *            inserted
     * 
     * 
     * @see XMBPayload
     */
    void insertPayload(XMBPayload content, int index);

    /**
     * Delete the <code>XMBPayload</code> object from a specified index.
     * 
     * @param index
     *            Index of the new <code>XMBPayload</code> object to be
     *            deleted
     * 
     * 
     * @see XBMPayload
     */
    void deletePayload(int index);

    /**
     * Delete the <code>XMBPayload</code> object from specified Id.
     * 
     * @param identifier
     *            Id attribute of <code>XMBPayload</code> which is to be
     *            deleted
     * 
     * 
     * @see XBMPayload
     */
    void deletePayload(String identifier);

    /**
     * Remove the <code>XMBPayload</code> array from XMBMessage
     * 
     */
    void clearPayloads();

    /**
     * Add a <code>XMBPayload</code> to the <code>XMBMessage</code> object.The
     * payload can be added to the <code>XMBPayload</code> array using the
     * identifier attribute and payload type attributes.
     * 
     * @param content
     *            The <code>ContentType</code> attribute of the
     *            <code>XMBMessage</code>
     * @param name
     *            The namespace attribute of the <code>XMBMessage</code>
     * @param nsur
     *            The <code>Id</code> attribute of the <code>XMBPayload</code>
     *            array of the <code>XMBMessage</code>
     * 
     * 
     * @see XBMPayload
     */
    XMBPayload addPayload(Object content, String name, String nsur);

    /**
     * Insert a <code>XMBPayload</code> to the <code>XMBMessage</code> object
     * at a specified index. The payload can be added to the <code>XMBPayload</code>
     * array using the identifier attribute and payload type attributes.
     * 
     * @param content
     *            Content of the <code>XMBMessage</code>
     * @param name
     *            The namespace attribute of the <code>XMBMessage</code>
     * @param nsur
     *            The <code>Id</code> attribute of the <code>XMBMessage</code>
     *            payload array
     * @param index
     *            The index attribute of the <code>XMBPayload</code> array
     * 
     * 
     * @see XBMPayload
     */
    XMBPayload insertPayload(Object content, String name, String nsur, int index);

}
