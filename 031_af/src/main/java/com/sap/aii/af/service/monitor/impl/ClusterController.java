/*
 * Connects this node's adapter framework services to the server cluster. It serializes Java
 * objects into byte messages, sends them to one or all service nodes, and dispatches incoming
 * messages by numeric type to the monitor, scheduler and event managers. startService must run
 * first: it captures the cluster, message and monitor contexts, reads the message timeout and
 * registers this object as the cluster message listener. An answer to a message comes back either
 * as a serialized object or as UTF-8 text that starts with CLUSTER_EXCEPTION_PREFIX. The sending
 * methods decode both forms and turn failures into returned Exception objects or, for monitor
 * status requests, into error ClusterNodeStatus entries.
 */
package com.sap.aii.af.service.monitor.impl;

import com.sap.aii.af.lib.scheduler.JobBrokerFullStatus;
import com.sap.aii.af.lib.scheduler.JobBrokerStatus;
import com.sap.aii.af.lib.scheduler.JobScheduleEvent;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.impl.EventClusterCommunicationContainer;
import com.sap.aii.af.service.event.impl.EventManagerImpl;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.api.ClusterNodeStatus;
import com.sap.aii.af.service.monitor.api.MonitorManager;
import com.sap.aii.af.service.scheduler.ManagedNodeInfo;
import com.sap.aii.af.service.scheduler.SchedulerManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Serves both as the listener for incoming cluster messages (receive, receiveWait) and as the
 * sending side, so the same type codes and answer format must hold on both ends.
 */
public class ClusterController implements MessageListener, AdapterFrameworkService {

    private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/impl/ClusterController.java#1 $";

    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Stays 0 until startService replaces it with the configured clusterCommunicationTimeoutMsec,
     * or with CLUSTER_MSG_TIMEOUT_DEFAULT when that property is not set; every
     * sendAndWaitForAnswer call here passes it as the wait limit in milliseconds.
     */
    public static long CLUSTER_MSG_TIMEOUT = 0; //illegal dummy value

    public static long CLUSTER_MSG_TIMEOUT_DEFAULT = 15000;

    /**
     * Message type codes shared by sender and receiver: receive handles 11, 14 and 20, and
     * receiveWait handles 1, 10, 12, 13 and 20; any other code is traced or answered as an error.
     */
    public static final int CLUSTER_EVENT_GET_MONITOR_STATUS = 1;

    public static final int CLUSTER_EVENT_SCHEDULER_GET_FULL_STATUS = 10;

    public static final int CLUSTER_EVENT_SCHEDULER_SEND_STATUS = 11;

    public static final int CLUSTER_EVENT_SCHEDULER_GET_NODE_INFO = 12;

    public static final int CLUSTER_EVENT_SCHEDULER_POST_JOB_STATE = 13;

    public static final int CLUSTER_EVENT_SCHEDULER_YIELD_JOBS = 14;

    public static final int CLUSTER_EVENT_AFEVENT_SEND = 20;

    /**
     * Marks an answer body that is exception text rather than a serialized object; receiveWait
     * writes it and both answer-decoding blocks test for it before deserializing.
     */
    private final static String CLUSTER_EXCEPTION_PREFIX = "ExceptionSendAsBytesOverCluster:";

    // 2 bytes for each char + overhead added by the Exception's toString method
    private final static int CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH = CLUSTER_EXCEPTION_PREFIX.length() * 2 + 10;    

    /**
     * The writer in receiveWait and both readers must use this charset so the prefix bytes match;
     * the prefix is 32 ASCII characters, so it takes 32 bytes and fits inside the 74-byte test
     * window (32 * 2 + 10).
     */
    private final static String CLUSTER_EXCEPTION_ENCODING = "utf-8";

    /**
     * The three contexts and nodeName stay null until startService fills them, so sending,
     * broadcasting or getServiceNodes must not be called before the service has started.
     */
    private ClusterContext clusterContext = null;

    private ClusterMonitor clusterMonitor = null;

    private MessageContext messageContext = null;

    private String nodeName;

