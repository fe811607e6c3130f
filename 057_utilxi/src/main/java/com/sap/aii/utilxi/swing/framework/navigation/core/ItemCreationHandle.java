package com.sap.aii.utilxi.swing.framework.navigation.core;

import javax.swing.Icon;

/**
 * 
 *
 * Creation Handle to be filled to create ìnew itemsî for future persistence object
 * provided by the ItemInplaceManipulationService 
 *  
 */
public interface ItemCreationHandle {

	  /**
	   * Only these four values may come back from getPosition; FIRST and LAST fall back to the
	   * list ends when nothing is selected.
	   */
	  public static final int POSITION_FIRST =     1; //Upper then the selected item or first if not selected
	  public static final int POSITION_LAST =      2; // under the last selected item or last if not selected
	  public static final int POSITION_ABOVE =     3; //immediately above the selected item
	  public static final int POSITION_BELOW =     4; //immediately below the selected item
	  
	  /**
	   * Returns icon for the child item's label (optional)
	   * @return icon if or not null
	   */
	  public Icon getIcon();

	  /**
	   * Returns name for the child item's label (default name if returned value is null)
	   * @return name if or not null
	   */
	  public String getName();
	  
	  /**
	   * The context is brought to the new item in order to navigate it.
	   * Might have to be set manually.
	   * @return If not set should return null, not the parent context.
	   */
	  public Object getContext();
	  
	  /**
	   * Returns position where item may be inserted
	   * @return POSITION_FIRST, POSITION_LAST, POSITION_ABOVE or POSITION_BELOW
	   */
	  public int getPosition();
	  
	  /**
	   * Returns a snapshot of the ItemCreationHandle where namingservices are finished
	   * @return
	   */
	  public ItemCreationHandle getClone();
	  
	  /**
	   * Returns 1 if value is ready for verification and creation or copy.
	   * @return +1 what is <code>COMPLETE</code>
	   */
	  public int getEditStatus();
}
