/*
 * Keeps the in-memory CPA cache of every cluster node in step with the others and wraps the
 * engine's cluster-wide locking. A local change is encoded by prepareForBroadcast as "Name:id![alt
 * keys]![partial keys]". It is then sent through broadcastMessage or sendMessage, or added to a DB
 * write batch for each service node. The engine hands incoming messages to receive and
 * receiveWait, which decode them and pass the work to the cache, lookup and callback managers. The
 * lock helpers share one ServerInternalLocking instance under a single lock name, while two
 * mutex-guarded flags stop overlapping refreshes on the local node. If the constructor cannot get
 * the message or locking context, the broadcast methods only log a warning and the lock methods
 * return without locking.
 */
package com.sap.aii.af.service.cpa.impl.j2ee.sapengine630;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.CacheDBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.message.DestinationLostException;
import com.sap.engine.frame.cluster.message.DestinationNotAvailableException;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.engine.frame.cluster.message.ResponseTimedOutException;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * This class is the controller for communication through the cluster.
 * 
 */
public class SAPJ2EEClusterController implements ClusterController, MessageListener
{

  /**
   * Identifier string handed to the Trace instance below; no other code in this class reads it.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/j2ee/sapengine630/SAPJ2EEClusterController.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The namespace is used twice: once when the ServerInternalLocking is created in the
   * constructor, and once as the prefix of LOCK_NAME.
   */
  private static String LOCK_NAMESPACE = "$service.cpa";
  /**
   * Concatenation gives "$service.cpa_XI_AF_CPA". Every lock and unlock call in this class uses
   * this one name, so the caller's lock argument is what tells the locks apart.
   */
  private static String LOCK_NAME = SAPJ2EEClusterController.LOCK_NAMESPACE + "" + "_XI_AF_CPA";

  
  /**
   * Stays null when no service context was available at construction; the broadcast methods test
   * it before sending.
   */
  private MessageContext messageContext;
  /**
   * Stays null if the service context was missing or createServerInternalLocking threw. Every lock
   * method checks it first and returns a neutral result.
   */
  private ServerInternalLocking serverInternalLocking;

  /**
   * Both managers are singletons fetched once in the constructor; processEvent, processOnlyEvent
   * and processCallbacks go through these fields.
   */
  private CacheManager cacheManager;
  private CallbackManager callbackManager;

  /**
   * Set and cleared only by processFullRefresh, inside blocks synchronized on fullRefreshMutex.
   */
  private boolean fullRefreshRunning = false;
  /**
   * The mutexes are string literals, and Java interns literals, so every instance of this class
   * synchronizes on the same lock object.
   */
  private String fullRefreshMutex = "FullRefreshMutex";
  private List<QueuedClusterEvent> queuedEvents = Collections.synchronizedList(new LinkedList<QueuedClusterEvent>());

  /**
   * Test-and-set flag owned by checkAndSetLocalLock and releaseLocalLock; it stops two updateCache
   * runs from reading the DB at the same time.
   */
  private boolean refreshRunning = false;
  private String refreshMutex = "RefreshMutex";
  /**
   * The list is wrapped as synchronized so that queueRefresh can be called from several threads
   * without extra locking.
   */
  private List<Integer> queuedUpdates = Collections.synchronizedList(new LinkedList<Integer>());
  
