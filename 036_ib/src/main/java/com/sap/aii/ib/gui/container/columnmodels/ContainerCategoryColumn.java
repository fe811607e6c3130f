/*
 * Table column that shows and edits an element's category, stored as its type descriptor, through
 * a combo box of display texts. setRow must run first: it takes the category map from the row
 * model and builds the combo editor that setElement, getCellEditor, stopEditing and cancelEditing
 * all use. The map is keyed by category, and its CategoryData values pair each category with a
 * display text; the combo lists display texts, and getCategoryData maps a chosen text back to its
 * category. Picking an item asks the panel whether to veto the change, then either ends editing or
 * restores the previous selection.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerPanel;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.utilxi.swing.toolkit.table.ComboBoxRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;


public class ContainerCategoryColumn  implements ContainerUIColumnModel 
{
   /**
    * Category map from the row model, keyed by category string, with ContainerPanel.CategoryData
    * values; null until setRow.
    */
   protected HashMap              categoryColl = null;
   protected ContainerElement     ele = null;
   protected ContainerRowModel    model = null;
   /**
    * Category currently held by the column; getValue returns it, setElement and cancelEditing load
    * it from the element, and stopEditing sets it from the combo selection.
    */
   protected String               category = null;
   protected JComboBox            box = null;  
   // set while the selection is changed programmatically, so the combo listener ignores it
   protected boolean              islocal = false;
   /**
    * Created in setRow; setElement with an element set, getCellEditor, stopEditing and
    * cancelEditing dereference it and so need setRow to have run.
    */
   protected PtComboBoxEditor     comboEditor = null;
   
   public ContainerCategoryColumn()
   {
   }
   
   /**
    * Writes the value as the element's type descriptor, reloads the column from the element so the
    * combo shows the new category, then tells the panel about the OCATEGORY change; a null element
    * or value is ignored.
    */
   public void setValue(Object value, ContainerElement element)
   {
     
      if (element!=null && value!=null)
      {  
         element.setTypeDescriptor((String)value);
         setElement(element);
         if (model != null && model.getContainerPanel()!=null)
         {
            model.getContainerPanel().AttributeChanged("OCATEGORY", element, value);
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
      
      category = ele.getTypeDescriptor();
      ContainerPanel.CategoryData data = null;
      if (categoryColl != null && categoryColl.containsKey(category))
      {
         data = (ContainerPanel.CategoryData)categoryColl.get(category);
      }
      
      // The combo only moves when the category is in the map; an unknown category leaves the
      // previous selection. The islocal flag brackets the call so the combo's listener ignores
      // this selection.
      if (data!=null)
      {
         islocal = true;
         comboEditor.getComboBox().setSelectedItem(data.getDisplaytext());
         islocal = false;
      }
      
   }
   /**
    * Any column with an element set is editable.
    */
   public boolean isReadOnly()
   {
      if (ele == null)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public Component getCellEditor()
   {
        
      return comboEditor.getComboBox();
   }
   
   /**
    * Builds a new ComboBoxRenderer on each call; with no element it returns an empty label, and
    * when the category is missing from the map the renderer carries no name or tooltip.
    */
   public Component getCellRenderer()
   {

      ContainerPanel.CategoryData data = null;
      if (ele == null)
      {
         return new JLabel("");
      }
      else
      {
         category = ele.getTypeDescriptor();
         if (categoryColl != null && category!=null && categoryColl.containsKey(category))
         {
            data = (ContainerPanel.CategoryData)categoryColl.get(category);
         }   
      }
      
      ComboBoxRenderer comboRenderer = new ComboBoxRenderer();
      
      String name = null;
      if (data!=null)
      {
         comboRenderer.setName(data.getDisplaytext());
         name = ContainerUIglobals.getToolTip(ContainerUIglobals.CATEGORY_COLUMN_NAME,data.getDisplaytext());
         comboRenderer.setToolTipText(name);
      }
      
      return comboRenderer;
   }
      
   public Object getValue()
   {
      return category;    
   }
   
   /**
    * The combo items are the display texts in the map's iteration order.
    */
   public void setRow(ContainerRowModel row)
   {
      model = row;
      categoryColl = row.getCategories();
      comboEditor = new PtComboBoxEditor();
      comboEditor.setValues(getCategoryText(),null);
        
      comboEditor.getComboBox().addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // Selections made while islocal is set come from code, not the user, and are skipped.
            if (islocal == false)
            {
               if (model == null)
               {
                  return;
               }
               
               if (model != null)
               {
                  boolean veto = false;
                  
                  if (model.getContainerPanel()!= null)
                  {
                     String sel = (String)comboEditor.getComboBox().getSelectedItem();
                     ContainerPanel.CategoryData data = null;
                     data = getCategoryData(sel);
                     // The veto is asked only when the selected category differs, ignoring case,
                     // from the element's current one; reselecting the same category goes straight
                     // to stopping the edit.
                     if (ele!=null && !data.getCategory().equalsIgnoreCase(ele.getTypeDescriptor()))
                     {
                        veto = model.getContainerPanel().vetoAttributeChange("OCATEGORY", ele, data.getCategory());
                     }
                  }
                  if (veto == false)
                  {
                     // Accepted change: the row model ends cell editing and redraws the table.
                     model.stopCellEditing();
                     model.refreshTable();
                  }
                  else
                  {
                     // Vetoed change: the combo goes back to the display text of the column's
                     // current category, with islocal set so this reset does not re-enter the
                     // listener.
                     ContainerPanel.CategoryData data = null;
                     if (categoryColl != null && category!=null && categoryColl.containsKey(category))
                     {
                        data = (ContainerPanel.CategoryData)categoryColl.get(category);
                     }
                     if (data!=null)
                     {
                        islocal =true;
                     
                        comboEditor.getComboBox().setSelectedItem(data.getDisplaytext());
                        islocal =false;
                     }
                  }
               }
            }
            
         }
      }  );  
      
      
   }
   
   /**
    * Detaches the combo from its parent, then maps the selected display text back to a category;
    * if no CategoryData matches, category keeps its old value. Always returns true.
    */
   public boolean stopEditing()
   {
      if (comboEditor.getComboBox().getParent()!=null)
      {
         comboEditor.getComboBox().getParent().remove(comboEditor.getComboBox());
      }
      
      ContainerPanel.CategoryData data = getCategoryData((String)comboEditor.getComboBox().getSelectedItem());
      if (data!= null)
      {
         category = data.getCategory();
      }
      if (model!= null)
      {
         model.refreshTable();
      }
      
      return true;
   }  
   
   /**
    * Reloads category from the element and puts the combo back on its display text before
    * detaching the combo; it reads ele without a null check, so an element must be set.
    */
   public void cancelEditing()
   {
      category = ele.getTypeDescriptor();
      ContainerPanel.CategoryData data = null;
      if (categoryColl != null && categoryColl.containsKey(category))
      {
         data = (ContainerPanel.CategoryData)categoryColl.get(category);
      }   
      
      if (data!=null)
      {
         comboEditor.getComboBox().setSelectedItem(data.getDisplaytext());
      }   
      
     if (comboEditor.getComboBox().getParent()!=null)
      {
         comboEditor.getComboBox().getParent().remove(comboEditor.getComboBox());
      }
   }   

   /**
    * Collects the display text of every map value; with no map the result is an empty array.
    */
   private Object[] getCategoryText()
   {
      ArrayList list = new ArrayList();
      
      if (categoryColl != null)
      {
         Iterator iter = categoryColl.values().iterator();
      
         if (iter ==null)
         {
            return null;
         }
         while(iter.hasNext())
         {
   	      ContainerPanel.CategoryData catData = (ContainerPanel.CategoryData)iter.next();
            list.add(catData.getDisplaytext());
         }
      }   
      return list.toArray();
   }
   
   /**
    * Linear search over the map values for the first display text equal to the argument, ignoring
    * case; returns null when none matches or there is no map. The argument must not be null.
    */
   protected ContainerPanel.CategoryData getCategoryData(String displaytext)
   {
      if (categoryColl != null)
      {
   
         Iterator iter = categoryColl.values().iterator();
      
         if (iter ==null)
         {
            return null;
         }
         while(iter.hasNext())
         {
            ContainerPanel.CategoryData catData = (ContainerPanel.CategoryData)iter.next();
            if (displaytext.equalsIgnoreCase(catData.getDisplaytext()))
            { 
               return catData;
            }   
         }
      }
      
      return null;
   }
   
}
