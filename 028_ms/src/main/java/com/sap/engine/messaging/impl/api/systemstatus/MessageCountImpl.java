package com.sap.engine.messaging.impl.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageCount;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrixCell;
import com.sap.engine.interfaces.messaging.api.systemstatus.ProcessingMode;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.Hashtable;

/**
 * Keeps one SystemStatus snapshot per cluster node id. getSenderServices and getReceiverServices
 * load or reload that snapshot; the count methods only read whatever is cached and never load it
 * themselves.
 */
public class MessageCountImpl implements MessageCount
{
    static private final String   VERSION_ID  = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/systemstatus/MessageCountImpl.java#1 $";
    static private final Trace    TRACE       = new Trace(VERSION_ID);
    static private final String   INBOUND     = "inbound";
    static private final String   OUTBOUND    = "outbound";
    /**
     * Caps the size of refresh and isInitialized. Both arrays are indexed by a node's position in
     * the living-node list, not by its id. A node at position 99 or higher makes getMessageMatrix
     * and refresh throw ArrayIndexOutOfBoundsException, but the constructor itself still succeeds.
     */
    static private final int      MAX_SERVER_NODES = 99;

    private SystemStatusAccessImpl systemStatusAccessImpl;
    private boolean[]             refresh;
    private boolean[]             isInitialized;
    /**
     * Maps a node id (Integer) to its cached SystemStatus. An entry is added only by
     * getMessageMatrix and removed only by clearCache.
     */
    private Hashtable             status;
    /**
     * Maps a node id (Integer) to its position in the living-node list read by the constructor.
     * A node id seen later is given the next free position by getClusterIndex.
     */
    private Hashtable             clustNodes;
    private int                   numberOfNodes;

    public MessageCountImpl() throws MessagingException
    {
        final String SIGNATURE = "MessageCountImpl()";
        this.TRACE.entering(SIGNATURE);

        this.refresh = new boolean[MAX_SERVER_NODES];
        this.isInitialized = new boolean[MAX_SERVER_NODES];
        this.status = new Hashtable();
        this.clustNodes = new Hashtable();

        systemStatusAccessImpl = new SystemStatusAccessImpl();

        if (systemStatusAccessImpl == null)
        {
            MessagingException mex;
            mex = new MessagingException("Cannot instantiate SystemStatusAccessImpl.");
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }

        // The list is read once, here. Nodes that join the cluster later get their position when
        // refresh or getMessageMatrix first meets them.
        String[] nodes = systemStatusAccessImpl.getLivingClusterNodes();
        this.numberOfNodes = nodes.length;
        int [] nodesAsInt = new int[nodes.length];

        for (int i = 0; i < nodes.length ; i++)
        {
            // new Integer(String) throws NumberFormatException for a non-numeric node id, and then
            // the whole constructor fails. Example: nodes {"1200", "1300"} give clustNodes {1200
            // -> 0, 1300 -> 1}. If an id appears twice, the later put wins, so that id maps to its
            // last position.
            nodesAsInt[i] = new Integer(nodes[i]).intValue();
            this.clustNodes.put(new Integer(nodesAsInt[i]), new Integer(i));
        }

        this.TRACE.exiting(SIGNATURE);
        return;
    }

    /**
     * Returns the list of sender services for the given cluster node.
     *
     * @param nodeId   The cluster node id, for which the system status information shall
     *                 be returned.
     * @param mode     Specifies if synchronous or asynchronous processed messages
     *                 shall be considered.
     *
     * @return         A list of sender service names.
     */
    public String[] getSenderServices(int nodeId, ProcessingMode mode)
            throws MessagingException
    {
        final String SIGNATURE = "getSenderServices(int, ProcessingMode)";
        this.TRACE.entering(SIGNATURE);

        MessageMatrix matrix;
        matrix = this.getMessageMatrix(nodeId, mode, OUTBOUND);

        String[] senderService = null;
        // A null matrix gives a null result, not an empty array. The 2 passed here must stay the
        // same as the 2 used by getCell in the sender count methods.
        if (matrix != null) senderService = matrix.getEntities(2);

        this.TRACE.exiting(SIGNATURE, senderService);
        return senderService;
    }

