package com.sap.aii.utilxi.swing.toolkit.autocomplete;

/**
 * Interface for components with an auto completion ability.
 * Use {@link #setRecentValue()} only to set the resources recently used value;
 * use {@link #setValue(Object)} and {@link #getValue()} to get/set other values.
 */
public interface IAutoCompletable
{
  /** sets the current value to the component.
   * Note, that for different sorts of components <code>value</code> can be of 
   * different types.
   */
  public void setValue(Object value);

  /** get the current value from the component.
   * Note, that for different sorts of components the value can be of
   * different types.
   */
  public Object getValue();

  /** store the current value of the component in its history.
   */
  public void addCurrentValueToHistory();

  /** sets this components resource's last used Data */
  public void setRecentValue();

  /** stores a value that depends on this component.
   * @param key a key that identifies this dependent value.
   * @param value the dependent value.
   */
  public void setDependentValue(String key, Object value);

  /** gets the value that depends on this component.
   * @param key a key that identifies this dependent value.
   */
  public Object getDependentValue(String key);
}
