package com.sap.aii.ib.core.xiitem;

import java.util.Set;

/**
 * Value object to pass around attribute specifications used for calculating
 * values out of a db query result.
 * <p>
 * Specification of each attribute's database columns must be provided in order
 * to request them within the query.
 * 
 */
public interface ICalculatedAttribute {

  /**
   * Accessor for the attributes id.
   * 
   * @return String
   */
  public String getId();

  /**
   * Accessor for the attributes db columns.
   * 
   * @return Set of column names
   */
  public Set<String> getVirtualColumnNames();

}
