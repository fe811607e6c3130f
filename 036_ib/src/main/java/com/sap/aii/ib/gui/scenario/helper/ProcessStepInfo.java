package com.sap.aii.ib.gui.scenario.helper;

/**
 * This class helps to store the GUID , Row and Column value for a Process step.
 */
public class ProcessStepInfo {

    /**
     * The row of a process step. */
    public int row;

    /**
     * The value of column of process step. */
    public int col;

    /**
     * The GUID of the process step. */
    public byte[] guid;

}
