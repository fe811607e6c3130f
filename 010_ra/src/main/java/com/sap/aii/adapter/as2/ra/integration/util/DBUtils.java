/*
 * Persists and removes asynchronous MDNs for AS2 messages. addMDNToDB copies the CPA channel's
 * identity into a SenderChannel and wraps it in an AsyncMdn together with the request properties,
 * MDN bytes, disposition and target URL. It then serializes that object and hands the bytes to
 * MDNHelper under the message ID, while deleteMDNFromDB removes the entry by that same ID. Each
 * method runs its store call between TxManager.required() and commitLevel, and leaves the level in
 * finally once a ticket was obtained.
 */
package com.sap.aii.adapter.as2.ra.integration.util;

import com.sap.aii.adapter.as2.ra.integration.AsyncMdn;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.adapter.as2.util.ejb.MDNHelper;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxDemarcationException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class DBUtils {

	private static final ITrace TRACE =
		     TraceFactory.getTrace(DBUtils.class.getName());
	
	public static void addMDNToDB(Channel   channel,
			                      Map<String,String> requestProperties,
			                      byte[]    mdn,
			                      String    dipositionType,
			                      String    mdnErrorInfo,
			                      URL       asyncTargetURL,
			                      String    messageID) throws Exception {
		final String
		SIGNATURE = "addMDNToDB(Channel channel, Map<String, String> requestProperties, byte[] mdn, String dipositionType, String mdnErrorInfo, URL asyncTargetURL, String messageID)";
		TRACE.entering(SIGNATURE);
		
		// Stays null until required() returns, so the finally block only leaves a level that was
		// actually entered.
		TransactionTicket tx = null;
		
	    // Any failure is traced and rethrown to the caller; on failure commitLevel is skipped
	    // and the level is left uncommitted.
	    try {
			tx = TxManager.required();
			
			// Only party, service, channel name, adapter type and namespace are copied from the
			// channel; the Channel object itself is not put into the AsyncMdn.
			SenderChannel senderChannel = 
				new SenderChannel(channel.getParty(), channel.getService(), channel.getChannelName(),
						          channel.getAdapterType(), channel.getAdapterNamespace());
			AsyncMdn amdn = 
				new AsyncMdn(senderChannel, requestProperties, 
						     mdn, dipositionType, mdnErrorInfo, 
						     asyncTargetURL, false);
			
			ByteArrayOutputStream bosMDN = new ByteArrayOutputStream();
			ObjectOutputStream    out    = new ObjectOutputStream(bosMDN);
			out.writeObject(amdn);
			
			// MDNHelper stores these serialized bytes, not the AsyncMdn object.
			byte[] buf = bosMDN.toByteArray();
			
			MDNHelper mdnHelp = MDNHelper.getInstance();
			// The stored time is the moment this method runs.
			Timestamp timestamp = new Timestamp(Calendar.getInstance().getTimeInMillis());
			mdnHelp.addMDN(messageID, buf, timestamp);

			TxManager.commitLevel(tx);
		} 
		catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.error(SIGNATURE, ex.toString());
			throw ex;
		} 
		finally {
			if (tx != null) {
				try {
					// Errors from leaving the level are only traced, so they never replace an
					// exception thrown in the try block and never make a completed store fail.
					TxManager.leaveLevel(tx);
				}
				catch (TxDemarcationException e) {
					TRACE.catching(SIGNATURE,e);
					TRACE.error(SIGNATURE, e.toString());
				}
				catch (TxException e) {
					TRACE.catching(SIGNATURE,e);
					TRACE.error(SIGNATURE, e.toString());
				}
			}
		}
		
		// Reached only on success, because a rethrown exception skips this exit trace.
		TRACE.exiting(SIGNATURE);
	}	
	
	public static void deleteMDNFromDB(String messageID) throws Exception {
		final String
		SIGNATURE = "deleteMDNFromDB(String messageID)";
		TRACE.entering(SIGNATURE);
		
		TransactionTicket tx = null;
	    try {
			tx = TxManager.required();
			
			MDNHelper mdnHelp = MDNHelper.getInstance();
			// The message ID is used as the reference ID, the same value addMDNToDB stores with
			// the entry.
			mdnHelp.deleteMDNByRefID(messageID);
			
			TxManager.commitLevel(tx);
		}
		catch (Exception ex) {
			// Unlike addMDNToDB, the exception is traced and swallowed: the caller returns
			// normally and the level is left without a commit.
			TRACE.catching(SIGNATURE, ex);
			TRACE.error(SIGNATURE, ex.toString());
		}
		finally {
			if (tx != null) {
				try {
					TxManager.leaveLevel(tx);
				}
				catch (TxDemarcationException e) {
					TRACE.catching(SIGNATURE,e);
					TRACE.error(SIGNATURE, e.toString());
				}
				catch (TxException e) {
					TRACE.catching(SIGNATURE,e);
					TRACE.error(SIGNATURE, e.toString());
				}
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}
}
