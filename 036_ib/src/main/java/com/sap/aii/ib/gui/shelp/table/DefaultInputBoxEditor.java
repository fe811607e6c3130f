package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.gui.shelp.InputBox;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that edits a cell in an input box: the box shows the cell's value and its
 * value becomes the cell's new value.
 *
 * @see DefaultInputBoxRenderer
 */
public class DefaultInputBoxEditor extends AbstractCellEditor implements TableCellEditor
{
   private static final long serialVersionUID = 42L;

   protected InputBox ibox;

   public DefaultInputBoxEditor(InputBox ibox)
   {
     // The box itself is the editing component, so it must be a Swing component.
     if(!(ibox instanceof JComponent))
       throw new IllegalArgumentException("must be instance of JComponent");
     this.ibox = ibox;
   }

   public InputBox getInputBox()
   {
     return ibox;
   }

   public Object getCellEditorValue()
   {
     // The box's current value, which includes whatever the user entered.
     return ibox.getValue();
   }

   /**
    * The value is loaded at each edit start, and the table, selection, row and column are ignored.
    * The same box is returned each time, so this editor serves one cell at a time.
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
   {
     ibox.setValue(value);
     return (Component) ibox;
   }
}
