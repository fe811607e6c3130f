package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogManager;
import com.sap.aii.af.service.jarm.JarmMonitor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * This class allows reading and writing messages from/to a database.
 */
public class MessageStore {
    
  /**
   * Tracing support.
   */
  private final static Trace TRACE = new Trace("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");
  
  private Map messageCache;
  /**
   * A key present here makes updateMessageStatus skip the database write. removeSyncMessages
   * removes expired entries from here.
   */
  private Map strongMessageMap;
    
  // stores messageKeys for delivered sync messages, oldest first,
  //  used to remove them from memory once the configured limit is exceeded
  private LinkedList finalSyncMessageList = null; 
  
  /**
   * finalSyncMessageList may grow to this many keys before removeSyncMessages trims it.
   */
  private int maxSyncMessageCount = 1000;

  private boolean statusLog = false;
  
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
    try {
      // message could still be in strongMessageMap
      if (!strongMessageMap.containsKey(messageKey)) {
        // message gone, updating status in database
        String osql = "UPDATE XI_AF_MSG SET";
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
          // Any exception sets the default code and category, and a MessagingException overrides
          // them with its own values. If either of those comes back null, that column is left out
          // of the SET clause and keeps its stored value.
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
          // MSG_ID and DIRECTION together select the row, and they are always bound last.
          osql = osql + " WHERE MSG_ID=? AND DIRECTION=?";                          
          // The per-parameter traces are only built when this trace level is active.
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
          // Bind order must match the order the SET clause was built: status, times failed,
          // delivery time, schedule time, error code, error category, then MSG_ID and DIRECTION.
          // Adding a column above without adding it here in the same position shifts every later
          // parameter.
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

          prst.setString(j++, messageKey.getMessageId());
          prst.setString(j++, messageKey.getDirection().toString());

          prst.executeUpdate();
          TRACE.debugT(SIGNATURE,"Updated status for message {0} in database.", new Object[]{messageKey.toString()});

        }
      }
  
      // finally create the operation
      op = new UpdateStatusOperation(messageKey, status, timesFailed, transDelivTime, scheduleTime, ex);

