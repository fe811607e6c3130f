package com.sap.aii.af.service.interfaces;

import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.engine.interfaces.messaging.api.Message;

/**
 * A receiver adapter's engine service that takes a message for one of its receiver channels
 * directly, without the messaging system (the module "CallSapAdapter" calls it). The service is
 * looked up under its service name.
 */
public interface SvcAdapterReceiver {

	/**
	 * Hands the message to the receiver of the channel; the result is the synchronous response
	 * (a message) or null.
	 */
	public Object callSapAdapter(String channel, Message message) throws ModuleException;
}
