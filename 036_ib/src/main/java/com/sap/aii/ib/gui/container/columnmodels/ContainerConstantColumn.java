/*
 * Table column that shows and edits an element's value as plain text, using one JTextField as
 * editor. getCellRenderer refreshes the cached value from the element and returns a new label with
 * a tooltip. setValue asks the panel to veto an OVALUE change, then writes the string into the
 * element and notifies the panel; on a veto or a CollectionTypeException the field is reset from
 * the element. The column is editable only when the element's state supports OVALUE.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.type.CollectionTypeException;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;


public class ContainerConstantColumn implements ContainerUIColumnModel 
{
   private ContainerElement  ele = null;
   private ContainerRowModel model = null;
   /**
    * Cached text; stopEditing copies the field text into it, while setElement, cancelEditing and
    * getCellRenderer reload it from the element.
    */
   private String             value = "";
   private JTextField         fld = new JTextField(value);

   
   public ContainerConstantColumn()
   {
   }
   
   /**
    * Only String values are applied, and only after setRow has supplied a row model; otherwise the
    * call does nothing.
    */
   public void setValue(Object value, ContainerElement element)
   {
      try
      {    
         if (element!=null)
         {  
            if (value instanceof String)
            {
               if (model != null)
               {
                  boolean veto = model.getContainerPanel().vetoAttributeChange("OVALUE",ele, fld.getText());
                  if (veto == false)
                  {
                     element.setValue((String)value);
                     if (model != null)
                     {
                        model.getContainerPanel().AttributeChanged("OVALUE", element, value);
                     }
                  }
                  else
                  {
                     // Vetoed: the field shows the element's stored value again, or empty text
                     // when there is no element.
                     String val = "";
                     if (ele != null)
                     {
                        val = ele.getValue();
                     }
                     fld.setText(val);
                  }
               }
            }
         }
      }
      catch(CollectionTypeException e)
      {
         // Setting the value failed: field and cache fall back to the element's value, or empty
         // text when it is null, and the row model is handed the exception.
         String val = "";
         if (ele != null && ele.getValue()!= null)
         {
            val = ele.getValue();
         }
         fld.setText(val);
         this.value = val;
         if (model != null)
         {
            model.exceptionOccured(e);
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
      // Only a String value is copied; otherwise the field keeps its previous text.
      if (element.getValue() instanceof String)
      {
         value = element.getValue();
         fld.setText(value);
      }
   
   }
   
   public boolean isReadOnly()
   {
      if (ele==null) 
      {
         return true;
      }
      
      // Read-only when the element's state does not support the OVALUE attribute.
      if (((ele.getState()).isAttributeSupported("OVALUE"))==false)
      {
         return true;
      }
      
      return false;
   }



   public Component getCellEditor()
   {
      return fld;
   }
   public Component getCellRenderer()
   {
      if (ele != null)
      {
         value = ele.getValue();
         fld.setText(value);
      }
      
      JLabel lbl = new JLabel(value);
      String tip;
      // Empty or null text gets no tooltip.
      if (value!= null && (value.equalsIgnoreCase("")==false))
      {
         tip = ContainerUIglobals.getToolTip(ContainerUIglobals.CONSTANT_COLUMN_NAME,value);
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
    * Keeps the field text as the value and detaches the field from its parent; always returns
    * true.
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
    * Restores value and field from the element, using empty text when there is no element or its
    * value is not a String.
    */
   public void cancelEditing()
   {
      if (ele != null && ele.getValue() instanceof String)
      {
         value = ele.getValue();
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
