package com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport;

import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;

import java.util.Vector;

/**
 * Implemented by entities willing to receive drop operation on a specific Component.
 */
public interface IGenericIBTargetListener {
			
	/**
	 * Called when an IB may be dropped onto the target
	 * @return true if the drop is accepted
	 */
	public boolean canDrop(DataContext ctxt, String object, String str);
		
	/**
	 * called when the drop operation is triggered user
	 * @param objects		The dropped objects
	 */
	public void Drop(DataContext ctxt, Vector objects);
}
