package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base of the messages of a protocol: keeps what the messaging system stores of a message in
 * its MessageProperties, its payloads and dynamic properties. A protocol (an EventHandler)
 * extends it with its own format: rendering the transport body, parsing it, and making payloads.
 */
public abstract class AbstractMessage implements TransportableMessage, RestartableEntity, Serializable {

    private static final long serialVersionUID = 1L;

    protected MessageProperties properties = new MessageProperties();

    /** the transport form is up to date with the message */
    protected boolean isRendered;

    /** the message is read from its transport form */
    protected boolean isParsed;

    /** the message is hidden from monitoring */
    protected boolean invisible;

    protected TransportBody body;

    private String stage;

    private boolean sticky;

    private SubSequenceHandling subSequenceHandling;

    private String description;
    private MessageClass messageClass = MessageClass.APPLICATION_MESSAGE;
    private ErrorInfo errorInfo;
    private XMLPayload document;
    private Payload mainPayload;
    private Map<String, Payload> attachments = new LinkedHashMap<String, Payload>();
    private Map<MessagePropertyKey, String> messageProperties = new LinkedHashMap<MessagePropertyKey, String>();
    private MessageProcessingFeatures features = new MessageProcessingFeatures();
    private MessagePriority priority;

    protected AbstractMessage() {
        properties.keyFields = new KeyFields(null, null, null, null, null);
    }

    protected AbstractMessage(Party fromParty, Party toParty, Service fromService, Service toService, Action action) {
        properties.keyFields = new KeyFields(fromParty, toParty, fromService, toService, action);
        properties.timeSent = System.currentTimeMillis();
    }

