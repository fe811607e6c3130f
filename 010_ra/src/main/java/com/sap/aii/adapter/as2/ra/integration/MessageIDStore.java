package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.integration.alert.AckAlertsUtil;
import com.sap.aii.adapter.as2.ra.scheduler.SolicitedMDN;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.idmap.IDMap;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.store.MessageStore;

import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.resource.ResourceException;

public class MessageIDStore {
    private static final ITrace TRACE = TraceFactory.getTrace(MessageIDStore.class
            .getName());
    private static final String AS2_APP_ACK_CHANNEL_PREFIX
            = "as2AppAckChannel|";
    private static final String AS2_APP_ACK_MDN_SIGNING_ALGORITHM_PREFIX =
                                "as2AppAckMdnSignAlgo|";
    private static final String AS2_APP_ACK_MDN_MIC_STRING_PREFIX =
                                "as2AppAckMdnMicStr|";                            
    private final String AS2NAC;
    private final String AS2ACK;
    private final String AS2MIC;
    private final String AS2MSG;
    private final String AS2CHN;
    private final String AS2DUP;
    private final String AS2DOC;
    /**
     * 31 days in milliseconds (2678400000). Outgoing message mappings persist this long, and
     * notifyForNotAcknowledgedMessages subtracts it from PERSIST_UNTIL to recover the send time.
     */
    private static final long TIME_PERIOD = 31 * 24 * 60 * 60 * 1000L;
    /**
     * Static and mutable: setDuplicateCheckTimePeriod changes it for every instance, not only the
     * one it is called on.
     */
    private static long DUPLICATE_TIME_PERIOD = 24 * 60 * 60 * 1000L;
    
    /**
     * The sent messages still waiting for their MDN: an entry starts with the duplicate count of
     * a new entry (1); a received MDN or a raised alert increments it.
     */
    private static final String SELECT_NOT_RECEIVED_MDN_SQL =
                  "SELECT MSG_ID1,MSG_ID2,PERSIST_UNTIL FROM XI_AF_SVC_ID_MAP"
                + " WHERE MSG_ID1 LIKE 'as2msg|%' AND "
                + "PERSIST_UNTIL <= ?  AND DUP_COUNT <= 1";
    
    /**
     * One digest instance shared by the whole class; getHashedId is static synchronized so
     * reset/digest calls never interleave. If getInstance fails in the static block it stays null
     * and every id longer than the thresholds fails in getHashedId.
     */
    private static MessageDigest sha;

    static {
        try {
            sha = MessageDigest.getInstance("SHA");
        } catch (Exception e) {
            TRACE.catching("MessageDigest.getInstance(SHA)", e);
        }
    }

    /**
   * Constructs an MessageIDStore with the specified AS2 Message Id.
   *
     * @param as2MessageId AS2 Message Id
     */
    public MessageIDStore(String as2MessageId) {
        String mId = as2MessageId;
        // Ids over 120 characters are replaced by their hex digest so the key with its 7-character
        // prefix (for example "as2msg|") stays within 127 characters; shorter ids are kept
        // verbatim, so a short id and a long one never share the same form.
        if (as2MessageId.length() > 120) {
            mId = getHashedId(as2MessageId);
        }
        this.AS2NAC = "as2nac|" + mId;
        this.AS2ACK = "as2ack|" + mId;
        this.AS2MIC = "as2mic|" + mId;
        this.AS2MSG = "as2msg|" + mId;
        this.AS2CHN = "as2chn|" + mId;
        this.AS2DUP = "as2dup|" + mId;
        this.AS2DOC = "as2doc|" + mId;
    }

    /**
     * Get's the AS2 Adapter's channel object id for the specified XI Message Id.
     *
     * @param xiMessageId XI Message Id
     * @return channel object id 
     */
    public static final String getAS2AppAckChannel(String xiMessageId){
        String as2MsgChannelId = MessageIDMapper.getInstance()
        .getMappedId(AS2_APP_ACK_CHANNEL_PREFIX + xiMessageId);
        return as2MsgChannelId;
    }
    
