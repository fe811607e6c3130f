/*
 * Interface pairing a value with its display text and CheckMessage.
 */
package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.utilxi.misc.api.CheckMessage;

public interface AllowedValue
{
  public String getValue();
  
  public String getDisplayValue();
  
  public CheckMessage getMessage();
}
