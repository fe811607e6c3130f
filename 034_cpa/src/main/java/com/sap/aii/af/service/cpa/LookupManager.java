package com.sap.aii.af.service.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.cpa.test.utils.LookupManagerTestStub;

/**
 * Singleton lookup manager for CPA objects.
 */
public class LookupManager extends AbstractLookupManager
{
    /**
     * Keep in synch with RCS.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/LookupManager.java#1 $";

    /**
     * Initialize logging/tracing framework
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * the singleton pattern handle
     */
    private static LookupManager singleton = null;

    /**
     * default constructor
     */
    protected LookupManager()
    {
        String SIGNATURE = "LookupManager()";

        // Logging
        TRACE.entering(SIGNATURE);

        // Done.
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns an instance of the LookupManager
     * 
     * @return LookupManager reference
     */
    public static LookupManager getInstance()
    {
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        // Lazily creates the single instance. The second null check inside the lock stops two
        // threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (LookupManager.class) {
                if (singleton == null) {
                    singleton = new LookupManager();
                }
            }
        }

        TRACE.exiting(SIGNATURE, singleton);
        return singleton;
    }

    /**
     * Replaces the singleton LookupManager instance by the given stub object.
     * 
     * <br/>
     * To restore the original instance, call <code>destroy()</code>.
     * 
     * @param testStub
     *            a test stub (or any other) that replaces the singleton instance.
     */
    public static synchronized void injectTestStub( LookupManagerTestStub testStub )
    {
        // Any later getInstance call returns this stub until destroy is called. A null argument
        // has the same effect as destroy.
        singleton = testStub;
    }

    /**
     * Destroys the singleton and sets the pointer to null, so that getInstance() lazily constructs a new instance.
     */
    public static synchronized void destroy()
    {
        // After this call, the next getInstance builds a fresh LookupManager. Any injected stub is
        // dropped.
        String SIGNATURE = "destroy()";

        // Logging
        TRACE.entering(SIGNATURE);

        // Deallocation
        singleton = null;

        // Done.
        TRACE.exiting(SIGNATURE);
    }


}
