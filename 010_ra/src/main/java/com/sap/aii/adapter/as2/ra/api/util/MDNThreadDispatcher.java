/*
 * Passes asynchronous MDN delivery tasks to the adapter framework's resource service, which runs
 * them on its own threads.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.aii.adapter.as2.ra.integration.AsyncMdnDelivery;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.resource.SAPAdapterResources;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MDNThreadDispatcher {
    
    private static final ITrace TRACE = TraceFactory.getTrace(MDNThreadDispatcher.class.getName());
    /**
     * Looked up once by the static initializer. If the lookup fails, the failure is only traced
     * and the field stays null. Every later dispatchMDN call then throws NullPointerException.
     */
    private static SAPAdapterResources adapterResources;    
    
    static {
        String SIGNATURE = "static";
        TRACE.entering(SIGNATURE);
        try {
            InitialContext initialContext = new InitialContext();
            adapterResources = (SAPAdapterResources) initialContext.lookup("SAPAdapterResources");
        } catch (NamingException e){
            TRACE.catching(SIGNATURE, e);
            TRACE.fatal(SIGNATURE, "SAP Adapter resources cannot be found");
        }
    }
    
    public static void dispatchMDN(AsyncMdnDelivery asyncMDN){
        // Returns as soon as the task is handed over; the caller gets no result back.
        adapterResources.startRunnable(asyncMDN);
    }
    
}
