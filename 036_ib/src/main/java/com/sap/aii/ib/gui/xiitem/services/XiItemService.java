/*
 * Contract for creating GUI items from links or server items, creating empty items and querying
 * items by type, context and condition. It also gives access to type information and type items.
 * createEmptyXiItem is what InternalXiItemServiceBase calls, through XiItemServiceProvider, to
 * build its type item.
 */
package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.core.xiitem.IComplexXiItemQueryResult;
import com.sap.aii.ib.core.xiitem.IItemQueryContext;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BaseException;

public interface XiItemService extends Service {

    XiItem[] createXiItems(Link[] links, String[] types);

    XiItem[] createXiItems(XiServerItem[] items);

    XiItem[] createXiItems(
        Link[] links,
        String[] types,
        IItemQueryContext queryContext);
    
    XiItem createEmptyXiItem(XiTypeId typeId);

    /**
     * Single-type form of the query below; both return GUI items and report failures as
     * BaseException.
     */
    XiItem[] queryXiItems(
        XiTypeId type,
        QueryContext context,
        QueryCondition condition,
        String[] attributes)
        throws BaseException;
        
    XiItem[] queryXiItems(
        XiTypeId[] types,
        QueryContext context,
        QueryCondition condition,
        String[] attributes)
        throws BaseException;

   /**
    * Runs a query chosen by name, with query-specific data, and returns a composite result instead
    * of a flat array.
    */
   public IComplexXiItemQueryResult complexQueryXiItems(String queryName, 
      Object queryData,String[] attributes) throws BaseException;
        
    XiTypeInformation getXiTypeInformation(XiTypeId typeId);
    
   /**
    * Unlike the internal service's getTypeXiItem, this form also takes an extra value.
    */
   XiItem getTypeXiItem(XiTypeId typeId, Object value);
}
