package com.sap.aii.af.service.event.impl.test;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.impl.J2EEResource;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Properties;

/**
 * <!-----------------------------------------------------------------------------------------
 * SYSTEM: AF - Services
 * MODULE: com.sap.aii.af.service.event.impl.test
 * <br>
 * self test for simple test of AF event handling.
 * <br>
 */
public class Selftest {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/test/Selftest.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private boolean enabled = false;
    private int nrOfInstances = 0;
    
    /**
     * Always non-null after construction, because it is created after the try block. The result
     * methods therefore also work on a disabled selftest.
     */
    private LinkedList asyncResults = null;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static Selftest instance = null;
    
    /*-------------------------------------------------------------------------------------------*/  
    /**
     * get the singleton instance of selftest
     * @return Singleton instance 
     */
    public static synchronized Selftest getInstance() {
        
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        if (instance == null) {
            instance = new Selftest();
        }
        
        TRACE.exiting(SIGNATURE, instance);        
        return instance;
    }

    /*-------------------------------------------------------------------------------------------*/   
    /**
     * We don't need this instance any longer
     *
     */
    public void destroy() {
        
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        
        // The next getInstance creates a new instance and reads the properties again. Consumers
        // created earlier still reference this object.
        instance = null;
        
        TRACE.exiting(SIGNATURE);          
    }
    
    /*-------------------------------------------------------------------------------------------*/   
    /**
     * Constructor; initialize object and read out properties
     *
     */   
    private Selftest() {

        final String SIGNATURE = "Selftest()";
        TRACE.entering(SIGNATURE);        

        // Any failure here, including a missing application context, leaves the selftest disabled
        // with zero instances instead of failing getInstance.
        try {
            J2EEResource r = new J2EEResource();
            Properties internal  = r.getConfigManager().getMultiPropertyLine("internal");
           
            String mode = internal.getProperty("event.selftest.mode");
            // Only the value true, in any letter case, enables the selftest. A missing or
            // different value leaves it off.
            if ((mode != null) && (mode.equalsIgnoreCase("true"))) {
                TRACE.debugT(SIGNATURE,"Selftest is enabled via internal property...");
                enabled = true;
                String number = internal.getProperty("event.selftest.instances");
                if (number != null) {
                    try {
                        nrOfInstances = Integer.parseInt(number);
                        // Negative counts are clamped, so -3 becomes 0 and initSelftest registers
                        // nothing.
                        if (nrOfInstances < 0) {
                            nrOfInstances = 0;
                        }
                    } catch (NumberFormatException e) {
                        // in this case keep number of instances as 0 (default);
                    }
                }
            
                TRACE.debugT(SIGNATURE,"Selftest number of instances set to {0}", new Object[]{new Integer(nrOfInstances)});        
            }
        } catch (Exception e) {
            
            // trace the exception as error but do not propagate it
            TRACE.catching(SIGNATURE, e);  
            TRACE.errorT(SIGNATURE, "exception during instantiation of AF event selftest - ignoring this but no selftest will be available");          
        }    

        // create information container
        asyncResults = new LinkedList();
           
        TRACE.exiting(SIGNATURE);                 
    }
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * tells whether the selftest has been enabled via property
     *
     * @return <code>true</code> if selftest is enabled, <code>false</code> else
     */
    public boolean isEnabled() {
        return enabled;
    }    
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * number of instances to register for {@link TestEvent}s
     *
     * @return number of instances to register for testing
     */
    public int getNrOfInstances() {
        return nrOfInstances;
    }
    
    /*-------------------------------------------------------------------------------------------*/
    /**
     * if enabled, create the configured number of {@link Consumer}s and register them for {@link TestEvent}s
     */
    public void initSelftest() {
        
        final String SIGNATURE = "initSelftest()";
        TRACE.entering(SIGNATURE);
       
        // A failure partway through leaves the consumers registered so far in place.
        try {
            
            if (enabled) {
                
                // Each consumer is registered separately, so an nrOfInstances of 3 registers three
                // callbacks. No reference to them is kept here.
                for (int i=0; i < nrOfInstances; ++i) {
                
                    Consumer c = new Consumer(this);
                    c.registerForEvent();
                }
                
            } else {
                TRACE.debugT(SIGNATURE,"Selftest is not enabled, doing nothing...");
            }

        } catch (Exception e) {
            
            // trace the exception as error but do not propagate it
            TRACE.catching(SIGNATURE, e);  
            TRACE.errorT(SIGNATURE, "exception during initialization of AF event selftest - ignoring this but no selftest will be available");          
        }    
        
        TRACE.exiting(SIGNATURE);               
    }

    /**
     * Synchronized together with the getter and clear, so a snapshot never sees a half-added
     * entry.
     */
    public synchronized void asyncResultSet(String s) {
        asyncResults.add(s);
    }
    
    public synchronized String[] asyncResultsGet() {
        // Returns a copy in arrival order. An empty list gives an empty array, never null.
        String result[] = new String[asyncResults.size()];
        ListIterator iter = asyncResults.listIterator();
        int i=0;
        while (iter.hasNext()) {
            result[i++] = (String)iter.next(); 
        }

        return result;
    }
    
    public synchronized void asyncResultsClear() {
        asyncResults.clear();              
    }
}
