/*
 * Signals a rule source type that is not supported. getParams returns the stored source-type
 * string as its only element, matching the single {0} slot in the @Text template.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Attribute Source Type {0} is not supported")
public class UnsupportedSourceTypeException extends AdapterException
{
  private static final long serialVersionUID=1L;
  private String sourceType_;
  
  public UnsupportedSourceTypeException(String sourcetype)
  {
    this.sourceType_=sourcetype;
  }
  
  protected Object[] getParams()
  {
    return new Object[]{ this.sourceType_ };
  }
}
