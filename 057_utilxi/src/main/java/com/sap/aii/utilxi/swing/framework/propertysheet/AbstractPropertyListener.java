/*
 * Gives IPropertyListener a do-nothing base: the event callbacks valueChanged, propertySelected
 * and treeExpanded are empty, getters return null and boolean checks return false, so a subclass
 * overrides only the callbacks it needs.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Vector;

/**
 * Empty default implementation of {@link IPropertyListener}.
 */
public class AbstractPropertyListener implements IPropertyListener {
  /**
   * Default constructor
   */
  public AbstractPropertyListener() {
    super();
  }

  public void valueChanged(Object key, Object oldval, Object newval) {
    return;
  }

  public void propertySelected(Object key) {
    return;
  }

  public Vector getValues(Object key) {
    return null;
  }

  public Object addValue(Object key, Object val, Object parent) {
    return null;
  }

  /**
   * Returning false means failed validation, as the interface defines it, for every proposed value
   * until overridden.
   */
  public boolean isValidValue(Object key, Object parent, Object value) {
    return false;
  }

  public boolean isMandatory(Object key, Object value) {
    return false;
  }

  public boolean isInitial(Object key, Object value) {
    return false;
  }

  public IPropertyLineAgent getMultilineAgent(Object key, Object value) {
    return null;
  }

  public boolean hasErrors(Object key, Object value) {
    return false;
  }

  public void treeExpanded(Object key, boolean node) {
    return;
  }

  /**
   * Arguments bind by position, so itemkey receives the interface's parent argument and parent
   * receives its init argument.
   */
  public ICheckResult getCheckResult(Object key, Object itemkey, Object parent) {
    return null;
  }
}
