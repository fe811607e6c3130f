package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * This is a class for counting the processing and error messages. <br>
 *
 */
public interface MessageCount {
    
    /**
     * Returns the ID's for all living nodes.
     *
     * @return An Integer array holding zero or more integer IDs.
     */
    public int[] getLivingClusterNodes();
    
    /**
     * This method returns the sender services which have messages in the error store.
     *
     * @param clusterId int The ID of the cluster node where the sender services should be fetched from.
     * @param mode      ProcessingMode The processing mode
     *
     * @return A String[] of the requested services
     */
    public String[] getSenderServices(int clusterId, ProcessingMode mode)
        throws MessagingException;

    /**
     * This method returns the receiver services which have messages in the error store.
     *
     * @param clusterId int The ID of the cluster node where the receiver services should be fetched from.
     * @param mode      ProcessingMode The processing mode
     *
     * @return A String[] of the requested services
     */
    public String[] getReceiverServices(int clusterId, ProcessingMode mode)
        throws MessagingException;
    
    /**
     * This method returns the number of messages in the processing table
     * for a given operation, on a given server node the table of operations
     * with EOIO messages. If this number is equal to 1, the operation has 
     * EOIO message in the processing table.
     *
     * @param clusterId int The ID of the cluster node where the EOIO Message Processing count should be fetched from.
     * @param operation The operation
     *
     * @return An int containing the requested error count value.
     */
    public int getSenderEOIOProcessingCount(int clusterId,  String operation); 
       
    /**
     * This method returns the number of messages in the processing table
     * for a given operation, on a given server node in the table of operations 
     * with EOIO messages. If this number is equal to 1, the operation has
     * EOIO message in the processing table.
     *
     * @param clusterId int The ID of the cluster node where the EOIO Message Processing count should be fetched from.
     * @param operation The operation
     *
     * @return An int containing the requested error count value.
     */
    public int getReceiverEOIOProcessingCount(int clusterId,  String operation); 

    /**
     * This method returns the number of sender messages in the processing table
     * for a given operation, on a given server node in the table of operations 
     * with faulty messages or messages with EOIO errors. <br>
     * If this number is equal to 1, the operation causes a stop of other messages
     * in the table of waiting operations.
     *
     * @param clusterId int The ID of the cluster node where the EOIO Message Processing count should be fetched from.
     * @param operation The operation
     *
     * @return An int containing the requested error count value.
     */
    public int getSenderProcessingCountWithErrors(int clusterId,  String operation); 
    
    /**
     * This method returns the number of receiver messages in the processing table
     * for a given operation, on a given server node in the table of operations 
     * with faulty messages or messages with EOIO errors. <br>
     * If this number is equal to 1, the operation causes a stop of other messages
     * in the table of waiting operations.
     *
     * @param clusterId int The ID of the cluster node where the EOIO Message Processing count should be fetched from.
     * @param operation The operation
     *
     * @return An int containing the requested error count value.
     */
    public int getReceiverProcessingCountWithErrors(int clusterId,  String operation); 
    
    /**
     * This method returns the number of sender messages for a given operation and delivery semantic,
     * waiting in the processing queue on the server node specified by the id of the cluster node. 
     * 
     * @param clusterId int The id of the cluster node
     * @param operation The operation
     * @param semantics The processing mode
     * 
     * @return An int containing the number of processing messages for an operation.
     */
    public int getSenderProcessingCount(int clusterId, String operation, ProcessingMode semantics);
    
    /**
     * This method returns the number of receiver messages for a given operation and delivery semantic,
     * waiting in the processing queue on the server node specified by the id of the cluster node. 
     * 
     * @param clusterId int The id of the cluster node
     * @param operation The operation
     * @param semantics The processing mode
     * 
     * @return An int containing the number of processing messages for an operation.
     */
    public int getReceiverProcessingCount(int clusterId, String operation, ProcessingMode semantics);
    
    /**
     * This method returns the number of sender messages in the error queue for a given operation. <br>
     * Also messages, blocked by other messages in the EOIO processing table are counted, as well as the EOIO messages
     * already in the error queue.
     *
     * @param clusterId int The ID of the cluster node where the error count should be fetched from.
     * @param operation The operation for which the error count should be fetched.
     *
     * @return An int containing the requested error count value.
     */
    public int getSenderErrorCount(int clusterId, String operation);
    
    /**
     * This method returns the number of receiver messages in the error queue for a given operation. <br>
     * Also messages, blocked by other messages in the EOIO processing table are counted, as well as the EOIO messages
     * already in the error queue.
     *
     * @param clusterId int The ID of the cluster node where the error count should be fetched from.
     * @param operation The operation for which the error count should be fetched.
     *
     * @return An int containing the requested error count value.
     */
    public int getReceiverErrorCount(int clusterId, String operation);
    
    /**
     * This method refreshes the processing and errors counters for a given node.
     * @param clusterId  int The ID of the cluster node whose processing and errors counters should be refreshed
     */
    public void refresh(int clusterId);
    
    /**
     * This method clears the processing and errors cache for msges on a specified node.
     * @param clusterId  int The ID of the cluster node whose processing and errors cashes are to be cleared.
     */
    public void clearCache(int clusterId);
}
