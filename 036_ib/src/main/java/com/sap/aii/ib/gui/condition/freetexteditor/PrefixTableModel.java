package com.sap.aii.ib.gui.condition.freetexteditor;

import com.sap.aii.ib.gui.extractor.NamespaceTableModel;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

/**
 * The namespace prefixes of a condition; it remembers the prefix of the row last edited before
 * and after the edit, so the condition's text can be changed to the new prefix. Editing a
 * namespace leaves the prefix unchanged.
 */
public class PrefixTableModel extends NamespaceTableModel
{
   private static final long serialVersionUID = 42L;

   /**
    * Both hold the values of the most recent edit only, and are null before the first edit.
    */
   private Object previousPrefixValue;
   private Object newPrefixValue;

   public PrefixTableModel(NamespaceMapping nsmap, IExecutionContext context)
   {
      super(nsmap, context);
   }

   public void setValueAt(Object value, int row, int column)
   {
      // Set before the change, because the listeners read them when the change is reported.
      previousPrefixValue = getValueAt(row, 0);
      // For edits outside column 0 both values are equal, so listeners see no change of prefix.
      newPrefixValue = column == 0 ? value : previousPrefixValue;
      super.setValueAt(value, row, column);
   }

   public Object getPreviousPrefixValue()
   {
      return previousPrefixValue;
   }

   public Object getNewPrefixValue()
   {
      return newPrefixValue;
   }
}
