/*
 * Draws an XsTCell by picking a renderer from the cell's display category. Checkbox cells get a
 * boolean renderer, combo cells a combo box renderer, and other cells an XsdInputBoxCellRenderer.
 * Any value that is not an XsTCell, null included, goes to a default renderer. Each inner renderer
 * is created once on first use and then reused for every cell, so the component returned for one
 * cell is reconfigured for the next.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.swing.toolkit.table.ComboBoxRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltBooleanRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class XsdGenericCellRenderer implements TableCellRenderer
{
    protected XsdInputBoxCellRenderer   xsdInputBoxRenderer;
    protected DfltBooleanRenderer       booleanRenderer;
    protected ComboBoxRenderer          comboBoxRenderer;
    
    /**
     * The field initializer runs the getter, so the input box renderer exists as soon as this
     * object is built, before any cell is drawn.
     */
    protected TableCellRenderer         rendererDelegate = getXsdInputBoxRenderer();
    
    protected DefaultRenderer           fallbackRenderer;
    
    /**
     * Holds only the component from the most recent call; it is overwritten for every cell.
     */
    protected Component                 rendererComponent;
    
    // CONSTRUCTOR
    
    public XsdGenericCellRenderer()
    {
    }
    
    // RENDERING
    
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        if(value instanceof XsTCell)
        {
            final XsTCell aCell = (XsTCell) value;
            
            Object displayCategory = aCell.getDisplayCategory();            
            
            // The editor uses the same identity test: only the exact constant objects from
            // XsTModel select the checkbox or combo renderer.
            if(XsTModel.CATEGORY_CHECKBOX == displayCategory)
            {
                rendererDelegate = getBooleanRenderer();
                // The stored string is converted to a Boolean, because that is the value handed to
                // the boolean renderer.
                boolean b = StringConversion.String2boolean(aCell.getValue());
                rendererComponent = rendererDelegate.getTableCellRendererComponent(table,new Boolean(b),isSelected,hasFocus,row,column);
            }
            
            else if(XsTModel.CATEGORY_COMBOBOX == displayCategory)
            {
                rendererDelegate = getComboBoxRenderer();
                // The combo renderer receives the whole cell rather than its string value.
                rendererComponent = rendererDelegate.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
            }
            
            else
            {
                rendererDelegate   = getXsdInputBoxRenderer();
                rendererComponent = rendererDelegate.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
            }
        }
        
        else
        {
            // FALLBACK
            rendererDelegate   = getFallbackRenderer();
            // Non-cell values go here, and so does null, since instanceof is false for null.
            rendererComponent  = rendererDelegate.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        }
        
        return rendererComponent;
    }
    
    // PRIME RENDERERS
    
    public XsdInputBoxCellRenderer getXsdInputBoxRenderer()
    {
        // Each getter builds its renderer at most once and returns the same instance afterwards.
        if(xsdInputBoxRenderer == null)
        {
            xsdInputBoxRenderer = new XsdInputBoxCellRenderer();
        }
        
        return xsdInputBoxRenderer;
    }
    
    public DfltBooleanRenderer getBooleanRenderer()
    {
        if(booleanRenderer == null)
        {
            booleanRenderer = new DfltBooleanRenderer();
        }
        
        return booleanRenderer;
    }
    
    public ComboBoxRenderer getComboBoxRenderer()
    {
        if(comboBoxRenderer == null)
        {
            comboBoxRenderer = new ComboBoxRenderer();
        }
        
        return comboBoxRenderer;
    }
    
    public DefaultRenderer getFallbackRenderer()
    {
        if(fallbackRenderer == null)
        {
            fallbackRenderer = new DefaultRenderer();            
        }
        
        return fallbackRenderer;
    }   
}