    public ClusterController() {
        final String SIGNATURE = "ClusterController()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Order matters: the message context must be set before registerAsListener uses it, and the
     * timeout is read before the controller is handed to RuntimeManager and flagged as started.
     */
    public void startService(ApplicationServiceContext serviceContext) throws Exception {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[] { serviceContext });
         
        // initialize contexts
        clusterContext = serviceContext.getClusterContext();
        messageContext = clusterContext.getMessageContext();
        clusterMonitor = clusterContext.getClusterMonitor();
        // The node name is that of the current participant as reported by the cluster monitor.
        nodeName = clusterMonitor.getCurrentParticipant().getName();

        // initialize Cluster timeout
        CLUSTER_MSG_TIMEOUT = ConfigurationManager.getInstance().getPropertyAsLong("clusterCommunicationTimeoutMsec", 
                                                                                   CLUSTER_MSG_TIMEOUT_DEFAULT );
        TRACE.debugT(SIGNATURE, "setting clusterCommunicationTimeout to {0} msec.", new Object[] { new Long( CLUSTER_MSG_TIMEOUT ) });

        // register itself as listener
        registerAsListener();

        // Reached only if registration succeeded; a ListenerAlreadyRegisteredException leaves
        // RuntimeManager without a controller and not started.
        RuntimeManager.getInstance().setClusterController( this );
        
        RuntimeManager.getInstance().setStarted( true );
        
        TRACE.exiting(SIGNATURE);
    }

    public void stopService() throws RuntimeException {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        unregisterAsListener();
        TRACE.exiting(SIGNATURE);
    }

    public String getServiceName() {
        return "Cluster Controller";
    }

    /**
     * A second registration on the same message context raises ListenerAlreadyRegisteredException,
     * which is traced and rethrown so that startService fails.
     */
    private void registerAsListener() throws ListenerAlreadyRegisteredException {
        final String SIGNATURE = "registerAsListener()";
        TRACE.entering(SIGNATURE);
        try {
            messageContext.registerListener(this);
        } catch (ListenerAlreadyRegisteredException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE);
    }

