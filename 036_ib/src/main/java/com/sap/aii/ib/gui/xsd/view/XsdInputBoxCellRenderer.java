/*
 * Draws an XsTCell as an input box showing the cell's display value. The button icon is chosen
 * from the cell's allowed values and search help much as XsdInputBoxCellEditor chooses it. The
 * trigger button is hidden by default. It is shown only on the focused, editable cell, and only
 * when that cell has sub-cells or does not accept typed input. Text switches to the error
 * foreground whenever the cell carries an error message.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.AllowedValue;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.gui.shelp.F4TriggerButton;
import com.sap.aii.ib.gui.shelp.table.DefaultInputBoxRenderer;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.DfltBooleanRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;

public class XsdInputBoxCellRenderer extends DefaultInputBoxRenderer
{
    protected DfltBooleanRenderer booleanRenderer;

    // CONSTRUCTORS

    public XsdInputBoxCellRenderer()
    {
        this(new XsdEditorInputBox());
        // The default box starts without any F4 helps.
        ibox.removeAllF4Helps();
    }

    public XsdInputBoxCellRenderer(XsdEditorInputBox ibox)
    {
        super(ibox);
        F4TriggerButton trigger = (F4TriggerButton) ibox.getTriggerComponent();
        MTActionGroup agrp = (MTActionGroup) trigger.getAction();
        InputDialogAction ida = new InputDialogAction(null);
        // Uses the same icon setup as the editor, so the trigger looks alike while viewing and
        // while editing.
        agrp.putValue(Action.SMALL_ICON,ida.getIcon());
    }

    // RENDERING -> OVERRIDE

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if(value instanceof XsTCell)
        {
            XsTCell aCell = (XsTCell) value;
            // Cells are shown by their display value, whereas the editor shows the raw value for
            // cells open to typing.
            ibox.setValue(aCell.getDisplayValue());
        }
        
        else
        {
            ibox.setValue(value);
        }
        
        // The box is configured before colors and font, and the error color is applied after the
        // superclass colors, so the error color wins.
        configureInputBox(table,value,isSelected,hasFocus,row,column);
        configureColorsAndFont(table,value,isSelected,hasFocus,row,column);
        
        return ibox;
    }

    public void configureInputBox(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.configureInputBox(table,value,isSelected,hasFocus,row,column);

        ibox.setSearchHelpButtonPermanent(false);
        // Hiding the trigger first keeps it hidden for every cell except the focused case below
        // where it is shown.
        ibox.hideTrigger();

        if(value instanceof XsTCell)
        {
            final XsTCell aCell = (XsTCell)value;
            // PHASE 1 -> ALLOWED VALUES LIST
            List<AllowedValue> list = aCell.getAllowedValuesList();
            boolean            hasValues = list!=null && list.size()>0;
            // With search help and allowed values the icon is the narrow empty one, with search
            // help alone it is the help icon, and without search help it is the dialog icon, even
            // when allowed values exist.
            if(aCell.getSearchHelp() != null && hasValues)
            {
                ibox.setButtonIcon(ToolkitIcons.EMPTY_ICON_NARROW);
            }

            // PHASE 2 -> ATTRIBUTE SEARCH HELP
            else if(aCell.getSearchHelp() != null)
            {
                ibox.setButtonIcon(ToolkitIcons.PERSONAL_HELP);
            }

            // PHASE 3 -> VALUE INPUT DIALOG
            else
            {
                ibox.setButtonIcon(ToolkitIcons.PERSONAL_DIALOG);
            }

            ibox.setSearchHelpEnabled(!aCell.allowsKeyboardInput());

            if(hasFocus)
            {
                if(table.isCellEditable(row,column))
                {
                    List subCells = aCell.getCells();
                    // A focused editable cell shows the trigger unless it is a plain typed cell,
                    // meaning it has no sub-cells and allows keyboard input.
                    if(subCells.size() == 0 && aCell.allowsKeyboardInput())
                    {
                        ibox.hideTrigger();
                    }
                    else
                    {
                        ibox.showTrigger();
                    }
                }
            }
        }
    }

    public void configureColorsAndFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.configureColorsAndFont(table,value,isSelected,hasFocus,row,column);

        if(value instanceof XsTCell)
        {
            XsTCell aCell = (XsTCell) value;

            // INPUTBOX'S TEXT COLOR
            Message msg          = aCell.getErrorMessage();

            // TEXT COLOR CHANGES DEPENDING ON ERROR MESSAGE
            if(msg != null)
            {
                // The foreground is set on every call, because the same box is reused and would
                // otherwise keep the error color of an earlier cell.
                ibox.setForeground(UITableSettings.getErrorForeground());
            }
            else
            {
                ibox.setForeground(UITableSettings.getForeground());
            }
        }
    }
}
