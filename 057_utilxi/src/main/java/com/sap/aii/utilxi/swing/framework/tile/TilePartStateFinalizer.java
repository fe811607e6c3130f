package com.sap.aii.utilxi.swing.framework.tile;

/**
 * 
 * Interface only for the BPM use case
 */
public interface TilePartStateFinalizer {
	
	/**
	 * Hook for state finalization actions.
	 */
  public void BPMStateFinalize();

}
