package com.sap.aii.ib.gui.container.typeAgents;

import com.sap.aii.ib.gui.container.columnmodels.ContainerTypeColumn;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * This is a class for the 'role' column which will be read only.
 * 
 * 
 */
public class ReadOnlyContainerTypeAgent extends ContainerTypeColumn {

    /**
     * This method returns null, since no editor will be available.
     * 
     * @return Returns null.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellEditor()
     */
    @Override
    public Component getCellEditor() {
        // With no editor the column can only be displayed, never edited.
        return null;
    }

    /**
     * This method returns an empty label as renderer.
     * 
     * @return Returns an empty JLabel.
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellRenderer()
     */
    @Override
    public Component getCellRenderer() {
        return new JLabel();
    }

    /**
     * This method returns null, since no value can be set for this column.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getValue()
     * @return Returns null.
     */
    @Override
    public Object getValue() {
        // No value is kept, so callers always get null from this column.
        return null;
    }

    /**
     * This method specifies that value in this type column cannot be changed,so return always true.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#isReadOnly()
     * @return True.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }
}
