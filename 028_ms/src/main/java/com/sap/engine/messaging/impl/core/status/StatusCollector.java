package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrixCell;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrix;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.event.CallbackManager;
import com.sap.engine.messaging.impl.core.event.EventWrapper;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.trace.PublicCategories;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The StatusCollector collects all status updates within the Messaging System.<br>
 * 
 * It stores all statistical data hierarchically in matrices for every message type.
 * 
 */
public class StatusCollector {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/StatusCollector.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    // The singleton instance
    private static StatusCollector singleton = new StatusCollector();
    /**
     * This lock guards only the swap in destroy() and the initialisation in init().
     */
    private static Object singletonSync = new Object();

    // all message status matrices
    private MessageMatrixImpl[] messageMatrices;

    // one system matrix
    private SystemMatrixImpl systemMatrix;

    // flags to control status matrix handling per message type
    private boolean[] messageMatrixSwitches;

    // flag to control system status matrix handling
    private boolean systemMatrixIsOn = false;

    // Flag to control events
    private boolean eventIsOn = false;

    // date fomatter for dates for HTML output
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    // message data store
    private Hashtable messageData;
    // initial size of hashtable in order to avoid hashtable increase during run
    private static final int messageDataInitiaLoad = 1000;

    private int numMsgTypes = 0;

    // lazily resolved event classes
    static Class messageStatusEventClass, messageStatusControlEventClass, systemStatusEventClass;

    /**
     * private constructor
     */
    private StatusCollector() {

        // Array sizes are fixed here, once per instance, from the number of message types.
        numMsgTypes = MessageType.getMessageTypes().length;

        // allocate message status matrices:
        messageMatrices = new MessageMatrixImpl[numMsgTypes];
        messageMatrixSwitches = new boolean[numMsgTypes];
        for (int i = 0; i < numMsgTypes; i++) {
            messageMatrices[i] = new MessageMatrixImpl();
            // All matrices stay off until initInstance reads the property.
            messageMatrixSwitches[i] = false;
        }

        // allocate system status matrices:
        systemMatrix = new SystemMatrixImpl();

        // allocate message data:
        messageData = new Hashtable(messageDataInitiaLoad);

    } // constructor

    /**
     * Retrieves the singleton instance
     * 
     * @return StatusCollector singleton
     */
    public static StatusCollector getInstance() {
        // After destroy() this returns a different instance than before.
        return singleton;
    }

