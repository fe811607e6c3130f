/*
 * Single-method listener that receives an ObjectSelectionEvent through objectChanged.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.util.EventListener;

public interface ObjectSelectionListener extends EventListener {

	public void objectChanged(ObjectSelectionEvent e);
}
