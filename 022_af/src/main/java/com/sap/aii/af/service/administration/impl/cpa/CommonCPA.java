/*
 * Decides whether a channel may process messages, throwing CPAChannelStoppedException when the
 * Adapter Framework is suspended or the channel's activation state is STOPPED. The Channel and
 * Binding overloads reduce to the object-ID overload, which queries AdminManagerImpl. A null
 * argument or null ID passes without any check. The Binding overload lets only the stopped
 * exception through and traces, then discards, every other CPAException.
 */
package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.trace.Trace;

/**
 * Contains methods and attributes that are common to the
 * many CPA lookup delegates. 
 */
public class CommonCPA {
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/CommonCPA.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String CHANNEL_STOPPED =
		"Channel stopped by administrative task.";

	/**
	 * The suspension test runs before the status lookup, so while suspended every non-null ID is
	 * rejected without reading stored status. An unknown channel is rethrown as
	 * CPALookupException, and a persistence failure as a plain CPAException carrying the object
	 * ID.
	 */
	public static void checkChannelState(String objectId) throws CPAException, CPAChannelStoppedException {
		final String SIGNATURE = "checkChannelState(String objectId)";
		TRACE.entering(SIGNATURE, new Object [] {objectId});
		if (objectId != null) {
			if (AdminManagerImpl.getInstance().isSuspended()) {
				CPAChannelStoppedException e = new CPAChannelStoppedException(
					"Channel is inactive as the Adapter Framework's operation has been suspended",
					objectId
				);
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
			ChannelActivationStatus status;
			try {
				status =
					AdminManagerImpl.getInstance().getChannelActivationStatus(objectId);
			} catch (ChannelUnknownException e) {
				TRACE.catching(SIGNATURE, e);
				CPALookupException e1 = new CPALookupException(
						"Could not find channel in CPA Cache. Object ID: "
							+ objectId
							+ ". Cause: "
							+ e
				);
				TRACE.throwing(SIGNATURE, e1);
				throw e1;
			} catch (AdminPersistenceException e) {
				TRACE.catching(SIGNATURE, e);
				CPAException cpae = new CPAException(
					"Could retrieve channel state from DB. Object ID: "
						+ objectId
						+ ": "
						+ e.toString()
				);
				TRACE.throwing(SIGNATURE, cpae);
				throw cpae;
			}

			// Only STOPPED rejects the channel; any other activation state returns normally.
			if (status.getActivationState() == ActivationState.STOPPED) {
				CPAChannelStoppedException e = new CPAChannelStoppedException(
					CHANNEL_STOPPED,
					objectId
				);
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	public static void checkChannelState(Channel channel) throws CPAException, CPAChannelStoppedException {
		final String SIGNATURE = "checkChannelState(Channel channel)";
		TRACE.entering(SIGNATURE, new Object [] {channel});
		if (channel != null) {
			// A channel with a null object ID is let through by the string overload.
			checkChannelState(channel.getObjectId());
		}
		TRACE.exiting(SIGNATURE);
	}

	public static void checkChannelState(Binding binding) throws CPAException, CPAChannelStoppedException {
		final String SIGNATURE = "checkChannelState(Binding binding)";
		TRACE.entering(SIGNATURE, new Object [] {binding});
		try {
			if (binding != null) {
				checkChannelState(binding.getChannelId());
			}
		} catch (CPAChannelStoppedException e) {
			// Rethrown untouched so a stopped channel still blocks the binding. The next catch
			// traces and drops other CPAException failures, such as a channel unknown to the
			// administration data, so the binding is allowed to proceed in those cases.
			throw e;
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
		}
		TRACE.exiting(SIGNATURE);
	}
}
