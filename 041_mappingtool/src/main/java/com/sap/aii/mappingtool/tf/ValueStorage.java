/*
 * Routes parsed values and context changes into per-request ResultQueues and keeps a shared memory
 * budget for them. registerRequest builds a queue and indexes it by request id, full name, base
 * context and stop marker. addValue fans each value out to the queues for its full name. Each
 * queue charges the value's length to bufSpace through memoryGet, and popResult gives it back
 * through memoryRelease. When the budget goes negative, the storage either yields to the output
 * thread or purges queues. A purge sets newPassNeeded and reports it to the parser; reset later
 * re-enables the queues for that new pass.
 */
package com.sap.aii.mappingtool.tf;

import com.sap.aii.mappingtool.tf.rt.xparser.IParserControl;
import com.sap.aii.utilxi.core.collections.ComplexMap;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ValueStorage implements IValueStorage { 
    private static final Logger logger = Logger.getLogger( ValueStorage.class );
    Map   queueMap = new HashMap(); //ID ==> Result queue
    Map   requestMap = new TreeMap(); //All registered requests
    ComplexMap fullNameMap = new ComplexMap(); //FullName ==> Result queue
    /**
     * Context name to queues; each queue is listed under both its base context and its stop
     * marker.
     */
    ComplexMap contextMap = new ComplexMap();
    SynchroObject  synchro   = null;
    /**
     * One above the id of the next queue to purge.
     */
    int         lastPurged = 0;
    /**
     * Id of the most recently registered request; reset uses it to restore lastPurged.
     */
    int         requestN   = 0;
    
    protected IParserControl parser = null;
    
    //for storing freeBuffer size
    protected int bufSpace = 0;
    protected int maxBufSize  = 10000000;
    protected boolean newPassNeeded = false;
    protected ResultQueue awaitingValue = null;
    protected boolean awaiting = false;

    public ValueStorage(SynchroObject synchro,IParserControl parser){
        this.synchro = synchro;
        this.bufSpace = maxBufSize;
        this.parser = parser;
    }
    
    
    /**
     * Returns null for an id that was never registered; getResult and popResult dereference it
     * directly, so the id must be registered.
     */
    public ResultQueue getQueue(int requestId){
        Integer tmp = new Integer(requestId);
        return (ResultQueue)queueMap.get(tmp);
    }    
    
    public Result getResult(int requestId){
        ResultQueue q = getQueue(requestId);
        return q.getResult();
    }    
    
    public void addContext(String context, int vid){
        // ResultQueue.addContextChange queues an end marker when the context equals its stop
        // marker or is empty, and a plain context change otherwise. Exceptions are logged per
        // queue, so one failing queue does not stop the rest.
        for(Iterator iter = contextMap.getObjects(context);iter.hasNext();){
            
            try {
                Object it = iter.next();
                ResultQueue item = (ResultQueue)it;
                item.addContextChange(context,vid);
            } catch ( Exception e ) { logger.log(e); }
        }
    }

    public void popResult(int requestId){
        ResultQueue q = getQueue(requestId);
        q.popResult();
    }

    public void registerRequest(int requestId, String fullName, String baseContext, String stopMarker){
        Request req = new Request(requestId,fullName,baseContext,stopMarker,this);
        
        req.register();
        requestMap.put(new Integer(requestId),req);
        // Example: after registering ids 0 to 4, lastPurged is 5, so the first purge targets queue
        // 4 and the next one queue 3.
        lastPurged = requestId + 1;
        requestN = requestId;
    }
   
    //Adds the value to every result queue registered for this full name
    public void addValue(String fullName, String value, int vid) {
        // Memory is charged before ResultQueue.addResult checks for halted, blocked or stale ids,
        // so it is charged even when the value is then dropped.
        for( Iterator iter = fullNameMap.getObjects(fullName); iter.hasNext(); ) {
            ResultQueue rq = (ResultQueue)iter.next();
            rq.addResult(value,vid);
        }

        if (bufSpace < 0 ) {
            // A sleeping output thread cannot pop values to free memory, so space is reclaimed by
            // purging. Otherwise control passes to the output thread so it can consume values.
            if ( synchro.isOutputBlocked() ) {
                while ( bufSpace <= 0 )
                    purge();
            }
            else //otherwise pass control to the other thread
            {
                synchro.switchThread();
            }
        }
    }

    /**
     * Purges current value and switches newPassNeeded to true;
     *
    */
    public void purge(){
        try {
            // The counter is decremented before the lookup, so queues are purged from the last
            // registered id downward.
            lastPurged--;
            Integer cp = new Integer(lastPurged);
            ResultQueue rq = (ResultQueue)queueMap.get(cp);
    
            if ( rq != null ) {
                // The budget is restored to the full maximum, not raised by the amount the queue
                // held.
                bufSpace = maxBufSize;
                rq.purge();
            }
        } catch (OutOfMemoryError oom ) {
            StringBuffer errorMessage = new  StringBuffer();
            errorMessage.append("Buffer to small to perform transformation");
            errorMessage.append("Purge exception " + oom.toString());
            errorMessage.append("Dump:");
            errorMessage.append(fullNameMap);
            errorMessage.append(this);
            errorMessage.append(newPassNeeded);
            logger.fatal(errorMessage.toString());
            throw oom;
        }
        // Set even when no queue matched the id.
        setNewPassNeeded(true);
    }

    /**
     * Resets all queues for a new pass and wakes waiting threads.
     */     
    public void reset(){
        newPassNeeded = false;
        
        // Clearing halted lets purged queues accept values again during the next pass.
        for(Iterator iter= queueMap.values().iterator();iter.hasNext();){
            ResultQueue item = (ResultQueue)iter.next();
            item.reset();
        }        
        
        // Restores lastPurged so purging starts again from the last registered queue.
        lastPurged = requestN + 1;        
        
        synchro._notifyAll();   
    }

    public boolean isNewPassNeeded() {
        return newPassNeeded;
    }

    /**
     * Sets the flag and passes it on to the parser.
     */
    public void setNewPassNeeded(boolean morePassNeeded) {
        newPassNeeded = morePassNeeded;
        parser.setMorePassNeeded(morePassNeeded);
    }


    public int getFreeBufferSpace() {
        return bufSpace;
    }
    
	public int getMaxSize() {
		return this.maxBufSize;
	}


	/**
     * Use this method to inform value storage about allocating of memory.
     * @param len the amount of memory that was allocated.
     */
    public void memoryGet(int len){
        bufSpace-=len;
    }
    
    /**
     * Use this method to notify value storage about releasing of memory.
     * @param len the amount of memory that was free'd
     */
    public void memoryRelease(int len){
        bufSpace+=len;
    }

    
    //This set of classes helps find out what queues are directly attached
    //to full name and have proper context.
    class Request {
        int         id      = 0;
        String      fullName = "";
        String      baseContext = "";
        String      stopMarker = "";
        ValueStorage storage = null;
        ResultQueue resq  = null;
        Integer    ri    = null; 
        
        
        public Request(int id,String fullName, String baseContext,String stopMarker,ValueStorage storage){
            this.id = id;
            this.fullName = fullName;
            this.stopMarker = stopMarker;
            this.baseContext = baseContext;
            this.storage = storage;
        }
        
        /**
         * Indexes the new queue in all four maps; remove undoes exactly these entries.
         */
        public void register(){
            resq = new ResultQueue(stopMarker,this.storage.synchro,fullName,this.storage);
            ri = new Integer(id);
            storage.fullNameMap.add(fullName,resq);
            storage.contextMap.add(baseContext,resq);
            storage.contextMap.add(stopMarker,resq);
            storage.queueMap.put(ri,resq);    
        }

        public void remove() {
            storage.fullNameMap.remove(fullName,resq);
            storage.queueMap.remove(ri);
            storage.contextMap.remove(baseContext,resq);
            storage.contextMap.remove(stopMarker,resq);
        }
        
        public void purge() {
            resq.purge();
        }
    } 
}