      // Status collection runs only when statusLog is set, and it runs whether or not the database
      // was written.
      if(statusLog){
        StatusCollector.getInstance().update(messageKey, status.getNewStatus(), status.getOldStatus());
        StatusCollector.getInstance().traceStatus(messageKey, status.getNewStatus(), status.getOldStatus(), "MessageStatus update");
      }
    }catch (Exception e){
      TRACE.catching(SIGNATURE,e);
      DeliveryException me = new DeliveryException("Error updating status."); 
      ((MessagingException)me).setErrorCode("ADMIN_ACTION_FAILED");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }    
    finally {      
      // The connection and statement are still null here when no SQL was run.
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
      // A nodeId that is not an integer throws here, which is caught below and makes the method
      // return false.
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
          // STATUS and TRAN_DELV_TIME are converted and discarded. If either conversion throws,
          // the inner catch skips only that row.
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
      // With no target nodes or no keys, nothing is updated and false is returned.
      for (int i = 0; i < targetNodeIds.length; i++){
        keysForTarget = new LinkedList();
        // Keys are dealt round robin, so key j goes to target j mod n. For example, 5 keys and 2
        // targets give target 0 keys 0, 2 and 4, and target 1 keys 1 and 3.
        for (int j = i; j < keysToReassign.size(); j+=targetNodeIds.length){
          TRACE.debugT(SIGNATURE,"Reassigning message {0} from {1} to node {2}.", new Object[]{keysToReassign.get(j), nodeId, targetNodeIds[i]});
          keysForTarget.add(keysToReassign.get(j));
        }
        success = executeReassignStmt(connection, keysForTarget, targetNodeIds[i]);        
        // Once any target's batch succeeds the result stays true. A target that gets no keys
        // returns false and does not reset it, and updates already made for earlier targets are
        // not undone here if a later one throws.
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
    // An empty batch returns false without preparing a statement, so it never counts as a success.
    if (keysForTarget.size() > 0 ) {
      try {
        String sql = "UPDATE XI_AF_MSG SET NODE=? WHERE MSG_ID=? AND DIRECTION=?";
        stmt = connection.prepareStatement(sql);
        if (TRACE.beLogged(100)) {
          TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
        }
        // The node parameter is bound once and reused. Only MSG_ID and DIRECTION are rebound per
        // key.
        stmt.setInt(1, Integer.parseInt(targetNodeId));        
        MessageKey key = null;
        for (int i = 0; i < keysForTarget.size(); i++){
          key =(MessageKey) keysForTarget.get(i);
          stmt.setString(2, key.getMessageId());
          stmt.setString(3, key.getDirection().toString());
          // The update count is not checked, so the batch reports success even if a row no longer
          // matches.
          stmt.executeUpdate();
        }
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
            
    if (jmon.isMessagingSystemEnabled()){
      //Initialize the monitor, so we can startRequest and stopRequest
      //messages which allows the monitor to be created outside of the jarm 
      //context
      jmon.initialize("MessageStore.removeSyncMessagesFromDB()",
                                           "XI:MessagingSystemUser",
                                           "XI:MessagingSystem:");    
    }
    
    // This lock covers the size check, the removals and the re-add, so the list cannot change
    // between counting and trimming.
    synchronized(finalSyncMessageList){    
      TRACE.debugT(SIGNATURE,"Max SyncMessageCount: {0} ",new Object[]{new Integer(maxSyncMessageCount)});
      TRACE.debugT(SIGNATURE,"Current SyncMessageCount: {0} ", new Object[]{new Integer(finalSyncMessageList.size())});
      // A count equal to the limit removes nothing.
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
          
          // Exactly toRemove keys are taken from the head, and still-valid ones are put back. The
          // list can therefore stay above the limit. For example, 1005 entries with a limit of
          // 1000 means 5 are examined; if 2 are still valid, 3 are removed and 1002 remain.
          for (int i = 0; i < toRemove ; i++){
            //get the next stored messageKey
            msgKey = (MessageKey)finalSyncMessageList.removeFirst();
            
            //reset queueMessage for a new message
            queueMessage = null;    
            
            // A key no longer in strongMessageMap is just dropped from the list.
            if (strongMessageMap.containsKey(msgKey)){
              TRACE.debugT(SIGNATURE,"Getting message {0} from memory store.", new Object[]{msgKey}); 
              //get the queueMessage being still in memory
              queueMessage = (QueueMessage)strongMessageMap.get(msgKey);

              //check wether message is still valid (not expired)
              long validUntil = queueMessage.getTransportableMessage().getValidUntil();   
              // Every message is compared against the single timestamp taken before the loop, and
              // a validUntil equal to it counts as expired.
              if(validUntil > currentTime){
                //Message is not yet expired, so mark it for re-adding it later.
                TRACE.debugT(SIGNATURE,"Message still valid. Will be removed later.");
                toKeep.add(msgKey);
              }else{                
                //delete the message from the audit log
                auditMsgKey = new AuditMessageKey(msgKey);              
                // The audit log entries are removed before the message leaves strongMessageMap and
                // the audit log's sync map, so both maps lose the key together.
                Audit.removeAuditLogEntries(auditMsgKey, false);
                TRACE.debugT(new StringBuffer().append("auditlog syncMessage map strongMessageMap--->").append(strongMessageMap.get(msgKey)).toString(),new StringBuffer().append(" auditlogMessageMap--->").append(AuditLogManager.getInstance().getSyncMessageMap().get(msgKey)).toString());
                
                //remove it from the messageMap
                strongMessageMap.remove(msgKey);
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
            // The monitor is only stopped when one exists, which covers an exception thrown before
            // or during startRequestMonitor.
            if (jmon.getMonitor() != null){
              jmon.stopRequestMonitor();
            }
          }
        }
        
        // Kept keys go back to the head in their original order, so they are examined first on the
        // next run.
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
    // The one-element array is not kept, so anything the overload stores in it is discarded.
    return readTransportBody(rs, new long[]{-1L});
  }
    
}
