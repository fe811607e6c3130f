package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps.
 * Repetitive step event would have below Details filled
 */
public class SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps {

    /**
     * Current iteration of the loop.
     */
    private int LoopCounter = 0;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps() {
    }

    /**
     * Get the LoopCounter property.
     */
    public int getLoopCounter() {
        // Zero until set, the same value as a loop that has not counted yet.
        return LoopCounter;
    }

    /**
     * Set the LoopCounter property.
     */
    public void setLoopCounter(int val) {
        // Stored as given; nothing increments it or limits its range.
        LoopCounter = val;
    }
}
