package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.Serializable;
import java.util.List;

/**
 * Status information of a messaging queue.
 *
 */

public interface QueueStatus extends Serializable, Comparable {

    /**
     * Returns the Name of the queue.
     *
     * @return The Name of the queue.
     */  
    public String getQueueName();
    
    /**
     * Returns the Name of the receiver connection.
     *
     * @return The Name of the receiver connection.
     */  
    public String getConnectionName();

    /**
     * Returns the Queue Size of the requested queue.
     *
     * @return The Queue Size of the requested queue.
     */
    public int getQueueSize();

    /**
     * Returns the maximum number of worker threads, which are
     * allowed for the requested queue.
     *
     * @return The maximum number of worker threads, which are
     * allowed for the requested queue.
     */
    public int getMaxWorkerThreads();

    /**
     * Returns the current number of worker threads.
     *
     * @return The current number of worker threads.
     */
    public int getCurrentWorkerThreads();
    
    /**
     * Returns the current number of working worker threads.
     *
     * @return The current number of working worker threads.
     */
    public int getCurrentWorkingThreads();    
    

    
    /**
     * Returns whether the requested queue is started.
     *
     * @return boolean true = started, false = not started.
     */
    public boolean isStarted();

    
    /**
     * Returns the List of MessageKeys currently in the
     * requested queue.
     *
     * @return List of MessageKeys currently in the requested queue.
     */    
    public List getMessageKeys() ;
        
        
    
}
