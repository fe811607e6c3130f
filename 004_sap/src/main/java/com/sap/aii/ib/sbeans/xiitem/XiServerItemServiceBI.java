/*
 * Declares the business operations of a remote item service: building XiServerItem arrays from
 * references or links, and querying items either by type ids with a condition or by a query
 * string. Every operation can fail with XiServerItemException or, because calls cross an RMI
 * boundary, with RemoteException.
 */
package com.sap.aii.ib.sbeans.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.xiitem.IComplexXiItemQueryResult;
import com.sap.aii.ib.core.xiitem.IItemQueryContext;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;
import java.util.Set;

public interface XiServerItemServiceBI extends GeneralBusinessInterface
{
  public XiServerItem[] createXiServerItems(XiReference[] references) 
  throws XiServerItemException, RemoteException;
  public XiServerItem[] createXiServerItems(Link[] links, Set linkNameSet, IItemQueryContext context) 
  throws XiServerItemException, RemoteException;
  /**
   * The attribute sets here and the serialization helper below are raw Set and Object types, so
   * the compiler does not check their contents.
   */
  public XiServerItem[] queryXiItems(XiTypeId[] typeIds, QueryContext context, QueryCondition queryCondition, Set attributeSet) 
  throws XiServerItemException, RemoteException;
  public IComplexXiItemQueryResult complexQueryXiItems(String query, Object resultSetSerializationHelper, Set attributeSet) 
  throws XiServerItemException, RemoteException;
}
