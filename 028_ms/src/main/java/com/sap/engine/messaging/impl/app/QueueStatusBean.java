/*
 * Holds a fixed snapshot of one queue's status for the QueueStatus interface: connection name,
 * queue type, a derived queue name, size, worker-thread counts, started flag and message keys. The
 * constructor sets every field once, and each getter just returns its field. All getters except
 * getCurrentWorkingThreads wrap the return in TRACE.entering and TRACE.exiting calls that pass the
 * returned value. Instances are ordered by their derived queue name.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.engine.interfaces.messaging.api.systemstatus.QueueStatus;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.List;

public class QueueStatusBean implements QueueStatus {
    
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/QueueStatusBean.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	
    /**
     * There is no constructor parameter for this field; it is computed from connectionName and
     * queueType.
     */
    private final String				queueName;
    private final String				queueType;
    private final String				connectionName;
    private final int					queueSize;
    private final int					maxWorkerThreads;
    private final int					currentWorkerThreads;
    private final int					currentWorkingThreads;
    private final boolean				isStarted;
    /**
     * This is the caller's list reference, and getMessageKeys hands out the same object.
     */
    private final List					messageKeys;
    
	/**
	 * currentWorkerThreads and currentWorkingThreads are separate counts, each kept as passed and
	 * returned by its own getter.
	 */
	public QueueStatusBean(String connectionName, String queueType, int queueSize, int maxWorkerThreads, 
    						int currentWorkerThreads, int currentWorkingThreads, boolean isStarted, List messageKeys){
    	String SIGNATURE = "QueueStatusBean(String, String, int, int, int, int, booelan, List)";
    	TRACE.entering(SIGNATURE, new Object[] {connectionName, queueType, new Integer(queueSize), new Integer(maxWorkerThreads), new Integer(currentWorkerThreads),
    			new Boolean(isStarted)});
    	
        this.connectionName         = connectionName;
        this.queueType              = queueType;
        // The two parts are joined with no separator, so connection "A" with type "BC" and
        // connection "AB" with type "C" both give "ABC" and compare as equal. A null part becomes
        // the text "null", so a null connection with type "X" gives "nullX". The result itself is
        // never null.
        this.queueName              = connectionName + queueType;
        this.queueSize              = queueSize;
        this.maxWorkerThreads       = maxWorkerThreads;
        this.currentWorkerThreads   = currentWorkerThreads;
        this.currentWorkingThreads  = currentWorkingThreads;
        this.isStarted              = isStarted;
        this.messageKeys			= messageKeys;
        
    	TRACE.exiting(SIGNATURE);
    }

    public String getQueueName(){
    	String SIGNATURE = "getQueueName()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, this.queueName);    	
        return queueName;
    }

    public String getConnectionName(){
    	String SIGNATURE = "getConnectionName()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, this.connectionName);    	    	
        return connectionName;
    }
    
    public int getQueueSize(){
    	String SIGNATURE = "getQueueSize()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, new Integer(this.queueSize));    	    	    	
        return queueSize;
    }
    
    public int getMaxWorkerThreads(){
    	String SIGNATURE = "getMaxWorkerThreads()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, new Integer(this.maxWorkerThreads));    	        	
        return maxWorkerThreads;
    }
    
    public int getCurrentWorkerThreads(){
    	String SIGNATURE = "getCurrentWorkerThreads()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, new Integer(this.currentWorkerThreads));    	            	    	
        return currentWorkerThreads;
    }
    
    public int getCurrentWorkingThreads(){
    	String SIGNATURE = "getCurrentWorkingThreads()";
    	return currentWorkingThreads;    	
    }
    
    public boolean isStarted(){
    	String SIGNATURE = "isStarted()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, new Boolean(this.isStarted));    	                	
        return isStarted;
    }
    
    public List getMessageKeys() {
    	String SIGNATURE = "getMessageKeys()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, this.messageKeys);    	
    	return this.messageKeys;
    }
    
	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object obj) {
		// The comparison is lexicographic, using String.compareTo on queueName. An argument that
		// is not a QueueStatusBean throws ClassCastException, and a null argument throws
		// NullPointerException.
		return this.queueName.compareTo(((QueueStatusBean)obj).getQueueName());
	}

}
