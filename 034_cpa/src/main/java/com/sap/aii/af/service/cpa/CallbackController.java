package com.sap.aii.af.service.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;

/**
 * The CallbackController is used for registering callback implementations.
 * 
 */
public class CallbackController {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/CallbackController.java#1 $";


    private static final Trace TRACE = new Trace(VERSION_ID);



    /**
     * Register callback interface for the specified adapter type and namespace. A callback will be done
     * if a channel has been added, removed or updated.
     *
     * @param adapterType the adapter type
     * @param adapterNamespace the adapter namespace
     * @param callbackInterface The callback implementation to handle channel changes.
     */
    public static void registerCallback(String adapterType, String adapterNamespace, CallbackInterface callbackInterface) throws CPAException {
        final String SIGNATURE = "registerCallback(String, String, CallbackInterface)";
        TRACE.entering(SIGNATURE, new Object[] {adapterType, adapterNamespace, callbackInterface});

        CallbackManager.getInstance().registerCallback(adapterType, adapterNamespace, callbackInterface);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Remove the registerd callback interface for the specified adapter type and namespace.
     * @param adapterType the adapter type
     * @param adapterNamespace the adapter namespace
     * @param callbackInterface The callback implementation to handle channel changes.
     */
    public static void removeCallback(String adapterType, String adapterNamespace, CallbackInterface callbackInterface) throws CPAException {
        final String SIGNATURE = "removeCallback(String, String, CallbackInterface)";

        TRACE.entering(SIGNATURE, new Object[] {adapterType, adapterNamespace, callbackInterface});

        CallbackManager.getInstance().removeCallback(adapterType, adapterNamespace, callbackInterface);

        TRACE.exiting(SIGNATURE);
    }

}
