package com.sap.aii.utilxi.swing.framework.navigation.tree;

import javax.swing.JComponent;

/**
 * Interface for hierarchy cards that are by default filtered. That means only
 * a predefined subset of nodes of the root nodes children is displayed.
 */
public interface IFilteredCard {
	/**
	 * Control that switches the card's filtering.
	 */
	JComponent getFilterButton();
}