    /**
     * Associate the XI Message Id with the AS2 Adapter's channel
     * @param xiMessageId XI Message Id
     * @param channel channel
     * @throws UtilException
     */
    public static final void setAS2AppAckChannel(String xiMessageId,
                                                 Channel channel)
                                                 throws UtilException{
        // Entry lives one hour (3600000 ms) from now.
        MessageIDMapper.getInstance().createIDMap(
             AS2_APP_ACK_CHANNEL_PREFIX + xiMessageId,
             channel.getObjectId(), System.currentTimeMillis() + 3600000L);
    }
    
    /**
     * Get's the signing algorithm used for signing the MDN
     * after application has acknowledged the message identified
     * by the specified AS2 Id.
     * @param as2MessageId AS2 Message Id
     * @return signing algorithm
     */
    public static final String  getAS2AppAckMdnSignAlgo(String as2MessageId){
        String mId = as2MessageId;
        // Threshold 106 plus the 21-character prefix "as2AppAckMdnSignAlgo|" gives 127, the same
        // key limit as the constructor. Readers, writers and removeAS2AppAckChannel must use the
        // same threshold or lookups miss.
        if (as2MessageId.length() > 106) {
            mId = getHashedId(as2MessageId);
        }
        MessageIDMapper mapper = MessageIDMapper.getInstance();
        String as2MsgChannelId = mapper.getMappedId(
                AS2_APP_ACK_MDN_SIGNING_ALGORITHM_PREFIX + mId) ;
        return as2MsgChannelId;
    }
    
    /**
     * Associate the signing algorithm to use for the MDN
     * with the AS2 Message Id.
     * @param receivedMessage received message
     * @throws com.sap.aii.af.lib.util.UtilException
     */
    public static final void setAS2AppAckMdnSignAlgo(AS2Message receivedMessage)
                                                     throws UtilException{
        String mId = receivedMessage.getMessageId().getIdJoined();
        // Same 106 threshold as getAS2AppAckMdnSignAlgo, so the stored key matches the one read
        // later.
        if (mId.length() > 106) {
            mId = getHashedId(mId);
        }
        MessageIDMapper mapper = MessageIDMapper.getInstance();
        mapper.createIDMap(
                AS2_APP_ACK_MDN_SIGNING_ALGORITHM_PREFIX + mId,
           receivedMessage.getMdnOptions().getMdnSigningAlgorithm(),
           System.currentTimeMillis() + 3600000L);
    }

    /**
     * Get's the MIC String of the MDN sent for the specified AS2 Message Id.
     * @param as2MessageId AS2 Message Id
     * @return MIC String
     */
    public static final String  getAS2AppAckMdnMicStr(String as2MessageId){
        String mId = as2MessageId;
        // Threshold 108 plus the 19-character prefix "as2AppAckMdnMicStr|" gives 127. Must match
        // setAS2AppAckMdnMicStr and removeAS2AppAckChannel.
        if (as2MessageId.length() > 108) {
            mId = getHashedId(as2MessageId);
        }
        MessageIDMapper mapper = MessageIDMapper.getInstance();
        String as2MsgChannelId = mapper.getMappedId(
                AS2_APP_ACK_MDN_MIC_STRING_PREFIX + mId) ;
        return as2MsgChannelId;
    }
    
    /**
     * Associate the MIC String with the AS2 Message Id.
     * @param receivedMessage received message
     * @param micString MIC String 
     * @throws com.sap.aii.af.lib.util.UtilException 
     */
    public static final void setAS2AppAckMdnMicStr(AS2Message receivedMessage,
                                                   String micString)
                                                   throws UtilException{
        String mId = receivedMessage.getMessageId().getIdJoined();
        // Same 108 threshold as getAS2AppAckMdnMicStr, so the stored key matches the one read
        // later.
        if (mId.length() > 108) {
            mId = getHashedId(mId);
        }
        MessageIDMapper mapper = MessageIDMapper.getInstance();
        mapper.createIDMap(
                AS2_APP_ACK_MDN_MIC_STRING_PREFIX + mId,
           micString, System.currentTimeMillis() + 3600000L);
    }
    
