package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

import java.util.Iterator;
import java.util.Vector;

/**
 *
 * RepSpecialQueryAccessor.java
 *
 * Description:
 * Implements accessor to bom database for repository as mapping tool
 */
public class RepSpecialQueryAccessor  implements QueryAccessor{

    private final static String RB="com.sap.aii.ib.gui.shelp.rb_shelp.";

    // SWCV of the query
    private IGUID swcv=null;

    // title of the type.
    private String title;

    /**
     * Constructor with title.
     *
     */
    public RepSpecialQueryAccessor(String aTitle){
        // The default title from the resource bundle is used unless a non-null title is given.
        this.title=new BabelMessage(RB+"TITLE_REP_MAPPING").toString();
        if (null != aTitle)
            this.title = aTitle;
    }

    /**
     * Is called by Query dialog, to set current context of query.
     *
     * @param qc Query context.
     */
    public void setQueryContext (QueryContext qc) {
        swcv=calculateSwcv(qc);
    }


        /**
     * Execute a query, return vector with object of instance XiItem
     *
     * @param cond
     * @return  Vector with entries of type XiItem
     * @throws Exception
     */
    public Vector executeQuery (QueryCondition cond) throws Exception{


        Vector queryResult = null;
        QueryCondition qc = cond;

        Query service = Query.getInstance();
        // Each result row is an Object[] whose first column holds one Link.
        Object[] result = service.specialQuery("LINK_QUERY",qc,null);

        queryResult = new Vector();
        if (result != null) {
            // Result table contains one row with object array for one link, containing one link
            // in one column.

            for (int i = 0; i < result.length; i++) {
                Object[] row = (Object[]) result[i];
                Link l = (Link) row[0];

                // One item is created per link, in result order.
                XiItem item = XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{l},new String[0])[0];
                queryResult.add(item);
            }
        }

        return selectMessageMapping(queryResult);
    }


    /**
     * Get accessor title
     *
     * @return  title
     */
    public String getTitle(){
        return title;
    }


    /**
     *  Calculate one swcv from current context.
     *
     * @return  guid with swcv.
     */
    private IGUID calculateSwcv(QueryContext qc) {

        if (null == qc)            {
            return null;
        }

        if (!(qc instanceof WorkspaceQueryContext))      {
            return null;
        }

        WorkspaceQueryContext swcQc = (WorkspaceQueryContext) qc;
        WorkspaceInfo[] infos = swcQc.getWorkspaceInfoList();

        if (null==infos||infos.length<1)  {
            return null;
        }

        // With several workspaces only the first is used for filtering.
        WorkspaceInfo info = infos[0];
        return info.getWorkspaceId().getId();

    }

    /**
     *  Select all messagemappings referencing SWCV, which contains mapping tool.
     *
     * @param queryResult Items.
     * @return Filtered Items.
     */
    private Vector selectMessageMapping(Vector queryResult) {

         // early return, when no result at all
         if (queryResult==null||queryResult.size()<1) {
             return (queryResult);
         }

         Iterator iter=queryResult.iterator();

         // Without a component version there is nothing to filter by, so all results are returned.
         if (swcv==null)
             return queryResult;

         Vector result=new Vector();

         while (iter.hasNext()) {
             XiItem item=(XiItem) iter.next();
             Link link=item.getLink();
             if (null==link)
                 continue; // skip
             // Only transformation items are kept; all other types are dropped.
             if (!XiTypeId.XI_TRANSFORMATION.equals(link.getTypeId()))
                 continue; // skip

             if (! (link instanceof XiReference)) {
                 // If a transformation link is not a reference, filtering stops and the whole
                 // unfiltered result is returned.
                 return (queryResult);
             }

             XiReference ref = (XiReference) link;
             SwcContext swcContext=(SwcContext) ref.getContext() ;
             if (swcContext == null)
                 continue;

             IGUID refSwcv = swcContext.getSwcGuid();
             // Keeps only mappings whose context belongs to the queried component version.
             if (swcv.equals(refSwcv)) {
                 result.add (item);
             }
         }

         return (result);
    }

}
