/*
 * Holds the profile record of one message (message ID, direction, status, a sent/receive and a
 * trans-delivery timestamp, a hash byte array and an error label id) and checks these values when
 * an instance is built. There are four constructors. The first builds from a message key plus
 * status collector data, derives the status and error label id, and computes or adopts the hash.
 * The second builds an outbound record from a plain ID and status and requires a hash object. The
 * two protected ones rebuild an instance from stored values and differ only in whether an error
 * label id is passed. After construction the getters read the fields, setErrorLabelId is the only
 * setter, compareTo orders instances by hash hex, then status, then error label id, and toString
 * prints the fields line by line.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Cache object of the profile.
 * It implements the 'Comparable' and the 'Serializable' interface.
 * 
 */    
public class ProfileCacheObject implements Comparable, Serializable {
	
    /** The version identifier of the class */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileCacheObject.java#1 $";

    /** Trace*/
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** GUID of the message */
    private String msgID = null;
    
    /** direction of the message */
    private String direction = null;
    
    /** status of the message */
    private String status = null;
    
    /** sent-receive timestamp of the message */
    private Timestamp sentReceiveTimestamp = null;
    
    /** trans-delivery timestamp of the message */
    private Timestamp transDeliveryTimestamp = null;
    
    /** hash of the message */
    private byte[] aHash = null;
    
    /** Error code label id of the message */
    private int errorLabelId = 0;

    // ================================ constructor ===============================

    
	/**
	 * The constructor with parameters .
	 * 
	 * @param messageKey The message key.
	 * @param statusCollectorData The status collector data.
	 * @param profileHash The ProfileHashObject.
	 * 
	 * @throws ProfileException Thrown if the entered parameters are not correct.
	 */
    public ProfileCacheObject(final MessageKey messageKey, final StatusCollectorData statusCollectorData, final ProfileHashObject profileHash) throws ProfileException {

        // Each constructor has its own SIGNATURE string, used in its trace entries and exception
        // texts, so a failure in the trace shows which overload raised it.
        final String SIGNATURE = "ProfileCacheObject(MessageKey, StatusCollectorData, ProfileHashObject)";

        // The argument array is only built when path-level tracing is on, so untraced construction
        // does not pay for it.
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(
                SIGNATURE,
                new Object[] {messageKey, statusCollectorData, profileHash});
        }

