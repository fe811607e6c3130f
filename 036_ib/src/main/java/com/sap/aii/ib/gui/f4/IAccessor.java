/*
 * Accessor for a searchable data source: it exposes the admissible and currently used search
 * conditions and attributes, supplies or accepts the data list, and turns raw attribute values
 * into display values by attribute id.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.List;

public interface IAccessor
{
  ISearchCondition[] getAdmissibleConditions();

  ISearchCondition[] getUsedConditions();

  IAttribute[] getAdmissibleAttributes();

  IAttribute[] getUsedAttributes();

  List getData() throws BaseException;

  void setData(List data);

  void setUsedAttributes(String[] attributeIds);

  void setUsedConditions(ISearchCondition[] conditions);
  
  Object getRenderingValue(String attrId, Object attrVal);
}
