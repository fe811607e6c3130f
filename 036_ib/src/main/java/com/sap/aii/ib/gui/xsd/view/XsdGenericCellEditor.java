/*
 * Edits one XsTCell per table cell by handing the work to one of three inner editors, chosen from
 * the cell's display category. Checkbox cells get a boolean editor, combo cells a combo box
 * editor, and all other cells an XsdInputBoxCellEditor. getTableCellEditorComponent must run
 * before getCellEditorValue, because it stores the cell, row, column and table that later calls
 * read. Each inner editor is created on first use and reports its changes back through
 * editorDataChange. That method writes checkbox and combo changes into the table at once and then
 * passes every event on to the listeners registered here.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtBooleanEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractCellEditor;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class XsdGenericCellEditor extends AbstractCellEditor implements TableCellEditor, ITableCellEditor, TableCellEditorListener
{
    /**
     * Holds the listeners added from outside; editorDataChange forwards every inner editor event
     * to them.
     */
    protected TableCellEditorEventSupport evtSupport   = new TableCellEditorEventSupport();
    protected boolean                     shouldFireEvent = true;
    protected JTable                      table;
    /**
     * Row and column of the cell being edited; editorDataChange writes the updated cell back to
     * this position.
     */
    protected int                         row;
    protected int                         column;
    
    protected XsdTreeTableAgent           agent;
    
    // COLUMN INDEPENDENT EDITORS
    
    protected ITableCellEditor            editorDelegate;
    /**
     * Each inner editor is built at most once, by its getter, and kept for the life of this
     * editor.
     */
    protected XsdInputBoxCellEditor       xsdInputBoxEditor;
    protected PtBooleanEditor             booleanEditor;
    protected PtComboBoxEditor            comboBoxEditor;
    
    // CONSTRUCTOR

    public XsdGenericCellEditor(XsdTreeTableAgent agent)
    {
        this.agent    = agent;
        // The input box editor is the starting delegate, so getInitialFocusComponent and
        // getCellEditorValue have an inner editor even before the first cell is edited.
        editorDelegate = getXsdInputBoxEditor();
        editorComponent  = xsdInputBoxEditor.getEditorComponent();
    }

    // TABLE CELLEDITOR INTERFACE
    
    public Object getCellEditorValue()
    {
        // Asking the delegate first lets the input box editor write its typed text into the cell
        // itself; the two branches below do the same for checkbox and combo values.
        Object cellEditorValue = editorDelegate.getCellEditorValue();
        
        // Relies on value being the XsTCell stored by the last getTableCellEditorComponent call.
        XsTCell aCell = (XsTCell) value;      
        
        if(editorDelegate instanceof PtBooleanEditor)
        {
            // A null Boolean is treated as unchecked, so the cell gets the string form of false.
            boolean b = (cellEditorValue != null ? ((Boolean)cellEditorValue).booleanValue() : false);
            String sb = StringConversion.boolean2String(b);
            aCell.setValue(sb);
        }
        
        else if(editorDelegate instanceof PtComboBoxEditor)
        {
            // A null selection sets the cell value to null instead of writing the text "null".
            aCell.setValue(cellEditorValue != null ? cellEditorValue.toString() : null);
        }
        
        // The result is the updated cell itself, not the raw editor value, so the table receives
        // the same XsTCell object back.
        return value;
    }
    
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
        shouldFireEvent = false;

        this.table = table;
        this.oldValue = value;
        this.value = value;
        this.row = row;
        this.column = column;
        
        // If value is not an XsTCell, delegate and component stay as the previous call left them,
        // or as the input box editor after construction.
        if(value instanceof XsTCell)
        {
            final XsTCell aCell = (XsTCell) value;
            
            Object displayCategory = aCell.getDisplayCategory();            
            
            // Categories are compared by identity, so getDisplayCategory must return the very
            // constant objects from XsTModel; an equal but different object falls through to the
            // input box editor.
            if(XsTModel.CATEGORY_CHECKBOX == displayCategory)
            {
                editorDelegate = getBooleanEditor();
                // The cell stores its state as a string, so it is turned into a Boolean for the
                // checkbox; getCellEditorValue turns it back into a string.
                boolean b = StringConversion.String2boolean(aCell.getValue());
                editorComponent = editorDelegate.getTableCellEditorComponent(table,new Boolean(b),isSelected,row,column);
            }
            
            else if(XsTModel.CATEGORY_COMBOBOX == displayCategory)
            {
                PtComboBoxEditor cbe = getComboBoxEditor();
                editorDelegate = cbe;
                
                String             s = aCell.getValue();
                List allowedValues = aCell.getAllowedValues();
                
                // Cells that allow keyboard input get a combo box whose text can be typed freely;
                // otherwise only the listed values can be picked.
                cbe.getComboBox().setEditable(aCell.allowsKeyboardInput());
                // The allowed values become the combo entries, and the cell's current string is
                // passed along as the value to show.
                cbe.setValues(allowedValues.toArray(new String[allowedValues.size()]),s);
                
                editorComponent = editorDelegate.getTableCellEditorComponent(table,s,isSelected,row,column);
            }
            
            else
            {
                editorDelegate = getXsdInputBoxEditor();
                // The input box editor gets the whole cell, not just its string, because it reads
                // the cell's search help, allowed values and length itself.
                editorComponent = editorDelegate.getTableCellEditorComponent(table,value,isSelected,row,column);
            }
        }
        
        shouldFireEvent = true;
        return editorComponent;
	}        
    
    public void addTableCellEditorListener(TableCellEditorListener listener)
    {
        evtSupport.addTableCellEditorListener(listener);
    }

    public void removeTableCellEditorListener(TableCellEditorListener listener)
    {
        evtSupport.removeTableCellEditorListener(listener);
    }  
    
    public Component getInitialFocusComponent()
    {
        return editorDelegate.getInitialFocusComponent();
    }          
    
    public JTable getTable()
    {
        return table;        
    }
    
    // PRIME EDITORS
    
    public PtBooleanEditor getBooleanEditor()
    {
        if(booleanEditor == null)
        {
            booleanEditor = new PtBooleanEditor();
            // Registering this object as listener routes the checkbox's changes through
            // editorDataChange; the other two getters do the same for their editors.
            booleanEditor.addTableCellEditorListener(this);
        }
        
        return booleanEditor;
    }    
    
    public PtComboBoxEditor getComboBoxEditor()
    {
        if(comboBoxEditor == null)
        {
            comboBoxEditor = new PtComboBoxEditor();
            comboBoxEditor.addTableCellEditorListener(this);
        }
        
        return comboBoxEditor;
    }     
    
    public XsdInputBoxCellEditor getXsdInputBoxEditor()
    {
        if(xsdInputBoxEditor == null)
        {
            xsdInputBoxEditor = new XsdInputBoxCellEditor(agent);
            xsdInputBoxEditor.addTableCellEditorListener(this);
        }
        
        return xsdInputBoxEditor;
    }       
    
    // TABLE CELL EDITOR LISTENER INTERFACE
    
    public void editorDataChange(TableCellEditorEvent e)
    {
        // Only checkbox and combo changes are applied here; input box changes reach the cell
        // later, when getCellEditorValue is called.
        if(e.getSource() instanceof PtBooleanEditor || e.getSource() instanceof PtComboBoxEditor)
        {
            // checkbox and combobox changes are written to the table immediately
            Object newValue = getCellEditorValue();
            table.setValueAt(newValue,row,column);
            // Keeps the edited row selected after the write.
            table.setRowSelectionInterval(row,row);
        }
        
        // Every event, including input box ones, is forwarded unchanged to the outside listeners.
        evtSupport.fireEditorDataChange(e);
    }           
}
