package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;

import javax.swing.JComponent;

/**
 * Super interface for hierarchy cards that can be synchronized, that is they can be
 * put into a state showing a special node that is synchronized with another card.
 */
public interface ISynchronizedCard {
	/**
	 * Synchronization works only while this returns true.
	 */
	boolean isSyncronizationEnabled();
	boolean containsItem(IDomainItem item);
	/**
	 * Returns whether the item identified by the node key under the parent could be selected.
	 */
	boolean selectItem(Object nodeKey, IDomainItem parent, Object constraints);
	JComponent getSynchronizeButton();
}