    /**
     * Removes the channel, signing algorithm and MIC string 
     * stored for the XI Message Id and AS2 Message Id.
     * @param xiMessageId XI Message Id
     * @param as2MessageId AS2 Message Id
     * @throws com.sap.aii.af.lib.util.UtilException 
     */
    public static final void removeAS2AppAckChannel(String xiMessageId,
                                                String as2MessageId)
                                                throws UtilException{
        /*Delete the channel information*/
        MessageIDMapper.getInstance().remove(AS2_APP_ACK_CHANNEL_PREFIX
                + xiMessageId,false);
        
        String mId = as2MessageId;
        // Hashing rule must repeat the one in the signing algorithm setter, otherwise the entry is
        // not found and stays until it expires.
        if (as2MessageId.length() > 106) {
            mId = getHashedId(as2MessageId);
        }
        MessageIDMapper.getInstance().remove(
                AS2_APP_ACK_MDN_SIGNING_ALGORITHM_PREFIX + mId,false);
        
        mId = as2MessageId;
        // Recomputed from the raw id because the MIC key uses a different threshold than the
        // signing algorithm key.
        if (as2MessageId.length() > 108) {
            mId = getHashedId(as2MessageId);
        }
        MessageIDMapper.getInstance().remove(
                AS2_APP_ACK_MDN_MIC_STRING_PREFIX + mId,false);
    }    
    /**
     * Get duplicate count for this AS2 message
     * @return duplicate count
     */
    public synchronized int getDuplicateCount() {
        int duplicateCount = 0;

        // Retrieve the message ID mapping from the MessageIDMapper.
        String sDuplicateCount = MessageIDMapper.getInstance().getMappedId(
                this.AS2DUP);
        // Absent or empty mapping counts as zero; any other non-numeric value throws
        // NumberFormatException.
        if (sDuplicateCount == null || sDuplicateCount.length() == 0) {
            duplicateCount = 0;
        } else {
            duplicateCount = Integer.parseInt(sDuplicateCount);
        }
        return duplicateCount;
    }

    /**
     * Set incremented duplicate count for this AS2 message
     * @throws com.sap.aii.af.lib.util.UtilException
     */
    public synchronized void incrementDuplicateCount()
                                                     throws UtilException {

        MessageIDMapper mapper = MessageIDMapper.getInstance();

        // Read-remove-recreate is not atomic across instances; synchronized covers only this
        // object, so two instances for the same id can lose an increment.
        int newDuplicateCount = this.getDuplicateCount() + 1;
        String returnedDuplicateCount = mapper.getMappedId(this.AS2DUP);
        // Removed before createIDMap, which is apparently not used as an overwrite here.
        if (returnedDuplicateCount != null) {
            mapper.remove(this.AS2DUP);
        }
        // resave the ID mapping with the new duplicate count
        mapper.createIDMap(this.AS2DUP, "" + newDuplicateCount,
                System.currentTimeMillis() + DUPLICATE_TIME_PERIOD);
    }

    /**
     * Set decremented duplicate count for this AS2 message
     * @throws com.sap.aii.af.lib.util.UtilException
     */
    public synchronized void decrementDuplicateCount()
                                                      throws UtilException {

        MessageIDMapper mapper = MessageIDMapper.getInstance();

        // No lower bound; a count of zero becomes -1.
        int newDuplicateCount = this.getDuplicateCount() - 1;
        String returnedDuplicateCount = mapper.getMappedId(this.AS2DUP);
        if (returnedDuplicateCount != null) {
            mapper.remove(this.AS2DUP);
        }
        // resave the ID mapping with the new duplicate count
        mapper.createIDMap(this.AS2DUP, "" + newDuplicateCount,
                System.currentTimeMillis() + DUPLICATE_TIME_PERIOD);
    }

