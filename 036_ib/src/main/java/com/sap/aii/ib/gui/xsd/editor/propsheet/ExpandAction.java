package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyTable;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Expands every node of the wrapped property sheet and keeps a row selected afterwards. It reads
 * the selection, stops editing, expands, then reselects the old index or falls back to the first
 * row.
 */
public class ExpandAction extends PropertySheetAction
{
    public final static String RB = "com.sap.aii.ib.gui.xsd.editor.propsheet.rb_propertysheet.";
    

    public ExpandAction(PropertySheetWrapper psw)
    {
        super(psw);

        setActionCmdKey("expand");
        // Ctrl+F12 expands, while CollapseAction uses Ctrl+Shift+F12.
        setAccelerator(KeyStroke.getKeyStroke("control F12"));        
        setIcon(XiIcons.EXPANDALL.getImageIcon());        
        setName(BabelMessage.createString(RB + "expand_action_name", new Object[0]));
        setShortDescription(BabelMessage.createString(RB + "expand_action_quickinfo", new Object[0]));
    }
    

    public void actionPerformed(ActionEvent e)
    {
        int selectedRow = psw.getPropertyTable().getSelectedRow();
        
        psw.stopEditing();
        psw.expandAllNodes();
        PropertyTable pt = psw.getPropertyTable();
        // A previous index of 3 is selected again. With nothing selected (-1), row 0 is chosen
        // when the table has rows.
        if (selectedRow >= 0) 
            pt.setRowSelectionInterval(selectedRow, selectedRow);
        else if (pt.getRowCount() > 0)
            pt.setRowSelectionInterval(0, 0);
    }
    
}
