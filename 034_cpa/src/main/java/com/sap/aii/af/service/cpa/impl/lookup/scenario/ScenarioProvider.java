package com.sap.aii.af.service.cpa.impl.lookup.scenario;

/**
 * Interface to be implemented by providers for the system scenario ID. 
 * This interface allows for different strategies of providing the 
 * scenario ID.
 */
public interface ScenarioProvider {
    
    /**
     * Marker value standing for the classic, non-all-in-one scenario in place of a real scenario
     * ID.
     */
    static final String CLASSIC_SCENARIO_ID_PLACEHOLDER = "<classic>";
    
    /**
     * Returns the currently active scenario.
     * 
     * @return The ID of the currently active configuration scenario.
     */
    String getScenarioId();
    
    /**
     * Returns whether the scenario providable as of the current state of the
     * installation is an all-In-one scenario or not.
     * 
     * @return Whether the current scenario is an all-in-one scenario.
     */
    boolean isAllInOneScenario();
    
}
