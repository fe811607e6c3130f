/*
 * Receives ContainerEvent notifications, whose event class, such as UPDATE_MENU_ITEMS, tells what
 * happened.
 */
package com.sap.aii.utilxi.swing.framework;

import java.util.EventListener;

public interface ContainerListener extends EventListener
{
  void containerEvent(ContainerEvent event);
}
