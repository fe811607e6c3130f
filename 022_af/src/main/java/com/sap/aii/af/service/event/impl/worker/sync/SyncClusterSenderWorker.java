package com.sap.aii.af.service.event.impl.worker.sync;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.trace.Trace;

import java.util.ListIterator;
import java.util.Vector;

/**
 * Class implements a sync worker that sends an event
 * within the cluster and collects the answers.
 * 
 */
public class SyncClusterSenderWorker extends AbstractSyncWorker {

	  /** Version of this class in the repository. */
	  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/worker/sync/SyncClusterSenderWorker.java#1 $";

	  private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Constructor for SyncClusterSenderWorker
	 * @param resource
	 * @param event
	 */
	public SyncClusterSenderWorker(J2EEResource resource, Event event) {
		super(resource, event);
	    final String SIGNATURE =
	      "SyncClusterSenderWorker(J2EEResource resource, Event event)";

	    TRACE.entering(SIGNATURE, new Object[] { resource, event });
	    
	    TRACE.exiting(SIGNATURE);
	}

	/**
	 * sends the event within the cluster and collects the answers
	 */
	public Event[] work() throws EventException {
	    final String SIGNATURE = "work()";

	    TRACE.entering(SIGNATURE);
	    
	    // get result
	    Vector answer;
	    try {
	      // Any failure of the cluster call is wrapped in an EventException, so callers only
	      // handle one exception type.
	      answer = resource.clusterSendSync(event);
	    } catch (Exception e) {
	      TRACE.catching(SIGNATURE, e);
	      EventException ee =
	        new EventException("Cluster event delivery failed", e);
	      TRACE.throwing(SIGNATURE, ee);
	      throw ee;
	    } // end of catch
	    
	    // recast result, stopping at the first answer that is no event
	    Event[] result = new Event[answer.size()];
	    Object o = null;
	    int i = 0;
	    ListIterator iter = answer.listIterator();
	    // Copies answers in order until the first one that is not an Event; i then counts the
	    // events copied, e.g. three answers with a non-event second give i equal to 1.
	    iterate: while (iter.hasNext()) {
	      o = iter.next();
	      if (o instanceof Event) {
	        result[i++] = (Event) o;
	      } else
	        break iterate;
	    } // end of while ()
	    
	    // fewer events than answers means the loop stopped at a non-event
	    if (i < result.length) {
	      // A receiver exception sent back as an answer is rethrown as the cause, so the remote
	      // failure stays visible to the caller.
	      if (o instanceof Exception) {
	        EventException ee =
	          new EventException(
	            "Event receiver has thrown exception",
	            (Exception) o);
	        TRACE.throwing(SIGNATURE, ee);
	        throw ee;
	      } // end of if ()
	      // A null answer would fail instanceof Event and reach this line, where o.getClass()
	      // throws NullPointerException instead of EventException.
	      EventException ee =
	        new EventException(
	          "got " + o.getClass().getName() + " instead of Event");
	      TRACE.throwing(SIGNATURE, ee);
	      throw ee;
	    } else {
	      TRACE.exiting(SIGNATURE, result);
	      return result;
	    } // end of else
	  }

}
