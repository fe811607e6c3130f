package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.trace.Trace;

/**
 * Implementation of the <code>ProcessContext</code> interface.
 */
public class ProcessContextImpl extends ProcessContext {
	/* The version ID of this source file. */
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ProcessContextImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private Channel channel_;
	private String messageId_;
	private String fromParty_;
	private String fromService_;
	private String toParty_;
	private String toService_;
	private String interface_;
	private String interfaceNamespace_;
	private String [] errorParamNames_;
	private String [] errorParamValues_;
	private boolean resolveChannel_;
	
	/**
	 * The channel may be null here; resolveChannel can fill it in later from the routing fields.
	 */
	public ProcessContextImpl(Channel channel, String messageId, String fromParty, String fromService, String toParty, String toService, String interfaceName, String interfaceNamespace) {
		channel_ = channel;
		messageId_ = messageId;
		fromParty_ = fromParty;
		fromService_ = fromService;
		toParty_ = toParty;
		toService_ = toService;
		interface_ = interfaceName;
		interfaceNamespace_ = interfaceNamespace;		
	}

	/**
	 * When resolveChannel is true, the first call to resolveChannel looks up the channel and
	 * replaces the one passed here.
	 */
	public ProcessContextImpl(Channel channel, String messageId, String fromParty, String fromService, String toParty, String toService, String interfaceName, String interfaceNamespace, String [] errorParamNames, String [] errorParamValues, boolean resolveChannel) {
		this(channel,messageId,fromParty,fromService,toParty,toService,interfaceName,interfaceNamespace);
		errorParamNames_ = errorParamNames;
		errorParamValues_ = errorParamValues;
		resolveChannel_ = resolveChannel;		
	}

	/**
	 * Get the <code>Channel</code> processing the message.
	 * @return A <code>Channel</code> used to process the message.
	 */
	public Channel getChannel() {
		return channel_;
	}

	/**
	 * Get the message Id for this process context
	 */
	public String getMessageId() {
		return messageId_;
	}

	/**
	 * Get the sender party for this process context
	 */
	public String getSenderParty() {
		return fromParty_;
	}

	/**
	 * Get the sender service for this process context
	 */
	public String getSenderService() {
		return fromService_;
	}

	/**
	 * Get the receiver party for this process context
	 */
	public String getReceiverParty() {
		return toParty_;
	}

	/**
	 * Get the receiver service for this process context
	 */
	public String getReceiverService() {
		return toService_;
	}

	/**
	 * Get the interface for this process context
	 */
	public String getInterface() {
		return interface_;
	}

	/**
	 * Get the interface namespace for this process context
	 */
	public String getInterfaceNamespace() {
		return interfaceNamespace_;
	}

	/**
	 * Get the error parameter names for this process context
	 */
	public String[] getErrorParamNames() {
		return errorParamNames_;
	}

	/**
	 * Get the corresponding error parameter value for this
	 * process context
	 */
	public String[] getErrorParamValues() {
		return errorParamValues_;
	}

	/**
	 * Does nothing unless resolving was requested. SENDER uses an inbound lookup and any other
	 * direction uses an outbound one, both keyed by the stored parties, services and interface.
	 */
	public void resolveChannel(String adapterNamespace, String adapterName, ChannelDirection direction) {
 		final String SIGNATURE = "resolveChannel(String, String, ChannelDirection)";
		
		if(resolveChannel_ ) {
			try {
				if(direction == ChannelDirection.SENDER) {
					InboundRuntimeLookup irl = new InboundRuntimeLookup(adapterName,adapterNamespace,fromParty_,toParty_,fromService_,toService_,interface_,interfaceNamespace_);
					channel_ = irl.getChannel();
				} else {
					OutboundRuntimeLookup orl = new OutboundRuntimeLookup(adapterName,adapterNamespace,fromParty_,toParty_,fromService_,toService_,interface_,interfaceNamespace_);
					channel_ = orl.getChannel();
				}
				// Cleared only after a lookup succeeds, so later calls do not repeat it. A failed
				// lookup leaves the flag set, and a later call tries again.
				resolveChannel_ = false;
			} catch (CPAException e) {
				// A lookup failure is only traced, and channel_ keeps its previous value, which
				// may be null.
				TRACE.catching(SIGNATURE, e);
				TRACE.warningT(SIGNATURE,
					"Could not resolve channel ID for message"
						+" (adapter = {0}:{1}, fromParty = {2}, toParty = {3},"
						+" fromService = {4}, toService = {5}, interface = {6}, interfaceNamespace = {7}",
					new Object[] {adapterName,adapterNamespace,fromParty_,toParty_,fromService_,
								   toService_,interface_,interfaceNamespace_});
			}
		}
	}

}
