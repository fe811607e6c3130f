/*
 * Plain ItemRenameHandle that returns the initial name it was constructed with, which may be null.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

public class RenameHandle implements ItemRenameHandle {

  private String initialName = null;
  
  public RenameHandle(String initialName) {
	  this.initialName = initialName;
  }
	  
  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.ItemRenameHandle#getInitialName()
   */
  public String getInitialName() {
	return initialName;
}
  

}
