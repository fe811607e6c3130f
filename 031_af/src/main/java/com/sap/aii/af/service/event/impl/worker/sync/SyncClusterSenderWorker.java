/*
 * Sends an event synchronously to other cluster nodes and gathers their answers. startWork() looks
 * up the service nodes. For a single target it calls work() on the current thread; otherwise it
 * starts one SyncClusterSenderWorkerDelegate per node through the resource's pool and waits on a
 * CountDownLatch for at most TIMEOUT. The delegates write into the shared exceptions table and
 * responseEvents vector. After the wait, startWork() reads them and returns the responses, throws
 * an EventException, or, with collectErrors set, returns the responses padded with
 * DefaultEventFault entries. work() handles one node and turns every non-Event answer into an
 * EventException.
 */
package com.sap.aii.af.service.event.impl.worker.sync;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.impl.DefaultEventFault;
import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.monitor.impl.ClusterController;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.engine.frame.cluster.ClusterElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SyncClusterSenderWorker extends AbstractSyncWorker {

    private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/worker/sync/SyncClusterSenderWorker.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);
    /**
     * Added to ClusterController.CLUSTER_MSG_TIMEOUT to form TIMEOUT, the latch wait in
     * milliseconds.
     */
    private final static long DELTA_TIMEOUT = 100L;
    /**
     * Milliseconds that startWork() waits for all delegates; the int constructor gets it through
     * this(resource, event).
     */
    private final long TIMEOUT;
    
    // Delivery failures, keyed by cluster node id
    private Hashtable<Integer,EventException> exceptions;

    // Response events received
    private Vector<Event> responseEvents;
	
    // If clusterNodeId is set send to only one node, the one with that ID
    private int singleTargetClusterId = -1;
   
    /**
     * boolean to know if exception should be thrown or not
     */
    private boolean collectErrors;
    
    
    /**
     * Broadcast constructor: singleTargetClusterId stays -1 and collectErrors stays false, so
     * startWork() throws on any failed or missing node.
     */
    public SyncClusterSenderWorker(J2EEResource resource, Event event) {
        super(resource, event);

        final String SIGNATURE = "SyncClusterSenderWorker(J2EEResource, Event)";
        if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            TRACE.entering( SIGNATURE, new Object[] { resource, event });
            
        TIMEOUT = ClusterController.CLUSTER_MSG_TIMEOUT + SyncClusterSenderWorker.DELTA_TIMEOUT;
        exceptions = new Hashtable<Integer,EventException>();
        responseEvents = new Vector<Event>();
        
        if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            TRACE.exiting( SIGNATURE );
    }

    
    /**
     * Constructor that is used if the node for event delivery shall be defined
     * explicitly.
     */
    public SyncClusterSenderWorker(J2EEResource resource, Event event, int clusterNodeId) {
        // The broadcast constructor runs first so that TIMEOUT and the collections are set before
        // the target id is stored; passing -1 as the id leaves the worker in broadcast mode.
        this(resource, event);
        
        final String SIGNATURE = "SyncClusterSenderWorker(J2EEResource, Event, int)";
        if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            TRACE.entering( SIGNATURE, new Object[] { resource, event, Integer.valueOf(clusterNodeId) });
        
        singleTargetClusterId = clusterNodeId;
        
        if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            TRACE.exiting( SIGNATURE );
    }

    /**
     * Same set-up as the two-argument constructor plus collectErrors. Only the multi-node branch
     * of startWork() reads this flag; with it true, that branch returns fault events instead of
     * throwing for failures or timeouts.
     */
    public SyncClusterSenderWorker(J2EEResource resource, Event event, boolean collectErrors) {
        super(resource, event);

        final String SIGNATURE = "SyncClusterSenderWorker(J2EEResource, Event)";
        if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            TRACE.entering( SIGNATURE, new Object[] { resource, event });
            
        TIMEOUT = ClusterController.CLUSTER_MSG_TIMEOUT + SyncClusterSenderWorker.DELTA_TIMEOUT;
        exceptions = new Hashtable<Integer,EventException>();
        responseEvents = new Vector<Event>();
        this.collectErrors = collectErrors;
        
        if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            TRACE.exiting( SIGNATURE );
    }
    
    /**
     * The delivery path depends on singleTargetClusterId and the number of service nodes. An
     * explicit target or exactly one node goes through work() on this thread, zero nodes returns
     * null, and two or more fan out to delegates. For example, three nodes create a latch of 3 and
     * three pooled delegates, and the method then blocks for up to TIMEOUT ms.
     */
    public Event[] startWork() throws EventException {

    	final String SIGNATURE = "startWork()";
    	if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
    		TRACE.entering( SIGNATURE );

        Event[] result = null;

        ClusterElement[] serviceNodes;
        // Looked up before the single-target check, so a lookup failure throws EventException even
        // when a target was given.
        try {
        	serviceNodes = RuntimeManager
        		.getInstance()
        		.getClusterController()
        		.getServiceNodes();
        }
        catch ( Exception e ) {
        	TRACE.errorT( SIGNATURE, "Could not retrieve service nodes: {0}", new Object[] { e.getMessage() });
        	EventException ee = new EventException( "Could not retrieve service nodes", e );
        	TRACE.throwing( SIGNATURE, ee );
        	throw ee;
        }
        
        // If a single target message then there is also no need to perform
        // a thread based send
        if ( singleTargetClusterId != -1 ) {
        	TRACE.debugT( SIGNATURE, "single target define for this message - calling the target node in the current thread");
        	// we are having a single target
            result = work();
        }
        else if ( serviceNodes.length == 0 ) {
        	TRACE.debugT( SIGNATURE, "No other cluster nodes than the current one are available - no cluster communication required" );
        	result = null;
        	return result;
        }
        else if ( serviceNodes.length == 1 ) {
        	TRACE.debugT( SIGNATURE, "One target node found - calling the target node in the current thread" );
        	// we are having a single target
        	singleTargetClusterId = serviceNodes[0].getClusterId();
            result = work();
        }
        else {
        	if ( TRACE.beLogged( Trace.SEVERITY_DEBUG ) )
        		TRACE.debugT( SIGNATURE, "{0} target nodes found - calling the target nodes in parallel threads", 
        				new Object[] { Integer.valueOf(serviceNodes.length) });

        	// create a latch which waits until the delivery to all nodes is done
        	CountDownLatch latch = new CountDownLatch(serviceNodes.length);
        	
        	boolean allThreadsCompleted = false;
        	
        	// start a delegate for each service node
            for ( ClusterElement serviceNode : serviceNodes ) {

            	int clusterId = serviceNode.getClusterId();
                // Each delegate carries its node id and the shared latch, and it counts down in a
                // finally block whatever the outcome.
                Runnable worker = new SyncClusterSenderWorkerDelegate( clusterId, latch );
                // false selects the non-system-level pool, as in AbstractAsyncWorker.
                this.resource.startRunnable(worker, false);	
            }
       	
           // check if latch timed out or completed
            try {
            	// True only if every delegate counted down within TIMEOUT. False means at least
            	// one node is still outstanding, and its delegate may keep writing to the shared
            	// collections afterwards.
            	allThreadsCompleted = latch.await( TIMEOUT , TimeUnit.MILLISECONDS );
            }
            catch ( InterruptedException e) {
            	TRACE.catching( SIGNATURE, e );
            	TRACE.errorT( SIGNATURE, "Cluster event delivery failed or failed partially: {0}", 
            				new Object[] { e.getMessage() });
            	// Interruption aborts the call even with collectErrors set, and the answers
            	// gathered so far are dropped.
            	throw new EventException( "Cluster event delivery failed or failed partially", e );
            } 
            
            // Also the fault text for nodes missing from the collected result below.
            String timeoutMessage = "Timeout of " + TIMEOUT
            		+ " ms has elapsed while sending synchronous cluster event " + this.event.getEventName();

            // Timeout branch: the message lists the per-node failures known so far. With
            // collectErrors set, the branch does not throw and falls through to the collection
            // step below.
            if ( !allThreadsCompleted ) {
        		
            	StringBuffer messageBuf = new StringBuffer(timeoutMessage);
        			
		        if ( !this.exceptions.isEmpty()) {
		        	messageBuf.append("\n").append(this.getMessageForExceptions());
        		}	
		        if(!this.collectErrors) {
			        String message = messageBuf.toString();
			        TRACE.errorT( SIGNATURE, message );

			        EventException ee = new EventException( message );		
	        		TRACE.throwing( SIGNATURE, ee );
	        		throw ee;
		        }
            }
            else if ( !exceptions.isEmpty() ) {
            	
        		// All delegates finished but some nodes failed; without collectErrors the whole
        		// call fails, listing every failed node id and its message.
        		if((!this.collectErrors)){
        			
        			String message = getMessageForExceptions();
        			TRACE.errorT( SIGNATURE, message );
        			EventException ee = new EventException( message );
        			
        			TRACE.throwing( SIGNATURE, ee );
        			throw ee;
        		}
            }
            else if ( responseEvents.size() == serviceNodes.length ) {
	        	if ( TRACE.beLogged( Trace.SEVERITY_DEBUG ) )
	        		TRACE.debugT( SIGNATURE, "Received response events from all {0} target nodes", 
		        			       new Object[] { Integer.valueOf(serviceNodes.length) });

	        	result = responseEvents.toArray(new Event[responseEvents.size()]);
            }
            else if ( !this.collectErrors ){
            	
            	// The message reports both counts, for example expected 3 and received 2, followed
            	// by any recorded failures.
            	StringBuffer messageBuf = new StringBuffer("Have not received responses from all cluster nodes. Expected ")
        			.append(serviceNodes.length)
        			.append(" response events, received ")
        			.append(responseEvents.size());
            	if ( !exceptions.isEmpty() ) {
            		messageBuf.append("\n").append(this.getMessageForExceptions());
            	}

            	String message = messageBuf.toString();

            	TRACE.errorT( SIGNATURE, message );

            	EventException ee = new EventException( message );

            	TRACE.throwing( SIGNATURE, ee );
            	throw ee;
            }   
        	if(result == null) {	// errors are collected: return an array of response events and faults
        		//e.g. assume responses from 3 servives and 1node failure -> return array which contains 3 response events
        		// and 1 fault event -> the caller will figure out if there was an error

        		List<Event> events = new ArrayList<Event>(responseEvents);
        		// Cloned so the loop below iterates a snapshot while late delegates may still be
        		// putting into the original table.
        		@SuppressWarnings("unchecked")
        		Hashtable<Integer,EventException> failures = (Hashtable<Integer,EventException>) exceptions.clone();
        		
        		Set<Integer> keys  = failures.keySet();
        		// One DefaultEventFault is added per failed node id, named by matching the id
        		// against serviceNodes; a fault whose id matches no node gets no setNodeName call.
        		for (int k : keys) {
        			DefaultEventFault ev = new DefaultEventFault();
        			ev.setFault(failures.get(k));
        			for (ClusterElement e : serviceNodes) {
        				if (e.getClusterId() == k) {	//set name if possible
        					ev.setNodeName(e.getName());
        					break;
        				}
					}
        			events.add(ev);
        		}
        		// nodes that did not answer before the timeout
        		while (events.size() < serviceNodes.length) {
        			// Every node still unaccounted for gets an unnamed fault with the timeout
        			// text. With four nodes, two responses and one failure, one such fault is
        			// added to reach four entries.
        			DefaultEventFault ev = new DefaultEventFault();
        			ev.setFault(new EventException(timeoutMessage));
        			events.add(ev);
        		}
        		result = events.toArray(new Event[events.size()]);
        	}
        }

        if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            TRACE.exiting( SIGNATURE, result );
        
        // Null only when there are no service nodes; each other successful path returns at least
        // one entry.
        return result;
    
    }
  
    /**
     * Sends to singleTargetClusterId on the current thread and expects one Event back. An
     * exception from the send, an Exception answer, null or any other type each becomes an
     * EventException naming the node, so a successful return is always a one-element array.
     */
    public Event[] work() throws EventException {

    	final String SIGNATURE = "work()";
    	TRACE.entering( SIGNATURE );

    	Event[] result = null;
    	Object answer = null;
        
        try {
           
            // The id is passed as it stands, so calling work() directly on a broadcast worker
            // sends with -1.
            answer = this.resource.clusterSendSync( this.event, singleTargetClusterId );
        }
        catch ( Exception e ) {

        	TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, "Cluster event delivery failed for server node {0}: {1}", 
					       new Object[] { Integer.valueOf(singleTargetClusterId), e.getMessage() });

        	EventException ee = new EventException( "Cluster event delivery failed for server node " + singleTargetClusterId, e );

        	TRACE.throwing( SIGNATURE, ee );

			throw ee;
        }
        	
        if ( answer instanceof Event ) {

        	result = new Event[] { (Event)answer };
        	
            if( TRACE.beLogged( Trace.SEVERITY_PATH ) )
            	TRACE.exiting( SIGNATURE, result );
                
            return result;
        }
        else if ( answer instanceof Exception ) {
        	
        	// The receiving node returned its failure as the answer object rather than throwing,
        	// so it is wrapped as the cause.
        	TRACE.errorT( SIGNATURE, "Event receiver has thrown exception for server node {0}: {1}", 
            		       new Object[] { Integer.valueOf(singleTargetClusterId), ((Exception)answer).getMessage() });

        	EventException ee = new EventException( "Event receiver has thrown exception for server node " + singleTargetClusterId, (Exception)answer );

        	TRACE.throwing( SIGNATURE, ee );

        	throw ee;
        }
        else if ( answer == null ) {
        
        	TRACE.errorT( SIGNATURE, "Got null instead of Event for server node {0}", new Object[] { Integer.valueOf(singleTargetClusterId) });

        	EventException ee = new EventException( "Got null instead of Event for server node " + singleTargetClusterId );

        	TRACE.throwing( SIGNATURE, ee );

        	throw ee;
        }
        else {
        	
        	StringBuffer messageBuf = new StringBuffer("Got ")
    			.append(answer.getClass().getName())
    			.append(" instead of Event for server node ")
    			.append(singleTargetClusterId);

        	TRACE.errorT( SIGNATURE, "Got {0} instead of Event for server node {1}", new Object[] { answer.getClass().getName(), Integer.valueOf(singleTargetClusterId) });

        	EventException ee = new EventException( messageBuf.toString() );

        	TRACE.throwing( SIGNATURE, ee );

        	throw ee;
        }
    }
    
    /**
     * One instance per target node in the fan-out. run() sends the event to its node and records
     * the outcome in the outer worker's shared collections, catching every Exception, so
     * startWork() learns the results only through responseEvents, exceptions and the latch.
     */
    private class SyncClusterSenderWorkerDelegate implements Runnable {
		
    	private int clusterId;
    	/**
    	 * Shared with all delegates of one startWork() call.
    	 */
    	private CountDownLatch latch;

		public SyncClusterSenderWorkerDelegate( int clusterId, CountDownLatch latch) {
			
			final String SIGNATURE = "SyncClusterSenderWorkerDelegate(int clusterId, CountDownLatch)";
    		if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
    			TRACE.entering( SIGNATURE, new Object[] { Integer.valueOf(clusterId), latch } );
			
			this.clusterId = clusterId;
			this.latch = latch;
			
			if ( TRACE.beLogged( Trace.SEVERITY_PATH ) )
				TRACE.exiting( SIGNATURE );
		}
		
		public void run() {
			
        	final String SIGNATURE = "run()";
        	TRACE.entering( SIGNATURE );

        	try {
        		// Vector and Hashtable synchronize each add and put, so concurrent delegates can
        		// write their results without extra locking.
        		Object answer = resource.clusterSendSync( event, clusterId );
			
        		if ( answer instanceof Event ) {
        			
        			if ( TRACE.beLogged( Trace.SEVERITY_DEBUG ) )
        				TRACE.debugT( SIGNATURE, "Received response event from server node {0}",
        						  new Object[] { Integer.valueOf(clusterId) });
        			responseEvents.add((Event) answer);
        		}
        		else if ( answer instanceof Exception ) {
        			
        			EventException ee = new EventException( "Event receiver has thrown exception for server node " + clusterId, (Exception)answer );
        			// Same classification as work(), but the exception is recorded under the node
        			// id instead of thrown.
        			exceptions.put(clusterId, ee);
        		}
        		else if ( answer == null ) {

        			EventException ee = new EventException( "Got null instead of Event for server node " + clusterId );
        			exceptions.put(clusterId, ee);
        		}
        		else {
            	
        			EventException ee = new EventException( "Got " + answer.getClass().getName()
        					+ " instead of Event for server node " + clusterId );
        			exceptions.put(clusterId, ee);
        		}
            	
        	}
        	catch ( Exception e ) {
            	TRACE.catching( SIGNATURE, e );

            	EventException ee = new EventException( "Cluster event delivery failed for server node " + clusterId, e );
            	exceptions.put(clusterId, ee);
        	}
        	finally {
        		// In finally so the latch reaches zero even when the send throws; a delegate that
        		// never returns from clusterSendSync leaves startWork() to time out.
        		latch.countDown();
        		TRACE.exiting( SIGNATURE );
        	}
		}
    } 
    
    /**
     * Formats one line per failed node as id, colon, message under a heading, for example 7: Got
     * null instead of Event for server node 7. The order follows Hashtable iteration, not node
     * order.
     */
    private String getMessageForExceptions() {
    	
    	StringBuffer messageBuf = new StringBuffer("Cluster event delivery failed for cluster nodes:")
    		.append("\n");
    	
        for ( Map.Entry<Integer,EventException> entry : exceptions.entrySet() ) {
        	messageBuf.append(entry.getKey()).append(": ")
        		.append(entry.getValue().getMessage())
        		.append("\n");
        }

        return messageBuf.toString();
    }
}
