package com.sap.aii.utilxi.swing.framework.propertysheet;

import java.util.Vector;

/**
 * IMultilinePropertyLine represents a group of predefined properties. All of
 * them can be treated as simple values.
 * 
 */
public interface IMultilinePropertyLine extends IPropertyLine {

  /**
   * Identifies if this multiline property is static or dynamic.
   * 
   * @return TRUE if this multiline property is static.
   */
  public boolean isStatic();

  /**
   * Returns the current values (obtained by nested editor).
   * 
   * @return all children simple property list.
   */
  public Vector getValues();

  /**
   * returns amount of values, entered by end user.
   * 
   * @return
   */
  public int getCurrentValueCount();

  /**
   * Returns the initial value count, as it was passed to the agent. End user's
   * modifications of values are missed.
   * 
   * @return
   */
  public int getInitialValueCount();

  /**
   * Returns the current value (as it is being obtained by the the nested editor
   * - may be different to the initial).
   * 
   * @return
   */
  public Object getValueAt(int index);

  /**
   * Returns the property lines holding the values
   * 
   * @return
   */
  public Vector getPropValues();

  /**
   * Identifies the index of a value (as it is being obtained by the the nested
   * editor - may be different to the initial).
   * 
   * @return
   */
  public int getValueIndex(Object val);

  /**
   * Adds a subproperty to this group (same as addChild)
   * 
   * @param subprop
   */
  public void setElement(Object subprop);

  /**
   * Adds an array of properties to this group (readonly mode does not tackle it)
   * 
   * @param children
   */
  public void addValues(Vector children);

  /**
   * Adds a single value to this group (readonly mode does not tackle it)
   * 
   * @param val
   */
  public void addValue(Object val);

  /**
   * Adds a single value to this group (readonly mode does not tackle it)
   * 
   * @param val
   * element to be added to property list
   * @param agent
   * agent will be used for this element. Each element in multiline
   *          property can have it's own agent. This property will be persist
   *          within a group of elements, so it shoul be passed here during
   *          addition
   */
  public void addValue(Object val, IPropertyLineAgent agent);
}