    /**
     * Destroy the singleton and resources
     */
    public static void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        synchronized (singletonSync) {
            // The fresh instance has empty matrices and store and all switches false. init() must
            // run again to reread the property. Callers holding the old reference keep using the
            // old instance.
            singleton = new StatusCollector();
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Instance init method needed to do a core init after constructor. This allows that resources can be accessed in InitInstance, which are not available
     * during constructor.
     */
    public static void init() {
        final String SIGNATURE = "init()";
        TRACE.entering(SIGNATURE);
        synchronized (singletonSync) {
            // Runs under singletonSync so it cannot interleave with destroy() swapping the
            // instance.
            singleton.initInstance();
        }
        TRACE.exiting(SIGNATURE);
    }// init

    /**
     * Instance init method to instantiate members after constructor.
     */
    private void initInstance() {
        final String SIGNATURE = "initInstance()";
        TRACE.entering(SIGNATURE);

        MessageType[] messageTypes = MessageType.getMessageTypes();

        // get system property. this property contains a combination of message types and 'System', to show matrix switches
        String matrixSwitchesDefault = new StringBuffer().append("System").append(",").append(MessageType.CALL).append(",")
                .append(MessageType.SEND).append(",").append(MessageType.RECEIVE).append(",").append(MessageType.REQUEST).toString();
        // The default switches on the system matrix and four message types but not events. Events
        // need "EVENT" somewhere in the property.
        String matrixSwitches = MessagingSystem.getProperty("system.statusLog", matrixSwitchesDefault);
        // Upper-casing makes the "SYSTEM", "EVENT" and type-name checks case-insensitive.
        matrixSwitches = matrixSwitches.toUpperCase();

        // set systemMatrixSwitch
        this.systemMatrixIsOn = matrixSwitches.indexOf("SYSTEM") != -1;

        // set event switch:
        this.eventIsOn = matrixSwitches.indexOf("EVENT") != -1;

        // set messageMatrixSwitches
        for (int i = 0; i < messageTypes.length; i++) {
            // The match is by case-insensitive substring, not by comma-separated token. Any
            // property value containing the type's name switches that type on.
            messageMatrixSwitches[i] = matrixSwitches.indexOf(messageTypes[i].toString().toUpperCase()) != -1;
        } // for

        TRACE.debugT(SIGNATURE, "Matrix computation is switched on for: {0}", new Object[] { matrixSwitches });

        TRACE.exiting(SIGNATURE);

    } // initInstance

    /**
     * Updates the message matrix for saved message status
     * 
     * @param messageKey
     *            the messageKey of the current message
     * @param newStatus
     *            the new status of the current message
     * @param oldStatus
     *            the old status of the current message
     * @exception MessagingException
     *                a severe error occured
     * @return true if update was successful, false otherwise
     */
    public boolean update(MessageKey messageKey, MessageStatus newStatus, MessageStatus oldStatus) throws MessagingException {

        final String SIGNATURE = "(MessageKey messageKey, MessageStatus newStatus, MessageStatus oldStatus)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, newStatus, oldStatus });

        // messageKey must exist
        if (messageKey == null) {
            TRACE.debugT(SIGNATURE, "Message matrix update not possible, since messageKey is not set (is null)");
            TRACE.exiting(SIGNATURE, new Boolean(false));
            return false;
        } // if

        // get the message data from message data structure
        StatusCollectorDataImpl data = (StatusCollectorDataImpl) messageData.get(messageKey);

        // data must exist
        if (data == null) {
            TRACE.infoT(SIGNATURE, "Message matrix update not possible, since data is not set for messageKey {0}. "
                    + "Matrix might have been reset after last system restart.", new Object[] { messageKey });
            TRACE.exiting(SIGNATURE, new Boolean(false));
            return false;
        } // if

        // set new values in data
        data.setStatus(oldStatus, newStatus);
        data.setUpdate(true);

        // update message matrix
        update(messageKey, data);

        TRACE.exiting(SIGNATURE, new Boolean(true));
        return true;
    }

    /**
     * Updates the message matrix for the current message data <br>
     * 
     * @param messageKey
     *            the messageKey of the current message
     * @param data
     *            the message data of the current message
     * @exception MessagingException
     *                a severe error occured
     */
    public void update(MessageKey messageKey, StatusCollectorDataImpl data) throws MessagingException {
        final String SIGNATURE = "update(MessageKey messageKey, StatusCollectorDataImpl data)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, data });

        // call overwrite in order to avoid duplicate code
        // timestamp will be set by matrix to 'current'
        // status event will be executed
        update(messageKey, data, -1, false);

        TRACE.exiting(SIGNATURE);
    } // update

    /**
     * Overwritting the update method with boolean flag, to avoid that status event will be raised.
     * 
     * @param messageKey
     *            the messageKey of the current message
     * @param data
     *            the message data of the current message
     * @param omitStatusEvent
     *            a flag to avoid that a status event will be raised - false update will be executed, true not.
     * @exception MessagingException
     *                a severe error occured
     */
    public void update(MessageKey messageKey, StatusCollectorDataImpl data, boolean omitStatusEvent) throws MessagingException {
        final String SIGNATURE = "update(MessageKey messageKey, StatusCollectorDataImpl data, boolean omitStatusEvent)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, data, String.valueOf(omitStatusEvent) });

        // call overwrite in order to avoid duplicate code
        // timestamp will be set by matrix to 'current'
        // status event will be executed according to 'omitStatusEvent'
        update(messageKey, data, -1, omitStatusEvent);

        TRACE.exiting(SIGNATURE);
    } // update

    /**
     * Updates the message matrix for the current message data <br>
     * Also sets current time stamp to time
     * 
     * @param messageKey
     *            the messageKey of the current message
     * @param data
     *            the message data of the current message
     * @param timestamp
     *            a timestamp (to improve 'system'-performance)
     * @exception MessagingException
     *                a severe error occured
     */
    public void update(MessageKey messageKey, StatusCollectorDataImpl data, long timestamp) throws MessagingException {
        final String SIGNATURE = "update(MessageKey messageKey, StatusCollectorDataImpl data, long timestamp)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, data, String.valueOf(timestamp) });

        // call overwrite in order to avoid duplicate code
        // status event will be executed

        update(messageKey, data, timestamp, false);

        TRACE.exiting(SIGNATURE);
    } // update

    /**
     * Updates the message matrix for the current message data <br>
     * 
     * @param messageKey
     *            the messageKey of the current message
     * @param data
     *            the message data of the current message
     * @param timestamp
     *            a timestamp (to improve 'system'-performance)
     * @param omitStatusEvent
     *            a flag to avoid that a status event will be raised - false update will be executed, true not.
     * @exception MessagingException
     *                a severe error occured
     */
    public void update(MessageKey messageKey, StatusCollectorDataImpl data, long timestamp, boolean omitStatusEvent)
            throws MessagingException {

        final String SIGNATURE = "(MessageKey messageKey, StatusCollectorDataImpl data, long timestamp, boolean omitStatusEvent)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, data, String.valueOf(timestamp), String.valueOf(omitStatusEvent) });

        // data must exist
        if (data == null) {
            TRACE.errorT(SIGNATURE, "Message matrix update not possible, since statusCollectorData is not set (is null)");
            TRACE.exiting(SIGNATURE);
            return;
        } // if

        // messageKey must exist
        if (messageKey == null) {
            TRACE.errorT(SIGNATURE, "Message matrix update not possible, since messageKey is not set (is null)");
            TRACE.exiting(SIGNATURE);
            return;
        } // if

        MessageStatus oldStatus = data.getOldStatus();
        MessageStatus newStatus = data.getNewStatus();

        // if both are null - do nothing
        if (oldStatus == null && newStatus == null) {
            TRACE.debugT(SIGNATURE, "Message matrix update skipped since both, new and old status value are null.");
            TRACE.exiting(SIGNATURE);
            return;
        } // if

        // check for different status. If both stati are equal, no transition has to be done.
        if (oldStatus != null && newStatus != null && newStatus.equals(oldStatus)) {
            TRACE.debugT(SIGNATURE, "Message matrix update skipped since new status is equal to old status {0}",
                    new Object[] { data.getNewStatus().toString() });
            TRACE.exiting(SIGNATURE);
            return;
        } // if

        // compute the message type
        MessageType msgType = data.getMessageType();

        // this should never happen, because messages must have a type!
        if (msgType == null) {
            // Without a type neither the matrix nor the switch array can be indexed, so the event,
            // store and matrix changes are all skipped.
            TRACE.errorT(
                    SIGNATURE,
                    "Message type for message matrix update is not set. Unable to determine correct matrix, matrix update and event is not executed, numbers might be wrong from now on.");
            TRACE.exiting(SIGNATURE);
            return;
        } // if

        // Now do the MessageStatusEvent handling:
        // The event is raised for SEND and RECEIVE messages only, unless it is omitted, events are switched off,
        // the new status is null or the quality of service is Best Effort.
        if (!omitStatusEvent && eventIsOn && (newStatus != null)
                && (msgType.equals(MessageType.SEND) || msgType.equals(MessageType.RECEIVE))
                && (data.getDeliverySemantics() != DeliverySemantics.BestEffort)) {
            try {
                // check for MessageStatusEvent handlers and invoke if necessary
                com.sap.engine.messaging.impl.core.event.CallbackManager.getInstance().invokeEventCallback(
                        (messageStatusEventClass == null ? (messageStatusEventClass = classForName("com.sap.engine.interfaces.messaging.api.event.MessageStatusEvent"))
                                : messageStatusEventClass), new Object[] { messageKey, data });

                TRACE.debugT(SIGNATURE, "MS MessageStatusEvent raised.");
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                // if event handling fails, throw MessagingException in order to rollback transaction
                // so that application gets informed that the event has not been delivered and can retry
                TRACE.errorT(
                        SIGNATURE,
                        "Exception during MS event processing: {0}. Throw MessagingException to rollback transaction in order to keep application in sync! "
                                + "Event was raised for message with key {1}", new Object[] { e.toString(), messageKey });
                // set messagingexception:
                MessagingException me = new MessagingException(e);
                TRACE.throwing(SIGNATURE, me);
                throw me;
            } // catch
        } // if event & transition to END-state

        // double check if a message with QOS BE has a valid msgType for status event
        if ((msgType.equals(MessageType.SEND) || msgType.equals(MessageType.RECEIVE))
                && (data.getDeliverySemantics() == DeliverySemantics.BestEffort)) {
            // This is only a warning. The matrix update still goes ahead for such messages,
            // although the event above was skipped.
            TRACE.warningT(SIGNATURE, "Warning: A message with MessageType '" + msgType.toString()
                    + "' and quality of service 'Best Effort' found! This quality of service is not allowed for this message type. MessageKey: "
                    + messageKey);
        } // if

        // check for the switch from external calling programs
        // this also checks the correctness of the msgtype, since not supported types must be false by deployment.

        if (!messageMatrixSwitches[msgType.hashCode()]) {
            TRACE.exiting(SIGNATURE);
            return;
        } // if

        TRACE.debugT(SIGNATURE, "Message matrix update for message type:{0}", new Object[] { msgType.toString() });

        // Here we know that there will be a 'real' matrix update:
        // If newStatus is NULL and oldStatus is valid, something must have gone wrong
        // we do an rollback and purge messageData if a rollback of TBDL occured
        if (newStatus == null) {
            // Both statuses null was rejected above, so oldStatus is non-null here. The loop below
            // then only decrements the old status cell, because no new status cell is touched.
            if (oldStatus.equals(MessageStatus.TO_BE_DELIVERED)) {
                messageData.remove(messageKey);
                TRACE.debugT(SIGNATURE, "New Status is not set, old status is TBDL, "
                        + "i.e. rollback action, message data must be purged.");
            } else {
                TRACE.debugT(SIGNATURE, "New Status is not set, old status is not TBDL, "
                        + "i.e. rollback action, message data is neither set nor purged.");
            } // else
        } else {
            // we neither have rollback in matrix, nor we have newStatus is NULL
            if (newStatus.equals(MessageStatus.DELIVERED) || newStatus.equals(MessageStatus.FAILED)
                    || newStatus.equals(MessageStatus.NON_DELIVERED)) {
                // End state -> remove from store
                StatusCollectorDataImpl oldData = (StatusCollectorDataImpl) messageData.remove(messageKey);
                // If oldData is null, the messageKey is not known and the numbers
                // of the matrix might become negative
                if (oldData == null) {
                    TRACE.warningT(SIGNATURE, "Message matrix update is possible, but messageKey is not known (negative numbers?)");
                } // if
            } else {
                // No End state -> put into store
                messageData.put(messageKey, data);
            } // else
        } // else

        // further checks if we have end values - these values get a timestamp with '-1', i.e. will get the current timestamp
        long oldStatusTimestamp = timestamp;
        long newStatusTimestamp = timestamp;
        // For NDLV to TBDL or FAIL, only the new status cell gets -1 and thus the current time.
        // The old status cell keeps the passed timestamp.
        if (oldStatus != null && newStatus != null && oldStatus.equals(MessageStatus.NON_DELIVERED)
                && (newStatus.equals(MessageStatus.TO_BE_DELIVERED) || newStatus.equals(MessageStatus.FAILED))) {
            // this is the special case, when we have a status transition from NDLV to TBDL/FAIL
            TRACE.debugT(SIGNATURE, "Special case status transition NDLV to TBDL. Reset timestamp for new status.");
            newStatusTimestamp = -1;
        } // if

        // first, collect all values from statuscollectordata
        String connectionName = data.getConnectionName();
        // Stays 0 if getSize throws, so the message is still counted but without size.
        int size = 0;

        // Matrices and switches are indexed by msgType.hashCode(). This relies on a MessageType's
        // hashCode() being its position in MessageType.getMessageTypes(), the same order the
        // constructor and initInstance use to fill both arrays. A value outside 0 to numMsgTypes-1
        // throws ArrayIndexOutOfBoundsException here and at the switch check.
        MessageMatrixImpl matrix = messageMatrices[msgType.hashCode()];

        try {
            size = data.getPayloadSize();
        } catch (Exception e) {
            // we have no payload size. set to 0.
            TRACE.catching(SIGNATURE, e);
            TRACE.warningT(SIGNATURE, "Unable to determine payload size for message status matrix update due to: {0}",
                    new Object[] { e });
        } // catch

        // Now we create the two cells for incrementing and decrementing
        MessageMatrixCell deltaCell = matrix.createCell(1, size);
        // The rollback below relies on invertedDeltaCell exactly cancelling deltaCell. deltaCell
        // is built from a count of 1 and the payload size, so a 2048 byte message adds (1, 2048)
        // to the new status cell and the inverted copy takes (1, 2048) away from the old status
        // cell.
        MessageMatrixCell invertedDeltaCell = new MessageMatrixCellImpl((MessageMatrixCellImpl) deltaCell);
        invertedDeltaCell.invert();

        // Now we need to store the updated cells per criteria, in order to be able to revoke them:
        // index 0 holds the update for the new status, index 1 the update for the old status
        MessageMatrixCellImpl[][] updatedCells = new MessageMatrixCellImpl[6][2];
        String[] entities = new String[6];

        // set to non side effect mode
        for (int i = 0; i < 6; i++) {
            updatedCells[i][0] = null;
            updatedCells[i][1] = null;
            entities[i] = null;
        } // for

        // Now set all known entities by their matrix criteria index:
        // connection name
        if (connectionName != null && connectionName.length() > 0) {
            entities[0] = connectionName;
        }
        // sender party
        if (data.getSenderParty() != null) {
            entities[1] = data.getSenderParty().toString();
        }
        // receiver party
        if (data.getReceiverParty() != null) {
            entities[3] = data.getReceiverParty().toString();
        }
        // sender service
        if (data.getSenderService() != null) {
            entities[2] = data.getSenderService().toString();
        }
        // receiver service
        if (data.getReceiverService() != null) {
            entities[4] = data.getReceiverService().toString();
        }
        // action
        if (data.getAction() != null) {
            entities[5] = data.getAction().toString();
        }

        // update of entity cells
        try {
            // Now update the cells with updates incl. all side effects
            for (int i = 0; i < 6; i++) {
                // update only if not NULL - never update with NULL as side effect!
                if (entities[i] != null) {
                    // A null new status (rollback) gets no increment.
                    if (newStatus != null) {
                        updatedCells[i][0] = (MessageMatrixCellImpl) matrix.update(i, entities[i], newStatus, deltaCell, newStatusTimestamp);
                        // trace updatedcell
                        traceCell(i, entities[i], newStatus, updatedCells[i][0], msgType);
                    } // if new status valid
                    // A null old status (first status of a message) gets no decrement.
                    if (oldStatus != null) {
                        updatedCells[i][1] = (MessageMatrixCellImpl) matrix.update(i, entities[i], oldStatus, invertedDeltaCell,
                                oldStatusTimestamp);
                        // trace updatedcell
                        traceCell(i, entities[i], oldStatus, updatedCells[i][1], msgType);
                    } // if old status valid
                } // if update entity valid
            } // for
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.debugT(SIGNATURE, "Exception during message matrix update, try to rollback previous updates. (Exception: {0})",
                    new Object[] { e });
            // If one update throws an Exception we have corrupted the matrix!
            // Therefore we rollback the updates...
            String errTxt = "Exception during message status matrix update, update was rollbacked.";
            try {
                for (int i = 0; i < 6; i++) {
                    if (updatedCells[i][0] != null) {
                        matrix.update(i, entities[i], newStatus, invertedDeltaCell, newStatusTimestamp);
                    } // if
                    if (updatedCells[i][1] != null) {
                        matrix.update(i, entities[i], oldStatus, deltaCell, oldStatusTimestamp);
                    } // if
                } // for
            } catch (Exception ne) {
                TRACE.catching(SIGNATURE, ne);
                // If an exception occurs in the rollback, the matrix numbers are out of sync
                errTxt = "Rollback of message matrix after exception failed due to " + ne.toString()
                        + "! Matrix numbers are out of sync.";
                TRACE.fatalT(SIGNATURE, errTxt);
            } // catch

            // set messagingexception:
            MessagingException me = new MessagingException(errTxt, e);
            TRACE.throwing(SIGNATURE, me);
            throw me;
        } // catch

        TRACE.exiting(SIGNATURE);
    } // update

    /**
     * Updates the System status matrix
     * 
     * @param sourceClass
     *            source where error occurred (= Class.getName())
     * @param errorCode
     *            the AiiException.XYZ (if available, else UNDEFINED)
     * @param errorText
     *            the AiiException message text or the Java English message text
     * @param errorCategory
     *            the category of the error e.g. 'FATAL'
     * @param connectionName
     *            the connection that threw the error (if available, else null)
     * @param cause
     *            a java throwable describing the error
     */
    public void update(String sourceClass, String errorCode, String errorText, int errorCategory, String connectionName, Throwable cause) {
        final String SIGNATURE = "update(String sourceClass, String errorCode, String errorText, int errorCategory, String connectionName, Throwable cause)";
        TRACE.entering(
                SIGNATURE,
                new Object[] { sourceClass, errorCode, errorText, String.valueOf(errorCategory), connectionName,
                        cause });

        // if systemMatrixSwitch is off, leave
        if (!systemMatrixIsOn) {
            TRACE.exiting(SIGNATURE);
            return;
        } // if

        systemMatrix.update(sourceClass, errorCode, errorText, errorCategory, connectionName, cause);
        TRACE.exiting(SIGNATURE);
    } // update

    /**
     * Resets ALL message matrixes
     * 
     * @return always -1
     */
    public int resetAllMessageMatrix() {
        final String SIGNATURE = "resetAllMessageMatrix()";
        TRACE.entering(SIGNATURE);

        // The value is fixed at -1.
        int reset = -1;

        TRACE.exiting(SIGNATURE, String.valueOf(reset));
        return reset;
    } // resetAllMessageMatrix

    /**
     * Helper for reseting matrix for message type
     * 
     * @param type
     *            the type of the matrix to be reseted
     */
    private int resetMessageMatrix(MessageType type) {
        final String SIGNATURE = "resetMessageMatrix()";
        TRACE.entering(SIGNATURE);
        int num = messageMatrices[type.hashCode()].reset();
        TRACE.exiting(SIGNATURE, String.valueOf(num));
        return num;
    } // resetMessageMatrix

    /**
     * Resets all message matrixes in cluster of the same server
     * 
     * @exception MessagingException
     *                a severe error occured
     */
    public void resetMessageMatrixInCluster() throws MessagingException {
        final String SIGNATURE = "resetMessageMatrixInCluster()";
        TRACE.entering(SIGNATURE);

        // if cluster, send event by cluster:
        MessagingSystem.getResources().getClusterController().resetMessageMatrix();

        // reset now also on this node:
        resetAllMessageMatrix();

        TRACE.exiting(SIGNATURE);
    } // resetMessageMatrixInCluster

    /**
     * Reset system matrix
     * 
     * @return number of items reseted
     */
    public int resetSystemMatrix() {
        final String SIGNATURE = "resetSystemMatrix()";
        TRACE.entering(SIGNATURE);
        int num = systemMatrix.reset();
        TRACE.exiting(SIGNATURE, String.valueOf(num));
        return num;
    } // resetSystemMatrix

    /**
     * Resets system matrixes in cluster of the same server
     * 
     * @exception MessagingException
     *                a severe error occured
     */
    public void resetSystemMatrixInCluster() throws MessagingException {
        final String SIGNATURE = "resetSystemMatrixInCluster()";
        TRACE.entering(SIGNATURE);

        // if cluster, send event by cluster:
        MessagingSystem.getResources().getClusterController().resetSystemMatrix();

        // reset now also on this node:
        resetSystemMatrix();

        TRACE.exiting(SIGNATURE);
    } // resetSystemMatrixInCluster

    /**
     * Get all message matrixes
     * 
     * @return MessageMatrix[] array with message matrixes
     * @see com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix
     */
    public MessageMatrix[] retrieveAllMessageMatrix() {
        // Returns the field itself, so callers see and can change the live matrices.
        return messageMatrices;
    } // retrieveAllMessageMatrix

    /**
     * Get the message matrix for the message type
     * 
     * @param type
     *            the message type
     * @return MessageMatrix
     * @see com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix
     */
    public MessageMatrix retrieveMessageMatrix(MessageType type) {
        // Uses the same hashCode() index rule as update.
        return messageMatrices[type.hashCode()];
    } // retrieveMessageMatrix

    /**
     * Get the system matrix
     * 
     * @return SystemMatrix
     * @see com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrix
     */
    public SystemMatrix retrieveSystemMatrix() {
        return systemMatrix;
    } // retrieveSystemMatrix

    /**
     * Get the message data for the messageKey
     * 
     * @param messageKey
     *            messageKey of the message
     * @return the data associated with the messageKey
     */
    public StatusCollectorDataImpl getStatusCollectorData(MessageKey messageKey) {
        final String SIGNATURE = "retrieveMessageData(MessageKey messageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        // Returns null for keys never stored, already at an end state, rolled back from TBDL, or
        // of a switched-off type.
        StatusCollectorDataImpl data = (StatusCollectorDataImpl) messageData.get(messageKey);
        TRACE.exiting(SIGNATURE, data);
        return data;
    } // retrieveMessageData

    /**
     * Creates a HTML string for all message status matrixes
     * 
     * @return String with HTML representation
     */
    public String getMessageMatrixAsHTML() {
        final String SIGNATURE = "getMessageMatrixAsHTML()";
        TRACE.entering(SIGNATURE);

        // get all message types
        MessageType[] messageTypes = MessageType.getMessageTypes();

        // build HTML string
        String HTMLString = "<HTML><HEAD><TITLE>Messaging System Message Status Statistics</TITLE></HEAD><BODY>";

        HTMLString += "<br><bold>Disclaimer:</bold> This page is not released for productive usage! It does not guarantee for the correctness of numbers displayed.";
        HTMLString += "<br>In particular it shows statistical numbers for the cluster on which the HTTP request was routed accidentally.";
        HTMLString += "<br>(In this case it was cluster node with ID: " + MessagingSystem.getNodeId() + ")";
        HTMLString += "<br>";
        // Add a information about the matrix cells:
        HTMLString += "<br>Each cell in the table consists of the triple: number of messages, sum of payload size in KB, last change date";
        HTMLString += "<br>";

        try {
            // loop through message types
            // if message matrix is on for this message type compute its matrix
            for (int i = 0; i < messageTypes.length; i++) {
                // Switch, type and matrix share the index i, the order of getMessageTypes().
                if (messageMatrixSwitches[i]) {

                    HTMLString += "<H3>Matrix for " + messageTypes[i] + " messages:</H3>";
                    HTMLString += messageMatrices[i].getMatrixAsHTML();
                    HTMLString += "<br>";
                } // if
                else {
                    HTMLString += "<H3>MS Message status recording for " + messageTypes[i] + " is disabled.</H3>";
                } // else
            } // for

            Enumeration keys = messageData.keys();
            HTMLString += "<H3>Messages currently in processing:</H3>";
            HTMLString += "<br>Number:" + String.valueOf(messageData.size());

            while (keys.hasMoreElements()) {
                MessageKey messageKey = (MessageKey) keys.nextElement();
                HTMLString += "<br>" + messageKey.toString();
            } // while

            // output now the callback list:
            HTMLString += "<H3>Registered MessageStatusControlEvent handlers:</H3>";
            LinkedList eventsHandlers = CallbackManager.getInstance().getRegisteredCallbackList(
                    messageStatusControlEventClass == null ? (messageStatusControlEventClass = classForName("com.sap.engine.interfaces.messaging.api.event.MessageStatusControlEvent"))
                            : messageStatusControlEventClass);
            if (eventsHandlers != null) {
                Iterator iter = eventsHandlers.iterator();
                EventWrapper callback = null;
                while (iter.hasNext()) {
                    callback = (EventWrapper) iter.next();
                    HTMLString += "<br>Object: " + callback.getEventCallback().toString() + " Class: "
                            + callback.getEventCallback().getClass().toString();
                }// while
            } else {
                HTMLString += "<br>No handlers are registered.";
            } // else

            // output now the callback list:
            HTMLString += "<H3>Registered MessageStatusEvent handlers:</H3>";
            eventsHandlers = CallbackManager.getInstance().getRegisteredCallbackList(
                    messageStatusEventClass == null ? (messageStatusEventClass = classForName("com.sap.engine.interfaces.messaging.api.event.MessageStatusEvent"))
                            : messageStatusEventClass);

            if (eventsHandlers == null) {
                HTMLString += "<br>No handlers are registered.";
            } // if
            else {
                Iterator iter = eventsHandlers.iterator();
                EventWrapper callback = null;
                while (iter.hasNext()) {
                    callback = (EventWrapper) iter.next();
                    HTMLString += "<br>Object: " + callback.getEventCallback().toString() + " Class: "
                            + callback.getEventCallback().getClass().toString();
                }// while

            } // else

        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);

            HTMLString += "<H3>An exception has been thrown. Details:</H3>";
            HTMLString += "<br>Error: " + e.toString();
            // Captures the stack trace into a string for the page.
            ByteArrayOutputStream oStream = new ByteArrayOutputStream(1024);
            PrintStream pStream = new PrintStream(oStream);
            e.printStackTrace(pStream);
            pStream.close();
            String stackTrace = oStream.toString();
            HTMLString += "<br>Stacktrace: " + stackTrace;
        } // catch

        // finish page
        HTMLString += "</BODY></HTML>";
        TRACE.exiting(SIGNATURE);
        return HTMLString;
    } // getMessageMatrixAsHTML

