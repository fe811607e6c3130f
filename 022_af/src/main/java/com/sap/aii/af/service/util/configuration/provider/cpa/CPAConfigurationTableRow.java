/*
 * Wraps one TableData.Row and reads its fields by name.
 */
package com.sap.aii.af.service.util.configuration.provider.cpa;

import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;

/**
 * Internal implementation class to provide <code>ConfigurationTableRow</code>
 * functionality to the CPAConfigurationProvider.
 */
public class CPAConfigurationTableRow implements ConfigurationTableRow
{
  private TableData.Row row_;
  
  protected CPAConfigurationTableRow(TableData.Row row)
  {
    row_ = row;
  }

  public String getFieldValue(String name)
  {
    // The field name and the value pass through unchanged.
    return row_.getFieldValue(name);
  }
}
