/*
 * Keeps one element's name in value and mirrors it in a single text field that serves as the cell
 * editor. setElement loads the name, stopEditing copies the field's text into value, and
 * cancelEditing restores the element's name. setValue renames through the owner after the panel's
 * veto check. setRow must come first; until then setValue does nothing.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.utilxi.log.api.Logger;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Table column for an element's name, edited in a text field; a new name renames the element in
 * its container.
 */
public class ContainerNameColumn implements ContainerUIColumnModel
{
   private static final Logger log = Logger.getLogger(ContainerNameColumn.class.getName());

   private ContainerElement  ele = null;
   private ContainerRowModel model = null;
   private String             value = "";
   private JTextField         fld = new JTextField(value);

   public void setValue(Object value, ContainerElement element)
   {
      // A missing row or element, a non-String value, or an unchanged name leaves everything as it
      // is. For example, "A" for an element named "A" does nothing.
      if (model == null || element == null || !(value instanceof String) || value.equals(element.getName()))
      {
         return;
      }
      // When vetoed, or when the element has no owner, no rename happens and the code falls
      // through to the reset below.
      boolean veto = model.getContainerPanel().vetoAttributeChange("ONAME", element, value);
      try
      {
         if (!veto && element.getOwner() != null)
         {
            // The element that renameElement returns, not the one passed in, is reported to the
            // panel.
            ContainerElement renamed = element.getOwner().renameElement(element.getName(), (String) value);
            model.getContainerPanel().AttributeChanged("ONAME", renamed, value);
            // Returning here skips the reset, so the edited text stays shown.
            return;
         }
      }
      catch (Exception e)
      {
         // The failure is only logged, not rethrown; the display is then reset.
         log.warning("Renaming " + element.getName() + " failed", e);
      }
      // Shows the element's current name again after a veto, a missing owner or a failed rename.
      this.value = element.getName();
      fld.setText(this.value);
   }

   public void setElement(ContainerElement element)
   {
      ele = element;
      // A null element or null name keeps the previous text.
      if (ele != null && ele.getName() != null)
      {
         value = ele.getName();
         fld.setText(value);
      }
   }

   public boolean isReadOnly()
   {
      return ele == null || !ele.getState().isAttributeSupported("ONAME");
   }

   public Component getCellEditor()
   {
      return fld;
   }

   public Component getCellRenderer()
   {
      // A new label is built on each call; only a non-empty name gets a tooltip.
      JLabel lbl = new JLabel(value);
      if (value.length() > 0)
      {
         lbl.setToolTipText(ContainerUIglobals.getToolTip(ContainerUIglobals.NAME_COLUMN_NAME, value));
      }
      return lbl;
   }

   public Object getValue()
   {
      return value;
   }

   public void setRow(ContainerRowModel row)
   {
      model = row;
   }

   public boolean stopEditing()
   {
      // Only stores the text; the rename itself happens in setValue. The field is removed from its
      // parent so it can be reused.
      value = fld.getText();
      if (fld.getParent() != null)
      {
         fld.getParent().remove(fld);
      }
      return true;
   }

   public void cancelEditing()
   {
      // Falls back to an empty name when there is no element or name.
      value = ele != null && ele.getName() != null ? ele.getName() : "";
      fld.setText(value);
      if (fld.getParent() != null)
      {
         fld.getParent().remove(fld);
      }
   }
}