    /**
     * Creates a HTML string for the system status matrix
     * 
     * @return String with HTML representation
     */
    public String getSystemMatrixAsHTML() {
        final String SIGNATURE = "getSystemMatrixAsHTML()";
        TRACE.entering(SIGNATURE);

        String HTMLString = "<HTML><HEAD><TITLE>Messaging System System Status Statistics</TITLE></HEAD><BODY>";

        HTMLString += "<br><bold>Disclaimer:</bold> This page is not released for productive usage! It does not guarantee for the correctness of numbers displayed.";
        HTMLString += "<br>In particular it shows statistical numbers for the cluster on which the HTTP request was routed accidentally.";
        HTMLString += "<br>(In this case it was cluster node with ID: " + MessagingSystem.getNodeId() + ")";
        HTMLString += "<br>";

        // check if system matrix is on
        if (systemMatrixIsOn) {
            try {

                String formattedDate;
                // SimpleDateFormat is not thread-safe and this instance is static and shared, so
                // formatting is done under its lock.
                synchronized (dateFormatter) {
                    // fill date formamtter for HTML output
                    formattedDate = dateFormatter.format(systemMatrix.getStartDate());
                } // synch
                // Integer division truncates, so 90500 ms since the start shows as 90 seconds.
                long timeInSecs = (System.currentTimeMillis() - systemMatrix.getStartDate().getTime()) / 1000;

                HTMLString += "<H3>Messaging System Status Statistics:</H3>";
                HTMLString += "Start of Recording: " + formattedDate;
                HTMLString += "<br>Recorded Period: " + timeInSecs + " seconds";
                HTMLString += "<br>";
                HTMLString += systemMatrix.convertMatrixToHTML(); // get matrix as HTML string

                HTMLString += "<H3>Registered SystemStatusEvent handlers:</H3>";
                LinkedList eventsHandlers = CallbackManager.getInstance().getRegisteredCallbackList(
                        systemStatusEventClass == null ? (systemStatusEventClass = classForName("com.sap.engine.interfaces.messaging.api.event.SystemStatusEvent"))
                                : systemStatusEventClass);
                if (eventsHandlers != null) {
                    Iterator iter = eventsHandlers.iterator();
                    EventWrapper callback = null;
                    while (iter.hasNext()) {
                        callback = (EventWrapper) iter.next();
                        HTMLString += "<br>Object: " + callback.getEventCallback().toString() + " Class: "
                                + callback.getEventCallback().getClass().toString();
                    }// while
                } else {
                    HTMLString += "<br>No handlers are registered.";
                } // else

            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);

                HTMLString += "<H3>An exception has been thrown. Details:</H3>";
                HTMLString += "<br>Error: " + e.toString();

                ByteArrayOutputStream oStream = new ByteArrayOutputStream(1024);
                PrintStream pStream = new PrintStream(oStream);

                e.printStackTrace(pStream);
                pStream.close();

                String stackTrace = oStream.toString();
                HTMLString += "<br>Stacktrace: " + stackTrace;

            } // catch

        } // if
        else {
            HTMLString += "<H3>MS System status recording is disabled.</H3>";
        } // else