    /**
     * Get channel id for this AS2 message
     * @return channel id
     */
    public String getChannelId() {
        return MessageIDMapper.getInstance().getMappedId(this.AS2CHN);
    }

    /**
     * Get XI <code>MessageKey</code> for this AS2 message
     * @return message key
     */
    public MessageKey getMessageKey() {
        String mappedId = MessageIDMapper.getInstance()
                .getMappedId(this.AS2MSG);
        if (mappedId == null) {
            return null;
        }
        // a message routed in this engine was delivered under its outbound key, one received from
        // another system under its inbound key
        MessageKey key = new MessageKey(mappedId, MessageDirection.OUTBOUND);
        try {
            return MessageStore.getInstance().getMessageProfile(key) != null ? key
                    : new MessageKey(mappedId, MessageDirection.INBOUND);
        } catch (MessagingException e) {
            TRACE.catching("getMessageKey()", e);
            return key;
        }
    }

    /**
     * Get Document Identifier for this AS2 message
     * @return document identifier
     */
    public String getDocumentIdentifier() {
        return MessageIDMapper.getInstance().getMappedId(this.AS2DOC);
    }

    /**
     * Get MIC for this AS2 message
     * @return mic
     */
    public String getMic() {
        return MessageIDMapper.getInstance().getMappedId(this.AS2MIC);
    }

    /**
     * Returns <code>true</code> for AS2 messages that require application ack
     * @return true if application ack is requested
     */
    public boolean isAckRequested() {
        boolean syncAckRequested = false;

        String ackAsCSV = MessageIDMapper.getInstance().getMappedId(this.AS2ACK);
        if (ackAsCSV != null) {
            syncAckRequested = true;
        }
        return syncAckRequested;
    }

    /**
     * Returns <code>true</code> for AS2 messages that require application
     * error ack (nack)
     * @return true if application error ack is requested
     */
    public boolean isNAckRequested() {
        boolean syncAckRequested = false;

        String ackAsCSV = MessageIDMapper.getInstance().getMappedId(this.AS2NAC);
        if (ackAsCSV != null) {
            syncAckRequested = true;
        }
        return syncAckRequested;
    }

    /**
     * Returns duplicate check validity period for AS2 messages
     * @return duplicate time period in milliseconds
     */
    public long getDuplicateCheckTimePeriod() {
        return DUPLICATE_TIME_PERIOD;
    }

    /**
     * Sets duplicate check validity period for AS2 messages
     * @param duplicateTimePeriod duplicate check validity period in 
     * milliseconds
     */
    public void setDuplicateCheckTimePeriod(long duplicateTimePeriod) {
        DUPLICATE_TIME_PERIOD = duplicateTimePeriod;
    }

    /**
     * Returns duplicate check validity for this AS2 message
     * @return true if the duplicate check validity has expired
     * @throws com.sap.aii.af.lib.util.UtilException
     */
    public boolean hasExpired() throws UtilException {

        boolean expired = false;

        MessageIDMapper mapper = MessageIDMapper.getInstance();

        IDMap map = mapper.getIDMapExt(this.AS2DUP);
        /*
         * if this is the first time the message is being sent then the
         * duplicate mapping may not exist.
         */
        if (map == null) {
            return expired;
        }
        java.sql.Timestamp persistTime = map.getTime();
        java.sql.Timestamp currentTime = new java.sql.Timestamp(System
                .currentTimeMillis());
        // Once the mapping's time has passed, the count is reset to zero with a fresh period and
        // the message is reported expired. No mapping means not expired.
        if (currentTime.after(persistTime)) {
            expired = true;
            int duplicateCount = 0;
            // resave the ID mapping with the new duplicate count
            mapper.createIDMap(this.AS2DUP, "" + duplicateCount, System
                    .currentTimeMillis()
                    + DUPLICATE_TIME_PERIOD);
        }
        return expired;
    }

