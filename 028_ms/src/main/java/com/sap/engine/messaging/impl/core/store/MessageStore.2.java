package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class MessageStore {
    // the location and version id
    private static final Trace TRACE = new Trace(
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");

    /**
     * Add a message to the message store.
     * 
     * @param qmsg
     *            The message to persist.
     * @param isSyncResp
     *            true if this is a synchronous response, false otherwise.
     */
    public PutMessageInStoreOperation putMessage(QueueMessage qmsg, boolean isSyncResp)
            throws MessagingException {
    			
        // Only persistent messages reach the database. A row with the same id and direction raises
        // DuplicateMessageException, and other persistence failures raise exceptions carrying
        // error code PERSISTING_MESSAGE_FAILED.
        final String SIGNATURE = "putMessage(QueueMessage, boolean)";
        TRACE.entering(SIGNATURE, new Object[]{qmsg, new Boolean(isSyncResp)});
        
        // only persistent messages are written to the database
        if (qmsg.isPersistent()) {
    
        	// Field lengths are checked before a connection is taken, so oversized values fail
        	// without any database work.
        	SQLHelper.checkDataLengths(qmsg);
        	
            // set up connection, statement, and bodystream
            Connection connection = null;
            PreparedStatement st = null;
            InputStream bodystream = null;
            
            try {
                // get connection from connection manager
                connection = MessagingSystem.getResources().getDBConnection();
                
                // create prepared statement
                TRACE.debugT(SIGNATURE, "Preparing statement from {0}", new Object[]{connection});
                
                // TIMES_FAILED is written as the literal 0, so the statement has 36 columns but
                // only 35 placeholders. From index 4 on, parameter n fills column n+1; for
                // example, index 4 is SENT_RECV_TIME and index 35 is DSR_PASSPORT. Adding or
                // removing a column means renumbering every later setXxx call.
                st = connection.prepareStatement("INSERT INTO XI_AF_MSG (MSG_ID, DIRECTION, MSG_BYTES, TIMES_FAILED, SENT_RECV_TIME, STATUS, CONN_NAME, MSG_TYPE, REF_TO_MSG_ID, ADDRESS, TRANSPORT, CREDENTIAL, TRAN_HEADER, MSG_PROFILE, CONVERSATION_ID, SCHEDULE_TIME, PERSIST_UNTIL, FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_SERVICE_NAME, FROM_SERVICE_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, SEQUENCE_NBR, DELIVERY_SEMANTICS, VALID_UNTIL, NODE, RETRIES, RETRY_INTERVAL, PP_USER, PP_HASH, DSR_PASSPORT) VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                TRACE.debugT(SIGNATURE, "SQL: 'INSERT INTO XI_AF_MSG (MSG_ID, DIRECTION, MSG_BYTES, TIMES_FAILED, SENT_RECV_TIME, STATUS, CONN_NAME, MSG_TYPE, REF_TO_MSG_ID, ADDRESS, TRANSPORT, CREDENTIAL, TRAN_HEADER, MSG_PROFILE, CONVERSATION_ID, SCHEDULE_TIME, PERSIST_UNTIL, FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_SERVICE_NAME, FROM_SERVICE_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, SEQUENCE_NBR, DELIVERY_SEMANTICS, VALID_UNTIL, NODE, RETRIES, RETRY_INTERVAL, PP_USER, PP_HASH, DSR_PASSPORT) VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)'.");
                
                // --------------------------------------------------
                TRACE.debugT(SIGNATURE, "Populating the prepared statement...");
                
                String msgid;
                st.setString(1, msgid = qmsg.getMessageKey().getMessageId());
                TRACE.debugT(SIGNATURE, "Message id set: {0} ",
                             new Object[]{qmsg.getMessageKey().getMessageId()});
    
                st.setString(2, qmsg.getMessageKey().getDirection().toString());
                TRACE.debugT(SIGNATURE, "Message direction set: {0} ",
                             new Object[]{qmsg.getMessageKey().getDirection()});
    
                TransportableMessage tmsg = qmsg.getTransportableMessage();
                TransportBody tbody = tmsg.getTransportBody();
                TransportHeaders theaders = tmsg.getTransportHeaders();

                int msgsize;
                bodystream = tbody.getInputStream();
                st.setBinaryStream(3, bodystream, msgsize = tbody.getSize());
                TRACE.debugT(SIGNATURE, "Body set.");
                        
                // Content-Length must be set before the headers are serialised at the TRAN_HEADER
                // step. Moving this line below that step would store headers without it. The same
                // size value is also the stream length passed to the driver.
                theaders.setHeader("Content-Length", msgsize + "");
                
                if (TRACE.beLogged(300)) {
                    TRACE.infoT(SIGNATURE, 
                    "processing msgid={0}; msgzie={1}",
                    new Object[]{msgid, Integer.toString(msgsize)});
                }
                
                // received/sent time
                // it should be sentTime if the message is either an outbound message
                // or an inbound message response; for all other cases it should be received time
                MessageType mtype = qmsg.getMessageType();
                long sentRecv;
                // Outbound messages (SEND, CALL) and responses store their sent time. All other
                // types store their received time.
                if (mtype == MessageType.SEND || mtype == MessageType.CALL || mtype == MessageType.RESPONSE) {
                    sentRecv = ((Message) tmsg).getTimeSent();
                }
                else {
                    sentRecv = ((Message) tmsg).getTimeReceived();
                }
                                
                st.setTimestamp(4, new Timestamp(sentRecv));
                TRACE.debugT(SIGNATURE, "Sent/Receive time set: {0}", new Object[]{new Timestamp(sentRecv)});
                
                // status
                st.setString(5, qmsg.getMessageStatus().toString());
                TRACE.debugT(SIGNATURE, "Status set: {0}", new Object[]{qmsg.getMessageStatus().toString()});
    
                // connection name
                st.setString(6, qmsg.getConnectionName());
                TRACE.debugT(SIGNATURE, "Connection name set: {0}", new Object[]{qmsg.getConnectionName()});
                
                // message type
                st.setString(7, qmsg.getMessageType().toString());
                TRACE.debugT(SIGNATURE, "Message type set: {0}", new Object[]{qmsg.getMessageType()});
                
                // ref to msgid
                st.setString(8, SQLHelper.escapeEmptyString(((Message) tmsg).getRefToMessageId()));
                TRACE.debugT(SIGNATURE, "RefToMsgId set: {0}", new Object[]{((Message) tmsg).getRefToMessageId()});                
                
                // store the endpoint information
                Endpoint endp = tmsg.getEndpoint();
                // Without an endpoint, both ADDRESS and TRANSPORT are stored as NULL.
                st.setString(9, (endp == null) ? null : SQLHelper.escapeEmptyString(endp.getAddress()));
                TRACE.debugT(SIGNATURE, "Endpoint set: {0}", new Object[]{endp});
                st.setString(10, (endp == null) ? null : endp.getTransport().toString());
                TRACE.debugT(SIGNATURE, "Transport set: {0}",
                             new Object[]{(endp == null) ? null : endp.getTransport().toString()});                
                
                Credential credential = tmsg.getCredential();
                if (credential != null) {
                    String cred = tmsg.getCredential().getCredentialAsString();
                    st.setString(11, cred);
                    // The credential value is masked in the trace and never written there.
                    TRACE.debugT(SIGNATURE, "Credential set: {0}", new Object[]{"********"});
                }
                else {
                    st.setNull(11, Types.VARCHAR);
                    TRACE.debugT(SIGNATURE, "Credential set: <null>");
                }
    
                // store the header information
                String transportHeader = theaders.getTransportHeadersAsString();
                // An empty header string is stored as NULL rather than as an empty value.
                if(transportHeader.length() > 0) {
                    st.setString(12, transportHeader);
                    TRACE.debugT(SIGNATURE, "Header set: {0} ", new Object[]{transportHeader});                    
                }
                else {
                    st.setNull(12, Types.VARCHAR);
                    TRACE.debugT(SIGNATURE, "Header set: <null>");
                }
                
                // store the profile information
                String profile = qmsg.getProfile();
                st.setString(13, profile);
                TRACE.debugT(SIGNATURE, "Profile set: {0}", new Object[]{qmsg.getProfile()});
                
                // conversation id
                st.setString(14, SQLHelper.escapeEmptyString(((Message) tmsg).getConversationId()));
                TRACE.debugT(SIGNATURE, "ConvId set: {0}", new Object[]{((Message) tmsg).getConversationId()});
                
                // schedule time
                long schedTime = qmsg.getScheduleTime();
                st.setTimestamp(15, new Timestamp(schedTime));
                TRACE.debugT(SIGNATURE, "Schedule time set: {0}", new Object[]{new Timestamp(schedTime)});

                long pedur = tmsg.getPersistUntil();
                st.setTimestamp(16, new Timestamp(pedur));
                TRACE.debugT(SIGNATURE, "Persist until set: {0}",
                             new Object[]{new Timestamp(tmsg.getPersistUntil())});

                // parties
                String name = " ", type = " ";
                Party fromParty = ((Message) tmsg).getFromParty();
                if (fromParty != null) {
                    name = SQLHelper.escapeEmptyString(fromParty.getName());
                    type = SQLHelper.escapeEmptyString(fromParty.getType());
                }
                
                // Lengths are checked on the escaped values, that is, on exactly what gets stored.
                SQLHelper.checkPartyLengths(qmsg.getMessageKey(), name, type);
                
                st.setString(17, name);
                TRACE.debugT(SIGNATURE, "Set from party name: {0}", new Object[]{name});
                st.setString(18, type);
                TRACE.debugT(SIGNATURE, "Set from party type: {0}", new Object[]{type});

                Party toParty = ((Message) tmsg).getToParty();
                if (toParty != null) {
                    name = SQLHelper.escapeEmptyString(toParty.getName());
                    type = SQLHelper.escapeEmptyString(toParty.getType());
                }
                else {
                    // party values can not be null; a blank is the empty marker
                    name = " ";
                    type = " ";
                }
                
                SQLHelper.checkPartyLengths(qmsg.getMessageKey(), name, type);
                
                st.setString(19, name);
                TRACE.debugT(SIGNATURE, "Set to party name: {0}", new Object[]{name});                
                st.setString(20, type);
                TRACE.debugT(SIGNATURE, "Set to party type: {0}", new Object[]{type});
                
                // services
                Service fromService = ((Message) tmsg).getFromService();
                if (fromService != null) {
                    name = SQLHelper.escapeEmptyString(fromService.getName());
                    type = SQLHelper.escapeEmptyString(fromService.getType());
                }
                else {
                    // service values can not be null; a blank is the empty marker
                    name = " ";
                    type = " ";
                }
                
                SQLHelper.checkServiceLengths(qmsg.getMessageKey(), name, type);
                
                st.setString(21, name);
                TRACE.debugT(SIGNATURE, "Set from service name: {0}", new Object[]{name});
                st.setString(22, type);
                TRACE.debugT(SIGNATURE, "Set from service type: {0}", new Object[]{type});
                
                Service toService = ((Message) tmsg).getToService();
                if (toService != null) {
                    name = SQLHelper.escapeEmptyString(toService.getName());
                    type = SQLHelper.escapeEmptyString(toService.getType());
                }
                else {
                    // service values can not be null; a blank is the empty marker
                    name = " ";
                    type = " ";
                }
                
                SQLHelper.checkServiceLengths(qmsg.getMessageKey(), name, type);
                                
                st.setString(23, name);
                TRACE.debugT(SIGNATURE, "Set to service name: {0}", new Object[]{name});
                st.setString(24, type);
                TRACE.debugT(SIGNATURE, "Set to service type: {0}", new Object[]{type});
                
                // action
                Action action = ((Message) tmsg).getAction();
                if (action != null) {
                    name = SQLHelper.escapeEmptyString(action.getName());
                    type = SQLHelper.escapeEmptyString(action.getType());
                }
                else {
                    // action values can not be null; a blank is the empty marker
                    name = " ";
                    type = " ";
                }
                
                SQLHelper.checkActionLengths(qmsg.getMessageKey(), name, type);                

                st.setString(25, name);
                TRACE.debugT(SIGNATURE, "Set action name: {0}", new Object[]{name});
                st.setString(26, type);
                TRACE.debugT(SIGNATURE, "Set action type: {0}", new Object[]{type});
                
                // sequence number
                int seqNum = 0;
                // Messages that do not support sequence numbers store 0.
                try {
                    seqNum = qmsg.getTransportableMessage().getSequenceNumber();
                }
                catch (UnsupportedOperationException uoe) {
                    // ignore exception
                }
                st.setInt(27, seqNum);
                TRACE.debugT(SIGNATURE, "Set sequence number: {0}", new Object[]{new Integer(seqNum)});
                
                // delivery semantics, defaulting to best effort
                DeliverySemantics delSem = ((Message)tmsg).getDeliverySemantics();
                // A missing delivery semantics is stored as BestEffort, so DELIVERY_SEMANTICS is
                // never null.
                if(delSem == null){
	                delSem = DeliverySemantics.BestEffort;
                }
				
                st.setString(28, delSem.toString());
                TRACE.debugT(SIGNATURE, "Set delivery Semantics: {0}",
                             new Object[]{delSem});
                
                // valid until -> can be null
                if (tmsg.getValidUntil() > 0) {
                    st.setTimestamp(29, new Timestamp(tmsg.getValidUntil()));
                    TRACE.debugT(SIGNATURE, "Set valid until: {0}",
                                 new Object[]{new Timestamp(tmsg.getValidUntil())});                    
                }
                else {
                    st.setNull(29, Types.TIMESTAMP);
                    TRACE.debugT(SIGNATURE, "Set valid until: <null>");                    
                }
                
                // set node
                Integer inode = new Integer(0);
                // A missing or non-numeric node property makes valueOf throw, and the node then
                // falls back to 0. A null property also takes this path.
                String snode = MessagingSystem.getProperty("system.node");
                try {
                    inode = Integer.valueOf(snode);
                }
                catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.infoT(SIGNATURE, "Could not obtain node id from {0}, using {1} as default", 
                                new Object[]{snode, inode});
                }
                st.setInt(30, inode.intValue());
                TRACE.debugT(SIGNATURE, "Set node: {0}", new Object[]{inode});
                
                // number of retries
                st.setInt(31, tmsg.getRetries());
                TRACE.debugT(SIGNATURE, "Set retries: {0}", new Object[]{new Integer(tmsg.getRetries())});                    
                
                // time between retries
                st.setLong(32, tmsg.getRetryInterval());
                TRACE.debugT(SIGNATURE, "Set retryInterval: {0}", new Object[]{new Long(tmsg.getRetryInterval())});

                //pp user
                String ppUser = tmsg.getPrincipalPropagationUserName();
                if (ppUser != null){
                	st.setString(33,ppUser);
                	TRACE.debugT(SIGNATURE, "Set principal propagation user: {0}", new Object[]{ppUser});
                }
                else{
                	st.setNull(33,Types.VARCHAR);
                	TRACE.debugT(SIGNATURE, "Set principal propagation user: <null>");
                }
                
		        //PP Hash Value
		        byte[] ppHash = tmsg.getPrincipalPropagationHash();
		        if(ppHash != null){
		        	InputStream bis = new ByteArrayInputStream(ppHash);
		        	// The hash is streamed with its exact array length. A null hash is stored as
		        	// NULL.
		        	st.setBinaryStream(34, bis, ppHash.length);
		        	TRACE.debugT(SIGNATURE, "Principal Propagation Hash set.");
		        }
		        else{
		        	st.setNull(34, Types.BINARY);
		        	TRACE.debugT(SIGNATURE, "Principal Propagation Hash set: <null>");
		        }
		        
		        //------------------------------------------------------------------------------
		        //DSR Passport
		        byte[] dsrPassportBytes = MessagingSystem.getResources().getDSRPassportBytes();
		        // The passport bytes are recorded on the queue message before the insert runs.
		        // This happens even when they are null and even if the insert later fails.
		        qmsg.setDsrPassportBytes(dsrPassportBytes);
		        if(dsrPassportBytes != null){
		        	InputStream bis = new ByteArrayInputStream(dsrPassportBytes);
		        	st.setBinaryStream(35, bis, dsrPassportBytes.length);
		        	TRACE.debugT(SIGNATURE, "DSR Passport bytes set (length={0}).", new Object[]{new Integer(dsrPassportBytes.length)});
		        }
		        else{
		        	st.setNull(35, Types.BINARY);
		        	TRACE.debugT(SIGNATURE, "DSR Passport bytes set: <null>");
		        }
		        //------------------------------------------------------------------------------
                
                // --------------------------------------------------
                TRACE.debugT(SIGNATURE, "Statement populated, executing the prepared statement...");
                // One row is written per message. A key collision surfaces as the SQLException
                // handled below.
                st.executeUpdate();
                TRACE.debugT(SIGNATURE, "Successfully put message {0} in database.",
                             new Object[]{((Message) tmsg).getMessageKey()});
    
            }
            catch (SQLException sqle) {
                // A failed insert is checked against the table by MSG_ID and DIRECTION. This tells
                // a duplicate key apart from any other SQL failure, so callers can treat an
                // already stored message differently from a failed one.
                TRACE.catching(SIGNATURE, sqle);
                
                // check if the msg with message id and direction exists in the db
                PreparedStatement checkStmt = null;
                ResultSet results = null;
                try {
                    checkStmt = connection.prepareStatement("SELECT MSG_ID FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?");
                    checkStmt.setString(1, qmsg.getMessageKey().getMessageId());
                    checkStmt.setString(2, qmsg.getMessageKey().getDirection().toString());
                    results = checkStmt.executeQuery();
                    
                    if (results.next()) {
                        // duplicate message
                        TRACE.errorT(SIGNATURE,
                                     "Duplicate Message: Could not insert message " +
                                     qmsg.getMessageKey() + " into database.");

                        DuplicateMessageException dme = new 
                        DuplicateMessageException(
                            "Message ID " + qmsg.getMessageKey() + 
                            " already exists in database: " + 
                            sqle.toString());
                        TRACE.throwing(SIGNATURE, dme);
                        throw dme;
                    }
                    else {
                        TRACE.throwing(SIGNATURE, sqle);
                        // Rethrowing the original SQLException here is caught by the catch clause
                        // just below. A non-duplicate insert failure therefore leaves this method
                        // as a DeliveryException with error code PERSISTING_MESSAGE_FAILED, not as
                        // a raw SQLException.
                        throw sqle;
                    }
                }
                catch (SQLException sql2) {
                    TRACE.errorT(SIGNATURE,
                                 "Could not insert message " + qmsg.getMessageKey() +
                                 " into database.");
                    DeliveryException me = new 
                    DeliveryException(
                        "Problem inserting " + qmsg.getMessageKey() + 
                        " into the database: " + 
                        sql2.toString());
                    // The error code lets callers recognise persistence failures whatever the
                    // underlying SQL cause was.
                    me.setErrorCode("PERSISTING_MESSAGE_FAILED");
                    TRACE.throwing(SIGNATURE, me);
                    throw me;
                }
                finally {
                    // Failures while closing are only traced, so they cannot replace the exception
                    // already being thrown from the blocks above.
                    try {
                        if (checkStmt != null) {
                            checkStmt.close();
                        }
                        if (results != null) {
                            results.close();
                        }
                    }
                    catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                    }
                }
            } // end SQLException
            catch (Exception e) {
                // This covers any non-SQL failure while building or running the insert, such as a
                // runtime exception from a getter. It is wrapped the same way as an SQL failure.
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE,
                             "Could not insert message " + qmsg.getMessageKey() + 
                             " into database.");
                DeliveryException me = new 
                DeliveryException(
                    "Problem inserting " + qmsg.getMessageKey() + 
                    " into the database: " + 
                    e.toString());
                me.setErrorCode("PERSISTING_MESSAGE_FAILED");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            }
            catch (OutOfMemoryError ooe) {
                TRACE.catching(SIGNATURE, ooe);
                String error = "Problem inserting " + qmsg.getMessageKey() + 
                               " into the database: " + 
                               "not enough memory";
                TRACE.errorT(SIGNATURE, error);
                MessagingException me = new 
                MessagingException(qmsg.getMessageKey(),
                                  error);
                me.setErrorCode("PERSISTING_MESSAGE_FAILED");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            }
            finally {
    
                // release all used resources
                finalizeDB(connection, st);
                
                if (bodystream != null) {
                    try {
                        bodystream.close();
                    }
                    catch (IOException e) {}
                }
            }
        } // qmsg.isPersistent()

        // return a transaction operation.
        PutMessageInStoreOperation op = new PutMessageInStoreOperation(qmsg, isSyncResp);
        TRACE.exiting(SIGNATURE, op);
        return op;
    }
}