        // finish page
        HTMLString += "</BODY></HTML>";

        TRACE.exiting(SIGNATURE);
        return HTMLString;
    } // getSystemMatrixAsHTML

    /**
     * Traces the values of a just recently updated cell
     */
    private void traceCell(int criteria, String entity, MessageStatus status, MessageMatrixCellImpl updatedCell, MessageType msgType) {
        final String SIGNATURE = "traceCell(int criteria, String entity, MessageStatus status, MessageMatrixCellImpl updatedCell, MessageType msgType)";
        // The guard avoids building the message strings when this level is not logged.
        if (TRACE.beLogged(100)) {
            // A null cell comes from matrix.update returning nothing for this criterion.
            if (updatedCell != null) {
                TRACE.debugT(
                        SIGNATURE,
                        "New cell values for " + msgType.toString()
                                + " " + MessageMatrix.CR_NAMES[criteria] + "/" + entity + "/" + status.toString()
                                + ": #msg: {0}, #size: {1}, timedelta: {2}",
                        new Object[] {
                                String.valueOf(updatedCell.getNumMessages()),
                                String.valueOf(updatedCell.getSizeMessages()),
                                String.valueOf(updatedCell.getLastModificationTime()) });
            } // if
            else {
                TRACE.debugT(
                        SIGNATURE,
                        "For " + msgType.toString()
                                + " " + MessageMatrix.CR_NAMES[criteria] + "/" + entity + "/" + status.toString()
                                + " no status update was performed.");
            } // else
        } // if
    } // traceCell

    /**
     * Log status traces
     */
    public void traceStatus(MessageKey messageKey, MessageStatus newStatus, MessageStatus oldStatus, String reason) {
        final String SIGNATURE = "traceStatus(MessageKey, MessageStatus, MessageStatus, String)";
        // messageKey must not be null, because its id and direction are read directly.
        TRACE.debugT(
                SIGNATURE,
                PublicCategories.STATUS_LOG,
                "Udpate message '" + messageKey.getMessageId() + "' with direction '" + messageKey.getDirection() + "' from status '"
                        + oldStatus + "' to status '" + newStatus + "'. Reason: " + reason + ".");
    } // traceStatus

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Turns the checked exception into an Error so callers need no try block. Callers
            // catching only Exception do not see it.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }// classForName

} // StatusCollector
