package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.Set;

/**
 * Filter information that also holds the editable object types.
 */
public interface IUsageProfileEditableFilterInformation extends IFilterInformation
{
  /**
   * Returns the editable object types.
   * 
   * @return a set of editable object types (as XiTypeId instances)
   */
  public Set<XiTypeId> getEditableTypes();
}
