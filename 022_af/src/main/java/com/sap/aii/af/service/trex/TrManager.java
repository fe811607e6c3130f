/*
 * Holds only a version identifier and a trace object built from it; the class declares no methods.
 */
package com.sap.aii.af.service.trex;

import com.sap.aii.af.service.trace.Trace;

/**
 * Trex manager class.
 */

public class TrManager {

    static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/trex/TrManager.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

}
