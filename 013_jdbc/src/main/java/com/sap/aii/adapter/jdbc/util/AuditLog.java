/*
 * Writes audit log entries for a message key through Audit.addAuditLogEntry and mirrors each
 * written entry to the trace, at error level for ERROR status and debug level otherwise. Before it
 * is passed on, a parameter list is cut to four entries and its empty strings are padded. A null
 * key, or any exception while writing, only produces a warning trace, so an audit failure never
 * interrupts the caller.
 */
package com.sap.aii.adapter.jdbc.util;

import com.sap.aii.adapter.jdbc.Categories;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

public class AuditLog {
    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/util/AuditLog.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
	private static Category CATEGORY = Categories.JDBC;

	public static void addAuditLog(
		MessageKey pmk,
		String qos,
		AuditLogStatus als,
		String sig,
		String txt) {
		// Delegates with a null parameter list, so the entry is written without parameters.
		addAuditLog(pmk, qos, als, sig, txt, null);
	}

	public static void addAuditLog(
		MessageKey pmk,
		String qos,
		AuditLogStatus als,
		String sig,
		String txt,
		Object[] objectListCheck) {
		final String SIGNATURE = "addAuditLog(PublicMessageKey, String, AuditLogStatus, String, String, Object[])";
		TRACE.entering(SIGNATURE, new Object[]{pmk, als, sig, txt, objectListCheck});
		try {
		    if ( pmk != null ) {

                if(objectListCheck != null)
                {
                    Object[] objectList = null;
                    // A longer list is copied into a fresh four-element array; a list of four or
                    // fewer is used as it is, so the padding below changes the caller's own array.
                    if(objectListCheck.length > 4)
                    {
                        // only the first four parameters are passed on
                        objectList = new Object[4];
                        for (int j = 0; j < objectList.length; j++) {
                            objectList[j] = objectListCheck[j];
                        }
                    } else {
                        objectList = objectListCheck;
                    }

                    for(int i = 0; i < objectList.length; i++)
                    {
                        // An empty string becomes a single space, so {"", "x"} is passed on as {"
                        // ", "x"}; nulls and non-strings are left alone.
                        if(objectList[i] instanceof String)
                            if(((String)objectList[i]).length() == 0)
                                objectList[i] = " ";
                    }

                    com.sap.aii.af.service.auditlog.Audit.addAuditLogEntry(pmk, als, txt, objectList);
                } else {
                    com.sap.aii.af.service.auditlog.Audit.addAuditLogEntry(pmk, als, txt) ;
                }

                if (als == AuditLogStatus.ERROR){
                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0071", txt);
                } else {
                    TRACE.debugT(SIGNATURE, CATEGORY, txt);
                }
            } else {
                TRACE.warningT(SIGNATURE, CATEGORY, "Cannot add audit log entry (" + txt + ") due to null pointer as message key" );
            }
		} catch (Exception e) {
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0167", e);
			TRACE.warningT(SIGNATURE, CATEGORY, "Cannot add audit log entry (" + txt + ") due to exception " + e.toString());
		}
		
		TRACE.exiting(SIGNATURE);
	}

}
