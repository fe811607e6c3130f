/*
 * Extends the inherited parameter set with error parameter names and values, a channel looked up
 * by its ID, and a flag recording that a message was supplied without its channel. Each setter
 * returns this so that calls can be chained, and the getters expose what was collected.
 */
package com.sap.aii.af.service.administration.internal.monitoring;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

public class ExtendedParamSet extends ProcessContextFactory.ParamSet
{
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/internal/monitoring/ExtendedParamSet.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private String[] errorParamNames_;
	private String[] errorParamValues_;
	private boolean lookupChannel_;
	
	protected ExtendedParamSet()
	{
	}
	
	/**
	 * Requires both arrays to have the same length, so that names[i] pairs with values[i]; the
	 * arrays are stored by reference. A null array fails with NullPointerException at the length
	 * check.
	 */
	public ExtendedParamSet errorParams(String[] names, String[] values)
	{
		if (names.length != values.length)
			throw new IllegalArgumentException("Cardinality of names and values needs to match");
		errorParamNames_ = names;
		errorParamValues_ = values;
		return this;
	}
	
	public ExtendedParamSet messageWithoutChannel(Message message)
	{
		// A null message leaves both the inherited message and the flag untouched, so
		// isLookupChannel stays false.
		if (message != null) {
			message(message);
			lookupChannel_ = true;
		}
		return this;
	}
	
	public ExtendedParamSet channelID(String channelID)
	{
		final String SIGNATURE = "channelID(String)";
		if (channelID != null) {
			try {
				channel_ = (Channel)((AbstractLookupManager)LookupManager.getInstance()).getCPAObject(CPAObjectType.CHANNEL, channelID);
			} catch (CPAException e) {
				// The CPAException is traced and swallowed, so channel_ keeps its previous value
				// and the caller gets no signal that the lookup failed.
				TRACE.catching(SIGNATURE, e);
			}
		}
		return this;
	}

	public String[] getErrorParamNames()
	{
		return errorParamNames_;
	}
	
	public String[] getErrorParamValues()
	{
		return errorParamValues_;
	}

	public boolean isLookupChannel()
	{
		return lookupChannel_;
	}
}
