package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.util.Vector;

/**
 * Common interface for value help. Allows the management during value help
 * retrieval.
 * 
 */
public interface HelpService extends Service
{

   /**
    * Sets the execution context of the value help.
    * 
    * @param context
    *           the execution context.
    */
   public void setExecutionContext(IExecutionContext context);


   /**
    * Return the selected value.
    * 
    * @return the selected value or <code>null</code>.
    */
   public Object getValue();


   /**
    * Return selected row contents.
    * 
    * @return the selected row or <code>null</code>.
    */
   public Vector getValues();
   
   /**
    * Returns the filter for search help
    */
  
   public Filter getFilter();
   
   /**
    * Replaces the filter used for the search help query.
    */
   public void setFilter(Filter filter);
   
   /**
    * Sets the QueryContext
    * @param queryContext
    */
   
   public void setQueryContext(QueryContext queryContext);

}
