package com.sap.aii.mappingtool.tf;

//////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Result queue represents all results from document for one field.
 * These results are consumed by output stage of transformer when they need value. Consumed values 
 * are destroyed. When incoming document does not produce any value for method getResult() to return 
 * producer thread goes to sleep until next value comes.
 */
public class ResultQueue implements Comparable {
    /**
     * Returned by getResult once the queue is blocked after an end-of-context result,
     * signalling that the value production phase is completed.
     */
    private static Result 
    STOPRES = new Result(3,0);

    protected Queue queue = new Queue();
    protected String stopMarker = ""; //Containing tag name that signals that context is finished
    protected String fullName   = "";
    protected boolean  halted   = false; //If true all consumers must halt 
    protected boolean  blocked  = false; //Queue is in the bypass mode
    protected boolean  waiting  = false; //Indicates that consumer is waiting for value
    SynchroObject synchro = null;
    /**
     * Self-explanatory.
     */
    int memoryUsage = 0;
    int lastId      = -1; //Id of the last value put here. We don't want to put older values
    boolean waspurged = false;

    IValueStorage storage = null;    
    protected Integer hash ; 

    public ResultQueue(String stopMarker,SynchroObject synchro,String fullName,IValueStorage storage) {
        this.stopMarker = stopMarker;
        this.fullName = fullName;
        this.synchro = synchro;
        this.hash = new Integer(this.hashCode());
        this.storage = storage;
    }

    /**
     * Returns true is queue is halted, in this state it can accept no more values since
     * they are not needed
     * @return boolean
     */
    public boolean isHalted(){
        return halted;
    }
    
    /**
     * Removes all values from queue
     */
    public void purge(){
        // Purging while a consumer waits would drop a value it is about to read, so this is
        // reported as an out-of-memory condition that the storage logs and rethrows.
        if (waiting) throw new OutOfMemoryError("Trying to purge values that are in use."+queue);
        memoryUsage = 0;

        // Setting lastId one below the oldest dropped value lets that value and all later ones be
        // accepted again on the next pass, while older ids stay rejected.
        Result res = (Result) queue.getFirst();
        if ( res != null ) 
            lastId   = res.getId() - 1;

        queue = new Queue();        
        // A halted queue ignores new values until reset, so the rest of this pass cannot refill
        // it.
        halted = true;
    }
    
    /**
    * Clears the halted state.
    */
    public void reset(){
    	halted = false;
    }
    
    /**
     *  Gets the result.
     * Consumer thread goes to sleep if result is posponed
     * this means that this queue does not contains value now
     * but would be filled in future.
     * @return the first result in the queue
     */
    public synchronized Result getResult() {
        // A halted consumer first gives control back to the parser, which must finish the pass
        // before values come again.
        if (halted) synchro.switchThread();

        //If block is switched - pass control back to parser
        if (blocked) return STOPRES;

        synchronized(synchro){
            boolean empty = false;
            
            synchronized (queue) {
                empty = queue.isEmpty();
            }
            
            // The empty check is repeated after each switch because the parser may wake this
            // thread without having added to this queue.
            while ( empty ) {
                waiting  = true;
                synchro.switchThread();
                synchronized (queue) {
                    empty = queue.isEmpty();    
                }
            }
        }

        waiting     = false;
        Result res = (Result) queue.getFirst();
        
        // Type 3 marks the end of the context; the queue enters bypass mode so that no further
        // values are accepted for it.
        if ( res.type == 3 ) {
            blocked = true;
        }

        return res;
    }

    /**
     * Add simple value to queue
     * @param value java.lang.String
     * @param id int id of value in mapping
     */
    public int addResult(String value, int id){
        Result res = new Result(value,id);
        //register the memory as soon as the value gets into the queue
        storage.memoryGet(value.length());
        return addResult(res, id);
    }

    protected int addResult(Result res, int id) {
        if (! halted && ! blocked ) {
            // Ids must rise strictly; a value with an id not above lastId has already been seen,
            // for example on an earlier pass, and is dropped with a return of 0.
            if ( id > lastId ){
                lastId   = id;
            } else {
                return 0;
            }

            synchronized(synchro){
                synchronized(queue){
                    queue.add(res);    
                }                
            }

            int lenght = res.getValue().length();
            memoryUsage+=lenght;
            // Only a consumer that declared itself waiting is woken, so each add does not cost a
            // notify.
            if ( waiting ) {
                waiting  = false;
                //If consumer was waiting for data
                //it must be woken
                synchro._notifyAll();
            }
            return lenght;
        }
        return 0;
    }
    
    
    /**
     * Add context change to queue.
     * @param context the context name
     * @param id id of the value
     */
    public void addContextChange(String context, int id){
        Result res=null;

        // An empty context name is treated like the stop marker and ends the context with type 3,
        // while any other name gives a type 2 context change.
        if ( (! context.equals(stopMarker)) && (! context.equals("")) ) {
            res = new Result(2,id);
        } else {
            res = new Result(3,id);
        }

        addResult(res,id);
    }

    /**
     * Self-explanatory.
     */
    public int getMemoryUsage(){
        return memoryUsage;
    }

    public void popResult() {
        Result r = getResult();
        // An end-of-context result is never removed and carries no counted memory, so it stays at
        // the head.
        if ( r.type == 3 ) return;
        int length = r.getValue().length();
        memoryUsage-=length;
        storage.memoryRelease(length);
        synchronized(queue){
            queue.pop();    
        }        
    }
    
    //***** Debug
    public String toString(){
        return "[ResQueue "+fullName+"]\n"+queue.toString();
    }
    
    /*
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        Integer ao;
        if ( obj instanceof ResultQueue ) 
            ao = ((ResultQueue)obj).hash;
        else 
            ao = new Integer(obj.hashCode());
        // The order comes from identity hash codes, so it is arbitrary but stays fixed for the
        // life of each queue.
        return hash.compareTo(ao);
    }    
}
