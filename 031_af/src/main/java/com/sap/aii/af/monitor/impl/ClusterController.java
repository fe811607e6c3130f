package com.sap.aii.af.monitor.impl;

import com.sap.aii.af.monitor.api.ClusterNodeStatus;
import com.sap.aii.af.monitor.api.MonitorManager;
import com.sap.aii.af.service.event.impl.EventClusterCommunicationContainer;
import com.sap.aii.af.service.event.impl.EventManagerImpl;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.lib.scheduler.JobBrokerFullStatus;
import com.sap.aii.af.lib.scheduler.JobBrokerStatus;
import com.sap.aii.af.lib.scheduler.JobScheduleEvent;
import com.sap.aii.af.service.scheduler.ManagedNodeInfo;
import com.sap.aii.af.service.scheduler.SchedulerManager;
import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.engine.frame.cluster.message.MultipleAnswer;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Controller for inter node cluster communication.
 * <p>
 * Inter node cluster communication is used to - retrieve status information from the cluster nodes - exchange scheduler
 * configuration - synchronize cluster wide eventing - provide cluster framework information
 * <p>
 */
public class ClusterController implements MessageListener, AdapterFrameworkService {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/impl/ClusterController.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Used as the group id for every broadcast, both with and without waiting for answers.
     */
    private static int GROUPID_ALL_EXCL_SELF = -1;
    private static byte NODETYPE_ALL = (byte) -1;
    private static long CLUSTER_MSG_TIMEOUT;
    /**
     * In milliseconds. Used when the property clusterCommunicationTimeoutMsec is not set.
     */
    private static long CLUSTER_MSG_TIMEOUT_DEFAULT = 15 * 1000; // default in msec

    public static final int CLUSTER_EVENT_GET_MONITOR_STATUS = 1;
    public static final int CLUSTER_EVENT_SCHEDULER_GET_FULL_STATUS = 10;
    public static final int CLUSTER_EVENT_SCHEDULER_SEND_STATUS = 11;
    public static final int CLUSTER_EVENT_SCHEDULER_GET_NODE_INFO = 12;
    public static final int CLUSTER_EVENT_SCHEDULER_POST_JOB_STATE = 13;
    public static final int CLUSTER_EVENT_SCHEDULER_YIELD_JOBS = 14;
    public static final int CLUSTER_EVENT_AFEVENT_SEND = 20;

    private static final String CLUSTER_EXCEPTION_PREFIX = "ExceptionSendAsBytesOverCluster:";
    // start in text after this lengths text and we find the prefix (!2 because of UTF-8,
    // +10 if there are any UTF-8 escapes)
    private static final int CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH = CLUSTER_EXCEPTION_PREFIX.length() * 2 + 10;
    private static final String CLUSTER_EXCEPTION_ENCODING = "utf-8";

    private ClusterContext clusterContext = null;
    private ClusterMonitor clusterMonitor = null;

    private MessageContext messageContext = null;
    private String nodeName;

    /**
     * Constructor.
     */
    public ClusterController() {
        final String SIGNATURE = "ClusterController()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Service start method.
     * 
     * @param serviceContext
     *            Service context providing access to other services.
     * @throws Exception
     *             When the service cannot be started.
     */
    public void startService(ApplicationServiceContext serviceContext) throws Exception {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[] { serviceContext });

        clusterContext = serviceContext.getClusterContext();
        messageContext = clusterContext.getMessageContext();
        clusterMonitor = clusterContext.getClusterMonitor();
        nodeName = clusterMonitor.getCurrentParticipant().getName();
        // Written into a static field on every start, so all instances share the last value read.
        // Until startService runs, the timeout is 0.
        CLUSTER_MSG_TIMEOUT = ConfigurationManager.getInstance().getPropertyAsLong("clusterCommunicationTimeoutMsec",
                CLUSTER_MSG_TIMEOUT_DEFAULT);
        TRACE.debugT(SIGNATURE, "setting clusterCommunicationTimeout to {0} msec.", new Object[] { new Long(
                CLUSTER_MSG_TIMEOUT) });
        // Registration comes before the RuntimeManager updates. If it throws, this controller is
        // neither set nor marked started.
        registerAsListener();
        RuntimeManager.getInstance().setClusterController(this);
        RuntimeManager.getInstance().setStarted(true);

        TRACE.exiting(SIGNATURE);
    }

