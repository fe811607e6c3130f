/*
 * Gives every IAgentListener method a do-nothing default (null for getters, false for checks) so a
 * subclass overrides only what it needs.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Vector;

/**
 * Empty default implementation of {@link IAgentListener}.
 */
public class AbstractAgentListener implements IAgentListener {
  public Vector getValues() {
    return null;
  }

  public void stopCellEditing() {
    return;
  }

  /**
   * Returning false reports failed validation, per the interface, for every proposed value unless
   * overridden.
   */
  public boolean isValidValue(Object obj) {
    return false;
  }

  public boolean isMandatory() {
    return false;
  }

  public boolean isInitial() {
    return false;
  }

  public boolean hasErrors() {
    return false;
  }

  public IPropertyLineAgent getAgent() {
    return null;
  }

  public ICheckResult getCheckResult(Object key) {
    return null;
  }
}
