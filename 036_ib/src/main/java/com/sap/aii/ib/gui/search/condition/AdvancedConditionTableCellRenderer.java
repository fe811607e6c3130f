package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.misc.ArbitraryValue;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer for the {@link AdvancedConditionEditor AdvancedConditionEditor}. Depending on the editablity
 * of the corresponding cell, either the cell editable color or the non - editable color
 * is set as background color of the field.<br>
 */
 
public class AdvancedConditionTableCellRenderer implements TableCellRenderer
{
	/**
	 * Shared by all instances and rows; the background is set on each call just before use, so the
	 * colour cannot leak from a previous cell.
	 */
	private static final DefaultTableCellRenderer defaultCellRenderer = new DefaultRenderer(); 

	/**
	 * Only meaningful during one render call; it is overwritten for every cell.
	 */
	private String currentAttributeId; 

	private static final Color EDITABLE_CELL_COLOR = UITableSettings.getEditableBackground();
	private static final Color NONEDITABLE_CELL_COLOR = UITableSettings.getBackground(); 
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column)
	{
		String cellValue = null;
		AdvancedConditionTableModel model = (AdvancedConditionTableModel) table.getModel();
		XiTypeId objectType = model.getObjectType();
		currentAttributeId = (String) model.getValueAt(row, 0); 
      
		// Rows without an attribute render with a null value text, shown empty by the default
		// renderer.
		if (currentAttributeId != null)
		{ 
            if (value != null)
            {
                SearchHelpAttributeInformation attributeInfo;
                switch (column)
                {
                    case 0:
                        
                        // Column 0 shows the attribute's label rather than its id.
                        attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, currentAttributeId);
                        cellValue = attributeInfo.getAttributeLabel(objectType, currentAttributeId);
                        break;
        
                    case 1:				
        
                        // Column 1 maps the stored operator key to its display text; an unmapped
                        // key yields null and an empty cell.
                        cellValue = QueryOperatorEditor.operatorMap.get(value);
                        break;
        
                    default:
        
                        // an ArbitraryValue is shown by its own text
                        if (value instanceof ArbitraryValue)
                        {
                            cellValue = value.toString();
                        } 
                        else
                        {
                            attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, currentAttributeId);
                            
                            // Inform the special condition val. about wehter the first or the 
                            // second value must be displayed. Which value is selected is dtetremined 
                            // by the column number. The first value then lies in column 2, while 
                            // the second value is in column 3
                            if (value instanceof SpecialConditionValue)                                
                                ((SpecialConditionValue)value).setFirstValue(column==2);
                            
                            // The label is derived from the value through the attribute's
                            // information, so the same value can read differently per attribute.
                            cellValue = attributeInfo.getLabelForValue(value);
                        }
                        break;
                }
            }
            else
            {
               // no value yet -> no text
               cellValue = "";
            }
		}		

		// set background of cell according to the editability
		if (model.isCellEditable(row, column))
		{
			// Background is chosen by editability so users see which cells accept input.
			defaultCellRenderer.setBackground(EDITABLE_CELL_COLOR);
		} else		{
			defaultCellRenderer.setBackground(NONEDITABLE_CELL_COLOR);
		}

		return defaultCellRenderer.getTableCellRendererComponent(
			table,
			cellValue,
			isSelected,
			hasFocus,
			row,
			column);
	}
}
