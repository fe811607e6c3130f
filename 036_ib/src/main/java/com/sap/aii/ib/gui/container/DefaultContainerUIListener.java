/*
 * Supplies fixed answers for every ContainerUIListener callback so a subclass overrides only what
 * it needs. The three veto queries and isUsed answer false, the editability, reference-validity
 * and current-step queries answer true, and each event notification does nothing. The class holds
 * no state, so no answer depends on its arguments or on earlier calls.
 */
package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.utilxi.misc.api.Message;

/**
 * Default implementation of ContainerUIListener that vetoes nothing and ignores all events.
 */

public abstract class DefaultContainerUIListener implements ContainerUIListener {

  /**
   * Ignores the attribute name, element and new value, and answers false for every input, null
   * included.
   */
  public boolean vetoAttributeChange(String attribute, ContainerElement ele, Object value) {
    return false;
  }

  public boolean vetoAdd(String name) {
    return false;
  }

  public boolean vetoDelete(ContainerElement ele) {
    return false;
  }

  public void AttributeChanged(String attribute, ContainerElement ele, Object value) {
  }

  public void elementAdded(ContainerElement ele) {
  }

  public void elementrDeleted(String name) {
  }

  public void errorOccured(Message msg, Throwable e) {
  }

  public boolean isUsed(ContainerElement ele) {
    return false;
  }

  public void displayWhereusedList(ContainerElement ele) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.gui.container.ContainerUIListener#isElementEditable(com.sap.aii
   *      .ib.bom.gen.container.ContainerElement)
   */
  public boolean isElementEditable(ContainerElement ele) {
    // True for every element, null included, so no element is reported read-only unless a subclass
    // overrides this.
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.gui.container.ContainerUIListener#isValidXiReference
   *      (com.sap.aii.ib.bom.gen.XiReference, com.sap.aii.ib.bom.gen.container.ContainerElement)
   */
  public boolean isValidXiReference(XiReference ref, ContainerElement ele) {
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.gui.container.ContainerUIListener#currentStepHasContainer()
   */
  public boolean currentStepHasContainer() {
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.gui.container.ContainerUIListener#documentChanged()
   */
  public void documentChanged() {
  }

}
