/*
 * Draws table cells either with one shared BasicTfInputBox that has field typing turned off, or
 * with the inherited DefaultRenderer look. Editable cells use the box when showInputBoxAlways is
 * set or when they have focus, and all other cells fall back to the superclass. Because the same
 * box serves every cell, each call resets its value, font, border and colors.
 */
package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;

public class SearchHelpRenderer extends DefaultRenderer {

    /** The default read only text editor */
    private BasicTfInputBox basicInputBox = null;

    /**
     * When true, every editable cell shows the input box, whether or not it has focus.
     */
    private boolean showInputBoxAlways = false;

    /**
     * Turns the search help button on and keeps it shown; only initialize reads it.
     */
    private boolean isEditable = true;

    /**
     * An implementation of renderer for search help
     */
    public SearchHelpRenderer() {
  		super();
        basicInputBox = new BasicTfInputBox();
        initialize();
    }
    
     
    /**
     * An implementation of renderer for search help
     */
    public SearchHelpRenderer(boolean showInputBoxAlways, boolean isEditable) {
        super();
        basicInputBox = new BasicTfInputBox();
        this.showInputBoxAlways = showInputBoxAlways;
        this.isEditable = isEditable;
        initialize();
    }
    


	private void initialize() {
		setOpaque(true); //MUST do this for background to show up.
        basicInputBox.setSearchHelpEnabled(isEditable);
        basicInputBox.setSearchHelpButtonPermanent(isEditable);
        basicInputBox.setFieldEditingEnabled(false);
        basicInputBox.setBorder(BorderFactory.createEmptyBorder());
	}

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component rvalue = basicInputBox;
        basicInputBox.setValue(value);
        if (showInputBoxAlways && table.isCellEditable(row, column)) {
            basicInputBox.setFont(table.getFont());
            // Clears a focus border that an earlier focused cell may have left on the shared box.
            basicInputBox.setBorder(null);
            basicInputBox.setForeground(UITableSettings.getEditableForeground());
            basicInputBox.setBackground(UITableSettings.getEditableBackground());
            rvalue = basicInputBox;
        } else if (hasFocus && table.isCellEditable(row, column)) {
            basicInputBox.setFont(table.getFont());
            basicInputBox.setBorder(UITableSettings.getFocusCellHighlightBorder());
            basicInputBox.setForeground(UITableSettings.getFocusCellForeground());
            basicInputBox.setBackground(UITableSettings.getFocusCellBackground());
            rvalue = basicInputBox;
        } else {
            // Non-editable cells, and editable cells without focus when showInputBoxAlways is
            // false, use the superclass component.
            JComponent c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            rvalue = c;
        }
        // For a selected cell without focus, the selection colors replace the colors set above,
        // whichever component was picked.
        if (isSelected && !hasFocus) {
            rvalue.setForeground(UITableSettings.getSelectionForeground());
            rvalue.setBackground(UITableSettings.getSelectionBackground());
        }

        return rvalue;
    }

}
