/*
 * Supplies the text, icon and tooltip shown for one combo value.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.combo;

import javax.swing.Icon;

public interface IRendererFactory
{
   public String getTextRep(Object obj);

   public Icon getIcon(Object obj);

   public String getToolTip(Object obj);
}