    /**
     * Returns the list of receiver services for the given cluster node.
     *
     * @param nodeId   The cluster node id, for which the system status information shall
     *                 be returned.
     * @param mode     Specifies, if synchronous or asynchronous processed messages
     *                 shall be considered.
     *
     * @return         A list of receiver service names.
     */
    public String[] getReceiverServices(int nodeId, ProcessingMode mode)
            throws MessagingException
    {
        final String SIGNATURE = "getReceiverServices(int, ProcessingMode)";
        this.TRACE.entering(SIGNATURE);

        MessageMatrix matrix;
        matrix = this.getMessageMatrix(nodeId, mode, INBOUND);

        String[] receiverService = null;
        // The 4 passed here must stay the same as the 4 used by getCell in the receiver count
        // methods.
        if (matrix != null) receiverService = matrix.getEntities(4);

        this.TRACE.exiting(SIGNATURE, receiverService);
        return receiverService;
    }

    /**
     * Returns the number of asynchronous outbound messages in status HOLDING
     * on the specified node for the specified sender service.
     *
     * @param nodeId          The cluster node id, for which the system status information shall
     *                        be returned.
     * @param senderService   The name of the sender service.
     *
     * @return                Number of asynchronous messages in status HOLDING.
     */
    public int getSenderEOIOProcessingCount(int nodeId, String senderService)
    {
        final String SIGNATURE = "getSenderEOIOProcessingCount(int, String)";
        this.TRACE.entering(SIGNATURE);

        // Count methods return 0 with a warning when no snapshot is cached. This happens until
        // getSenderServices or getReceiverServices has run for this node, or again after
        // clearCache. clustNodes is not consulted, so an unknown id also just gives 0.
        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "SenderEOIOProcessingCount was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        MessageMatrix m;
        m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncOutboundMessageMatrix();

        MessageMatrixCell c;
        c = null;
        if (m != null) {
            // A missing cell, for example an unknown sender service, and a missing matrix both
            // give 0.
            c = m.getCell(2, senderService,
                    MessageStatus.HOLDING);
        }

        if (c != null)
        {
            int num = c.getNumMessages();
            this.TRACE.exiting(SIGNATURE, new Integer(num));
            return num;
        }
        this.TRACE.exiting(SIGNATURE, new Integer(0));
        return 0;
    }

    /**
     * Returns the number of asynchronous inbound messages in status HOLDING
     * on the specified node for the specified receiver service.
     *
     * @param nodeId            The cluster node id, for which the system status information shall
     *                          be returned.
     * @param receiverService   The name of the receiver service.
     *
     * @return                  Number of asynchronous messages in status HOLDING.
     */
    public int getReceiverEOIOProcessingCount(int nodeId, String receiverService)
    {
        final String SIGNATURE = "getReceiverEOIOProcessingCount(int, String)";
        this.TRACE.entering(SIGNATURE);

        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "ReceiverEOIOProcessingCount was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        MessageMatrix m;
        m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncInboundMessageMatrix();

        MessageMatrixCell c;
        c = null;
        if (m != null) {
            // Uses the same column 4 as getEntities(4) in getReceiverServices.
            c = m.getCell(4, receiverService,
                    MessageStatus.HOLDING);
        }

        if (c != null)
        {
            int num = c.getNumMessages();
            this.TRACE.exiting(SIGNATURE, new Integer(num));
            return num;
        }
        this.TRACE.exiting(SIGNATURE, new Integer(0));
        return 0;
    }

    /**
     * Returns the number of asynchronous outbound messages in status WAITING
     * on the specified node for the specified sender service.
     *
     * @param nodeId            The cluster node id, for which the system status information shall
     *                          be returned.
     * @param senderService     The name of the sender service.
     *
     * @return                  Number of waiting messages sent by this specified
     *                          sender service.
     */
    public int getSenderProcessingCountWithErrors(int nodeId, String senderService)
    {
        final String SIGNATURE = "getSenderProcessingCountWithErrors(int, String)";
        this.TRACE.entering(SIGNATURE);

        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "SenderProcessingCountWithErrors was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        // Reads only the asynchronous outbound matrix. ProcessingMode is not taken into account.
        MessageMatrix m;
        m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncOutboundMessageMatrix();

        MessageMatrixCell c;
        c = null;
        if (m != null) {
            c = m.getCell(2, senderService,
                    MessageStatus.WAITING);
        }

        if (c != null)
        {
            int num = c.getNumMessages();
            this.TRACE.exiting(SIGNATURE, new Integer(num));
            return num;
        }
        this.TRACE.exiting(SIGNATURE, new Integer(0));
        return 0;
    }