    /**
     * Store additional AS2 message properties for an outgoing message that is
     * acknowledged asynchronously
     *
   * @param outgoingMessage the XI <code>Message</code> for which an
   * asynchronous acknowledgement is expected
     * @param channel XI 
     * <code>Channel</code> for which an asynchronous acknowledgement is 
     * expected.
   * @param mic The MIC for this outgoing XI <code>Message</code>.
     */
    public void storeMessageProperties(Message outgoingMessage,
            Channel channel, String mic) throws ResourceException {
        MessageIDMapper mapper = MessageIDMapper.getInstance();

        // remove these in case they already existed in the database
        try {
            String channelId = this.getChannelId();
            // An existing channel mapping means the properties were stored before; all are removed
            // first so they are recreated rather than added twice.
            if (channelId != null) {
                /* Removing the "As2MessageId" if it was already present. 
                 * This is an update call */
                removeStoredMessageProperties(outgoingMessage);
            }
            long archiveAfter = System.currentTimeMillis() + (31 * 24 * 60 * 60 * 1000L);

            mapper.createIDMap(this.AS2CHN, channel.getObjectId(), 
                             archiveAfter, false);
            mapper.createIDMap(this.AS2MSG, outgoingMessage.getMessageId(), 
                             archiveAfter, false);
            String docNums = 
              MessageIDStore.getDocumentIdentifiers(channel, outgoingMessage);
            // Document identifier is optional and is only stored when the message carries the
            // property.
            if (docNums != null) {
                mapper.createIDMap(this.AS2DOC, docNums, archiveAfter, false);
            }
            mapper.createIDMap(this.AS2MIC, mic, archiveAfter,false);

            // Ack flags are stored as presence markers; isAckRequested and isNAckRequested test
            // only whether the key exists, not its value.
            if (outgoingMessage.isAckRequested(AckType.APPLICATION)) {
                mapper.createIDMap(this.AS2ACK, "X", archiveAfter, false);
            }
            if (outgoingMessage.isAckRequested(AckType.APPLICATION_ERROR)) {
                mapper.createIDMap(this.AS2NAC, "X", archiveAfter, false);
            }
        } catch (UtilException ue2) {
            throw new ResourceException(
          "Can not store message properties for asynchronous MDN: "
            + ue2.getMessage(), ue2);
        }
    }

    /**
     * Remove additional AS2 message properties for an outgoing message that is
     * acknowledged asynchronously
     * @param outgoingMessage the XI <code>Message</code> for which an
     * asynchronous acknowledgement is expected
     */
    public void removeStoredMessageProperties(Message outgoingMessage) 
      throws ResourceException {

        MessageIDMapper mapper = MessageIDMapper.getInstance();

        try {
            mapper.remove(this.AS2CHN, false);
            mapper.remove(this.AS2MSG, false);
            mapper.remove(this.AS2DOC, false);
            mapper.remove(this.AS2MIC, false);
            // The ack and nack keys are only removed when the message still requests those acks,
            // matching how storeMessageProperties created them.
            if (outgoingMessage.isAckRequested(AckType.APPLICATION)) {
                mapper.remove(this.AS2ACK, false);
            }
            if (outgoingMessage.isAckRequested(AckType.APPLICATION_ERROR)) {
                mapper.remove(this.AS2NAC, false);
            }
        } catch (Exception ue2) {
            throw new ResourceException(
          "Can not delete stored message properties for asynchronous MDN: "
                            + ue2.getMessage(), ue2);
        }
    }

    /**
     * Get document identifier for this AS2 message
     * @param channel channel to use for getting document identifier
     * @param msg XI <code>Message</code> to use for getting doc identifier
     * @return document identifiers stored as message property
     */
    public static final String getDocumentIdentifiers(Channel channel,
            Message msg) {
        String keyName = ApplicationConfiguration
                .getDocIdentifiersKN(channel);
        String nameSpace = ApplicationConfiguration
                .getDocIdentifiersNS(channel);
        MessagePropertyKey mpk = new MessagePropertyKey(keyName, nameSpace);
        return msg.getMessageProperty(mpk);
    }