    /** Service stop method. */
    public void stopService() throws RuntimeException {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        unregisterAsListener();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return The name of this service.
     */
    public String getServiceName() {
        return "Cluster Controller";
    }

    /**
     * Registers as listener to the cluster communication service.
     * 
     * @throws ListenerAlreadyRegisteredException
     *             If there is already another listener.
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

    /** Unregister service as message Listener. */
    private void unregisterAsListener() {
        final String SIGNATURE = "unregisterAsListener()";
        TRACE.entering(SIGNATURE);

        // Called only from stopService. After this, no further cluster messages reach this node's
        // receive methods.
        messageContext.unregisterListener();

        TRACE.exiting(SIGNATURE);
    }

    /** Called from Cluster communication, if asynchronous messages are received by this node. */
    public void receive(int clusterId, int messageType, byte[] sendValue, int sendValueOffset, int sendValueLength) {
        final String SIGNATURE = "receive(int clusterId, int messageType, byte[] body, int offset, int length)";
        TRACE.entering(SIGNATURE, new Object[] { new Integer(clusterId), new Integer(messageType), sendValue,
                new Integer(sendValueOffset), new Integer(sendValueLength) });
        // Every failure here, including an unknown type, is only traced. An asynchronous sender
        // gets no feedback.
        try {
            if (messageType == CLUSTER_EVENT_SCHEDULER_SEND_STATUS) {
                JobBrokerStatus jbs = (JobBrokerStatus) createObject(sendValue, sendValueOffset, sendValueLength);
                SchedulerManager.getInstance().sendSchedulerStatusSelf(jbs);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_YIELD_JOBS) {
                ManagedNodeInfo mni = (ManagedNodeInfo) createObject(sendValue, sendValueOffset, sendValueLength);
                SchedulerManager.getInstance().yieldJobSchedulesSelf(mni);
            } else if (messageType == CLUSTER_EVENT_AFEVENT_SEND) {
                Object inObject = createObject(sendValue, sendValueOffset, sendValueLength);
                // A payload of the wrong type is traced, not thrown. The message is dropped.
                if (inObject instanceof EventClusterCommunicationContainer) {
                    EventManagerImpl.getInstance().asyncClusterEventReceived((EventClusterCommunicationContainer) inObject);
                } else {
                    TRACE.errorT(SIGNATURE, "receive: got messageType " + CLUSTER_EVENT_AFEVENT_SEND
                            + " but no class of type Event - got class "
                            + (inObject != null ? inObject.getClass().getName() : "<null>"));
                }
            } else {
                // Thrown only so that the catch block below traces it; it never leaves receive.
                Exception e = new Exception("receive: received unknown messageType: " + messageType);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Exception in ClusterController.receive : " + e.toString());
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Called from Cluster communication, if synchronous messages are received by this node.
     * 
     * @param clusterId
     *            ID of cluster
     * @param messageType
     *            Type of event
     * @param sendValue
     *            value
     * @param sendValueOffset
     *            offset in value
     * @param sendValueLength
     *            length of value
     * @return MessageAnswer
     */
    public MessageAnswer receiveWait(int clusterId, int messageType, byte[] sendValue, int sendValueOffset,
            int sendValueLength) throws Exception {
        final String SIGNATURE = "receiveWait(int clusterId, int messageType, byte[] body, int offset, int length)";
        TRACE.entering(SIGNATURE, new Object[] { new Integer(clusterId), new Integer(messageType), sendValue,
                new Integer(sendValueOffset), new Integer(sendValueLength) });

        MessageAnswer ma = null;
        try {
            byte[] ba;
            if (messageType == CLUSTER_EVENT_GET_MONITOR_STATUS) {
                ClusterNodeStatus ns = MonitorManager.getInstance().getNodeStatus();
                // Each answer is one serialized object. Only the types accepted in
                // broadcastClusterEventAndWaitForAnswer are useful to the caller.
                ba = createByteArray(ns);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_GET_FULL_STATUS) {
                JobBrokerFullStatus jbs = SchedulerManager.getInstance().getSchedulerFullStatusSelf();
                ba = createByteArray(jbs);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_GET_NODE_INFO) {
                ManagedNodeInfo mni = SchedulerManager.getInstance().getNodeInfoSelf();
                ba = createByteArray(mni);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_SCHEDULER_POST_JOB_STATE) {
                Object inObject = createObject(sendValue, sendValueOffset, sendValueLength);
                if (inObject instanceof JobScheduleEvent) {
                    SchedulerManager.getInstance().postJobScheduleSelf((JobScheduleEvent) inObject);
                }
                // This fixed status is returned whether or not the payload was a JobScheduleEvent.
                // A payload of another type is dropped without any error.
                JobBrokerStatus jbs = new JobBrokerStatus("OK", 1, 0, 0, -1L, -1L, 0L);
                ba = createByteArray(jbs);
                ma = new MessageAnswer(ba);
            } else if (messageType == CLUSTER_EVENT_AFEVENT_SEND) {
                Object inObject = createObject(sendValue, sendValueOffset, sendValueLength);
                if (inObject instanceof EventClusterCommunicationContainer) {
                    EventClusterCommunicationContainer[] murxe = EventManagerImpl.getInstance()
                            .syncClusterEventReceived((EventClusterCommunicationContainer) inObject);
                    // The whole result array is serialized as one object. It matches the
                    // EventClusterCommunicationContainer[] branch on the receiving side.
                    ba = createByteArray(murxe);
                } else {
                    Exception e = new Exception("ClusterEvent " + CLUSTER_EVENT_AFEVENT_SEND
                            + " received but no class of type Event - got class "
                            + (inObject != null ? inObject.getClass().getName() : "<null>"));
                    // Unlike the catch block below, this reply is a serialized Exception object.
                    // The caller rethrows it through its instanceof Exception branch.
                    ba = createByteArray(e);
                }
                ma = new MessageAnswer(ba);
            } else {
                Exception e = new Exception("receiveWait: received unknown messageType: " + messageType);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String txt = CLUSTER_EXCEPTION_PREFIX + e.toString();
            // Any failure on this node goes back as plain UTF-8 text with the prefix, not as a
            // serialized object. broadcastClusterEventAndWaitForAnswer detects this form by the
            // prefix, so the prefix and encoding must stay the same on both sides.
            ma = new MessageAnswer(txt.getBytes(CLUSTER_EXCEPTION_ENCODING));
        }
        TRACE.exiting(SIGNATURE, ma);
        return ma;
    }

    /**
     * Use this to send a asynchronous event to all other servers .
     * 
     * @param bytes
     *            to send
     * @param clusterId
     *            to send it with
     */
    public void broadcastClusterEvent(byte[] bytes, int clusterId) throws Exception {
        final String SIGNATURE = "broadcastClusterEvent(byte[] bytes, int eventType)";
        TRACE.entering(SIGNATURE, new Object[] { bytes, new Integer(clusterId) });
        try {
            // A null array fails at bytes.length with a NullPointerException before anything is
            // sent. Only ClusterException gets the trace calls here.
            messageContext.send(GROUPID_ALL_EXCL_SELF, NODETYPE_ALL, clusterId, bytes, 0, bytes.length);
        } catch (ClusterException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Use this to send a asynchronous event to all other servers - serializes the object sent before.
     * 
     * @param sendObject
     *            to send
     * @param clusterId
     *            to send it with
     */
    public void broadcastClusterEvent(Serializable sendObject, int clusterId) throws Exception {
        final String SIGNATURE = "broadcastClusterEvent(Serializable o, int eventType)";
        TRACE.entering(SIGNATURE, new Object[] { sendObject, new Integer(clusterId) });
        // A null sendObject is still serialized as a null reference and sent.
        broadcastClusterEvent(createByteArray(sendObject), clusterId);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Use this to send a synchronous event to all other servers and wait for the answers.
     * 
     * @param bytes
     *            to send
     * @param clusterId
     *            to send it with
     * @return Vector with Objects that were returned from the other servers
     */
    public Vector broadcastClusterEventAndWaitForAnswer(byte[] bytes, int clusterId) throws ClusterException {
        final String SIGNATURE = "broadcastClusterEventAndWaitForAnswer(byte[] bytes, int eventType)";
        TRACE.entering(SIGNATURE, new Object[] { bytes, new Integer(clusterId) });

        Vector answerVector = new Vector();
        MultipleAnswer answers = null;
        try {
            // The same timeout applies to the whole call, whatever the event type.
            answers = messageContext.sendAndWaitForAnswer(GROUPID_ALL_EXCL_SELF, NODETYPE_ALL, clusterId, bytes, 0,
                    bytes.length, CLUSTER_MSG_TIMEOUT);
        } catch (ClusterException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // 1-based index of the current answer, used only to label error entries.
        int count = 0; // for nicer messages if something went wrong.
        for (Enumeration enm = answers.answers(); enm.hasMoreElements();) {
            count++;
            Object objAnswer = null;
            try {
                MessageAnswer answer = (MessageAnswer) enm.nextElement();
                byte[] answerBytes = answer.getMessage();
                int offset = answer.getOffset();
                int length = answer.getLength();
                // test for exception object first and if the answer is not an error ty to create
                // the answer object.
                int testLength = length > CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH ? CLUSTER_EXCEPTION_PREFIX_CUT_LENGTH : length;
                // Only the head of the answer is decoded for the test. A serialized answer starts
                // with the ObjectOutputStream stream header, not with the text prefix, so it falls
                // through to createObject. A cut in the middle of a multi-byte character only
                // affects the tail of testAnswer.
                String testAnswer = new String(answerBytes, offset, testLength, CLUSTER_EXCEPTION_ENCODING);
                if (testAnswer.startsWith(CLUSTER_EXCEPTION_PREFIX)) { // no object was transfered
                    // we got a exception as answer.
                    Exception e = new Exception(new String(answerBytes, offset, length, CLUSTER_EXCEPTION_ENCODING));
                    throw e;
                } else { // got an object
                    objAnswer = createObject(answerBytes, offset, length);
                    // Accepted answer types are added as they are. Exceptions, strings, null and
                    // unknown classes are all thrown and turned into error entries below.
                    if (objAnswer instanceof ClusterNodeStatus) {
                        answerVector.add(objAnswer);
                    } else if (objAnswer instanceof JobBrokerStatus) {
                        answerVector.add(objAnswer);
                    } else if (objAnswer instanceof ManagedNodeInfo) {
                        answerVector.add(objAnswer);
                    } else if (objAnswer instanceof EventClusterCommunicationContainer[]) {
                        answerVector.add(objAnswer);
                    } else if (objAnswer instanceof java.lang.Exception) {
                        Exception e = (Exception) objAnswer;
                        throw e;
                    } else if (objAnswer instanceof String) {
                        String s = (String) objAnswer;
                        Exception e = new Exception(s);
                        throw e;
                    } else if (objAnswer == null) {
                        Exception e = new Exception("received <null> as MessageAnswer " + count
                                + " from cluster for event " + clusterId);
                        TRACE.throwing(SIGNATURE, e);
                        throw e;
                    } else {
                        Exception e = new Exception("recived unknown class:" + objAnswer.getClass().getName()
                                + " as MessageAnswer " + count + " from cluster for event " + clusterId);
                        TRACE.throwing(SIGNATURE, e);
                        throw e;
                    }
                }
            } catch (Exception e) {
                Object exceptionObject = null;
                // for ClusterNodeStatus we have to create the answer as ClusterNodeStatus..
                if (clusterId == CLUSTER_EVENT_GET_MONITOR_STATUS) {
                    exceptionObject = Errorhandling.getClusterNodeStatusForException(
                            "ClusterCommunicationError" + count, e);
                } else {
                    exceptionObject = e;
                }
                answerVector.add(exceptionObject);
            }
        }
        TRACE.exiting(SIGNATURE, answerVector);
        return (answerVector);
    }

    /**
     * Use this to send a synchronous event to all other servers and wait for the answers - serializes the object sent
     * before.
     * 
     * @param sendObject
     *            to send
     * @param clusterId
     *            to send it with
     * @return Vector with Objects that were returned from the other servers
     */
    public Vector broadcastClusterEventAndWaitForAnswer(Serializable sendObject, int clusterId)
            throws ClusterException, IOException {
        final String SIGNATURE = "broadcastClusterEventAndWaitForAnswer(Serializable o, int eventType)";
        TRACE.entering(SIGNATURE, new Object[] { sendObject, new Integer(clusterId) });
        // Serialization happens before anything is sent, so a non-serializable member fails with
        // an IOException and no node is contacted.
        Vector answerVector = broadcastClusterEventAndWaitForAnswer(createByteArray(sendObject), clusterId);
        TRACE.exiting(SIGNATURE, answerVector);
        return (answerVector);
    }

    /**
     * Gets name of this node.
     * 
     * @return String name of this node
     */
    public synchronized String getNodeName() {
        return nodeName;
    }

    /**
     * creates a byte[] from a given object stream. <br>
     * You can use {@link #createObject} to recreate the original object from the byte[].
     * 
     * @param objdata
     *            the object, that should be serialized
     * @return the serialized byte[]
     * @throws IOException
     *             If an I/O error occurend.
     */
    private static byte[] createByteArray(Serializable objdata) throws IOException {
        // Serialize object
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(objdata);
        // Closing flushes the ObjectOutputStream's buffer. Without it, toByteArray could return a
        // truncated stream.
        oos.close();
        return baos.toByteArray();
    }

    /**
     * creates a object from a byte[]. <br>
     * The objekt must have been serialized with {@link #createByteArray}
     * 
     * @param serializedObject
     *            the serialized object as byte[]
     * @param offset
     *            offset in serializedObject where the object is serialized
     * @param length
     *            length of the serialized object in byte inside of the byte[]
     * @return the deserialized original object
     * @throws ClassNotFoundException
     *             If a needed class is missing on the system.
     * @throws IOException
     *             If an I/O error occurend.
     */
    private static Object createObject(byte[] serializedObject, int offset, int length) throws ClassNotFoundException,
            IOException {
        // Deserialize object
        ByteArrayInputStream bais = new ByteArrayInputStream(serializedObject, offset, length);
        // The constructor already reads the stream header, so an empty or cut-off range fails here
        // with an IOException before readObject.
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Returns null if a null reference was serialized. Callers handle that case themselves.
        Object objdata = ois.readObject();
        ois.close();
        return objdata;
    }
}