    /**
     * Returns the number of asynchronous inbound messages in status WAITING
     * on the specified node for the specified receiver service.
     *
     * @param nodeId               The cluster node id, for which the system status information shall
     *                             be returned.
     * @param receiverService      The name of the receiver service.
     *
     * @return                     Number of waiting messages for this
     *                             receiver service.
     */
    public int getReceiverProcessingCountWithErrors(int nodeId, String receiverService)
    {
        final String SIGNATURE = "getReceiverProcessingCountWithErrors(int, String)";
        this.TRACE.entering(SIGNATURE);

        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "ReceiverProcessingCountWithErrors was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        // Reads only the asynchronous inbound matrix, whatever mode the caller has in mind.
        MessageMatrix m;
        m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncInboundMessageMatrix();

        MessageMatrixCell c;
        c = null;
        if (m != null) {
            c = m.getCell(4, receiverService,
                    MessageStatus.WAITING);
        }

        if (c != null)
        {
            int num = c.getNumMessages();
            this.TRACE.exiting(SIGNATURE, new Integer(num));
            return num;
        }
        this.TRACE.exiting(SIGNATURE, new Integer(0));
        return 0;
    }

    /**
     * Returns the number if messages in status DELIVERING or TO_BE_DELIVERED
     * on the specified node for the specified sender service.
     *
     * @param nodeId           The cluster node id, for which the system status information shall
     *                         be returned.
     * @param senderService    The name of the sender service.
     * @param mode             Specifies, if synchronous or asynchronous processed messages
     *                         shall be considered.
     *
     * @return                 Number of sent, but currently waiting messages.
     */
    public int getSenderProcessingCount(int nodeId, String senderService, ProcessingMode mode)
    {
        final String SIGNATURE = "getSenderProcessingCount(int, String, ProcessingMode)";
        this.TRACE.entering(SIGNATURE);

        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "SenderProcessingCount was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        int num = 0;
        MessageMatrix m;
        m = null;
        MessageMatrixCell c;
        c = null;

        // Sums two statuses from the matrix that matches the mode. Example: 3 DELIVERING plus 5
        // TO_BE_DELIVERED gives 8. A missing cell adds nothing to the total.
        if (mode == ProcessingMode.ASYNCHRONOUS) {
            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncOutboundMessageMatrix();
            if (m != null) {
                c = m.getCell(2, senderService, MessageStatus.DELIVERING);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }

            // c is not reset before this lookup. That works only because m is the same matrix as
            // above, so if m was null, c is still null too.
            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncOutboundMessageMatrix();
            if (m != null) {
                c = m.getCell(2, senderService, MessageStatus.TO_BE_DELIVERED);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }
        }
        // Only ASYNCHRONOUS and SYNCHRONOUS add to num. Any other mode returns 0 once the node
        // check has passed.
        if (mode == ProcessingMode.SYNCHRONOUS) {
            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getSyncOutboundMessageMatrix();
            if (m != null) {
                c = m.getCell(2, senderService, MessageStatus.DELIVERING);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }

            // Same reuse of c as in the asynchronous branch: m is the same matrix both times, so c
            // cannot carry over a stale value.
            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getSyncOutboundMessageMatrix();
            if (m != null) {
                c = m.getCell(2, senderService, MessageStatus.TO_BE_DELIVERED);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }
        }

        this.TRACE.exiting(SIGNATURE, new Integer(num));
        return num;
    }

    /**
     * Returns the number if messages in status DELIVERING or TO_BE_DELIVERED
     * on the specified node for the specified receiver service.
     *
     * @param nodeId              The cluster node id, for which the system status information shall
     *                            be returned.
     * @param receiverService     The name of the receiver service.
     * @param mode                Specifies, if synchronous or asynchronous processed messages
     *                            shall be considered.
     *
     * @return                    Number of sent, but currently waiting messages.
     */
    public int getReceiverProcessingCount(int nodeId, String receiverService, ProcessingMode mode)
    {
        final String SIGNATURE = "getReceiverProcessingCount(int, String, ProcessingMode)";
        this.TRACE.entering(SIGNATURE);

        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "ReceiverProcessingCount was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        int num = 0;
        MessageMatrix m;
        m = null;
        MessageMatrixCell c;
        c = null;

        // The receiver side reads the inbound matrices, with column 4 in place of the sender's
        // column 2.
        if (mode == ProcessingMode.ASYNCHRONOUS) {
            // INBOUND
            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncInboundMessageMatrix();
            if (m != null) {
                c = m.getCell(4, receiverService, MessageStatus.DELIVERING);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }

            // c is not reset here either; this is correct only because m is re-read from the same
            // snapshot.
            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncInboundMessageMatrix();
            if (m != null) {
                c = m.getCell(4, receiverService, MessageStatus.TO_BE_DELIVERED);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }
        }

        if (mode == ProcessingMode.SYNCHRONOUS) {
            // INBOUND
            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getSyncInboundMessageMatrix();
            if (m != null) {
                c = m.getCell(4, receiverService, MessageStatus.DELIVERING);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }

            m = ((SystemStatus) status.get(new Integer(nodeId))).
                getSyncInboundMessageMatrix();
            if (m != null) {
                c = m.getCell(4, receiverService, MessageStatus.TO_BE_DELIVERED);
            }
            if (c != null)
            {
                num += c.getNumMessages();
            }
        }

        this.TRACE.exiting(SIGNATURE, new Integer(num));
        return num;
    }


