package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;

/**
 * Table column for an element's scope: whether it is a parameter of its container (a direction
 * other than unspecified) rather than a local element; shown, not edited here.
 */
public class ContainerScopeColumn extends ContainerSymbolColumn
{
   protected String attribute()
   {
      return "ODIRECTION";
   }

   protected boolean current(ContainerElement element)
   {
      return element.isParameter();
   }

   /**
    * Always read-only, even where the element's state supports ODIRECTION, unlike the symbol
    * column's check.
    */
   public boolean isReadOnly()
   {
      return true;
   }
}
