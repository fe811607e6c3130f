package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <code>StatusHistory</code> is an implementation of the <code>StatusMonitor</code>
 * interface, which operates on a Iterator implemented as a sorted list. The semantics
 * of the history are as follows: <br>
 * <ul>
 * <li>Transient status reports are not preserved except for the most recent report.</li>
 * <li>The history is sorted with the most recent entries first so that the last status
 * Status can be retrieved by taking the first entries of the list.</li>
 * <li>The history can be limited in size. If the maximum capacity is exceeded the oldest
 * non-transient status reports are taken off the stack.</li>
 * </ul>
 */
public class StatusHistory implements StatusMonitor {
	
	private static final String VERSION = "2024";
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/adapterstatus/StatusHistory.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private static final Category CATEGORY = PublicCategories.SERVICE_UTIL;
	
	/**
	 * Newest first: index 0 always holds the latest reported status.
	 */
	private List history_;
	/**
	 * Recomputed on each report; reads and writes happen only inside synchronized methods.
	 */
	private int state_;
	private int maxSize_;
	private boolean evictIdenticalEntries_;
	private Alerter alerter_;
	
	/**
	 * Constructor for StatusHistory.
	 * @param maxSize the maximum number of entries the history list is permitted to hold *
	 * @param evictIdenticalEntries whether or not a new entry with identical description text shall
	 * cause all older instances of the same message be evicted
	 * @param alerter the alerter used to issue alerts on adapter level - allows to plug generic
	 * and channel implementation implementation in one solution
	 */
	public StatusHistory(int maxSize, boolean evictIdenticalEntries, Alerter alerter) {
		final String SIGNATURE = "StatusHistory(int)";
		
		TRACE.entering(SIGNATURE, new Object[] { new Integer(maxSize) });
		
		history_ = new LinkedList();
		state_ = STATE_SUCCESS;
		maxSize_ = maxSize;
		evictIdenticalEntries_ = evictIdenticalEntries;
		alerter_ = alerter;

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Nothing to be done when initialization was successful - as opposed to the 
	 * AAMStatusMonitor.
	 * 
	 * @param ctx not used
	 * 
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportSuccessfulInitialization(AlertContextInformation)
	 */
	@Override
	public void reportSuccessfulInitialization(AlertContextInformation ctx) { /* nothing to be done */	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(String, AlertContextInformation)
	 */
	@Override
	public void reportError(String message, AlertContextInformation ctx) {
		reportState(new RuntimeErrorStatus(message), ctx);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(String, Throwable, AlertContextInformation)
	 */
	@Override
	public void reportError(String message, Throwable t, AlertContextInformation ctx) {

		if (t instanceof ConfigurationException) {
			reportState(new ConfigurationErrorStatus(message, t), ctx);
		} else {
			reportState(new RuntimeErrorStatus(message, t), ctx);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(Throwable, AlertContextInformation)
	 */
	@Override
	public void reportError(Throwable t, AlertContextInformation ctx) {

		if (t instanceof ConfigurationException) {
			reportState(new ConfigurationErrorStatus(t), ctx);
		} else {
			reportState(new RuntimeErrorStatus(t), ctx);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(String, Object[], AlertContextInformation)
	 */
	@Override
	public void reportError(String rbKey, Object[] params, AlertContextInformation ctx) {
		// This variant exists only for the AAM monitor and always throws here.
		throw new UnsupportedOperationException("reportError(String, Object[], AlertContextInformation) is not supported by StatusHistory");
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportPollingInterval(long, AlertContextInformation)
	 */
	@Override
	public void reportPollingInterval(long length, AlertContextInformation ctx) {
		// No context is passed on, so the alerter would receive null for this status.
		reportState(new PollingIntervalStatus(length), null);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportRetryInterval(long, AlertContextInformation)
	 */
	@Override
	public void reportRetryInterval(long length, AlertContextInformation ctx) {
		reportState(new RetryIntervalStatus(length), null);
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportProcessingStart(AlertContextInformation)
	 */
	@Override
	public void reportProcessingStart(AlertContextInformation ctx) {
		reportState(new ProcessingStartedStatus(), null);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportMessageProcessed(AlertContextInformation)
	 */
	@Override
	public void reportMessageProcessed(AlertContextInformation ctx) { /* nothing to be done */	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportResponceNull(AlertContextInformation)
	 */
	@Override
	public void reportResponceNull(AlertContextInformation ctx) {
		// Records the same status type as reportProcessingStart.
		reportState(new ProcessingStartedStatus(), null);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportProcessingSuccess(AlertContextInformation)
	 */
	@Override
	public void reportProcessingSuccess(AlertContextInformation ctx) {
		reportState(new ProcessingSuccessStatus(), null);
	}

	private synchronized void reportState(Status status, AlertContextInformation ctx) {
		final String SIGNATURE = "reportState(Status, AlertContextInformation)";
		TRACE.entering(SIGNATURE, new Object[] { status, ctx });
		
		// first, evict all "transient" entries in the history
		Iterator i = history_.iterator();
		int count = 0;
		// Starts from success, so the state reflects only entries that remain after eviction.
		state_ = STATE_SUCCESS;

		TRACE.debugT(SIGNATURE, CATEGORY, "Re-organizing status history");
		while (i.hasNext()) {
			Status s = (Status) i.next();

			// Entries are evicted when transient, when maxSize - 1 entries are already kept
			// (leaving room for the new one), or when they duplicate the new description. With
			// maxSize 3, at most 2 old entries stay and the list ends at 3.
			if (s.isTransient() 																												// transient entries in history (e.g. message status)
					|| (count >= maxSize_ - 1)																							// too much entries in history
					|| (evictIdenticalEntries_ && s.getStatusDescription(false).equals(status.getStatusDescription(false)))) { 	// history with unique entries

				// remove duplicates and/or non-permanent entires and clean up history
				i.remove();
				
			} else {
				count++;

				if (s.isError()) {
					// A surviving older error only lowers the state to WARNING.
					state_ = STATE_WARNING;
				}
			}
		}

		// re-insert the status message on "top" of our
		// status stack
		history_.add(0, status);

		// If the new status is an error, the state becomes ERROR regardless of older entries.
		if (status.isError()) {
			state_ = STATE_ERROR;
		}
		
		// if the new status object's alert reporting flag is on, trigger an 
		// alert instantly!
		if (status.reportAlert()) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, CATEGORY, "Alert category requests an alert to be raised: {0}", new Object[] {status.getStatusDescription(false)});
			}
			// Alerts use the ctx given to reportState. Statuses reported with a null ctx pass null
			// to the alerter.
			alerter_.issueAlert(status.getStatusDescription(false), ctx);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#getState()
	 */
	@Override
	public synchronized int getState() {
		final String SIGNATURE = "getState()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, new Integer(state_));
		return state_;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#getStatusIterator()
	 */
	@Override
	public synchronized Iterator getStatusIterator() {
		// The returned iterator walks a copy taken under the lock, so reports made during
		// iteration do not affect it.
		return new LinkedList(history_).iterator();
	}

	/**
	 * Sets the maximum number of entries to be permitted in the 
	 * history list.
	 * @param maxSize the maxSize to set
	 */
	public synchronized void setMaxSize(int maxSize) {
		
		maxSize_ = maxSize;
		
		// Keeps only the newest maxSize entries, since they are at the front of the list.
		if (maxSize_ < history_.size()) {
			history_ = history_.subList(0, maxSize_);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#getLastError()
	 */
	@Override
	public synchronized Status getLastError() {
		// Scans newest first, so the most recent error is returned; returns null if no entry is an
		// error.
		Iterator i = getStatusIterator();
		
		while (i.hasNext()) {
			Status s = (Status) i.next();
			
			if (s.isError()) {
				return s;
			}
		}
		
		return null;	}

}
