package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.gui.shelp.AbstractInputBox;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Default table cell renderer showing cell values in an input box.
 * 
 */
public class DefaultInputBoxRenderer implements TableCellRenderer 
{
   protected AbstractInputBox ibox;
   protected boolean searchHelpEnabled  = true;
   protected boolean fieldEditingEnabled= true;
   
   
   /**
    * Constructor - create renderer for given input box.
    * 
    * @param ibox input box used to render the cells
    * @throws IllegalArgumentException if component dealing with is not a JComponent
    */
   public DefaultInputBoxRenderer(AbstractInputBox ibox)
   {
     super();
     
     // The box itself is returned as the rendering component, so it must be a Swing component.
     if(!(ibox instanceof JComponent))
       throw new IllegalArgumentException("must be instance of JComponent");
           
     this.ibox             = ibox; 
     // These are the box's flags at construction time. One box renders every cell and each call
     // resets its state, so these saved values undo changes left behind by earlier cells.
     searchHelpEnabled     = ibox.isSearchHelpEnabled();
     fieldEditingEnabled   = ibox.isFieldEditingEnabled(); 
   }
  
   
   /**
    * Returns the inputbox used by this renderer.
    * 
    * @return inputbox used by this renderer
    */
   public AbstractInputBox getInputBox()
   {
    return ibox;
   }
   
   
   /** 
    * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
   {
     // Show the value.
     ibox.setValue(value);
     
     // Runs after setValue and before coloring, because the coloring checks the flags set here.
     configureInputBox(table, value, isSelected, hasFocus, row, column);
    
     // Configure the component with focus-, selection- and editable specifics
     configureColorsAndFont(table, value, isSelected, hasFocus, row, column);
     
     // The same instance is returned for every cell. All state has to be set on each call.
     return ibox;
    }

   
   /**
    * Configures the InputBox.
    * 
    * @param table table fieldeditor is used in
    * @param value object value to show
    * @param isSelected true if cell is selected
    * @param hasFocus true if cell has focus
    * @param row row of the cell to render
    * @param column column of the cell to render
    */
   public void configureInputBox(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
     // Set search help enabled in order to offer trigger-button.
     ibox.setSearchHelpEnabled(searchHelpEnabled);
     
     // Restore the field editing state memorized from the input box.
     ibox.setFieldEditingEnabled(fieldEditingEnabled);
     
     // Show the trigger only if the cell is editable, has focus and search help is enabled.
     if(table.isCellEditable(row, column) && hasFocus && ibox.isSearchHelpEnabled()) 
     {
       // The trigger is shown only in focused editable cells with search help. Other cells render
       // the value alone.
       ibox.showTrigger();
     }
     else
     {
       ibox.hideTrigger();
     }
   }
   
   
   /**
    * Configures border, font and colors of the InputBox.
    * 
    * @param table table fieldeditor is used in
    * @param value object value to show
    * @param isSelected true if cell is selected
    * @param hasFocus true if cell has focus
    * @param row row of the cell to render
    * @param column column of the cell to render
    */
   public void configureColorsAndFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
     // Erase border.
     ibox.setBorder(null);
     
     // Adapt to table font
     ibox.setFont(table.getFont());
     
     // Using settings from 'UI', configure foreground/background colors 
     // of the component depending on the selection status and enablement
     if(hasFocus)
     {
       // First, always use the focus-border.
       // This border is used on selected cells as well, selection-colors would otherwise not be visible.
       ibox.setBorder( UITableSettings.getFocusCellHighlightBorder());
       
       // Overwrite with focus-colors.
       if(table.isCellEditable(row, column))
       {
         // With field editing off, a focused editable cell keeps the editable colors instead of
         // the focus colors.
         if(!ibox.isFieldEditingEnabled())
         {
           // Editable columns, with fieldEditing disabled.
           ibox.setForeground( UITableSettings.getEditableForeground());
           ibox.setBackground( UITableSettings.getEditableBackground());           
         }
         else
         {
           ibox.setForeground( UITableSettings.getFocusCellForeground());
           ibox.setBackground( UITableSettings.getFocusCellBackground());
         }
         
         // Check if trigger-button should be visible.
         if(ibox.isSearchHelpEnabled())
         {
           // This can only add a trigger that configureInputBox hid. It never hides one.
           ibox.showTrigger();
         }
       }
       else
       { 
         // Non-editable columns: set std. table colors
         ibox.setForeground(UITableSettings.getForeground()); 
         // Focus on a read-only cell shows normal table colors, with only the focus border marking
         // it.
         ibox.setBackground(UITableSettings.getBackground()); 
       }      
     }
     else if(isSelected)
     {
       // Use selection-colors.    
       ibox.setForeground( UITableSettings.getSelectionForeground());
       // Focus takes precedence over selection. A focused selected cell gets the focus border, not
       // the selection colors.
       ibox.setBackground( UITableSettings.getSelectionBackground());
     }
     else
     {
       // Adapt coloring depending on whether cell is editable or not.
       if(table.isCellEditable(row, column))
       {
         // Editable columns.
         ibox.setForeground( UITableSettings.getEditableForeground());
         // Editable cells keep a distinct background so they stand out when neither selected nor
         // focused.
         ibox.setBackground( UITableSettings.getEditableBackground());
       }
       else
       { 
         // Non-editable columns: set std. table colors.
         ibox.setForeground(UITableSettings.getForeground()); 
         ibox.setBackground(UITableSettings.getBackground()); 
       }
     }
   }
   
}