    /**
     * Get SHA-1 digest of the AS2 Message Id for storing in the DB
     * 
     * No assumption is made about the length of the AS2 Message Id. Since
     * the column in the DB is limited in size, a digest is used for longer
     * Ids and stored in the DB.
     * 
     * @param as2MessageId original AS2 Message Id
     * @return a string containing SHA-1 digest
     */
    private static final synchronized String getHashedId(String as2MessageId) {

        sha.reset();
        // The digest covers the whole id, so any two ids that differ get different keys barring a
        // hash collision.
        byte[] ba = StringConversion.String2byteArray(as2MessageId);
        byte[] digest = sha.digest(ba);
        String hashValueAsHex = StringConversion.byteArrayToHex(digest);

        return hashValueAsHex;

    }

    /**
     * Scans through all the MessageIDs stored in database for messages
     * for which no MDN has been received within the MDN check time, and
     * writes an audit log entry and reports an alert for each of them.
     */
    public static final void notifyForNotAcknowledgedMessages() {
        final String SIGNATURE= "notifyForNotAcknowledgedMessages()";
        long mdnCheckTime 
               = ApplicationConfiguration.getMDNCheckTimeMinutes()*60L*1000L;
        // PERSIST_UNTIL was set to send time + TIME_PERIOD, so comparing it against now +
        // TIME_PERIOD - mdnCheckTime selects messages sent at least mdnCheckTime ago. Example:
        // check time 60 min selects messages sent an hour or more before now.
        long checkTime 
               = System.currentTimeMillis() + TIME_PERIOD - mdnCheckTime;
        
        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        List<SolicitedMDN> list = new ArrayList<SolicitedMDN>();
        try {
            ConnectionManager connManager = ConnectionManager.getInstance();
            connection = connManager.getNoTXDBConnection();
            prepStmt = connection.prepareStatement(
                    SELECT_NOT_RECEIVED_MDN_SQL);
            prepStmt.setTimestamp(1, new Timestamp(checkTime));
            rs = prepStmt.executeQuery();

            while (rs.next()) {
                // Drops the 7-character "as2msg|" prefix; a hashed id stays hashed.
                String as2MessageId = rs.getString(1).substring(7);
                String xiMessageId = rs.getString(2);
                Timestamp startTime 
                = new Timestamp(rs.getTimestamp(3).getTime() - TIME_PERIOD);
                SolicitedMDN sMDN = new SolicitedMDN(as2MessageId,xiMessageId,
                                                     startTime);
                list.add(sMDN);
            }
        } catch(Exception e) {
            TRACE.catching(SIGNATURE, e);
        } finally {
            // Each close has its own try so a failure closing one resource does not skip the
            // others. Rows were copied into the list first so alerts run after the connection is
            // released.
            try {
                if (prepStmt != null) {
                    prepStmt.close();
                }
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
            }
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
            }
        }
        MessageKey mk = null;
        // A failure inside the inner try affects one message only; the outer catch ends the loop
        // for the rest, and mk then names the last message handled (null if none).
        try{
            MessageIDMapper mapper = MessageIDMapper.getInstance();
            for (SolicitedMDN sMDN : list) {
                String txt =  getNotificationTextForNotReceivedMDN(sMDN);
                String xiMessageId = sMDN.getXIMessageId();
                mk = new MessageKey(xiMessageId,MessageDirection.OUTBOUND);
                Audit.addAuditLogEntry(mk, AuditLogStatus.ERROR, txt);
                try {
                    //Trigger an alert for missing MDN
                    AckAlertsUtil.reportMissingAckInbound(sMDN);
                    Audit.addAuditLogEntry(mk, AuditLogStatus.SUCCESS, 
                            "Alert notification for not received MDN has "
                                + "been sent");
                    //Prevent the alerter from reporting on this msg id again
                    //by incrementing its duplicate count.
                    doNotAlertForMDN(mapper, sMDN.getAS2MessageId(), mk);
                } catch (Exception e) {
                    TRACE.debug("reportMissingAckInbound", 
                                "Alert notification for not "
                                + "received MDN for XI Message with Id:" 
                               + sMDN.getXIMessageId() 
                               + " has not been sent due to: " + e.getMessage());
                    Audit.addAuditLogEntry(mk, AuditLogStatus.ERROR, 
                            "Alert notification for not received MDN has not "
                            + "been sent due to: " + e.getMessage());
                }
            }
        } catch(Exception e) {
            Audit.addAuditLogEntry(mk, AuditLogStatus.WARNING, 
                    "Alert notification for not received MDN has not been sent"
                            + " due to: {0}", new String[] { e.getMessage() });
            TRACE.catching("notifyForNotAcknowledgedMessages()", e);
        }
    }
    
    /**
     * Marks the MDN of this AS2 message as received so that no alert
     * for a missing MDN is raised for it.
     */
    public final void setMDNReceived() {
        MessageKey xiMessageKey = this.getMessageKey();
        // Passes the already prefixed AS2MSG key; doNotAlertForMDN keeps it as is instead of
        // adding the prefix twice. If no message key is mapped, xiMessageKey is null when audited.
        doNotAlertForMDN(MessageIDMapper.getInstance(), this.AS2MSG, 
                xiMessageKey);
        Audit.addAuditLogEntry(xiMessageKey, AuditLogStatus.SUCCESS, 
                "MDN received");
    }
    
    private static final void doNotAlertForMDN(MessageIDMapper mapper, 
                                               String as2MessageId, 
                                               MessageKey xiMessageKey) {
        if (as2MessageId != null) {
            try {
                String msgId = as2MessageId;
                //Check if the passed key is already with the prefix 'as2msg|'
                if (!msgId.startsWith("as2msg|")) {
                 msgId = "as2msg|" + as2MessageId;
                }
                mapper.incrementDuplicateCount(msgId);
            } catch (Exception e) {
                TRACE.catching("setMDNReceived", e);
            }
        }
    }
    
    /**
     * Max limit for check time to terminate the not ack MDN check.
     * @return max check time in minutes
     */
    public static final long getMaxCheckTimeInMinutes() {
        //Check time for task termination is MDN check time + 15 minutes
        return ApplicationConfiguration.getMDNCheckTimeMinutes() + 15;
    }
    
    /**
     * Min check time for successive tasks of checking not received MDN
     * @return MDN check time in minutes
     */
    public static final long getMinCheckTimeInMinutes() {
        return ApplicationConfiguration.getMDNCheckTimeMinutes();    
    }
    
    /**
     * Calculate the time for which the MDN was tried to be received
     * @param sMDN not acked message
     * @return current checktime in minutes 
     */
    public static final long getCurrCheckTimeInMinutes(SolicitedMDN sMDN) {
        // Elapsed minutes since send time, truncated; for example 125 seconds gives 2.
        return ((System.currentTimeMillis() - sMDN.getStartTime().getTime())
                                               /1000)/60;
    }
    
    /**
     * Generate the text for notification of not received MDN
     * @param sMDN not acked message
     * @return notification text
     */
    public static final String getNotificationTextForNotReceivedMDN(
                                                           SolicitedMDN sMDN) {
        StringBuilder sb = new StringBuilder();
        sb.append("Message Delivery Notification (MDN) not "
                + "received for AS2 message with ID = ")
                .append(sMDN.getAS2MessageId()).append(" within last ")
                .append (getCurrCheckTimeInMinutes(sMDN)).append(" minutes. ");
        sb.append("AS2 Message is sent by PI at ")
          .append(new Datetime(sMDN.getStartTime()))
          .append(" as an attempt to send XI Message with ID = ")
          .append(sMDN.getXIMessageId());
        return sb.toString();
    }
}
