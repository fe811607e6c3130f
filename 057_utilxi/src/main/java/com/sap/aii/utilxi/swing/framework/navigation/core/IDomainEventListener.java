/*
 * Callback through which listeners are told about domain item events.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.util.EventListener;

public interface IDomainEventListener extends EventListener {
  public void domainChanged(IDomainEvent e);
}