        // Every failed check follows the same pattern: log an error under the IPROFILE category,
        // trace the throw, then throw ProfileException. No field is assigned until all checks have
        // passed, so a failing call never yields a half-filled instance.
        if (messageKey == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message key is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The message key is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (statusCollectorData == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status collector data is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The status collector data is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // The message ID comes from the key and must be non-null with 1 to 254 characters
        // inclusive. For example, a 36-character ID passes, while an empty one or one of 255
        // characters is rejected.
        String msgID = messageKey.getMessageId();
        if (msgID == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message ID is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The message ID is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((msgID.length() < 1) || (msgID.length() > 254)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message ID has invalid length: " + Integer.toString(msgID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The message ID has invalid length: " + Integer.toString(msgID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // The direction is stored as the string form of the key's MessageDirection, so
        // getMessageKey can later rebuild the key from it.
        MessageDirection messageDirection = messageKey.getDirection();
        if (messageDirection == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message direction is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The message direction is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // The string form is checked again for null and for a length of 1 to 8 characters
        // inclusive before it is accepted.
        String direction = messageDirection.toString();
        if (direction == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The direction is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The direction is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((direction.length() < 1) || (direction.length() > 8)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The direction has invalid length: " + Integer.toString(direction.length()) + " . The length MUST be between 0 and " + Integer.toString(8) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The direction has invalid length: " + Integer.toString(direction.length()) + " . The length MUST be between 0 and " + Integer.toString(8) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // The stored status is taken from the collector's new status, not from the message key.
        MessageStatus messageStatus = statusCollectorData.getNewStatus();
        if (messageStatus == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message status is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The message status is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // Status derivation: a NON_DELIVERED status whose error code is exactly "COPIED_MSG" is
        // stored as "COPY". Every other case uses messageStatus.toString(). For example,
        // NON_DELIVERED with error code "X", or any non-NON_DELIVERED status with "COPIED_MSG",
        // keeps the status's own string.
        String status = null;
        if ((MessageStatus.NON_DELIVERED.equals(messageStatus)) && 
            (statusCollectorData.getErrorCode() != null) && 
            ( statusCollectorData.getErrorCode().equals("COPIED_MSG") )) {
            status = "COPY";
        } else {
            status = messageStatus.toString();
        }
        // The audit entry is written only when the profile runtime audit trace is enabled. It is
        // written before the status checks below, so an entry can exist for a construction that
        // then fails.
        if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
            Audit.addAuditLogEntry(
                messageKey,
                AuditLogStatus.SUCCESS,
                "Create ProfileCacheObject for the status change of the message in the message overview data. Message Key: {0}; StatusCollectorData: {1}",
                new Object[] {messageKey.toString(), statusCollectorData.toString()});            
        }
        if (status == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The status is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // The derived status must be 1 to 11 characters inclusive. The "COPY" case, at 4
        // characters, always passes.
        if ((status.length() < 1) || (status.length() > 11)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // The sent/receive time is the collector's millisecond value. The trans-delivery time is
        // the moment of construction, not a value from the message.
        this.sentReceiveTimestamp = new Timestamp(statusCollectorData.getSentRecvTime());
        this.transDeliveryTimestamp = new Timestamp(System.currentTimeMillis());
		// With no hash object given, the hash is computed here from the key and the collector
		// data. Otherwise the supplied object's hash is used as is.
		if (profileHash == null) {
			this.aHash = ProfileHashObject.getHash(messageKey, statusCollectorData, false);    
		} else {
			this.aHash = profileHash.getHash();
		}
		this.msgID = msgID;
        this.direction = direction;
        this.status = status;
        // Error label id: 0 when there is no error code, the mapped id when
        // ErrorCodeIdMapping.CODE_TO_ID_MAP knows the code, and -1 when a code is present but not
        // in the map. A null map entry and an unknown code both give -1.
        if ( statusCollectorData.getErrorCode() == null ) {
            this.errorLabelId = 0;
        } else {
            Integer iObj = ErrorCodeIdMapping.CODE_TO_ID_MAP.get( statusCollectorData.getErrorCode() );
            this.errorLabelId = iObj != null ?  iObj.intValue() : -1;
        }
        
        // Exit is traced only on success; failing paths leave through TRACE.throwing above.
        TRACE.exiting(SIGNATURE);
    }

    /**
     * The constructor with parameters .
     * 
     * @param messageID The message ID of the message.
     * @param senderRecvTimestamp The sent-receive timestamp of the message.
     * @param transDeliveryTimestamp The trans-delivery timestamp of the message.
     * @param status The status of the message.
     * @param profileHash The ProfileHashObject.
     * 
     * @throws ProfileException Thrown if the entered parameters are not correct.
     */
    public ProfileCacheObject(final String messageID, final Timestamp senderRecvTimestamp, final Timestamp transDeliveryTimestamp, final String status, final ProfileHashObject profileHash) throws ProfileException {
        
        // This overload builds an outbound record from a plain message ID and status, with no
        // message key or collector data.
        final String SIGNATURE = "ProfileCacheObject(String, Timestamp, Timestamp, String, ProfileHashObject)";

        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(
                SIGNATURE,
                new Object[] {messageID, senderRecvTimestamp, transDeliveryTimestamp, status, profileHash});
        }

        // The message ID must be non-null with 1 to 254 characters inclusive, the same bounds as
        // the other constructors.
        if ( messageID == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message id is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ": The message id is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((messageID.length() == 0) || (messageID.length() > 254)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message ID has invalid length: " + Integer.toString(messageID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ": The message ID has invalid length: " + Integer.toString(messageID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (status == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ": The status is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // The status limit of 11 characters is kept in a local here but has the same value that
        // the other constructors write inline.
        int maxStatusLength = 11;
        if ((status.length() < 1) || (status.length() > maxStatusLength )) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status has invalid length: " + Integer.toString(status.length()) + ". The length MUST be between 0 and " + Integer.toString(maxStatusLength) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ": The status has invalid length: " + Integer.toString(status.length()) + ". The length MUST be between 0 and " + Integer.toString(maxStatusLength) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // Unlike the key-based constructor, this one has no fallback that computes the hash, so a
        // missing hash object is an error.
        if (profileHash == null) {
	        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The ProfileHashObject is NULL.");
	        ProfileException e = new ProfileException(SIGNATURE + ": The ProfileHashObject is NULL.");
	        TRACE.throwing(SIGNATURE, e);
	        throw e;        	
        }
        
        // A null sent/receive timestamp becomes the current time. A non-null one is copied into a
        // new Timestamp from its millisecond value, so later changes to the caller's object do not
        // reach this instance and any sub-millisecond nanos are dropped.
        this.sentReceiveTimestamp = senderRecvTimestamp != null ? new Timestamp(senderRecvTimestamp.getTime()) : new Timestamp(System.currentTimeMillis());
        // The trans-delivery timestamp is always the moment of construction.
        this.transDeliveryTimestamp = new Timestamp(System.currentTimeMillis());
		this.aHash = profileHash.getHash();
		this.msgID = messageID;
        // The direction is fixed to the OUTBOUND string for every instance made by this
        // constructor.
        this.direction = MessageDirection.OUTBOUND.toString();
        this.status = status;

        // No error code is available on this path, so the label id is 0, the same value the
        // key-based constructor uses when there is no error code.
        this.errorLabelId = 0;
        
        TRACE.exiting(SIGNATURE);
    }    
 
    /**
     * The constructor with parameters to generate an instance of this object based on a previously
     * saved one.
     * 
     * @param msgID String 
     * @param direction String
     * @param status String 
     * @param sentReceiveTimestamp Timestamp
     * @param transDeliveryTimestamp Timestamp
     * @param aHash the byte[]
     * 
     * @throws ProfileException Thrown if the entered parameters are not correct.
     */
    protected ProfileCacheObject(final String msgID, final String direction, 
            final String status,       
            final Timestamp sentReceiveTimestamp,
            final Timestamp transDeliveryTimestamp,   
            final byte[] aHash) throws ProfileException {

        // This protected overload rebuilds an instance from stored column values and leaves
        // errorLabelId at its default of 0.
        final String SIGNATURE = "ProfileCacheObject(String, String, String, Timestamp, Timestamp, byte[])";

        // The hash array is not part of the traced entry arguments.
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(
                SIGNATURE,
                new Object[] {msgID, direction, status, sentReceiveTimestamp, transDeliveryTimestamp});
        }

        // The message ID (1 to 254), direction (1 to 8) and status (1 to 11) are checked against
        // the same inclusive bounds as in the key-based constructor. Here, though, direction and
        // status are taken as given strings and are not derived.
        if (msgID == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message ID is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The message ID is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((msgID.length() < 1) || (msgID.length() > 254)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message ID has invalid length: " + Integer.toString(msgID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The message ID has invalid length: " + Integer.toString(msgID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (direction == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The direction is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The direction is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((direction.length() < 1) || (direction.length() > 8)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The direction has invalid length: " + Integer.toString(direction.length()) + " . The length MUST be between 0 and " + Integer.toString(8) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The direction has invalid length: " + Integer.toString(direction.length()) + " . The length MUST be between 0 and " + Integer.toString(8) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (status == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The status is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((status.length() < 1) || (status.length() > 11)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // A missing sent/receive timestamp is filled with the current time. This happens before
        // the hash check, but a later failure still discards the instance.
        if (sentReceiveTimestamp == null) {
            this.sentReceiveTimestamp = new Timestamp(System.currentTimeMillis());
            TRACE.debugT(SIGNATURE, "Entered sent-receive timestamp was NULL. Set it to: {0}", new Object[] {this.sentReceiveTimestamp});
        }
        
        // A missing trans-delivery timestamp falls back to the sent/receive time: the caller's
        // value if one was given, otherwise the one just created. When both are null, the two
        // fields refer to the same Timestamp object.
        if (transDeliveryTimestamp == null) {
            this.transDeliveryTimestamp = sentReceiveTimestamp != null ? sentReceiveTimestamp : this.sentReceiveTimestamp;
            TRACE.debugT(SIGNATURE, "Entered trans-delivery timestamp was NULL. Set it to: {0}", new Object[] {this.transDeliveryTimestamp});
        }
        
        // The hash is required and must hold 1 to 20 bytes inclusive. For example, a 20-byte array
        // passes, while an empty or 21-byte array is rejected.
        if (aHash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The aHash is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((aHash.length < 1) || (aHash.length > 20)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // Unlike the outbound constructor, the given timestamps and the hash array are stored by
        // reference, so the caller and this instance share those objects.
        this.msgID = msgID;
        this.direction = direction;
        this.status = status;
        if (sentReceiveTimestamp != null) {
            this.sentReceiveTimestamp = sentReceiveTimestamp;
        }
        if (transDeliveryTimestamp != null) {
            this.transDeliveryTimestamp = transDeliveryTimestamp;
        }
        this.aHash = aHash;
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * The constructor with parameters to generate an instance of this object based on a previously
     * saved one.
     * 
     * @param msgID String 
     * @param direction String
     * @param status String 
     * @param sentReceiveTimestamp Timestamp
     * @param transDeliveryTimestamp Timestamp
     * @param aHash the byte[]
     * @param errorLabelId the int
     * 
     * @throws ProfileException Thrown if the entered parameters are not correct.
     */
    protected ProfileCacheObject(final String msgID, final String direction, 
            final String status,       
            final Timestamp sentReceiveTimestamp,
            final Timestamp transDeliveryTimestamp,   
            final byte[] aHash,
            final int errorLabelId ) throws ProfileException {

        // This overload is the same as the six-argument restore constructor, except that the error
        // label id is also restored. That id is stored as given, with no range check, so -1 or any
        // other value is kept.
        final String SIGNATURE = "ProfileCacheObject(String, String, String, Timestamp, Timestamp, byte[], int)";

        // The int is boxed only so that it can sit in the trace argument array.
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(
                SIGNATURE,
                new Object[] {msgID, direction, status, sentReceiveTimestamp, transDeliveryTimestamp, Integer.valueOf(errorLabelId) });
        }

        // The same inclusive bounds apply here: message ID 1 to 254, direction 1 to 8, status 1 to
        // 11.
        if (msgID == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message ID is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The message ID is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((msgID.length() < 1) || (msgID.length() > 254)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message ID has invalid length: " + Integer.toString(msgID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The message ID has invalid length: " + Integer.toString(msgID.length()) + " . The length MUST be between 0 and " + Integer.toString(254) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (direction == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The direction is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The direction is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((direction.length() < 1) || (direction.length() > 8)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The direction has invalid length: " + Integer.toString(direction.length()) + " . The length MUST be between 0 and " + Integer.toString(8) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The direction has invalid length: " + Integer.toString(direction.length()) + " . The length MUST be between 0 and " + Integer.toString(8) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (status == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The status is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((status.length() < 1) || (status.length() > 11)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // If the sent/receive timestamp is null, it is replaced by the current time.
        if (sentReceiveTimestamp == null) {
            this.sentReceiveTimestamp = new Timestamp(System.currentTimeMillis());
            TRACE.debugT(SIGNATURE, "Entered sent-receive timestamp was NULL. Set it to: {0}", new Object[] {this.sentReceiveTimestamp});
        }
        
        // If the trans-delivery timestamp is null, it falls back to the caller's sent/receive
        // value, or to the current time just set when that was null too.
        if (transDeliveryTimestamp == null) {
            this.transDeliveryTimestamp = sentReceiveTimestamp != null ? sentReceiveTimestamp : this.sentReceiveTimestamp;
            TRACE.debugT(SIGNATURE, "Entered trans-delivery timestamp was NULL. Set it to: {0}", new Object[] {this.transDeliveryTimestamp});
        }
        
        // The hash must be non-null and 1 to 20 bytes long, as in the six-argument version.
        if (aHash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The aHash is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ((aHash.length < 1) || (aHash.length > 20)) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            ProfileException e = new ProfileException(SIGNATURE + ". The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // The timestamps and the hash array are stored by reference, not copied.
        this.msgID = msgID;
        this.direction = direction;
        this.status = status;
        if (sentReceiveTimestamp != null) {
            this.sentReceiveTimestamp = sentReceiveTimestamp;
        }
        if (transDeliveryTimestamp != null) {
            this.transDeliveryTimestamp = transDeliveryTimestamp;
        }
        this.aHash = aHash;
        // The restored label id is written last, after all checks have passed.
        this.errorLabelId = errorLabelId;
        
        
        TRACE.exiting(SIGNATURE);
    }
    
	// ================================= public methods =================================
    
    /**
     * Get the message GUID.
     *  
     * @return String The message GUID.
     */    
    public String getMessageID() {
        return msgID;
    }
    
    /**
     * Get the direction.
     *
     * @return String The direction.
     */
    public String getDirection() {
        return direction;
    }
    
    /**
     * Get the MessageKey.
     * 
     * @return MessageKey The MessageKey.
     * 
     * @see com.sap.engine.interfaces.messaging.api.MessageKey According to this class there MUST be both the message ID and the direction to identify a particular message
     */
    public MessageKey getMessageKey() {
        // A new MessageKey is built on every call from the stored ID and from
        // MessageDirection.valueOf of the stored direction string. The restoring constructors only
        // check that string's length.
        return new MessageKey(msgID, MessageDirection.valueOf(direction));
    }
    
    /**
     * Get the status.
     * 
     * @return String The status.
     */    
    public String getStatus() {
        return status;
    }
    
	/**
	 * Get the sentReceiveTimstamp.
	 *  
	 * @return Timestamp The sent/receive timstamp.
	 */    
    public Timestamp getSentReceiveTimestamp() {
        // The stored Timestamp itself is returned, so changing it through the caller changes this
        // instance.
        return sentReceiveTimestamp;
    }
    
    /**
     * Get the transDeliveryTimstamp.
     *  
     * @return Timestamp The trans/delivery timstamp.
     */    
    public Timestamp getTransDeliveryTimestamp() {
        // The stored Timestamp is returned by reference, as in the sent/receive getter.
        return transDeliveryTimestamp;
    }
    
	/**
	 * Get the hash as byte[].
	 *  
	 * @return byte[] The hash as byte[].
	 */    
    public byte[] getHash() {
        // The internal array is returned, not a copy. Changing its bytes changes getHashInHex and
        // the result of compareTo.
        return aHash;
    }

	/**
	 * Get the hash as string in HEX format.
	 *  
	 * @return String The hash as string in HEX format.
	 */    
    public String getHashInHex() {
        // The hex string is encoded again on every call. compareTo calls this several times per
        // comparison.
        return Hex.encode(aHash);
    }

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
    @Override
    public int compareTo(final Object object) {
        
        final String SIGNATURE = "ProfileCacheObject: compareTo( Object )";
        // Every comparison is traced at debug level together with the argument.
        TRACE.debugT(SIGNATURE, "Entered with object: {0}.", new Object[]{object});                            

        // A null argument or one of another type raises ClassCastException rather than returning
        // an ordering value.
        if (object == null) {
            throw new ClassCastException("The entered object is NULL!");
        }
        
        if (!(object instanceof ProfileCacheObject)) {
            throw new ClassCastException("The entered object is NOT an instanceof ProfileCacheObject!");
        }

        ProfileCacheObject profileCache = (ProfileCacheObject)object;

        // These branches handle instances whose hash hex is null. Two such instances are ordered
        // by status, then by label id. An instance with a null hash sorts after one with a
        // non-null hash (returns 1).
        if (this.getHashInHex() == null) {
            if (profileCache.getHashInHex() == null) {
                if (this.getStatus() == null) {
                    if (profileCache.getStatus() == null) {
                        
                        // Label ids are ordered by the sign of their difference. For example, 3
                        // against 7 gives -4 and so returns -1, and 7 against 3 returns 1.
                        if (this.errorLabelId == profileCache.getErrorLabelId() ) {
                            return 0;
                        }
                        return (this.errorLabelId - profileCache.getErrorLabelId() < 0 ) ? -1 : 1;
                    } else {
                        return 1;
                    }
                } else {
                    if (profileCache.getStatus() == null) {
                        return -1;
                    } else {
                        if (this.getStatus().compareTo(profileCache.getStatus()) == 0) {
                            
                            if (this.errorLabelId == profileCache.getErrorLabelId() ) {
                                return 0;
                            }
                            return (this.errorLabelId - profileCache.getErrorLabelId() < 0 ) ? -1 : 1;
                        } else {
                            return this.getStatus().compareTo(profileCache.getStatus());
                        }
                    }
                }
            } else {
                return 1;
            }
        } else {
            // Here this instance's hash is non-null but its status is null. It sorts after an
            // instance whose status is non-null (returns 1).
            if (this.getStatus() == null) {
                if (profileCache.getStatus() == null) {
                    if (this.getHashInHex() == null) {
                        if (profileCache.getHashInHex() == null) {

                            if (this.errorLabelId == profileCache.getErrorLabelId() ) {
                                return 0;
                            }
                            return (this.errorLabelId - profileCache.getErrorLabelId() < 0 ) ? -1 : 1;
                        } else {
                            return 1;
                        }
                    } else {
                        if (profileCache.getHashInHex() == null) {
                            return -1;
                        } else {
                            if (this.getHashInHex().compareTo(profileCache.getHashInHex()) == 0) {

                                if (this.errorLabelId == profileCache.getErrorLabelId() ) {
                                    return 0;
                                }
                                return (this.errorLabelId - profileCache.getErrorLabelId() < 0 ) ? -1 : 1;
                            } else {
                                return this.getHashInHex().compareTo(profileCache.getHashInHex());
                            }
                        }
                    }
                } else {
                    return 1;
                }
            } else {
                    // This is the common case, where both instances have a hash and a status. With
                    // equal hash strings, the status decides by String.compareTo, and the label id
                    // decides only when both match.
                    if (this.getHashInHex().compareTo(profileCache.getHashInHex()) == 0) {
                        if (this.getStatus().compareTo(profileCache.getStatus()) == 0) {

                            if (this.errorLabelId == profileCache.getErrorLabelId() ) {
                                return 0;
                            }
                            return (this.errorLabelId - profileCache.getErrorLabelId() < 0 ) ? -1 : 1;
                        } else {
                            return this.getStatus().compareTo(profileCache.getStatus());
                        }
                    } else {
                        // With different hash strings, both inner branches end in the hash
                        // comparison, so the status never changes the result. The overall order is
                        // therefore hash hex first, then status, then label id. For example,
                        // hashes "0A" against "0B" give a negative result whatever the statuses
                        // are.
                        if (this.getStatus().compareTo(profileCache.getStatus()) == 0) {
                            if (this.getHashInHex().compareTo(profileCache.getHashInHex()) == 0) {

                                if (this.errorLabelId == profileCache.getErrorLabelId() ) {
                                    return 0;
                                }
                                return (this.errorLabelId - profileCache.getErrorLabelId() < 0 ) ? -1 : 1;
                            } else {
                                return this.getHashInHex().compareTo(profileCache.getHashInHex());
                            }
                        } else {
                            return this.getHashInHex().compareTo(profileCache.getHashInHex());
                        }
                    }
            }
        }
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        // The fields are written as labelled lines separated by CRLF, with the hash in hex. The
        // error label id is not included.
        StringBuilder buffer = new StringBuilder();
        buffer.append( "Message ID: " );buffer.append( msgID ); buffer.append("\r\n");
        buffer.append( "Direction: " );buffer.append( direction ); buffer.append("\r\n");
        buffer.append( "Status: " );buffer.append( status ); buffer.append("\r\n");
        buffer.append( "Sent-receive timestamp: " );buffer.append( sentReceiveTimestamp ); buffer.append("\r\n");
        buffer.append( "Trans-delivery timestamp: " );buffer.append( transDeliveryTimestamp ); buffer.append("\r\n");
        buffer.append( "Hash: " );buffer.append( getHashInHex() );
        return buffer.toString();
    }

    /**
     * Get the error code label id.
     * 
     * @return int The error code label id.
     */
    public int getErrorLabelId() {
        return errorLabelId;
    }

    /**
     * Set the error code label id.
     * 
     * @param errorLabelId The error code label id to set.
     */
    public void setErrorLabelId( final int errorLabelId ) {
        // This is the only setter. The label id takes part in compareTo, so changing it on an
        // instance held in a sorted collection leaves that instance out of position.
        this.errorLabelId = errorLabelId;
    }


}//end of ProfileCacheObject
