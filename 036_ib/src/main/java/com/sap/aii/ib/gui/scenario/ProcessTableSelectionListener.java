package com.sap.aii.ib.gui.scenario;

/**
 * Interface for implementing a mouse selection listener
 */
public interface ProcessTableSelectionListener
{

	/** Called when an area of the process table has been selected */
	public void areaSelected( ProcessTableSelectionEvent e );	

}