  public SAPJ2EEClusterController()
  { 
    // Wiring happens in three steps: fetch the singletons, get the cluster message and locking
    // contexts from the service frame, then register as the cluster message listener. Failures in
    // the last two steps are only traced, so the object is always built and the later null checks
    // decide what works.
    String SIGNATURE = "SAPJ2EEClusterController()";
    TRACE.entering(SIGNATURE);
    cacheManager = CacheManager.getInstance();
    callbackManager = CallbackManager.getInstance();

    if (messageContext == null)
    {
      // With no service context, both messageContext and serverInternalLocking stay null.
      ApplicationServiceContext srvcCtx = ServiceFrameImpl.getServiceContext();
      if (srvcCtx != null)
      {
        messageContext = srvcCtx.getClusterContext().getMessageContext();

        LockingContext lockCtx = srvcCtx.getCoreContext().getLockingContext();
        try
        {
          // Any exception from creating the locking is caught and traced. The null check below is
          // then the only sign of the failure.
          serverInternalLocking = lockCtx.createServerInternalLocking(LOCK_NAMESPACE,
              "ServerLocking for the XI AF CPA Cache Service");
          TRACE.debugT(SIGNATURE, "The ServerInternalLocking for the XI AF CPA Cache Service was successfully created.");
        }
        catch (Exception ex)
        { 
          TRACE.catching(SIGNATURE, ex);
        }
      }
    }
    
    // The controller keeps running without locking. checkLock and the blocking methods will then
    // report "not locked".
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "Could not create the ServerInternalLocking for the XI AF CPA Cache Service.");
    }
    
    if (messageContext == null)
    {
      TRACE.errorT(SIGNATURE, "Could not retrieve ClusterMessageContext from ServiceFrameImpl.");
    }
    else
    {
      try
      {
        // Registration is what makes the engine call receive and receiveWait on this object.
        // cleanup undoes it.
        messageContext.registerListener(this);
        TRACE.infoT(SIGNATURE, "Cluster message listener successfully registered.");
      }
      catch (ListenerAlreadyRegisteredException ex)
      {
        // A listener that is already registered still delivers messages, so this case is logged at
        // info level and is not treated as an error.
        TRACE.catching(SIGNATURE, ex);
        TRACE.infoT(SIGNATURE, "Cluster message listener already registered.");
      }
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, "Could not register cluster message listener to MessageContext. " + "Reason: " + ex);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  
  /**
   * Encodes the object's name, id, alternative cache keys and partial cache keys into the text
   * form that receive decodes. Example: name "Channel", id "abc", alternative keys {"k1","k2"} and
   * no partial keys give "Channel:abc![k1, k2]![]". Both null and empty key arrays become "[]",
   * which parseCPAObjectKeys turns back into null. The receiver splits the text on '!' and then on
   * ':'.
   */
  private byte[] prepareForBroadcast(CPAObject cpaObject) throws Exception
  {
    String SIGNATURE = "prepareForBroadcast(CPAObject)";
    TRACE.entering(SIGNATURE, new Object[] { cpaObject });
    byte[] bytes = null;
    String objId = cpaObject.getObjectId();
    // Only the keys travel in the message. The receiving node rebuilds a key-only object and loads
    // its content from the DB or from its own cache.
    String[] altKeys = CPAObjectAccessor.getAlternativeCacheKeys(cpaObject);
    String[] partKeys = CPAObjectAccessor.getPartialCacheKeys(cpaObject);
    // Without an id the receiver could not rebuild the object, so this case throws and nothing is
    // sent.
    if (objId != null)
    {
      // Arrays.toString separates the elements with ", ", which is exactly the separator
      // parseCPAObjectKeys splits on. Both sides use the platform default charset for the
      // bytes-to-text step.
      bytes = (cpaObject.getObjectName() + ":" + objId + "!"
          + ((altKeys != null && altKeys.length > 0) ? Arrays.toString(altKeys) : "[]") + "!"
          + ((partKeys != null && partKeys.length > 0) ? Arrays.toString(partKeys) : "[]")).getBytes();
    } 
    else
    {
      throw new Exception("ObjectId not available.");
    }
    TRACE.exiting(SIGNATURE, bytes);
    return bytes;
  }
    
  /**
   * Is used to broadcast the CPAObject to all the cluster nodes.
   */
  public void broadcastCPAObjectCacheEvent(CPAObject cpaObject, int eventType) throws CPAClusterException
  {
    // Sends an object event to every other service node (the sender is excluded by
    // broadcastMessage). Attributes objects are skipped. Any failure while encoding or sending is
    // wrapped in a CPAClusterException; a missing message context only logs a warning.
    String SIGNATURE = "broadcastCPAObjectCacheEvent(CPAObject, int)";
    TRACE.entering(SIGNATURE, new Object[] { cpaObject, new Integer(eventType) });
    byte[] bytes;
    if (messageContext == null)
    {
      if (TRACE.beLogged(Severity.WARNING))
        TRACE.warningT(SIGNATURE, "MessageContext for cluster communication not available.");
    } 
    else if (cpaObject.getObjectName().equals("Attributes"))
    {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Ignoring Attributes object.");
    } 
    else
    {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Broadcasting CPAObject cache event to all available cluster nodes.");
      try
      {
        // prepareForBroadcast throws when the object has no id. That exception is wrapped in a
        // CPAClusterException like any send error.
        bytes = prepareForBroadcast(cpaObject);
        broadcastMessage(eventType, bytes, 0, bytes.length);
        if (TRACE.beLogged(Severity.DEBUG))
          TRACE.debugT(SIGNATURE, "Cluster cache event for CPAObject " + bytes + " successfully broadcasted.");
      } 
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        String error = "Could not broadcast cluster cache event. Reason: " + ex;
        TRACE.errorT(SIGNATURE, error);
        CPAClusterException cex = new CPAClusterException(error, ex);
        throw cex;
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  
  /**
   * Communicates the aded/modifed/deleted object to all the cluster nodes.
   */
  public void communicateCPAObjectCacheEvent(CPAObject cpaObject, int eventType, CacheDBAccess cpaDBAccess)
      throws CPAClusterException {
    // Unlike broadcastCPAObjectCacheEvent, this loops over every service node the cluster monitor
    // reports, including the local one. The event is delivered directly or recorded in the given
    // DB write batch, one entry per node.
    final String SIGNATURE = "communicateCPAObjectCacheEvent(CPAObject, int, CacheDBAccess)";
    TRACE.entering(SIGNATURE, new Object[] { cpaObject, new Integer(eventType) });
    byte[] bytes;
    if (messageContext == null) {
      if (TRACE.beLogged(Severity.WARNING))
        TRACE.warningT(SIGNATURE, "MessageContext for cluster communication not available.");
    } else if (cpaObject.getObjectName().equals("Attributes")) {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Ignoring Attributes object.");
    } else {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Communicating CPAObject cache event " + eventType + " to all available cluster nodes.");
      try {
        bytes = prepareForBroadcast(cpaObject);
        // The node list is read fresh on each call, so nodes that join later are included from the
        // next event on.
        final ClusterElement[] serviceNodes = ServiceFrameImpl.getServiceContext().getClusterContext()
            .getClusterMonitor().getServiceNodes();
        for (ClusterElement clusterElement : serviceNodes) {
          // With no batch, the message goes out immediately. A send failure for one node aborts
          // the loop, so the remaining nodes do not get the event.
          if (cpaDBAccess == null)
            sendMessage(clusterElement.getClusterId(), eventType, bytes, 0, bytes.length);
          else {
            // Each batch entry gets its own number from the locking API's increasing counter. The
            // entries therefore carry an order across nodes.
            cpaDBAccess.addToWriteBatch(clusterElement.getClusterId(), cpaObject.getObjectId(),
                cpaObject.getObjectName(), eventType, bytes, getNextUniqueSequenceNumber());
          }
        }
        if (TRACE.beLogged(Severity.DEBUG))
          TRACE.debugT(SIGNATURE, "Cluster cache event for CPAObject " + new String(bytes)
              + " successfully broadcasted.");
      } catch (Exception ex) {
        TRACE.catching(SIGNATURE, ex);
        final String error = "Could not communicate cluster cache event. Reason: " + ex;
        TRACE.errorT(SIGNATURE, error);
        final CPAClusterException cex = new CPAClusterException(error, ex);
        throw cex;
      }
    }
    TRACE.exiting(SIGNATURE);
  }


  /**
   * It is used to query for a particular CPAObject to a particular node.
   */
  public String communicateCPAObjectQueryEvent(int nodeId, String objectId, CPAObjectType<CPAObject> objectType) throws CPAClusterException
  {
    // Asks one node for its cached string form of an object and waits up to 30 seconds for the
    // answer. Each cluster failure type is rethrown as a CPAClusterException naming the node. A
    // null answer is an error, but an answer with a null body returns null.
    final String SIGNATURE = "communicateCPAObjectQueryEvent(int, String)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(nodeId), objectId });
    String objectRepresentation = null;
    try
    {
      // The body is three length-prefixed fields in a fixed order: node id as text, object id,
      // object type text. receiveWait reads them back in the same order. Example: node 42 and id
      // "abc" start the body with 2,'4','2',3,'a','b','c'.
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      Integer nodeIdInteger = new Integer(nodeId);

      // write(int) keeps only the low eight bits of the length, so each field can be at most 255
      // bytes long for the prefix to match.
      byteStream.write(nodeIdInteger.toString().getBytes().length);
      byteStream.write(nodeIdInteger.toString().getBytes(), 0, nodeIdInteger.toString().getBytes().length);

      byteStream.write(objectId.getBytes().length);
      byteStream.write(objectId.getBytes(), 0, objectId.getBytes().length);

      byteStream.write(objectType.toString().getBytes().length);
      byteStream.write(objectType.toString().getBytes(), 0, objectType.toString().getBytes().length);

      // The timeout argument 30 * 1000L is 30,000 ms. A missing answer within that time surfaces
      // as ResponseTimedOutException.
      byte[] bytes = byteStream.toByteArray();
      // 12: query event
      MessageAnswer answer = messageContext.sendAndWaitForAnswer(nodeId, 12, bytes, 0,
          bytes.length, 30 * 1000L);
      if (answer == null)
      {
        throw new CPAClusterException("Answer is null.", new NullPointerException("answer"));
      }

      // The answer bytes are the string that receiveWait produced, and they are decoded with the
      // default charset.
      bytes = answer.getMessage();
      if (bytes != null)
      {
        objectRepresentation = new String(bytes);
      }
    }
    catch (DestinationNotAvailableException dnae)
    {
      TRACE.catching(SIGNATURE, dnae);
      TRACE.errorT(SIGNATURE, "Error during cluster communication to node " + nodeId
          + ". Destination not available. " + "Details: " + dnae.toString());
      throw new CPAClusterException("Error during cluster communication to node " + nodeId
          + ". Destination not available.", dnae);
    }
    catch (DestinationLostException dle)
    {
      TRACE.catching(SIGNATURE, dle);
      TRACE.errorT(SIGNATURE, "Error during cluster communication to node " + nodeId
          + ". Connection to node lost while waiting for answer. Details: " + dle.toString());
      throw new CPAClusterException("Error during cluster communication to node " + nodeId
          + ". Connection to node lost while waiting for answer.", dle); 
    }
    catch (ResponseTimedOutException rtoe)
    {
      TRACE.catching(SIGNATURE, rtoe);
      TRACE.errorT(SIGNATURE, "Timeout during cluster communication to node " + nodeId + ": " + rtoe.toString());
      throw new CPAClusterException("Timeout during cluster communication to node " + nodeId + ".", rtoe);
    }
    catch (ClusterException ce)
    {
      TRACE.catching(SIGNATURE, ce);
      TRACE.errorT(SIGNATURE, "Error during cluster communication to node " + nodeId + ": " + ce.toString());
      throw new CPAClusterException("Error during cluster communication to node " + nodeId + ".", ce);
    }
    TRACE.exiting(SIGNATURE);
    return objectRepresentation;
  }

  
  /**
   * 
   * This method is called to invoke the FullRefreshEvent.
   */
  public void broadcastFullRefreshEvent() throws CPAClusterException
  {
    // Sends an empty message of type 4 to all other nodes. Their receive handles it by calling
    // updateCache(4), which rereads the DB unless a refresh is already running there.
    String SIGNATURE = "broadcastFullRefreshEvent()";
    TRACE.entering(SIGNATURE);
    if (messageContext == null)
    {
      if (TRACE.beLogged(Severity.WARNING))
        TRACE.warningT(SIGNATURE, "MessageContext for cluster communication not available.");
    }
    else
    {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Broadcasting full cache refresh event to all available cluster nodes.");
      // Full-refresh events carry no object, so the body is empty and receive skips its decoding
      // step.
      try
      {
        // 4: full refresh
        broadcastMessage(4, new byte[0], 0, 0);
        if (TRACE.beLogged(Severity.DEBUG))
          TRACE.debugT(SIGNATURE, "Full cache refresh event successfully broadcasted to all available cluster nodes.");
      }
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        String error = "Could not broadcast full cache refresh event. Reason: " + ex;
        TRACE.errorT(SIGNATURE, error);
        CPAClusterException cex = new CPAClusterException(error, ex);
        throw cex;
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * 
   * This is used by the callback manager to broadcast the update event.
   */
  public void broadcastUpdateEvent(int type) throws CPAClusterException
  {
    // Translates a callback-manager update type into a cluster message type and broadcasts it with
    // an empty body. The receiver maps it back: type 1 becomes message 5, which the receiver
    // answers with performCallback(1); type 2 becomes message 6, which leads to
    // performCallback(2).
    String SIGNATURE = "broadcastUpdateEvent(int type)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(type) });
    if (messageContext == null)
    {
      if (TRACE.beLogged(Severity.WARNING))
        TRACE.warningT(SIGNATURE, "MessageContext for cluster communication not available.");
    }
    else
    {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Broadcasting update event of type {0} to all available cluster nodes.",
            new Object[] { new Integer(type) });
      int clusterEvent;
      // Only update types 1 and 2 have a cluster message type. The mapping must stay in line with
      // cases 5 and 6 in receive.
      switch (type)
      {
        case 1:
          clusterEvent = 5;
          break;
        case 2:
          clusterEvent = 6;
          break;
        // An unknown type throws before anything is sent, so no node sees a partial broadcast.
        default: // update event type not known
          String error = "Unknown UpdateEvent type:" + type;
          TRACE.errorT(SIGNATURE, error);
          CPAClusterException cex = new CPAClusterException(error);
          throw cex;
      }
      try
      {
        broadcastMessage(clusterEvent, new byte[0], 0, 0);
        if (TRACE.beLogged(Severity.DEBUG))
          TRACE.debugT(SIGNATURE, "Update event successfully broadcasted to all available cluster nodes.");
      }
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        String error = "Could not broadcast update event. Reason: " + ex;
        TRACE.errorT(SIGNATURE, error);
        CPAClusterException cex = new CPAClusterException(error, ex);
        throw cex;
      }
    }
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * 
   * This is called from inside the NW CE whenever the cluster communicates with the local node.
   * This is used in case of querying and full refresh events.
   */
  public void receive(int clusterId, int messageType, byte[] body, int offset, int length)
  {
    // Entry point for asynchronous cluster messages. A body, if present, is decoded into a
    // key-only CPA object, and then the work is dispatched by message type. Every processing
    // exception is traced and swallowed, because the engine is the caller.
    final String SIGNATURE = "receive(int, int, byte[], int, int)";
    TRACE.entering(
        SIGNATURE,
        new Object[] { new Integer(clusterId), new Integer(messageType), "bytes", new Integer(offset),
            new Integer(length) });
    if (TRACE.beLogged(Severity.DEBUG))
      TRACE.debugT(SIGNATURE, "Received cluster cache event " + messageType + " from cluster node " + clusterId + ".");

    // Events that arrive before this node has loaded its cache from the DB are dropped. They are
    // not queued, since the initial DB load reads the current state anyway.
    if (!StartupManager.getInstance().initializedFromDB())
    {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Ignoring cluster cache event because cluster node is not yet initialized from DB.");
      TRACE.exiting(SIGNATURE);
      return;
    }

    CPAObject cpaObject = null;
    String objectType;
    String objectId;

    String[] altkeys = null;
    String[] partkeys = null;
    // Messages of types 4, 5, 6, 13, 7 and 8 are sent with length 0, so cpaObject stays null for
    // them; their cases below do not use it.
    if (length > 0)
    {
      // Trace of the string "Channel:abc![k1, k2]![]": the tokens are "Channel:abc", "[k1, k2]"
      // and "[]". The results are type "Channel", id "abc", alternative keys {"k1","k2"} and
      // partial keys null.
      StringTokenizer strTok = new StringTokenizer(new String(body).substring(offset, offset + length), "!");
      // The type is resolved only through the public CPAObjectType. receiveWait also falls back to
      // InternalCPAObjectType.
      String[] object = strTok.nextToken().split(":");
      objectType = object[0];
      objectId = object[1];
      altkeys = parseCPAObjectKeys(strTok.nextToken());
      partkeys = parseCPAObjectKeys(strTok.nextToken());

      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Received cluster cache event for CPA object type: " + objectType + " with Id: "
            + objectId + ".");      
      try
      {
    	  // If rebuilding fails, cpaObject stays null. The object-based cases then fail with an
    	  // exception, which the catch below traces.
    	  cpaObject = CPAObjectAccessor.create(CPAObjectType.valueOf(objectType), objectId, altkeys, partkeys);
      }
      catch (CPAException e)
      {
        TRACE.traceThrowable(Severity.ERROR, "Could not recreate the CPA object", e);
      }
    }

    try
    {
      switch (messageType)
      {
        // Both the full-refresh case 4 and the delta case 13 end in the same guarded updateCache
        // call.
        case 4: // full refresh
          updateCache(4);
          break;
        case 5:
          UpdateCallbackManager.getInstance().performCallback(1);
          break;
        case 6:
          UpdateCallbackManager.getInstance().performCallback(2);
          break;
        case 7: // refresh cache
          CacheManager.getInstance().triggerCacheLocalDBSynchAsNewThread();
          break;
        case 8: // temp DB update
          LookupManager.getInstance().putAllCachedCPAObjectsIntoTempDB();
          break;
        // The load (10) and remove (11) cases come from communicateCPACacheEvent aimed at this
        // node. They act on the cache entry named by the decoded keys.
        case 10:
          // Fill Cache
          CacheManager.getInstance().readCacheObjectDataFromDB(cpaObject);
          break;
        case 11:
          CacheManager.getInstance().removeCacheObjectDataFromCache(cpaObject);
          break;
        case 13: // delta refresh
          if (TRACE.beLogged(Severity.DEBUG))
            TRACE.debugT(SIGNATURE, "Received cluster cache event for delta refresh event. ");
          updateCache(13);
          break;
        // The remaining types are the object events 1, 2 and 3 (added, modified, removed). With a
        // PCK cache, processEvent also fires channel and metadata callbacks; any other cache type
        // uses processOnlyEvent, which updates the cache without those callbacks.
        default:
          boolean eventWasQueued = false;
          if (!eventWasQueued)
          {
            CacheType type = cacheManager.getCacheType();
            if(type==CacheType.PCK){
              this.processEvent(messageType, cpaObject);
            }
            else{
              this.processOnlyEvent(messageType, cpaObject);
            }
          }
          break;
      }
    }
    catch (Exception ex)
    {
      TRACE.traceThrowable(Severity.ERROR, "Could not process cache event " + messageType, ex);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Processes the full refresh event.
   */
  public void processFullRefresh() throws CPAException
  {
    // Sends a removed callback (3) for every cached channel, then rebuilds the cache regions
    // empty. fullRefreshRunning is set for the whole run and cleared in finally, so an exception
    // from a callback or from the cache reset does not leave the flag set.
    final String SIGNATURE = "processFullRefresh()";
    TRACE.entering(SIGNATURE);
    if (TRACE.beLogged(Severity.DEBUG))
      TRACE.debugT(SIGNATURE, "Processing full cache refresh cluster event.");
    try
    {
      // Only the flag update is synchronized. The slow cleanup below runs outside the mutex.
      synchronized (fullRefreshMutex)
      {
        fullRefreshRunning = true;
        if (TRACE.beLogged(Severity.DEBUG))
          TRACE.debugT(SIGNATURE, "FullRefreshRunning flag set.");
      }

      final long startTime = System.currentTimeMillis();
      final LinkedList<Channel> channels = LookupManager.getInstance().getAllCPAObjects(CPAObjectType.CHANNEL);
      if (TRACE.beLogged(Severity.DEBUG))
      {
        TRACE.debugT(SIGNATURE, "Performing channel removed callback for all known channels ({0}).",
            new Object[] { new Integer(channels.size()) });
      }
      final CallbackManager callbackManager = CallbackManager.getInstance();
      // The channel list is taken before the cache is reset, so callbacks still receive the full
      // channel objects.
      for (Channel curChannel : channels)
      {
        // 3: removed
        callbackManager.performChannelCallback(curChannel, 3);
      }

      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Deleting in-memory cache.");
      // From here on the in-memory regions are empty until a later reload fills them.
      CacheManager.getInstance().initializeCacheRegions();

      final long deleteTime = System.currentTimeMillis() - startTime;
      if (TRACE.beLogged(Severity.DEBUG))
      {
        TRACE.debugT(SIGNATURE, "Cleanup performed in {0} milliseconds.", new Object[] { new Long(deleteTime) });
      }
    }
    finally
    {
      // The flag may be false here only if an exception came before it was set. In that case there
      // is nothing to clear.
      if (fullRefreshRunning)
      {
        synchronized (fullRefreshMutex)
        {
          fullRefreshRunning = false;
          if (TRACE.beLogged(Severity.DEBUG))
            TRACE.debugT(SIGNATURE, "FullRefreshRunning flag released in finally.");
        }
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  
  /**
   *  this method processes the cluster event for CPA objects. This event is triggered whenever a CPA object
   *  is added, updated or deleted.
   */
  private void processEvent(int messageType, CPAObject cpaObject) throws CPAException
  {
    // Applies an object event from another node to the local cache and fires channel and metadata
    // callbacks. The object arrives holding only keys, from receive. A null object, left when
    // receive could not rebuild it, throws at the first getObjectName call, and receive traces
    // that exception.
    String SIGNATURE = "processEvent(int, CPAObject)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(messageType), cpaObject });
    // Party objects trigger a notification with code 2 for every event type, before the add or
    // remove handling.
    if (cpaObject.getObjectName().equals(CPAObjectType.PARTY.toString()))
    {
      callbackManager.performPartyEventNotification(cpaObject.getObjectId(), 2);
    }
    // 1: added, 2: modified, 3: removed
    if (messageType == 1 || messageType == 2)
    {
      TRACE.debugT(SIGNATURE, "Trying to load CPAObject from DB.");

      // The DB read fills the key-only object in place. All later steps, the cache insertion
      // included, work on that same instance.
      DBAccess.readFromDB(cpaObject);

      if (cpaObject instanceof AttributeExtendedCPAObject)
      { // fill pwd fields
        cacheManager.updatePwdFiledsOfAttributes((AttributeExtendedCPAObject) cpaObject);
      }

      TRACE.debugT(SIGNATURE, "CPAObject successfully read from DB.");
      TRACE.debugT(SIGNATURE, "Adding/Modifying CPAObject in memory cache.");
      // The XML attributes are parsed before the object goes into the cache, so cached attribute
      // objects are already parsed.
      if (cpaObject instanceof AttributeExtendedCPAObjectImpl)
      {
        ((AttributeExtendedCPAObjectImpl) cpaObject).parseXMLAttributes(); // parse the XML now
        TRACE.debugT(SIGNATURE, "Successfully added Attributes as SchemaManagedCPAObject into " + (cpaObject));
      }
      // check for metadata - if it is an MD, let the SchemaManager parse its schema
      boolean isMetadata = false;
      // The schema of metadata objects is parsed before caching and before the metadata callback.
      if (cpaObject.getObjectName().equals(AdapterTypeMetaData.OBJECT_NAME))
      {
        isMetadata = true;
        SchemaManager.getInstance().parseSchema((AdapterTypeMetaData) cpaObject);
      }
      // Callbacks run only after this insertion, so both the add and the modify path give
      // listeners an object that is already cached.
      cacheManager.addCacheItem(cpaObject);

      // A channel gets an add (1) or modify (2) callback that matches the event. A metadata object
      // gets callback 1 for both events.
      if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString()))
      {
        if (messageType == 1)
        {
          TRACE.debugT(SIGNATURE, "Invoking channel add callback.");
          callbackManager.performChannelCallback(cpaObject, 1);
        } 
        else
        {
          TRACE.debugT(SIGNATURE, "Invoking channel modify callback.");
          callbackManager.performChannelCallback(cpaObject, 2);
        }
      } 
      else if (isMetadata)
      {
        TRACE.debugT(SIGNATURE, "Invoking metadata add callback.");
        callbackManager.performMetadataCallback((AdapterTypeMetaData) cpaObject, 1);
      }
    } 
    else if (messageType == 3)
    {
      TRACE.debugT(SIGNATURE, "Retrieving CPAObject from cache.");
      
      // The key-only object has no content, so the cached instance is looked up and handed to the
      // callbacks. If nothing is cached, the event is only logged as an error.
      if (cacheManager.cacheItemExists(cpaObject))
      {
        cpaObject = (CPAObject) cacheManager.getCacheItemDataFromRegion(cpaObject.getObjectName(), CPAObjectAccessor
          .getCacheKey(cpaObject));
      } 
      else
      {
        cpaObject = null;
      }
      
      if (cpaObject != null)
      {
        TRACE.debugT(SIGNATURE, "Removing CPAObject from cache.");
        if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString()))
        {
          TRACE.debugT(SIGNATURE, "Invoking channel remove callback.");
          callbackManager.performChannelCallback(cpaObject, 3);
        }
        else if (cpaObject.getObjectName().equals(InternalCPAObjectType.ADAPTERTYPE_METADATA.toString()))
        {
          TRACE.debugT(SIGNATURE, "Invoking metadata remove callback.");
          callbackManager.performMetadataCallback((AdapterTypeMetaData) cpaObject, 3);
          
        }
        // Callbacks run before the removal, so listeners are told while the entry still exists.
        cacheManager.removeCacheItem(cpaObject);

        
        if (cpaObject.getObjectName().equals(CPAObjectType.BINDING.toString())){
          ((Binding) cpaObject).getChannelId();
        }
      }
      else {
        TRACE.errorT(SIGNATURE, "CPA object not in cache.");
      }
      
    }
    else
    {
      TRACE.errorT(SIGNATURE, "Unknown cache event type.");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This method is called by the cluster to query for a particular object in a particular node.
   */
  public MessageAnswer receiveWait(int clusterId, int messageType, byte[] body, int offset, int length)
      throws Exception
  {
    // Synchronous cluster handler. Only message type 12, the query sent by
    // communicateCPAObjectQueryEvent, is answered. Other types get a null answer. Decoding and
    // lookup errors are thrown to the engine.
    final String SIGNATURE = "receiveWait(int, int, byte[], int, int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(clusterId), new Integer(messageType), "bytes",
        new Integer(offset), new Integer(length) });
    MessageAnswer answer = null;

    // 12: query event
    if (messageType == 12)
    {
      // The offset and length arguments are ignored. The body is read from its start, in the
      // node-id, object-id, type order written by the sender.
      ByteArrayInputStream byteStream = new ByteArrayInputStream(body);

      // read() returns the one-byte length prefix as a value from 0 to 255. The same number of
      // bytes is then read as the field text.
      int numbytes = byteStream.read();
      byte[] bytes = new byte[numbytes];
      byteStream.read(bytes, 0, numbytes);
      int nodeId = Integer.parseInt(new String(bytes));

      numbytes = byteStream.read();
      bytes = new byte[numbytes];
      byteStream.read(bytes, 0, numbytes);
      String objectId = new String(bytes);

      numbytes = byteStream.read();
      bytes = new byte[numbytes];
      byteStream.read(bytes, 0, numbytes);
      String objectTypeString = new String(bytes);
      CPAObjectType<CPAObject> cpaobjectType = null;
      try {
        // Type names that the public CPAObjectType does not know are tried against
        // InternalCPAObjectType. A name unknown to both throws IllegalArgumentException out of
        // this method.
        cpaobjectType = CPAObjectType.valueOf(objectTypeString);
      } catch (IllegalArgumentException iea){
        cpaobjectType = InternalCPAObjectType.valueOf(objectTypeString);
      }

      // get the CPAObject as string representation
      HashMap<Integer, String> nodeObjectRepresentation = LookupManager.getInstance().getCachedCPAObjectStringrepresentation(objectId,cpaobjectType, nodeId);
      
      // The lookup returns a map keyed by node id. The answer is the entry for the node id carried
      // in the message body.
      String objectRepresentation = nodeObjectRepresentation.get(nodeId);
      answer = new MessageAnswer(objectRepresentation.getBytes());
    }
    TRACE.exiting(SIGNATURE, answer);
    return answer;
  }

  /**
   * This method unregisters the listener, thus preparing for proper shutdown.
   */
  public void cleanup()
  {
    // Unregisters the cluster listener so that the engine stops calling receive and receiveWait.
    // It is meant for shutdown; with no message context it only logs.
    String SIGNATURE = "cleanup()";
    TRACE.entering(SIGNATURE);
    if (messageContext == null)
    {
      TRACE.errorT(SIGNATURE, "ClusterMessageContext is not available.");
    }
    else
    {
      messageContext.unregisterListener();
      TRACE.infoT(SIGNATURE, "Cluster message listener successfully unregistered.");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * checks whether the argument is already locked.
   */
  public boolean checkLock(String lockArgument)
  {
    // Probes the exclusive lock by taking it and releasing it at once. The result is only a
    // snapshot, since another node may take the lock right after this returns. With no locking
    // available it reports false.
    String SIGNATURE = "checkLock(String)";
    TRACE.entering(SIGNATURE, new Object[] { lockArgument });
    boolean isLocked = false;
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "ServerInternalLocking is not available.");
      TRACE.exiting(SIGNATURE, new Boolean(isLocked));
      return isLocked;
    }
    TRACE.debugT(SIGNATURE, "Checking lock for argument: {0}.", new Object[] { lockArgument });
    
    try
    {
      // Any exception from lock counts as "held by someone else". A technical failure therefore
      // also reads as locked.
      this.serverInternalLocking.lock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
        
      // if lock could be acquired, release it again.
      try
      {
        // If the unlock fails, the probe itself keeps the lock. Only a trace records that.
        this.serverInternalLocking.unlock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
      }
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, "Could not release lock, which was set for checking lock state.");
      }
    }
    catch (Exception ex)
    {
      isLocked = true;
    }
    TRACE.debugT(SIGNATURE, "Lock status: {0}.", new Object[] { new Boolean(isLocked) });
    TRACE.exiting(SIGNATURE, new Boolean(isLocked));
    return isLocked;
  }

  /**
   * Blocks for an exclusive lock if available and returns whether it got blocked.
   * The same as blockAndSetLock, but without timeout.
   * 
   * @deprecated
   */
  public boolean blockAndSetLock(String lockArgument)
  {
    try
    {
      // Long.MAX_VALUE relies on the cap in the timed variant, which keeps the end time from
      // overflowing.
      return blockAndSetLock(lockArgument, Long.MAX_VALUE);
    }
    catch (Exception e)
    {
      TRACE.traceThrowable(Severity.WARNING, "Timeout exception", e);
      return false;
    }
  }
  
  /**
   * Blocks for an exclusive lock if available and returns whether it got blocked.
   */
  public boolean blockAndSetLock(String lockArgument, long timeout) throws CPAClusterException
  {
    // Polls every 300 ms until the exclusive lock is taken, and returns while still holding it;
    // the caller must free it with releaseLock. The result is true if at least one attempt failed
    // first. With no locking available it returns false without locking.
    String SIGNATURE = "blockAndSetLock(String, long)";
    TRACE.entering(SIGNATURE, new Object[] { lockArgument, new Long(timeout) });
    boolean wasLocked = false;
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "ServerInternalLocking is not available.");
      TRACE.exiting(SIGNATURE, new Boolean(wasLocked));
      return wasLocked;
    }
    TRACE.debugT(SIGNATURE, "Waiting for lock release of argument: {0}.", new Object[] { lockArgument });
    
    boolean gotLock = false;
    long startTime = System.currentTimeMillis();
    // Example of the cap: with startTime 1,000 and timeout Long.MAX_VALUE, Long.MAX_VALUE - 1,000
    // is less than the timeout, so endtime becomes Long.MAX_VALUE and the wait is unbounded.
    long currentTime = startTime;
    // cap the end time so that a very large timeout does not overflow
    long endtime = timeout > Long.MAX_VALUE - startTime ? Long.MAX_VALUE : startTime + timeout;
    
    // The deadline is compared with the time of the previous attempt, so one more attempt can
    // start up to a sleep past it. Example with timeout 500: attempts at 0, about 300 and about
    // 600, and the throw comes at the check after the attempt at 600. Timeout 0 still makes one
    // attempt.
    while (!gotLock)
    {
      if (currentTime > endtime){
        throw new CPAClusterException("Cannot acquire lock " + lockArgument + " in " + timeout + " ms.");
      }
      currentTime = System.currentTimeMillis();
      try
      {
        // On success the exclusive lock stays held past this method.
        this.serverInternalLocking.lock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
        gotLock = true;
        TRACE.debugT(SIGNATURE, "Lock successfully set.");
      }
      catch (Exception ex)
      {
        // wasLocked records contention only. It is set by the first failed attempt and never
        // reset.
        wasLocked = true;
        // Obtaining the lock failed. Wait a little bit.
        try
        {
          Thread.sleep(300);
        }
        catch (Exception tiex)
        {
          // ignored
        }
      }
    }
    
    long duration = System.currentTimeMillis() - startTime;
    TRACE.debugT(SIGNATURE, "Was locked before: {0}.", new Object[] { new Boolean(wasLocked) });
    if (wasLocked)
    {
      TRACE.debugT(SIGNATURE, "Blocked for {0} ms.", new Object[] { new Long(duration) });
    }
    TRACE.exiting(SIGNATURE, new Boolean(wasLocked));
    return wasLocked;
  }
  
  
  /**
   * Takes a shared ('S') lock on the argument. Failures are only traced, so the caller cannot tell
   * whether the lock is held.
   */
  public void setSharedLock(String lockArgument)
  {
    String SIGNATURE = "setSharedLock(String)";
    TRACE.entering(SIGNATURE, new Object[] { lockArgument });
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "ServerInternalLocking is not available.");
      TRACE.exiting(SIGNATURE);
      return;
    }
    TRACE.debugT(SIGNATURE, "Trying to set shared lock for argument: {0}.", new Object[] { lockArgument });
    try
    {
      // Shared holders can coexist; they still make the exclusive probes in checkLock and the
      // blocking methods fail while held.
      this.serverInternalLocking.lock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'S');
      TRACE.debugT(SIGNATURE, "Lock successfully set.");
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, "Could not set shared lock. Reason: {0}.", new Object[] { ex });
    }
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Releases a shared lock set by setSharedLock. As with setting, failures are only traced.
   */
  public void releaseSharedLock(String lockArgument)
  {
    String SIGNATURE = "setSharedLock(String)";
    TRACE.entering(SIGNATURE, new Object[] { lockArgument });
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "ServerInternalLocking is not available.");
      TRACE.exiting(SIGNATURE);
      return;
    }
    TRACE.debugT(SIGNATURE, "Trying to release shared lock for argument: {0}.", new Object[] { lockArgument });
    try
    {
      this.serverInternalLocking.unlock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'S');
      TRACE.debugT(SIGNATURE, "Lock successfully released.");
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, "Could not release shared lock. Reason: {0}", new Object[] { ex });
    }
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Blocks for an exclusive lock, if available and returns whether it got blocked. 
   */
  public boolean blockForLockRelease(String lockArgument)
  {
    // Waits without a time limit, polling every 100 ms, until the exclusive lock can be taken,
    // then frees it again at once. On return the caller holds no lock. The result tells whether
    // any waiting happened.
    String SIGNATURE = "blockForLockRelease(String)";
    TRACE.entering(SIGNATURE, new Object[] { lockArgument });
    boolean wasLocked = false;
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "ServerInternalLocking is not available.");
      TRACE.exiting(SIGNATURE, new Boolean(wasLocked));
      return wasLocked;
    }
    TRACE.debugT(SIGNATURE, "Waiting for lock release of argument: {0}.", new Object[] { lockArgument });
    boolean gotLock = false;
    long startTime = System.currentTimeMillis();
    // If the lock never becomes free, this loop never ends; no deadline is checked here.
    while (!gotLock)
    {
      try
      {
        this.serverInternalLocking.lock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
        gotLock = true;

        // if lock could be acquired, release it again.
        try
        {
          // Acquiring proved the lock was free. Releasing it right away turns this into a wait,
          // not a lock grab.
          this.serverInternalLocking.unlock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
        }
        catch (Exception ex)
        {
          TRACE.catching(SIGNATURE, ex);
          TRACE.errorT(SIGNATURE, "Could not release lock, which was set for checking lock state.");
        }
      }
      catch (Exception ex)
      {
        wasLocked = true;

        // Obtaining the lock failed. Wait a little bit.
        try
        {
          // A shorter pause than the 300 ms used by the timed variants.
          Thread.sleep(100);
        }
        catch (Exception tiex)
        {
          // ignored
        }
      }
    }
    long duration = System.currentTimeMillis() - startTime;
    TRACE.debugT(SIGNATURE, "Was locked before: {0}.", new Object[] { new Boolean(wasLocked) });
    if (wasLocked)
    {
      TRACE.debugT(SIGNATURE, "Blocked for {0} ms.", new Object[] { new Long(duration) });
    }
    TRACE.exiting(SIGNATURE, new Boolean(wasLocked));
    return wasLocked;
  }
  
  /**
   * Releases the exclusive lock for the given argument.
   * 
   */
  public void releaseLock(String lockArgument)
  {
    // Frees the exclusive lock taken by blockAndSetLock(String, long). Failures are only traced.
    String SIGNATURE = "releaseLock(String)";
    TRACE.entering(SIGNATURE, new Object[] { lockArgument });
    
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "ServerInternalLocking is not available.");
      TRACE.exiting(SIGNATURE);
      return;
    }
    
    TRACE.debugT(SIGNATURE, "Trying to release lock for argument: {0}.", new Object[] { lockArgument });
    try
    {
      this.serverInternalLocking.unlock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
      TRACE.debugT(SIGNATURE, "Lock successfully released.");
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, "Could not release lock. Reason: {0}.", new Object[] { ex });
    }
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Blocks for an exclusive lock if available and returns whether it got blocked.
   */
  public boolean blockForLockRelease(String lockArgument, long timeout) throws CPAClusterException
  {
    // Same polling as the timed blockAndSetLock, but the lock is released right after it is
    // obtained, so the method only waits for a free moment. It throws a CPAClusterException once
    // the deadline has passed.
    String SIGNATURE = "blockForLockRelease(String, long)";
    TRACE.entering(SIGNATURE, new Object[] { lockArgument, new Long(timeout) });
    boolean wasLocked = false;
    if (serverInternalLocking == null)
    {
      TRACE.errorT(SIGNATURE, "ServerInternalLocking is not available.");
      TRACE.exiting(SIGNATURE, new Boolean(wasLocked));
      return wasLocked;
    }
    TRACE.debugT(SIGNATURE, "Waiting for lock release of argument: {0}.", new Object[] { lockArgument });
    
    boolean gotLock = false;
    long startTime = System.currentTimeMillis();
    long currentTime = startTime;
    // The end time is startTime + timeout taken as-is. A deadline check that comes after a failed
    // attempt leads to the throw.
    long endtime = startTime + timeout;
    
    while (!gotLock)
    {
      // As in blockAndSetLock, the check uses the previous attempt's time, so timeout 0 still gets
      // one attempt.
      if (currentTime > endtime){
        throw new CPAClusterException("Can not accure lock " + lockArgument + " in " + timeout + " ms.");
      }
      currentTime = System.currentTimeMillis();
      try
      {
        this.serverInternalLocking.lock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
        gotLock = true;
        
        // if lock could be acquired, release it again.
        try
        {
          this.serverInternalLocking.unlock(SAPJ2EEClusterController.LOCK_NAME, lockArgument, 'X');
        }
        catch (Exception ex)
        {
          TRACE.catching(SIGNATURE, ex);
          TRACE.errorT(SIGNATURE, "Could not release lock, which was set for checking lock state.");
        }
      }
      catch (Exception ex)
      {
        wasLocked = true;
        // Obtaining the lock failed. Wait a little bit.
        try
        {
          Thread.sleep(300);
        }
        catch (Exception tiex)
        {
          // ignored
        }
      }
    }
    
    long duration = System.currentTimeMillis() - startTime;
    TRACE.debugT(SIGNATURE, "Was locked before: {0}.", new Object[] { new Boolean(wasLocked) });
    if (wasLocked)
    {
      TRACE.debugT(SIGNATURE, "Blocked for {0} ms.", new Object[] { new Long(duration) });
    }
    TRACE.exiting(SIGNATURE, new Boolean(wasLocked));
    return wasLocked;
  }
  

  /**
   * Is used to communicate a cache event to the given cluster node only, e.g. indicating
   * that some object is added/updated/removed in the DB and we want to load or remove the same object 
   * in that node.
   */
  public boolean communicateCPACacheEvent(int nodeId, int eventType, CPAObject cpaObject) throws CPAClusterException
  {
    // Sends one event to a single node. Failures turn into a false return and are not thrown.
    // Event types other than 7, 8, 10 and 11 send nothing and return true.
    String SIGNATURE = "communicateSynchronousCPACAcheEvent(int nodeId, int eventType)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(nodeId), new Integer(eventType), cpaObject });
    boolean success = true;

    // 8: temp DB update
    if (eventType == 8)
    {
      try
      {
        // The one-byte array is sent with length 0, so the receiver gets no body and its cases 7
        // and 8 run without an object.
        byte[] bytes = { 1 };
        sendMessage(nodeId, eventType, bytes, 0, 0);
      }
      catch (Exception ex)
      {
        success = false;
        TRACE.errorT(SIGNATURE, "Cluster cache event failed. Reason: ", ex);
      }
    } 
    // 7: refresh cache
    else if (eventType == 7)
    {
      try
      {
        byte[] bytes = { 1 };
        sendMessage(nodeId, eventType, bytes, 0, 0);
      }
      catch (Exception ex)
      {
        success = false;
        TRACE.errorT(SIGNATURE, "Cluster cache event failed. Reason: ", ex);
      }
    }
    // 10: load cache element, 11: remove cache element
    else if (eventType == 10 || eventType == 11)
    {
      // Load (10) and remove (11) need the receiver to rebuild the object, so its keys are encoded
      // and sent in full.
      try
      {
        byte[] bytes = prepareForBroadcast(cpaObject);
        sendMessage(nodeId, eventType, bytes, 0, bytes.length);
      }
      catch (Exception ex)
      {
        success = false;
        TRACE.errorT(SIGNATURE, "Cluster cache event failed. Reason: ", ex);
      }
    }
    // True means either that the send raised no exception or that the event type needed no
    // message.
    return success;
  }

  /*
   * This method is used to notify the other cluster nodes about the last refresh
   * happened in the local node.
   */
  public void communicateDeltaRefreshEvent() throws CPAClusterException
  {
    // Sends an empty message of type 13 to all other nodes. Each receiver calls updateCache(13)
    // and rereads the DB unless it is already refreshing.
    String SIGNATURE = "communicateDeltaRefreshEvent()";
    TRACE.entering(SIGNATURE);
    
    if (messageContext == null)
    {
      if (TRACE.beLogged(Severity.WARNING))
        TRACE.warningT(SIGNATURE, "MessageContext for cluster communication not available.");
    } 
    else
    {
      if (TRACE.beLogged(Severity.DEBUG))
        TRACE.debugT(SIGNATURE, "Communicating delta cache refresh event to all available cluster nodes.");
      try
      {
        // 13: delta refresh
        broadcastMessage(13, new byte[0], 0, 0);
      }
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        String error = "Could not communicate delta cache refresh event. Reason: " + ex;
        TRACE.errorT(SIGNATURE, error);
        CPAClusterException cex = new CPAClusterException(error, ex);
        throw cex;
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   *  this method processes the cluster event for CPA objects. This event is triggered whenever a CPA object
   *  is added, updated or deleted. Unlike processEvent, it invokes no channel or metadata callbacks.
   */
  private void processOnlyEvent(int messageType, CPAObject cpaObject) throws CPAException
  {
    // Same cache update as processEvent, but without channel or metadata callbacks. Callers that
    // need the callbacks can run them later with processCallbacks. A null object throws at the
    // first getObjectName call.
    String SIGNATURE = "processOnlyEvent(int, CPAObject)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(messageType), cpaObject });
    if (cpaObject.getObjectName().equals(CPAObjectType.PARTY.toString()))
    {
      callbackManager.performPartyEventNotification(cpaObject.getObjectId(), 2);
    }
    // 1: added, 2: modified, 3: removed
    if (messageType == 1 || messageType == 2)
    {
      TRACE.debugT(SIGNATURE, "Trying to load CPAObject from DB.");

      // As in processEvent, the key-only object is filled from the DB before it is cached.
      DBAccess.readFromDB(cpaObject);

      if (cpaObject instanceof AttributeExtendedCPAObject)
      { // fill pwd fields
        cacheManager.updatePwdFiledsOfAttributes((AttributeExtendedCPAObject) cpaObject);
      }

      TRACE.debugT(SIGNATURE, "CPAObject successfully read from DB.");
      TRACE.debugT(SIGNATURE, "Adding/Modifying CPAObject in memory cache.");
      if (cpaObject instanceof AttributeExtendedCPAObjectImpl)
      {
        ((AttributeExtendedCPAObjectImpl) cpaObject).parseXMLAttributes(); // parse the XML now
        TRACE.debugT(SIGNATURE, "Successfully added Attributes as SchemaManagedCPAObject into " + (cpaObject));
      }
      // check for metadata - if it is an MD, let the SchemaManager parse its schema
      if (cpaObject.getObjectName().equals(AdapterTypeMetaData.OBJECT_NAME))
      {
        SchemaManager.getInstance().parseSchema((AdapterTypeMetaData) cpaObject);
      }
      cacheManager.addCacheItem(cpaObject);
    } 
    else if (messageType == 3)
    {
      TRACE.debugT(SIGNATURE, "Retrieving CPAObject from cache.");
      // Nothing is removed when the object is not cached; the event is only logged.
      if (cacheManager.cacheItemExists(cpaObject))
      {
        CPAObject cpaObjectInCache = (CPAObject) cacheManager.getCacheItemDataFromRegion(cpaObject.getObjectName(), CPAObjectAccessor
            .getCacheKey(cpaObject));
        // If the region returns null even though the item exists, the key-only object from the
        // message is used for the removal.
        if (cpaObjectInCache != null)
        {
          cpaObject = cpaObjectInCache;
        }
        TRACE.debugT(SIGNATURE, "Removing CPAObject from cache.");
        cacheManager.removeCacheItem(cpaObject);
      } 
      else
      {
        TRACE.errorT(SIGNATURE, "CPA object not in cache.");
      }
    }
    else
    {
      TRACE.errorT(SIGNATURE, "Unknown cache event type.");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Use this method only when the callbacks must be called separately.
   */
  public void processCallbacks(int messageType, CPAObject cpaObject) throws CPAException {
    // Fires only the channel and metadata callbacks for an event and leaves the cache untouched.
    // For removals, the object passed in should be the full cached instance, since listeners get
    // it as-is and metadata is cast to AdapterTypeMetaData.
    String SIGNATURE = "processCallbacks(int, CPAObject)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(messageType), cpaObject });
    // 1: added, 2: modified, 3: removed
    if (messageType == 1 || messageType == 2)
    {
      if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString()))
      {
        if (messageType == 1)
        {
          TRACE.debugT(SIGNATURE, "Invoking channel add callback.");
          callbackManager.performChannelCallback(cpaObject, 1);
        } 
        else
        {
          TRACE.debugT(SIGNATURE, "Invoking channel modify callback.");
          callbackManager.performChannelCallback(cpaObject, 2);
        }
      } 
      else if (cpaObject.getObjectName().equals(AdapterTypeMetaData.OBJECT_NAME))
      {
        TRACE.debugT(SIGNATURE, "Invoking metadata add callback.");
        callbackManager.performMetadataCallback((AdapterTypeMetaData) cpaObject, 1);
      }
    } 
    else if (messageType == 3)
    {
      // A null object for a removal is logged. For events 1 and 2, a null object throws at
      // getObjectName.
      if (cpaObject != null)
      {
        TRACE.debugT(SIGNATURE, "Removing CPAObject from cache.");
        if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString()))
        {
          TRACE.debugT(SIGNATURE, "Invoking channel remove callback.");
          callbackManager.performChannelCallback(cpaObject, 3);
        } 
        else if (cpaObject.getObjectName().equals(InternalCPAObjectType.ADAPTERTYPE_METADATA.toString()))
        {
          TRACE.debugT(SIGNATURE, "Invoking metadata remove callback.");
          callbackManager.performMetadataCallback((AdapterTypeMetaData) cpaObject, 3);          
        }
      } 
      else
      {
        TRACE.errorT(SIGNATURE, "CPA object not in cache.");
      }
    } 
    else
    {
      TRACE.errorT(SIGNATURE, "Unknown cache event type.");
    }
    TRACE.exiting(SIGNATURE);
  }



  

  
  /*
   * Sets the local refresh flag; returns false if a refresh is already running.
   */
  public boolean checkAndSetLocalLock() {
	    // Atomic test-and-set on refreshRunning. The first caller gets true and must later call
	    // releaseLocalLock; a second caller gets false until then.
	    String SIGNATURE = "checkAndSetLocalLock()";
	    TRACE.entering(SIGNATURE);
	    // Reading and setting the flag in one synchronized block keeps two threads from both
	    // seeing false and both getting true.
	    synchronized (refreshMutex) {
	      if (refreshRunning) {
	        TRACE.exiting(SIGNATURE, Boolean.valueOf(false));
	        return false;
	      } else {
	        refreshRunning = true;
	      }
	    }
	    TRACE.exiting(SIGNATURE, Boolean.valueOf(true));
	    return true;
  }

  /*
   * Queues a refresh event.
   */
  public void queueRefresh(int event) {
	    // Appends the event to queuedUpdates. The synchronized list makes concurrent appends safe
	    // without the refresh mutex.
	    String SIGNATURE = "queueRefresh(int event)";
	    TRACE.entering(SIGNATURE);
	    queuedUpdates.add(event);
	    TRACE.exiting(SIGNATURE);
  }

  /*
   * Clears the local refresh flag.
   */
  public void releaseLocalLock() {
	    // Clears refreshRunning so the next checkAndSetLocalLock can succeed. It should only be
	    // called by the thread that got true from checkAndSetLocalLock.
	    String SIGNATURE = "releaseLocalLock()";
	    TRACE.entering(SIGNATURE);
	    synchronized (refreshMutex) {
	      refreshRunning = false;
	    }
	    TRACE.exiting(SIGNATURE);
  }

  /*
   * Refreshes the local cache from the DB unless a refresh is already running.
   */
  public void updateCache(int event) throws CPAException {
	    // Rereads the DB into the cache unless a refresh is already running. In that case the call
	    // returns at once and the event is not retried.
	    String SIGNATURE = "updateCache()";
	    TRACE.entering(SIGNATURE);
	    boolean lockAcquired = false;
	    try {
	      // Only the caller that wins the test-and-set reads the DB. Overlapping refresh events
	      // from several nodes collapse into one run.
	      if (checkAndSetLocalLock()) {
	        lockAcquired = true;
	        cacheManager.readFromDBandUpdateCache();
	      }
	    } finally {
	      // lockAcquired makes sure that only the thread which set the flag clears it, even when
	      // readFromDBandUpdateCache throws.
	      if (lockAcquired) {
	        releaseLocalLock();
	      }
	    }
	    TRACE.exiting(SIGNATURE);
  }	

  /**
   * Gives each write-batch entry an increasing number taken from the cluster locking service. Lock
   * errors become a CPAException, which communicateCPAObjectCacheEvent wraps in a
   * CPAClusterException.
   */
  private long getNextUniqueSequenceNumber() throws CPAException {
		String SIG = "getNextUniqueSequenceNumber()";
		TRACE.entering(SIG);
		long num = 0L;
		try {
			// The counter belongs to the ServerInternalLocking created in the constructor, so this
			// call depends on that creation having worked.
			num = this.serverInternalLocking.getUniqueIncreasingNumber();
		} catch (TechnicalLockException e) {
			String error = "Exception while getting getNextUniqueSequenceNumber using Locking API";
			TRACE.catching(error, e);
			throw new CPAException(error, e);
		}
		TRACE.exiting(SIG);
		return num;
  }

  /**
   * Broadcasts the message to all other cluster nodes, this means all nodes where the service
   * of this class is running except this cluster node (which sends the message).
   * 
   * @param messageType
   *          An integer indicating the type of the message
   * @param message
   *          A byte array containing the message
   * @param offset
   *          The number of bytes in the message parameter that are skipped from the
   *          start of the message. Counting starts at zero.
   * @param length
   *          The number of bytes in the message parameter that are sent. All bytes
   *          following the offset, to the end of the array are sent.
   * 
   * @exception ClusterException
   *              Thrown if the messages cannot be broadcasted
   */
  private void broadcastMessage(int messageType, byte[] message, int offset, int length) throws ClusterException {
    // Sends the same message to every service node except the current one. Example: nodes 10, 11
    // and 12 with current node 11 send to 10 and 12. A ClusterException for one node ends the
    // loop, so later nodes are skipped.
    String SIGNATURE = "broadcastMessage(int messageType, byte[] message, int offset, int length)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(messageType), "message", new Integer(offset),
        new Integer(length) });
    // derive receivers from service frame
    ClusterMonitor clMonitor = ServiceFrameImpl.getServiceContext().getClusterContext().getClusterMonitor();
    ClusterElement[] serviceNodes = clMonitor.getServiceNodes();
    ClusterElement sender = clMonitor.getCurrentParticipant();
    for (ClusterElement clusterElement : serviceNodes) {
      int clusterId = clusterElement.getClusterId();
      // Nodes are compared by cluster id, not by object identity.
      if (clusterId != sender.getClusterId()) {
        sendMessage(clusterId, messageType, message, offset, length);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sends the message to the cluster element with the given cluster id.
   * 
   * @param clusterId
   *          The cluster ID of the cluster element that is supposed to receive the
   *          message
   * @param messageType
   *          An integer indicating the type of the message
   * @param message
   *          A byte array containing the message
   * @param offset
   *          The number of bytes in the message parameter that are skipped from the
   *          start of the message. Counting starts at zero.
   * @param length
   *          The number of bytes in the message parameter that are sent. All bytes
   *          following the offset, to the end of the array are sent.
   * 
   * @exception ClusterException
   *              Thrown if the message cannot be sent
   */
  private void sendMessage(int clusterId, int messageType, byte[] message, int offset, int length)
      throws ClusterException {
    // Thin wrapper over MessageContext.send that adds tracing. It needs a non-null messageContext,
    // and send errors reach the caller unchanged.
    String SIGNATURE = "sendMessage(int clusterId, int messageType, byte[] message, int offset, int length)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(clusterId), new Integer(messageType), "message",
        new Integer(offset), new Integer(length) });
    messageContext.send(clusterId, messageType, message, offset, length);
    if (TRACE.beLogged(Severity.DEBUG))
      TRACE.debugT(SIGNATURE, "Message {0} sent successfully to node {1}", new Object[] {
          new Integer(messageType), new Integer(clusterId) });
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Reverses the key list format of prepareForBroadcast. "[a, b]" gives {"a","b"}; "[]", an empty
   * string or null gives null. The text must start with '[' and end with ']', because those first
   * and last characters are dropped without checking.
   */
  private String[] parseCPAObjectKeys(String key)
  {
    if (key != null && key.length() > 0)
    {
      // remove [ and ]
      key = key.substring(1, key.length() - 1);
      // After the brackets are removed, an empty remainder means there were no keys. Null is
      // returned in that case, matching the null-or-empty rule on the sending side.
      if (key.length() > 0)
      {
        return key.split(", ");
      }
      else
      {
        return null;
      }
    }
    else
    {
      return null;
    }
  }

}
