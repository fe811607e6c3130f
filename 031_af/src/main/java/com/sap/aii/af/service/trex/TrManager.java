/*
 * Holds only a static trace handle and defines no methods.
 */
package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;

public class TrManager {

	/**
	 * Constants:
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrManager.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
}
