package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.MsgObject;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.TrexFilter;
import com.sap.aii.af.service.trex.impl.TrexFilterObject;
import com.sap.aii.af.service.trex.impl.TrexLog;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * Drives delta indexing to the Trex server. A null configuration falls back to the stored one. The
 * outcome is written to a "DI" log, and each selection window gets its own "I" log whose counts
 * are added into it.
 */
public class TrexManager{

	private final static Trace TRACE = new Trace(
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");

	/*
	 * Selects the messages of the given time frame, filters them and sends
	 * them to the Trex index, recording the outcome in a log.
	 */
	public boolean deltaIndexing(TrexConfigurationObject trexConfiguration, Timestamp begin, Timestamp end) throws TrexException{

		final String SIGNATURE = "TrexManager: deltaIndexing( TrexConfigurationObject, Timestamp, Timestamp )";

		TRACE.entering(SIGNATURE);

		TRACE.debugT(SIGNATURE, "Entered with TrexConfiguration: {0}; Start-Timestamp: {1}; End-Timestamp: {2}.",
			new Object[]{trexConfiguration, begin, end});

		boolean processing = true;

		DataAccess dataAccess = null;
		try{
			dataAccess = DataAccess.getDataAccess();
		}catch(TrexException e){
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",
				new Object[]{e.toString()});
			TrexException ex = new TrexException("TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}catch(Exception e){
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",
				new Object[]{e.getLocalizedMessage(), e.toString()});
			TrexException ex = new TrexException("Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}

		// If no trexConfiguration was passed, use the stored one.
		if(trexConfiguration == null){
			trexConfiguration = getTrexConfiguration();

			if(trexConfiguration == null){
				TRACE.debugT(SIGNATURE, "There are NO TrexConfiguration availble. Please check your configuration.", new Object[0]);
				TRACE.exiting(SIGNATURE);
				return false;
			}
		}

		// If the begin Timestamp is not null, check if it is after
		// currentTimestamp - retentionPeriod.
		// If NOT, set the begin Timestamp to this date.
		if(begin != null){
			// 86400000 is the number of milliseconds in a day, so the retention period is counted
			// in days. Example: a retention period of 30 moves begin up to 2,592,000,000 ms before
			// now.
			Timestamp _timestamp = new Timestamp(System.currentTimeMillis() - (86400000L * trexConfiguration.getRetentionPeriod()));

			if(begin.before(_timestamp)){
				begin = _timestamp;
			}
		}

		// Instantiate new TrexLog object.
		TrexLog trexLog = new TrexLog(dataAccess, trexConfiguration.getIndex(), "DI");

		// Set the selection period to the passed dates.
		trexLog.setSelectionPeriod(begin, end);

		try{
			// First check if the Trex server is available.
			if(!isTrexServerAvailable()){
				// Return code 0 together with a message records the unavailable server in the log,
				// and the method returns false without throwing.
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("The Trex server is NOT availble. Please check your configuration.");
				trexLog.flush();
				TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[0]);
				TRACE.exiting(SIGNATURE);
				return false;
			}

			// Then check if the index is available on the Trex server.
			boolean isIndexAvailable = isIndexAvailable(trexConfiguration.getIndex());

			if(!isIndexAvailable){
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("The index: " + trexConfiguration.getIndex() + " is NOT available on the Trex server. Please create the index first!");
				trexLog.flush();
				TRACE.debugT(SIGNATURE, "The index: {0} is NOT available on the Trex server. Please create the index first!", new Object[]{trexConfiguration.getIndex()});
				TRACE.exiting(SIGNATURE);
				return false;
			}

			// With the queue server enabled, a missing queue assignment for the index stops the
			// run before any message is selected.
			if(trexConfiguration.useQServer() && getQueuesByIndexId(trexConfiguration.getIndex()) == null){
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("There is NO queue server assigned to the index: " + trexConfiguration.getIndex() + ". Please check your configuration.");
				trexLog.flush();
				TRACE.debugT(SIGNATURE, "There is NO queue server assigned to the index: {0}. Please check your configuration.", new Object[]{trexConfiguration.getIndex()});
				TRACE.exiting(SIGNATURE);
				return false;
			}

			// Select the Trex filter objects.
			TrexFilterObject[] aTrexFilterObject = dataAccess.selectTrexFilter("TREX");

			if(aTrexFilterObject == null){
				// Without stored filters, a single default filter is used so that the filter
				// manager always has at least one filter.
				aTrexFilterObject = new TrexFilterObject[]{TrexFilterObject.getDefaultTrexFilter()};
			}

			FilterManager filterManager = FilterFactory.getInstance("Default");

			for(int i = 0; i < aTrexFilterObject.length; i++){
				filterManager.addFilter(new TrexFilter(aTrexFilterObject[i]));
			}

			// Select messages to be indexed in the selected time frame.

			Timestamp currentBegin = begin;
			Timestamp currentEnd = end;

			// This dereferences begin, so a null begin fails here and is reported through the
			// generic Exception handler.
			while( currentBegin.before( end ) ) {
				// Create a new TrexLog for the current iteration.
				// According to the messages selected in this iteration we will
				// measure
				// whether processing was successful.
				TrexLog trexLogCurrentIteration = new TrexLog(dataAccess, trexConfiguration.getIndex(), "I");

				// We'd like to process all messages from current begin to currentEnd
				currentEnd = end;
				MsgObject[] aMsgObject = null;
				// Halve the timeframe as long as it holds too many messages
				while( currentEnd != currentBegin ) {
					try{
						aMsgObject = dataAccess.selectMsg(currentBegin, currentEnd, true);
						// All messages in the current timeframe were successfully loaded
						currentBegin = currentEnd;
						break;
					}catch( TooManyMessagesException tmme ) {
						long timeDiff = currentEnd.getTime() - currentBegin.getTime();
						// A 1ms timeframe can't be split any further,
						// so processing is given up.
						if( timeDiff <= 1 ) {
							throw tmme;
						}
						// Integer halving keeps the new end strictly after currentBegin while
						// timeDiff is at least 2. Example: timeDiff 3 gives an end 1 ms later.
						currentEnd = new Timestamp( currentBegin.getTime() + timeDiff/2 );
					}
				}

				TRACE.debugT(SIGNATURE, "Number of messages before apply filter: " + (aMsgObject == null ? 0 : aMsgObject.length));

				// A null result means nothing was selected. currentBegin has already advanced, so
				// continuing cannot repeat the same window.
				if(aMsgObject == null) continue;

				// If any messages are loaded, check against given filter
				Vector filteredMsgObjects = new Vector();
				for(int i = 0; i < aMsgObject.length; i++){
					if(filterManager.filter(aMsgObject[i])){
						filteredMsgObjects.add(aMsgObject[i]);
					}
				}

				TRACE.debugT(SIGNATURE, "Number of messages after apply filter: " + filteredMsgObjects.size());

				// An empty window after filtering is not sent for indexing and contributes nothing
				// to the accumulated counts.
				if(filteredMsgObjects.size() == 0) continue;

				MsgObject[] aFilteredMsgObject = new MsgObject[filteredMsgObjects.size()];

				System.arraycopy(filteredMsgObjects.toArray(), 0, aFilteredMsgObject, 0, filteredMsgObjects.size());

				trexLogCurrentIteration.setTotalNumberOfProcessedMessages(filteredMsgObjects.size());

				// Index the filtered messages
				TrexContext trexContext = TrexContext.getInstance();
				// With &=, one failed window makes the overall result false, while later windows
				// are still processed.
				processing &= trexContext.indexing(trexConfiguration, trexLogCurrentIteration, aFilteredMsgObject, false);

				// Copy data from the single iteration to the accumulated trexLog
				trexLog.setNumberOfSuccessfullyProcessedMessages(trexLog.getNumberOfSuccessfullyProcessedMessages() + trexLogCurrentIteration.getNumberOfSuccessfullyProcessedMessages());
				trexLog.setNumberOfErroneousProcessedMessages(trexLog.getNumberOfErroneousProcessedMessages() + trexLogCurrentIteration.getNumberOfErroneousProcessedMessages());
				trexLog.setTotalNumberOfProcessedMessages(trexLog.getTotalNumberOfProcessedMessages() + trexLogCurrentIteration.getTotalNumberOfProcessedMessages());

				// Copy the return information of this iteration to the accumulated trexLog
				if( trexLogCurrentIteration.getReturnCode() == 0 && (trexLog.getReturnCode() != 0 || trexLogCurrentIteration.getReturnMessage() == null || trexLogCurrentIteration.getReturnMessage().length() <= 0)) continue;
				trexLog.setReturnMessage(trexLogCurrentIteration.getReturnMessage());
				trexLog.setReturnCode(trexLogCurrentIteration.getReturnCode());
			}

			// If the number of processed messages is 0 then no messages
			// were found. If errors occured, the return code is set to 1.
			if(trexLog.getTotalNumberOfProcessedMessages() == 0){
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("No messages for indexing.");
				TRACE.debugT(SIGNATURE, "No messages for indexing.");
				TRACE.exiting(SIGNATURE);
				processing = true;
			}else if(trexLog.getReturnCode() == 0 && trexLog.getNumberOfErroneousProcessedMessages() > 0){
				if(trexConfiguration.useQServer()){
					trexLog.setReturnCode(1);
					trexLog.setReturnMessage("Error with Trex Server. Indexing result contains documents with errors.");
					TRACE.debugT(SIGNATURE, "Error with Trex Server. Indexing result contains documents with errors.");
					TRACE.exiting(SIGNATURE);
				}else if(trexLog.getTotalNumberOfProcessedMessages() == trexLog.getNumberOfErroneousProcessedMessages()){
					trexLog.setReturnCode(1);
					trexLog.setReturnMessage("Trex Server rejected all documents.");
					TRACE.debugT(SIGNATURE, "Trex Server rejected all documents.");
					TRACE.exiting(SIGNATURE);
				}
			}

			trexLog.flush();
		}catch(TrexException e){
			processing = false;
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "Failed to index. Message: {0}.",
				new Object[]{e.toString()});
			try{
				// The exception's error code becomes the log's return code before the log is
				// flushed and the exception is rethrown wrapped.
				trexLog.setReturnCode(e._getErrorCode());
				trexLog.setReturnMessage(e.getLocalizedMessage());
				trexLog.flush();
			}catch(TrexException ex){
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.",
					new Object[]{e.toString()});
				TrexException exc = new TrexException("TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.toString(), ex);
				TRACE.throwing(SIGNATURE, exc);
				throw exc;
			}
			TrexException ex = new TrexException("Failed to index. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}catch(Exception e){
			processing = false;
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
				new Object[]{e.getLocalizedMessage(), e.toString()});
			try{
				// For exceptions other than TrexException, only the message is logged; the return
				// code keeps whatever was set last.
				trexLog.setReturnMessage(e.getLocalizedMessage());
				trexLog.flush();
			}catch(TrexException ex){
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.",
					new Object[]{e.toString()});
				TrexException exc = new TrexException("TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.toString(), ex);
				TRACE.throwing(SIGNATURE, exc);
				throw exc;
			}
			TrexException ex = new TrexException("Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
		TRACE.debugT(SIGNATURE, "Finished processing of selected timeframe. Returning with success status: " + processing);

		TRACE.exiting(SIGNATURE);
		return processing;
	}

}
