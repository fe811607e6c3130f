/*
 * Change-icon action that toggles whether polyTable is editable each time it runs while enabled.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;

public class ExampleTableAction2 extends TableAction
{
   private static final long serialVersionUID = 42L;

   public ExampleTableAction2()
   {
      super(ToolkitIcons.CHANGE, "Change", "Change");
      setEnabled(true);

   }

   public boolean isEnabled()
   {
      // Defers to the inherited enabled flag, which the constructor sets to true.
      return super.isEnabled();
   }

   public void actionPerformed(ActionEvent e)
   {
      if (!isEnabled()) return;

      polyTable.setEditable(!polyTable.isEditable());

   }
}
