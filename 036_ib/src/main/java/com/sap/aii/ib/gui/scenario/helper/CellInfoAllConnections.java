package com.sap.aii.ib.gui.scenario.helper;

import java.util.ArrayList;

/**
 * This class helps to store the 'from' and 'to' process step information with details of
 * the connecting cell positions, and also list of connections.
 */
public class CellInfoAllConnections {

    /**The array of values of 'from' process step column(X) and row (Y) cell position.
     */
    public int[] fromPS;

    /**The array of values of 'to' process step column(X) and row (Y) cell position.
     */
    public int[] toPS;

    /**The array of message details of each of the cell connection for which it itself is a PS.
     */
    public String[] connStr;

    /**
     * Raw list of connections for this process step; its element type is not fixed by this class.
     */
    public ArrayList connList;
}