    private void unregisterAsListener() {
        final String SIGNATURE = "unregisterAsListener()";
        TRACE.entering(SIGNATURE);
        // Undoes registerAsListener on the context captured in startService; the context fields
        // themselves keep their values.
        messageContext.unregisterListener();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Handles cluster messages that need no answer.
     * 
     * Errors are only traced.
     */
    public void receive(int clusterId, int messageType, byte[] body, int offset, int length) {
        final String SIGNATURE = "receive(int clusterId, int messageType, byte[] body, int offset, int length)";
        if (TRACE.beLogged( Severity.PATH))
            TRACE.entering(SIGNATURE, new Object[] { new Integer(clusterId), new Integer(messageType), body,
                    new Integer(offset), new Integer(length) });

        //get message type
        try {
            //start depending on message type
            if (messageType == CLUSTER_EVENT_SCHEDULER_SEND_STATUS) { // send broker status
                // The body slice is deserialized here; a failed cast or ClassNotFoundException
                // falls into the catch below and is only traced, because a one-way message has no
                // answer to carry the error.
                JobBrokerStatus status = (JobBrokerStatus) createObject(body, offset, length);
                SchedulerManager.getInstance().sendSchedulerStatusSelf(status);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_YIELD_JOBS) { // yield jobs from failed node
                ManagedNodeInfo jobs = (ManagedNodeInfo) createObject(body, offset, length);
                SchedulerManager.getInstance().yieldJobSchedulesSelf(jobs);
            } else if (messageType == CLUSTER_EVENT_AFEVENT_SEND) {
                // Unlike the scheduler branches, this one checks the payload type and traces a
                // mismatch instead of failing on a cast.
                Object o = createObject(body, offset, length);
                if( o instanceof EventClusterCommunicationContainer ) {
                    EventManagerImpl.getInstance().asyncClusterEventReceived( (EventClusterCommunicationContainer) o );
                }
                else {
                    String msg = "receive: got messageType " + CLUSTER_EVENT_AFEVENT_SEND + " but no class of type Event - got class "
                                + ( o != null ? o.getClass().getName() : "<null>");
                    TRACE.errorT(SIGNATURE, msg );
                }
            } else {
                // unknown message type
                Exception e = new Exception("receive: received unknown messageType: " + messageType);
                // Thrown only to reach the shared catch below, which traces it; nothing propagates
                // back to the cluster layer.
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }

        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Exception in ClusterController.receive : " + e.toString());
        }
        if (TRACE.beLogged(Severity.PATH))
            TRACE.exiting(SIGNATURE);
    }

    /**
     * Handles cluster messages that expect an answer.
     * 
     * Errors are sent back as prefixed exception text.
     */
    public MessageAnswer receiveWait(int clusterId, int messageType, byte[] body, int offset, int length)
            throws Exception {
        final String SIGNATURE = "receiveWait(int clusterId, int messageType, byte[] body, int offset, int length)";
        if (TRACE.beLogged( Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { new Integer(clusterId), new Integer(messageType), body,
                    new Integer(offset), new Integer(length) });
        }

        // Every path sets ma, either in a branch or in the catch, so the method returns a non-null
        // answer.
        MessageAnswer ma = null;
        //get message type
        try {
            //start depending on message type
            if (messageType == CLUSTER_EVENT_GET_MONITOR_STATUS) { // get ClusterNodeStatus
                // Answers with this node's status; the sending side accepts ClusterNodeStatus as a
                // regular result.
                ClusterNodeStatus status = MonitorManager.getInstance().getNodeStatus();
                byte[] ba = createByteArray(status);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_GET_FULL_STATUS) { // get Broker FullStatus
                JobBrokerFullStatus status = SchedulerManager.getInstance().getSchedulerFullStatusSelf();
                byte[] ba = createByteArray(status);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_GET_NODE_INFO) { // get NodeInfo for failed node
                ManagedNodeInfo info = SchedulerManager.getInstance().getNodeInfoSelf();
                byte[] ba = createByteArray(info);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_POST_JOB_STATE) { // post JobEvent from other node 
                // A payload that is not a JobScheduleEvent is ignored without error, and the
                // sender still receives the fixed "OK" status built below.
                Object o = createObject(body, offset, length);
                if(o instanceof JobScheduleEvent) {
                    SchedulerManager.getInstance().postJobScheduleSelf( (JobScheduleEvent) o ); 
                }

                // now build a sendback status, here always "OK"
                JobBrokerStatus status = new JobBrokerStatus( "OK", 1, 0, 0, -1, -1, 0);
                byte[] ba = createByteArray(status);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_AFEVENT_SEND) {
                byte[] ba = null;
                Object o = createObject(body, offset, length);
                if( o instanceof EventClusterCommunicationContainer ) {
                    // The reply array is serialized as a whole; the sending side accepts
                    // EventClusterCommunicationContainer[] as a regular result.
                    EventClusterCommunicationContainer[] r = EventManagerImpl.getInstance().syncClusterEventReceived( (EventClusterCommunicationContainer) o ); 
                    ba = createByteArray(r);
                }
                else {
                    // A wrong payload type is answered with a serialized Exception object rather
                    // than prefixed text; the sender sees an Exception instance, rethrows it and
                    // ends up returning it as its result.
                    Exception e = new Exception("ClusterEvent " + CLUSTER_EVENT_AFEVENT_SEND + " received but no class of type Event - got class "
                            + ( o != null ? o.getClass().getName() : "<null>"));
                    ba = createByteArray(e);
                }
                ma = new MessageAnswer(ba);
            } else {
                // unknown message type
                Exception e = new Exception("receiveWait: received unknown messageType: " + messageType);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            // Example: an IOException thrown while deserializing becomes
            // "ExceptionSendAsBytesOverCluster:java.io.IOException: ..." encoded in UTF-8; the
            // sender detects the prefix and wraps the whole text, prefix included, in a new
            // Exception.
            String text = CLUSTER_EXCEPTION_PREFIX + e.toString();
            ma = new MessageAnswer( text.getBytes(CLUSTER_EXCEPTION_ENCODING) );
        }

        if (TRACE.beLogged( Severity.PATH))
            TRACE.exiting(SIGNATURE, ma);

        return ma;
    }

    public ClusterElement[] getServiceNodes() {
        // This is the same node array that both broadcast methods iterate over.
        return clusterMonitor.getServiceNodes();
    }

    public void broadcastClusterEvent(byte[] bytes, int eventType) throws Exception {
        final String SIGNATURE = "broadcastClusterEvent(byte[] bytes, int eventType)";
        if (TRACE.beLogged( Severity.PATH))
            TRACE.entering(SIGNATURE, new Object[] { bytes, new Integer(eventType) });

        ClusterElement[] clusterElements = clusterMonitor.getServiceNodes();
        
        for (ClusterElement clusterElement : clusterElements) {
            try {
                // Sends are one-way and go node by node; a ClusterException on one node stops the
                // loop, so nodes earlier in the array have already received the message and later
                // ones have not.
                messageContext.send(clusterElement.getClusterId(), eventType, bytes, 0, bytes.length);
            } catch (ClusterException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        }
        if (TRACE.beLogged( Severity.PATH))
            TRACE.exiting(SIGNATURE);
        return;
    }

    public void broadcastClusterEvent(Serializable o, int eventType) throws Exception {
        final String SIGNATURE = "broadcastClusterEvent(Serializable o, int eventType)";
        if (TRACE.beLogged( Severity.PATH))
            TRACE.entering(SIGNATURE, new Object[] { o, new Integer(eventType) });

        if (o == null)
            throw new IllegalArgumentException("Argument \"o\" of type Serializable must not be null");

        // The object is serialized once, and the same bytes go to every node.
        byte[] bytes = createByteArray(o);

        broadcastClusterEvent(bytes, eventType);

        if (TRACE.beLogged( Severity.PATH))
            TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the decoded answer object, or the Exception if decoding fails (for
     * CLUSTER_EVENT_GET_MONITOR_STATUS, a ClusterNodeStatus that carries it); only send failures
     * and serialization errors for o are thrown.
     */
    public Object sendClusterEventAndWaitForAnswer(Serializable o, int eventType, int clusterId) throws ClusterException, IOException {

        final String SIGNATURE = "sendClusterEventAndWaitForAnswer(Serializable o, int eventType, int clusterId)";
        if (TRACE.beLogged( Severity.PATH))
            TRACE.entering(SIGNATURE, new Object[] { o, Integer.valueOf(eventType), Integer.valueOf(clusterId) });

        if (o == null)
            throw new IllegalArgumentException("Argument \"o\" of type Serializable must not be null");

        Object result = null;

        byte[] bytes = createByteArray(o);
        MessageAnswer answer = null;

        try {
            // CLUSTER_MSG_TIMEOUT is passed as the wait limit, so this relies on startService
            // having set it.
            answer = messageContext.sendAndWaitForAnswer(clusterId, eventType, bytes, 0, bytes.length, CLUSTER_MSG_TIMEOUT);
        } catch (ClusterException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // here the exception handling is more complicated
        // - the MessageAnswer can contain byte[] with a serialized exception or it can 
        //   contain the results from the remote receiveWait method
        // 
        // - so we need to check if the byte[] in the MessageAnswer contain as Object of
        //   class Exception or a ClusterNodeStatus or any other valid Class.
        // - What we can't do is to catch ab ClassNotFound Exception from createObject and treat 
        //   this as a "valid" result 
   
        try {
            byte[] message = answer.getMessage();
            int offset = answer.getOffset();
            int length = answer.getLength(); 
            
            // first check if the message is string prefixed with "ExceptionSendAsBytesOverCluster:"
                
            int testLength = length > CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH  ? CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH: length;
                    
            // Only the first testLength bytes are decoded for the prefix test: a 20-byte answer is
            // decoded whole because 20 is below 74, while a 5000-byte answer is decoded only up to
            // its first 74 bytes. A serialized object starts with the object stream header, so it
            // does not match.
            String possibleError = new String( message, offset, testLength, CLUSTER_EXCEPTION_ENCODING );
            if(possibleError.startsWith( CLUSTER_EXCEPTION_PREFIX ))
            {
                // the full string including the prefix becomes the exception text
                Exception e = new Exception( new String( message, offset, length, CLUSTER_EXCEPTION_ENCODING ) );
                throw e;
            }
            
            // not an Exception sent as string, so compile the object
            Object obj = createObject( message, offset , length );
            
            // Only these four types count as regular answers from a remote receiveWait; anything
            // else is turned into an exception below.
            if(obj instanceof ClusterNodeStatus ||
                    obj instanceof JobBrokerStatus ||
                    obj instanceof ManagedNodeInfo ||
                    obj instanceof EventClusterCommunicationContainer[] )
            {
                // this would be the regular message from a remote receiveWait
                result = obj;
            }
            else if(obj instanceof Exception)
            {
                // Every exception thrown inside this try, including this rethrow, is caught by the
                // catch below, so it becomes the returned result instead of propagating.
                Exception e = (Exception) obj;
                throw e;
            }
            else if(obj instanceof String )
            {
                // A plain String answer is treated as an error message and is returned as an
                // Exception with that text.
                String s = (String) obj;
                Exception e = new Exception( s );
                throw e;                
            }
            else if (obj == null) {
                Exception e = new Exception("received <null> as MessageAnswer from cluster element " + clusterId + " for event " + eventType);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
            else {
                Exception e = new Exception("received unknown class:" + obj.getClass().getName()
                        + " as MessageAnswer from cluster element " + clusterId + " for event " + eventType);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        } catch (Exception e) { // any failure in reading the answer is returned as result object
            // For monitor status requests the failure is wrapped into a ClusterNodeStatus by
            // Errorhandling under "ClusterCommunicationError", so the caller still gets a node
            // status entry; for other event types the caller gets the Exception itself and must
            // check the result with instanceof.
            if (eventType == CLUSTER_EVENT_GET_MONITOR_STATUS) {
                // special treatment for ClusterNodeStatus => create one with the exception as error
                ClusterNodeStatus node = Errorhandling.getClusterNodeStatusForException("ClusterCommunicationError", e);
                result = node;
            } else {
                result = e;
            }
        }

        if (TRACE.beLogged( Severity.PATH))
            TRACE.exiting(SIGNATURE, result);

        return result;
    }

    /**
     * Sends to each service node in turn, waiting for each answer before the next send, and then
     * decodes every collected answer into the Vector in the same way as
     * sendClusterEventAndWaitForAnswer, as a result, an Exception or an error ClusterNodeStatus.
     */
    public Vector broadcastClusterEventAndWaitForAnswer(byte[] bytes, int eventType) throws ClusterException {
        final String SIGNATURE = "broadcastClusterEventAndWaitForAnswer(byte[] bytes, int eventType)";
        if (TRACE.beLogged( Severity.PATH))
            TRACE.entering(SIGNATURE, new Object[] { bytes, new Integer(eventType) });

        Vector result = new Vector();
        ClusterElement[] clusterElements = clusterMonitor.getServiceNodes();
        // Answers are held in a HashSet, so the Vector follows the set's iteration order and not
        // the order of clusterElements.
        Set<MessageAnswer> messageAnswers = new HashSet<MessageAnswer>(clusterElements.length);

        for (ClusterElement clusterElement : clusterElements) {
            try {
                MessageAnswer answer = messageContext.sendAndWaitForAnswer(clusterElement.getClusterId(), eventType, bytes, 0,
                        bytes.length, CLUSTER_MSG_TIMEOUT);
                messageAnswers.add(answer);
            } catch (ClusterException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.throwing(SIGNATURE, e);
                // A ClusterException from any node ends the whole broadcast, and answers already
                // gathered are discarded.
                throw e;
            }
        }

        int i = 0;

        // here the exception handling is more complicated
        // - the MessageAnswer can contain byte[] with a serialized exception or it can 
        //   contain the results from the remote receiveWait method
        // 
        // - so we need to check if the byte[] in the MessageAnswer contain as Object of
        //   class Exception or a ClusterNodeStatus or any other valid Class.
        // - What we can't do is to catch ab ClassNotFound Exception from createObject and treat 
        //   this as a "valid" result     
        for (MessageAnswer answer : messageAnswers) {
            // i counts answers from 1 and only labels error texts, such as
            // "ClusterCommunicationError2" for the second answer read; it does not identify a
            // cluster id.
            i++;
            try {

                byte[] message = answer.getMessage();
                int offset = answer.getOffset();
                int length = answer.getLength(); 
                
                // first check if the message is string prefixed with "ExceptionSendAsBytesOverCluster:"
                    
                int testLength = length > CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH  ? CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH: length;
                        
                String possibleError = new String( message, offset, testLength, CLUSTER_EXCEPTION_ENCODING );
                if(possibleError.startsWith( CLUSTER_EXCEPTION_PREFIX ))
                {
                    // the full string including the prefix becomes the exception text
                    Exception e = new Exception( new String( message, offset, length, CLUSTER_EXCEPTION_ENCODING ) );
                    throw e;
                }
                
                // not an Exception sent as string, so compile the object
                Object o = createObject( message, offset , length );
                
                if(o instanceof ClusterNodeStatus ||
                        o instanceof JobBrokerStatus ||
                        o instanceof ManagedNodeInfo ||
                        o instanceof EventClusterCommunicationContainer[] )
                {
                    // this would be the regular message from a remote receiveWait
                    result.add(o);
                }
                else if(o instanceof Exception)
                {
                    Exception e = (Exception) o;
                    throw e;
                }
                else if(o instanceof String )
                {
                    String s = (String) o;
                    Exception e = new Exception( s );
                    throw e;                
                }
                else if (o == null) {
                    Exception e = new Exception("received <null> as MessageAnswer " + i + " from cluster for event " + eventType);
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                }
                else {
                    Exception e = new Exception("recived unknown class:" + o.getClass().getName()
                            + " as MessageAnswer " + i + " from cluster for event " + eventType);
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                }                
            } catch (Exception e) { // any failure in reading the answer is added as result object
                if (eventType == CLUSTER_EVENT_GET_MONITOR_STATUS) {
                    // special treatment for ClusterNodeStatus => create one with the exception as error                  
                    ClusterNodeStatus node = Errorhandling.getClusterNodeStatusForException("ClusterCommunicationError" + i, e);
                    // Monitor status broadcasts therefore yield one ClusterNodeStatus per decoded
                    // answer, even when decoding fails.
                    result.add(node);
                } else {
                    result.add(e);
                }
            }
        }

        if (TRACE.beLogged( Severity.PATH))
            TRACE.exiting(SIGNATURE, result);

        return result;
    }

    /**
     * Serializes once and delegates; unlike the other entry points, it traces entry and exit
     * without checking the PATH severity.
     */
    public Vector broadcastClusterEventAndWaitForAnswer(Serializable o, int eventType) throws ClusterException, IOException {
        final String SIGNATURE = "broadcastClusterEventAndWaitForAnswer(Serializable o, int eventType)";
        TRACE.entering(SIGNATURE, new Object[] { o, new Integer(eventType) });

        if (o == null)
            throw new IllegalArgumentException("Argument \"o\" of type Serializable must not be null");

        byte[] bytes = createByteArray(o);
        Vector result = broadcastClusterEventAndWaitForAnswer(bytes, eventType);

        TRACE.exiting(SIGNATURE, result);

        return result;
    }

    /**
     * Returns the name read from the cluster monitor in startService; it is null before the
     * service has started.
     */
    public synchronized String getNodeName() {
        return nodeName;
    }

    /**
     * Closing the ObjectOutputStream flushes its buffered data before toByteArray, so the array
     * holds the complete stream.
     */
    private static byte[] createByteArray(Serializable obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        oos.close();
        return baos.toByteArray();
    }

    /**
     * Reads exactly one object from the slice offset to offset + length, and any bytes after it
     * are ignored; a class that cannot be loaded on this node raises ClassNotFoundException.
     */
    private static Object createObject(byte[] ba, int offset, int length) throws ClassNotFoundException, IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(ba, offset, length);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object obj = ois.readObject();
        ois.close();
        return obj;
    }
}
