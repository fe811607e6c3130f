/*
 * Carries the messaging service's requests between server nodes and guards shared work with engine
 * locks. Outgoing methods serialize an argument with Java object streams and send it under a
 * ClusterEvent number through the engine MessageContext. The target is either one node or all
 * other nodes, and each send waits up to CLUSTER_MSG_TIMEOUT. Answers are deserialized and then
 * returned, summed or merged. Incoming requests reach receiveWait, which decodes each body the way
 * its sender encoded it, calls the local store, scheduler, audit log or archiving code, and
 * serializes the reply. The constructor obtains both engine contexts and registers the listeners;
 * unregisterEngineListeners removes them.
 */
package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.messaging.impl.api.systemstatus.SystemStatusAccessImpl;
import com.sap.engine.messaging.impl.app.AdminException;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJob;
import com.sap.engine.messaging.impl.core.archiving.executor.RecoverExecutor;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.migration.MigrationController;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.ClusterException;
import com.sap.engine.messaging.runtime.ConfigHandler;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.engine.frame.cluster.message.MultipleAnswer;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SAPJ2EEClusterController implements MessageListener, ClusterController
{

  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/SAPJ2EEClusterController.java#1 $";

  /**
   * Tracing for most methods of this class; each traced method brackets its work with entering and
   * exiting calls under its own SIGNATURE string.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  // global address that determines all nodes in a cluster, except the current one.
  // link to the Cluster framework interfaces
  private static int GROUPID_ALL_EXCL_SELF = -1;
  /**
   * Passed together with GROUPID_ALL_EXCL_SELF in every group send of this class; neither value is
   * reassigned anywhere in this class.
   */
  private static byte NODETYPE_ALL = -1;

  /**
   * Engine channel used by every send in this class and for registering this object as the
   * receiver of cluster messages; the constructor throws rather than leave it null.
   */
  private MessageContext messageContext = null;
  /**
   * Lock handle created in the constructor under LOCK_NAMESPACE; every lock and unlock goes
   * through it, after checkInternalLocking has confirmed it exists.
   */
  private ServerInternalLocking serverInternalLocking = null;
  private SAPClusterEventListener clusterEventListener = null;
  /**
   * Kept for later lookups of the cluster monitor and service state; getLivingNodes, getNodeName
   * and getNodeID read the participants through it on each call, so they reflect the cluster at
   * call time.
   */
  private ApplicationServiceContext serviceContext = null;
  /**
   * LockEntry objects for lock arguments this instance currently holds, read only by
   * getCurrentLocks; each access synchronizes on the list itself.
   */
  private List currentLocks = new LinkedList();

  private static String LOCK_NAMESPACE = "$service.msg";
  /**
   * Name used for every lock and unlock, built from the same namespace given to
   * createServerInternalLocking, so it evaluates to "$service.msg_XI_AF_MSG"; the lock argument is
   * what tells individual locks apart.
   */
  private static String LOCK_NAME = LOCK_NAMESPACE + "_XI_AF_MSG";
  /**
   * Wait in milliseconds for cluster answers. It is static, so the constructor's parse of
   * messaging.cluster.timeout changes it for all instances, and a value that fails Long.parseLong
   * leaves the previous one in place.
   */
  private static long CLUSTER_MSG_TIMEOUT = 60000; // 60 sec, is overridden by value from configuration
  /**
   * Used only by recoverFromDBLoss; Integer.MAX_VALUE milliseconds is 2147483647 ms, about 24.8
   * days.
   */
  private static long CLUSTER_MSG_TIMEOUT_UNLIMITED = Integer.MAX_VALUE;

  /**
   * Reply body for resend, redeliver and both fail events; sendClusterEvent reads it back only to
   * trace it.
   */
  private static String MSG_ANSWER_OK = "OK";
  private static String MSG_ANSWER_ERROR = "ERROR";

  /**
   * Payloads of EOIO_SC_MIGRATION; receiveWait compares the deserialized string with these two and
   * does nothing for any other value.
   */
  private static String SC_MIG_START = "START";
  private static String SC_MIG_END = "END";

  /**
   * Each flag is set only after its registration succeeds, so unregisterEngineListeners undoes
   * just the steps that completed. For example, it removes only the message listener when
   * registering the cluster event listener threw.
   */
  private boolean messageListenerRegistered = false;
  private boolean clusterEventListenerRegistered = false;

  /**
   * Creates the ClusterController.
   *
   * @param serviceCtx Engine ApplicationServiceContext
   * @exception Exception if an error happens
   */
  public SAPJ2EEClusterController(ApplicationServiceContext serviceCtx) throws Exception
  {
    final String SIGNATURE = "SAPJ2EEClusterController(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[]{serviceCtx});
    // Each engine resource is checked in turn, and the first one that is missing ends construction
    // with an Exception naming it. Listener registration comes only after both contexts are
    // checked.
    try
    {
      // check current engine resources
      if (serviceCtx == null)
      {
        throw new Exception("The engine ApplicationServiceContext is null.");
      }
      this.serviceContext = serviceCtx;

      // The cast assumes the cluster context is a ClusterContext; a ClassCastException here is
      // handled by the catch below like any other setup failure.
      this.messageContext = ((ClusterContext) serviceCtx.getClusterContext()).getMessageContext();
      if (this.messageContext == null)
      {
        throw new Exception("The engine MessageContext is null.");
      }
      LockingContext lockCtx = ((ServiceContext) serviceCtx).getCoreContext().getLockingContext();
      if (lockCtx == null)
      {
        throw new Exception("The engine LockingContext is null.");
      }
      // LOCK_NAME, used by every later lock call, starts with this same namespace.
      this.serverInternalLocking =
        lockCtx.createServerInternalLocking(
          LOCK_NAMESPACE,
          "ServerLocking for the XI AF MSG Service");

      TRACE.infoT(SIGNATURE, "ServerInternalLocking for the XI AF MSG Service created.");

      // From here on this object receives cluster messages for the service; the flag set next lets
      // a later failure undo the registration.
      this.messageContext.registerListener(this);
      messageListenerRegistered = true;
      TRACE.infoT(SIGNATURE, "Message listener successfully registered.");

      // register cluster listener
      this.clusterEventListener =
        new SAPClusterEventListener(
          ((ClusterContext) serviceCtx.getClusterContext()).getClusterMonitor());
      ((ServiceContext) serviceCtx).getServiceState().registerClusterEventListener(
        this.clusterEventListener);
      clusterEventListenerRegistered = true;
      TRACE.infoT(SIGNATURE, "Cluster event listener successfully registered.");

    }
    catch (Exception ex)
    {
      // On any failure above, the registrations that did succeed are undone before the exception
      // is rethrown, so no engine listener stays attached to an object whose construction failed.
      TRACE.catchingFatal(SIGNATURE, ex);
      final String fatal =
        "Failed to initialize the SAPJ2EEClusterController. Reason: "
          + ex;
      TRACE.fatalT(SIGNATURE, fatal);

      unregisterEngineListeners();

      throw ex;
    }

    // get timeout property
    try
    {
      // Runs only after setup succeeded. The default passed in is the current static value, so
      // when the property is absent the timeout stays as it is; e.g. with no property the text
      // "60000" parses back to 60000.
      String timeoutStr = ((ServiceContext) serviceContext).getServiceState().getProperties().getProperty(
        "messaging.cluster.timeout",
        "" + CLUSTER_MSG_TIMEOUT);

      CLUSTER_MSG_TIMEOUT = Long.parseLong(timeoutStr);
      TRACE.debugT(SIGNATURE, "Property cluster.timeout read from " + "messaging system properties: ", new Object[]{new Long(CLUSTER_MSG_TIMEOUT)});
    }
    catch (Exception ex)
    {
      // A non-numeric property, e.g. "60s", makes parseLong throw; that failure is only traced and
      // the earlier timeout remains in force.
      TRACE.debugT(SIGNATURE, "Using internal default for cluster.timeout property: ", new Object[]{new Long(CLUSTER_MSG_TIMEOUT)});
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Remove cluster listeners.
   */
  public void unregisterEngineListeners()
  {
    final String SIGNATURE = "unregisterEngineListeners()";
    TRACE.entering(SIGNATURE);
    TRACE.debugT(SIGNATURE, "Unregistering engine listeners.");
    // Each removal happens only if its flag was set by the constructor, so this can run after a
    // partial construction without touching listeners that were never registered. The flags are
    // not reset, so a second call unregisters again.
    if (messageListenerRegistered)
    {
      this.messageContext.unregisterListener();
      TRACE.infoT(SIGNATURE, "MessageListener unregistered.");
    }
    if (clusterEventListenerRegistered)
    {
      ((ServiceContext) serviceContext).getServiceState().unregisterClusterEventListener();
      TRACE.infoT(SIGNATURE, "ClusterEventListener unregistered.");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Serialization
   */
  private byte[] serializeObject(Object obj) throws ClusterException
  {
    final String SIGNATURE = "serializeObject(Object)";
    TRACE.entering(SIGNATURE, new Object[]{obj});

    // A null object returns null rather than an empty array. Callers that then read bytes.length
    // throw a NullPointerException, which their own catch blocks turn into an AdminException, a
    // ClusterException or a trace entry.
    byte[] ret = null;
    if (obj != null)
    {
      try
      {
        // Standard Java serialization: every object in the graph must be Serializable, otherwise
        // writeObject throws a NotSerializableException, which is an IOException and is wrapped in
        // a ClusterException.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        ret = baos.toByteArray();
      }
      catch (IOException ioex)
      {
        TRACE.catching(SIGNATURE, ioex);
        throw new ClusterException(ioex.toString(), ioex);
      }
    }
    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  /**
   * Deserialization
   */
  private Object deserializeObject(byte[] bytes, int offset, int length)
    throws ClusterException
  {
    final String SIGNATURE = "deserializeObject(byte[], int, int)";
    TRACE.entering(SIGNATURE, new Object[]{bytes, new Integer(offset), new Integer(length)});

    Object ret = null;
    // A null or empty array yields null; this is how the empty replies from receiveWait decode.
    // The emptiness check looks at the whole array, while the stream reads only the slice of
    // length bytes starting at offset that the MessageAnswer reports.
    if (bytes != null && bytes.length > 0)
    {
      try
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes, offset, length);
        ObjectInputStream ois = new ObjectInputStream(bais);
        ret = ois.readObject();
      }
      catch (Exception ioex)
      {
        // Catching Exception also covers ClassNotFoundException from readObject, for example when
        // the receiving side lacks a class of the sent object; every failure becomes a
        // ClusterException.
        TRACE.catching(SIGNATURE, ioex);
        throw new ClusterException(ioex.toString(), ioex);
      }
    }
    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  /**
   * Resends a message.
   *
   * @param nodeId - target node id
   * @param messageKey - key of the message that should be resent.
   * @throws AdminException if resending failed.
   */
  public void resendMessage(int nodeId, MessageKey messageKey) throws AdminException
  {
    final String SIGNATURE = "resendMessage(int, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId), messageKey});

    // receiveWait unpacks RESEND_MESSAGE as Object[]{MessageKey, Boolean} by position, so the
    // order here must match; this overload always sends false and so never forces the resend of a
    // delivered message.
    Object[] params = new Object[]{messageKey, Boolean.FALSE};

    sendClusterEvent(ClusterEvent.RESEND_MESSAGE, nodeId, params);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Resends a message.
   *
   * @param nodeId - target node id
   * @param messageKey - key of the message that should be resent.
   * @param forceDelivered whether an already delivered message should be resent again
   * @throws AdminException if resending failed.
   */
  public void resendMessage(int nodeId, MessageKey messageKey, boolean forceDelivered)
    throws AdminException
  {
    final String SIGNATURE = "resendMessage(int, MessageKey, boolean)";
    TRACE.entering(
      SIGNATURE,
      new Object[]{new Integer(nodeId), messageKey, new Boolean(forceDelivered)});

    // Same two-element layout as the other overload, with the caller's flag in the second slot.
    Object[] params = new Object[]{messageKey, new Boolean(forceDelivered)};

    sendClusterEvent(ClusterEvent.RESEND_MESSAGE, nodeId, params);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Redelivers a message.
   *
   * @param nodeId - target node id
   * @param messageKey key of the message that should be redelivered.
   * @throws AdminException if redelivery failed.
   */
  public void redeliverMessage(int nodeId, MessageKey messageKey) throws AdminException
  {
    final String SIGNATURE = "redeliverMessage(int, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId), messageKey});

    // Unlike RESEND_MESSAGE, the key itself is the body. sendClusterEvent only traces the reply
    // text, and no value comes back to the caller.
    sendClusterEvent(ClusterEvent.REDELIVER_MESSAGE, nodeId, messageKey);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Fails a message.
   *
   * @param nodeId - target node id
   * @param messageKey key of the message that should be set to failed.
   * @param suppressAlert indicates whether the alert processing step should be omitted or not
   * @throws AdminException if failing the message failed.
   */
  public void failMessage(int nodeId, MessageKey messageKey, boolean suppressAlert)
    throws AdminException
  {
    final String SIGNATURE = "failMessage(int, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId), messageKey});

    // The flag selects between two separate events; on the target node FAIL_MESSAGE calls
    // failMessage(key, false) and FAIL_MESSAGE_NOALERT calls failMessage(key, true).
    if (suppressAlert)
    {
      sendClusterEvent(ClusterEvent.FAIL_MESSAGE_NOALERT, nodeId, messageKey);
    }
    else
    {
      sendClusterEvent(ClusterEvent.FAIL_MESSAGE, nodeId, messageKey);
    }

    TRACE.exiting(SIGNATURE);
  }

  public String[] getLivingNodes()
  {
    final String SIGNATURE = "getLivingNodes()";
    TRACE.entering(SIGNATURE);

    // Participants as the cluster monitor reports them at call time; the loop keeps only those
    // whose type is 2, each as its cluster id in decimal text.
    ClusterElement[] survivingElements =
      ((ClusterContext) serviceContext.getClusterContext()).getClusterMonitor().getParticipants();

    ArrayList temp = new ArrayList();
    for (int i = 0; i < survivingElements.length; i++)
    {
      if (survivingElements[i].getType() == 2)
      {
        temp.add(String.valueOf(survivingElements[i].getClusterId()));
      }
    }
    // the current node is added as well
    temp.add(String.valueOf(MessagingSystem.getNodeId()));

    // The current node is always appended after the filtered participants; e.g. remote ids 11 and
    // 12 of type 2 plus local id 10 give {"11", "12", "10"}. The copy below only turns the list
    // into an array and traces each entry.
    String[] livingNodes = new String[temp.size()];

    for (int j = 0; j < temp.size(); j++)
    {
      livingNodes[j] = (String) temp.get(j);
      TRACE.debugT(SIGNATURE, "Server node {0} remains.", new Object[]{livingNodes[j]});
    }

    TRACE.exiting(SIGNATURE, livingNodes);
    return livingNodes;
  }

  public String getNodeName(int nodeID)
  {
    final String SIGNATURE = "getNodeName()";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeID)});

    // When the monitor has no participant for the id, the method returns null after a debug trace.
    ClusterElement clusterElement =
      ((ClusterContext) serviceContext.getClusterContext()).getClusterMonitor().getParticipant(nodeID);

    String nodeName = null;

    if (clusterElement != null)
    {
      nodeName = clusterElement.getName();
    }
    else
    {
      TRACE.debugT(SIGNATURE, "No cluster node with id " + nodeID + " found.");
    }

    TRACE.exiting(SIGNATURE, nodeName);
    return nodeName;
  }

  public int getNodeID(String nodeName)
  {
    final String SIGNATURE = "getNodeID()";
    TRACE.entering(SIGNATURE, new Object[]{nodeName});

    // Null or empty names return -1 at once, the same value returned below for a name that matches
    // no node.
    if ((nodeName == null) || (nodeName.length() == 0))
    {
      return -1;
    }

    int nodeID = -1;

    ClusterElement currentNode =
      ((ClusterContext) serviceContext.getClusterContext()).getClusterMonitor().getCurrentParticipant();
    // The local node is compared by name first; the other participants are scanned only when it
    // does not match.
    if (!currentNode.getName().equals(nodeName))
    {
      // Check remote nodes
      ClusterElement[] otherNodes =
        ((ClusterContext) serviceContext.getClusterContext()).getClusterMonitor().getParticipants();
      // The loop does not stop at a match, so if two participants share a name, the id of the last
      // one wins.
      for (int i = 0; i < otherNodes.length; i++)
      {
        if (otherNodes[i].getName().equals(nodeName))
        {
          nodeID = otherNodes[i].getClusterId();
        }
      }
    }
    else // local node
    {
      nodeID = currentNode.getClusterId();
    }

    if (nodeID == -1)
    {
      TRACE.debugT(SIGNATURE, "No cluster node with name " + nodeName + " found.");
    }

    TRACE.exiting(SIGNATURE, new Integer(nodeID));
    return nodeID;
  }

  public LinkedList getMemoryMessages(MessageBeanFilter filter)
    throws MessagingException
  {
    final String SIGNATURE = "getMemoryMessages(MessageBeanFilter)";
    TRACE.entering(SIGNATURE, new Object[]{filter});
    // Collects in-memory message beans from all other nodes; the current node's own messages are
    // not gathered here because the group address excludes the sender.
    LinkedList ret = new LinkedList();
    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }
    try
    {
      TRACE.debugT(SIGNATURE,
        "Sending cluster event CLUSTER_EVENT_GET_MEM_MSGS to all nodes.");

      // The filter travels to each node, which applies it to its own store. A null filter
      // serializes to null, bytes.length then throws, and the failure ends in the AdminException
      // below.
      byte[] bytes = serializeObject(filter);
      MultipleAnswer answers =
        this.messageContext.sendAndWaitForAnswer(
          GROUPID_ALL_EXCL_SELF,
          NODETYPE_ALL,
          ClusterEvent.GET_MEMORY_MESSAGES.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT);

      // Only nodes listed by participants() are read. A node that gives no answer, or an empty
      // one, is traced as an error and skipped, so the result can be partial without any
      // exception.
      int[] participants = answers.participants();
      for (int i = 0; i < participants.length; i++)
      {
        int curPar = participants[i];
        MessageAnswer curAnswer = answers.getAnswer(curPar);
        if ((curAnswer == null)
          || (curAnswer.getMessage() == null)
          || (curAnswer.getMessage().length == 0))
        {
          // this is an error because the messages in memory
          // can be in any node and we may miss these messages
          // from that node.
          TRACE.errorT(
            SIGNATURE,
            "Could not process cluster event answer from node {0}",
            new Object[]{new Integer(curPar)});
        }
        else
        {
          try
          {
            // Each answer must deserialize to a LinkedList, as built by the GET_MEMORY_MESSAGES
            // branch of receiveWait; its beans are appended in participant order. Only a
            // ClusterException is caught per node, so any other exception, such as a
            // ClassCastException, reaches the outer catch and fails the whole call.
            LinkedList curList =
              (LinkedList) deserializeObject(
                curAnswer.getMessage(),
                curAnswer.getOffset(),
                curAnswer.getLength());
            ret.addAll(curList);
            TRACE.debugT(
              SIGNATURE,
              "Added {0} messages from node {1}.",
              new Object[]{new Integer(curList.size()), new Integer(curPar)});
          }
          catch (ClusterException cex)
          {
            TRACE.errorT(
              SIGNATURE,
              "Could not process cluster event answer from node {0}, {1}.",
              new Object[]{new Integer(curPar), cex.getMessage()});
          }
        }
      }
      TRACE.debugT(
        SIGNATURE,
        "Retrieved {0} messages from {1} cluster nodes.",
        new Object[]{new Integer(ret.size()), new Integer(participants.length)});
    }
    catch (Exception ex)
    {
      // Any failure outside the per-node catch, including the send itself, is reported as one
      // AdminException that carries only the message text.
      TRACE.catching(SIGNATURE, ex);
      final String error =
        "Could not process cluster event, due to: " + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public int getMemoryMessageCount(MessageBeanFilter filter)
    throws MessagingException
  {
    final String SIGNATURE = "getMemoryMessageCount(MessageBeanFilter)";
    TRACE.entering(SIGNATURE, new Object[]{filter});
    int ret = 0;

    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }
    try
    {
      TRACE.debugT(
        SIGNATURE,
        "Sending cluster event GET_MEM_MSG_COUNT to all nodes.");

      // Same broadcast pattern as getMemoryMessages, but each node answers with its count as a
      // serialized Integer.
      byte[] bytes = serializeObject(filter);
      MultipleAnswer answers =
        this.messageContext.sendAndWaitForAnswer(
          GROUPID_ALL_EXCL_SELF,
          NODETYPE_ALL,
          ClusterEvent.GET_MEM_MSG_COUNT.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT);

      int[] participants = answers.participants();
      for (int i = 0; i < participants.length; i++)
      {
        int curPar = participants[i];
        MessageAnswer curAnswer = answers.getAnswer(curPar);
        if ((curAnswer == null)
          || (curAnswer.getMessage() == null)
          || (curAnswer.getMessage().length == 0))
        {
          // this is an error because the messages in memory
          // can be in any node and we may miss these messages
          // from that node.
          TRACE.errorT(
            SIGNATURE,
            "Could not process cluster event answer from node {0}",
            new Object[]{new Integer(curPar)});
        }
        else
        {
          try
          {
            // Counts are summed across the answering nodes; e.g. answers 3 and 5 give 8. A node
            // with no usable answer was skipped above and adds nothing, while the others still
            // count.
            int add =
              ((Integer) deserializeObject(
                curAnswer.getMessage(),
                curAnswer.getOffset(),
                curAnswer.getLength())).intValue();
            ret += add;
            TRACE.debugT(
              SIGNATURE,
              "Added {0} messages from node {1}.",
              new Object[]{new Integer(add), new Integer(curPar)});
          }
          catch (ClusterException cex)
          {
            TRACE.errorT(
              SIGNATURE,
              "Could not process cluster event answer from node {0}, {1}.",
              new Object[]{new Integer(curPar), cex.getMessage()});
          }
        }
      }
      TRACE.debugT(
        SIGNATURE,
        "Retrieved message count {0} from {1} cluster nodes.",
        new Object[]{new Integer(ret), new Integer(participants.length)});
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      final String error = "Failed to process cluster event. Reason: " + ex;
      TRACE.errorT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }

    TRACE.exiting(SIGNATURE, new Integer(ret));
    return ret;
  }

  public LinkedList getRecoveredAuditLogEntries()
    throws MessagingException
  {
    final String SIGNATURE = "getRecoveredAuditLogEntries()";
    TRACE.entering(SIGNATURE);
    LinkedList ret = new LinkedList();
    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }
    try
    {
      TRACE.debugT(
        SIGNATURE,
        "Sending cluster event GET_RECAUDIT_ENTRIES to all nodes.");

      // The body is plain text, not a serialized object. The GET_RECOVERED_AUDIT_ENTRIES branch of
      // receiveWait never reads it, so only the event number matters.
      byte[] bytes = "CLUSTER_EVENT_GET_RECAUDIT_ENTRIES".getBytes();
      MultipleAnswer answers =
        this.messageContext.sendAndWaitForAnswer(
          GROUPID_ALL_EXCL_SELF,
          NODETYPE_ALL,
          ClusterEvent.GET_RECOVERED_AUDIT_ENTRIES.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT);

      int[] participants = answers.participants();
      for (int i = 0; i < participants.length; i++)
      {
        int curPar = participants[i];
        MessageAnswer curAnswer = answers.getAnswer(curPar);
        if ((curAnswer == null)
          || (curAnswer.getMessage() == null)
          || (curAnswer.getMessage().length == 0))
        {
          // this is an error because the entries in memory
          // can be in any node and we may miss these entries
          // from that node.
          TRACE.errorT(
            SIGNATURE,
            "Could not process cluster event answer from node {0}",
            new Object[]{new Integer(curPar)});
        }
        else
        {
          try
          {
            // Each node's LinkedList of recovered audit entries is appended in participant order;
            // failing nodes are traced and skipped as in getMemoryMessages.
            LinkedList curList =
              (LinkedList) deserializeObject(
                curAnswer.getMessage(),
                curAnswer.getOffset(),
                curAnswer.getLength());
            ret.addAll(curList);
            TRACE.debugT(
              SIGNATURE,
              "Added {0} entries from node {1}.",
              new Object[]{new Integer(curList.size()), new Integer(curPar)});
          }
          catch (ClusterException cex)
          {
            TRACE.errorT(
              SIGNATURE,
              "Could not process cluster event answer from node {0}, {1}.",
              new Object[]{new Integer(curPar), cex.getMessage()});
          }
        }
      }
      TRACE.debugT(
        SIGNATURE,
        "Retrieved {0} entries from {1} cluster nodes.",
        new Object[]{new Integer(ret.size()), new Integer(participants.length)});
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      final String error =
        "Could not process cluster event, due to: " + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public byte[] getMessage(int nodeId, MessageKey messageKey) throws MessagingException
  {
    final String SIGNATURE = "getMessage(int, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId), messageKey});

    // Single-node request; sendClusterEvent unwraps the container and returns its data. The result
    // is null when the target had no such message or no transport body, and also when no answer
    // arrived.
    byte[] ret = (byte[]) sendClusterEvent(ClusterEvent.GET_MESSAGE_BYTES, nodeId, messageKey);

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public MessageBean getMessageBean(int nodeId, MessageKey messageKey)
    throws MessagingException
  {
    final String SIGNATURE = "getMessageBean(int, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId), messageKey});

    // The result is the MessageBean from the target node's store, unwrapped from its container; it
    // is null when no answer arrived.
    MessageBean ret =
      (MessageBean) sendClusterEvent(ClusterEvent.GET_MESSAGE_BEAN, nodeId, messageKey);

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public boolean hasAuditLog(int nodeId, AuditMessageKey msgKey) throws MessagingException
  {
    final String SIGNATURE = "hasAuditLog(int, AuditMessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId), msgKey});

    // sendClusterEvent returns null when the node gave no answer, so a null here becomes a
    // MessagingException rather than a false result.
    Boolean ret = (Boolean) sendClusterEvent(ClusterEvent.HAS_AUDIT_ENTRIES, nodeId, msgKey);
    if (ret == null)
    {
      final String error =
        "Could not retrieve "
          + "audit log information from node '"
          + nodeId
          + "'. Check if the "
          + "Messaging System Service is started on this node.";
      throw new MessagingException(error);
    }

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public ArrayList getAuditLogEntries(int nodeId, AuditMessageKey msgKey)
    throws MessagingException
  {
    final String SIGNATURE = "getAuditLogEntries(int, AuditMessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId), msgKey});

    // May return null when the node gave no answer; otherwise the list comes from AuditLogManager
    // on the target node.
    ArrayList ret = (ArrayList) sendClusterEvent(ClusterEvent.GET_AUDIT_ENTRIES, nodeId, msgKey);

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public SystemStatus getSystemStatus(int nodeId) throws MessagingException
  {
    final String SIGNATURE = "getSystemStatus(int)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId)});

    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error);
      throw cex;
    }

    // The body is a serialized empty string; the GET_STATUS branch of receiveWait ignores it.
    byte[] bytes = serializeObject("");
    MessageAnswer answer = null;

    try
    {
      // Targeted single-node send with the configured timeout. Only the engine's ClusterException
      // is caught and wrapped; other runtime exceptions pass through unchanged.
      answer =
        this.messageContext.sendAndWaitForAnswer(
          nodeId,
          ClusterEvent.GET_STATUS.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT);
    }
    catch (com.sap.engine.frame.cluster.ClusterException cex)
    {
      TRACE.catching(SIGNATURE, cex);
      final String error =
        "Error during cluster communication while sending and waiting for answer.";
      ClusterException ce = new ClusterException(error, cex);
      throw ce;
    }
    // A null answer means no reply arrived, and it becomes a MessagingException naming the node.
    if (answer == null)
    {
      final String error =
        "Could not retrieve "
          + "SystemStatus from node '"
          + nodeId
          + "'. Check if the "
          + "Messaging System Service is started on this node.";
      throw new MessagingException(error);
    }

    // An answer with a null or empty body deserializes to null, so the method can still return
    // null.
    SystemStatus ret =
      (SystemStatus) deserializeObject(
        answer.getMessage(),
        answer.getOffset(),
        answer.getLength());

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  /**
   * Same exchange as getSystemStatus but with GET_MESSAGE_MATRIX; the target answers with the
   * result of its getSystemMessageMatrix, which is also typed SystemStatus.
   */
  public SystemStatus getSystemMessageMatrix(int nodeId) throws MessagingException
  {
    final String SIGNATURE = "getSystemMessageMatrix(int)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId)});

    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error);
      throw cex;
    }

    byte[] bytes = serializeObject("");
    MessageAnswer answer = null;

    try
    {
      answer =
        this.messageContext.sendAndWaitForAnswer(
          nodeId,
          ClusterEvent.GET_MESSAGE_MATRIX.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT);
    }
    catch (com.sap.engine.frame.cluster.ClusterException cex)
    {
      TRACE.catching(SIGNATURE, cex);
      final String error =
        "Error during cluster communication while sending and waiting for answer.";
      ClusterException ce = new ClusterException(error, cex);
      throw ce;
    }
    if (answer == null)
    {
      final String error =
        "Could not retrieve "
          + "MessageMatrix from node '"
          + nodeId
          + "'. Check if the "
          + "Messaging System Service is started on this node.";
      throw new MessagingException(error);
    }

    SystemStatus ret =
      (SystemStatus) deserializeObject(
        answer.getMessage(),
        answer.getOffset(),
        answer.getLength());

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public void resetSystemMatrix() throws MessagingException
  {
    final String SIGNATURE = "resetSystemMatrix()";
    TRACE.entering(SIGNATURE);

    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error);
      throw cex;
    }

    byte[] bytes = serializeObject("");
    MessageAnswer answer = null;

    try
    {
      // Broadcast to all other nodes. The answers carry empty bodies and are discarded, so only a
      // send failure is reported; the current node is not reset by this call.
      this.messageContext.sendAndWaitForAnswer(
        GROUPID_ALL_EXCL_SELF,
        NODETYPE_ALL,
        ClusterEvent.RESET_STATUS_SYSTEM.intValue(),
        bytes,
        0,
        bytes.length,
        CLUSTER_MSG_TIMEOUT);
    }
    catch (com.sap.engine.frame.cluster.ClusterException cex)
    {
      TRACE.catching(SIGNATURE, cex);
      final String error =
        "Error during cluster communication while sending and waiting for answer.";
      ClusterException ce = new ClusterException(error, cex);
      throw ce;
    }

    TRACE.exiting(SIGNATURE);
  }

  public void resetMessageMatrix() throws MessagingException
  {
    final String SIGNATURE = "resetMessageMatrix()";
    TRACE.entering(SIGNATURE);

    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error);
      throw cex;
    }

    byte[] bytes = serializeObject("");
    MessageAnswer answer = null;

    try
    {
      // Same as resetSystemMatrix, except that each target resets all message matrices in its
      // StatusCollector.
      this.messageContext.sendAndWaitForAnswer(
        GROUPID_ALL_EXCL_SELF,
        NODETYPE_ALL,
        ClusterEvent.RESET_STATUS_MESSAGE.intValue(),
        bytes,
        0,
        bytes.length,
        CLUSTER_MSG_TIMEOUT);
    }
    catch (com.sap.engine.frame.cluster.ClusterException cex)
    {
      TRACE.catching(SIGNATURE, cex);
      final String error =
        "Error during cluster communication while sending and waiting for answer.";
      ClusterException ce = new ClusterException(error, cex);
      throw ce;
    }

    TRACE.exiting(SIGNATURE);
  }

  public int getMemAuditEntryCount() throws ClusterException
  {
    final String SIGNATURE = "getMemAuditEntryCount()";
    TRACE.entering(SIGNATURE);

    // clustering handling
    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error);
      throw cex;
    }
    int count = 0;
    ClusterEvent event = ClusterEvent.GET_MEM_AUDIT_COUNT;
    try
    {
      TRACE.debugT(
        SIGNATURE,
        "Broadcasting cluster event " + event + " to all available nodes.");

      // The body is the event's text form, which the receiving branch does not read.
      byte[] bytes = event.toString().getBytes();
      MultipleAnswer answers =
        this.messageContext.sendAndWaitForAnswer(
          GROUPID_ALL_EXCL_SELF,
          NODETYPE_ALL,
          event.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT);

      int[] participants = answers.participants();
      TRACE.debugT(
        SIGNATURE,
        "Scanning answers from {0} cluster nodes.",
        new Object[]{new Integer(participants.length)});
      // Unlike getMemoryMessageCount, answers are not checked here. A missing answer or an empty
      // body leads to a NullPointerException, and the whole count then fails with a
      // ClusterException instead of skipping that node.
      for (int i = 0; i < participants.length; i++)
      {
        int curPar = participants[i];
        MessageAnswer curAnswer = answers.getAnswer(curPar);
        int curCount =
          ((Integer) deserializeObject(
            curAnswer.getMessage(),
            curAnswer.getOffset(),
            curAnswer.getLength())).intValue();
        TRACE.debugT(
          SIGNATURE,
          "Received {0} audit log entries from node {1}",
          new Object[]{new Integer(curCount), new Integer(curPar)});
        // Per-node counts are summed; e.g. 4 and 0 from two nodes give 4.
        count += curCount;
      }
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      final String error =
        "Could not process cluster event "
          + event
          + ". Reason: "
          + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error, ex);
      throw cex;
    }
    TRACE.exiting(SIGNATURE, new Integer(count));
    return count;
  }

  public int recoverFromDBLoss(String jobName) throws ClusterException
  {
    final String SIGNATURE = "recoverFromDBLoss(String)";
    TRACE.entering(SIGNATURE, new Object[]{jobName});

    // clustering handling
    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error);
      throw cex;
    }
    int count = 0;
    ClusterEvent event = ClusterEvent.RECOVER_FROM_DB_LOSS;
    try
    {
      TRACE.debugT(
        SIGNATURE,
        "Broadcasting cluster event " + event + " to all available nodes.");

      // The job name is sent serialized, and each node runs RecoverExecutor.recoverFromDBLoss with
      // it before answering.
      byte[] bytes = serializeObject(jobName);
      // This is the only send that waits with CLUSTER_MSG_TIMEOUT_UNLIMITED, so the caller blocks
      // as long as the slowest node's recovery takes, up to about 24.8 days.
      MultipleAnswer answers =
        this.messageContext.sendAndWaitForAnswer(
          GROUPID_ALL_EXCL_SELF,
          NODETYPE_ALL,
          event.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT_UNLIMITED);

      int[] participants = answers.participants();
      TRACE.debugT(
        SIGNATURE,
        "Scanning answers from {0} cluster nodes.",
        new Object[]{new Integer(participants.length)});
      for (int i = 0; i < participants.length; i++)
      {
        int curPar = participants[i];
        MessageAnswer curAnswer = answers.getAnswer(curPar);
        // The recovered message counts are summed as in getMemAuditEntryCount, and any node
        // without a usable answer fails the whole call.
        int curCount =
          ((Integer) deserializeObject(
            curAnswer.getMessage(),
            curAnswer.getOffset(),
            curAnswer.getLength())).intValue();
        TRACE.debugT(
          SIGNATURE,
          "Received {0} recovered msgCount from node {1}",
          new Object[]{new Integer(curCount), new Integer(curPar)});
        count += curCount;
      }
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      final String error =
        "Could not process cluster event "
          + event
          + ". Reason: "
          + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error, ex);
      throw cex;
    }
    TRACE.exiting(SIGNATURE, new Integer(count));
    return count;
  }

  public void reinitializeSchedulers()
  {
    final String SIGNATURE = "reinitializedControllers()";
    TRACE.entering(SIGNATURE);

    // broadcast swallows errors, so the caller gets no signal when a node fails to reinitialize;
    // the current node is not included.
    broadcast(ClusterEvent.REINIT_SCHEDULER);

    TRACE.exiting(SIGNATURE);
  }

  public void triggerSequencers(SequenceKey sequenceKey) throws Exception
  {
    final String SIGNATURE = "triggerSequencers(SequenceKey)";
    TRACE.entering(SIGNATURE, new Object[]{sequenceKey});
    ClusterEvent event = ClusterEvent.TRIGGER_SEQUENCERS;
    try
    {
      byte[] bytes = serializeObject(sequenceKey);
      // Unlike the other broadcasts, the timeout is read on each call from the ConfigHandler
      // property cluster.timeout, with a 60000 ms default, instead of from CLUSTER_MSG_TIMEOUT.
      // Failures are rethrown rather than swallowed.
      long timeout = ConfigHandler.getPropertyAsLong("cluster.timeout", 60000);
      this.messageContext.sendAndWaitForAnswer(
        GROUPID_ALL_EXCL_SELF,
        NODETYPE_ALL,
        event.intValue(),
        bytes,
        0,
        bytes.length,
        timeout);
    }
    catch (Exception e)
    {
      TRACE.catchingFatal(SIGNATURE, e);
      TRACE.fatalT(
        SIGNATURE,
        "Broadcasting cluster event {0} failed. Reason: {1}",
        new Object[]{event, e});
      throw e;
    }
    TRACE.exiting(SIGNATURE);
  }

  public void addAndScheduleArchivingJob(ArchivingJob archJob)
  {
    final String SIGNATURE = "addAndScheduleArchivingJob(ArchivingJob)";
    TRACE.entering(SIGNATURE, new Object[]{archJob});

    // The job is serialized whole, and each other node passes its copy to
    // clusterEventAddAndSchedule of the archiving job controller. Failures are only traced.
    broadcast(ClusterEvent.SCHEDULE_ARCH_JOB, archJob);

    TRACE.exiting(SIGNATURE);
  }

  public void removeAndUnscheduleArchivingJob(ArchivingJob archJob)
  {
    final String SIGNATURE = "removeAndUnscheduleArchivingJob(ArchivingJob)";
    TRACE.entering(SIGNATURE, new Object[]{archJob});

    // Each other node passes the deserialized job to clusterEventRemoveAndUnschedule; failures are
    // only traced.
    broadcast(ClusterEvent.UNSCHEDULE_ARCH_JOB, archJob);

    TRACE.exiting(SIGNATURE);
  }

  public void updateArchivingJobStatus(ArchivingJob archJob)
  {
    final String SIGNATURE = "updateArchivingJobStatus(ArchivingJob)";
    TRACE.entering(SIGNATURE, new Object[]{archJob});

    // Each other node copies last run, status, error text, execution count and both processed
    // counts onto its own job with the same id; a node without that job only logs a warning.
    broadcast(ClusterEvent.UPDATE_ARCH_JOB_STATUS, archJob);

    TRACE.exiting(SIGNATURE);
  }

  public void migrationStartSC()
  {
    final String SIGNATURE = "migrationStartSC()";
    TRACE.entering(SIGNATURE);

    // START makes each other node set the SC migration running flag; this call does not set the
    // flag on the current node.
    broadcast(ClusterEvent.EOIO_SC_MIGRATION, SC_MIG_START);

    TRACE.exiting(SIGNATURE);
  }

  public void migrationEndSC()
  {
    final String SIGNATURE = "migrationEndSC()";
    TRACE.entering(SIGNATURE);

    // END makes each other node run MigrationController.finalizeSCMigrationLocal; the current node
    // is not included.
    broadcast(ClusterEvent.EOIO_SC_MIGRATION, SC_MIG_END);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Simply parses the given MessageAnswer for a string.
   *
   * @param msgAnswer - the MessageAnswer to be parsed
   * @return String value of the answer (can be null)
   */
  private String parseMessageAnswer(MessageAnswer msgAnswer)
  {
    final String SIGNATURE = "parseMessageAnswer(MessageAnswer)";
    TRACE.entering(SIGNATURE, new Object[]{msgAnswer});

    // parse the returned answer
    String answerStr = null;
    if (msgAnswer != null)
    {
      int offset = msgAnswer.getOffset();
      int length = msgAnswer.getLength();
      byte[] bytes = msgAnswer.getMessage();
      if (bytes != null)
      {
        // The whole buffer is decoded with the platform default charset and then cut to the
        // characters from offset to offset + length; e.g. the OK reply with offset 0 and length 2
        // gives "OK".
        answerStr = new String(bytes).substring(offset, offset + length);
      }
    }

    TRACE.exiting(SIGNATURE, answerStr);
    return answerStr;
  }

  /**
   * Broadcast a cluster event.
   *
   * @param event for which should be broadcasted
   * @param msgKey MessageKey of the message
   */
  public Object broadcast(ClusterEvent event, MessageKey msgKey) throws AdminException
  {
    final String SIGNATURE = "broadcast(ClusterEvent, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{event, msgKey});

    // Passes node id -1 to sendClusterEvent, whose single-answer send uses it as the target. The
    // result is whatever sendClusterEvent decodes for the event, and unlike the other broadcast
    // overloads, errors propagate as AdminException.
    Object returnObj = sendClusterEvent(event, -1, msgKey);

    TRACE.exiting(SIGNATURE, returnObj);
    return returnObj;
  }

  /**
   * Broadcast a cluster event.
   *
   * @param event for which should be broadcasted
   */
  public void broadcast(ClusterEvent event)
  {
    final String SIGNATURE = "broadcast(ClusterEvent)";
    TRACE.entering(SIGNATURE, new Object[]{event});
    // The body is empty, so the receiving branch for the event must not need a body, as with
    // REINIT_SCHEDULER.
    byte[] bytes = new byte[0];
    try
    {
      this.messageContext.sendAndWaitForAnswer(
        GROUPID_ALL_EXCL_SELF,
        NODETYPE_ALL,
        event.intValue(),
        bytes,
        0,
        bytes.length,
        CLUSTER_MSG_TIMEOUT);
    }
    catch (Exception e)
    {
      // Failures, including a NullPointerException from a null messageContext, are traced and
      // swallowed, and the method returns normally either way.
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(
        SIGNATURE,
        "Broadcasting cluster event {0} failed. Reason: {1}",
        new Object[]{event, e.getMessage()});
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Broadcast a cluster event.
   *
   * @param event for which should be broadcasted
   * @param object generic object for broadcast
   */
  public void broadcast(ClusterEvent event, Object object)
  {
    final String SIGNATURE = "broadcast(ClusterEvent, Object)";
    TRACE.entering(SIGNATURE, new Object[]{event, object});
    try
    {
      // A null object serializes to null, and bytes.length then throws; like a send failure this
      // is only traced. The answers from the nodes are discarded.
      byte[] bytes = serializeObject(object);

      this.messageContext.sendAndWaitForAnswer(
        GROUPID_ALL_EXCL_SELF,
        NODETYPE_ALL,
        event.intValue(),
        bytes,
        0,
        bytes.length,
        CLUSTER_MSG_TIMEOUT);

    }
    catch (Exception e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(
        SIGNATURE,
        "Broadcasting cluster event {0} failed. Reason: {1}",
        new Object[]{new Integer(event.intValue()), e.getMessage()});
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sends a cluster event to a node and evaluates its answer.
   *
   * @param event for which should be broadcasted
   * @param nodeId  id of the node, or -1 to address all nodes
   * @param msgKey of the message
   */
  public Object sendClusterEvent(ClusterEvent event, int nodeId, Object msgKey)
    throws AdminException
  {
    final String SIGNATURE = "sendClusterEvent(int, int, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{event, new Integer(nodeId), msgKey});

    // Stays null for the fail, resend and redeliver events, and whenever no answer arrives.
    Object ret = null;

    if (this.messageContext == null)
    {
      final String error = "MessageContext for cluster communication not available.";
      TRACE.warningT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }

    try
    {
      TRACE.debugT(
        SIGNATURE,
          "Sending cluster event " + event.toString()
            + " for message {0} to node {1}.",
        new Object[]{msgKey, new Integer(nodeId)});

      // The third parameter may be any serializable object, not only a MessageKey: resendMessage
      // passes an Object[] and the audit methods pass an AuditMessageKey.
      byte[] bytes = serializeObject(msgKey);
      // Single-target send; the bytes of the answer are decoded below according to the event.
      MessageAnswer answer =
        this.messageContext.sendAndWaitForAnswer(
          nodeId,
          event.intValue(),
          bytes,
          0,
          bytes.length,
          CLUSTER_MSG_TIMEOUT);

      // A missing answer is only traced and null is returned, so callers that need a value must
      // check for null, as hasAuditLog does.
      if (answer == null || answer.getMessage() == null)
      {
        // this is an error
        TRACE.errorT(
          SIGNATURE,
          "Could not process cluster event answer from node {0}",
          new Object[]{new Integer(nodeId)});
      }
      else
      {
        // The four command events reply with the text OK, which is parsed only for the trace. The
        // call returns null, and a reply with any other text is not treated as a failure.
        if ((event == ClusterEvent.FAIL_MESSAGE)
          || (event == ClusterEvent.FAIL_MESSAGE_NOALERT)
          || (event == ClusterEvent.RESEND_MESSAGE)
          || (event == ClusterEvent.REDELIVER_MESSAGE))
        {
          String answerStr = parseMessageAnswer(answer);
          TRACE.debugT(SIGNATURE, "Answer: {0}", new Object[]{answerStr});
        }
        else if (event == ClusterEvent.GET_MESSAGE_BYTES)
        {
          // Byte and bean answers arrive wrapped in a ClusterCommunicationContainer by
          // receiveWait, so they are read back with its deserialize rather than with
          // deserializeObject.
          ClusterCommunicationContainer ccc =
            ClusterCommunicationContainer.deserialize(
              answer.getMessage(),
              answer.getOffset(),
              answer.getLength());
          ret = ccc.getData();
        }
        else if (event == ClusterEvent.GET_MESSAGE_BEAN)
        {
          ClusterCommunicationContainer ccc =
            ClusterCommunicationContainer.deserialize(
              answer.getMessage(),
              answer.getOffset(),
              answer.getLength());
          ret = ccc.getData();
        }
        else if (event == ClusterEvent.HAS_AUDIT_ENTRIES)
        {
          // Audit answers are plain serialized objects read with deserializeObject; an empty body
          // gives null.
          Boolean hasAudit =
            (Boolean) deserializeObject(
              answer.getMessage(),
              answer.getOffset(),
              answer.getLength());
          ret = hasAudit;
        }
        else if (event == ClusterEvent.GET_AUDIT_ENTRIES)
        {
          ArrayList auditEntries =
            (ArrayList) deserializeObject(
              answer.getMessage(),
              answer.getOffset(),
              answer.getLength());
          ret = auditEntries;
        }
        else
        {
          // this is an error
          final String error =
            "Unknown cluster event: " + event.toString();
          // The event is checked only after the send, so any event outside the six handled above
          // has already been processed on the target node before the caller gets this
          // AdminException.
          TRACE.errorT(SIGNATURE, error);
          AdminException aex = new AdminException(error);
          throw aex;
        }
      }

    }
    catch (AdminException aex)
    {
      // Rethrown as it is, so the unknown-event error is not wrapped a second time by the generic
      // catch below.
      throw aex;
    }
    catch (Exception ex)
    {
      // Any other failure, such as a serialization error or a ClassCastException, becomes an
      // AdminException that carries only the message text.
      TRACE.catching(SIGNATURE, ex);
      final String error =
        "Could not execute cluster event, due to: " + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      AdminException aex = new AdminException(error);
      throw aex;
    }

    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  /***************************************************************************
    * Implementation of the MessageListener interface
    **************************************************************************/
  public void receive(int clusterId, int messageType, byte[] body, int offset, int length)
  {
    final String SIGNATURE = "receive(int, int, byte[], int, int)";
    TRACE.entering(
      SIGNATURE,
      new Object[]{
        new Integer(clusterId),
        new Integer(messageType),
        "bytes",
        new Integer(offset),
        new Integer(length)});

    // Messages sent without waiting for an answer are only traced here; every send in this class
    // waits for an answer, so its requests arrive in receiveWait.
    try
    {
      TRACE.warningT(SIGNATURE, "receive method not implemented.");
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(
        SIGNATURE,
        "Could not process cache event, due to: " + ex.getMessage());
    }

    TRACE.exiting(SIGNATURE);
    return;
  }

  public MessageAnswer receiveWait(
    int clusterId,
    int messageType,
    byte[] body,
    int offset,
    int length)
    throws Exception
  {
    final String SIGNATURE = "receiveWait(int, int, byte[], int, int)";
    TRACE.entering(
      SIGNATURE,
      new Object[]{
        new Integer(clusterId),
        new Integer(messageType),
        "bytes",
        new Integer(offset),
        new Integer(length)});

    MessageAnswer answer = null;
    try
    {
      // Maps the wire number back to a ClusterEvent. The branches below compare with ==, so they
      // match only when valueOf returns the same constant instances the sender used. A new
      // MessageController is created for each request, although only the redeliver and fail
      // branches use it.
      ClusterEvent event = ClusterEvent.valueOf(messageType);
      TRACE.debugT(
        SIGNATURE,
        "Received cluster event: " + event.toString());

      // cluster event handling
      MessageController messageController = new MessageController();
      if (event == ClusterEvent.RESEND_MESSAGE)
      {
        // The body layout must match resendMessage: element 0 is the key and element 1 is the
        // Boolean flag.
        Object[] params = (Object[]) deserializeObject(body, offset, length);

        MessageKey msgKey = (MessageKey) params[0];
        Boolean forceDelivered = (Boolean) params[1];

        MessageStore.getInstance().resendMessage(msgKey, forceDelivered.booleanValue());
        // Command events answer with the bytes of OK, which sendClusterEvent only traces.
        answer = new MessageAnswer(MSG_ANSWER_OK.getBytes());
      }
      else if (event == ClusterEvent.REDELIVER_MESSAGE)
      {
        MessageKey msgKey =
          (MessageKey) deserializeObject(body, offset, length);

        messageController.redeliverMessage(msgKey);
        answer = new MessageAnswer(MSG_ANSWER_OK.getBytes());
      }
      else if (event == ClusterEvent.FAIL_MESSAGE)
      {
        MessageKey msgKey =
          (MessageKey) deserializeObject(body, offset, length);

        messageController.failMessage(msgKey, false);
        answer = new MessageAnswer(MSG_ANSWER_OK.getBytes());
      }
      else if (event == ClusterEvent.FAIL_MESSAGE_NOALERT)
      {
        MessageKey msgKey = (MessageKey) deserializeObject(body, offset, length);

        messageController.failMessage(msgKey, true);
        answer = new MessageAnswer(MSG_ANSWER_OK.getBytes());
      }
      else if (event == ClusterEvent.GET_MEMORY_MESSAGES)
      {
        // The filter sent by getMemoryMessages selects the local beans. The list goes back
        // serialized, so every bean in it must be serializable.
        MessageBeanFilter filter = (MessageBeanFilter) deserializeObject(body, offset, length);
        LinkedList memMessages =
          MessageStore.getInstance().getMemoryMessageBeans(filter);
        byte[] answerBytes = serializeObject(memMessages);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.GET_MESSAGE_BYTES)
      {
        MessageKey msgKey = (MessageKey) deserializeObject(body, offset, length);
        // Stays null when the store has no such message or the message has no transport body; the
        // container still carries the null, so the sender returns null.
        byte[] answerBytes = null;
        TransportableMessage transMessage =
          MessageStore.getInstance().getMessage(msgKey);
        if ((transMessage != null) && (transMessage.getTransportBody() != null))
        {
          answerBytes = transMessage.getTransportBody().toByteArray();
        }
        ClusterCommunicationContainer ccc =
          new ClusterCommunicationContainer(answerBytes);
        answer = new MessageAnswer(ccc.serialize());
      }
      else if (event == ClusterEvent.GET_MESSAGE_BEAN)
      {
        MessageKey msgKey = (MessageKey) deserializeObject(body, offset, length);

        // The bean is wrapped in a container like the byte answer, which matches the unwrapping in
        // sendClusterEvent.
        MessageBean msgBean = MessageStore.getInstance().getMessageBean(msgKey);
        ClusterCommunicationContainer ccc = new ClusterCommunicationContainer(msgBean);
        answer = new MessageAnswer(ccc.serialize());
      }
      else if (event == ClusterEvent.HAS_AUDIT_ENTRIES)
      {
        AuditMessageKey pMsgKey =
          (AuditMessageKey) deserializeObject(body, offset, length);

        // The boolean is boxed and serialized, so hasAuditLog can tell an answer of false from no
        // answer at all.
        Boolean hasLog = new Boolean(AuditLogManager.getInstance().hasAuditLog(pMsgKey));
        byte[] answerBytes = serializeObject(hasLog);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.GET_AUDIT_ENTRIES)
      {
        AuditMessageKey pMsgKey =
          (AuditMessageKey) deserializeObject(body, offset, length);

        ArrayList auditEntries = AuditLogManager.getInstance().getAuditEntryList(pMsgKey);
        byte[] answerBytes = serializeObject(auditEntries);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.GET_RECOVERED_AUDIT_ENTRIES)
      {
        // The request body is not read; the reply is the store's list of recovered audit entries
        // held in memory.
        LinkedList recAuditEntries =
          MessageStore.getInstance().getRecAuditLogMemEntries();
        byte[] answerBytes = serializeObject(recAuditEntries);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.REINIT_SCHEDULER)
      {
        // Answers with an empty body, since the sender discards answers for this event.
        MessageScheduler.getInstance().reinitialize();
        byte[] answerBytes = new byte[0];
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.GET_STATUS)
      {
        // GET_STATUS and GET_MESSAGE_MATRIX ignore the serialized empty string sent as the body
        // and build the status afresh through SystemStatusAccessImpl.
        SystemStatus status = new SystemStatusAccessImpl().getSystemStatus();
        byte[] answerBytes = serializeObject(status);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.GET_MESSAGE_MATRIX)
      {
        SystemStatus status =
          new SystemStatusAccessImpl().getSystemMessageMatrix();
        byte[] answerBytes = serializeObject(status);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.SCHEDULE_ARCH_JOB)
      {
        ArchivingJob archJob =
          (ArchivingJob) deserializeObject(body, offset, length);

        // The archiving branches hand the deserialized job to the controller obtained from
        // MessagingSystem, and all three answer with an empty body.
        MessagingSystem.getArchivingJobController().clusterEventAddAndSchedule(archJob);
        answer = new MessageAnswer(new byte[0]);
      }
      else if (event == ClusterEvent.UNSCHEDULE_ARCH_JOB)
      {
        ArchivingJob archJob =
          (ArchivingJob) deserializeObject(body, offset, length);

        MessagingSystem.getArchivingJobController().clusterEventRemoveAndUnschedule(
          archJob);
        answer = new MessageAnswer(new byte[0]);
      }
      else if (event == ClusterEvent.UPDATE_ARCH_JOB_STATUS)
      {
        ArchivingJob archJob =
          (ArchivingJob) deserializeObject(body, offset, length);

        // Looks up the local job by id and copies the six run fields onto it, so the local object
        // stays the one the controller holds.
        ArchivingJob oldJob =
          MessagingSystem.getArchivingJobController().getJob(archJob.getJobId());
        if (oldJob != null)
        {
          oldJob.setLastRun(archJob.getLastRun());
          oldJob.setStatus(archJob.getStatus());
          oldJob.setErrorText(archJob.getErrorText());
          oldJob.setExecutionCount(archJob.getExecutionCount());
          oldJob.setLastProcessedCount(archJob.getLastProcessedCount());
          oldJob.setTotalProcessedCount(archJob.getTotalProcessedCount());

          TRACE.debugT(
            SIGNATURE,
            "Archiving status for archiving job {0} updated.",
            new Object[]{archJob.getJobName()});
        }
        else
        {
          TRACE.warningT(
            SIGNATURE,
            "Archiving job {0} does not exists on this node.",
            new Object[]{archJob.getJobName()});
        }
        answer = new MessageAnswer(new byte[0]);
      }
      else if (event == ClusterEvent.TRIGGER_SEQUENCERS)
      {
        // Triggers the local sequencer for the key sent by triggerSequencers; the empty answer
        // lets the sender's wait return.
        SequenceKey sequenceKey = (SequenceKey) deserializeObject(body, offset, length);
        MessageSequencer.getInstance().trigger(sequenceKey);
        byte[] answerBytes = new byte[0];
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.GET_MEM_AUDIT_COUNT)
      {
        // Answers with the local count of in-memory audit entries as a serialized Integer, which
        // getMemAuditEntryCount sums.
        Integer count = new Integer(AuditLogManager.getInstance().getMemEntryCount());
        byte[] answerBytes = serializeObject(count);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.RECOVER_FROM_DB_LOSS)
      {
        String jobName = (String) deserializeObject(body, offset, length);
        // Runs the recovery before answering; the sender waits for this with
        // CLUSTER_MSG_TIMEOUT_UNLIMITED.
        Integer count = new Integer(RecoverExecutor.recoverFromDBLoss(jobName));
        byte[] answerBytes = serializeObject(count);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.GET_MEM_MSG_COUNT)
      {
        MessageBeanFilter filter = (MessageBeanFilter) deserializeObject(body, offset, length);
        // Counts the local in-memory messages that match the filter, for the sum built by
        // getMemoryMessageCount.
        Integer count = new Integer(MessageStore.getInstance().getLocalMemoryMessageCount(filter));
        byte[] answerBytes = serializeObject(count);
        answer = new MessageAnswer(answerBytes);
      }
      else if (event == ClusterEvent.EOIO_SC_MIGRATION)
      {
        String flag = (String) deserializeObject(body, offset, length);
        // START only sets the running flag, and END runs the local finalization; any other string
        // is ignored but still answered. An empty body gives a null flag and a
        // NullPointerException here.
        if (flag.equals(SC_MIG_START))
        {
          MigrationController.setSCMigrationRunning(true);
        }
        else if (flag.equals(SC_MIG_END))
        {
          MigrationController.finalizeSCMigrationLocal();
        }
        answer = new MessageAnswer(new byte[0]);
      }
      else if (event == ClusterEvent.RESET_STATUS_SYSTEM)
      {
        // Resets the system matrix of this node in StatusCollector; the branch below resets all
        // message matrices instead.
        StatusCollector.getInstance().resetSystemMatrix();
        answer = new MessageAnswer(new byte[0]);
      }
      else if (event == ClusterEvent.RESET_STATUS_MESSAGE)
      {
        StatusCollector.getInstance().resetAllMessageMatrix();
        answer = new MessageAnswer(new byte[0]);
      }
    }
    catch (Exception ex)
    {
      // Failures are traced with severity 500 together with the event number and this node's id,
      // then rethrown, so no answer is returned for the failed request.
      TRACE.traceThrowable(
        500,
        SIGNATURE,
        "Cluster event {0} failed on node {1}.",
        new Object[]{new Integer(messageType), new Integer(MessagingSystem.getNodeId())},
        ex);
      throw ex;
    }
    finally
    {
      // The finally block traces the exit both on success and when the exception is rethrown.
      TRACE.exiting(SIGNATURE, answer);
    }

    // An event without a branch above leaves answer null, and null is returned.
    return answer;
  }

  /**
   * Blocks the lock and sets it for the given String argument.
   *
   * @param lockArgument argument for the lock
   * @return true = was locked before and then released now, false = was not locked before
   * @exception ClusterException if an error happens
   */
  public boolean blockAndSetLock(String lockArgument) throws ClusterException
  {
    final String SIGNATURE = "blockAndSetLock(String)";
    TRACE.entering(SIGNATURE, new Object[]{lockArgument});
    boolean wasLocked = false;
    // Throws ClusterException before any waiting if no lock handle exists.
    checkInternalLocking();
    TRACE.debugT(
      SIGNATURE,
      "Waiting for lock release of argument: {0}.",
      new Object[]{lockArgument});
    boolean gotLock = false;
    long startTime = System.currentTimeMillis();
    // Retries without a time limit. Each LockException marks the argument as held elsewhere and
    // sleeps 100 ms before the next attempt; e.g. a lock freed after about 250 ms is taken on
    // roughly the fourth attempt, and true is returned.
    while (!gotLock)
    {
      try
      {
        this.serverInternalLocking.lock(LOCK_NAME, lockArgument, 'X');
        gotLock = true;
        TRACE.debugT(SIGNATURE, "Lock successfully set.");

        // store in list of current locks, used for monitoring only
        synchronized (currentLocks)
        {
          // Recorded with the time the wait began, not the time the lock was granted, and
          // getCurrentLocks shows that start time.
          currentLocks.add(new LockEntry(lockArgument, startTime));
        }
      }
      catch (LockException ex)
      {
        // if the argument is already locked, then the lock is blocked
        wasLocked = true;
        // wait for a while to get a lock
        try
        {
          // An interrupt during the sleep is ignored, and the loop keeps retrying.
          Thread.sleep(100); // 0.1 secs
        }
        catch (Exception iex)
        {
          // ignore
        }
      }
      catch (Exception e)
      {
        // Any other lock error ends the wait at once as a ClusterException, and nothing is added
        // to currentLocks.
        TRACE.catchingFatal(SIGNATURE, e);
        final String fatal =
          "Failed to get lock for " + lockArgument + ". Reason: " + e;
        TRACE.fatalT(SIGNATURE, fatal);
        ClusterException ce = new ClusterException(fatal, e);
        throw ce;
      }
    } // while

    long duration = System.currentTimeMillis() - startTime;
    TRACE.debugT(SIGNATURE, "Was locked before: {0}.", new Object[]{new Boolean(wasLocked)});
    if (wasLocked)
    {
      TRACE.debugT(SIGNATURE, "Blocked for {0} ms.", new Object[]{new Long(duration)});
    }
    TRACE.exiting(SIGNATURE, new Boolean(wasLocked));
    // true means the caller had to wait and false means the first attempt succeeded; in both cases
    // the lock is now held.
    return wasLocked;
  }

  /**
   * Blocks the lock and sets it for the given String argument and the given timeout.
   *
   * @param lockArgument argument for the lock
   * @param timeout the number of milliseconds to wait for the lock
   * @return true = the timeout expired and the lock could not be set,
   *         false = the lock was set
   * @exception ClusterException if an error happens
   */
  public boolean blockAndSetLock(String lockArgument, int timeout)
    throws ClusterException
  {
    final String SIGNATURE = "blockAndSetLock(String, long)";
    TRACE.entering(SIGNATURE, new Object[]{lockArgument, new Long(timeout)});
    // The return value has the opposite sense to the one-argument overload: true here means the
    // lock was not obtained.
    boolean expired = false;
    checkInternalLocking();
    TRACE.debugT(
      SIGNATURE,
      "Trying to lock argument {0} with timeout: {1}.",
      new Object[]{lockArgument, new Long(timeout)});
    try
    {
      long startTime = System.currentTimeMillis();
      // The engine itself waits up to timeout milliseconds. A LockException then means the time
      // ran out, and true is returned without the lock being held.
      this.serverInternalLocking.lock(LOCK_NAME, lockArgument, 'X', timeout);
      long duration = System.currentTimeMillis() - startTime;
      TRACE.debugT(SIGNATURE, "Lock successfully set after {0} millis.", new Object[]{new Long(duration)});

      // store in list of current locks, used for monitoring only
      synchronized (currentLocks)
      {
        // Only a granted lock is recorded, with the time the attempt started.
        currentLocks.add(new LockEntry(lockArgument, startTime));
      }
    }
    catch (LockException ex)
    {
      // if the argument is already locked, then the lock is blocked
      expired = true;
      TRACE.debugT(SIGNATURE, "Timout expired and lock is still blocked.");
    }
    catch (Exception e)
    {
      TRACE.catchingFatal(SIGNATURE, e);
      final String fatal =
        "Failed to get lock for "
          + lockArgument
          + " within "
          + timeout
          + " millis. Reason: "
          + e;
      TRACE.fatalT(SIGNATURE, fatal);
      ClusterException ce = new ClusterException(fatal, e);
      throw ce;
    }

    TRACE.exiting(SIGNATURE, new Boolean(expired));
    return expired;
  }

  public void releaseLock(String lockArgument) throws ClusterException
  {
    final String SIGNATURE = "releaseLock(String)";
    TRACE.entering(SIGNATURE, new Object[]{lockArgument});

    checkInternalLocking();
    TRACE.debugT(
      SIGNATURE,
      "Trying to release lock for argument: {0}.",
      new Object[]{lockArgument});
    try
    {
      // Unlocks with the same name and mode 'X' that both lock methods use.
      this.serverInternalLocking.unlock(LOCK_NAME, lockArgument, 'X');
      TRACE.debugT(SIGNATURE, "Lock successfully released.");

      synchronized (currentLocks)
      {
        // LockEntry equality uses only the name, so a probe with time 0 removes the first recorded
        // entry for the argument. If unlock throws, the entry is kept.
        currentLocks.remove(new LockEntry(lockArgument, 0));
      }

    }
    catch (Exception ex)
    {
      TRACE.catchingFatal(SIGNATURE, ex);
      final String fatal =
        "Could not release lock " + lockArgument + ". Reason: " + ex;
      TRACE.fatalT(SIGNATURE, fatal);
      throw new ClusterException(fatal, ex);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Checks if an internal locking is available.
   *
   * @exception ClusterException if no ServerInternalLocking is available
   */
  private void checkInternalLocking() throws ClusterException
  {
    final String SIGNATURE = "checkInternalLocking()";
    TRACE.entering(SIGNATURE);
    // Every lock method calls this first, so a missing handle surfaces as a ClusterException
    // instead of a NullPointerException.
    if (this.serverInternalLocking == null)
    {
      final String error = "ServerInternalLocking is not available.";
      TRACE.errorT(SIGNATURE, error);
      ClusterException cex = new ClusterException(error);
      throw cex;
    }
    TRACE.exiting(SIGNATURE);
  }

  public String[] getCurrentLocks()
  {
    String[] ret = new String[0];

    // Copies the entries into a new array while holding the list's monitor, so the result is a
    // snapshot; an empty list gives an empty array, never null.
    synchronized (currentLocks)
    {
      if (currentLocks.size() > 0)
      {
        ret = new String[currentLocks.size()];

        int i = 0;
        for (Iterator currentLocksIterator = currentLocks.iterator();
          currentLocksIterator.hasNext();
          )
        {
          LockEntry currentEntry = (LockEntry) currentLocksIterator.next();
          // Each string is the lock argument followed by its start time in parentheses.
          ret[i] = currentEntry.toString();
          i++;
        }
      }
    }

    return ret;
  }

  /**
   * Monitoring record of one held lock argument and the time its lock attempt began.
   */
  public class LockEntry
  {
    private String name;
    /**
     * Milliseconds since the epoch from System.currentTimeMillis; releaseLock builds probe entries
     * with 0 here.
     */
    private long millis;

    public LockEntry(String name, long millis)
    {
      this.name = name;
      this.millis = millis;
    }

    public String toString()
    {
      // Formats as name(date), using Date.toString in the default time zone; e.g. an argument with
      // time 0 shows the epoch date.
      return name + "(" + new Date(millis) + ")";
    }

    /**
     * Equality and the hash below use only the name, so entries match whatever their time; a null
     * name makes equals and hashCode throw a NullPointerException.
     */
    public boolean equals(Object entry)
    {
      boolean ret = false;

      if (entry instanceof LockEntry)
      {
        LockEntry lockEntry = (LockEntry) entry;
        ret = this.name.equals(lockEntry.name);
      }

      return ret;
    }

    public int hashCode()
    {
      return this.name.hashCode();
    }
  }

}
