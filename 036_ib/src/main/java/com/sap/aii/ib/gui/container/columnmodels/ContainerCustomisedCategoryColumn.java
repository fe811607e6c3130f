/*
 * Category column whose combo choices depend on the row model's parent indicator: when it is set,
 * every category in the map is offered; otherwise only the entry stored under key "DXSDSIMP".
 * setRow is overridden so that the combo is filled from this class's own getCategoryText, since
 * the base class method is private. The listener follows the same steps as the base one: ask the
 * panel to veto an OCATEGORY change, then stop editing or restore the previous selection.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.gui.container.ContainerPanel;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;


public class ContainerCustomisedCategoryColumn  extends ContainerCategoryColumn 
{
  
   
   public ContainerCustomisedCategoryColumn()
   {
   }
   
   /**
    * Reads model, so setRow must assign it before calling this.
    */
   private Object[] getCategoryText()
   {
      ArrayList list = new ArrayList();
      
      if (model.isParentIndicator() == true)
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
               list.add(catData.getDisplaytext());
            }
         }   
      }  
      else
      {
         // Without the parent indicator the list has exactly one item, and the map must hold an
         // entry under "DXSDSIMP".
         ContainerPanel.CategoryData catData = (ContainerPanel.CategoryData)categoryColl.get("DXSDSIMP");
         list.add(catData.getDisplaytext());
      }
      return list.toArray();
   }
   
   @Override
   public void setRow(ContainerRowModel row)
   {
      // model and categoryColl must be set before getCategoryText runs, since it reads both.
      model = row;
      categoryColl = row.getCategories();
      comboEditor = new PtComboBoxEditor();
      comboEditor.setValues(getCategoryText(),null);
        
      comboEditor.getComboBox().addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // Selections made by code while islocal is set are skipped.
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
                     // The veto is asked only when the chosen category differs, ignoring case,
                     // from the element's current one.
                     if (ele!=null && !data.getCategory().equalsIgnoreCase(ele.getTypeDescriptor()))
                     {
                        veto = model.getContainerPanel().vetoAttributeChange("OCATEGORY", ele, data.getCategory());
                     }
                  }
                  if (veto == false)
                  {
                     model.stopCellEditing();
                     model.refreshTable();
                  }
                  else
                  {
                     // Vetoed: the combo goes back to the current category's display text without
                     // triggering this listener again.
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
          
}