    protected AbstractMessage(MessageProperties properties, TransportBody body) {
        this.properties = properties;
        this.body = body;
        if (properties.keyFields == null) {
            properties.keyFields = new KeyFields(null, null, null, null, null);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractMessage c = (AbstractMessage) super.clone();
        c.properties = (MessageProperties) properties.clone();
        KeyFields k = properties.keyFields;
        c.properties.keyFields = new KeyFields(k.fromParty, k.toParty, k.fromService, k.toService, k.action);
        c.attachments = new LinkedHashMap<String, Payload>(attachments);
        c.messageProperties = new LinkedHashMap<MessagePropertyKey, String>(messageProperties);
        return c;
    }

    // transport form

    public TransportBody getTransportBody() throws MessageFormatException {
        return body;
    }

    /** Drops the transport form of the message from memory; it is rendered again when needed. */
    public void clearBytes() throws MessageFormatException {
        body = null;
        isRendered = false;
    }

    public TransportHeaders getTransportHeaders() throws MessageFormatException {
        return properties.headers;
    }

    public MessageProperties getMessageProperties() {
        return properties;
    }

    public SerializationContext getSerializationContextDefinition() {
        return new SerializationContextImpl(this);
    }

    public String getSerializationContext() {
        return getSerializationContextDefinition().getContextValue();
    }

    public String getProfile() {
        return getProtocol();
    }

    public String getProtocol() {
        return null;
    }

    public boolean setInvisible(boolean invisible) {
        boolean old = this.invisible;
        this.invisible = invisible;
        return old;
    }

    public boolean isInvisible() {
        return invisible;
    }

    // addressing

    public MessageKey getMessageKey() {
        return properties.messageKey;
    }

    public void setMessageKey(MessageKey messageKey) {
        properties.messageKey = messageKey;
    }

    public String getMessageId() {
        return properties.messageKey == null ? null : properties.messageKey.getMessageId();
    }

    public MessageDirection getMessageDirection() {
        return properties.messageKey == null ? null : properties.messageKey.getDirection();
    }

    public Party getFromParty() {
        return properties.keyFields.fromParty;
    }

    public void setFromParty(Party party) {
        properties.keyFields.fromParty = party;
    }

    public Party getToParty() {
        return properties.keyFields.toParty;
    }

    public void setToParty(Party party) {
        properties.keyFields.toParty = party;
    }

    public Service getFromService() {
        return properties.keyFields.fromService;
    }

    public void setFromService(Service service) {
        properties.keyFields.fromService = service;
    }

    public Service getToService() {
        return properties.keyFields.toService;
    }

    public void setToService(Service service) {
        properties.keyFields.toService = service;
    }

    public Action getAction() {
        return properties.keyFields.action;
    }

    public void setAction(Action action) {
        properties.keyFields.action = action;
    }

    public Endpoint getEndpoint() {
        return properties.endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        properties.endpoint = endpoint;
    }

    public Credential getCredential() {
        return properties.credential;
    }

    public void setCredential(Credential credential) {
        properties.credential = credential;
    }

    // ids and times

    public String getRefToMessageId() {
        return properties.refToMessageId;
    }

    public void setRefToMessageId(String refToMessageId) throws InvalidParamException {
        properties.refToMessageId = refToMessageId;
    }

    public String getConversationId() {
        return properties.conversationId;
    }

    public void setConversationId(String conversationId) throws InvalidParamException {
        properties.conversationId = conversationId;
    }

    public String getCorrelationId() {
        return properties.correlationId;
    }

    public void setCorrelationId(String correlationId) throws InvalidParamException {
        properties.correlationId = correlationId;
    }

    public DeliverySemantics getDeliverySemantics() {
        return properties.deliverySemantics;
    }

    public void setDeliverySemantics(DeliverySemantics deliverySemantics) throws InvalidParamException {
        properties.deliverySemantics = deliverySemantics;
    }

    public int getRetries() {
        return properties.retries;
    }

    public void setRetries(int retries) {
        properties.retries = retries;
    }

    public long getRetryInterval() {
        return properties.retryInterval;
    }

    public void setRetryInterval(long retryInterval) {
        properties.retryInterval = retryInterval;
    }

    /** @return the processing stage the message has reached (where a restart resumes it) */
    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    /** @return whether the message keeps its sequence when it is routed to another receiver */
    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public SubSequenceHandling getSubSequenceHandling() {
        return subSequenceHandling;
    }

    public void setSubSequenceHandling(SubSequenceHandling subSequenceHandling) {
        this.subSequenceHandling = subSequenceHandling;
    }

    /** @return the object id of the sender agreement that received the message; none here */
    public String getSenderAgreementObjectId() {
        return null;
    }

    /** @return the object id of the interface determination the message was routed by; none here */
    public String getInterfaceDeterminationObjectId() {
        return null;
    }

    /** @return the JNDI name of the module that takes the acknowledgement of this message; none here */
    public String getAckDestination() {
        return null;
    }

    public String getScenarioIdentifier() {
        return properties.scenarioIdentifier;
    }

    public void setScenarioIdentifier(String scenarioIdentifier) {
        properties.scenarioIdentifier = scenarioIdentifier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) throws InvalidParamException {
        this.description = description;
    }

    public long getTimeSent() {
        return properties.timeSent;
    }

    public void setTimeSent(long timeSent) {
        properties.timeSent = timeSent;
    }

    public long getTimeReceived() {
        return properties.timeReceived;
    }

    public void setTimeReceived(long timeReceived) {
        properties.timeReceived = timeReceived;
    }

    public long getValidUntil() {
        return properties.validUntil;
    }

    public void setValidUntil(long validUntil) {
        properties.validUntil = validUntil;
    }

    public long getPersistUntil() {
        return properties.persistUntil;
    }

    public void setPersistUntil(long persistUntil) {
        properties.persistUntil = persistUntil;
    }

    public int getSequenceNumber() {
        return properties.sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        properties.sequenceNumber = (int) sequenceNumber;
    }

    public String getSequenceId() {
        return properties.sequenceId;
    }

    public void setSequenceId(String sequenceId) throws InvalidParamException {
        properties.sequenceId = sequenceId;
    }

    public int getVersionNumber() {
        return properties.versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        properties.versionNumber = versionNumber;
    }

    public String getPrincipalPropagationUserName() {
        return properties.ppUserName;
    }

    public void setPrincipalPropagationUserName(String userName) {
        properties.ppUserName = userName;
    }

    public byte[] getPrincipalPropagationHash() {
        return properties.ppHash;
    }

    public void setPrincipalPropagationHash(byte[] hash) {
        properties.ppHash = hash;
    }

    public MessagePriority getMessagePriority() {
        return priority;
    }

    public void setMessagePriority(MessagePriority priority) {
        this.priority = priority;
    }

    // class, acknowledgements, errors

    public MessageClass getMessageClass() {
        return messageClass;
    }

    public void setMessageClass(MessageClass messageClass) {
        this.messageClass = messageClass;
    }

    public boolean isAck() {
        return messageClass != MessageClass.APPLICATION_MESSAGE && messageClass != MessageClass.APPLICATION_RESPONSE;
    }

    public boolean isAck(AckType ackType) {
        return isAck();
    }

    public boolean isAckRequested() {
        return false;
    }

    public boolean isAckRequested(AckType ackType) {
        return false;
    }

    public ErrorInfo createErrorInfo() {
        return new ErrorInfoImpl();
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) throws InvalidParamException {
        this.errorInfo = errorInfo;
    }

    public MessageProcessingFeatures getMessageProcessingFeatures() {
        return features;
    }

    public void setMessageProcessingFeatures(MessageProcessingFeatures features) {
        this.features = features;
    }

    // payloads

    public XMLPayload getDocument() {
        return document;
    }

    public void setDocument(XMLPayload document) throws PayloadFormatException {
        this.document = document;
        this.isRendered = false;
    }

    public Payload getMainPayload() {
        return mainPayload != null ? mainPayload : document;
    }

    public void setMainPayload(Payload payload) throws PayloadFormatException {
        this.mainPayload = payload;
        this.isRendered = false;
    }

    public void addAttachment(Payload payload) throws PayloadFormatException {
        attachments.put(payload.getName(), payload);
        this.isRendered = false;
    }

    public void removeAttachment(String attachmentId) {
        attachments.remove(attachmentId);
        this.isRendered = false;
    }

    public Payload getAttachment(String attachmentId) {
        return attachments.get(attachmentId);
    }

    public Iterator getAttachmentIterator() {
        return attachments.values().iterator();
    }

    public int countAttachments() {
        return attachments.size();
    }

    /** payloads are made by the message's protocol */
    public XMLPayload createXMLPayload() {
        throw new UnsupportedOperationException("no payloads in protocol " + getProtocol());
    }

    public TextPayload createTextPayload() {
        throw new UnsupportedOperationException("no payloads in protocol " + getProtocol());
    }

    public Payload createPayload() {
        throw new UnsupportedOperationException("no payloads in protocol " + getProtocol());
    }

    // dynamic properties

    public String getMessageProperty(String namespace, String name) {
        return messageProperties.get(new MessagePropertyKey(name, namespace));
    }

    public void setMessageProperty(String namespace, String name, String value) throws InvalidParamException {
        setMessageProperty(new MessagePropertyKey(name, namespace), value);
    }

    public String getMessageProperty(MessagePropertyKey key) {
        return messageProperties.get(key);
    }

    public void setMessageProperty(MessagePropertyKey key, String value) throws InvalidParamException {
        if (value == null) {
            messageProperties.remove(key);
        } else {
            messageProperties.put(key, value);
        }
    }

    public void removeMessageProperty(MessagePropertyKey key) {
        messageProperties.remove(key);
    }

    public Set<MessagePropertyKey> getMessagePropertyKeys() {
        return Collections.unmodifiableSet(messageProperties.keySet());
    }

    public Map<MessagePropertyKey, String> getMessagePropertyMap() {
        return new LinkedHashMap<MessagePropertyKey, String>(messageProperties);
    }

    public void setMessagePropertyMap(Map<MessagePropertyKey, String> props) {
        messageProperties = new LinkedHashMap<MessagePropertyKey, String>(props);
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + properties.messageKey + "]";
    }
}
