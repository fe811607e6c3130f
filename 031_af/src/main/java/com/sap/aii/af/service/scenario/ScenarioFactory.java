package com.sap.aii.af.service.scenario;

import com.sap.aii.af.service.cpa.impl.lookup.scenario.ScenarioProvider;
import com.sap.aii.af.service.scenario.impl.MessageIdBasedOutboundRuntimeScenarioProvider;
import com.sap.aii.af.service.scenario.impl.ScenarioManagerImpl;

/**
 * Access to the scenario manager and the scenario objects it keeps.
 */
public class ScenarioFactory
{
	private static final ScenarioFactory INSTANCE = new ScenarioFactory();

	/**
	 * Protected, so a subclass can extend the factory; getInstance always returns the same
	 * instance.
	 */
	protected ScenarioFactory()
	{
	}

	public static ScenarioFactory getInstance()
	{
		return INSTANCE;
	}

	/** @return the running scenario manager, or null if its service is not started */
	public ScenarioManager getScenarioManager()
	{
		return ScenarioManagerImpl.getInstance();
	}

	public ScenarioProperties createClassicScenarioProperties()
	{
		// A classic scenario has no ID, so getScenarioId returns null and isAllInOneScenario
		// returns false.
		return new ScenarioProperties(null, false);
	}

	public ScenarioProperties createAllInOneScenarioProperties(String senderAgreementObjectId)
	{
		return new ScenarioProperties(senderAgreementObjectId, true);
	}

	/** @return a provider that finds the scenario registered for the message at lookup time */
	public ScenarioProvider createOutboundRuntimeScenarioProvider(String messageId)
	{
		return new MessageIdBasedOutboundRuntimeScenarioProvider(messageId);
	}
}
