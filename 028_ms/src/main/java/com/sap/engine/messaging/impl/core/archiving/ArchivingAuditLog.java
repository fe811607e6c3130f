/*
 * Wraps a list of audit log entries and renders them as a small XML document for archiving to a
 * file. toXML walks the list in order and emits one LOG_ENTRY element per entry. Each element
 * holds the message key, time in milliseconds, timestamp, thread ID, status, text key and numbered
 * PARAM_n elements. Every value passes through StringEncoder.HTMLEncode. The list is kept by
 * reference, so changes made through getAuditLogEntries show up in later toXML output.
 */
package com.sap.engine.messaging.impl.core.archiving;

import com.sap.aii.utilxi.core.strings.StringEncoder;
import com.sap.aii.af.service.auditlog.impl.AuditLogEntry;
import com.sap.aii.af.service.trace.Trace;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Represents one audit log when it is archived to a file.
 *
 */
public class ArchivingAuditLog {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchivingAuditLog.java#1 $";

	// Get reference to trace..........................
	private final static Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Elements must be AuditLogEntry objects, because toXML casts each one; null means no entries.
	 */
	LinkedList auditLogEntries = null;

	public ArchivingAuditLog(LinkedList auditLogEntries) {
		final String SIGNATURE = "ArchivingAuditLog(LinkedList)";
		TRACE.entering(SIGNATURE, new Object[] { auditLogEntries });
		this.auditLogEntries = auditLogEntries;
		TRACE.exiting(SIGNATURE);
	}
	
	public LinkedList getAuditLogEntries() {
		final String SIGNATURE = "getAuditLogEntries()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, auditLogEntries);
		return auditLogEntries;
	}

	public String toXML() {
		final String SIGNATURE = "toXML()";
		TRACE.entering(SIGNATURE);
		StringBuffer xml = new StringBuffer();
		xml.append("<ARCHIVED_AUDITLOG>").append("\n");
		// A null list still yields the opening and closing ARCHIVED_AUDITLOG tags, with nothing
		// between them.
		if (auditLogEntries != null) {
			Iterator ii = auditLogEntries.iterator();
			while (ii.hasNext()) {
				xml.append("  <LOG_ENTRY>").append("\n");
				AuditLogEntry curEntry = (AuditLogEntry) ii.next();
				xml
					.append("    <MSG_KEY>")
					.append(StringEncoder.HTMLEncode(curEntry.getMsgKey().toString()))
					.append("</MSG_KEY>")
					.append("\n");
				xml
					.append("    <TIME_MILLIS>")
					.append(StringEncoder.HTMLEncode("" + curEntry.getTimeMillis()))
					.append("</TIME_MILLIS>")
					.append("\n");
				xml
					.append("    <TIME_STAMP>")
					.append(StringEncoder.HTMLEncode(curEntry.getTimestamp().toString()))
					.append("</TIME_STAMP>")
					.append("\n");
				xml
					.append("    <THREAD_ID>")
					.append(StringEncoder.HTMLEncode(curEntry.getThreadID()))
					.append("</THREAD_ID>")
					.append("\n");
				xml
					.append("    <STATUS>")
					.append(StringEncoder.HTMLEncode(curEntry.getStatus().toString()))
					.append("</STATUS>")
					.append("\n");
				xml
					.append("    <TEXTKEY>")
					.append(StringEncoder.HTMLEncode(curEntry.getTextKey()))
					.append("</TEXTKEY>")
					.append("\n");
				// getParams must return an array; an empty array adds no PARAM elements.
				String[] params = curEntry.getParams();
				for (int j = 0; j < params.length; j++) {
					// The index becomes part of the tag name, which keeps parameter order.
					// Example: two params give PARAM_0 and PARAM_1, written after TEXTKEY.
					xml.append("    <PARAM_" + j + ">").append(StringEncoder.HTMLEncode(params[j])).append("</PARAM_" + j + ">").append("\n");
				}
				xml.append("  </LOG_ENTRY>").append("\n");
			}
		}
		xml.append("</ARCHIVED_AUDITLOG>").append("\n");
		return xml.toString();
	}
}
