/*
 * Configuration error carrying the parameter name and a reason; getParams hands both, in that
 * order, to fill {0} and {1} of the @Text message.
 */
package com.sap.aii.adapter.rest.ejb.util;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Configuration parameter {0} has an invalid value. {1}")
public class ParameterValueException extends AdapterException
{
  private static final long serialVersionUID = 1L;

  private String parameterName_;
  private String reason_;
  
  public ParameterValueException(String parameterName, String reason)
  {
    this.parameterName_ = parameterName;
    this.reason_ = reason;
  }

  @Override
  protected Object[] getParams()
  {
    return new Object[] { parameterName_, reason_ };
  }

}
