package com.sap.aii.ib.bom.cpa.generic.valuehelp;

/**
 * This interface enables the GUI to notify the underlying model that the type of the 
 * adapter object has changed.
 */
  
public interface DefaultValuesCallback { 
  /**
   * Method to be invoked by the GUI to indicate that the type of the adapter has changed.
   */
  public void adapterTypeChanged();
   
}
