/*
 * Keeps adapter messages in a synchronized strong map for non-persistent messages, in a
 * synchronized cache map for persistent ones, and in the XI_AF_MSG table. putMessage writes the
 * row and returns a PutMessageInStoreOperation whose commit places the message in memory.
 * updateMessageStatus writes the table only for messages absent from the strong map and returns an
 * UpdateStatusOperation that applies the change in memory on commit. getQueueMessage checks the
 * strong map, then the cache, then the table, and caches what it loads. Other methods reload
 * queues, scheduler and sequencer at startup, run admin fail and resend actions, purge expired
 * rows and move messages between cluster nodes.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditDirection;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;
import com.sap.aii.af.service.auditlog.impl.RecAuditLogEntry;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.jarm.JarmMonitor;
import com.sap.aii.af.service.util.CacheMap;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeature;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.EventHandlerUnavailableException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.KeyFields;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.messaging.impl.ServicesImpl;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.app.MessageBeanComparator;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.BlackList;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.archiving.ArchRuleWhereClause;
import com.sap.engine.messaging.impl.core.archiving.ArchivingException;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.scheduler.ScheduleEntryImpl;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.core.sequencer.SequenceEntry;
import com.sap.engine.messaging.impl.core.sequencer.SequenceKeyImpl;
import com.sap.engine.messaging.impl.core.service.Call;
import com.sap.engine.messaging.impl.core.service.Request;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorKeyData;
import com.sap.engine.messaging.impl.core.status.StatusCollectorSchedulerData;
import com.sap.engine.messaging.impl.core.status.StatusCollectorSequencerData;
import com.sap.engine.messaging.impl.util.MSConstants;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.messaging.impl.util.lock.LockController;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.impl.util.tx.TxOperation;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * getInstance builds one instance lazily and keeps it until destroy. Its maps, and the property
 * values read in the constructor, live only as long as that instance. Each database method takes
 * its own connection from the messaging resources and gives it back through finalizeDB in a
 * finally block.
 */
public class MessageStore
{

  /**
   * Given to the Trace below as its identifier.
   */
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $";

  private static final Trace TRACE =
    new Trace(VERSION_ID);

   // Singleton
  private static MessageStore singleton;

   // message cache keyed by MessageKey
  private Map messageCache;

  /**
   * Non-persistent messages by MessageKey. They are held by strong reference and never written to
   * the table. PutMessageInStoreOperation.commit adds them. removeSyncMessages takes out expired
   * final ones, and UpdateStatusOperation.commit takes out a message whose body could not be
   * cleared. Lookups such as getQueueMessage treat a hit here as the current state of the message.
   */
  private Map strongMessageMap;

  /**
   * Filled one entry at a time by addToEventHandlerUnavailableMap and emptied per profile, whole
   * list at once, by removeFromEventHandlerUnavailableMap.
   */
  private Map /*profile->List with EventHandlerUnavailableEntries*/
    eventHandlerUnavailableMap;

  /**
   * Keys of sync messages that reached DELIVERED or FAILED, appended by
   * UpdateStatusOperation.commit in the order they got there. removeSyncMessages trims the list
   * from the head, the oldest end. Both sides lock on this list object, so appends and trimming
   * never overlap.
   */
  private LinkedList finalSyncMessageList = null;
  /**
   * Number of final sync messages that may stay in memory. removeSyncMessages acts only when the
   * list is longer than this. The default is 1000; the property syncMessageRemover.messageCount
   * overrides it.
   */
  private int maxSyncMessageCount = 1000;
  /**
   * When true, UpdateStatusOperation.commit clears the body of sync messages that reach a final
   * state and keeps only their other data. Read from syncMessageRemover.removeBody.
   */
  private boolean removeBody = true;
  /**
   * Set when the debug property contains SeqNo. assignSequenceNumber then traces every number it
   * assigns, together with the serialization context.
   */
  private boolean traceSeqNo = false;

   // enabled by the property system.statusLog
  private boolean statusLog = false;
  /**
   * From jdbc.useBlob. It decides whether readTransportBody reads MSG_BYTES as a Blob. Only then
   * is the blob length known, which lets getQueueMessage compare it with the stored
   * Content-Length.
   */
  private boolean useBlob = false;
  /**
   * From system.message.lazyRead. Handed to every TransportBody that readTransportBody builds from
   * a result set.
   */
  private boolean lazyRead = false;
  /**
   * Batch size for the deletions in removePersistDurationExpiredMessages and
   * removeRecAuditLogEntriesFromDB. A value of 1 or less switches both to auto-commit per row.
   */
  private int bulkCommitThreshold = 100;


/*****************************  CONSTRUCTOR & SINGLETON ***************************/

  private MessageStore()
  {
    final String SIGNATURE = "MessageStore()";
    TRACE.entering(SIGNATURE);

    // Both maps are wrapped by Collections.synchronizedMap, so each single call is synchronized on
    // the wrapper. Code that iterates them, such as getMemoryMessageBeans and getCacheInfo, locks
    // the map object itself, as the synchronizedMap contract requires.
    messageCache =
      Collections.synchronizedMap(new CacheMap());

    strongMessageMap = Collections.synchronizedMap(new HashMap());

    eventHandlerUnavailableMap = Collections.synchronizedMap(new HashMap());

    finalSyncMessageList = new LinkedList();

    String prop = MessagingSystem.getProperty("syncMessageRemover.messageCount",
      "" + maxSyncMessageCount);
    // A value that is not an integer, such as "abc", leaves the default 1000 in place and logs a
    // warning with the rejected text.
    try { maxSyncMessageCount = Integer.parseInt(prop); } 
    catch (Exception exc) {
      TRACE.warningT(SIGNATURE, "Invalid property value for syncMessageRemover.messageCount"+
                  ": {0}. Using internal default.",
                  new Object[] { prop });
    }
    TRACE.debugT(SIGNATURE, "Property syncMessageRemover.messageCount: {0}",
                new Object[]{new Integer(maxSyncMessageCount)});

    prop = MessagingSystem.getProperty("syncMessageRemover.removeBody",
      "" + removeBody);
    // new Boolean(String) gives true only for "true" in any letter case. Any other text, for
    // example "yes", yields false and turns body removal off.
    try { removeBody = new Boolean(prop).booleanValue(); } 
    catch (Exception exc) {
      TRACE.warningT(SIGNATURE, "Invalid property value for syncMessageRemover.removeBody"+
                  ": {0}. Using internal default.",
                  new Object[] { prop });
    }
    TRACE.debugT(SIGNATURE, "Property syncMessageRemover.removeBody: {0}",
                new Object[]{new Boolean(removeBody)});

    String debug = MessagingSystem.getProperty("debug");
    // A substring match, so a debug value such as "SeqNo,Other" also turns sequence-number tracing
    // on. Without the property, tracing stays off.
    if (debug != null)
      traceSeqNo = debug.indexOf("SeqNo") >= 0;
    TRACE.debugT(SIGNATURE, "Trace EOIO sequence numbers: {0}", new Object[]{new Boolean(traceSeqNo)});

    try {
      String tmp = MessagingSystem.getProperty("bulkCommit.threshold", ""+bulkCommitThreshold);
      // A non-integer value keeps the default of 100. The info trace below shows the value finally
      // used.
      bulkCommitThreshold = Integer.parseInt(tmp);
    } catch (Exception ex) {
       TRACE.warningT(SIGNATURE, "Failed to parse MS property 'messaging.bulkCommit.threshold'. Using default.");
    }
    TRACE.infoT(SIGNATURE, "messaging.bulkCommit.threshold: ", new Object[]{new Integer(bulkCommitThreshold)});

    String blobTemp =
      MessagingSystem.getProperty("jdbc.useBlob", "false");
    // Boolean.valueOf is true only for "true" in any letter case. An absent property uses the
    // default "false", so the stream path is the default.
    useBlob = Boolean.valueOf(blobTemp).booleanValue();

    lazyRead =
      Boolean.valueOf(MessagingSystem.getProperty("system.message.lazyRead",
        "false")).booleanValue();

    prop = MessagingSystem.getProperty("system.statusLog", "disabled");
    // Any non-empty value other than "disabled", in any letter case, turns status logging on; "on"
    // and "enabled" both do. The default "disabled" keeps it off. With status logging on, loaders,
    // admin actions and status updates also feed the StatusCollector.
    statusLog = prop.length()>0 && !prop.equalsIgnoreCase("disabled");
    TRACE.debugT(SIGNATURE, "Property system.statusLog: {0}",
                new Object[]{new Boolean(statusLog)});

    TRACE.exiting(SIGNATURE);
  }


  /**
   * Synchronized on the class, so concurrent first calls build only one store. Property values are
   * read once, during that first construction, and stay fixed until destroy.
   */
  public static synchronized MessageStore getInstance()
  {
    final String SIGNATURE = "MessageStore()";
    TRACE.entering(SIGNATURE);

    if (singleton == null)
    {
      singleton = new MessageStore();
    }

    TRACE.exiting(SIGNATURE, singleton);
    return singleton;
  }


   public static synchronized void destroy()
  {
    final String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);

    // Only drops the reference. The next getInstance builds a new store with empty maps and
    // freshly read properties, while callers that still hold the old instance keep using its maps.
    if(singleton != null) singleton = null;

