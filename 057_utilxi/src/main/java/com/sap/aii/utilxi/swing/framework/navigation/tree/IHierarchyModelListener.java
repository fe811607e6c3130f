package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEventListener;

/**
 * Is a domain event listener especially listening to hierarchy domain events.
 */
public interface IHierarchyModelListener extends IDomainEventListener {
}
