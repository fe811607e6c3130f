package com.sap.aii.af.service.scenario.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.lookup.scenario.ScenarioProvider;
import com.sap.aii.af.service.scenario.ScenarioProperties;

/**
 * {@link ScenarioProvider} implementation delegating to the ScenarioManager service.
 */
public class MessageIdBasedOutboundRuntimeScenarioProvider implements ScenarioProvider
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/scenario/impl/MessageIdBasedOutboundRuntimeScenarioProvider.java#1 $"; //$NON-NLS-1$

	// the trace
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Kept only as the lookup key; the scenario is fetched from the ScenarioManager on each call,
	 * not cached here.
	 */
	private String messageId = null;	// the MessageId


	/**
	 * Constructor, records the MessageId.
	 *
	 * @param messageId The MessageId.
	 */
	public MessageIdBasedOutboundRuntimeScenarioProvider(String messageId)
	{
		this.messageId = messageId;
	}

	/**
	 * @return The scenario id registered for the MessageId, or null.
	 */
	public String getScenarioId()
	{
		final String SIGNATURE = "getScenarioId()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		ScenarioProperties sProps = this.getScenarioProperties();

		if (sProps != null) {
			return TRACE.exiting(SIGNATURE, sProps.getScenarioId());
		} else {
			return (String) TRACE.exiting(SIGNATURE, null);
		}
	}

	/**
	 * @return Whether the scenario registered for the MessageId is an all-in-one scenario; false if none is registered.
	 */
	public boolean isAllInOneScenario()
	{
		final String SIGNATURE = "isAllInOneScenario()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		ScenarioProperties sProps = this.getScenarioProperties();

		if (sProps != null) {
			// The boolean is boxed for the trace call and unboxed on return.
			return TRACE.exiting(SIGNATURE, sProps.isAllInOneScenario());
		} else {
			return TRACE.exiting(SIGNATURE, false);
		}
	}

	/**
	 * Internal utility function.
	 *
	 * @return The runtime scenario properties from the ScenarioManager or null.
	 */
	private ScenarioProperties getScenarioProperties()
	{
		final String SIGNATURE = "getScenarioProperties()";	//$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		// Throws NullPointerException if the ScenarioManager is not started, since getInstance
		// then returns null.
		return TRACE.exiting(SIGNATURE, ScenarioManagerImpl.getInstance().getOutboundRuntimeScenarioProperties(this.messageId));
	}

}
