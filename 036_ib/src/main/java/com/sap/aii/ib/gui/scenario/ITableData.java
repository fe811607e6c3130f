package com.sap.aii.ib.gui.scenario;

/**
 * The column heads of the scenario's process table: the columns alternate between the gaps
 * between swimlanes (even index) and the swimlanes of the components (odd index); the heads
 * are blank.
 */
public interface ITableData {

	/**
	 * Sixteen heads, one per column: indices 0 to 15 give eight gaps and eight swimlanes.
	 */
	String[] COLHEADS = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
}
