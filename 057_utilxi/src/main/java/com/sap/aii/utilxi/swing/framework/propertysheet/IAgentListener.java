package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Vector;

/**
 * IAgentListener represents a hook to the properties editor (graphical
 * component) to impement agent's specific modifications on GUI, available in
 * edit mode.
 * 
 */
public interface IAgentListener {

  /**
   * Returns the Agent's values
   * 
   * @return the Agent's values
   */
  public Vector getValues();

  /**
   * Invoked when editing is being finished
   */
  public void stopCellEditing();

  /**
   * Invoked before changing the property value (inside the Agent). Receives the
   * new proposed value.
   * 
   * @return TRUE if the value validation was successfull. FALSE otherwise.
   */
  public boolean isValidValue(Object obj);

  /**
   * Indicates if the value is mandatory. If TRUE then the empty value is
   * forbidden. In case it is being set to empty (null, 0 etc), the predefined
   * value should be set in the agent.
   * 
   * @return TRUE if the value is mandatory, FALSE otherwise
   */
  public boolean isMandatory();

  /**
   * Indicates if the current value is initial value
   * 
   * @return TRUE if the value is initial, FALSE otherwise
   */
  public boolean isInitial();

  /**
   * Indicates if the value has errors. If TRUE then the red mark flag is
   * invoked to notify the user that there are errors/inconsistencies within the
   * property.
   * 
   * @return TRUE if the value has errors, FALSE otherwise.
   */
  public boolean hasErrors();

  /**
   * Returns the agent associated with this listener
   * 
   * @return the associated agent
   */
  public IPropertyLineAgent getAgent();

  /**
   * Returns a result of checking an item
   * 
   * @param item
   *          item identification depends on implementation,could be IPID for
   *          example
   * @return result of checking an item
   */
  public ICheckResult getCheckResult(Object item);
}
