/*
 * Property-sheet listener that accepts everything. Value changes and selections are ignored, and
 * every value is valid. Nothing is mandatory, initial or in error, and no value list or multiline
 * agent is offered. getCheckResult always returns the same CheckResult that was created with the
 * listener.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener;

import java.util.Vector;

public class AttributeListener implements IPropertyListener {

  /**
   * One result object is shared by every getCheckResult call, whatever the key, index or context.
   */
  private ICheckResult checkResult = new CheckResult();

  public AttributeListener() {

  }

  public void valueChanged(Object key, Object oldval, Object newval) {
  }

  public void propertySelected(Object key) {
  }

  public Vector getValues(Object key) {
    return new Vector();
  }

  public Object addValue(Object key, Object oldval, Object newval) {
    return null;
  }

  public boolean isValidValue(Object key, Object index, Object value) {
    return true;
  }

  public boolean isMandatory(Object key, Object index) {
    return false;
  }

  public boolean isInitial(Object key, Object index) {
    return false;
  }

  public boolean hasErrors(Object key, Object index) {
    return false;
  }

  public IPropertyLineAgent getMultilineAgent(Object key, Object index) {
    return null;
  }

  public void treeExpanded(Object key, boolean expanded) {
  }

  public ICheckResult getCheckResult(Object key, Object index, Object context) {
    return this.checkResult;
  }
}