    /**
     * Returns the number of asynchronous outbound messages in status NON_DELIVERED
     * on the specified node for the specified sender service.
     *
     * @param nodeId         The cluster node id, for which the system status information shall
     *                       be returned.
     * @param senderService  The name of the sender service.
     * @return               The number of asynchronous messages that could not be delivered.
     */
    public int getSenderErrorCount(int nodeId, String senderService)
    {
        final String SIGNATURE = "getSenderErrorCount(int, String)";
        this.TRACE.entering(SIGNATURE);

        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "SenderErrorCount was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        MessageMatrix m;
        // NON_DELIVERED is counted only from the asynchronous outbound matrix.
        m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncOutboundMessageMatrix();

        MessageMatrixCell c;
        c = null;
        if (m != null) {
            c = m.getCell(2, senderService,
                    MessageStatus.NON_DELIVERED);
        }

        if (c != null)
        {
            int num = c.getNumMessages();
            this.TRACE.exiting(SIGNATURE, new Integer(num));
            return num;
        }
        this.TRACE.exiting(SIGNATURE, new Integer(0));
        return 0;
    }

    /**
     * Returns the number of asynchronous inbound messages in status NON_DELIVERED
     * on the specified node for the specified receiver service.
     *
     * @param nodeId             The cluster node id, for which the system status information shall
     *                           be returned.
     * @param receiverService    The name of the receiver service.
     * @return                   The number of asynchronous messages that were not delivered.
     *
     */
    public int getReceiverErrorCount(int nodeId, String receiverService)
    {
        final String SIGNATURE = "getReceiverErrorCount(int, String)";
        this.TRACE.entering(SIGNATURE);

        if (! status.containsKey(new Integer(nodeId))) {
            this.TRACE.warningT(SIGNATURE,
                "ReceiverErrorCount was called on node " + nodeId +
                " for which the system status container was not initialized.");
            this.TRACE.exiting(SIGNATURE, new Integer(0));
            return 0;
        }

        MessageMatrix m;
        // NON_DELIVERED is counted only from the asynchronous inbound matrix.
        m = ((SystemStatus) status.get(new Integer(nodeId))).
                getAsyncInboundMessageMatrix();

        MessageMatrixCell c;
        c = null;
        if (m != null) {
            c = m.getCell(4, receiverService,
                    MessageStatus.NON_DELIVERED);
        }

        if (c != null)
        {
            int num = c.getNumMessages();
            this.TRACE.exiting(SIGNATURE, new Integer(num));
            return num;
        }
        this.TRACE.exiting(SIGNATURE, new Integer(0));
        return 0;
    }

