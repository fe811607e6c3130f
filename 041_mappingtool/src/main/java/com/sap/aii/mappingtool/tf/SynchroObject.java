/*
 * Lets the parser and output threads hand control to each other on one monitor: the caller records
 * its thread name, wakes the other thread and then waits.
 */
package com.sap.aii.mappingtool.tf;

import com.sap.aii.utilxi.log.api.Logger;

public class SynchroObject {
    protected String sleepthread = null; 
    public static String PARSER = "parser";
    public static String OUTPUT = "output";
    private final static Logger logger = Logger.getLogger(SynchroObject.class);
    public synchronized void switchThread(){
        try {
            sleepthread = Thread.currentThread().getName();
            notifyAll();    
            wait();    
        } catch (Exception ex ) { logger.log(ex); }
    }

    public String getSleepThreadName(){
        return sleepthread;
    }
    
    /**
     * True only while the recorded sleeper is the thread named OUTPUT; _notifyAll clears the name.
     */
    public boolean isOutputBlocked(){
        return OUTPUT.equals(sleepthread);
    }
    
    public synchronized void _notifyAll(){
        notifyAll();
        sleepthread = null;
    }
}
