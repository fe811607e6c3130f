package com.sap.aii.utilxi.swing.framework.navigation.core;

/**
 * 
 *
 * Rename Handle to be filled to rename persistence object
 * provided by the ItemInplaceManipulationService
 *  
 */
public interface ItemRenameHandle {
  
	/**
	 * Returns the initial/old name from the item wich will be renamed, or null if name explicitly provided for the new item by getName()
	 * @return The initial name.
	 */
	public String getInitialName();
	  
}
