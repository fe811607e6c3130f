/*
 * Renders property sheet cells. Colours follow whether the line is read-only, and selected cells
 * gain a focus border. Cells whose agent reports check errors get a tool tip with the label for
 * the highest severity and the messages. A null value is drawn as a plain label from Guitilities.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.gui.shelp.AbstractInputBox;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Cell renderer for the property sheet of the XSD view. Cells with check errors
 * get a tool tip showing the check result.
 * 
 */
public class XsdPropertySheetCellRenderer extends PropertyCellRenderer {
    
    private final static long serialVersionUID = 42;

    /**
     * Defines the <code>java.awt.Component</code> to be used for the property values.
     * 
     * @return a <code>java.awt.Component</code> instance
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
    		boolean isSelected, boolean hasFocus, int row, int column) {

        boolean isEditable = false;
        Component c = null;
        
        // A null value skips the superclass renderer, so the cell is treated as read-only.
        if (value == null) {
            c = Guitilities.createLabel();
        } else {
            c = super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);

            IPropertyLine line = (IPropertyLine) value;
            
            isEditable = !line.isReadOnly();
        }

        // Opaque is needed so that the backgrounds set below are actually painted.
        if (c instanceof JComponent) {
            ((JComponent) c).setOpaque(true);
        }

        if (isEditable) {
            // Editable input boxes keep their own colours.
            if (!(c instanceof AbstractInputBox)) {
                c.setBackground(UITableSettings.getEditableBackground());
                c.setForeground(UITableSettings.getEditableForeground());
            }
        } else {
            c.setBackground(UITableSettings.getBackground());
            c.setForeground(UITableSettings.getForeground());
        }

        if (isSelected) {
            if (c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                
                // An existing border is kept; only borderless components get the focus highlight.
                if (jc.getBorder() == null) {
                    jc.setBorder(UITableSettings.getFocusCellHighlightBorder());
                }
            }
        }

        // Check boxes appear disabled for read-only lines.
        if (c instanceof JCheckBox) {
            c.setEnabled(isEditable);
        }

        IPropertyLine line = (IPropertyLine) value;
        IAgentListener lstn = null;

        if ((line != null) && (line.getAgentObject() != null)
            && ((lstn = line.getAgentObject().getAgentListener()) != null)) {
            // Only a line that is both mandatory and still initial skips the error tool tip; an
            // optional line, or a mandatory one that has been filled in, is checked.
            if (!lstn.isMandatory() || !lstn.isInitial()) {
                
                if (lstn.hasErrors() && (c instanceof JComponent)) {
                    JComponent jc = (JComponent) c;
                    ICheckResult checkResult = lstn.getCheckResult(null);
                    Level level = checkResult.getMaxSeverity();
                    String toolTipHeader = XsdEditorUtil.getLabelFor(level);
                    
                    jc.setToolTipText(getToolTip(toolTipHeader, 
                            checkResult.getMessageList().toString()));
                    
                    IPropertyLineAgent lineAgent = line.getAgentObject();
                    // Search help cells lose their border when they show errors, which also clears
                    // any focus border set above.
                    if (lineAgent instanceof SearchHelpAgentDynCell) {
                        jc.setBorder(null);
                    }
                }
            }
        }
        return c;
    }
}
