package com.sap.aii.ib.bom.scenario;

public interface ScenarioEntity {
    public boolean equals(Object obj);
    public int hashCode();
    /**
     * Each implementation returns one fixed constant, for example PROCESS for Process.
     */
    public Type getScenarioEntityType();
    
    /*
     * Enum Type gives the type of the scenario entity.
     */
    
    public static enum Type{
        COMPONENT_PROCESS,
        PROCESS_STEP,
        CONNECTION,
        COMPONENTVIEW,
        PROCESS;    
    
    }

}
