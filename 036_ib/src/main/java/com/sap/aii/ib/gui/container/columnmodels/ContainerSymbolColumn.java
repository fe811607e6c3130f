/*
 * Binds one table cell to a boolean attribute of a container element through a shared check box.
 * The attribute's name, its read and its write sit in the overridable methods attribute, current
 * and apply, so a subclass can reuse the same flow of veto, write, notify and reset for another
 * flag; the scope column overrides the first two. setElement loads the current flag into the box,
 * getValue reads the box, and setValue applies a Boolean through the row's container panel, which
 * may veto it. setRow must come first, or setValue does nothing.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.utilxi.log.api.Logger;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * Table column for an element's symbol flag, edited in a check box.
 */
public class ContainerSymbolColumn implements ContainerUIColumnModel
{
   private static final Logger log = Logger.getLogger(ContainerSymbolColumn.class.getName());

   /**
    * Set by setElement and setRow, and readable by subclasses.
    */
   protected ContainerElement  ele = null;
   protected ContainerRowModel model = null;
   private JCheckBox          box = new JCheckBox();

   public void setValue(Object value, ContainerElement element)
   {
      if (model == null || element == null || !(value instanceof Boolean))
      {
         return;
      }
      // On a veto, or when apply throws, the box is reset to the element's stored flag so it does
      // not show a value that was not applied.
      if (!model.getContainerPanel().vetoAttributeChange(attribute(), element, value))
      {
         try
         {
            apply(element, ((Boolean) value).booleanValue());
            model.getContainerPanel().AttributeChanged(attribute(), element, value);
            return;
         }
         catch (Exception e)
         {
            log.warning("Setting " + attribute() + " of " + element.getName() + " failed", e);
         }
      }
      box.setSelected(current(element));
   }

   /** the element attribute of this column */
   protected String attribute()
   {
      return "OSYMBOL";
   }

   /**
    * Reads the element's present value of this column's flag; it is used to load and reset the box
    * and to draw the renderer.
    */
   protected boolean current(ContainerElement element)
   {
      return element.isSymbol();
   }

   /**
    * Writes the flag; setValue logs any exception thrown here and resets the box.
    */
   protected void apply(ContainerElement element, boolean selected) throws Exception
   {
      element.setSymbol(selected);
   }

   public void setElement(ContainerElement element)
   {
      ele = element;
      if (ele != null)
      {
         box.setSelected(current(ele));
      }
   }

   public boolean isReadOnly()
   {
      return ele == null || !ele.getState().isAttributeSupported(attribute());
   }

   public Component getCellEditor()
   {
      return box;
   }

   public Component getCellRenderer()
   {
      // A new check box on each call, so rendering never changes the selection of the editing box.
      JCheckBox renderer = new JCheckBox();
      renderer.setSelected(ele != null && current(ele));
      return renderer;
   }

   public Object getValue()
   {
      return Boolean.valueOf(box.isSelected());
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
      // Without an element the box is cleared rather than left as it was.
      box.setSelected(ele != null && current(ele));
   }
}
