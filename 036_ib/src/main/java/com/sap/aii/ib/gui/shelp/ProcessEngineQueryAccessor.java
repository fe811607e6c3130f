/*
 * Runs the inherited business-system query, then appends one extra item keyed "$ProcessEngine"
 * with the caption "Process Engine". The extra item uses the same extended business-system type
 * that the constructor passes to the superclass.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;

import java.util.Vector;

/**
 *
 * ProcessEngineQueryAccessor.java
 *
 * Description:
 * Supporting special BO query for Process Engine for SWCVs with Types.
 *
 */
public class ProcessEngineQueryAccessor extends StandardQueryAccessor
{

    /**
     *  Constructor.
     *
     * @param context
     */
    public ProcessEngineQueryAccessor(QueryContext context)
    {
        super(XiTypeId.BUSINESS_SYSTEM_EXT_TYPE, context);
    }

    /**
     * In addition to standard query, add Process Engine.
     *
     * @see com.sap.aii.ib.gui.shelp.StandardQueryAccessor#executeQuery(com.sap.aii.ib.core.query.QueryCondition)
     */
    public Vector executeQuery(QueryCondition condition)
            throws Exception
    {
        Vector v=super.executeQuery(condition);

        String processEngine="$ProcessEngine";
        // The key has one element, the fixed engine name, which the factory wraps in a link.
        Link peLink=LinkFactory.createLink(XiKey.getInstance(XiTypeId.BUSINESS_SYSTEM_EXT_TYPE, new String[] {processEngine} ));

        // One link is passed in, so the returned array's first entry is the engine item.
        XiItem peItem = XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{ peLink}, new String[0] )[0];
        peItem.getPresentationSet().setCaption("Process Engine");

        // Added whatever the condition, after the standard results, so it always comes last.
        v.add (peItem);

        return v;
    }

}
