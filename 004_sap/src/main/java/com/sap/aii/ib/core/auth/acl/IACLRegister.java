package com.sap.aii.ib.core.auth.acl;

/**
 * Registration of external Actions
 *
 */
public interface IACLRegister{
  
  /**
   * Method defineAction
   * Registers a non-standard action by its name.
   *
   * @param actionName the name of the Action to register
   *
   */
  void defineAction(String actionName) throws ACLException;
  
}
