/*
 * Builds a monitoring view of the messaging queues on one server node of the adapter engine.
 * getQueueList looks up the messaging API through JNDI and asks it for that node's system status.
 * It sorts the node's queue statuses by their natural order and copies each queue's name, started
 * flag, size and thread counts into a SAP_ITSAMXIAEQueue entry. Each queue's pending message keys
 * become key/value pairs of message ID and direction. The caller's operationResult receives status
 * text along the way, and "Returning queue list" is set last whenever the method returns normally.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.util;

import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineStatusOperationResult;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValue;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValueList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEQueue;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEQueueList;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.QueueStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SupportQueue {
   private static final Logger logger = Logger.getLogger(SupportQueue.class.getName());

   /**
    * Description : Returns the list of queues
    * @param SelectedServerNode Server Node
    * @param operationResult Operation Status
    * @throws MessagingException
    * @return SAP_ITSAMXIAEQueueList
    */

   public SAP_ITSAMXIAEQueueList getQueueList(long SelectedServerNode, SAP_ITSAMXIAEEngineStatusOperationResult operationResult) throws MessagingException {
      final String method = LogUtil.currentMethod();
      logger.entering(method);
      SystemStatusAccess systemStatusAccess = null;
      SAP_ITSAMXIAEQueueList queueList = null;

      // The rest of the method uses this lowercase copy of the parameter for the status lookup,
      // the log text and the link string.
      long selectedServerNode = SelectedServerNode;
      try {
         // Lookup failures are written to operationResult and the log rather than rethrown, so
         // execution continues past this block either way.
         InitialContext context = new InitialContext();
         APIAccess apiAccess = (APIAccess) context.lookup("com.sap.engine.interfaces.messaging.api");
         systemStatusAccess = apiAccess.getSystemStatusAccess();
      } catch (NamingException ne) {
         operationResult.setOperationResult("Exception while accessing context" + ne.getMessage());
         logger.error("Exception occurred while accessing the context" + ne.toString());

      } catch (Exception e) {
         operationResult.setOperationResult("Exception while accessing context" + e.getMessage());
         logger.error("Exception occurred while accessing the context" + e.toString());

      }
      logger.debug("Retrieving the system status for server node" + selectedServerNode);
      // The long node number is cast to int here, so a value outside the int range wraps before it
      // reaches the status API.
      SystemStatus systemStatus = systemStatusAccess.getSystemStatus((int) selectedServerNode, true);
      QueueStatus[] queueInfoStatus = systemStatus.getQueueStatus();
      SAP_ITSAMXIAEQueue queue[] = null;
      // A null or zero-length status array takes the else branch, which returns a list whose queue
      // array is left null.
      if (queueInfoStatus != null && queueInfoStatus.length > 0) {
         logger.debug("Found the Queue List");
         // The statuses are copied into an ArrayList so Collections.sort can order them; that sort
         // needs QueueStatus to be Comparable and uses its natural ordering.
         ArrayList queueLists = new ArrayList(queueInfoStatus.length);
         for (int j = 0; j < queueInfoStatus.length; j++) {
            queueLists.add(queueInfoStatus[j]);
         }
         // The array length equals the status count, so each iterator step fills exactly one slot,
         // index 0 upward.
         queue = new SAP_ITSAMXIAEQueue[queueInfoStatus.length];
         queueList = new SAP_ITSAMXIAEQueueList();

         Collections.sort(queueLists);
         Iterator iter = queueLists.iterator();
         for (int i = 0; iter.hasNext(); i++) {
            QueueStatus currQueue = (QueueStatus) iter.next();
            queue[i] = new SAP_ITSAMXIAEQueue();
            queue[i].setQueueName(currQueue.getQueueName());
            queue[i].setIsStarted(currQueue.isStarted());
            queue[i].setQueueSize(currQueue.getQueueSize());
            queue[i].setCurrentWorkerThreads(currQueue.getCurrentWorkerThreads());
            queue[i].setCurrentWorkingThreads(currQueue.getCurrentWorkingThreads());
            queue[i].setMaxThreads(currQueue.getMaxWorkerThreads());

            List messageList = currQueue.getMessageKeys();
            SAP_ITSAMXIAEKeyValueList msgList = new SAP_ITSAMXIAEKeyValueList();
            // A queue with a null or empty key list never gets setQueueMessages called, so its
            // queueMessages stays at whatever the entry's default is.
            if (messageList != null && messageList.size() > 0) {
               SAP_ITSAMXIAEKeyValue keyvalue[] = null;
               int messageCount = messageList.size();
               keyvalue = new SAP_ITSAMXIAEKeyValue[messageCount];

               int z = 0;
               Iterator msgiter = messageList.iterator();
               while (msgiter.hasNext()) {
                  keyvalue[z] = new SAP_ITSAMXIAEKeyValue();
                  MessageKey msgKey = (MessageKey) msgiter.next();
                  // Each pair uses the message ID as the key and the direction's toString as the
                  // value, in the order the key list iterates.
                  keyvalue[z].setKey(msgKey.getMessageId());
                  keyvalue[z].setValue(msgKey.getDirection().toString());
                  z++;
               }
               msgList.setKeyValues(keyvalue);
               queue[i].setQueueMessages(msgList);
            }
            // The link joins "queuestatus", the queue name and the node number with no separator;
            // queue "Q1" on node 5 gives "queuestatusQ15".
            queue[i].setLink("queuestatus" + currQueue.getQueueName() + selectedServerNode);
         }
      } else {
         logger.debug("No Queue List Found");
         queueList = new SAP_ITSAMXIAEQueueList();
      }
      // In the empty branch, queue is still null, so a null array is stored here.
      queueList.setQueueList(queue);
      // This overwrites any text written in the lookup catch blocks whenever the method gets this
      // far.
      operationResult.setOperationResult("Returning queue list");
      logger.debug("Returning queue list");
      logger.exiting(method);
      return queueList;
   }
}
