/*
 * Hands control back and forth between threads on one monitor and counts added and consumed items.
 * switchThread names the caller as sleeping, wakes every waiter and then waits until woken. It
 * does not wait once setTransfomerStopped has cleared the running flag; that call also wakes all
 * waiters, so none stays parked.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Object for handing control between threads. {@link #switchThread()} records the calling thread as sleeping,
 * wakes the waiting threads and waits; {@link #_notifyAll()} wakes the waiting threads.
 */
public class SynchroObject {

    public static String OUTPUT = "output";
    public static String PARSER = "parser";
	private static final Logger logger = Logger.getLogger(SynchroObject.class);
    protected String sleepthread = null;
	private long added = 0;
	private long consumed = 0;
	private boolean isTransformerRunning = true;
    public synchronized void _notifyAll(){
        notifyAll();
        sleepthread = null;
    }
	public synchronized void add(int _cnt){
		added += _cnt;
	}
	public synchronized void consume(int _cnt){
		consumed += _cnt;
	}
	public synchronized long getAdded(){
		return added;
	}
	public synchronized long getConsumed(){
		return consumed;
	}
    public String getSleepThreadName(){
        return sleepthread;
    }
    /**
     * True only when the waiting thread's name equals OUTPUT.
     */
    public boolean isOutputBlocked(){
        return OUTPUT.equals(sleepthread);
    }
    public synchronized void switchThread(){
        try{
            sleepthread = Thread.currentThread().getName();
            notifyAll();
            if (isTransformerRunning) {
                wait();
            }
           }
        catch(Exception ex){
            logger.log(ex);
        }
    }

	public synchronized void setTransfomerStopped() {
		this.isTransformerRunning = false;
		notifyAll();
	}
}
