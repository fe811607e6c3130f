/*
 * Table column that shows and edits an element's multiline flag with a single centred check box,
 * used as editor and, when an element is set, as renderer. A click caches the box state and asks
 * the panel to veto an OMULTILINE change; if it is allowed the row model stops editing, and if it
 * is vetoed both box and cache revert to the element's flag. setValue writes the Boolean into the
 * element and reports the change; setElement loads the flag into the box.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;


public class ContainerMultilineColumn implements ContainerUIColumnModel 
{
   private ContainerElement ele = null;
   /**
    * Cached flag; getValue returns it autoboxed as a Boolean.
    */
   private boolean          value = false;
   private JCheckBox        box = new JCheckBox();
   private ContainerRowModel rowmodel = null;
 
   
   public ContainerMultilineColumn()
   {
      box.setHorizontalAlignment(JCheckBox.CENTER);
      // Registered once in the constructor; it reads rowmodel and ele when the event fires, so it
      // follows whatever setRow and setElement last set.
      box.addActionListener(new ActionListener()
                                      {
                                         public void actionPerformed (ActionEvent e)
                                         {
                                             
                                             value = box.isSelected();
                                             
                                             if (rowmodel != null)
                                             {
                                                boolean veto = rowmodel.getContainerPanel().vetoAttributeChange("OMULTILINE",ele, new Boolean(value));
                                                
                                                if (veto == false)
                                                { 
                                                   rowmodel.stopCellEditing();
                                                }
                                                else
                                                { 
                                                   // Vetoed: with no element the box falls back to
                                                   // unchecked.
                                                   boolean val = false;
                                                   if (ele != null)
                                                   {
                                                      val = ele.isMultiline();
                                                   }
                                                   value = val;
                                                   box.setSelected(val);
                                                }
                                            }
                                        }
                                     });
   
   }
   
   /**
    * The value must be a Boolean and the element non-null, or the cast and call throw; the
    * notification names the element held by the column.
    */
   public void setValue(Object value, ContainerElement element)
   {
      element.setMultiline(((Boolean)value).booleanValue()); 
      if (rowmodel != null)
      {
         rowmodel.getContainerPanel().AttributeChanged("OMULTILINE", ele, value);
      }
      
   }
   
   public void setElement(ContainerElement element)
   {
      ele = element;
      if (ele == null)
      {
         return;
      }
      
      // Loads the element's flag into both cache and box so renderer and editor start from the
      // stored state.
      value = ele.isMultiline();
      box.setSelected(value);
      box.setHorizontalAlignment(JCheckBox.CENTER);
      
   }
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
        
      return box;
   }
   
   /**
    * With an element, the same check box serves as renderer, so it shows the state from the last
    * setElement or click.
    */
   public Component getCellRenderer()
   {
      if (ele == null)
      {
         return new JLabel();
      }
      else
      {
         return box;
      }
   }
      
   public Object getValue()
   {
      return value;    
   }
   public void setRow(ContainerRowModel row)
   {
      rowmodel = row;
   }
   /**
    * Only detaches the box; the cached value was already updated by the click listener. Always
    * returns true.
    */
   public boolean stopEditing()
   {
      if (box.getParent()!=null)
      {
         box.getParent().remove(box);
      }
      return true;
   }  
   
   /**
    * Reverts the cached value to the element's flag and detaches the box; the box's selection
    * itself is not reset here.
    */
   public void cancelEditing()
   {
      if (ele != null)
      {
         value = ele.isMultiline();
      }
      if (box.getParent()!=null)
      {
         box.getParent().remove(box);
      }
   }   

   
}
