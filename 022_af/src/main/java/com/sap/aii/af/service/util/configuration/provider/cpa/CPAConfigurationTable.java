/*
 * Presents a CPA TableData as a ConfigurationTable by passing each query to the wrapped table.
 * Rows are wrapped one at a time as CPAConfigurationTableRow, and the provider is kept only for
 * toString.
 */
package com.sap.aii.af.service.util.configuration.provider.cpa;

import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;

import java.util.LinkedList;

/**
 * Internal implmeentation class to provide <code>ConfigurationTable</code> services
 * to the CPAConfigurationProvider.
 */
public class CPAConfigurationTable implements ConfigurationTable
{
  private ConfigurationProvider provider_;
  private TableData table_;
  
  protected CPAConfigurationTable(ConfigurationProvider provider, TableData table)
  {
    provider_ = provider;
    table_ = table;
  }

  public String getName()
  {
    return table_.getTableName();
  }

  public String[] getColumnNames()
  {
    LinkedList columns = table_.getColumnNames();
    // A null column list from TableData is returned as null, not as an empty array.
    if(columns != null)
      return (String[])columns.toArray(new String[0]);
    else
      return null;
  }
  
  public String getString(String keyColumn, String key, String valueColumn)
  {
    // TableData takes the value column first, so the arguments are reordered here: value column,
    // then key column, then key.
    return table_.retrieveTableValueByKeyColumn(valueColumn, keyColumn, key);
  }
  
  public int getRowCount()
  {
    return table_.getRowCount();
  }
  
  public ConfigurationTableRow getRow(int index)
  {
    // Makes a new row wrapper on each call, with no caching; the index is passed unchanged to
    // TableData.getRow.
    return new CPAConfigurationTableRow(table_.getRow(index));
  }
  
  /**
   * Returns human-readable information about this <code>ConfigurationTable</code>.
   */
  public String toString()
  {
    // The provider's own toString is embedded, e.g. "CPAConfigurationTable[T @
    // CPAConfigurationProvider[P:S:C, 42]]".
    return new StringBuffer("CPAConfigurationTable[")
      .append(getName()).append(" @ ").append(provider_).append("]")
      .toString();
  }
}
