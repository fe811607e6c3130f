/*
 * Reports a variable missing from the resource mapping. The stored name is the only parameter and
 * fills placeholder {0} of the message.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Variable '{0}' is not defined in resource mapping")
public class VariableUndefinedException
  extends AdapterException
{
  String name_;

  public VariableUndefinedException(String name)
  {
    name_ = name;
  }

  @Override
  protected Object[] getParams()
  {
    return new Object[] { name_ };
  }

}
