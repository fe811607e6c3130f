/*
 * Table column that shows and edits an element's description in a text field. setValue asks the
 * panel to veto an ODESCRIPTION change; if it is allowed and the value is a String, it sets the
 * description on the element and notifies the panel, and if it is vetoed, field and cached value
 * are reloaded from the element. stopEditing keeps the field text as the value, and cancelEditing
 * reloads it from the element.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;


public class ContainerDescriptionColumn implements ContainerUIColumnModel 
{
   private ContainerElement  ele = null;
   private ContainerRowModel model = null;
   private String             value = "";
   private JTextField         fld = new JTextField(value);

   
   public ContainerDescriptionColumn()
   {
   }
   
   /**
    * Does nothing until setRow has supplied a row model.
    */
   public void setValue(Object value, ContainerElement element)
   {
      if (model != null)
      {
         boolean veto = model.getContainerPanel().vetoAttributeChange("ODESCRIPTION",ele, fld.getText());
         if (veto == false)
         {
            // Even when not vetoed, a null element or a non-String value leaves the element
            // untouched and sends no notification.
            if (element !=null && value instanceof String)
            {    
               element.setDescription((String)value);
               model.getContainerPanel().AttributeChanged("ODESCRIPTION", element, value);
            }
         }
         else
         {
            String val = "";
            if (ele != null && ele.getDescription() != null)
            {
               val = ele.getDescription();
            }
            fld.setText(val);
            this.value = val;
         }
      }
   }
   
   public void setElement(ContainerElement element)
   {
      ele = element;
      if (ele == null)
      {
         return;
      }
      // A null description leaves the previous text in place.
      if (element.getDescription() != null)
      {
         value = element.getDescription();
         fld.setText(value);
      }
   
   }
   
   public boolean isReadOnly()
   {
      if (ele==null) 
      {
         return true;
      }
      
      if (((ele.getState()).isAttributeSupported("ODESCRIPTION"))==false)
      {
         return true;
      }
      
      return false;
   }



   public Component getCellEditor()
   {
      return fld;
   }
   /**
    * Renders the cached value, not the element, so it shows whatever setElement, setValue,
    * stopEditing or cancelEditing last left; empty text gets no tooltip.
    */
   public Component getCellRenderer()
   {
      JLabel lbl = new JLabel(value);
      String tip;
      if (value.equalsIgnoreCase("")==false)
      {
         tip = ContainerUIglobals.getToolTip(ContainerUIglobals.DESCRIPTION_COLUMN_NAME,value);
         lbl.setToolTipText(tip);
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
   /**
    * Keeps the field text as the value and detaches the field; always returns true.
    */
   public boolean stopEditing()
   {
      value = fld.getText();
      if (fld.getParent() != null)
      {
         fld.getParent().remove(fld);
      }
      return true;
   }
   /**
    * Restores value and field from the element, using empty text when there is no element or no
    * description.
    */
   public void cancelEditing()
   {
      if (ele != null && ele.getDescription()!= null)
      {
         value = ele.getDescription();
      }
      else
      {
         value = "";
      }
      fld.setText(value);
      if (fld.getParent() != null)
      {
         fld.getParent().remove(fld);
      }
   }  
}
