package com.sap.aii.af.service.scenario;

/**
 * Keeps the scenario of each message that is being processed, by message ID, so that the
 * configuration lookups made for the message find the channels of its scenario.
 */
public interface ScenarioManager
{
	/**
	 * The properties are built through ScenarioFactory, because the ScenarioProperties constructor
	 * is package-private.
	 */
	public void registerOutboundRuntimeScenario(String messageId, ScenarioProperties scenarioProperties);

	public void unregisterOutboundRuntimeScenario(String messageId);

	/** @return the scenario registered for the message, or null */
	public ScenarioProperties getOutboundRuntimeScenarioProperties(String messageId);
}
