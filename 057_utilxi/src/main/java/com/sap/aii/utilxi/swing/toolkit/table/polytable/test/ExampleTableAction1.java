/*
 * Save-icon action that adjusts the column widths of its owner's table. It is enabled only while
 * polyTable has more than one selected row, regardless of the flag set in the constructor.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;

public class ExampleTableAction1 extends TableAction
{
   private static final long serialVersionUID = 42L;

   public ExampleTableAction1(ITableAgent owner)
   {
      super(ToolkitIcons.SAVE, "Save", "Save");
      setEnabled(true);

      setOwner(owner);
   }

   public boolean isEnabled()
   {
      // One selected row gives false and two give true; actionPerformed checks this again before
      // acting.
      return this.polyTable.getSelectedRowCount() > 1;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (!isEnabled()) return;

      owner.getTable().adjustColumnWidth();

   }

}
