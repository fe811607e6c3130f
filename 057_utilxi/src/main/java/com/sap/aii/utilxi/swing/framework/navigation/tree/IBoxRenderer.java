package com.sap.aii.utilxi.swing.framework.navigation.tree;

import javax.swing.JCheckBox;
import javax.swing.tree.TreeCellRenderer;

/**
 * A renderer that provides a check box - alias the 'ugly x box'. 
 */
public interface IBoxRenderer extends TreeCellRenderer {
	/**
	 * The check box used to draw checkable leaves.
	 */
	public JCheckBox getLeafRenderer();
}