    TRACE.exiting(SIGNATURE);
  }


   public boolean removeMsgFromCache(MessageKey msgKey)
   {
      final String SIGNATURE = "removeMsgFromCache(MessageKey)";
      // Removes only from the cache of persistent messages, not from strongMessageMap. Returns
      // true when an entry was present.
      return messageCache.remove(msgKey) != null;
   }


  public void addToEventHandlerUnavailableMap(String profile,
        EventHandlerUnavailableEntry eventHandlerUnavailableEntry)
  {
    final String SIGNATURE =
      "addToEventHandlerUnavailableList(String, EventHandlerUnavailableEntry)";
    TRACE.entering(SIGNATURE,
      new Object[] { profile, eventHandlerUnavailableEntry });

    LinkedList listForProfile;

    // The first entry for a profile creates its list; later entries are appended, so the list
    // keeps arrival order.
    if (eventHandlerUnavailableMap.containsKey(profile))
    {
      // add to existing list
      listForProfile =
        (LinkedList) eventHandlerUnavailableMap.get(profile);
      listForProfile.add(eventHandlerUnavailableEntry);
    } else
    {
      // create new entry in Map with one element in list
      listForProfile = new LinkedList();
      listForProfile.add(eventHandlerUnavailableEntry);
      eventHandlerUnavailableMap.put(profile, listForProfile);
    }

    TRACE.exiting(SIGNATURE);

    return;
  }


  public LinkedList removeFromEventHandlerUnavailableMap(String profile)
  {
    final String SIGNATURE =
      "removeFromEventHandlerUnavailableMap(String)";
    TRACE.entering(SIGNATURE, new Object[] { profile });

    // Removes and returns the whole list at once, or null when the profile has none. A later add
    // for the same profile starts a new list.
    LinkedList listForProfile =
      (LinkedList) eventHandlerUnavailableMap.remove(profile);

    if (listForProfile == null)
    {
      TRACE.debugT(SIGNATURE,
        "No entries in the list for profile {0}", new Object[] { profile });
    }

    TRACE.exiting(SIGNATURE, listForProfile);

    return listForProfile;
  }


   /**
    * Assigns the next free EOIO sequence number to the given queue message
    * and puts the message into the store.
    * 
    * @param messageController  The controller referring to the QueueMessage.
    * @param updateMsg  The queue message to fill with the new sequence number.
    * @return  The new sequence number.
    * @throws DeliveryException  Thrown if a database access error occurred.
    */
   public int assignSequenceNumber(MessageController messageController,
         QueueMessage updateMsg) throws DeliveryException
   {
      final String SIGNATURE =
         "assignSequenceNumber(MessageController, QueueMessage)";

      TRACE.entering(SIGNATURE, new Object[]
      {
         messageController,
         updateMsg
      });

      TransportableMessage tmsg = updateMsg.getTransportableMessage();
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         connection = MessagingSystem.getResources().getDBConnection();
         // The first column of the SQLHelper.getMaxSequenceNumber query is read as the highest
         // sequence number stored so far for this message.
         stmt = SQLHelper.getMaxSequenceNumber(connection, tmsg);
         rs = stmt.executeQuery();
         int topSeqNo = 0;
         if(rs.next()) {
            topSeqNo = rs.getInt(1);
         }
         // No row, or a NULL maximum that getInt reads as 0, gives 1. A stored maximum of 7 gives
         // 8.
         topSeqNo = topSeqNo + 1;
         if(traceSeqNo)
         {
            String info =
               "Next free EOIO sequence number for SC ("+ tmsg.getSerializationContext() +
               "): " + topSeqNo;
            TRACE.errorT(SIGNATURE, info);
         }
         // The number is set on the message before it is stored. The stored row therefore carries
         // it, and the value returned at the end is read back from the message.
         tmsg.setSequenceNumber(topSeqNo);
         messageController.putMessageInStore(updateMsg);

      } catch (DuplicateMessageException dmex)
      {
         // A duplicate is passed on unchanged, so callers can tell it apart from other failures.
         // All other failures become a DeliveryException with error code
         // MESSAGE_STORE_ACCESS_ERROR.
         throw dmex;
      }
      catch (Exception ex)
      {
         TRACE.catching(SIGNATURE, ex);

         String error =
            "Could not assign next free EOIO sequence number for SC: "
               + tmsg.getSerializationContext()
               + ". Reason: "
               + ex.getMessage();
         TRACE.errorT(SIGNATURE, error);
         DeliveryException de = new DeliveryException(error);
         de.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
         TRACE.throwing(SIGNATURE, de);
         throw de;
      }
      finally
      {
         // Closes result set, statement and connection whether or not storing the message
         // succeeded.
         finalizeDB(connection, stmt, rs);
      }

      TRACE.exiting(SIGNATURE, new Integer(tmsg.getSequenceNumber()));

      return tmsg.getSequenceNumber();
   }


    // the location and version id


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
    			
        final String SIGNATURE = "putMessage(QueueMessage, boolean)";
        TRACE.entering(SIGNATURE, new Object[]{qmsg, new Boolean(isSyncResp)});
        
        // only persistent messages are written to the database
        if (qmsg.isPersistent()) {
    
        	// Runs outside the try block, so whatever it throws reaches the caller directly, not
        	// as a PERSISTING_MESSAGE_FAILED DeliveryException. No connection has been taken at
        	// this point.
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
                
                // TIMES_FAILED is the literal 0, so there are 35 placeholders, and from
                // SENT_RECV_TIME on each parameter index is one less than the column's position in
                // the list. A new column must be added to the column list, the value list and the
                // binding sequence below at the same position, or every later index shifts.
                st = connection.prepareStatement("INSERT INTO XI_AF_MSG (MSG_ID, DIRECTION, MSG_BYTES, TIMES_FAILED, SENT_RECV_TIME, STATUS, CONN_NAME, MSG_TYPE, REF_TO_MSG_ID, ADDRESS, TRANSPORT, CREDENTIAL, TRAN_HEADER, MSG_PROFILE, CONVERSATION_ID, SCHEDULE_TIME, PERSIST_UNTIL, FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_SERVICE_NAME, FROM_SERVICE_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, SEQUENCE_NBR, DELIVERY_SEMANTICS, VALID_UNTIL, NODE, RETRIES, RETRY_INTERVAL, PP_USER, PP_HASH, DSR_PASSPORT) VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                TRACE.debugT(SIGNATURE, "SQL: 'INSERT INTO XI_AF_MSG (MSG_ID, DIRECTION, MSG_BYTES, TIMES_FAILED, SENT_RECV_TIME, STATUS, CONN_NAME, MSG_TYPE, REF_TO_MSG_ID, ADDRESS, TRANSPORT, CREDENTIAL, TRAN_HEADER, MSG_PROFILE, CONVERSATION_ID, SCHEDULE_TIME, PERSIST_UNTIL, FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_SERVICE_NAME, FROM_SERVICE_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, SEQUENCE_NBR, DELIVERY_SEMANTICS, VALID_UNTIL, NODE, RETRIES, RETRY_INTERVAL, PP_USER, PP_HASH, DSR_PASSPORT) VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)'.");
                
                // --------------------------------------------------
                TRACE.debugT(SIGNATURE, "Populating the prepared statement...");
                
                String msgid;
                // The id is kept in msgid for the info trace of message size below.
                st.setString(1, msgid = qmsg.getMessageKey().getMessageId());
                TRACE.debugT(SIGNATURE, "Message id set: {0} ",
                             new Object[]{qmsg.getMessageKey().getMessageId()});
    
                // Stored through toString. Readers rebuild it with MessageDirection.valueOf and
                // compare it in WHERE MSG_ID=? AND DIRECTION=?, so both forms must match.
                st.setString(2, qmsg.getMessageKey().getDirection().toString());
                TRACE.debugT(SIGNATURE, "Message direction set: {0} ",
                             new Object[]{qmsg.getMessageKey().getDirection()});
    
                TransportableMessage tmsg = qmsg.getTransportableMessage();
                TransportBody tbody = tmsg.getTransportBody();
                TransportHeaders theaders = tmsg.getTransportHeaders();

                int msgsize;
                bodystream = tbody.getInputStream();
                // The body is streamed with its declared size. The stream is closed in the finally
                // block only after executeUpdate, because the driver reads it when the statement
                // executes.
                st.setBinaryStream(3, bodystream, msgsize = tbody.getSize());
                TRACE.debugT(SIGNATURE, "Body set.");
                        
                // Set before the headers are serialized into TRAN_HEADER below, so the stored
                // header records the body size. getQueueMessage compares it with the blob length
                // when blobs are used.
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
                // readMessageProperties maps this column back by direction rather than by type:
                // OUTBOUND rows fill timeSent, all others timeReceived.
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
                // A message without endpoint stores NULL in both ADDRESS and TRANSPORT.
                // readMessageProperties rebuilds an Endpoint only when both columns are present.
                st.setString(9, (endp == null) ? null : SQLHelper.escapeEmptyString(endp.getAddress()));
                TRACE.debugT(SIGNATURE, "Endpoint set: {0}", new Object[]{endp});
                st.setString(10, (endp == null) ? null : endp.getTransport().toString());
                TRACE.debugT(SIGNATURE, "Transport set: {0}",
                             new Object[]{(endp == null) ? null : endp.getTransport().toString()});                
                
                Credential credential = tmsg.getCredential();
                // The credential is stored as its string form and restored with
                // Credential.createCredentialFromString. The trace prints a fixed mask instead of
                // the value.
                if (credential != null) {
                    String cred = tmsg.getCredential().getCredentialAsString();
                    st.setString(11, cred);
                    TRACE.debugT(SIGNATURE, "Credential set: {0}", new Object[]{"********"});
                }
                else {
                    st.setNull(11, Types.VARCHAR);
                    TRACE.debugT(SIGNATURE, "Credential set: <null>");
                }
    
                // store the header information
                String transportHeader = theaders.getTransportHeadersAsString();
                // An empty header string is stored as NULL. readMessageProperties then leaves the
                // headers unset on restore.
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
                // getQueueMessage later uses MSG_PROFILE to look up the event handler that
                // rebuilds the message, and getAdminActionInfo reads it back as the protocol.
                st.setString(13, profile);
                TRACE.debugT(SIGNATURE, "Profile set: {0}", new Object[]{qmsg.getProfile()});
                
                // conversation id
                st.setString(14, SQLHelper.escapeEmptyString(((Message) tmsg).getConversationId()));
                TRACE.debugT(SIGNATURE, "ConvId set: {0}", new Object[]{((Message) tmsg).getConversationId()});
                
                // schedule time
                long schedTime = qmsg.getScheduleTime();
                // Always written: a schedule time of 0 is stored as the timestamp of time 0, not
                // as NULL.
                st.setTimestamp(15, new Timestamp(schedTime));
                TRACE.debugT(SIGNATURE, "Schedule time set: {0}", new Object[]{new Timestamp(schedTime)});

                long pedur = tmsg.getPersistUntil();
                // removePersistDurationExpiredMessages deletes DELIVERED and FAILED rows once this
                // time lies before the moment it runs. reorgPersistDuration can move it into the
                // past.
                st.setTimestamp(16, new Timestamp(pedur));
                TRACE.debugT(SIGNATURE, "Persist until set: {0}",
                             new Object[]{new Timestamp(tmsg.getPersistUntil())});

                // parties
                String name = " ", type = " ";
                // name and type start as a blank, so a missing from-party needs no else branch.
                // The later blocks reset both to a blank explicitly because the variables are
                // reused.
                Party fromParty = ((Message) tmsg).getFromParty();
                if (fromParty != null) {
                    name = SQLHelper.escapeEmptyString(fromParty.getName());
                    type = SQLHelper.escapeEmptyString(fromParty.getType());
                }
                
                // The length checks see the final strings, after blank substitution. They run
                // inside the try block, so a non-SQL exception they raise becomes a
                // PERSISTING_MESSAGE_FAILED DeliveryException.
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
                try {
                    // A message that does not support sequence numbers throws
                    // UnsupportedOperationException, which is ignored, so 0 is stored.
                    // assignSequenceNumber sets a real number only for messages it handles.
                    seqNum = qmsg.getTransportableMessage().getSequenceNumber();
                }
                catch (UnsupportedOperationException uoe) {
                    // ignore exception
                }
                st.setInt(27, seqNum);
                TRACE.debugT(SIGNATURE, "Set sequence number: {0}", new Object[]{new Integer(seqNum)});
                
                // delivery semantics, defaulting to best effort
                DeliverySemantics delSem = ((Message)tmsg).getDeliverySemantics();
                if(delSem == null){
	                // A message without delivery semantics is stored as BestEffort. Readers that
	                // parse DELIVERY_SEMANTICS with DeliverySemantics.valueOf therefore always
	                // find a value.
	                delSem = DeliverySemantics.BestEffort;
                }
				
                st.setString(28, delSem.toString());
                TRACE.debugT(SIGNATURE, "Set delivery Semantics: {0}",
                             new Object[]{delSem});
                
                // valid until -> can be null
                if (tmsg.getValidUntil() > 0) {
                    // Only positive values are stored. A value of 0 or less becomes NULL, which
                    // readMessageProperties turns back into -1.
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
                String snode = MessagingSystem.getProperty("system.node");
                try {
                    // A missing or non-numeric system.node, for example "node3", makes
                    // Integer.valueOf throw NumberFormatException, and the row is stored with node
                    // 0. NODE later decides which node reassignLostFailoverMessages treats as
                    // lost.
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
		        	// The hash is streamed from a byte array with its exact length.
		        	// readMessageProperties calls wasNull on this column, so ppHash is set on
		        	// restore only when a hash was stored.
		        	InputStream bis = new ByteArrayInputStream(ppHash);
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
		        // The passport bytes are also recorded on the queue message, null included, so its
		        // in-memory copy matches the stored row.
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
                st.executeUpdate();
                TRACE.debugT(SIGNATURE, "Successfully put message {0} in database.",
                             new Object[]{((Message) tmsg).getMessageKey()});
    
            }
            catch (SQLException sqle) {
                TRACE.catching(SIGNATURE, sqle);
                
                // check if the msg with message id and direction exists in the db
                PreparedStatement checkStmt = null;
                ResultSet results = null;
                try {
                    // After a failed insert, a lookup of the same id and direction tells a
                    // duplicate key apart from any other database error.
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
                        // A duplicate ends the method with a DuplicateMessageException that names
                        // the key and includes the original SQL error.
                        throw dme;
                    }
                    else {
                        TRACE.throwing(SIGNATURE, sqle);
                        // When no row exists, the original SQLException is rethrown here and
                        // caught at once by the inner catch. It too ends as a
                        // PERSISTING_MESSAGE_FAILED DeliveryException.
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
                    me.setErrorCode("PERSISTING_MESSAGE_FAILED");
                    TRACE.throwing(SIGNATURE, me);
                    throw me;
                }
                finally {
                    try {
                        // Only the check statement and its result set are closed here; the outer
                        // finally block closes the connection.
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
                // Any non-SQL failure, including errors while building parameters, is reported as
                // a DeliveryException with code PERSISTING_MESSAGE_FAILED.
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
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. It is
                // reported as a MessagingException that carries the message key.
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
                
                // The body stream is closed last, after the statement. A failure to close it is
                // ignored.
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



    
    
    /**
     * Deletes all delivered and failed messages with PersistDuration <now. Messages are not deleted if archiving
     * of all messages is configured.
     * 
     * @return LinkedList<MessageKey> of the deleted messages
     * @throws MessagingException
     */
    public LinkedList removePersistDurationExpiredMessages() throws MessagingException
    {
        final String SIGNATURE = "removePersistDurationExpiredMessages()";
        TRACE.entering(SIGNATURE);
        long startMillis = System.currentTimeMillis();
        // With the default threshold of 100, deletions are batched and committed every 100
        // messages. A threshold of 1 or less deletes row by row under auto-commit.
        boolean bulkCommit = bulkCommitThreshold > 1;
        
        LinkedList deletedKeys = new LinkedList();
        LinkedList toBeDeletedKeys = new LinkedList();
        
        // One cut-off is taken at the start, so rows whose persist time passes while the method
        // runs wait for the next run.
        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        
        Connection con = null;
        Connection delCon = null;
        
        PreparedStatement delMsgPstmt = null;
        PreparedStatement delAuditPstmt = null;
        PreparedStatement delVersionPstmt = null;
        PreparedStatement pstmt = null;
        
        int msgDeleted = 0;
        int auditLogEntriesDeleted = 0;
        int versionsDeleted = 0;
        
        boolean exceptionCaught = false;

        try
        {
            // create SELECT statement
            // select all messages with persistDuration<now
            // except
            // - retry-on-demand, canceled, pending, retry and waiting messages (received messages are ignored), and
            // - version was edited
            ArchivingJobController archJobController = MessagingSystem.getArchivingJobController();
            // Without a controller nothing is deleted and an empty list is returned, with no
            // exception.
            if(archJobController == null)
            {
                String error = "Could not get ArchivingJobController. Not removing any persistent messages from DB.";
                TRACE.errorT(SIGNATURE, error);
            }
            else if (!archJobController.archiveAllIsConfigured())
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT( SIGNATURE,
                    "Removing audit log entries and messages with expired persist duration."
                );
   
                // Selects DELIVERED or FAILED rows whose persist time has passed and whose version
                // was never edited. The status values are written into the SQL text; only the
                // cut-off is a parameter.
                String sql = new StringBuffer()
                        .append("SELECT MSG_ID, DIRECTION FROM XI_AF_MSG WHERE ")
                        .append( "(STATUS='"+MessageStatus.DELIVERED+"' " )
                        .append( "OR STATUS='"+MessageStatus.FAILED+"') " )
                        .append( "AND PERSIST_UNTIL < ? AND VERS_WAS_EDITED IS NULL").toString();   
                ArchRuleWhereClause whereClause = archJobController.getAllRulesWhereSQL();
                if (whereClause != null)
                {
                    // The archiving rules' SQL is appended directly after the VERS_WAS_EDITED
                    // test, with no separator. Its parameters are filled from index 2 on.
                    sql = new StringBuffer().append(sql).append(whereClause.getSQL()).toString();
                }

                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "select XI_AF_MSG sql: {0}", new Object[]{sql});

                con = MessagingSystem.getResources().getDBConnection();
                pstmt =  con.prepareStatement(sql);

                pstmt.setTimestamp(1,timeStamp);
                // parameters of the archiving rules start after the timestamp
                archJobController.fillPreparedStatement(pstmt, 2, whereClause);

                ResultSet rs = pstmt.executeQuery();
                while (rs.next())
                {
                    String msgId = rs.getString("MSG_ID");
                    String dir = rs.getString("DIRECTION");
                    MessageKey mk = new MessageKey(msgId, MessageDirection.valueOf(dir));
                    
                    // Keys are collected first, and the connection used for selecting is closed
                    // before any delete, so reading and deleting never share a connection.
                    toBeDeletedKeys.add(mk);
                }
                
                finalizeDB(con, pstmt, rs);
                // Setting the closed objects to null keeps the finally block from closing them a
                // second time.
                rs = null;
                pstmt = null;
                con = null;
                
                if (toBeDeletedKeys.size() > 0)
                {
                    delCon = ConnectionManager.getInstance().getNoTXDBConnection();
                    if(bulkCommit)
                    {
                        // The auto-commit mode set here decides whether the commits and the
                        // rollback in this method control when deletions take effect.
                        delCon.setAutoCommit(false);
                    }
                    else
                    {
                        delCon.setAutoCommit(true);
                    }
                    
                    // DELETE messages, audit log and version entries
                    String delMsgSql = 
                        "DELETE FROM XI_AF_MSG WHERE MSG_ID = ? AND DIRECTION = ?";
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "delete XI_AF_MSG sql: {0}", new Object [] {delMsgSql});
                    // For each key the version rows and the audit rows are deleted before the
                    // message row, in the same order in both modes.
                    delMsgPstmt = delCon.prepareStatement(delMsgSql);
        
                    String delAuditSql = 
                        "DELETE FROM XI_AF_MSG_AUDIT WHERE MSG_ID = ? AND DIRECTION = ?";
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "delete XI_AF_MSG_AUDIT sql: {0}", new Object [] {delAuditSql});
                    delAuditPstmt = delCon.prepareStatement(delAuditSql);
        
                    String delVersionsSql = 
                        "DELETE FROM BC_MSG_VERSION WHERE MSG_ID = ? AND DIRECTION = ?";
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "delete version sql: {0}", new Object [] {delVersionsSql});
                    delVersionPstmt = delCon.prepareStatement(delVersionsSql);

                    Iterator iter = toBeDeletedKeys.iterator();
                    if(bulkCommit)
                    {
                        // Keys of the current, uncommitted batch. They move to deletedKeys only
                        // after commit, so after a failure deletedKeys lists only messages whose
                        // deletion was committed.
                        List tempKeys = new LinkedList();
                    
    	                while(iter.hasNext())
    	                {
    	                    MessageKey mk = (MessageKey)iter.next();
    	                    tempKeys.add(mk);
    	
    	                    String msgId = mk.getMessageId();
    	                    String dir = mk.getDirection().toString();

                            // Delete bc message versions
                            delVersionPstmt.setString(1,msgId);
                            delVersionPstmt.setString(2,dir);
                            delVersionPstmt.addBatch();
                            
                            // Delete auditlog entries
                            delAuditPstmt.setString(1,msgId);
                            delAuditPstmt.setString(2,dir);
                            delAuditPstmt.addBatch();
                            
                            // Delete message
                            delMsgPstmt.setString(1,msgId);
                            delMsgPstmt.setString(2,dir);
                            delMsgPstmt.addBatch();
                            
                            // In bulk mode msgDeleted counts queued keys, not affected rows.
                            // Example with threshold 100 and 250 keys: batches run and are
                            // committed at 100 and at 200.
                            msgDeleted++;
                            if(msgDeleted % bulkCommitThreshold == 0)
                            {
                                delVersionPstmt.executeBatch();
                                delAuditPstmt.executeBatch();
                                delMsgPstmt.executeBatch();
                                delCon.commit();
                                
                                // remember the deleted messages
                                deletedKeys.addAll(tempKeys);
                                tempKeys.clear();
                            }
    	                }
    	                
    	                // Write remaining batched records
                        if(msgDeleted % bulkCommitThreshold != 0)
                        {
                            // With 250 keys, 250 % 100 = 50 keys are still queued here and are
                            // flushed and committed. With 200 keys the remainder is 0 and nothing
                            // is pending.
                            delVersionPstmt.executeBatch();
                            delAuditPstmt.executeBatch();
                            delMsgPstmt.executeBatch();
                            delCon.commit();
                            
                            // remember the deleted messages
                            deletedKeys.addAll(tempKeys);
                        }
                    }
                    else
                    {
    	                while(iter.hasNext())
    	                {
    	                    MessageKey mk = (MessageKey)iter.next();
    	
    	                    String msgId = mk.getMessageId();
    	                    String dir = mk.getDirection().toString();

    	                    // Delete bc message versions
                            delVersionPstmt.setString(1,msgId);
                            delVersionPstmt.setString(2,dir);
                            // Without batching, auto-commit makes each delete final on its own.
                            // The counters add the affected rows, and a key is recorded after its
                            // three deletes.
                            versionsDeleted += delVersionPstmt.executeUpdate();
                            
    	                    // Delete auditlog entries
                            delAuditPstmt.setString(1,msgId);
                            delAuditPstmt.setString(2,dir);
                            auditLogEntriesDeleted += delAuditPstmt.executeUpdate();
                            
                            // Delete message
                            delMsgPstmt.setString(1,msgId);
                            delMsgPstmt.setString(2,dir);
                            msgDeleted += delMsgPstmt.executeUpdate();
                            
                            // remember the deleted messages
                            deletedKeys.add(mk);
                        }
                    }
                }
            }
            else
            {
                String msg = "Archiving all messages is configured. Not removing any persistent messages from DB.";
                ((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, msg);
            }
        }
        catch(ArchivingException e)
        {
            TRACE.catching(SIGNATURE, e);
            String error = 
                "Could not handle archiving configuration. Did not remove any persistent messages from DB.";
            // Archiving-rule errors end the run with a plain MessagingException that carries no
            // list of deleted keys.
            exceptionCaught = true;
            MessagingException me = new MessagingException(error);
            me.setErrorCode("REMOVING_MESSAGES_FAILED");
            TRACE.throwing(SIGNATURE, me);
            throw me;
        }
        catch(Exception e)
        {
            exceptionCaught = true;
            TRACE.catching(SIGNATURE, e);
            String error = 
                "Error removing messages or audit log entries with expired persist duration: "+e;
            MessagingException me = null;
            if (toBeDeletedKeys.size() > 0)
            {
                error = "Error removing messages or audit log entries with expired persist duration: " 
                    + deletedKeys.size() + " out of " + toBeDeletedKeys.size() + " messages deleted: " + e;
                // When keys had been selected, the PartialDeleteException carries the committed
                // keys. Example: 250 selected, threshold 100, failure in the third batch gives 200
                // out of 250.
                me = new PartialDeleteException(this, error, deletedKeys);
            }
            else
            {
                me = new MessagingException(error);
            }
            me.setErrorCode("REMOVING_MESSAGES_FAILED");
            TRACE.throwing(SIGNATURE, me);
            throw me;
        }
        finally
        {
            // Only bulk mode has an open transaction to undo, so the rollback runs only there and
            // discards the batch in progress.
            if(exceptionCaught && delCon != null && bulkCommit)
            {
                try
                {
                    // rollback the transaction
                    delCon.rollback();
                }
                catch (Exception ex)
                {
                    ((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE, ex);
                    TRACE.errorT( SIGNATURE,
                        "Failed to rollback transaction. Reason: {0}",
                        new Object[] {ex}
                    );
                }
            }

            // The statements are closed one by one, and the delete connection with the last of
            // them. con is still set here only when the select phase failed.
            finalizeDB(null, delVersionPstmt);
            finalizeDB(null, delAuditPstmt);
            finalizeDB(delCon, delMsgPstmt);
            finalizeDB(con, pstmt);
        }
        
        // 100: debug severity
        if(TRACE.beLogged(100))
        {
            long durationMillis = System.currentTimeMillis() - startMillis;
            // Bulk mode leaves the audit and version counters at 0, so its trace reports only the
            // number of deleted keys.
            if(bulkCommit)
            {
                String msg =
                    "Removed {0} messages and associated auditlog entries and versions with expired persist duration within {1} millis.";
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, msg, new Object[] {new Integer(deletedKeys.size()), new Long(durationMillis)});
            }
            else
            {
                String msg =
                    "Removed {0} messages, {1} auditlog entries and {2} versions with expired persist duration within {3} millis.";
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, msg, new Object[] {new Integer(msgDeleted), 
                                                       new Integer(auditLogEntriesDeleted), 
                                                       new Integer(versionsDeleted), 
                                                       new Long(durationMillis)});
            }
            
            TRACE.exiting(SIGNATURE, deletedKeys);
        }
        else
        {
            TRACE.exiting(SIGNATURE, new Integer(deletedKeys.size()));
        }
        
        return deletedKeys;
    }
    
    /**
     * Thrown when removal fails after keys were selected. getDeletedKeys returns the messages
     * whose deletion was committed before the failure, so the caller can still act on them.
     */
    public static class PartialDeleteException extends MessagingException
    {    
        private LinkedList deletedKeys;
        private final MessageStore store;
        
        public PartialDeleteException(MessageStore store, String errorText, LinkedList deletedKeys)
        {
            super(errorText);
            
            this.store = store;
            this.deletedKeys = deletedKeys;
        }
        
        public LinkedList getDeletedKeys()
        {
            return this.deletedKeys;
        }
    }

    public List getDatabaseMessageBeans(MessageBeanFilter filter)
    throws Exception, SQLException
    {
        final String SIGNATURE = "getDatabaseMessageBeans(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] {filter});

        //get filter parameters
        int startRow = filter.getStartRow();
        int numRows = filter.getNumRows();
        int sortOrder = filter.getSortOrder();
        // Example: startRow 20 and numRows 10 give endRow 30, and rows 21 to 30, counted from 1,
        // are built.
        int endRow = startRow + numRows;

        List databaseMessages = new LinkedList();

        // Taken before the try block; the finally block closes it together with the statement and
        // the result set.
        Connection conn = MessagingSystem.getResources().getDBConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            long start = System.currentTimeMillis();

            String sql = SQLHelper.createMonitorQuery(filter);

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL: {0}", new Object[]{sql});

            if (SQLHelper.supportsScrollableResultSet() == true)
            {
                // A scroll-insensitive result set allows absolute positioning, which skips the
                // rows before the page without reading them.
                pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            }
            else
            {
                pstmt = conn.prepareStatement(sql);
            }

            SQLHelper.fillMonitorQuery(pstmt, filter);

            rs = pstmt.executeQuery();

            long duration = System.currentTimeMillis() - start;

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL executed [{0} millis].", new Object[]{new Long(duration)});

            start = System.currentTimeMillis();
            int i = 0;

            if (SQLHelper.supportsScrollableResultSet())
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Scrollable ResultSet supported.");
                if (startRow > 0)
                {
                    //skip the rows before the requested start row
                    rs.absolute(startRow);
                    i = startRow;
                }
            }
            else
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Scrollable ResultSet not supported.");
            }

            boolean next = rs.next();

            while(next && i <= endRow)
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Getting message {0} for monitor.", new Object[] {new Integer(i)});

                i++;
                if((i > startRow) && (i <= endRow))
                {
                    MessageStatus status = MessageStatus.valueOf(SQLHelper.getResultString(rs, "STATUS"));
                    int timesFailed = rs.getInt("TIMES_FAILED");

                    Long scheduleTime = null;
                    Timestamp schedTimeTS = rs.getTimestamp("SCHEDULE_TIME");
                    if(schedTimeTS != null)
                    {
                        scheduleTime = new Long(schedTimeTS.getTime());
                    }

                    Long transDelvTime = null;
                    Timestamp transDelvTimeTS = rs.getTimestamp("TRAN_DELV_TIME");
                    if(transDelvTimeTS != null)
                    {
                        transDelvTime = new Long(transDelvTimeTS.getTime());
                    }

                    MessageProperties props = readMessageProperties(rs);
                    String connName = SQLHelper.getResultString(rs, "CONN_NAME");
                    String profile = SQLHelper.getResultString(rs, "MSG_PROFILE");
                    MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
                    int nodeId = rs.getInt("NODE");
                    String errorCategory = SQLHelper.getResultString(rs, "ERROR_CATEGORY");
                    String errorCode = SQLHelper.getResultString(rs, "ERROR_CODE");

                    MessageBean msg = new MessageBean(props, type, status, profile, connName, nodeId, true, timesFailed, transDelvTime, scheduleTime, errorCategory, errorCode);
                    msg.initSerializationContext();

                    // Rows that fail the serialization-context filter still take a place in the
                    // row window, so a page can hold fewer than numRows beans.
                    if (filter.getSerializationContext() == null || filter.getSerializationContext().length() == 0 || filter.filter(msg) == true) //serialization context is not set, or matches
                    {
                        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Constructed message data {0} for message {1}.", new Object[] {msg, msg.getMessageKey()});

                        databaseMessages.add(msg);
                    }
                    else
                    {
                        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "The retrieved message {0} does not match the EOIO serialization context filter: {1}",
                                 new Object[] {msg.getMessageKey(), filter.getSerializationContext()});
                    }
                }             
                next = rs.next();
            }//while

            duration = System.currentTimeMillis() - start;

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Constructed message list [{0} millis].", new Object[]{new Long(duration)});
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Retrieved {0} messages from the database for monitoring.", new Object[] {new Integer(databaseMessages.size())});
        }//try
        finally
        {
            finalizeDB(conn, pstmt, rs);
        }

        if(databaseMessages.size() > 0)
        {
            MessageBeanComparator comparator = new MessageBeanComparator(sortOrder);
            // Only comparator sort orders 50 and 49 are sorted again in memory; other orders keep
            // the row order of the query.
            if(comparator.getSortOrder() == 50 || comparator.getSortOrder() == 49)
                Collections.sort(databaseMessages, comparator);
        }

        TRACE.exiting(SIGNATURE, databaseMessages);
        return databaseMessages;
    }

    public int getDatabaseMessageCount(MessageBeanFilter filter)
    throws MessagingException
    {
        final String SIGNATURE = "getDatabaseMessageCount(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] {filter});

        int databaseMessageCount = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            long start = System.currentTimeMillis();

            conn = MessagingSystem.getResources().getDBConnection();

            // The count variant of the monitor query, filled with the same filter parameters as
            // the row query, so both see the same set of rows.
            String sql = SQLHelper.createMonitorQuery(filter, true);

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL: {0}", new Object[]{sql});

            pstmt = conn.prepareStatement(sql);

            SQLHelper.fillMonitorQuery(pstmt, filter);

            rs = pstmt.executeQuery();

            long duration = System.currentTimeMillis() - start;

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL executed [{0} millis].", new Object[]{new Long(duration)});

            rs.next();

            // The single row of the count query is read through its MSG_COUNT column. Any failure,
            // including a missing row, becomes a MessagingException.
            databaseMessageCount = rs.getInt("MSG_COUNT");
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "The monitoring query will return {0} messages.", new Object[] {new Integer(databaseMessageCount)});
        }
        catch(Exception ex)
        {//convert to MessagingException
            TRACE.catching(SIGNATURE, ex);
            String error = "Failed to determine the amount of messages, that fit the given filter critera. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            throw new MessagingException(error, ex);
        }
        finally
        {
            finalizeDB(conn, pstmt, rs);
        }

        TRACE.exiting(SIGNATURE, new Integer(databaseMessageCount));
        return databaseMessageCount;
    }

    public int getMemoryMessageCount(MessageBeanFilter filter)
    throws MessagingException
    {
        final String SIGNATURE = "getMemoryMessageCount(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[]{filter});

        //message count on this cluster node
        int messageCount = getLocalMemoryMessageCount(filter);
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Local memory message count: " + messageCount);

        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Trying to read memory messages count from all available cluster nodes.");
        // Adds the count that the cluster controller reports for the filter to this node's own
        // count.
        messageCount += MessagingSystem.getResources().getClusterController().getMemoryMessageCount(filter);

        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Total memory message count: " + messageCount);

        TRACE.exiting(SIGNATURE, new Integer(messageCount));
        return messageCount;
    }






    /**
     * Gets the count of messages currently residing in memory only which satisfy the given filter conditions.
     *
     * @param filter The {@link MessageBeanFilter} containing the filter criteria.
     * @return The count of message beans.
     * @throws MessagingException If some problems occurred, the count could not be retrieved.
     */
    public int getLocalMemoryMessageCount(MessageBeanFilter filter) throws MessagingException {
        String SIGNATURE = "getLocalMemoryMessageCount(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] { filter });
        // Builds every matching bean and counts them, so the cost grows with the number of
        // messages held in memory.
        int localMemoryMessageCount = getMemoryMessageBeans(filter).size();
        TRACE.exiting(SIGNATURE, new Integer(localMemoryMessageCount));
        return localMemoryMessageCount;
    }

    /**
     * Retrieves a list of message beans which reside in the memory store.
     * Note: the list returned is a snapshot of the current memory store content.
     *
     * @param filter The MessageBeanFilter which requests for filtering mechanism based on call criteria.
     * @return A <code>LinkedList</code> containing the message beans.
     */
    public LinkedList getMemoryMessageBeans(MessageBeanFilter filter) {
        String SIGNATURE = "getMemoryMessageBeans(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] { filter });
        // the list returned is a snapshot of the memory store content
        LinkedList memoryMessages = new LinkedList();
        // use the memory message map as the data source for copying the objects
        synchronized (strongMessageMap) {
            // Iterating a synchronizedMap view needs the lock on the map itself, and the beans are
            // built while it is held. Only strongMessageMap is read, not messageCache.
            Collection c = strongMessageMap.values();
            // construct the corresponding message beans ourselves
            Iterator iter = c.iterator();
            while (iter.hasNext()) {
                QueueMessage queueMessage = (QueueMessage) iter.next();
                MessageBean messageBean = new MessageBean(queueMessage.getTransportableMessage()
                        .getMessageProperties(), queueMessage.getMessageType(), queueMessage
                        .getMessageStatus(), queueMessage.getProfile(), queueMessage
                        .getConnectionName(), queueMessage.getNodeId(), false, queueMessage
                        .getTimesFailed(), queueMessage.getTransDelivTime(), new Long(queueMessage
                        .getScheduleTime()), queueMessage.getErrorCategory(), queueMessage
                        .getErrorCode()); // memory store messages are marked as not persistent
                messageBean.initSerializationContext();
                if (filter.filter(messageBean)) {
                    memoryMessages.add(messageBean);
                }
            }
        } // synchronized (strongMessageMap)
        TRACE.exiting(SIGNATURE, memoryMessages);
        return memoryMessages;
    }

    /**
     * Retrieves the TransportableMessage object for the specified messageKey, by first looking up
     * its QueueMessage wrapper in the memory map, then falling back to reading it from the database
     * if needed.
     *
     * @param messageKey Identifies the message.
     * @return The TransportableMessage or null if no such message exists in the store.
     * @throws MessagingException In case of problems retrieving the message.
     */
    public TransportableMessage getMessage(MessageKey messageKey) throws MessagingException {
        String SIGNATURE = "getMessage(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        TransportableMessage tmsg = null;
        // Goes through getQueueMessage, so a message read from the table is also cached.
        QueueMessage queueMsg = getQueueMessage(messageKey);
        if (queueMsg != null) {
            tmsg = queueMsg.getTransportableMessage();
        }
        TRACE.exiting(SIGNATURE, tmsg);
        return tmsg;
    }

    /**
     * Returns a MessageBean with a MessageKey equal to the specified MessageKey, or null if no such
     * bean can be found in the store.
     *
     * @param messageKey Identifies the requested bean.
     * @return The MessageBean identified by messageKey or null.
     * @throws DeliveryException In case of some problems getting the messageKey details from the store.
     */
    public MessageBean getMessageBean(MessageKey messageKey) throws DeliveryException {
        String SIGNATURE = "getMessageBean(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        QueueMessage queueMsg;
        MessageBean messageBean = null;
        try {
            queueMsg = getQueueMessage(messageKey);
        } catch (MessagingException me) {
            // A store access failure is rewrapped as a DeliveryException with code
            // MESSAGE_STORE_ACCESS_ERROR. The bean's persistent flag comes from the message.
            DeliveryException de = new DeliveryException(me);
            de.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
            throw de;
        }
        if (queueMsg != null) {
            messageBean = new MessageBean(queueMsg.getTransportableMessage().getMessageProperties(),
                    queueMsg.getMessageType(), queueMsg.getMessageStatus(), queueMsg.getProfile(),
                    queueMsg.getConnectionName(), queueMsg.getNodeId(), queueMsg.isPersistent(),
                    queueMsg.getTimesFailed(), queueMsg.getTransDelivTime(), new Long(queueMsg
                            .getScheduleTime()), queueMsg.getErrorCategory(), queueMsg.getErrorCode());
            messageBean.initSerializationContext();
        }
        TRACE.exiting(SIGNATURE, messageBean);
        return messageBean;
    }

    /**
     * Retrieves a list of error info objects aggregated from the database store and the in-memory store of
     * the messaging system node.
     * Note: the list returned is a snapshot of the current database and memory store content.
     *
     * @return A <code>LinkedList</code> containing the error info objects.
     */
    public LinkedList getMessageErrorInfo() {
        // this method is used by the messaging system monitoring.
        String SIGNATURE = "getMessageErrorInfo()";
        TRACE.entering(SIGNATURE);
        LinkedList list = new LinkedList();

        // Step 1: read the current message error stats from the DB
        list.addAll(getMessageErrorInfoFromDB());
        // Step 2: read the current message error stats from the memory store
        HashMap map = getMessageErrorInfoFromMem();

        // Step 3: merge the DB and memory message error stats to one list; entries with the
        //         same key get the memory count added to the DB count
        for (int i = 0; i < list.size(); i++) {
            MessageErrorInfo msgErrorInfo = (MessageErrorInfo) list.get(i);
            // Keys join category and code with a colon. StringBuffer.append writes null as "null",
            // and getMessageErrorInfoFromMem builds its keys the same way, so null values still
            // match. Example: a database count of 5 and a memory count of 2 for the same pair give
            // 7.
            String key = new StringBuffer().append(msgErrorInfo.getErrorCategory()).append(":")
                    .append(msgErrorInfo.getErrorCode()).toString();
            MessageErrorInfo msgErrorInfoMem = (MessageErrorInfo) map.get(key);
            if (msgErrorInfoMem != null) {
                msgErrorInfo.increaseErrorCountBy(msgErrorInfoMem.getErrorCount());
                // already merged, do not add it again
                map.remove(key);
            }
        }
        // Memory entries left after merging have no database counterpart and are appended after
        // the database entries.
        list.addAll(map.values());

        // Step 4: calculate the total number of error entries
        int entryCount = 0;
        for (int i = 0; i < list.size(); i++) {
            MessageErrorInfo msgErrorInfo = (MessageErrorInfo) list.get(i);
            entryCount += msgErrorInfo.getErrorCount();
        }

        TRACE.debugT(SIGNATURE, "Retrieved {0} error info objects from database and memory for monitoring "
                + "with {1} error entries.", new Object[] { new Integer(list.size()),
                new Integer(entryCount) });

        TRACE.exiting(SIGNATURE, list);
        return list;
    }

    /**
     * Retrieves a list of error info objects from the database store of the messaging system node.
     * Note: the list returned is a snapshot of the current database store content.
     *
     * @return A <code>LinkedList</code> containing the error info objects.
     */
    public LinkedList getMessageErrorInfoFromDB() {
        String SIGNATURE = "getMessageErrorInfoFromDB()";
        TRACE.entering(SIGNATURE);

        LinkedList list = new LinkedList();
        // Entries are stamped with this node's id. A read failure is only traced, and the entries
        // read so far are returned.
        int curNode = MessagingSystem.getNodeId();
        int entryCount = 0;
        long start = System.currentTimeMillis();

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = MessagingSystem.getResources().getDBConnection();

            String sql = SQLHelper.READ_MESSAGE_ERROR_INFO;
            TRACE.debugT(SIGNATURE, "SQL: {0}", new Object[] { sql });
            stmt = connection.prepareStatement(sql);

            rs = stmt.executeQuery();

            while (rs.next()) {
                String errorCategory = SQLHelper.getResultString(rs, "ERROR_CATEGORY");
                String errorCode = SQLHelper.getResultString(rs, "ERROR_CODE");
                int errorCount = rs.getInt("ERROR_COUNT");

                MessageErrorInfo msgErrorInfo = new MessageErrorInfo(curNode, errorCategory,
                        errorCode, errorCount);
                list.add(msgErrorInfo);
                entryCount += errorCount;
            }

            long millis = System.currentTimeMillis() - start;
            TRACE.debugT(SIGNATURE, "Retrieved {0} error info objects from database for monitoring with "
                    + "{1} error entries in {2} milliseconds.", new Object[] { new Integer(list.size()),
                    new Integer(entryCount), new Long(millis) });
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, "Could not retrieve error info objects from DB. Reason: {0}",
                    new Object[] { ex.getMessage() });
        } finally {
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, list);
        return list;
    }

    /**
     * Retrieves a HashMap of error info objects from the memory store of the messaging system node.
     * Note: the map returned is a snapshot of the current memory store content.
     *
     * @return A <code>HashMap</code> containing the error info objects with (errorCategory:errorCode) as the key.
     */
    public HashMap getMessageErrorInfoFromMem() {
        String SIGNATURE = "getMessageErrorInfoFromMem()";
        TRACE.entering(SIGNATURE);
        // the map returned is a snapshot of the memory store content
        HashMap map = new HashMap();
        int curNode = MessagingSystem.getNodeId();
        int entryCount = 0;
        long start = System.currentTimeMillis();
        // use the memory message map as the data source for copying the objects
        synchronized (strongMessageMap) {
            // construct the corresponding error info objects ourselves.
            Collection c = strongMessageMap.values();
            Iterator iter = c.iterator();
            while (iter.hasNext()) {
                QueueMessage queueMessage = (QueueMessage) iter.next();
                String errorCategory = queueMessage.getErrorCategory();
                String errorCode = queueMessage.getErrorCode();
                MessageStatus msgStatus = queueMessage.getMessageStatus();
                // Only NON_DELIVERED messages with a category or a code count. Example: three such
                // messages with the same pair give one entry with count 3.
                if (msgStatus == MessageStatus.NON_DELIVERED
                        && (errorCategory != null || errorCode != null)) {
                    // construct the key for this error entry
                    String key = new StringBuffer().append(errorCategory).append(":")
                            .append(errorCode).toString();
                    MessageErrorInfo msgErrorInfo = (MessageErrorInfo) map.get(key);
                    if (msgErrorInfo != null) {
                        msgErrorInfo.incErrorCount();
                        entryCount++;
                    } else {
                        // new key type, create new entry
                        msgErrorInfo = new MessageErrorInfo(curNode, errorCategory, errorCode, 1);
                        map.put(key, msgErrorInfo);
                        entryCount++;
                    }
                }
            }
        } // synchronized

        long millis = System.currentTimeMillis() - start;
        TRACE.debugT(SIGNATURE, "Retrieved {0} error info objects from memory for monitoring with "
                + "{1} error entries in {2} milliseconds.", new Object[] { new Integer(map.size()),
                new Integer(entryCount), new Long(millis) });
        TRACE.exiting(SIGNATURE, map);
        return map;
    }

    /**
     * Looks up the message profile for the message specified by messageKey. Tries to get it
     * first from the memory maps, if not found gets it from the database store.
     *
     * @param messageKey Identifies the message.
     * @return The message profile.
     * @throws MessagingException In case of problems.
     */
    public String getMessageProfile(MessageKey messageKey) throws MessagingException {
        String SIGNATURE = "getMessageProfile(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });

        String profile = null;

        // Unlike getQueueMessage, the cache is checked before the strong map here. A profile read
        // from the table is not cached, and no row gives null.
        if (messageCache.containsKey(messageKey)) {
            // try to get from the messagecache map
            profile = ((QueueMessage) messageCache.get(messageKey)).getProfile();
        } else if (strongMessageMap.containsKey(messageKey)) {
            // try to get from the strongMessageMap
            profile = ((QueueMessage) strongMessageMap.get(messageKey)).getProfile();
        } else {
            Connection connection = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                connection = MessagingSystem.getResources().getDBConnection();

                String sql = "SELECT MSG_PROFILE FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
                stmt = connection.prepareStatement(sql);
                stmt.setString(1, messageKey.getMessageId());
                stmt.setString(2, messageKey.getDirection().toString());

                // only trace the statement and parameters if the trace level is active
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
                    TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] { messageKey.getMessageId(),
                            messageKey.getDirection() });
                }

                rs = stmt.executeQuery();

                if (rs.next()) {
                    profile = SQLHelper.getResultString(rs, "MSG_PROFILE");
                }

                rs.close();
                stmt.close();
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                MessagingException me = new MessagingException(messageKey,
                        "Error retrieving message profile from database store.");
                me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            } finally {
                finalizeDB(connection, stmt, rs);
            }
        }
        TRACE.exiting(SIGNATURE, profile);
        return profile;
    }

    /**
     * Returns a QueueMessage with a MessageKey equal to the specified messageKey, or null if no such
     * message can be found in the memory store.
     * The difference to the getQueueMessage method is this method will check if the requested
     * QueueMessage resides in the memory only.
     *
     * @param messageKey Identifies the requested Queue Message.
     * @return The QueueMessage identified by messageKey or null if not found.
     */
    public QueueMessage getMemoryQueueMessage(MessageKey messageKey) {
        String SIGNATURE = "getQueueMessage(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        QueueMessage queueMessage = null;
        // try to find message in strongMessageMap
        if (strongMessageMap.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from strongMessageMap.",
                    new Object[] { messageKey });
            queueMessage = (QueueMessage) strongMessageMap.get(messageKey);
        } // or, if not found there, in the messageCache
        else if (messageCache.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from messageCache.",
                    new Object[] { messageKey });
            queueMessage = (QueueMessage) messageCache.get(messageKey);
        }

        TRACE.exiting(SIGNATURE, queueMessage);
        return queueMessage;
    }

    /**
     * Returns a QueueMessage with a MessageKey equal to the specified messageKey, or null if no such
     * message can be found in the store. A message read from the database store is added to the
     * memory cache.
     *
     * @param messageKey Identifies the requested Queue Message.
     * @return The QueueMessage identified by messageKey or null.
     * @throws MessagingException In case of some problems getting the message details from the store.
     */
    public QueueMessage getQueueMessage(MessageKey messageKey) throws MessagingException {
        String SIGNATURE = "getQueueMessage(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        QueueMessage queueMessage = null;

        // check the memory store first, then the memory cache of the database store
        if (strongMessageMap.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from memory store.", new Object[] { messageKey });
            queueMessage = (QueueMessage) strongMessageMap.get(messageKey);
        } else if (messageCache.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from database store''s memory cache.",
                    new Object[] { messageKey });
            queueMessage = (QueueMessage) messageCache.get(messageKey);
        }

        if (queueMessage == null) {
            // attempt to get from the database store directly
            TRACE.debugT(SIGNATURE, "Getting message {0} from database store.", new Object[] { messageKey });
            Connection connection = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                connection = MessagingSystem.getResources().getDBConnection();
                String sql = "SELECT MSG_ID, DIRECTION, MSG_BYTES, REF_TO_MSG_ID, CONVERSATION_ID, SEQUENCE_NBR, CONN_NAME, MSG_TYPE, STATUS, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, FROM_SERVICE_NAME, FROM_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, DELIVERY_SEMANTICS, SENT_RECV_TIME, TRAN_DELV_TIME, SCHEDULE_TIME, PERSIST_UNTIL, TIMES_FAILED, RETRIES, RETRY_INTERVAL, MSG_PROFILE, TRANSPORT, ADDRESS, CREDENTIAL, TRAN_HEADER, VALID_UNTIL, NODE, ERROR_CODE, ERROR_CATEGORY, PP_USER, PP_HASH, DSR_PASSPORT, VERS_NBR, VERS_WAS_EDITED FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
                stmt = connection.prepareStatement(sql);
                stmt.setString(1, messageKey.getMessageId());
                stmt.setString(2, messageKey.getDirection().toString());

                // only trace the statement and parameters if the trace level is active
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
                    TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] { messageKey.getMessageId(),
                            messageKey.getDirection() });
                }

                rs = stmt.executeQuery();

                if (rs.next()) {
                    // One-element array used as an out parameter. -1 stays when the body is not
                    // read as a Blob.
                    long blobsize[] = {
                        -1
                    };
                    TransportBody transportBody = readTransportBody(rs, blobsize);
                    MessageProperties messageProperties = readMessageProperties(rs);

                    // correct the content length header if it does not match the stored blob size
                    if (useBlob) {
                        String clen = messageProperties.headers.getHeaderIgnoreCase("Content-Length")
                                .toString();
                        try {
                            // Example: a stored Content-Length of 1024 with a blob of 1000 bytes
                            // is rewritten to 1000 and a warning is traced. A size of -1 or a
                            // matching value leaves the header alone, and a non-numeric header is
                            // skipped.
                            if (blobsize[0] == -1 || blobsize[0] == Integer.parseInt(clen.toString())) {
                                // we have the same size, nothing to correct here
                            } else {
                                messageProperties.headers.setHeader("Content-Length", "" + blobsize[0]);
                                TRACE.warningT(SIGNATURE, "recovering corrupted message {0}; "
                                        + "replacing the content length {1} with {2}", new Object[] {
                                        messageKey.getMessageId(), clen, Long.toString(blobsize[0]) });
                            }
                        } catch (NumberFormatException e) {
                            // ignore, the content length header is not a number
                        }
                    }

                    String profile = SQLHelper.getResultString(rs, "MSG_PROFILE");
                    // allow for EventHandlerUnavailableException at restore time
                    EventHandler handler = MessagingSystem.lookup(profile);
                    // The event handler for the stored profile rebuilds the message from its
                    // properties and body.
                    TransportableMessage transportableMessage = handler.onRestoreMessage(messageProperties,
                            transportBody);

                    // The QueueMessage reads its remaining fields from the same current row, so it
                    // must be built before the result set is closed.
                    queueMessage = new QueueMessage(transportableMessage, rs);
                }

                rs.close();
                stmt.close();
            } catch (EventHandlerUnavailableException ehue) {
                // An unavailable handler is passed on unchanged rather than wrapped, so callers
                // can tell it apart from a store access error.
                TRACE.catching(SIGNATURE, ehue);
                // just let the exception propagate
                TRACE.throwing(SIGNATURE, ehue);
                throw ehue;
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                MessagingException me = new MessagingException(messageKey,
                        new StringBuffer().append("Error retrieving message from database store. Reason: ")
                                .append(e.getMessage()).toString());
                me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            } finally {
                finalizeDB(connection, stmt, rs);
            }
            // cache the message read from DB
            if (queueMessage != null) {
                TRACE.debugT(SIGNATURE, "Got message {0} from database store, adding to memory cache..",
                        new Object[] { messageKey });
                // Cached under the message's own key, so later lookups and
                // UpdateStatusOperation.commit find it in messageCache.
                messageCache.put(queueMessage.getMessageKey(), queueMessage);
                TRACE.debugT(SIGNATURE, "Successfully cached message {0} in memory.",
                        new Object[] { messageKey });
            }
        }
        TRACE.exiting(SIGNATURE, queueMessage);
        return queueMessage;
    }


    /** タイムスタンプを元にメッセージキューにロードするメッセージキーを作成する */
    public LinkedList getQueueLoadableKeys (Queue queue, long timeStamp, boolean recoverFromDBLoss) {
        String SIGNATURE = "getQueueLoadableKeys(Queue, TimeStamp, boolean)";
        TRACE.entering (SIGNATURE, new Object[]{queue, new Timestamp(timeStamp), new Boolean(recoverFromDBLoss)});

        LinkedList collectorData = new LinkedList();

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = MessagingSystem.getResources().getDBConnection();
            // SQLHelper builds the query from the queue and the timestamp. Connection name and
            // type of each entry come from the queue, not from the row.
            stmt = SQLHelper.createQueueLoadableKeysQuery (connection, timeStamp, queue);
            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString(rs, "MSG_ID");
                    directionString = SQLHelper.getResultString(rs, "DIRECTION");
                    MessageDirection messageDirection = MessageDirection.valueOf (directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);
                    String connectionName = queue.getConnectionName();
                    MessageType msgType = queue.getType();

                    StatusCollectorDataImpl data = null;
                    // Collector data is built only with status logging on; otherwise each entry
                    // carries null data.
                    if (statusLog) {
                        Party senderParty = new Party (SQLHelper.getResultString(rs, "FROM_PARTY_NAME"));
                        Service senderService = new Service (SQLHelper.getResultString(rs, "FROM_SERVICE_NAME"));
                        Party receiverParty = new Party (SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
                        Service receiverService = new Service (SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
                        Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"), 
                                                    SQLHelper.getResultString (rs, "ACTION_TYPE"));
                        MessageStatus newStatus = MessageStatus.valueOf(SQLHelper.getResultString(rs, "STATUS"));
                        MessageStatus oldStatus = null;

                        DeliverySemantics deliverySemantics = DeliverySemantics.valueOf (SQLHelper.getResultString(rs, "DELIVERY_SEMANTICS"));
                        long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp("SENT_RECV_TIME"));
                        long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp("TRAN_DELV_TIME"));

                        data = new StatusCollectorDataImpl (senderParty, senderService,
                                                            receiverParty, receiverService, action,
                                                            newStatus, oldStatus,
                                                            connectionName, deliverySemantics, msgType,
                                                            tranDelvTime, sentRecvTime, true);
                        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "StatusCollectorDataImpl for queue loadable keys successfully set");
                    }

                    StatusCollectorKeyData keyData = new StatusCollectorKeyData(key, data);
                    collectorData.add(keyData);
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Could not create queueable key for queue {0}, id: {1}, direction: {2}, due to {3}",
                                            new Object[]{queue.getQueueName(), messageId, directionString, e.getMessage()});
                    // A bad row is traced and skipped. An SQLException on the query itself is
                    // traced too, and the entries gathered so far are returned.
                    continue;
                }
            }
        } catch (SQLException e) {
            TRACE.catching (SIGNATURE, e);
            String error = "Could not load Queue from database. Reason: " + e.toString();
            TRACE.errorT(SIGNATURE, error);
        } finally {
            finalizeDB (connection, stmt, rs);
        }
        return collectorData;
    }

    public Hashtable cacheQueueLoadableKeys (long timeStamp) throws MessagingException {
        String SIGNATURE = "cacheQueueLoadableKeys(TimeStamp)";
        TRACE.entering(SIGNATURE, new Object[] {new Timestamp(timeStamp)});

        Hashtable queueLoadableKeys = new Hashtable();
        // Allowed only during startup. Once the messaging system has started, the call fails with
        // a MessagingException.
        if (MessagingSystem.isStarted()) {
            String error = "Illegal attempt to load queue messages. Must be done at startup.";
            TRACE.errorT (SIGNATURE, error);
            throw new MessagingException (error);
        }

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = MessagingSystem.getResources().getDBConnection();
            stmt = SQLHelper.createQueueLoadableKeysQuery (connection, timeStamp);
            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            String connectionName = null;
            MessageType msgType = null;

            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString (rs, "MSG_ID");
                    directionString = SQLHelper.getResultString (rs, "DIRECTION");
                    connectionName = SQLHelper.getResultString (rs, "CONN_NAME");
                    msgType = MessageType.valueOf (SQLHelper.getResultString (rs, "MSG_TYPE"));

                    MessageDirection messageDirection = MessageDirection.valueOf (directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);

                    Party senderParty = new Party (SQLHelper.getResultString (rs, "FROM_PARTY_NAME"));
                    Service senderService = new Service (SQLHelper.getResultString (rs, "FROM_SERVICE_NAME"));
                    Party receiverParty = new Party (SQLHelper.getResultString (rs, "TO_PARTY_NAME"));
                    Service receiverService = new Service (SQLHelper.getResultString (rs, "TO_SERVICE_NAME"));
                    Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"),
                                                SQLHelper.getResultString (rs, "ACTION_TYPE"));
                    MessageStatus newStatus = MessageStatus.valueOf (SQLHelper.getResultString (rs, "STATUS"));
                    MessageStatus oldStatus = null;

                    // Every entry's collector data records ExactlyOnceInOrder; DELIVERY_SEMANTICS
                    // is not read here.
                    DeliverySemantics deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
                    long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp ("SENT_RECV_TIME"));
                    long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp ("TRAN_DELV_TIME"));

                    StatusCollectorDataImpl data = new StatusCollectorDataImpl (
                                                        senderParty, senderService, receiverParty, receiverService, action,
                                                        newStatus, oldStatus, connectionName, deliverySemantics, msgType,
                                                        tranDelvTime, sentRecvTime, true);
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "StatusCollectorDataImpl for queue loadable cache successfully set");

                    if (statusLog) {
                        StatusCollector.getInstance().update(key, data);
                        StatusCollector.getInstance().traceStatus (
                                                                key, data.getNewStatus(), data.getOldStatus(),
                                                                "Load Queue Messages");
                    }

                    MessageController controller = new MessageController();

                    boolean checkBlacklisting =
                            BlackList.isEnabled() && MessageStatus.DELIVERING.equals(newStatus);
                    if (checkBlacklisting && BlackList.contains(key)) {
                        MessageStatusTuple mst = new MessageStatusTuple (MessageStatus.NON_DELIVERED, newStatus);
                        controller.updateMessageStatus(key, mst);
                        Audit.addAuditLogEntry(new AuditMessageKey (key), AuditLogStatus.ERROR,
                                               "Status of message in BLacklist set to NDLV");
                        continue;
                    } else if (checkBlacklisting) {
                        Audit.addAuditLogEntry (new AuditMessageKey (key), AuditLogStatus.WARNING,
                                                "Adding message to BlackList");
                        BlackList.add(key);
                    }

                    // Every loaded message not already in TO_BE_DELIVERED is moved there, with its
                    // current status as the old status of the tuple.
                    if(newStatus != MessageStatus.TO_BE_DELIVERED) {
                        MessageStatusTuple mst = new MessageStatusTuple (MessageStatus.TO_BE_DELIVERED, newStatus);
                        controller.updateMessageStatus (key, mst);
                    }
                    // Entries are grouped by connection name followed by message type. For
                    // example, connection conn1 with type Send gives the key conn1Send.
                    String queueName = new StringBuffer().append(connectionName).append(msgType).toString();
                    LinkedList msgKeys = (LinkedList) queueLoadableKeys.get(queueName);
                    if (msgKeys == null) {
                        msgKeys = new LinkedList();
                        queueLoadableKeys.put (queueName, msgKeys);
                    }
                    StatusCollectorKeyData sckd = new StatusCollectorKeyData (key, data);

                    msgKeys.add(sckd);
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Could not create queueable key for id: {0}, direction: {1}. Reason: {2}",
                                  new Object[] {messageId, directionString, e});
                    continue;
                }
            }
            // The map is returned from inside the try block; the finally block still closes the
            // database objects.
            return queueLoadableKeys;
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            String error = new StringBuffer().append ("Failed to load queueable messages from database. Reason: ").append(e).toString();
            TRACE.errorT (SIGNATURE, error);
            MessagingException mex = new MessagingException (error, e);
            throw mex;
        } finally {
            finalizeDB (connection, stmt, rs);
        }
    }

    /** タイムスタンプを元に、スケジュールエントリをロードする */
    public LinkedList getSchedulerLoadableEntries (long timeStamp) {
        String SIGNATURE = "getSchedulerLoadableEntries(long)";
        TRACE.entering(SIGNATURE, new Object[] {new Long (timeStamp)});

        LinkedList entries = new LinkedList();
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = SQLHelper.LOAD_SCHEDULER;
            connection = MessagingSystem.getResources().getDBConnection();
            stmt = connection.prepareStatement(sql);
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "sql: {0}", new Object[] {sql});

            // A timestamp of 0 or less means the current time.
            if (timeStamp > 0) {
                stmt.setTimestamp (1, new Timestamp (timeStamp));
            } else {
                stmt.setTimestamp (1, new Timestamp (System.currentTimeMillis()));
            }

            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString (rs, "MSG_ID");
                    directionString = SQLHelper.getResultString (rs, "DIRECTION");

                    MessageDirection messageDirection = MessageDirection.valueOf (directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);

                    // A row with NULL SCHEDULE_TIME fails here and is skipped by the per-row
                    // catch.
                    Long scheduleTime = new Long (rs.getTimestamp("SCHEDULE_TIME").getTime());

                    String connectionName = SQLHelper.getResultString (rs, "CONN_NAME");
                    MessageType messageType = MessageType.valueOf(SQLHelper.getResultString (rs, "MSG_TYPE"));

                    Party senderParty = new Party (SQLHelper.getResultString (rs, "FROM_PARTY_NAME"));
                    Service senderService = new Service (SQLHelper.getResultString (rs, "FROM_SERVICE_NAME"));
                    Party receiverParty = new Party (SQLHelper.getResultString (rs, "TO_PARTY_NAME"));
                    Service receiverService = new Service (SQLHelper.getResultString (rs, "TO_SERVICE_NAME"));
                    Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"),
                                                SQLHelper.getResultString (rs, "ACTION_TYPE"));
                    // Every scheduler entry is treated as WAITING; the stored STATUS is not read.
                    MessageStatus newStatus = MessageStatus.WAITING;
                    MessageStatus oldStatus = null;

                    DeliverySemantics deliverySemantics = DeliverySemantics.valueOf (SQLHelper.getResultString (rs, "DELIVERY_SEMANTICS"));
                    long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp("SENT_RECV_TIME"));
                    long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp("TRAN_DELV_TIME"));

                    StatusCollectorDataImpl data = new StatusCollectorDataImpl (
                                                        senderParty, senderService, receiverParty, receiverService, action,
                                                        newStatus, oldStatus, connectionName, deliverySemantics,
                                                        messageType, tranDelvTime, sentRecvTime, true);
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "StatusCollectorDataImpl for scheduler successfully set");

                    ScheduleEntry entry = new ScheduleEntryImpl (key, scheduleTime, connectionName, messageType, data.getReceiverData());

                    StatusCollectorSchedulerData scsd = new StatusCollectorSchedulerData (entry, data);
                    entries.add (scsd);
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Could not create schedule entry key due to {0}",
                                  new Object[] {e.getMessage()});
                    continue;
                }
            }
        } catch (SQLException e) {
            // A query failure is only traced. The caller gets the entries gathered so far, which
            // may be none.
            TRACE.catching(SIGNATURE, e);
        } finally {
            this.finalizeDB (connection, stmt, rs);
        }
        return entries;
    }

    /**
     * Same query and row mapping as getSchedulerLoadableEntries, but entries are grouped by
     * connection name plus type, as in cacheQueueLoadableKeys, and status logging records each
     * one. No startup check is made.
     */
    public Hashtable cacheSchedulerLoadableEntries(long timeStamp) {
        String SIGNATURE = "cacheSchedulerLoadableEntries(long)";
        TRACE.entering (SIGNATURE, new Object[] {new Long(timeStamp)});

        Hashtable schedulableKeys = new Hashtable();
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = SQLHelper.LOAD_SCHEDULER;
            connection = MessagingSystem.getResources().getDBConnection();
            stmt = connection.prepareStatement(sql);
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "sql: {0}", new Object[] {sql});

            if (timeStamp > 0) {
                stmt.setTimestamp(1, new Timestamp (timeStamp));
            } else {
                stmt.setTimestamp(1, new Timestamp (System.currentTimeMillis()));
            }

            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString (rs, "MSG_ID");
                    directionString = SQLHelper.getResultString(rs, "DIRECTION");

                    MessageDirection messageDirection = MessageDirection.valueOf(directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);

                    Long scheduleTime = new Long (rs.getTimestamp ("SCHEDULE_TIME").getTime());

                    String connectionName = SQLHelper.getResultString (rs, "CONN_NAME");
                    MessageType messageType = MessageType.valueOf (SQLHelper.getResultString (rs, "MSG_TYPE"));

                    Party senderParty = new Party (SQLHelper.getResultString (rs, "FROM_PARTY_NAME"));
                    Service senderService = new Service (SQLHelper.getResultString (rs, "FROM_SERVICE_NAME"));
                    Party receiverParty = new Party (SQLHelper.getResultString (rs, "TO_PARTY_NAME"));
                    Service receiverService = new Service (SQLHelper.getResultString (rs, "TO_SERVICE_NAME"));
                    Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"),
                                                SQLHelper.getResultString (rs, "ACTION_TYPE"));
                    MessageStatus newStatus = MessageStatus.WAITING;
                    MessageStatus oldStatus = null;

                    // Collector data always records ExactlyOnceInOrder here, whatever the row
                    // holds.
                    DeliverySemantics deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
                    long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp ("SENT_RECV_TIME"));
                    long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp ("TRAN_DELV_TIME"));

                    StatusCollectorDataImpl data = new StatusCollectorDataImpl(
                                                            senderParty, senderService, receiverParty, receiverService, action,
                                                            newStatus, oldStatus, connectionName, deliverySemantics,
                                                            messageType, tranDelvTime, sentRecvTime, true);
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT (SIGNATURE, "StatusCollectorDataImpl for sequencer cache successfully set");

                    ScheduleEntry entry = new ScheduleEntryImpl(key, scheduleTime, connectionName,
                                                                messageType, data.getReceiverData());

                    String queueName = new StringBuffer().append(connectionName).append(messageType).toString();
                    LinkedList entries = (LinkedList) schedulableKeys.get (queueName);
                    if (entries == null) {
                        entries = new LinkedList();
                        schedulableKeys.put (queueName, entries);
                    }
                    entries.add (entry);

                    if (statusLog) {
                        StatusCollector.getInstance().update(key, data);
                        StatusCollector.getInstance().traceStatus(key, data.getNewStatus(), data.getOldStatus(),
                                                                  "Load Wait Messages");
                    }
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Failed to create schedule entry key. Reason: {0}", new Object[] {e});
                    continue;
                }
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
        } finally {
            this.finalizeDB(connection, stmt, rs);
        }
        return schedulableKeys;
    }








	/**
	 * @throws MessagingException if the HOLD messages cannot be read from the DB
	 */
	public List getSequencerLoadableEntries(String protocol) throws MessagingException {

		final String SIGNATURE = "getSequencerLoadableEntries(String)";
		TRACE.entering("getSequencerLoadableEntries(String)", new Object[]{protocol});

		TRACE.debugT(SIGNATURE, "Loading HOLD messages into the sequencer for protocol: {0}",
					 new Object[]{protocol});

		List sequenceEntries = new LinkedList();

		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = MessagingSystem.getResources().getDBConnection();

			// SQLHelper supplies the SQL for held messages of this protocol. The handler supplies
			// the serialization-context definition whose fields are read from each row.
			String sql = SQLHelper.createSequencerLoadableEntriesSQL(protocol);

			EventHandler handler = MessagingSystem.lookup(protocol);
			SerializationContext serializationCtx = handler.getSerializationContextDefinition();

			TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});

			stmt = connection.prepareStatement(sql);
			rs = stmt.executeQuery();

			String messageId = null;
			String directionString = null;
			String scString = null;

			while (rs.next()) {

				try {
					messageId = SQLHelper.getResultString(rs, "MSG_ID");
					directionString = SQLHelper.getResultString(rs, "DIRECTION");
					Integer seqNo = new Integer(rs.getInt("SEQUENCE_NBR"));

					MessageDirection messageDirection = MessageDirection.valueOf(directionString);

					MessageKey messageKey = new MessageKey(messageId, messageDirection);

					Party senderParty = new Party(SQLHelper.getResultString(rs, "FROM_PARTY_NAME"));
					Service senderService =
						new Service(SQLHelper.getResultString(rs, "FROM_SERVICE_NAME"));
					Party receiverParty = new Party(SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
					Service receiverService =
						new Service(SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
					Action action =
						new Action(SQLHelper.getResultString(rs, "ACTION_NAME"),
								   SQLHelper.getResultString(rs, "ACTION_TYPE"));

					MessageStatus newStatus = MessageStatus.HOLDING;
					MessageStatus oldStatus = null;
					String connectionName = SQLHelper.getResultString(rs, "CONN_NAME");
					DeliverySemantics deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
					MessageType messageType =
						MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
					long sentRecvTime = SQLHelper.getResultLong(rs.getTimestamp("SENT_RECV_TIME"));
					long tranDelvTime = SQLHelper.getResultLong(rs.getTimestamp("TRAN_DELV_TIME"));

					StatusCollectorDataImpl data =
						new StatusCollectorDataImpl(senderParty, senderService, receiverParty,
													receiverService, action, newStatus, oldStatus,
													connectionName, deliverySemantics, messageType,
													tranDelvTime, sentRecvTime, true);
					TRACE.debugT(SIGNATURE, "StatusCollectorDataImpl for sequencer successfully set");

					// Read serialization context fields from result set:
					SQLHelper.readSCValuesFromResultSet(serializationCtx, rs);
					// Serialize serialization context:
					scString = serializationCtx.getContextValue();

					// The context object is shared by all rows and overwritten by each, so its
					// string value is taken for each row before the next one is read. Each key
					// pairs that string with SEQUENCE_NBR.
					SequenceKey sequenceKey = new SequenceKeyImpl(scString, seqNo);

					// Instantiate a SequenceEntry:
					SequenceEntry sequenceEntry = new SequenceEntry(sequenceKey, messageKey);

					// Summarize the SequenceEntry and the StatusCollectorDataImpl for
					// the sequencer:
					StatusCollectorSequencerData scsd =
						new StatusCollectorSequencerData(sequenceEntry, data);

					// Collect all StatusCollectorSequencerData objects in a list:
					sequenceEntries.add(scsd);
				}
				catch (Exception e) {
					// An object of StatusCollectorSequencerData could not be
					// instantiated
					// or added to the list of
					// StatusCollectorSequencerData objects.
					// So an error is logged, but processing continues here:
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Failed to create sequence key. Reason: {0}",
								 new Object[]{e.getMessage()});
				}
			}

			TRACE.debugT(SIGNATURE, "{0} messages have been loaded into the sequencer.",
						 new Object[]{new Integer(sequenceEntries.size())});

		}
		catch (Exception ex) {
			// A general error occurred. Processing will be aborted here.

			TRACE.catching(SIGNATURE, ex);

			String error =
				new StringBuffer().append("Failed to read HOLD messages from DB to load the sequencer for protocol ").append(protocol).append(".").append(" Reason: ").append(ex).toString();

			TRACE.errorT(SIGNATURE, error);
			// Failures outside a single row, such as the query or the handler lookup, abort the
			// load with a MessagingException.
			throw new MessagingException(error, ex);

		}
		finally {
			finalizeDB(connection, stmt, rs);
		}

		TRACE.exiting("getSequencerLoadableEntries(String)", sequenceEntries);
		return sequenceEntries;
	}


	/**
	 * Retrieves a list of all recovered audit log entries from the database,
	 * that were modified after the given date.
	 *
	 * @param startDate date after which to retrieve recovered audit log entries
	 *                  (<code>null</code> means no restriction)
	 *
	 * @return list of recovered audit log entries
	 * @throws <code>MessagingException</code> if a DB access error occurs
	 */
	public LinkedList getRecAuditLogEntriesFromDB(Date startDate) throws MessagingException {

		final String SIGNATURE = "getRecAuditLogEntriesFromDB(Date)";
		TRACE.entering(SIGNATURE, new Object[]{startDate});

		LinkedList entries = new LinkedList();

		int nodeId = MessagingSystem.getNodeId();

		TRACE.debugT(SIGNATURE, "Retrieving unassigned audit log entries from DB.");

		// Get auditlog entries having the same ID and direction and
		// none with MSG_EXISTS='Y'. 
		Connection connection = null;

		PreparedStatement selStmt = null;
		ResultSet rs = null;

		try {
			connection = MessagingSystem.getResources().getDBConnection();

			// Groups audit rows by id, direction and MSG_EXISTS, so each key yields at most two
			// adjacent rows, one per MSG_EXISTS value. With a startDate, only rows newer than it
			// are grouped.
			String selSql =
				new StringBuffer().append("SELECT MSG_ID, DIRECTION, MSG_EXISTS, MAX(TIME_STAMP) AS MAX_TIME FROM ").append("XI_AF_MSG_AUDIT").append(" ").append(startDate != null ? "WHERE TIME_STAMP > ? " : "").append("GROUP BY MSG_ID, DIRECTION, MSG_EXISTS ").append("ORDER BY MSG_ID, DIRECTION, MSG_EXISTS").toString();


			TRACE.debugT(SIGNATURE, "select XI_AF_MSG_AUDIT sql: {0}",
						 new Object[]{selSql});

			selStmt = connection.prepareStatement(selSql);
			if (startDate != null) {
				selStmt.setTimestamp(1, new Timestamp(startDate.getTime()));
			}

			rs = selStmt.executeQuery();

			AuditMessageKey lastMsgKey = null;
			boolean lastMsgExists = false;
			long lastMaxTime = 0;

			// Because of the ORDER BY clause this will loop over groups of
			// entries having the same ID and direction. All we want to know
			// is if there is an entry where MSG_EXISTS = 'N' and none with
			// MSG_EXISTS = 'Y'.
			while (rs.next()) {
				String msgId = rs.getString("MSG_ID");
				String direction = rs.getString("DIRECTION");
				AuditMessageKey auditMsgKey =
					new AuditMessageKey(msgId, AuditDirection.valueOf(direction));
				boolean msgExists = rs.getString("MSG_EXISTS").equalsIgnoreCase("Y");
				long maxTime = rs.getTimestamp("MAX_TIME").getTime();
				if (lastMsgKey == null) {
					lastMsgKey = auditMsgKey;
					lastMsgExists = msgExists;
					lastMaxTime = maxTime;
					continue;
				}
				// Example: rows (A,N), (A,Y), (B,N), (C,Y) give only B. A's second row clears the
				// pending key, B is added when C arrives, and C has a Y row.
				if (lastMsgKey.equals(auditMsgKey)) {
					// We get here when there was at least one regular audit auditlog entry
					// for the given message ID and direction. The object entities in this
					// group processing should be ignored (e.g. should not be deleted).
					lastMsgKey = null;
					continue;
				}
				if (!lastMsgExists) {
					// We found no RegularAuditLogEntry having messageId and direction
					// for an ObjectEntity having the same messageId and direction.
					// So, the ObjectEntity is unassigned and added to the result.
					RecAuditLogEntry recAuditLogEntry = new RecAuditLogEntry(lastMsgKey, lastMaxTime, nodeId);
					entries.add(recAuditLogEntry);
				}
				// Move on to the next group of entities
				lastMsgKey = auditMsgKey;
				lastMsgExists = msgExists;
				lastMaxTime = maxTime;
			}
			// The last group has no following row to trigger its check, so it is checked here.
			if (lastMsgKey != null && !lastMsgExists) {
				// The last group processing produced an outstanding object entity
				RecAuditLogEntry recAuditLogEntry = new RecAuditLogEntry(lastMsgKey, lastMaxTime, nodeId);
				entries.add(recAuditLogEntry);
			}

		}
		catch (Exception e) {

			TRACE.catching(SIGNATURE, e);
			DeliveryException me =
				new DeliveryException(new StringBuffer().append("Could not get unassigned audit log entry keys, due to: ").append(e.getMessage()).toString());
			me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;

		}
		finally {
			finalizeDB(connection, selStmt, rs);
		}

		// FIXME: Do all these regular audit entries really need to be removed?
		if (startDate != null) {
			// With a start date, a Y row older than that date is outside the query, so a key can
			// look unassigned. removeRegularAuditEntries checks each such key against all rows.
			entries = removeRegularAuditEntries(entries);
		}

		Collections.sort(entries);

		TRACE.debugT(SIGNATURE, "Retrieved and sorted {0} unassigned audit log entries from DB.",
					 new Object[]{new Integer(entries.size())});
		TRACE.exiting(SIGNATURE, entries);
		return entries;
	}


	/**
	 * Removes all recovered audit log entries from the given list, that are
	 * associated with a regular audit log entry.
	 *
	 * @param entries the list of recovered audit log enries to examine
	 *
	 * @return list of recovered audit log entries
	*/
	private LinkedList removeRegularAuditEntries(LinkedList entries) throws MessagingException {

		final String SIGNATURE = "removeRegularAuditEntries(LinkedList)";
		TRACE.entering(SIGNATURE, new Object[]{entries});

		LinkedList result = new LinkedList();

		TRACE.debugT(SIGNATURE,
					 "Removing regular audit log entries from the given recovered audit entry list.");

		Connection connection = null;

		PreparedStatement selStmt = null;
		ResultSet rs = null;

		try {
			connection = MessagingSystem.getResources().getDBConnection();

			String selSql = new StringBuffer().append("SELECT DISTINCT MSG_EXISTS FROM ").append("XI_AF_MSG_AUDIT").append(" WHERE MSG_ID = ? AND DIRECTION = ? AND MSG_EXISTS = 'Y'").toString();

			TRACE.debugT(SIGNATURE, "select BC_MSG_AUDIT sql: {0}",
						 new Object[]{selSql});

			// One statement is prepared and executed again for each entry. Executing it again
			// closes the previous result set, so finalizeDB only has to close the last one.
			selStmt = connection.prepareStatement(selSql);

			for (int i = 0; i < entries.size(); i++) {
				RecAuditLogEntry recAuditEntry = (RecAuditLogEntry)entries.get(i);
				AuditMessageKey msgKey = recAuditEntry.getMsgKey();
				selStmt.setString(1, msgKey.getMessageId());
				selStmt.setString(2, msgKey.getDirection().toString());
				rs = selStmt.executeQuery();
				// Any row means the key has a regular audit entry, so the entry is dropped. Only
				// keys without one stay in the result.
				if (rs.next()) {
					TRACE.debugT(SIGNATURE, "Removing regular audit entry from list: {0}",
								 new Object[]{msgKey});
				}
				else {
					result.add(recAuditEntry);
					TRACE.debugT(SIGNATURE, "Keeping regular audit entry in result list: {0}",
								 new Object[]{msgKey});
				}
			}
		}
		catch (Exception e) {

			TRACE.catching(SIGNATURE, e);
			String error =
				new StringBuffer().append("Could not remove regular audit log entries from the given list. Reason: ").append(e.getMessage()).toString();
			TRACE.errorT(SIGNATURE, error);
			MessagingException me = new MessagingException(error, e);
			me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;

		}
		finally {
			finalizeDB(connection, selStmt, rs);
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Removes all recovered audit log entries from the database, that
	 * were modified before the given date.<br>
	 * <br>
	 * Note: If the bulk commit threshold is greater than 1, the deletions
	 *       are committed in batches of that size. Otherwise the entries
	 *       are committed individually. In case of an error, the pending
	 *       batch is rolled back.
	 * 
	 * @param olderThan all audit log entries older than this
	 *        (<code>null</code> means one hour before now)
	 * @return number of deleted audit log entries
	 * @throws <code>MessagingException</code> if a DB access error occurs
	 */
	public int removeRecAuditLogEntriesFromDB(Date olderThan) throws MessagingException {

		final String SIGNATURE = "removeRecAuditLogEntriesFromDB(Date)";
		TRACE.entering(SIGNATURE, new Object[]{olderThan});

		long startMillis = System.currentTimeMillis();
		boolean bulkCommit = bulkCommitThreshold > 1;

		if (olderThan == null) {
			TRACE.debugT(SIGNATURE,
						 "No 'older than' Date was specified. Keeping the last hour of recovered audit log entries, as default.");
			// 1 * 60 * 60 * 1000 = 3,600,000 ms, so entries from the last hour are kept.
			olderThan = new Date(System.currentTimeMillis() - 1 * 60 * 60 * 1000);
		}

		int delCount = 0;
		int keptCount = 0;

		TRACE.debugT(SIGNATURE,
					 "Removing unassigned audit log entries from DB,that are older than {0}.",
					 new Object[]{olderThan});

		Connection connection = null;
		PreparedStatement delStmt = null;

		try {
			connection = ConnectionManager.getInstance().getNoTXDBConnection();
			// Bulk mode turns auto-commit off and commits every bulkCommitThreshold deletions;
			// otherwise each delete commits itself.
			if (bulkCommit)
				connection.setAutoCommit(false);
			else
				connection.setAutoCommit(true);

			String delSql =
				new StringBuffer().append("DELETE FROM ").append("XI_AF_MSG_AUDIT").append(" WHERE MSG_ID = ? AND DIRECTION = ?").toString();

			TRACE.debugT(SIGNATURE, "delete from XI_AF_MSG_AUDIT sql: {0}", new Object[]{delSql});

			delStmt = connection.prepareStatement(delSql);

			// The entries are read without a date filter, through a separate connection. The age
			// check against the cut-off happens in the loop below.
			LinkedList recAuditEntries = getRecAuditLogEntriesFromDB(null);
			for (int i = 0; i < recAuditEntries.size(); i++) {
				RecAuditLogEntry recAuditEntry = (RecAuditLogEntry)recAuditEntries.get(i);
				long recAuditTime = recAuditEntry.getTimeMillis();
				if (recAuditTime > olderThan.getTime()) {
					TRACE.debugT(SIGNATURE,
								 "Unassigned audit log entry is too young to be deleted: {0} ",
								 new Object[]{recAuditEntry});
					keptCount++;
					continue;
				}

				AuditMessageKey msgKey = recAuditEntry.getMsgKey();
				delStmt.setString(1, msgKey.getMessageId());
				delStmt.setString(2, msgKey.getDirection().toString());

				int rows = delStmt.executeUpdate();
				if (rows > 0)
					delCount++;
				// Example with threshold 100: commits follow the 100th and the 200th deletion, and
				// the remainder is committed after the loop. Deletes that affect no row do not
				// advance delCount.
				if (bulkCommit && delCount % bulkCommitThreshold == 0) {
					connection.commit();
				}
			}
			if (bulkCommit && delCount % bulkCommitThreshold != 0) {
				connection.commit();
			}

		}
		catch (Exception e) {

			TRACE.catching(SIGNATURE, e);
			if (connection != null && bulkCommit) {
				try {
					// The rollback undoes only the deletions made since the last commit in bulk
					// mode.
					connection.rollback();
				}
				catch (Exception ex) {
					TRACE.catchingFatal(SIGNATURE, ex);
					TRACE.errorT(SIGNATURE, "Failed to rollback transaction. Reason: {0}",
								 new Object[]{ex});
				}
			}
			DeliveryException me =
				new DeliveryException(new StringBuffer().append("Failed to delete unassigned audit log entry keys. Reason: ").append(e).toString());
			me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;

		}
		finally {
			finalizeDB(connection, delStmt);
		}

		long durationMillis = System.currentTimeMillis() - startMillis;

		TRACE.debugT(SIGNATURE,
					 "Deleted {0} unassigned audit log entries from DB within {1} millis. {2} entries were kept, because they were too young.",
					 new Object[]{new Integer(delCount), new Long(durationMillis),
								  new Integer(keptCount)});

		TRACE.exiting(SIGNATURE, new Integer(delCount));
		return delCount;
	}

	/**
	 * Retrieves a list of all recovered audit log entries from the memory of
	 * all cluster nodes.
	 *
	 * @return a list of all in-memory recovered audit log entries from all nodes
	 * @throws <code>MessagingException</code> if access to remote cluster nodes fails
	 */
	public LinkedList getAllRecAuditLogMemEntries() throws MessagingException {

		final String SIGNATURE = "getRecAuditLogMemEntries()";
		TRACE.entering(SIGNATURE);

		// Local entries come first. If the remote request fails, the whole call fails and the
		// local list is discarded.
		LinkedList entries = getRecAuditLogMemEntries();

		ClusterController clusterController = null;

		try {
			clusterController = MessagingSystem.getResources().getClusterController();

			LinkedList remoteMemoryEntries = clusterController.getRecoveredAuditLogEntries();
			TRACE.debugT(SIGNATURE,
						 "Retrieved {0} unassigned in-memory adapter audit log entries from remote cluster nodes.",
						 new Object[]{new Integer(remoteMemoryEntries.size())});

			entries.addAll(remoteMemoryEntries);

		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error =
				new StringBuffer().append("Could not retrieve recovered audit log entries from remote cluster nodes. Reason: ").append(ex.getMessage()).toString();
			MessagingException mex = new MessagingException(error);
			mex.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			throw mex;
		}

		Collections.sort(entries);
		TRACE.exiting(SIGNATURE, entries);
		return entries;
	}


	/**
	 * Retrieves a list of all recovered audit log entries from the memory of
	 * this cluster node.
	 *
	 * @return a list of all in-memory recovered audit log entries of this node
	 */
	public LinkedList getRecAuditLogMemEntries() {
		// Long.MAX_VALUE as the limit selects every in-memory entry whose message is not in
		// strongMessageMap.
		return getRecAuditLogMemEntries(Long.MAX_VALUE);
	}



	/**
	 * The trace.
	 */




	/**
	 * Collect the in-memory audit log entries older than the given time whose
	 * messages are not held in the strong message map.
	 * 
	 * @param checkTime
	 *            Entries with a timestamp before this time are collected.
	 * @return List of recovered audit log entries.
	 */
	public LinkedList getRecAuditLogMemEntries(long checkTime) {
		final String SIGNATURE = "getRecAuditLogMemEntries(long)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(checkTime) });
		int nodeId = MessagingSystem.getNodeId();
		LinkedList entries = new LinkedList();
		try {
			AuditLogManager auditLogManager = AuditLogManager.getInstance();
			// The key list alternates audit message keys and their timestamps.
			LinkedList auditKeys = auditLogManager.getMemoryEntryKeyList();
			// Example: [k1, t1, k2, t2] is read as two pairs, (k1, t1) and (k2, t2).
			for (int i = 0; i < auditKeys.size(); i += 2) {
				AuditMessageKey currentKey = (AuditMessageKey) auditKeys.get(i);
				Long timeMillis = (Long) auditKeys.get(i + 1);
				// Entries whose message is still held in strongMessageMap are left out, and so are
				// entries not older than checkTime.
				if (!strongMessageMap.containsKey(currentKey.getMessageKey()) && timeMillis < checkTime) {
					RecAuditLogEntry recAuditLogEntry = new RecAuditLogEntry(currentKey, timeMillis, nodeId);
					entries.add(recAuditLogEntry);
				}
			}
			return entries;
		} finally {
			TRACE.exiting(SIGNATURE, new Integer(entries.size()));
		}
	}

	/**
	 * Remove the in-memory audit log entries older than the given time whose
	 * messages are not held in the strong message map.
	 * 
	 * @param checkTime
	 *            Entries with a timestamp before this time are removed.
	 */
	public void removeRecAuditLogMemEntries(long checkTime) {
		final String SIGNATURE = "removeRecAuditLogMemEntries(long)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(checkTime) });
		LinkedList entries = getRecAuditLogMemEntries(checkTime);
		TRACE.infoT(
			SIGNATURE,
			"Found {0} audit log entries with timestamp older than {1}.",
			new Object[] { new Integer(entries.size()), new Date(checkTime)});
		int count = 0;
		for (int i = 0; i < entries.size(); i++) {
			RecAuditLogEntry currentEntry = (RecAuditLogEntry) entries.get(i);
			// Entries are removed one message key at a time, so count ends equal to the number of
			// entries found.
			Audit.removeAuditLogEntries(currentEntry.getMsgKey(), false);
			count++;
		}
		TRACE.infoT(SIGNATURE, "Recovered audit entries removed from memory: {0}", new Object[] { new Integer(count)});
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the count of all audit log entries in all nodes in the cluster. Counts only
	 * in-memory entries. Local and remote in-memory entries are counted.
	 * If remote entries cannot be counted the method will fail with appropriate exception.
	 * 
	 * @return Overall in-memory audit log entry count.
	 * @throws MessagingException
	 *             If remote cluster entries cannot be counted.
	 */
	public int getAllAuditLogMemCount() throws MessagingException {
		final String SIGNATURE = "getAllAuditLogMemCount()";
		TRACE.entering(SIGNATURE);
		int count = 0;
		AuditLogManager auditLogManager = AuditLogManager.getInstance();
		// Local count plus the count the controller reports for the cluster. A remote failure
		// fails the whole call.
		count = auditLogManager.getMemEntryCount();
		try {
			ClusterController clusterController = MessagingSystem.getResources().getClusterController();
			count += clusterController.getMemAuditEntryCount();
			TRACE.debugT(
				SIGNATURE,
				"Retrieved {0} in-memory adapter audit log entries from local and remote cluster nodes.",
				new Object[] { new Integer(count)});
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not retrieve memory audit log entries from remote cluster nodes. Reason: " + ex.getMessage();
			MessagingException mex = new MessagingException(error);
			mex.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			throw mex;
		}
		TRACE.exiting(SIGNATURE, new Integer(count));
		return count;
	}

	/**
	 * Fail the synchronous messages selected by the startup query.
	 * This method must only be called at startup before the messaging system is started.
	 */
	public void failSyncMessages() {
		final String SIGNATURE = "failSyncMessages()";
		TRACE.entering(SIGNATURE);
		// Refused once the messaging system has started; then only a warning is traced and nothing
		// changes.
		if (MessagingSystem.isStarted()) {
			TRACE.warningT(SIGNATURE, 
				"Illegal attempt to fail sync messages. Must be done at startup.");
			TRACE.exiting(SIGNATURE);
			return;
		}
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int numToFail = 0;
		int numFailed = 0;
		// Write an error audit log entry for each sync message to fail.
		try {
			connection = MessagingSystem.getResources().getDBConnection();
			String sql = SQLHelper.createSelectSyncMessagesToFailQuery();
			TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
			stmt = connection.prepareStatement(sql);
			rs = stmt.executeQuery();
			while (rs.next()) {
				numToFail++;
				String messageId = SQLHelper.getResultString(rs, "MSG_ID");
				String directionString = SQLHelper.getResultString(rs, "DIRECTION");
				AuditDirection auditDirection = AuditDirection.valueOf(directionString);
				AuditMessageKey auditMsgKey = new AuditMessageKey(messageId, auditDirection);
				// First pass: one error audit entry per selected message. numToFail counts the
				// rows seen, even when the pass stops midway.
				Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "STARTUP_BE_MESSAGE_ERROR");
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			// It is not a blocking error if this fails.
		} finally {
			finalizeDB(connection, stmt, rs);
		}
		// The update runs only if the first pass saw at least one row. Failures in either pass are
		// traced and never thrown.
		if (numToFail > 0) {
			try {
				TRACE.errorT(SIGNATURE, "Attempting to fail {0} sync messages at system startup.", new Object[] { new Integer(numToFail)});
				// A fresh connection; the previous finally block already closed the first one.
				connection = MessagingSystem.getResources().getDBConnection();
				String sql = SQLHelper.createFailSyncMessagesQuery();
				TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
				stmt = connection.prepareStatement(sql);
				numFailed = stmt.executeUpdate();
				if (numFailed > 0) {
					TRACE.debugT(SIGNATURE, "{0} sync messages were failed at system startup.", new Object[] { new Integer(numFailed)});
				}
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.debugT(SIGNATURE, "Could not fail {0} sync messages at system startup. Reason: {1}", new Object[] { new Integer(numFailed), e.getMessage()});
				// It is not a blocking error if this fails.
			} finally {
				finalizeDB(connection, stmt, rs);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Fail the message specified by parameter messageKey without resending.
	 * 
	 * @param messageKey
	 *            The key of the message to fail.
	 * @throws MessagingException
	 *             In case of errors while trying to fail a message.
	 */
	public void failMessage(MessageKey messageKey) throws MessagingException {
		failMessage(messageKey, false);
	}

	/**
	 * Fail the message specified by parameter messageKey without resending.
	 * 
	 * @param messageKey
	 *            The key of the message to fail.
	 * @param suppressAlert
	 *            If true, alerts for status change are suppressed.
	 * @throws MessagingException
	 *             In case of errors while trying to fail a message.
	 */
	public void failMessage(MessageKey messageKey, boolean suppressAlert) throws MessagingException {
		final String SIGNATURE = "failMessage(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });
		// Reads status, type, connection and sequence data from the table. A message without a row
		// fails here with a MessagingException, before any audit entry is written.
		AdminActionInfo adminActionInfo = getAdminActionInfo(messageKey);
		// Async messages get their audit entries flushed in the finally block.
		boolean persist = adminActionInfo.isAsyncMessage();
		MessageStatus messageStatus = adminActionInfo.getMessageStatus();
		AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);
		// Messages in DELIVERING, DELIVERED or FAILED are refused with ADMIN_ACTION_FAILED.
		if (messageStatus == MessageStatus.DELIVERING
			|| messageStatus == MessageStatus.DELIVERED
			|| messageStatus == MessageStatus.FAILED) {
			String error = "Message " + messageKey + " is currently in state " + messageStatus.toString()
				+ ". Cannot be failed because of wrong state.";
			TRACE.warningT(SIGNATURE, error);
			MessagingException me = new MessagingException(messageKey, error);
			me.setErrorCode("ADMIN_ACTION_FAILED");
			throw me;
		}
		TRACE.infoT(SIGNATURE, "Trying to fail message {0} in state {1} through admin action.",
			new Object[] { messageKey, messageStatus.toString()});
		Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "ACTION_MESSAGE_FAIL_TRYING");
		boolean locked = false;
		try {
			if (adminActionInfo.getDeliverySemantics() == DeliverySemantics.ExactlyOnceInOrder) {
				// An ExactlyOnceInOrder message can be failed only when the sequencer reports its
				// predecessor in a final state. Otherwise the plain exception thrown here ends as
				// ADMIN_ACTION_FAILED.
				if (MessageSequencer.getInstance().hasFinalPredecessor(adminActionInfo) == false) {
					throw new Exception("Predecessor not in final state.");
				}
			}
			// The MESSAGE_VERSION lock, keyed by the message key's string, keeps an editor and
			// this action apart. The finally block releases it only if it was taken here.
			locked = LockController.acquireLock(LockType.MESSAGE_VERSION, messageKey.toString());
			if (!locked) {
				// Could not lock message.
				String error = "Message version locked by editor.";
				TRACE.debugT(SIGNATURE, error);
				throw new Exception(error);
			}
			boolean removed = false;
			MessageStatusTuple messageStatusTuple;
			// For any status other than NON_DELIVERED, the message is taken out of the queue, or
			// else the scheduler, or else the sequencer, stopping at the first that held it. A
			// message being processed in its queue is refused.
			if (messageStatus != MessageStatus.NON_DELIVERED) {
				// Remove the message from queue, scheduler or sequencer.
				Queue queue = QueueManager.getInstance().getQueue(adminActionInfo.getConnectionName(), adminActionInfo.getMessageType());
				removed = queue.remove(messageKey);
				if (removed) {
					TRACE.debugT(SIGNATURE, "Message successfully removed from Queue.");
				} else if (queue.isProcessing(messageKey)) {
					// Message is currently processed. That is not allowed.
					String error = "Message " + messageKey + " is currently processed.";
					throw new Exception(error);
				}
				if (!removed) {
					MessageScheduler scheduler = MessageScheduler.getInstance();
					if (scheduler.unschedule(messageKey) != null) {
						removed = true;
						TRACE.debugT(SIGNATURE, "Message successfully removed from Scheduler.");
					}
				}
				if (!removed) {
					SequenceKey seqKey = getSequenceKeyForAdminActionInfo(adminActionInfo);
					removed = MessageSequencer.getInstance().remove(seqKey);
					if (removed) {
						TRACE.debugT(SIGNATURE, "Message successfully removed from Sequencer.");
					}
				}
				messageStatusTuple = new MessageStatusTuple(MessageStatus.FAILED, adminActionInfo.getMessageStatus());
			} else {
				// NON_DELIVERED messages are in none of those structures, so only the status
				// collector is updated, and only when status logging is on.
				if (statusLog) {
					// Update the status collector and trace the FAILED event.
					StatusCollectorDataImpl data =
						new StatusCollectorDataImpl(
							adminActionInfo.getSenderParty(),
							adminActionInfo.getSenderService(),
							adminActionInfo.getReceiverParty(),
							adminActionInfo.getReceiverService(),
							adminActionInfo.getAction(),
							MessageStatus.FAILED,
							MessageStatus.NON_DELIVERED,
							adminActionInfo.getConnectionName(),
							adminActionInfo.getDeliverySemantics(),
							adminActionInfo.getMessageType(),
							adminActionInfo.getTransDelvTime(),
							adminActionInfo.getSentRecvTime(),
							true);
					StatusCollector.getInstance().update(messageKey, data, adminActionInfo.getTransDelvTime());
					StatusCollector.getInstance().traceStatus(
						messageKey,
						data.getNewStatus(),
						data.getOldStatus(),
						"Admin action from failMessage");
				}
				// messageStatus is NON_DELIVERED.
				messageStatusTuple = new MessageStatusTuple(MessageStatus.FAILED, MessageStatus.FAILED);
			}
			TRACE.debugT(SIGNATURE, "Setting message {0} status to failed.", new Object[] { messageKey });
			MessageController controller = new MessageController();
			// The status is written through MessageController with suppressAlert passed on;
			// measurements for the message are stopped afterwards.
			controller.updateMessageStatus(messageKey, messageStatusTuple, suppressAlert);
			TRACE.debugT(SIGNATURE, "Message {0} set to status failed.", new Object[] { messageKey });
			PerformanceAPI.stopPerformanceMeasurement(messageKey);
			Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "ACTION_MESSAGE_FAIL_SUCCESS");
			// Report the error: by async error notification for async messages,
			// by an error response to the caller for sync messages.
			if (messageStatus == MessageStatus.NON_DELIVERED || removed) {
				// A notification is sent only for NON_DELIVERED messages or for messages actually
				// removed above. A message found in none of the structures is set to FAILED
				// without one.
				DeliveryException me = new DeliveryException(messageKey, "Message failed by admin.");
				me.setErrorCode("MESSAGE_FAILED_BY_ADMIN_ACTION");
				if (adminActionInfo.isAsyncMessage()) {
					try {
						TRACE.debugT(
							SIGNATURE,
							"Async Message {0} failed by admin, attempting async error notification.",
							new Object[] { messageKey });
						Services services = new ServicesImpl(controller, adminActionInfo.getConnectionName());
						// Reading the message may load it from the table and cache it, as
						// getQueueMessage does.
						QueueMessage queueMessage = getInstance().getQueueMessage(messageKey);
						QueueManager.getInstance().sendAsyncError(services, queueMessage, me);
						TRACE.debugT(SIGNATURE, "Async error notification successfully triggered.");
					} catch (Exception ex) {
						// A failed notification is traced and audited but not thrown, since the
						// status change has already been written.
						TRACE.catchingFatal(SIGNATURE, ex);
						String error = "Failed to trigger async error notification. Reason: " + ex;
						TRACE.errorT(SIGNATURE, error);
						Audit.addAuditLogEntry(
							auditMsgKey,
							AuditLogStatus.ERROR,
							"MS_ASYNC_FAIL_NOTIFY_ERROR",
							new Object[] { ex });
					}
				} else {
					// If message is synchronous, return error to caller.
					TRACE.debugT(SIGNATURE, "Sync message {0} failed by admin.", new Object[] { messageKey });
					// Only CALL and REQUEST messages get an error response; other sync types get
					// none.
					if (adminActionInfo.getMessageType() == MessageType.CALL) {
						Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "CALL_SYNC_ERROR_RETURN", new Object[] {me });
						Call.respond(messageKey, me);
					} else if (adminActionInfo.getMessageType() == MessageType.REQUEST) {
						Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "REQUEST_SYNC_ERROR_RETURN", new Object[] {me });
						Request.respond(messageKey, me);
					}
				}
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "ACTION_MESSAGE_FAIL_ERROR", new Object[] { e });
			String error =
				"Could not fail message "
					+ messageKey
					+ ", as triggered by admin action. Reason: "
					+ e.getMessage();
			TRACE.errorT(SIGNATURE, error);
			MessagingException me = new MessagingException(error, e);
			me.setErrorCode("ADMIN_ACTION_FAILED");
			TRACE.throwing(SIGNATURE, me);
			throw me;
		} finally {
			// Lock release and audit flush run on success and on failure alike.
			if (locked) {
				LockController.releaseLock(LockType.MESSAGE_VERSION, messageKey.toString());
			}
			if (persist) {
				Audit.flushAuditLogEntries(auditMsgKey);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Resend the message specified by parameter messageKey.
	 * 
	 * @param messageKey
	 *            The key of the message to resend.
	 * @throws MessagingException
	 *             In case of errors while trying to resend a message.
	 */
	public void resendMessage(MessageKey messageKey) throws MessagingException {
		final String SIGNATURE = "resendMessage(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });
		// Same as resendMessage(key, false), so DELIVERED messages are refused.
		resendMessage(messageKey, false);
		TRACE.exiting(SIGNATURE);
	}






  public void resendMessage(MessageKey messageKey, boolean forceDelivered)
  throws MessagingException {
    final String SIGNATURE = "resendMessage(MessageKey, boolean)";
    TRACE.entering(SIGNATURE, new Object[]{messageKey, new Boolean(forceDelivered)});

    AdminActionInfo adminActionInfo = getAdminActionInfo(messageKey);
    boolean persist = adminActionInfo.isAsyncMessage();

    MessageStatus messageStatus = adminActionInfo.getMessageStatus();
    AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);

    // DELIVERING and FAILED are always refused; DELIVERED is refused only when forceDelivered is
    // false.
    if (messageStatus == MessageStatus.DELIVERING || (messageStatus == MessageStatus.DELIVERED && !forceDelivered) || messageStatus == MessageStatus.FAILED) {
      String error = "Message " + messageKey + " is in currently in state " + messageStatus.toString() + ". "
      + "Cannot be retried through admin action because of wrong state.";
      TRACE.warningT(SIGNATURE, error);
      MessagingException msgEx = new MessagingException(error);
      msgEx.setErrorCode("ADMIN_ACTION_FAILED");
      throw msgEx;
    }
    else {
      TRACE.infoT(SIGNATURE,
      "Trying to resend message {0} in state {1} through admin action.",
      new Object[]{messageKey, messageStatus.toString()});
      Audit.addAuditLogEntry(auditMsgKey, 
          AuditLogStatus.SUCCESS, "ACTION_MESSAGE_RESEND_TRYING");
    }

    ScheduleEntry entry = null;
    SequenceKey seqKey = null;
    boolean locked = false;
    try {
      locked = LockController.acquireLock(LockType.MESSAGE_VERSION, messageKey.toString());
      if (locked) {
        boolean inHold = false;
        if (messageStatus == MessageStatus.WAITING) {
          // A WAITING message is removed from the scheduler before it is put into the queue again.
          entry = MessageScheduler.getInstance().unschedule(messageKey);
        }
        else if (messageStatus == MessageStatus.HOLDING) {
          inHold = true;
          seqKey = getSequenceKeyForAdminActionInfo(adminActionInfo);
          boolean removedFromSequencer = MessageSequencer.getInstance().remove(seqKey);
          if (!removedFromSequencer ) {
            seqKey = null;
          }
        }
        // If a HOLDING message could not be removed from the sequencer, the action ends after a
        // warning: no status change, no requeue and no exception.
        if (inHold && seqKey == null) {
          TRACE.warningT(SIGNATURE, "Message status is HOLD in DB, but message could not be removed from the sequencer. Ignoring admin action.");
        }
        else {
          Queue queue = QueueManager.getInstance().getQueue(
          adminActionInfo.getConnectionName(), adminActionInfo.getMessageType());
          MessageController controller = new MessageController();
          // A message currently processed by its queue is refused with an exception.
          if (!queue.isProcessing(messageKey)) {
            if (messageStatus != MessageStatus.TO_BE_DELIVERED) {
              MessageStatusTuple mst;
              if (messageStatus == MessageStatus.NON_DELIVERED) {
                if( statusLog ) {
                  StatusCollectorDataImpl data = new StatusCollectorDataImpl(
                  adminActionInfo.getSenderParty(), adminActionInfo.getSenderService(),
                  adminActionInfo.getReceiverParty(), adminActionInfo.getReceiverService(),
                  adminActionInfo.getAction(), MessageStatus.TO_BE_DELIVERED,
                  MessageStatus.NON_DELIVERED, adminActionInfo.getConnectionName(),
                  adminActionInfo.getDeliverySemantics(), adminActionInfo.getMessageType(),adminActionInfo.getTransDelvTime(),adminActionInfo.getSentRecvTime(), true);
                  /* true ==> change to TOBEDELIVERED because of Admin Action */
                  StatusCollector.getInstance().update(messageKey, data, adminActionInfo.getTransDelvTime()); 
                  StatusCollector.getInstance().traceStatus(messageKey, 
                      data.getNewStatus(), data.getOldStatus(),
                      "Admin action from resendMessage");
                }
                // From NON_DELIVERED the tuple uses TO_BE_DELIVERED as both new and old status;
                // from any other status the old status is kept. Example: a forced resend of
                // DELIVERED gives new TO_BE_DELIVERED and old DELIVERED.
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, MessageStatus.TO_BE_DELIVERED);
              }
              else {
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, messageStatus);
              }
              controller.updateMessageStatus(messageKey, mst);
            }
            // Also reached by TO_BE_DELIVERED messages, which skip the status update and are only
            // put into the queue again with their receiver data.
            controller.putMessageInQueue(messageKey, 
            adminActionInfo.getConnectionName(), adminActionInfo.getMessageType(), 
            null, adminActionInfo.getReceiverData(), true);
          }
          else {
            String error = "Message " + messageKey + " is currently processed.";
            throw new Exception(error);
          }
        }
      }
      else {
        String error = "Message version locked by editor.";
        TRACE.debugT(SIGNATURE, error);
        throw new Exception(error);
      }
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      Audit.addAuditLogEntry(auditMsgKey, 
          AuditLogStatus.ERROR, "ACTION_MESSAGE_RESEND_ERROR", new Object[]{ex});
      String error = "Could not resend message " + messageKey +
      ", as triggered by admin action. Reason: " + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException me = new MessagingException(error, ex);
      me.setErrorCode("ADMIN_ACTION_FAILED");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    finally {
      if (locked) {
        LockController.releaseLock(LockType.MESSAGE_VERSION, messageKey.toString());
      }
      if (persist) {
        Audit.flushAuditLogEntries(auditMsgKey);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Redelivers a message.
   *
   * @param messageKey the id of the message to be redelivered
   * @throws MessagingException if the redeliver action failed
   */
  public void redeliverMessage(MessageKey messageKey) throws MessagingException {
    final String SIGNATURE = "redeliverMessage(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{messageKey});

    // Follows the same steps as resendMessage(key, false), with its own audit keys and trace
    // texts.
    AdminActionInfo adminActionInfo = getAdminActionInfo(messageKey);
    boolean persist = adminActionInfo.isAsyncMessage();

    MessageStatus messageStatus = adminActionInfo.getMessageStatus();
    AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);
    
    // DELIVERED is always refused here; there is no force option.
    if (messageStatus == MessageStatus.DELIVERING || messageStatus == MessageStatus.DELIVERED || messageStatus == MessageStatus.FAILED) {
      String error = "Message " + messageKey + " is currently in state " + messageStatus.toString() + ". "
      + "Cannot be retried through admin action because of wrong state.";
      TRACE.warningT(SIGNATURE, error);
      MessagingException msgEx = new MessagingException(error);
      msgEx.setErrorCode("ADMIN_ACTION_FAILED");
      throw msgEx;
    }
    else {
      TRACE.infoT(SIGNATURE,
      "Trying to redeliver message {0} in state {1} through admin action.",
      new Object[]{messageKey, messageStatus.toString()}
      );
      Audit.addAuditLogEntry(auditMsgKey,
          AuditLogStatus.SUCCESS, "ACTION_MESSAGE_REDELIVER_TRYING");
    }

    ScheduleEntry entry = null;
    SequenceKey seqKey = null;
    boolean locked = false;
    try {
      locked = LockController.acquireLock(LockType.MESSAGE_VERSION, messageKey.toString());
      if (locked) {
        boolean inHold = false;
        if (messageStatus == MessageStatus.WAITING) {
          entry = MessageScheduler.getInstance().unschedule(messageKey);
        }
        else if (messageStatus == MessageStatus.HOLDING) {
          inHold = true;
          seqKey = getSequenceKeyForAdminActionInfo(adminActionInfo);
          boolean removedFromSequencer = MessageSequencer.getInstance().remove(seqKey);
          if (!removedFromSequencer ) {
            seqKey = null;
          }
        }
        // As in resendMessage, a HOLDING message that stays in the sequencer ends the action after
        // a warning, without an exception.
        if (inHold && seqKey == null) {
          TRACE.warningT(SIGNATURE, "Message status is HOLD in DB, but message could not be removed from the sequencer. Ignoring admin action.");
        }
        else {
          Queue queue = QueueManager.getInstance().getQueue(
          adminActionInfo.getConnectionName(), adminActionInfo.getMessageType());
          MessageController controller = new MessageController();
          if (!queue.isProcessing(messageKey)) {
            if (messageStatus != MessageStatus.TO_BE_DELIVERED) {
              MessageStatusTuple mst;
              if (messageStatus == MessageStatus.NON_DELIVERED) {
                if( statusLog ){
                  StatusCollectorDataImpl data = new StatusCollectorDataImpl(
                  adminActionInfo.getSenderParty(), adminActionInfo.getSenderService(),
                  adminActionInfo.getReceiverParty(), adminActionInfo.getReceiverService(),
                  adminActionInfo.getAction(), MessageStatus.TO_BE_DELIVERED,
                  MessageStatus.NON_DELIVERED, adminActionInfo.getConnectionName(),
                  adminActionInfo.getDeliverySemantics(), adminActionInfo.getMessageType(),adminActionInfo.getTransDelvTime(),adminActionInfo.getSentRecvTime(), true);
                  /* true ==> change to TOBEDELIVERED because of Admin Action */
                  StatusCollector.getInstance().update(messageKey, data, adminActionInfo.getTransDelvTime()); 
                  StatusCollector.getInstance().traceStatus(messageKey, 
                      data.getNewStatus(), data.getOldStatus(),
                      "Admin action from redeliverMessage");
                }
                // Same tuple rule as in resendMessage: NON_DELIVERED becomes TO_BE_DELIVERED, with
                // TO_BE_DELIVERED also as the old status.
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, MessageStatus.TO_BE_DELIVERED);
              }
              else {
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, messageStatus);
              }
              controller.updateMessageStatus(messageKey, mst);
            }
            controller.putMessageInQueue(messageKey, 
            adminActionInfo.getConnectionName(), adminActionInfo.getMessageType(), 
            null, adminActionInfo.getReceiverData(), true);
          }
          else {
            String error = "Message " + messageKey + " is currently processed.";
            throw new Exception(error);
          }
        }
      }
      else {
        String error = "Message version locked by editor.";
        TRACE.debugT(SIGNATURE, error);
        throw new Exception(error);
      }
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      Audit.addAuditLogEntry(auditMsgKey, 
          AuditLogStatus.ERROR, "ACTION_MESSAGE_REDELIVER_ERROR", new Object[]{ex});
      String error = "Could not redeliver message " + messageKey +
      ", as triggered by admin action. Reason: " + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException me = new MessagingException(error, ex);
      me.setErrorCode("ADMIN_ACTION_FAILED");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    finally {
      if (locked) {
        LockController.releaseLock(LockType.MESSAGE_VERSION, messageKey.toString());
      }
      if (persist) { 
        Audit.flushAuditLogEntries(auditMsgKey);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Reassigns messages that have been assigned to nodes that are not running anymore to a node within
   * the running nodes set. The messages from the non-running nodes will be distributed equally within
   * the running node set. No attempt to balance the messages between the nodes will be done, e.g. if
   * a node has already 20 messages assigned and another 30 have been added.
   *
   * @param livingNodes the ids of the nodes that are still running
   * @return true, if messages have been reassigned, otherwise false
   */
  public boolean reassignLostFailoverMessages(String[] livingNodes) {
    final String SIGNATURE = "reassignLostFailoverMessages(String[])";
    TRACE.entering(SIGNATURE, new Object[]{livingNodes});

    boolean reassigned = false;

    ArrayList distinctNodes = new ArrayList();
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String sql;

    try {
      connection = MessagingSystem.getResources().getDBConnection();
      sql = "SELECT DISTINCT NODE FROM XI_AF_MSG";
      TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
      stmt = connection.prepareStatement(sql);
      rs = stmt.executeQuery();
      String nodeId = null;
      while (rs.next()) {
        try {
          // the node number column is an int
          nodeId = String.valueOf(rs.getInt("NODE"));
          distinctNodes.add(nodeId);
        }
        catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, "Could not add node {1} to list of distinct nodes due to {3}", new Object[]{nodeId});
        }
      }

      for (int i = 0; i < livingNodes.length; i++) {
        if (distinctNodes.contains(livingNodes[i])) {
          distinctNodes.remove(livingNodes[i]);
          TRACE.debugT(SIGNATURE, "Server node {0} still alive, ignoring...", new Object[]{livingNodes[i]});
        }
      }

      // The nodes left after removing the living ones are those whose messages are lost.
      if (distinctNodes.size() > 0) {
        // get all messages which are assigned to "lost" nodes
        sql = SQLHelper.SELECT_MSGS_TO_REASSIGN_FROM_NODES;
        for (int i = 1; i < distinctNodes.size(); i++) {
          // The base SQL carries the first NODE=? and an opening parenthesis. Each further lost
          // node adds one OR NODE=?, and the closing parenthesis follows. Example: three lost
          // nodes add two OR terms and three parameters.
          sql = sql + " OR NODE=?";
        }
        sql = sql + ")";
        stmt = connection.prepareStatement(sql);

        String nodes = "";
        for (int i = 0; i < distinctNodes.size(); i++) {
          String node = (String)distinctNodes.get(i);
          nodes = nodes + (i == 0 ? "" : "; ") + node;
          stmt.setInt(i+1, Integer.parseInt(node));
        }
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
        TRACE.debugT(SIGNATURE, "params: {0}", new Object[]{nodes});
        rs = stmt.executeQuery();

        ArrayList keysToReassign = new ArrayList();
        String messageId = null;
        String directionString = null;
        while (rs.next()) {
          try {
            messageId = SQLHelper.getResultString(rs, "MSG_ID");
            directionString = SQLHelper.getResultString(rs, "DIRECTION");
            MessageDirection messageDirection = MessageDirection.valueOf(directionString);
            MessageKey key = new MessageKey(messageId, messageDirection);
            keysToReassign.add(key);
          }
          catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not create key for id: {1}, direction: {2}, due to {3}",
            new Object[]{messageId, directionString, e.getMessage()});
          }
        }

        if (keysToReassign.size() > 0) {
          // distribute the keys round-robin over the living nodes
          for (int i = 0; i < livingNodes.length; i++) {
            LinkedList keysForTarget = new LinkedList();
            // Round robin: key j goes to living node j modulo the node count. Example: five keys
            // over two nodes give keys 0, 2 and 4 to the first and 1 and 3 to the second.
            for (int j = i; j < keysToReassign.size(); j+=livingNodes.length) {
              TRACE.debugT(SIGNATURE,
              "Reassigning message {0} from {1} to node {2}.",
              new Object[]{keysToReassign.get(j), nodeId, livingNodes[i]});
              keysForTarget.add(keysToReassign.get(j));
            }

            boolean success = executeReassignStmt(connection, keysForTarget, livingNodes[i]);
            // The result is true as soon as one node has received at least one key.
            if (!reassigned) {
              reassigned = success;
            }
          }
        }
        else {
          TRACE.debugT(SIGNATURE, "No messages to reassign.");
        }
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      // Any failure is traced and false returned; updates made before it are not undone here.
      TRACE.errorT(SIGNATURE, "Startup true failover handling failed. Reason: {0}",
      new Object[]{e.toString()});
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, new Boolean(reassigned));
    return reassigned;
  }


    
  /**
   * Tracing support.
   */

  
    
  // stores messageKeys for delivered sync messages, oldest first,
  //  used to remove them from memory once the configured limit is exceeded
  

  
  public UpdateStatusOperation updateMessageStatus(final MessageKey messageKey, 
                                                   final MessageStatusTuple status, 
                                                   final Integer timesFailed, 
                                                   Timestamp transDelivTime, 
                                                   Timestamp scheduleTime, 
                                                   Exception ex) throws DeliveryException{
    
    final String SIGNATURE = "updateMessageStatus(MessageKey, MessageStatusTuple, Integer, Timestamp, Timestamp, Exception";
    TRACE.entering(SIGNATURE, new Object[]{messageKey, status, timesFailed, transDelivTime, scheduleTime, ex});
    Connection connection = null;
    PreparedStatement prst = null;
    UpdateStatusOperation op = null;
    // Messages held in strongMessageMap are never in the table, so for them only the returned
    // operation changes state.
    try {
      // message could still be in strongMessageMap
      if (!strongMessageMap.containsKey(messageKey)) {
        // message gone, updating status in database
        String osql = "UPDATE XI_AF_MSG SET";
        // Builds the SET list from the non-null parts in a fixed order and binds the parameters in
        // the same order. Example: status DELIVERED, a delivery time and no exception give SET
        // STATUS = ?, TRAN_DELV_TIME = ?, ERROR_CODE = NULL, ERROR_CATEGORY = NULL, with
        // parameters status, time, id and direction.
        if (messageKey != null){
          boolean first = true;
          if (status.getNewStatus() != null){
            if (!first){
              osql = osql + ",";
            }else{
              first = false;
            }
            osql = osql + " STATUS = ?";
          }  
          if (timesFailed != null){
            if (!first){
              osql = osql + ",";
            }else{
              first = false;
            }
            osql = osql + " TIMES_FAILED = ?";
          }
          if (transDelivTime != null){
            if (!first){
              osql = osql + ",";
            }else{
              first = false;
            }
            osql = osql + " TRAN_DELV_TIME = ?";
          }                    
          if (scheduleTime != null){
            if (!first){
              osql = osql + ",";
            }else{
              first = false;
            }
            osql = osql + " SCHEDULE_TIME = ?";
          }
          String errorCategory = null;
          String errorCode = null;
          // An exception sets the error fields: defaults XI_J2EE_MESSAGING_SYSTEM and
          // GENERAL_ERROR, replaced by the values of a MessagingException, where a null value
          // leaves that column out. Without an exception, only DELIVERED clears both columns.
          if(ex != null){
            errorCategory = "XI_J2EE_MESSAGING_SYSTEM"; //default error category
            errorCode = "GENERAL_ERROR"; //default error code

            if(ex instanceof MessagingException){
              MessagingException mex = (MessagingException)ex;
              errorCategory = mex.getErrorCategory();
              errorCode = mex.getErrorCode();              
            }            
          }else if(status.getNewStatus() == MessageStatus.DELIVERED){
            if (!first){
              osql = osql + ",";
            }else{
              first = false;
            }            
            osql = osql + " ERROR_CODE = NULL, ERROR_CATEGORY = NULL";   
            TRACE.debugT(SIGNATURE,"ErrorCategory/Code will be cleared in DB.");
          }
          
          if (errorCode != null){
            if (!first){
              osql = osql + ",";
            }else{
              first = false;
            }
            osql = osql + " ERROR_CODE = ?";
          }          
          if (errorCategory != null){
            if (!first){
              osql = osql + ",";
            }else{
              first = false;
            }            
            osql = osql + " ERROR_CATEGORY = ?";
          }  
          osql = osql + " WHERE MSG_ID=? AND DIRECTION=?";                          
          if (TRACE.beLogged(100)){
            TRACE.debugT(SIGNATURE,"Sql: {0}",new Object[]{osql});
            TRACE.debugT(SIGNATURE,"msgID: {0}",new Object[]{messageKey.getMessageId()});
            TRACE.debugT(SIGNATURE,"direction: {0}",new Object[]{messageKey.getDirection()});
            TRACE.debugT(SIGNATURE,"status: {0}",new Object[]{status.getNewStatus()});
            TRACE.debugT(SIGNATURE,"timesfailed: {0}",new Object[]{timesFailed});
            TRACE.debugT(SIGNATURE,"Trans: {0}",new Object[]{transDelivTime});
            TRACE.debugT(SIGNATURE,"Sched: {0}",new Object[]{scheduleTime});
            TRACE.debugT(SIGNATURE,"Exception: {0}",new Object[]{ex});
          }
          connection = MessagingSystem.getResources().getDBConnection();
          prst = connection.prepareStatement(osql);
          int j = 1;
          if (status.getNewStatus() != null){
            prst.setString(j++, status.getNewStatus().toString());
          }
          if (timesFailed != null){
            prst.setInt(j++, timesFailed.intValue());
          }
          if (transDelivTime != null){
            prst.setTimestamp(j++, transDelivTime);            
          }
          if (scheduleTime != null){
            prst.setTimestamp(j++, scheduleTime);            
          }   
          if (errorCode != null){
            prst.setString(j++, errorCode);
          }
          if (errorCategory != null){
            prst.setString(j++, errorCategory);
          }

          // Id and direction always take the last two parameters, after all optional values.
          prst.setString(j++, messageKey.getMessageId());
          prst.setString(j++, messageKey.getDirection().toString());

          prst.executeUpdate();
          TRACE.debugT(SIGNATURE,"Updated status for message {0} in database.", new Object[]{messageKey.toString()});

        }
      }
  
      // finally create the operation
      op = new UpdateStatusOperation(messageKey, status, timesFailed, transDelivTime, scheduleTime, ex);

      // The collector is updated at once, while the memory change waits for the operation's
      // commit. The operation's rollback reverses the collector update.
      if(statusLog){
        StatusCollector.getInstance().update(messageKey, status.getNewStatus(), status.getOldStatus());
        StatusCollector.getInstance().traceStatus(messageKey, status.getNewStatus(), status.getOldStatus(), "MessageStatus update");
      }
    }catch (Exception e){
      TRACE.catching(SIGNATURE,e);
      // Every failure becomes a DeliveryException with code ADMIN_ACTION_FAILED; the cause appears
      // only in the trace.
      DeliveryException me = new DeliveryException("Error updating status."); 
      ((MessagingException)me).setErrorCode("ADMIN_ACTION_FAILED");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }    
    finally {      
      finalizeDB(connection, prst);
    }
    TRACE.exiting(SIGNATURE, op);
    return op;
  } 
  
  /**
   * Reassigns the messages of a cluster node to other nodes.<br>
   * First this method retrieves all messages assigned to the given node.<br>
   * Later the messages are divided in subsets. Each target node gets 1 subset.
   * 
   * @param nodeId the node whose messages are reassigned
   * @param targetNodeIds the nodes that take over the messages
   * @return true if the reassign was successfully, false other case
   */
  public boolean reassignMessages(String nodeId, String[] targetNodeIds) {
    
    final String SIGNATURE = "reassignMessages(String, String[])";
    TRACE.entering(SIGNATURE, new Object[] {nodeId, targetNodeIds});
    
    boolean reassigned = false;
    //Store the keys of the messages to reassign
    LinkedList keysToReassign = new LinkedList();
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      connection = MessagingSystem.getResources().getDBConnection();
      String sql = SQLHelper.SELECT_MSGS_TO_REASSIGN_FROM_ONE_NODE;
      TRACE.debugT(SIGNATURE, "sql: {0}; nodeId={1}", new Object[] {sql, nodeId});
      stmt = connection.prepareStatement(sql);
      // A non-numeric nodeId fails here, and the method traces it and returns false.
      stmt.setInt(1, Integer.parseInt(nodeId));
      rs = stmt.executeQuery();
      String messageId = null;
      String directionString = null;
      MessageKey key = null;
      while (rs.next()) {
        try {
          // status and delivery time are read but not used
          messageId = SQLHelper.getResultString(rs, "MSG_ID");
          directionString = SQLHelper.getResultString(rs, "DIRECTION");
          MessageStatus.valueOf(rs.getString("STATUS"));
          SQLHelper.getResultLong(rs.getTimestamp("TRAN_DELV_TIME"));
          MessageDirection messageDirection = MessageDirection.valueOf(directionString);
          key = new MessageKey(messageId, messageDirection);

          //Adding messageId and direction to reassign
          keysToReassign.add(key);
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, "Could not create key for id: {0}, direction: {1}, due to {2}",
              new Object[] {messageId, directionString, e.getMessage()});
        }
      }
      LinkedList keysForTarget;
      boolean success;
      for (int i = 0; i < targetNodeIds.length; i++){
        keysForTarget = new LinkedList();
        // Same round-robin split as in reassignLostFailoverMessages. With no target nodes nothing
        // is moved and false is returned.
        for (int j = i; j < keysToReassign.size(); j+=targetNodeIds.length){
          TRACE.debugT(SIGNATURE,"Reassigning message {0} from {1} to node {2}.", new Object[]{keysToReassign.get(j), nodeId, targetNodeIds[i]});
          keysForTarget.add(keysToReassign.get(j));
        }
        success = executeReassignStmt(connection, keysForTarget, targetNodeIds[i]);        
        if(!reassigned)
          reassigned = success;
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Lost node failover handling failed. Reason: {0}", new Object[] {e.toString()});
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, new Boolean(reassigned));
    return reassigned;
  }

  /**
   * This method executes a prepared statement to reassign a set of messages to 
   * other cluster node.
   * 
   * @param connection a database connection
   * @param keysForTarget keys of the messages to reassign
   * @param targetNodeId the node that takes over the messages
   * @return true if all the messages were reassigned, false otherwise
   */
  private boolean executeReassignStmt(Connection connection, LinkedList keysForTarget, String targetNodeId)
    throws SQLException {

    final String SIGNATURE = "executeReassignStmt(Connection, LinkedList, String)";
    TRACE.entering(SIGNATURE, new Object[] {connection, keysForTarget, targetNodeId});

    PreparedStatement stmt = null;
    boolean reassigned = false;
    // An empty key list returns false without touching the database.
    if (keysForTarget.size() > 0 ) {
      try {
        String sql = "UPDATE XI_AF_MSG SET NODE=? WHERE MSG_ID=? AND DIRECTION=?";
        stmt = connection.prepareStatement(sql);
        if (TRACE.beLogged(100)) {
          TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
        }
        // The target node is bound once, and each key rebinds only id and direction. The
        // connection belongs to the caller and is not closed here.
        stmt.setInt(1, Integer.parseInt(targetNodeId));        
        MessageKey key = null;
        for (int i = 0; i < keysForTarget.size(); i++){
          key =(MessageKey) keysForTarget.get(i);
          stmt.setString(2, key.getMessageId());
          stmt.setString(3, key.getDirection().toString());
          stmt.executeUpdate();
        }
        // True once every update has run, whatever row counts they returned. An SQLException
        // passes to the caller after the statement is closed.
        reassigned = true;
        TRACE.debugT(SIGNATURE, "Reassigned {0} messages to cluster node {1}.", new Object[] {new Integer(keysForTarget.size()), targetNodeId});
      } finally {
        if (stmt != null) {
          stmt.close();
        }
      }
    }
    TRACE.exiting(SIGNATURE, new Boolean(reassigned));
    return reassigned;
  }
  
  
  /**
   * This method removes the oldest expired synchronous messages and their audit log
   * entries from memory if the number of messages exceeds the configured threshold.
   * 
   * @throws Exception on error removing the messages
   */
  public void removeSyncMessages() throws Exception{
    final String SIGNATURE = "removeSyncMessages()";
    TRACE.entering(SIGNATURE);    
    
    //Removing of sync message is synchronized on the finalSyncMessageList
    JarmMonitor jmon = new JarmMonitor();
            
    // The monitor is initialised only when enabled, and every later use checks the same flag.
    if (jmon.isMessagingSystemEnabled()){
      //Initialize the monitor, so we can startRequest and stopRequest
      //messages which allows the monitor to be created outside of the jarm 
      //context
      jmon.initialize("MessageStore.removeSyncMessagesFromDB()",
                                           "XI:MessagingSystemUser",
                                           "XI:MessagingSystem:");    
    }
    
    synchronized(finalSyncMessageList){    
      TRACE.debugT(SIGNATURE,"Max SyncMessageCount: {0} ",new Object[]{new Integer(maxSyncMessageCount)});
      TRACE.debugT(SIGNATURE,"Current SyncMessageCount: {0} ", new Object[]{new Integer(finalSyncMessageList.size())});
      // Example: a maximum of 1000 and 1003 keys give 3 keys to examine, taken from the head, the
      // oldest end.
      if(finalSyncMessageList.size() <= maxSyncMessageCount){
        //the number of stored sync messages does not exceed the configured threshold
        //so do not remove any sync messages
        TRACE.debugT(SIGNATURE, 
        "There are less sync message in the memory cache than the configured boundary. Not removing any sync messages.");
      }else{
        //there are more than maxSyncMessageCount messages
        //so remove the oldest sync messages 
        //to reduce the number of messages to maxSyncMessageCount
        int toRemove = finalSyncMessageList.size() - maxSyncMessageCount;
        MessageKey msgKey;
        QueueMessage queueMessage = null;
        AuditMessageKey auditMsgKey = null;        
                
        TRACE.debugT(SIGNATURE, "Removing the {0} oldest sync messages from memory cache.",new Object[]{new Integer(toRemove)});        
       
        //get the wall clock as of now
        long currentTime = System.currentTimeMillis();
        //List that temporarily holds sync messages that are still valid. 
        //These messages will be added again to the head of the finalSyncMessageList at the end of this method.
        LinkedList toKeep = new LinkedList();
        
        try{
          //start the JARM request monitor
          if (jmon.isMessagingSystemEnabled()){
            jmon.startRequestMonitor();
          }          
          
          for (int i = 0; i < toRemove ; i++){
            //get the next stored messageKey
            msgKey = (MessageKey)finalSyncMessageList.removeFirst();
            
            //reset queueMessage for a new message
            queueMessage = null;    
            
            // Keys are removed from the list first. Only messages that are still valid are put
            // back; keys whose message is gone from memory are just dropped.
            if (strongMessageMap.containsKey(msgKey)){
              TRACE.debugT(SIGNATURE,"Getting message {0} from memory store.", new Object[]{msgKey}); 
              //get the queueMessage being still in memory
              queueMessage = (QueueMessage)strongMessageMap.get(msgKey);

              //check wether message is still valid (not expired)
              long validUntil = queueMessage.getTransportableMessage().getValidUntil();   
              // A validUntil of 0 or -1 is not above the current time, so such messages count as
              // expired.
              if(validUntil > currentTime){
                //Message is not yet expired, so mark it for re-adding it later.
                TRACE.debugT(SIGNATURE,"Message still valid. Will be removed later.");
                toKeep.add(msgKey);
              }else{                
                //delete the message from the audit log
                auditMsgKey = new AuditMessageKey(msgKey);              
                Audit.removeAuditLogEntries(auditMsgKey, false);
                TRACE.debugT(new StringBuffer().append("auditlog syncMessage map strongMessageMap--->").append(strongMessageMap.get(msgKey)).toString(),new StringBuffer().append(" auditlogMessageMap--->").append(AuditLogManager.getInstance().getSyncMessageMap().get(msgKey)).toString());
                
                //remove it from the messageMap
                strongMessageMap.remove(msgKey);
                // The message leaves both strongMessageMap and the audit log's sync map, which
                // keeps the two maps in step.
                AuditLogManager.getInstance().getSyncMessageMap().remove(msgKey);
                TRACE.debugT(SIGNATURE, "Message and AuditLog removed.");
              }                
            }else{
              //tell the user the message is not in the messageMap
              TRACE.debugT(SIGNATURE, "Message {0} not available in memory store. No need to remove.", new Object[]{msgKey});
              
            }
          }
        }finally{
          //stop the JARM request monitor in the finally block,
          //so that it is definitely closed after an exception occurs
          if(jmon.isMessagingSystemEnabled()) {
            if (jmon.getMonitor() != null){
              jmon.stopRequestMonitor();
            }
          }
        }
        
        // Kept keys go back to the head in their old order, so they are examined first next time.
        // Example: if one of the 3 keys above is still valid, 1001 keys remain.
        if(toKeep.size()>0){
          //add the valid messages to the head of the cleanup LinkedList
          finalSyncMessageList.addAll(0,toKeep);
        }
        TRACE.debugT(SIGNATURE, "Successfully removed the {0} oldest sync messages from memory cache.", new Object[]{new Integer(toRemove-toKeep.size())});
      }
    }//end synchronize
    
    TRACE.exiting(SIGNATURE);
    return;
  }
  

   /**
    *Methode to retrieve a list of all Message Keys stored in the cache.
    *The method returns an ArrayList with MessagkeyObjects which is used by 
    * the Monitoring GUI to show all the Messages in the cache
    */
  public ArrayList getCacheInfo(){
    final String SIGNATURE = "getCacheInfo()";
    TRACE.entering(SIGNATURE);
    
    //Creating a new Arraylist for returning the messagekeys for the GUI
    ArrayList keyList = new ArrayList();
    
    //Get all messagekeys stored in the cache
    synchronized (messageCache){
      // Iterating a synchronizedMap key set needs the lock on the map. Each key is copied into a
      // new MessageKey for the caller.
      Set cacheInfo = messageCache.keySet();
      Iterator iter = cacheInfo.iterator();
      MessageKey key = null;
      while(iter.hasNext()){
        key = (MessageKey)iter.next();
        //Get all the messagekeys and store them in the ArrayList to retun them
        keyList.add(new MessageKey(key.getMessageId(),key.getDirection()));
      }
    }
    TRACE.exiting(SIGNATURE,keyList);
    return keyList;
  }
  
  public ArrayList getMemoryInfo(){
    final String SIGNATURE = "getMemoryInfo()";
    TRACE.entering(SIGNATURE);
    
    //Creating a new Arraylist for returning the messagekeys for the GUI
    ArrayList keyList = new ArrayList();
    
    //Get all messagekeys stored in memory
    synchronized (strongMessageMap){
      // Same copying under lock as in getCacheInfo, for the strong map.
      Set cacheInfo = strongMessageMap.keySet();
      Iterator iter = cacheInfo.iterator();
      MessageKey key = null;
      while(iter.hasNext()){
        key = (MessageKey)iter.next();
        //Get all the messagekeys and store them in the ArrayList to retun them
        keyList.add(new MessageKey(key.getMessageId(),key.getDirection()));
      }
    }
    TRACE.exiting(SIGNATURE,keyList);
    return keyList;    
  }

  // reads the transport body without reporting its blob size
  public TransportBody readTransportBody(ResultSet rs) throws SQLException {
    return readTransportBody(rs, new long[]{-1L});
  }






  /**
   * Reads the body (payload) of the transport from a resultset into a
   * TransportBody.
   * 
   * @param rs
   *          Resultset of the query
   * @param blobsize
   *          receives the blob length in its first element when blobs are used
   * @return TransportBody containing the payload
   * @throws SQLException
   */
  public TransportBody readTransportBody(ResultSet rs, long[] blobsize) throws SQLException {
    final String SIGNATURE = "readTransportBody(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });

    TransportBody tbody = null;
    try {
      // switch between using a blob or not
      if (this.useBlob) {
        Blob b = rs.getBlob("MSG_BYTES");
        // The Blob length is reported to the caller through blobsize[0]; the stream path below
        // leaves it unchanged.
        blobsize[0] = b.length();

        if (TRACE.beLogged(300)) {
          TRACE.infoT(SIGNATURE, "blobsize={0}", new Object[] { Long.toString(blobsize[0]) });
        }
        tbody = new TransportBody(b.getBinaryStream(), this.lazyRead);
      } else {
        InputStream is = rs.getBinaryStream("MSG_BYTES");
        tbody = new TransportBody(is, this.lazyRead);
      }
    } catch (IOException e) {
      TRACE.catching(SIGNATURE, e);
      // An IOException while building the body becomes an SQLException with a fixed text; the
      // cause is only traced.
      SQLException s = new SQLException("Could not read stream from database");
      TRACE.throwing(SIGNATURE, s);
      throw s;
    }

    TRACE.exiting(SIGNATURE, tbody);
    return tbody;
  }

  /**
   * Reads the message properties from the database into a MessageProperties
   * object.
   * 
   * @param rs
   *          Resultset of the query
   * @return MessageProperties object with the properties of the message
   * @throws SQLException
   */
  private MessageProperties readMessageProperties(ResultSet rs) throws Exception, SQLException {
    final String SIGNATURE = "readMessageProperties(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });
    MessageProperties messageProperties = new MessageProperties();
    // Every column named in this method must be in the caller's result set. getQueueMessage and
    // the monitor query of getDatabaseMessageBeans both pass rows here.
    String messageId = SQLHelper.getResultString(rs, "MSG_ID");
    MessageDirection direction = MessageDirection.valueOf(SQLHelper.getResultString(rs, "DIRECTION"));
    messageProperties.messageKey = new MessageKey(messageId, direction);
    TRACE.debugT(SIGNATURE, "Reading message properties for message: {0}", new Object[] { messageProperties.messageKey });
    // system properties
    messageProperties.versionNumber = rs.getInt("VERS_NBR");
    String wasEditedStr = rs.getString("VERS_WAS_EDITED");
    // Y in any letter case marks the version as edited; NULL or any other value means not edited.
    messageProperties.wasEdited = (wasEditedStr != null) && wasEditedStr.equalsIgnoreCase("Y");
    messageProperties.refToMessageId = SQLHelper.getResultString(rs, "REF_TO_MSG_ID");
    messageProperties.conversationId = SQLHelper.getResultString(rs, "CONVERSATION_ID");

    messageProperties.keyFields = readKeyFields(rs);

    messageProperties.deliverySemantics = DeliverySemantics.valueOf(SQLHelper.getResultString(rs, "DELIVERY_SEMANTICS"));
    messageProperties.sequenceNumber = rs.getInt("SEQUENCE_NBR");
    messageProperties.retries = rs.getInt("RETRIES");
    messageProperties.retryInterval = rs.getLong("RETRY_INTERVAL");
    messageProperties.ppUserName = rs.getString("PP_USER");
    InputStream is = rs.getBinaryStream("PP_HASH");
    // set byte array only if it is not null in the database
    if (!rs.wasNull()) {
      messageProperties.ppHash = new TransportBody(is).toByteArray();
    }
    // time sent (outbound) or received (inbound)
    Timestamp sentRecvTime = rs.getTimestamp("SENT_RECV_TIME");
    // putMessage stores sent time for SEND, CALL and RESPONSE and received time otherwise; here
    // the column is placed by direction.
    if (direction == MessageDirection.OUTBOUND) {
      messageProperties.timeSent = sentRecvTime.getTime();
    } else {
      messageProperties.timeReceived = sentRecvTime.getTime();
    }

    // time valid until
    Timestamp validtil = rs.getTimestamp("VALID_UNTIL");
    if (validtil == null) {
      // NULL, which putMessage writes for values of 0 or less, comes back as -1.
      messageProperties.validUntil = -1;
    } else {
      messageProperties.validUntil = validtil.getTime();
    }

    // time persist until
    Timestamp persisttil = rs.getTimestamp("PERSIST_UNTIL");
    if (persisttil == null) {
      // A NULL persist time also comes back as -1.
      messageProperties.persistUntil = -1;
    } else {
      messageProperties.persistUntil = persisttil.getTime();
    }
    // endpoint: address and transport
    String url = SQLHelper.getResultString(rs, "ADDRESS");
    String transString = SQLHelper.getResultString(rs, "TRANSPORT");
    Transport transport = null;
    if (transString != null) {
      transport = Transport.valueOf(transString);
    }
    // An Endpoint needs both address and transport; if either is missing, it stays unset.
    if (url != null && transport != null) {
      messageProperties.endpoint = new Endpoint(transport, url);
    }

    // credential
    String credentialString = SQLHelper.getResultString(rs, "CREDENTIAL");
    if (credentialString != null) {
      messageProperties.credential = Credential.createCredentialFromString(credentialString);
    } else {
      TRACE.debugT(SIGNATURE, "No credential string found for message {0}.", new Object[] { messageProperties.messageKey });
    }
    // transport headers
    String transHeadersStr = SQLHelper.getResultString(rs, "TRAN_HEADER");
    // Headers are parsed per transport, so a row without TRANSPORT leaves them unset even when
    // TRAN_HEADER holds text.
    if (transport != null && transHeadersStr != null) {
      messageProperties.headers = TransportHeaders.createTransportHeadersFromString(transport, transHeadersStr);
    }
    TRACE.exiting(SIGNATURE, messageProperties);
    return messageProperties;
  }

  /**
   * Reads the KeyFields object (Party, Service, Action) from a resultset to
   * construct a KeyFields instance.
   * 
   * @param rs
   *          Resultset with results
   * @return KeyFields instance with keyfields
   * @throws SQLException
   */
  private KeyFields readKeyFields(ResultSet rs) throws SQLException {
    final String SIGNATURE = "readKeyFields(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });
    String fpn = SQLHelper.getResultString(rs, "FROM_PARTY_NAME");
    String fpt = SQLHelper.getResultString(rs, "FROM_PARTY_TYPE");
    Party fp = new Party(fpn, fpt);

    String tpn = SQLHelper.getResultString(rs, "TO_PARTY_NAME");
    String tpt = SQLHelper.getResultString(rs, "TO_PARTY_TYPE");
    Party tp = new Party(tpn, tpt);

    String fsn = SQLHelper.getResultString(rs, "FROM_SERVICE_NAME");
    String fst = SQLHelper.getResultString(rs, "FROM_SERVICE_TYPE");
    Service fs = new Service(fsn, fst);

    String tsn = SQLHelper.getResultString(rs, "TO_SERVICE_NAME");
    String tst = SQLHelper.getResultString(rs, "TO_SERVICE_TYPE");
    Service ts = new Service(tsn, tst);

    String an = SQLHelper.getResultString(rs, "ACTION_NAME");
    String at = SQLHelper.getResultString(rs, "ACTION_TYPE");
    Action a = new Action(an, at);
    // KeyFields takes from party, to party, from service, to service and then action, each built
    // from its name and type columns.
    KeyFields keyFields = new KeyFields(fp, tp, fs, ts, a);

    TRACE.exiting(SIGNATURE, keyFields);
    return keyFields;
  }

  /**
   * Returns the current sequence number of the given message
   * 
   * @param messageKey
   * @return current sequence number
   */
  private int getSequenceNumber(final MessageKey messageKey) {
    final String SIGNATURE = "getSequenceNumber(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    int seqNo = 0;
    final String sql = "SELECT SEQUENCE_NBR FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      connection = MessagingSystem.getResources().getDBConnection();
      stmt = connection.prepareStatement(sql);
      stmt.setString(1, messageKey.getMessageId());
      stmt.setString(2, messageKey.getDirection().toString());
      if (TRACE.beLogged(100)) {
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
        TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] { messageKey.getMessageId(), messageKey.getDirection() });
      }
      rs = stmt.executeQuery();
      // If several rows come back, the last one wins. No row, or an SQL error that is only traced,
      // gives 0.
      while (rs.next()) {
        seqNo = rs.getInt("SEQUENCE_NBR");
      }
    } catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, new Integer(seqNo));
    return seqNo;
  }

  /**
   * Adjusts the persist duration of older messages to be in the past.
   * 
   * @param days
   * @return number of messages adjusted
   * @throws MessagingException
   */
  public int reorgPersistDuration(int days) throws MessagingException {
    final String SIGNATURE = "reorgPersistDuration(int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(days) });
    int count = 0;
    Connection connection = null;
    PreparedStatement stmt = null;
    try {
      TRACE.debugT(SIGNATURE, "Adjusting the persist duration of messages that are older than {0} days to be in the past.",
          new Object[] { new Integer(days) });
      long currentTime = System.currentTimeMillis();
      connection = MessagingSystem.getResources().getDBConnection();
      String sql = SQLHelper.REORG_PERDUR;
      TRACE.debugT(SIGNATURE, "SQL: {0}", new Object[] { sql });

      stmt = connection.prepareStatement(sql);
      // new persist duration: one minute in the past;
      // cut-off: messages older than the given number of days
      stmt.setTimestamp(1, new java.sql.Timestamp(currentTime - 60000L));
      // Example: days = 7 gives a cut-off 7 * 86,400,000 = 604,800,000 ms before now. The long
      // factor 60000L keeps the product in long arithmetic.
      stmt.setTimestamp(2, new java.sql.Timestamp(currentTime - days * 60000L * 60L * 24L));
      // Rows changed by REORG_PERDUR get a persist time one minute in the past, so
      // removePersistDurationExpiredMessages can pick them up on its next run if their status
      // qualifies.
      count = stmt.executeUpdate();
      TRACE.debugT(SIGNATURE, "Adjusted the persist duration of {0} messages that are older than {1} days to be in the past.",
          new Object[] { new Integer(count), new Integer(days) });
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = new StringBuffer().append("Could not adjust the persist duration of messages older than ").append(days).append(
          " days. Reason: ").append(ex.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    } finally {
      finalizeDB(connection, stmt);
    }
    TRACE.exiting(SIGNATURE, new Integer(count));
    return count;
  }

  /**
   * Fetches the necessary information to insert a message into the receiver
   * queue. Returns the QueueInsertData object.
   * 
   * @param messageKey
   *          MessageKey of message
   * @return QueueInsertData instance with message related queue data
   */
  public QueueInsertData getQueueInsertData(MessageKey messageKey) throws MessagingException {
    final String SIGNATURE = "getQueueInsertData(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    QueueInsertData queueInsertData = null;
    if (messageKey == null) {
      String error = "Cannot retrieve QueueInsertData. MessageKey is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      connection = MessagingSystem.getResources().getDBConnection();
      // No row gives null rather than an exception. The receiver data combines TO party, TO
      // service and the action.
      stmt = SQLHelper.createQueueInserDataForKey(connection, messageKey);
      rs = stmt.executeQuery();
      if (rs.next()) {
        String connectionName = SQLHelper.getResultString(rs, "CONN_NAME");
        MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
        Party toParty = new Party(SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
        Service toService = new Service(SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
        Action action = new Action(SQLHelper.getResultString(rs, "ACTION_NAME"), SQLHelper.getResultString(rs, "ACTION_TYPE"));
        ReceiverData receiverData = new ReceiverData(toParty, toService, action);
        queueInsertData = new QueueInsertData(connectionName, type, receiverData);
      } else {
        TRACE.debugT(SIGNATURE, "Message {0} not availabe in database.", new Object[] { messageKey });
      }
    } catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error = new StringBuffer().append("Could not retrieve QueueInsertData from database for message ").append(messageKey)
          .append(". Reason: ").append(e.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, queueInsertData);
    return queueInsertData;
  }

  /**
   * Fetches the necessary information to retry a message delivery. Returns the
   * MessageRetryInfo object.
   * 
   * @param messageKey
   *          MessageKey of message
   * @return MessageRetryInfo instance with message related retry data
   */
  public MessageRetryInfo getMessageRetryInfoForKey(MessageKey messageKey) throws MessagingException {
    final String SIGNATURE = "getMessageRetryInfoForKey(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    MessageRetryInfo messageRetryInfo = null;
    if (messageKey == null) {
      String error = "Cannot retrieve MessageRetryInfo. MessageKey is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      connection = MessagingSystem.getResources().getDBConnection();
      stmt = SQLHelper.createMessageRetryInfoForKey(connection, messageKey);
      rs = stmt.executeQuery();
      // Only NODE, MSG_TYPE and STATUS are read. A message missing from the table gives null.
      if (rs.next()) {
        int nodeId = rs.getInt("NODE");
        MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
        MessageStatus status = MessageStatus.valueOf(SQLHelper.getResultString(rs, "STATUS"));
        messageRetryInfo = new MessageRetryInfo(messageKey, nodeId, type, status);
      } else {
        TRACE.debugT(SIGNATURE, "Message {0} not availabe in database.", new Object[] { messageKey });
      }
    } catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error = new StringBuffer().append("Could not retrieve MessageRetryInfo from database for message ").append(messageKey)
          .append(". Reason: ").append(e.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  /**
   * Fetches the necessary information to retry message deliveries. Returns the
   * MessageRetryInfo objects.
   * 
   * @param messageStatus
   *          MessageStatus of messages
   * @param whereClause optional
   * @return MessageRetryInfo instances with message related retry data
   */
  public MessageRetryInfo[] getMessageRetryInfoForStatus(MessageStatus messageStatus, ArchRuleWhereClause whereClause)
      throws MessagingException {
    final String SIGNATURE = "getMessageRetryInfoForStatus(MessageStatus, ArchRuleWhereClause)";
    TRACE.entering(SIGNATURE, new Object[] { messageStatus, whereClause });
    // An empty array, not null, is returned when no message has the status.
    MessageRetryInfo[] messageRetryInfo = new MessageRetryInfo[0];
    if (messageStatus == null) {
      String error = "Cannot retrieve MessageRetryInfo. MessageStatus is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      LinkedList list = new LinkedList();
      connection = MessagingSystem.getResources().getDBConnection();
      // whereClause may be null, as the one-argument overload passes it.
      stmt = SQLHelper.createMessageRetryInfoForStatus(connection, messageStatus, whereClause);
      rs = stmt.executeQuery();

      while (rs.next()) {
        String msgId = SQLHelper.getResultString(rs, "MSG_ID");
        MessageDirection msgDir = MessageDirection.valueOf(SQLHelper.getResultString(rs, "DIRECTION"));
        MessageKey msgKey = new MessageKey(msgId, msgDir);
        int nodeId = rs.getInt("NODE");
        MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
        MessageRetryInfo msgRetryInfo = new MessageRetryInfo(msgKey, nodeId, type, messageStatus);
        list.add(msgRetryInfo);
      }
      if (list.size() > 0) {
        messageRetryInfo = new MessageRetryInfo[list.size()];
        list.toArray(messageRetryInfo);
      }

    } catch (Exception e) {
      // Any failure, not only SQL errors, is rewrapped as a MessagingException.
      TRACE.catching(SIGNATURE, e);
      String error = new StringBuffer().append("Could not retrieve MessageRetryInfo from database for status ").append(messageStatus)
          .append(". Reason: ").append(e.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  /**
   * Fetches the necessary information to retry message deliveries. Returns the
   * MessageRetryInfo objects.
   * 
   * @param messageStatus
   *          MessageStatus of messages
   * @return MessageRetryInfo instances with message related retry data
   */
  public MessageRetryInfo[] getMessageRetryInfoForStatus(MessageStatus messageStatus) throws MessagingException {
    final String SIGNATURE = "getMessageRetryInfoForStatus(MessageStatus)";
    TRACE.entering(SIGNATURE, new Object[] { messageStatus });
    MessageRetryInfo[] messageRetryInfo = getMessageRetryInfoForStatus(messageStatus, null);
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }




  
  public MessageRetryInfo getMessageRetryInfoForEOIOContext(
    EOIOContext eoioContext) throws MessagingException {

    final String SIGNATURE =
      "getMessageRetryInfoForEOIOContext(EOIOContext)";
    TRACE.entering(SIGNATURE, new Object[] { eoioContext });

    MessageRetryInfo messageRetryInfo = null;
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (eoioContext == null) {
      String error =
        "Cannot retrieve MessageRetryInfo. EOIOContext is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    try {
      List eoioCtxList = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();
      stmt =
        SQLHelper.createMessageRetryInfoForEOIOContext(
          connection,
          eoioContext);
      rs = stmt.executeQuery();
      // Only the first row is used; no row gives null and a warning.
      if (rs.next()) {
        String msgId =
          SQLHelper.getResultString(rs, "MSG_ID");
        String dir = SQLHelper.getResultString(rs, "DIRECTION");
        MessageDirection msgDir = MessageDirection.valueOf(dir);
        MessageKey msgKey = new MessageKey(msgId, msgDir);
        int nodeId = rs.getInt("NODE");
        String msgTypeStr = SQLHelper.getResultString(rs, "MSG_TYPE");
        MessageType type = MessageType.valueOf(msgTypeStr);
        String msgStatusStr = SQLHelper.getResultString(rs, "STATUS");
        MessageStatus status = MessageStatus.valueOf(msgStatusStr);

        messageRetryInfo = new MessageRetryInfo(msgKey, nodeId, type, status);
      }
      else {
        TRACE.warningT(SIGNATURE,
          "No message available in DB for the given EOIOContext: {0}",
          new Object[] { eoioContext });
      }

    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve MessageRetryInfo from database for EOIOContext "
          + eoioContext
          + ". Reason: "
          + e.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  public MessageRetryInfo[] getMessageRetryInfoForHoldRecovery()
    throws MessagingException {

    final String SIGNATURE = "getMessageRetryInfoForHoldRecovery()";
    TRACE.entering(SIGNATURE);
    MessageRetryInfo[] messageRetryInfo =
      this.getMessageRetryInfoForHoldRecovery(null);
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;

  }

  public MessageRetryInfo[] getMessageRetryInfoForHoldRecovery(String prot)
    throws MessagingException {

    final String SIGNATURE = "getMessageRetryInfoForHoldRecovery()";
    TRACE.entering(SIGNATURE);
    MessageRetryInfo[] messageRetryInfo = new MessageRetryInfo[0];
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      List eoioCtxList = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();
      String[] protocols = new String[0];
      // Without a protocol, every supported protocol is scanned.
      if (prot == null) {
        protocols = MessagingSystem.getSupportedProtocols();
      }
      else {
        protocols = new String[] { prot };
      }

      for (int i = 0; i < protocols.length; i++) {
        String protocol = protocols[i];
        EventHandler handler =
          MessagingSystem.lookup(protocol);
        String sql =
          SQLHelper.createSelectFirstHeldMsgSQL(protocol, handler);
        stmt = connection.prepareStatement(sql);
        rs = stmt.executeQuery();
        while (rs.next()) {
          // Each row gives the lowest held sequence number of one serialization context. Rows
          // without a conversation id are left out.
          int seqNbr = rs.getInt("MIN_SEQ_NBR");
          SerializationContext sc =
            handler.getSerializationContextDefinition();
          SQLHelper.readSCValuesFromResultSet(sc, rs);
          String convId =
            SQLHelper.getResultString(rs, "CONVERSATION_ID");
          if (convId != null) {
            EOIOContext eoioContext = new EOIOContext(sc, seqNbr);
            eoioCtxList.add(eoioContext);
          }
        }
      }

      List list = new LinkedList();
      Iterator iter = eoioCtxList.iterator();
      while (iter.hasNext()) {
        EOIOContext eoioContext = (EOIOContext) iter.next();
        // Only recover a held message whose predecessor is already delivered
        EOIOContext predecessorEoioContext =
          new EOIOContext(
            eoioContext,
            eoioContext.getSequenceNumber() - 1);
        MessageRetryInfo predMsgRetryInfo =
          getMessageRetryInfoForEOIOContext(predecessorEoioContext);
        // A held message is returned only when its predecessor exists and is DELIVERED. Example: a
        // lowest held number of 5 needs number 4 delivered; a lowest number of 1 looks for 0 and
        // is skipped when no such row exists.
        if (predMsgRetryInfo != null
          && predMsgRetryInfo.getMessageStatus() == MessageStatus.DELIVERED) {
          MessageRetryInfo msgRetryInfo =
            getMessageRetryInfoForEOIOContext(eoioContext);
          if (msgRetryInfo != null)
            list.add(msgRetryInfo);
        }
      }

      if (list.size() > 0) {
        messageRetryInfo = new MessageRetryInfo[list.size()];
        list.toArray(messageRetryInfo);
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve MessageRetryInfo from database to recover first messages in HOLD. Reason: "
          + e.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }

    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  public EOIOMonitorEntry[] getMonitorEntriesForHeldMessages()
    throws MessagingException {

    final String SIGNATURE = "getMonitorEntriesForHeldMessages()";
    TRACE.entering(SIGNATURE);
    EOIOMonitorEntry[] monitorEntries = new EOIOMonitorEntry[0];
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      List eoioCtxList = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();
      String[] protocols = MessagingSystem.getSupportedProtocols();

      for (int i = 0; i < protocols.length; i++) {
        String protocol = protocols[i];
        EventHandler handler =
          MessagingSystem.lookup(protocol);
        String sql =
          SQLHelper.createSelectFirstHeldMsgSQL(protocol, handler);
        stmt = connection.prepareStatement(sql);
        rs = stmt.executeQuery();
        while (rs.next()) {
          int seqNbr = rs.getInt("MIN_SEQ_NBR");
          SerializationContext sc =
            handler.getSerializationContextDefinition();
          SQLHelper.readSCValuesFromResultSet(sc, rs);
          String convId =
            SQLHelper.getResultString(rs, "CONVERSATION_ID");
          if (convId != null) {
            EOIOContext eoioContext = new EOIOContext(sc, seqNbr);
            eoioCtxList.add(eoioContext);
          }
        }
      }

      List list = new LinkedList();
      Iterator iter = eoioCtxList.iterator();
      while (iter.hasNext()) {
        EOIOContext eoioContext = (EOIOContext) iter.next();
        // Add entries for the held message and for its predecessor
        MessageRetryInfo msgRetryInfo =
          getMessageRetryInfoForEOIOContext(eoioContext);

        if (msgRetryInfo != null) {
          EOIOMonitorEntry monitorEntry =
            new EOIOMonitorEntry(
              msgRetryInfo.getMessageKey(),
              msgRetryInfo.getMessageStatus(),
              eoioContext, msgRetryInfo.getNodeId());
          // Counts all HOLDING messages of the same serialization context. The context's
          // where-clause parameters are bound from index 2, after the status.
          try (PreparedStatement count = connection.prepareStatement(
                 "SELECT COUNT(*) FROM XI_AF_MSG WHERE STATUS=? AND "
                 + SQLHelper.createWhereClauseFromSC(eoioContext.getSerializatonContext()))) {
            count.setString(1, MessageStatus.HOLDING.toString());
            SQLHelper.prepareWhereClauseFromSC(count, eoioContext.getSerializatonContext(), 2);
            try (ResultSet crs = count.executeQuery()) {
              if (crs.next())
                monitorEntry.setNumberOfHeldMessages(crs.getInt(1));
            }
          }
          list.add(monitorEntry);
        }

        EOIOContext predecessorEoioContext =
          new EOIOContext(
            eoioContext,
            eoioContext.getSequenceNumber() - 1);
        MessageRetryInfo predMsgRetryInfo =
          getMessageRetryInfoForEOIOContext(predecessorEoioContext);
        // The predecessor is listed whatever its status, so each context can give two entries, the
        // held message first.
        if (predMsgRetryInfo != null) {
          EOIOMonitorEntry predMonitorEntry =
            new EOIOMonitorEntry(
              predMsgRetryInfo.getMessageKey(),
              predMsgRetryInfo.getMessageStatus(),
              predecessorEoioContext, predMsgRetryInfo.getNodeId());
          list.add(predMonitorEntry);

        }
      }

      if (list.size() > 0) {
        monitorEntries = new EOIOMonitorEntry[list.size()];
        list.toArray(monitorEntries);
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve EOIOMonitorEntry from database for held messages. Reason: "
          + e.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }

    TRACE.exiting(SIGNATURE, monitorEntries);
    return monitorEntries;
  }

  public MessageRetryInfo[] getEOIOMessageRetryInfoForNDLV()
    throws MessagingException {

    final String SIGNATURE = "getEOIOMessageRetryInfoForNDLV()";
    TRACE.entering(SIGNATURE);

    MessageRetryInfo[] messageRetryInfo = new MessageRetryInfo[0];
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      List list = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();

      // non-delivered messages with EOIO delivery semantics
      String sql = "";
      // Status and semantics are written into the SQL text in their string forms; every result
      // carries NON_DELIVERED.
      sql =
        "SELECT MSG_ID, DIRECTION, NODE, MSG_TYPE FROM XI_AF_MSG "
          + "WHERE STATUS='"
          + MessageStatus.NON_DELIVERED
          + "' AND "
          + "DELIVERY_SEMANTICS='"
          + DeliverySemantics.ExactlyOnceInOrder
          + "'";
      stmt = connection.prepareStatement(sql);
      if (TRACE.beLogged(100))
        TRACE.debugT(
          SIGNATURE,
          "sql: {0}",
          new Object[] { sql });
      rs = stmt.executeQuery();
      while (rs.next()) {
        String msgId =
          SQLHelper.getResultString(rs, "MSG_ID");
        String direction = SQLHelper.getResultString(rs, "DIRECTION");
        MessageDirection msgDir =
          MessageDirection.valueOf(direction);
        MessageKey msgKey = new MessageKey(msgId, msgDir);
        int nodeId = rs.getInt("NODE");
        String typestr = SQLHelper.getResultString(rs, "MSG_TYPE");
        MessageType type = MessageType.valueOf(typestr);
        MessageRetryInfo msgRetryInfo =
          new MessageRetryInfo(
            msgKey,
            nodeId,
            type,
            MessageStatus.NON_DELIVERED);
        list.add(msgRetryInfo);
      }

      if (list.size() > 0) {
        messageRetryInfo = new MessageRetryInfo[list.size()];
        list.toArray(messageRetryInfo);
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve MessageRetryInfo from database for EOIO SC migration NLVD restart. Reason: "
          + e;
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  private AdminActionInfo getAdminActionInfo(MessageKey messageKey)
    throws MessagingException {

    final String SIGNATURE = "getAdminActionInfo(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    AdminActionInfo adminActionInfo = null;
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (messageKey == null) {
      String error =
        "Cannot retrieve AdminActionInfo. MessageKey is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    try {
      connection =
        MessagingSystem.getResources().getDBConnection();
      stmt = SQLHelper.createAdminActionInfoForKey(connection, messageKey);
      rs = stmt.executeQuery();
      // Unlike the retry-info methods, a missing row is an error here, so admin actions never
      // receive null.
      if (rs.next()) {
        String protocol = SQLHelper.getResultString(rs, "MSG_PROFILE");
        String connectionName =
          SQLHelper.getResultString(rs, "CONN_NAME");
        // Type, status and semantics are parsed from the raw column strings, while the other
        // fields go through SQLHelper.getResultString.
        MessageType type = MessageType.valueOf(rs.getString("MSG_TYPE"));
        MessageStatus status = MessageStatus.valueOf(rs.getString("STATUS"));
        DeliverySemantics delSem =
          DeliverySemantics.valueOf(rs.getString("DELIVERY_SEMANTICS"));
        int seqNbr = rs.getInt("SEQUENCE_NBR");
        Party senderParty =
          new Party(SQLHelper.getResultString(rs, "FROM_PARTY_NAME"));
        Service senderService =
          new Service(
            SQLHelper.getResultString(rs, "FROM_SERVICE_NAME"));
        Party receiverParty =
          new Party(SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
        Service receiverService =
          new Service(
            SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
        Action action =
          new Action(
            SQLHelper.getResultString(rs, "ACTION_NAME"),
            SQLHelper.getResultString(rs, "ACTION_TYPE"));
        long sentRecvTime =
          SQLHelper.getResultLong(rs.getTimestamp("SENT_RECV_TIME"));
        long tranDelvTime =
          SQLHelper.getResultLong(rs.getTimestamp("TRAN_DELV_TIME"));
        adminActionInfo =
          new AdminActionInfo(
            messageKey,
            protocol,
            connectionName,
            type,
            status,
            delSem,
            seqNbr,
            senderParty,
            receiverParty,
            senderService,
            receiverService,
            action,
            tranDelvTime,
            sentRecvTime);
      }
      else {
        String error =
          "Message "
            + messageKey
            + " not availabe in database.";
        TRACE.errorT(SIGNATURE, error);
        throw new MessagingException(error);
      }
    }
    catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve AdminActionInfo from database for message "
          + messageKey
          + ". Reason: "
          + e;
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, adminActionInfo);
    return adminActionInfo;
  }

  public SequenceKey getSequenceKeyForAdminActionInfo(AdminActionInfo adminActionInfo)
    throws MessagingException {

    final String SIGNATURE =
      "getSequenceKeyForAdminActionInfo(AdminActionInfo)";
    TRACE.entering(SIGNATURE, new Object[] { adminActionInfo });

    SerializationContext serializationCtx =
      getSerializationContextForAdminActionInfo(adminActionInfo);
    // The key pairs the serialization context's string value, read from the table, with the
    // message's sequence number.
    String scString = serializationCtx.getContextValue();
    SequenceKey sequenceKey =
      new SequenceKeyImpl(
        scString,
        new Integer(adminActionInfo.getSequenceNumber()));

    TRACE.exiting(SIGNATURE, sequenceKey);
    return sequenceKey;

  }

  public SerializationContext getSerializationContextForAdminActionInfo(AdminActionInfo adminActionInfo)
    throws MessagingException {

    final String SIGNATURE =
      "getSerializationContextForAdminActionInfo(AdminActionInfo)";
    TRACE.entering(SIGNATURE, new Object[] { adminActionInfo });
    SerializationContext serializationCtx = null;
    MessageKey msgKey = null;
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String protocol = null;

    if (adminActionInfo == null) {
      String error =
        "Cannot retrieve SerializationContext. The given AdminActionInfo is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    msgKey = adminActionInfo.getMessageKey();
    protocol = adminActionInfo.getProtocol();

    try {
      connection =
        MessagingSystem.getResources().getDBConnection();
      // The handler is looked up by the message profile stored with the message, and its context
      // definition is filled from the message's row.
      EventHandler handler =
        MessagingSystem.lookup(protocol);
      serializationCtx =
        handler.getSerializationContextDefinition();
      stmt =
        SQLHelper.createSelectSCForMsgKey(
          connection,
          serializationCtx,
          msgKey);
      rs = stmt.executeQuery();
      if (rs.next()) {
        SQLHelper.readSCValuesFromResultSet(serializationCtx, rs);

      }
      else {
        String error =
          "Message "
            + msgKey
            + " not availabe in database.";
        TRACE.errorT(SIGNATURE, error);
        throw new MessagingException(error);
      }
    }
    catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve SerializationContext from database for message "
          + msgKey
          + ". Reason: "
          + e;
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, serializationCtx);
    return serializationCtx;
  }

  /**
   * Closes the result set, then releases statement and connection.
   */
  private void finalizeDB(
    Connection connection,
    Statement statement,
    ResultSet resultSet) {
    final String SIGNATURE =
      "finalizeDB(Connection, Statement, ResultSet)";
    TRACE.entering(
      SIGNATURE,
      new Object[] { connection, statement, resultSet });
    // Each close is tried on its own and its failure only traced, so cleanup always goes on to the
    // statement and the connection.
    try {
      if (resultSet != null) {
        resultSet.close();
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }
    finalizeDB(connection, statement);
  }










  /**
   * Closes DB connection and statement.
   * 
   * @param dbCon
   *          the connection
   * @param sql
   *          the statement
   */
  private void finalizeDB(Connection dbCon, Statement sql) {
    final String SIGNATURE = "finalizeDB(Connection, Statement)";
    TRACE.entering(SIGNATURE, new Object[] {dbCon, sql});
    // Statement first, then connection; null arguments are skipped.
    try {
      if (sql != null) {
        sql.close();
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }

    try {
      if (dbCon != null) {
        dbCon.close();
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }
  }


  /**
   * Updates the in-memory state of a message when the transaction commits.
   */
  public class UpdateStatusOperation implements TxOperation {

    /**
     * Values are kept as updateMessageStatus passed them; null fields leave the matching in-memory
     * value unchanged at commit.
     */
    private MessageKey messageKey;

    private MessageStatusTuple status;

    private Integer timesFailed;

    private Timestamp transDelivTime;

    private Timestamp scheduleTime;

    private Exception ex;

    public UpdateStatusOperation(MessageKey key, MessageStatusTuple status,
        Integer timesFailed, Timestamp transDelivTime, Timestamp scheduleTime,
        Exception ex) {
      final String SIGNATURE = "MessageStore.UpdateStatusOperation(MessageKey, MessageStatusTuple, Integer, Timestamp, Timestamp, Exception)";
      TRACE.entering(SIGNATURE, new Object[] {key, status, timesFailed,
          transDelivTime, scheduleTime, ex});
      this.messageKey = key;
      this.status = status;
      this.timesFailed = timesFailed;
      this.transDelivTime = transDelivTime;
      this.scheduleTime = scheduleTime;
      this.ex = ex;
      TRACE.exiting(SIGNATURE);
    }

    /**
     * @param txSyncCallback
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#commit(boolean)
     */
    public void commit(boolean txSyncCallback) {
      final String SIGNATURE = "MessageStore$UpdateStatusOperation.commit(boolean)";
      TRACE.entering(SIGNATURE, new Object[] {new Boolean(txSyncCallback)});
      boolean removedFromCache = false;
      // A persistent message in the cache that reaches NON_DELIVERED, DELIVERED, FAILED or WAITING
      // is dropped from the cache rather than updated, so the next read loads the new state from
      // the table.
      QueueMessage queueMessage = (QueueMessage) messageCache.get(messageKey);
      if (queueMessage != null) {
        if ((status.getNewStatus() == MessageStatus.NON_DELIVERED)
            || (status.getNewStatus() == MessageStatus.DELIVERED)
            || (status.getNewStatus() == MessageStatus.FAILED)
            || (status.getNewStatus() == MessageStatus.WAITING)) {
          final String FINALIZED_MESSAGE =
              "Removing final message {0} from memory cache...";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, FINALIZED_MESSAGE, new Object[] {queueMessage.getMessageKey()});
          messageCache.remove(this.messageKey);
          removedFromCache = true;
          final String REMOVED_MESSAGE =
              "Successfully removed message from memory cache.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVED_MESSAGE);
        }
      } else {
        // Not in the cache: a non-persistent message in the strong map that reaches DELIVERED or
        // FAILED stays in memory, possibly without its body, and its key is queued for
        // removeSyncMessages.
        queueMessage = (QueueMessage) strongMessageMap.get(messageKey);

        if ((queueMessage != null)
            && ((status.getNewStatus() == MessageStatus.DELIVERED) || (status
            .getNewStatus() == MessageStatus.FAILED))) {
          final String TRANSFER_TO_MEM =
              "Sync message {0} is going into final state {1}.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, TRANSFER_TO_MEM, new Object[] {messageKey, status.toString()});

          try {
            if (!removeBody) {
              final String IGNORING_MESSAGE =
                  "MS is configured to keep the message body in memory for sync messages in final state.";
              ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, IGNORING_MESSAGE);
            } else {
              final String REMOVING_MESSAGE =
                  "MS is configured to remove the message body from memory for sync messages in final state.";
              ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVING_MESSAGE);
              //Remove message body to save memory.
              queueMessage.getTransportableMessage().clearBytes();
              final String REMOVED_MESSAGE =
                  "Removed message body from strong map.";
              ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVED_MESSAGE);
            }
            final String MESSAGE_KEY = "Storing message key for sync message remover thread: {0}.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, MESSAGE_KEY, new Object[] {messageKey});
            //Store the key so the whole message can be removed later.
            synchronized (finalSyncMessageList) {
              // Locked on the list itself, as in removeSyncMessages.
              finalSyncMessageList.add(messageKey);
            }
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            final String REMOVED_COMPLETE_MESSAGE =
                "Could not remove the message body, removed complete message from memory instead. Reason: ";
            
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT("optimum delete auditlog syncMessage map strongMessageMap--->"+strongMessageMap.get(messageKey), " auditlogMessageMap--->"+AuditLogManager.getInstance().getSyncMessageMap().get(messageKey));
            // If the body cannot be cleared, the whole message leaves both maps at once and is not
            // updated below.
            strongMessageMap.remove(messageKey);
            AuditLogManager.getInstance().getSyncMessageMap().remove(messageKey);
            removedFromCache = true;
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVED_COMPLETE_MESSAGE + e.getMessage());
          }
        }
      }

      // Messages still held get every non-null value applied. Example: a strong-map message going
      // to NON_DELIVERED with a MessagingException gets that status plus the exception's category
      // and code.
      if ((queueMessage != null) && (removedFromCache == false)) {
        final String FOUND_MESSAGE =
            "Retrieved message {0} from memory, updating its state.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, FOUND_MESSAGE, new Object[] {queueMessage.getMessageKey()});
        if (status != null) {
          queueMessage.setMessageStatus(status.getNewStatus());
          final String NEW_STATUS =
              "Set message {0} to status {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, NEW_STATUS, new Object[] {queueMessage.getMessageKey(), status});
        }
        if (timesFailed != null) {
          queueMessage.setTimesFailed(timesFailed);
          final String TIMES_FAILED =
              "Set times failed for message {0} to {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, TIMES_FAILED, new Object[] {queueMessage.getMessageKey(), timesFailed});
        }
        if (transDelivTime != null) {
          queueMessage.setTransDelivTime(transDelivTime.getTime());
          final String TRANSDELIV_TIME =
              "Set transDeliver time for message {0} to {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, TRANSDELIV_TIME, new Object[] {queueMessage.getMessageKey(), transDelivTime});
        }
        if (scheduleTime != null) {
          queueMessage.setScheduleTime(scheduleTime.getTime());
          final String SCHEDULE_TIME =
              "Set schedule time for message {0} to {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SCHEDULE_TIME, new Object[] {queueMessage.getMessageKey(), scheduleTime});
        }

        if (ex != null) {
          //if an exception is passed, we have to consider it
          if (ex instanceof MessagingException) {
            MessagingException mex = (MessagingException) ex;
            String errorCategory = mex.getErrorCategory();
            String errorCode = mex.getErrorCode();
            queueMessage.setErrorCategory(errorCategory);
            queueMessage.setErrorCode(errorCode);
            final String ERROR_CAT_CODE =
                "Set errorCategory/Code for message {0} to {1}/{2} in memory.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, ERROR_CAT_CODE, new Object[] {queueMessage.getMessageKey(), errorCategory, errorCode});
          } else {
            // Other exceptions get the same defaults as the table update in updateMessageStatus.
            queueMessage.setErrorCategory("XI_J2EE_MESSAGING_SYSTEM");
            queueMessage.setErrorCode("GENERAL_ERROR");
            final String ERROR_CAT_CODE =
                "Set errorCategory/Code for message {0} to {1}/{2} in memory.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, ERROR_CAT_CODE, new Object[] {queueMessage.getMessageKey(), "XI_J2EE_MESSAGING_SYSTEM", "GENERAL_ERROR"});
          }
        } else {
          //if no exception is passed, it may depend on the new status
          if (status.getNewStatus() == MessageStatus.DELIVERED) {
            // Matches the table update, which clears both error columns on DELIVERED when there is
            // no exception.
            queueMessage.setErrorCategory(null);
            queueMessage.setErrorCode(null);
            final String CLEARED_ERROR_CAT_CODE =
                "Cleared errorCategory/Code in memory.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, CLEARED_ERROR_CAT_CODE);
          }
        }

        final String SUCCESS_MESSAGE =
            "Successfully updated state for message {0} in memory.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SUCCESS_MESSAGE, new Object[] {queueMessage.getMessageKey()});
      }
    }

    /**
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#rollback()
     */
    public void rollback() {
      final String SIGNATURE = "rollback()";
      TRACE.entering(SIGNATURE);
      // Only the status collector needs undoing, because memory changes happen in commit, which
      // does not run on rollback. The collector gets old and new status swapped.
      if (statusLog) {
        try {
          StatusCollector.getInstance().update(
              messageKey,
              status.getOldStatus(),
              status.getNewStatus());
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          final String UPDATE_EXCEPTION =
              "MS message matrix status update raised an exception. This is ignored since a rollback is processed anyway.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, UPDATE_EXCEPTION);
        }
        // Include the message of the passed exception, if any.
        String exceptionMessage = null;
        if (ex != null) {
          exceptionMessage = ex.getMessage();
        }
        StatusCollector.getInstance().traceStatus(messageKey, status.getOldStatus(), status.getNewStatus(),
            "Rollback UpdateStatusOperation, caused by exception '" + exceptionMessage + "'.");
        final String UPDATING_MESSAGE =
            "Rolling back status from "
                + status.getOldStatus()
                + " to "
                + status.getNewStatus()
                + ".";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, UPDATING_MESSAGE);
      }
      TRACE.exiting(SIGNATURE);
    }

  }


  /**
   * Puts a message into the message store's memory when the transaction commits.
   */
  public class PutMessageInStoreOperation implements TxOperation {

    private MessageKey msgKey;

    private QueueMessage queueMessage;

    /**
     * Collector data captured at construction, only while performance measurement is enabled.
     */
    private StatusCollectorKeyData sckd = null;

    /**
     * True for sync responses, which skip the collector update in commit.
     */
    private boolean isSyncResp = false;


    public PutMessageInStoreOperation(QueueMessage qMsg, boolean value) {
      final String SIGNATURE = "MessageStore$PutMessageInStoreOperation(QueueMessage, boolean)";
      TRACE.entering(SIGNATURE, new Object[] {qMsg, new Boolean(value)});

      msgKey = qMsg.getMessageKey();
      isSyncResp = value;

      if (PerformanceAPI.enabled()) {
        sckd =
            new StatusCollectorKeyData(msgKey, new StatusCollectorDataImpl(
                qMsg,
                null,
                false));
      }

      // A non-persistent message is always kept for commit. A persistent one is dropped when its
      // DISABLE_CACHING feature is set, so commit then caches nothing.
      if (!qMsg.isPersistent()) {
        queueMessage = qMsg;
      } else {
        TransportableMessage tMsg = qMsg.getTransportableMessage();
        if ((tMsg != null)
            && (tMsg.getMessageProcessingFeatures() != null)
            && (tMsg.getMessageProcessingFeatures().isFeatureSet(
                MessageProcessingFeature.DISABLE_CACHING))) {
          final String RELEASE_FROM_MEM =
              "MessageProcessingFeature DISABLE_CACHING set for async message. Releasing QueueMessage from Memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, RELEASE_FROM_MEM);
        } else {
          queueMessage = qMsg;
        }
      }
      TRACE.exiting(SIGNATURE);
    }


    /**
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#commit(boolean)
     */
    public void commit(boolean txSyncCallback) {
      final String SIGNATURE = "MessageStore$PutMessageInStoreOperation.commit(boolean)";
      TRACE.entering(SIGNATURE, new Object[] {new Boolean(txSyncCallback)});

      if (queueMessage == null) {
        final String RELEASED_MESSAGE =
            "MessageProcessingFeature DISABLE_CACHING was set. QueueMessage already released from Memory.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, RELEASED_MESSAGE);
      } else {
        Object[] args = new Object[] {queueMessage.getTransportableMessage()};
        final String PUTTING_MESSAGE =
            "Putting {0} message into the message store''s memory.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, PUTTING_MESSAGE, args);
        // Persistent messages go to the cache; non-persistent ones go to the strong map and the
        // audit log's sync map together.
        if (queueMessage.isPersistent()) {
          final String SOFT_REFERENCE_STUB =
              "Message {0} is persistent, putting message in memory cache.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SOFT_REFERENCE_STUB);
          messageCache.put(queueMessage.getMessageKey(), queueMessage);
          final String SOFT_REFERENCE_STORED =
              "Successfully stored message {0} in the message store''s cache.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SOFT_REFERENCE_STORED, new Object[] {queueMessage.getMessageKey()});
        } else {
          final String HARD_REFERENCE_STUB =
              "Message {0} is not persistent, putting message in memory store.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, HARD_REFERENCE_STUB, new Object[] {queueMessage.getMessageKey()});
          strongMessageMap.put(queueMessage.getMessageKey(), queueMessage);

          AuditLogManager.getInstance().getSyncMessageMap().put(queueMessage.getMessageKey(), queueMessage);
          
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT("putting auditlog syncMessage map strongMessageMap--->"+strongMessageMap.get(queueMessage.getMessageKey()), " auditlogMessageMap--->"+AuditLogManager.getInstance().getSyncMessageMap().get(queueMessage.getMessageKey()));
          
          final String HARD_REFERENCE_STORED =
              "Successfully stored message {0} in the message store's memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, HARD_REFERENCE_STORED);
        }
      }
      
      // Called for every committed message, cached or not.
      AuditLogManager.getInstance().msgExistsForAuditEntry(new AuditMessageKey(msgKey));
 
      // A start time left in the thread-local starts measurement for this message and becomes its
      // first measuring point.
      Long servletMicros = (Long)MSConstants.THREAD_LOCAL_PERFORMANCE_START_TIME.get();
      if (servletMicros != null) {
        PerformanceAPI.startPerformanceMeasurement(msgKey);
        
        // In case of Best effort, set the ThreadLocal MessageKey for the
        // sync stop measurement.
        if(queueMessage != null && ((Message)queueMessage.getTransportableMessage()).getDeliverySemantics()
                                    == DeliverySemantics.BestEffort) {
          MSConstants.THREAD_LOCAL_PERFORMANCE_SYNC_STOP_KEY.set(msgKey);
        }
        //add first measuring point for message processing start
        PerformanceAPI.addPerformanceMeasuringPoint(msgKey, "Message_Processing_Start", servletMicros);
      }
      
      if ( !isSyncResp ) {
          if(sckd != null) {
              StatusCollectorDataImpl scd = sckd.getStatusCollectorData();
              // The collector data is passed on only when action, parties, services and semantics
              // are all present.
              if (    scd != null
                      && scd.getAction() != null
                      && scd.getSenderParty() != null
                      && scd.getSenderService() != null
                      && scd.getReceiverParty() != null
                      && scd.getReceiverService() != null
                      && scd.getDeliverySemantics() != null) {

                  PerformanceAPI.updateCollectorData(msgKey, scd);
              }
          }
      }
      
      TRACE.exiting(SIGNATURE);
    }


    /**
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#rollback()
     */
    public void rollback() {
      // Nothing to undo, since memory is touched only in commit.
      final String SIGNATURE = "rollback()";
      TRACE.entering(SIGNATURE);
      TRACE.exiting(SIGNATURE);
    }
  }

  
  
  /**
   * @return whether a blob is used
   */
  public boolean useBlob() {
    return useBlob;
  }
  
  /**
   * @param b whether a blob is used
   */
  public void setUseBlob(boolean b) {
    // Changes how later reads treat MSG_BYTES; messages already read keep their bodies.
    useBlob = b;
  }
  
  /**
   * Removes the blacklist entries for which no message exists anymore.
   * Get all blacklisted message keys and check whether a message for
   * the key exists, otherwise remove the entry from the blacklist.
   * 
   * @return int number of removed blacklist entries. 
   */
  public int removeOutdatedBlackListEntries() throws MessagingException  {
    final String SIGNATURE = "removeOutdatedBlackListEntries()";
    TRACE.entering(SIGNATURE);

    Iterator blacklistedMsgsIterator = BlackList.getAll().iterator();
    
    List blacklistedMsgsToBeRemoved = new ArrayList();
    
    while(blacklistedMsgsIterator.hasNext()) {
      MessageKey msgKey = (MessageKey) blacklistedMsgsIterator.next();
      // getQueueMessage may read the message from the table and cache it, so this scan also fills
      // messageCache. A key whose message exists nowhere is collected for removal.
      QueueMessage qm = getQueueMessage(msgKey);
      if (qm == null) {        
        blacklistedMsgsToBeRemoved.add(msgKey);
      }
    }
    
    // All outdated keys are removed in one call after the scan, and their number is returned.
    BlackList.remove(blacklistedMsgsToBeRemoved);
    
    int delCount = blacklistedMsgsToBeRemoved.size();
    
    final String OUTDATED_ENTRIES_REMOVED = "Removed {0} outdated blacklist entries.";
    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE,
        OUTDATED_ENTRIES_REMOVED, new Object[] {new Integer(delCount)});
    TRACE.exiting(SIGNATURE, new Integer(delCount));
    return delCount;
  }
}
