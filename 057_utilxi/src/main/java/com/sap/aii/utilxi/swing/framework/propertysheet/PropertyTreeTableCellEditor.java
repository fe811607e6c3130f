/*
 * Edits the tree column of the property table with a text field that shows the line's name, and
 * turns the tree's root handles on only while a group line is being edited.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * TreeTableCellEditor specifically for PropertySheet Panel.
 *
 */

public class PropertyTreeTableCellEditor extends TreeTableCellEditor{
    /**
     * Constructs a TreeTableCellEditor for the given tree and table.
     */
    public PropertyTreeTableCellEditor(JTree tree, JTable table) {
        super(tree, table);
        
    }
                      
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) { 
    	if (value instanceof IGroupPropertyLine) 
    		myTree.setShowsRootHandles(true); 
    	else 
	    	myTree.setShowsRootHandles(false); 
    		// The superclass component is cast to JTextField and its text replaced by the line
    		// name, so the edited value must be an IPropertyLine.
    		JTextField tf = 
    		(JTextField)super.getTableCellEditorComponent(table, value, isSelected, r, c); 
    		IPropertyLine line = (IPropertyLine)value;
    		tf.setText(line.getName());
    		return tf; 
    	
    }
    
}
