package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;

import java.util.Vector;

/**
 *
 * QueryAccessor.java
 *
 * Description:
 * Implements accessor to bom database.
 *
 */
public interface QueryAccessor {

    /**
     *  Is called to set the query context.
     *
     * @param qc
     */
    void setQueryContext (QueryContext qc);

    /**
     * Execute a query, return vector with object of instance XiItem
     *
     * @param cond
     * @return  Vector with entries of type XiItem
     * @throws Exception
     */
    Vector executeQuery (QueryCondition cond)
        throws Exception;

    /**
     *  Get accessor title
     *
     * @return  title
     */
    String getTitle();


}
