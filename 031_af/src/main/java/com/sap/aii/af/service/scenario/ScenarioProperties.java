package com.sap.aii.af.service.scenario;

/**
 * The scenario a message runs in: a classic configuration, or an all-in-one scenario identified
 * by its sender agreement.
 */
public class ScenarioProperties
{
	private final String scenarioId;
	private final boolean allInOneScenario;

	/**
	 * Package-private, so only classes of this package, ScenarioFactory among them, can create
	 * scenarios.
	 */
	ScenarioProperties(String scenarioId, boolean allInOneScenario)
	{
		this.scenarioId = scenarioId;
		this.allInOneScenario = allInOneScenario;
	}

	/** @return the object ID of the all-in-one scenario's sender agreement; null for a classic one */
	public String getScenarioId()
	{
		return scenarioId;
	}

	public boolean isAllInOneScenario()
	{
		return allInOneScenario;
	}
}
