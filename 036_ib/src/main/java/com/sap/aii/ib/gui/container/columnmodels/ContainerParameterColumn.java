/*
 * Binds one table cell to a container element's direction. setElement loads the element's
 * direction into a shared combo box that serves as the editor, and getValue reads the combo's
 * selection. setValue writes a chosen direction back through the row's container panel, which may
 * veto the change and is told of each change it lets through. setRow must come before setValue,
 * because setValue returns at once while the row model is null. The renderer is a new label built
 * from the element last passed to setElement.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.utilxi.log.api.Logger;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Table column for an element's direction as a parameter (importing, exporting, changing, or
 * none), chosen in a combo box.
 */
public class ContainerParameterColumn implements ContainerUIColumnModel
{
   private static final Logger log = Logger.getLogger(ContainerParameterColumn.class.getName());

   private ContainerElement  ele = null;
   private ContainerRowModel model = null;
   /**
    * One combo box is reused for every element this column edits; its items are the values of the
    * direction set, so a selection is one of those directions.
    */
   private JComboBox          combo = new JComboBox(ContainerConstants.Direction.directionSet.toArray());

   public void setValue(Object value, ContainerElement element)
   {
      // Values of another type, including null, are ignored without resetting the combo.
      if (model == null || element == null || !(value instanceof ContainerConstants.Direction))
      {
         return;
      }
      // The panel is asked before the change. When it vetoes, or when the set below throws, the
      // combo is reset to the element's stored direction, so the editor does not keep showing a
      // value that was not applied.
      if (!model.getContainerPanel().vetoAttributeChange("ODIRECTION", element, value))
      {
         try
         {
            element.setDirection((ContainerConstants.Direction) value);
            // Only a successful set is reported, and the return skips the reset below.
            model.getContainerPanel().AttributeChanged("ODIRECTION", element, value);
            return;
         }
         catch (Exception e)
         {
            log.warning("Setting the direction of " + element.getName() + " failed", e);
         }
      }
      combo.setSelectedItem(element.getDirection());
   }

   public void setElement(ContainerElement element)
   {
      ele = element;
      if (ele != null)
      {
         combo.setSelectedItem(ele.getDirection());
      }
   }

   public boolean isReadOnly()
   {
      // Read-only without an element, or when the element's state does not support the direction
      // attribute.
      return ele == null || !ele.getState().isAttributeSupported("ODIRECTION");
   }

   public Component getCellEditor()
   {
      return combo;
   }

   public Component getCellRenderer()
   {
      // Empty text when there is no element or the element has no direction.
      return new JLabel(ele == null || ele.getDirection() == null ? "" : ele.getDirection().toString());
   }

   public Object getValue()
   {
      return combo.getSelectedItem();
   }

   public void setRow(ContainerRowModel row)
   {
      model = row;
   }

   public boolean stopEditing()
   {
      return true;
   }

   public void cancelEditing()
   {
      // Cancelling puts the element's stored direction back into the combo; without an element the
      // selection stays as it is.
      if (ele != null)
      {
         combo.setSelectedItem(ele.getDirection());
      }
   }
}
