/*
 * Wraps a JCO.Function so that its parameter lists can be read and filled through the
 * JcoParameterList interface before a destination runs it. Executing hands the function to the
 * destination, which unwraps it again through getContent.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoFunction } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoFunction
 */
public class Function implements JcoFunction
{
   private JCO.Function function = null;

   public Function(JCO.Function function)
   {
      this.function = function;
   }

   public void execute(JcoDestination destination)
   {
      // Delegates to the destination rather than calling JCO here, so exception translation stays
      // in Destination.execute.
      destination.execute(this);
   }

   public JcoParameterList getImportParameterList()
   {
      // A null list from JCO is returned as null rather than wrapped; the export and table getters
      // follow the same rule.
      JCO.ParameterList pList = function.getImportParameterList();
      if (pList != null)
         return new ParameterList(pList);
      return null;
   }

   public JcoParameterList getExportParameterList()
   {
      JCO.ParameterList pList = function.getExportParameterList();
      if (pList != null)
         return new ParameterList(pList);
      return null;
   }

   public JcoParameterList getTableParameterList()
   {
      JCO.ParameterList pList = function.getTableParameterList();
      if (pList != null)
      {
         return new ParameterList(pList);
      }
      return null;
   }

   public JcoParameterList getChangingParameterList()
   {
      return null;
   }

   public String getName()
   {
      return function.getName();
   }

   public JCO.Function getContent()
   {
      return this.function;
   }
}
