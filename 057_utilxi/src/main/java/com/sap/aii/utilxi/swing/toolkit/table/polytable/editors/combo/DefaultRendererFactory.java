/*
 * Shows any value as its toString text, or an empty string for null, with no icon and no tooltip.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.combo;

import javax.swing.Icon;

public class DefaultRendererFactory implements IRendererFactory
{

   public DefaultRendererFactory()
   {
   }

   public Icon getIcon(Object obj)
   {
      return null;
   }

   public String getTextRep(Object obj)
   {
      String result = "";
      if (obj == null)
         return result;

      result = obj.toString();

      return result;
   }

   public String getToolTip(Object obj)
   {
      return null;
   }

}
