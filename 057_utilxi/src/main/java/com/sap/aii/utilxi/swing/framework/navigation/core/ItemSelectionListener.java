package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.util.EventListener;

/**
 * Called with every change of selection in a component such as a table or tree.
 */
public interface ItemSelectionListener extends EventListener {

  //~ Methods ----------------------------------------------------------------

  /**
   * Selection has changed for the component. (e.g.: Table, Tree)  The selected
   * items may be listed in the given event.
   *
   * @param event the event
   */
  public void selectionChanged(final ItemSelectionEvent event);
}
