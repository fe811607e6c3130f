package com.sap.aii.af.service.license.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Service;

/**
 * <b>Service to collect and aggregate licenses data </b><br><br>
 */
public class LicenseDataCollector implements Runnable {
    
    private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/LicenseDataCollector.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID); //tracer instance for this class
    
    /**
     * The single instance is built eagerly when the class loads, so the constructor runs in
     * whatever thread first touches the class.
     */
    private static LicenseDataCollector collector = new LicenseDataCollector();
    
    private volatile boolean running = true;
    
    private LicenseDataCollector() {
        // This renames the thread that loads the class, not the thread that later runs run().
        Thread.currentThread().setName("LicenseDataCollectorThread");
    }
    
    public static LicenseDataCollector getInstance() {
        return collector;
    }
    
    public void run() {
        final String SIGNATURE = "run()";
        LicenseRuntimeObject obj = null;
        // The flag is volatile so that stopCollection from another thread is seen, but the loop
        // only rechecks it after take returns; a worker blocked on an empty queue keeps waiting.
        while (running)
        {
            try
            {
                // The reference is reset on each pass so a failure before take cannot log the
                // previous message's ID.
                obj = null;
                try
                {
                    // An interrupt is only traced; obj stays null, the pass is skipped and the
                    // loop continues while running is true.
                    obj = (LicenseRuntimeObject)LicenseQueue.getLicenseQueue().take();
                } catch (InterruptedException x)
                { TRACE.traceThrowable(500,SIGNATURE,x);
                }
                
                // Messages that fail the chargeability test, or throw during it, are dropped
                // without aggregation.
                if (obj != null && isChargeable(obj))
                {
                    TRACE.debugT(SIGNATURE, "Aggregating License Data for Message with ID " + obj.getMessageID());
                    ScenarioLicenseDataAggregator.getInstance().aggregate(obj);
                }
                
            }
            catch (OutOfMemoryError t)
            { // outOfMemoryError and ThreadDeath will be rethrown
                // Errors that leave the VM unusable end the collector thread instead of being
                // swallowed by the catch-all below.
                throw t;
            }
            catch (ThreadDeath t)
            { // outOfMemoryError and ThreadDeath will be rethrown
                throw t;
            }
            catch (Throwable t) // no aggregation for this message
            {
                // Any other failure only loses this one message; the loop goes on with the next
                // element.
                TRACE.traceThrowable(500,
                        SIGNATURE + "License Data Collector error for message with ID: "
                        + (obj != null ? obj.getMessageID() : null), t);               
            } 
        }
        
    } // run
    
    
    /**
     * Filters the incoming message for chargeability.
     * <br>Parent messages of split messages are not chargeable.
     * <br>Otherwise the message is chargeable if
     * 1. The TO_PARTY or/ and TO_SERVICE is specified and
     * 2. no service is found for this TO_PARTY and TO_SERVICE, or the found service
     * has its <em>Third Party Flag</em> set.
     * @param obj  LicenseRuntimeObject
     * @return true if message is chargeable
     * @throws Exception if the service lookup fails
     */
    private boolean isChargeable(LicenseRuntimeObject obj) throws Exception {
        // parent messages of split messages are not chargeable
        if (obj.isParent()) {
            return false;
        }
        
        boolean eoIfisFound = true;
        
        try {
            LookupManager lookupManager = LookupManager.getInstance();
            
            String toParty = obj.getToParty();
            String toService = obj.getToService();
            
            Service toServiceBinding = null;
            // A lookup is made only if at least one receiver field is set; with both null the
            // message is not chargeable.
            if (toParty != null || toService != null) {
                toServiceBinding = lookupManager.getServiceByPartyService(toParty, toService);
            }
            else {
                eoIfisFound = false;
            }
            
            if (eoIfisFound) {
                // A message stays chargeable when no service is found or the found service is
                // flagged as third party.
                if (toServiceBinding != null && !toServiceBinding.isThirdParty()) {
                    eoIfisFound = false;
                }
            }
        } catch (Exception e) {
            TRACE.traceThrowable(500,
                    "Assuming data is chargeable. Could not determine whether data is chargeable for Message with ID: "
                    + obj.getMessageID(), e);
            // The exception is rethrown, so the message is in fact not aggregated despite the log
            // text.
            throw e;
        }
        
        return eoIfisFound;
    }
    
    /**
     * <br>Stop the Data Collector.
     */
    public void stopCollection()
    {
        final String SIGNATURE = "stop()";
        TRACE.entering(SIGNATURE, new Object[0]);
        // This only takes effect after the current or next take returns.
        running = false;
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * <br>Start the Data Collector.
     */
    public void startCollection()
    {
        final String SIGNATURE = "start()";
        TRACE.entering(SIGNATURE, new Object[0]);
        running = true;
        TRACE.exiting(SIGNATURE);        
    }
    
    
}
