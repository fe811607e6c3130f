/*
 * Resolves the inbound binding and its channel once, at construction, for one party, service and
 * action combination, and then serves configuration values from them. The constructor never
 * throws: each failure is traced and kept in the inherited exception field, and each later step
 * runs only if the step before produced an object. Every public accessor calls checkForError
 * before it touches the binding or channel, so a failure from construction is checked again at
 * each read. Values flagged as passwords are masked in the exit trace of the untyped and String
 * getters.
 */
package com.sap.aii.af.service.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.lookup.CommonLookup;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;

public class InboundRuntimeLookup extends CommonLookup {

	/**
	 * Only used to build the Trace instance below, which names this source in trace output.
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/" +
		"_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/" +
		"InboundRuntimeLookup.java#1 $";
		
	private static final Trace TRACE =
		new Trace(VERSION_ID);
	
	/**
	 * Assigned only in the constructor and never afterwards; stays null when getInboundBinding
	 * throws.
	 */
	private Binding inBinding = null;
	/**
	 * Stays null when no binding was found or the channel lookup failed, and is reset to null when
	 * the adapter type check rejects the channel. In that last case inBinding is kept.
	 */
	private Channel channel = null;
	
	public InboundRuntimeLookup(
		String adapterType,
		String adapterNamespace,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String action,
		String actionNS) {
		
		final String SIGNATURE =
			"InboundRuntimeLookup(String, String, String, String, " +
			"String, String, String, String)";
			
		TRACE.entering(
			SIGNATURE,
			new Object[] { adapterType, adapterNamespace, fromParty, toParty, 
							fromService, toService, action, actionNS });
			
		this.adapterType = adapterType;
		this.adapterNamespace = adapterNamespace;
		// A null from party, to party or to service becomes an empty string, while fromService,
		// action and actionNS keep a null as given.
		this.fromParty = fromParty == null ? "" : fromParty;
		this.toParty = toParty == null ? "" : toParty;
		this.fromService = fromService;
		this.toService = toService == null ? "" : toService;
		this.action = action;
		this.actionNS = actionNS;
		try {
			inBinding = getInboundBinding();
			// Runs only when getInboundBinding returned without throwing, and it receives that
			// call's result.
			LookupContextManager.setLookupContext(inBinding);
		}
		catch(Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			// A failure in a later step overwrites this field, so only the last recorded exception
			// is kept.
			exception = ex;
		}
		
		// Without a binding the channel lookup is skipped, so the binding failure stays the
		// recorded cause.
		if (inBinding != null) {
			try {
				channel = getChannelObject(inBinding);
			} 
			catch(Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				exception = ex;			
			}
		}
		// The adapter type is checked only for a channel that was actually found.
		if (channel != null) {
			try {
				checkAdapterType(channel);
			} 
			catch(Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				exception = ex;	
				// The channel is dropped when its adapter type is rejected, while the binding
				// found earlier stays in inBinding.
				channel = null;		
			}
		}
		
		// The failure is only traced here at debug level. Callers meet it through checkForError in
		// the accessors.
		if (exception != null) {
			TRACE.debugT(
				SIGNATURE,
				"Initialization of InboundRuntimeLookup failed. Reason: {0}",
				new Object[] { exception });
		}
					
		TRACE.exiting(SIGNATURE);
	}
	
	public Object getChannelValue(String valueName) 
		throws CPAException, CPAObjectNotFoundException {
		
		final String SIGNATURE = "getChannelValue(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		// Runs before the channel is dereferenced, so a failure recorded during construction is
		// checked first on every call.
		checkForError();
		Object value = channel.getValue(valueName);
		
		// Only the trace output is masked; the caller still receives the real value.
		if (channel.isPassword(valueName)) {
			TRACE.exiting(SIGNATURE, "********");
		}
		else {
			TRACE.exiting(SIGNATURE, value);
		}
		
		return value;
	}
	
	public String getChannelValueAsString(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getChannelValueAsString(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();		
		String value = channel.getValueAsString(valueName);
		
		if (channel.isPassword(valueName)) {
			TRACE.exiting(SIGNATURE, "********");
		}
		else {
			TRACE.exiting(SIGNATURE, value);
		}
		
		return value;
	}
	
	/**
	 * Unlike getChannelValue and getChannelValueAsString, this getter and the other typed getters
	 * trace their result without checking the password flag.
	 */
	public int getChannelValueAsInt(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getChannelValueAsInt(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });

		checkForError();		
		int value = channel.getValueAsInt(valueName);

		TRACE.exiting(SIGNATURE, new Integer(value));
		return value;
	}
	
