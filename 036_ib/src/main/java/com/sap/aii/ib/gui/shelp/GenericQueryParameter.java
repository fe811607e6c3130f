package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.core.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Simple implementation of {@link QueryCondition} to be used as a generic parameter within a query.
 *
 */
public class GenericQueryParameter implements QueryCondition
{
   public Object parameter;


   public GenericQueryParameter()
   {
      super();
   }
   
   public GenericQueryParameter(Object parameter)
   {
      this.parameter = parameter;
   }

   /*
    *  (non-Javadoc)
    * @see com.sap.aii.ib.core.query.QueryCondition#getKeys()
    */
   public List getKeys()
   {
      // A fresh empty list on every call, so Filter.removeCondition(String) cannot match this
      // parameter.
      return new ArrayList();
   }

   /*
    *  (non-Javadoc)
    * @see com.sap.aii.ib.core.query.QueryCondition#getParameter()
    */
   public Object getParameter()
   {      
      return parameter;
   }
   
   
   public void setParameter(Object param)
   {
   	parameter = param;
   }


   /*
    *  (non-Javadoc)
    * @see com.sap.aii.ib.core.query.QueryCondition#isCaseInsensitve()
    */
   public boolean isCaseInsensitve()
   {
      // Never case-insensitive, and getOperator gives null.
      return false;
   }

   public String getOperator()
   {
      return null;
   }
}