    /**
     * Get the message matrix for a given nodeid, processingMode, direction
     *
     * @param nodeId      The cluster node id, for which the system status information shall
     *                    be returned.
     * @param processingMode  Synchronous or asynchronous processed messages
     *                    shall be considered.
     * @param direction   INBOUND or OUTBOUND messages.
     *
     * @return            The message matrix.
     */
    private MessageMatrix getMessageMatrix(int nodeId, ProcessingMode processingMode,
                                           String direction)
            throws MessagingException
    {
        final String SIGNATURE = "getMessageMatrix(int, ProcessingMode, String)";
        this.TRACE.entering(SIGNATURE, new Object[] {new Integer(nodeId), processingMode, direction});

        SystemStatus sysStatus;

        // nodeId 0 and a null mode are rejected here, before any lookup or load happens.
        if (processingMode == null || nodeId == 0) {
            MessagingException mex;
            mex = new MessagingException("NodeId [" + nodeId + "] and " +
                    "ProcessingMode [" + processingMode + "] must not be 0 or null.");
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }

        // direction must not be null, because equals is called on it. It is compared by value
        // against INBOUND and OUTBOUND.
        if (!direction.equals(INBOUND) && !direction.equals(OUTBOUND)) {
            MessagingException mex;
            mex = new MessagingException("Direction [" +
                    direction + "] has " + "an invalid value.");
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }

        MessageMatrix matrix = null;

        // A node id not seen before is given the next free position. This lookup runs only
        // after the checks above, so nodeId 0 gets the clearer MessagingException instead.
        int clusterIndex = getClusterIndex(nodeId);

        try
        {
            // reload also when the cached status was removed by clearCache
            if ((! isInitialized[clusterIndex]) || (refresh[clusterIndex])
                    || (! status.containsKey(new Integer(nodeId))))
            {
                // If this call throws, nothing is stored and isInitialized keeps its old value.
                // The next request for the node therefore tries the load again.
                sysStatus = systemStatusAccessImpl.getSystemMessageMatrix(nodeId);
                status.put(new Integer(nodeId), sysStatus);
                isInitialized[clusterIndex] = true;
            }
        }
        catch (MessagingException mex)
        {
            TRACE.catching(SIGNATURE, mex);
            throw mex;
        }

        // A mode that is neither ASYNCHRONOUS nor SYNCHRONOUS passes the null check above but
        // matches no branch. In that case null is returned.
        if (processingMode == ProcessingMode.ASYNCHRONOUS)
        {
            if (direction.equals(INBOUND)) {
                matrix = ((SystemStatus) status.get(new Integer(nodeId))).
                        getAsyncInboundMessageMatrix();
            }
            else {
                matrix = ((SystemStatus) status.get(new Integer(nodeId))).
                        getAsyncOutboundMessageMatrix();
            }
        }

        if (processingMode == ProcessingMode.SYNCHRONOUS)
        {
            if (direction.equals(INBOUND)) {
                matrix = ((SystemStatus) status.get(new Integer(nodeId))).
                        getSyncInboundMessageMatrix();
            }
            else {
                matrix = ((SystemStatus) status.get(new Integer(nodeId))).
                        getSyncOutboundMessageMatrix();
            }
        }

        this.TRACE.exiting(SIGNATURE, matrix);
        return matrix;
    }

    /**
     * Marks the given cluster node so that the MessageCount
     * instance loads a new snapshot when the message matrix
     * is requested.
     *
     * @param nodeId   The cluster node to initiate refresh for.
     */
    public void refresh(int nodeId)
    {
        final String SIGNATURE = "refresh(int)";
        this.TRACE.entering(SIGNATURE, new Object[] {new Integer(nodeId)});

        // Has the same preconditions as getMessageMatrix. An id not seen before is given the next
        // free position, and a position of 99 or higher throws
        // ArrayIndexOutOfBoundsException.
        int index = getClusterIndex(nodeId);
        // Only getMessageMatrix reads this flag, so the count methods keep returning the old
        // snapshot until a services list is requested. Nothing shown sets the flag back to false,
        // so every later getMessageMatrix call for this node reloads.
        refresh[index] = true;
        this.TRACE.exiting(SIGNATURE);
        return;
    }

    /**
     * Returns the list of living cluster nodes.
     *
     * @return            The list of living cluster nodes
     */
    public int[] getLivingClusterNodes()
    {
        final String SIGNATURE = "getLivingClusterNodes()";
        this.TRACE.entering(SIGNATURE);

        // Queries the cluster afresh on every call instead of using the constructor's list. The
        // ids returned here can therefore include nodes that refresh and getMessageMatrix have
        // not met yet. A non-numeric id throws NumberFormatException.
        String[] nodes = systemStatusAccessImpl.getLivingClusterNodes();
        int [] nodesAsInt = new int[nodes.length];

        for (int i = 0; i < nodes.length ; i++) {
            nodesAsInt[i] = new Integer(nodes[i]).intValue();
        }

        this.TRACE.exiting(SIGNATURE, nodesAsInt);
        return nodesAsInt;
    }

    /**
     * Returns the position of the given node id, giving an unknown id the next free position.
     */
    private synchronized int getClusterIndex(int nodeId)
    {
        Integer index = (Integer) clustNodes.get(new Integer(nodeId));
        if (index == null) {
            index = new Integer(numberOfNodes++);
            clustNodes.put(new Integer(nodeId), index);
        }
        return index.intValue();
    }

    /**
     * Removes the cached status data for the given cluster node.
     * After this call, the count methods return 0 for this node
     * until the status is loaded again.
     */
    public void clearCache(int nodeId)
    {
        final String SIGNATURE = "clearCache(int)";
        this.TRACE.entering(SIGNATURE, new Object[] {new Integer(nodeId)});

        // Only the snapshot is dropped; isInitialized and clustNodes stay as they are. Removing an
        // id that has no entry does nothing, so this method, unlike refresh, accepts any node id.
        status.remove(new Integer(nodeId));
        this.TRACE.exiting(SIGNATURE);
        return;
    }
}
