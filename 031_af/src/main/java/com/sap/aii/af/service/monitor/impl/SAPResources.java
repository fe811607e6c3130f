/*
 * Publishes itself in JNDI as the shared adapter resource object when started, then gives callers
 * the engine thread system for running work and the transaction manager from its factory.
 * startService must run first, because startRunnable uses the context it stores.
 */
package com.sap.aii.af.service.monitor.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.resource.SAPAdapterResources;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.engine.frame.ApplicationServiceContext;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SAPResources implements    SAPAdapterResources,
                                        AdapterFrameworkService  {

    
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/impl/SAPResources.java#1 $";

    /** trace instance */
    private static final com.sap.aii.af.lib.trace.Trace TRACE =
        new Trace(VERSION_ID);
    
    /**
     * Used with rebind, so each start replaces any object already bound under this name.
     */
    public static final String JNDI_NAME = "SAPAdapterResources";
    
    private ApplicationServiceContext serviceContext;

    public void startService(ApplicationServiceContext serviceContext) throws Exception {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[]{serviceContext});
        // Stored before the bind; it stays set even when the bind fails and the method throws.
        this.serviceContext=serviceContext;
            
        try {
            Context ctx = new InitialContext();
            ctx.rebind(JNDI_NAME, this);
            TRACE.infoT(SIGNATURE, "Bound {0} to Messaging System ConnectionFactory {1}.", new Object[]{JNDI_NAME, this});
        } catch (NamingException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not bind {0} due to {1}.", new Object[]{JNDI_NAME, e});
            // A naming failure is traced, wrapped and rethrown, so the service start fails.
            throw new Exception("Could not bind SAPAdapterResources", e);
        }

        TRACE.exiting(SIGNATURE);
    }

    public void stopService() throws RuntimeException {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        // Only traces; the JNDI binding and the stored context are left as they are.
        TRACE.exiting(SIGNATURE);
    }

    public String getServiceName() {
        return "SAP Resources";
    }

    public void startRunnable(Runnable runner) {
        final String SIGNATURE = "startRunnable(Runnable)";
        TRACE.entering(SIGNATURE, new Object[]{runner});
        try {
            // Start failures, including a context that is still null before startService, are
            // traced and swallowed, so the caller gets no sign that the work did not run.
            serviceContext.getCoreContext().getThreadSystem().startThread(runner, false);
            TRACE.infoT(SIGNATURE, "Started work {0}.", new Object[]{runner});
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not start work {0} due to {1}.", new Object[]{runner, e});        
        }
        TRACE.exiting(SIGNATURE);
    }
    

    public TxManager getTransactionManager() throws TxManagerException {
        final String SIGNATURE = "getTransactionManager()";
        TRACE.entering(SIGNATURE);
        // The factory's manager is passed through the trace exit call, and that call's return
        // value is handed back; a TxManagerException from the factory propagates to the caller.
        return TRACE.exiting(SIGNATURE, TxManagerFactory.getInstance().getTxManager());
    }
}
