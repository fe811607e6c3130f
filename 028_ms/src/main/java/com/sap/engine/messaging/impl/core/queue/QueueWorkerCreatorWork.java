/*
 * A work unit that, when run, asks the messaging system's resources to start work for a single
 * queue, passing true as the second argument. Any exception from that start is logged as fatal and
 * swallowed, so run always returns normally. release does nothing beyond tracing.
 */
package com.sap.engine.messaging.impl.core.queue;

import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.runtime.Resources;
import com.sap.engine.messaging.impl.util.Trace;

public class QueueWorkerCreatorWork extends AbstractMSWork{

  private Queue queue;	
  private final static Trace TRACE = new Trace(QueueWorkerCreatorWork.VERSION_ID);
  
  public QueueWorkerCreatorWork(Queue queue){
  	
  	final String SIGNATURE = "QueueWorkerCreatorWork()";
	TRACE.entering(SIGNATURE);
	// workName is not declared here; it is set on the AbstractMSWork base class.
	workName = "QueueWorkerCreatorWork";
	this.queue = queue;
	TRACE.exiting(SIGNATURE);  
  } 
  
  
  public void release() {
  	final String SIGNATURE = "release()";
	TRACE.entering(SIGNATURE);
	TRACE.exiting(SIGNATURE);    
  }
    

  public void run() {
  	final String SIGNATURE = "run()";
	TRACE.entering(SIGNATURE);
	try {
	  TRACE.debugT(SIGNATURE,
	               "Starting a new application level queue worker thread with Guest user context.");
	  Resources resources = MessagingSystem.getResources();
	  resources.startWork(queue, true);
	} catch (Exception ex) {
	  TRACE.catchingFatal(SIGNATURE, ex);
	  String fatal = "Failed to start application level thread. Reason: " + ex;
	  TRACE.fatalT(SIGNATURE, fatal);
	}
	TRACE.exiting(SIGNATURE);      
  }
  
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/QueueWorkerCreatorWork.java#1 $";
}