	public long getChannelValueAsLong(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getChannelValueAsLong(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();		
		long value = channel.getValueAsLong(valueName);

		TRACE.exiting(SIGNATURE, new Long(value));
		return value;
	}
	
	public boolean getChannelValueAsBoolean(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getChannelValueAsBoolean(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();		
		boolean value = channel.getValueAsBoolean(valueName);

		TRACE.exiting(SIGNATURE, new Boolean(value));		
		return value;
	}
	
	public BinaryData getChannelValueAsBinary(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getChannelValueAsBinary(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });

		checkForError();		
		BinaryData value = channel.getValueAsBinary(valueName);
		
		TRACE.exiting(SIGNATURE, value);				
		return value;
	}
	
	public TableData getChannelValueAsTable(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getChannelValueAsTable(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();		
		TableData value = channel.getValueAsTable(valueName);

		TRACE.exiting(SIGNATURE, value);		
		return value;
	}
	
	/**
	 * Mirrors getChannelValue, but reads from the binding and masks the trace by the binding's own
	 * password flag.
	 */
	public Object getBindingValue(String valueName) 
		throws CPAException, CPAObjectNotFoundException {
		
		final String SIGNATURE = "getBindingValue(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();
		Object value = inBinding.getValue(valueName);
		
		if (inBinding.isPassword(valueName)) {
			TRACE.exiting(SIGNATURE, "********");
		}
		else {
			TRACE.exiting(SIGNATURE, value);
		}
		
		return value;
	}
	
	public String getBindingValueAsString(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getBindingValueAsString(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();		
		String value = inBinding.getValueAsString(valueName);
		
		if (inBinding.isPassword(valueName)) {
			TRACE.exiting(SIGNATURE, "********");
		}
		else {
			TRACE.exiting(SIGNATURE, value);
		}
		
		return value;
	}
	
	public int getBindingValueAsInt(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getBindingValueAsInt(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });

		checkForError();		
		int value = inBinding.getValueAsInt(valueName);

		TRACE.exiting(SIGNATURE, new Integer(value));
		return value;
	}
	
	public long getBindingValueAsLong(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getBindingValueAsLong(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });

		checkForError();		
		long value = inBinding.getValueAsLong(valueName);

		TRACE.exiting(SIGNATURE, new Long(value));
		return value;
	}
	
	public boolean getBindingValueAsBoolean(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getBindingValueAsBoolean(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });

		checkForError();		
		boolean value = inBinding.getValueAsBoolean(valueName);

		TRACE.exiting(SIGNATURE, new Boolean(value));		
		return value;
	}
	
	public BinaryData getBindingValueAsBinary(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getBindingValueAsBinary(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();		
		BinaryData value = inBinding.getValueAsBinary(valueName);
		
		TRACE.exiting(SIGNATURE, value);				
		return value;
	}
	
	public TableData getBindingValueAsTable(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "getBindingValueAsTable(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });
		
		checkForError();		
		TableData value = inBinding.getValueAsTable(valueName);

		TRACE.exiting(SIGNATURE, value);		
		return value;
	}
	
	/**
	 * Returns the binding resolved in the constructor; it is not looked up again.
	 */
	public Binding getBinding() 
		throws CPAException, CPAObjectNotFoundException {
		
		final String SIGNATURE = "getBinding()";
			
		TRACE.entering(SIGNATURE);
		
		checkForError();

		TRACE.exiting(SIGNATURE, inBinding);
		return inBinding;
	}
	
	/**
	 * Returns the channel kept by the constructor, which is null if the adapter type check
	 * rejected it.
	 */
	public Channel getChannel() 
		throws CPAException, CPAObjectNotFoundException {
		
		final String SIGNATURE = "getChannel()";
			
		TRACE.entering(SIGNATURE);
		
		checkForError();

		TRACE.exiting(SIGNATURE, channel);
		return channel;
	}
	
	/**
	 * Reports the same password flag the channel value getters use to decide whether to mask their
	 * trace.
	 */
	public boolean isChannelValuePassword(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "isChannelValuePassword(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });

		checkForError();
		boolean isPwd = channel.isPassword(valueName);
				
		TRACE.exiting(SIGNATURE, new Boolean(isPwd));		
		return isPwd;
	}

	/**
	 * Binding counterpart of isChannelValuePassword, asking inBinding for the flag instead of the
	 * channel.
	 */
	public boolean isBindingValuePassword(String valueName)
		throws CPAException, CPAObjectNotFoundException {

		final String SIGNATURE = "isBindingPassword(String)";
			
		TRACE.entering(SIGNATURE, new Object[] { valueName });

		checkForError();
		boolean isPwd = inBinding.isPassword(valueName);
				
		TRACE.exiting(SIGNATURE, new Boolean(isPwd));		
		return isPwd;
	}
}
