/*
 * Holds the fixed log texts used when the messaging service fails to parse or render an XML
 * message; both point the reader to the trace file for details.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

final class LogMessages {
	static final String LOG_PARSE = "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message." +
		" Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb." +
		" Action: Please contact SAP Support and provide the trace file.";
	
	static final String LOG_RENDER = "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message." +
		" Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb." +
		" Action: Please contact SAP Support and provide the trace file.";

	
}
