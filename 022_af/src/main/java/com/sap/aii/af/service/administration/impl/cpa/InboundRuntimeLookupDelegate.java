/*
 * Performs the normal inbound CPA lookup in the superclass constructor, then rejects the resolved
 * channel if it is stopped or the framework is suspended, so construction itself fails with
 * CPAChannelStoppedException. A caller only receives a lookup object whose channel may run.
 */
package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAInboundRuntimeLookupManager;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.trace.Trace;

/**
 * A delegate class for the <code>InboundRuntimeLookup</code> class,
 * extended to check certain aspects of channel state.
 * 
 * @see com.sap.aii.af.service.cpa.InboundRuntimeLookup
 */
public class InboundRuntimeLookupDelegate
	extends InboundRuntimeLookup
	implements CPAInboundRuntimeLookupManager 
{
	public static final String VERSION_ID =
	  "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/InboundRuntimeLookupDelegate.java#1 $";
  	private static final Trace TRACE = new Trace(VERSION_ID);

	public InboundRuntimeLookupDelegate(
			String adapterType,
			String adapterNamespace,
			String fromParty,
			String toParty,
			String fromService,
			String toService,
			String action,
			String actionNS)
	throws CPAException, CPAChannelStoppedException  
	{
		// The superclass call must come first, so the entering trace follows the lookup, and a
		// lookup failure propagates with no entering trace.
		super(
				adapterType,
				adapterNamespace,
				fromParty,
				toParty,
				fromService,
				toService,
				action,
				actionNS);
 		final String SIGNATURE =
			"InboundRuntimeLookupDelegate(String adapterType, String adapterNamespace, "
		    + "String fromParty, String toParty, String fromService, String toService, "
		    + "String action, String actionNS)";
		TRACE.entering(
			SIGNATURE,
			new Object [] {
				adapterType,
				adapterNamespace,
				fromParty,
				toParty,
				fromService,
				toService,
				action,
				actionNS
			}
		);

		// This is the channel resolved by the superclass constructor. If it is null, the state
		// check is skipped and construction succeeds.
		Channel channel = super.getChannel();
		CommonCPA.checkChannelState(channel);

		TRACE.exiting(SIGNATURE);
	}
}
