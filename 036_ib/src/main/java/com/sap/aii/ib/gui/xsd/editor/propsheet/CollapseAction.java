/*
 * Collapses every node of the wrapped property sheet and then restores a sensible row selection.
 * The selection is read first, editing is stopped, and after the collapse the same index is
 * reselected when it still exists, otherwise the first row.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyTable;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class CollapseAction extends PropertySheetAction
{
    public final static String RB = "com.sap.aii.ib.gui.xsd.editor.propsheet.rb_propertysheet.";
    

    public CollapseAction(PropertySheetWrapper psw)
    {
        super(psw);

        setActionCmdKey("collapse");
        setAccelerator(KeyStroke.getKeyStroke("control shift F12"));        
        setIcon(XiIcons.COLLAPSEALL.getImageIcon());        
        setName(BabelMessage.createString(RB + "collapse_action_name", new Object[0]));
        setShortDescription(BabelMessage.createString(RB + "collapse_action_quickinfo", new Object[0]));
    }
    

    public void actionPerformed(ActionEvent e)
    {
        // Read before the collapse, because collapsing changes the rows and may clear the
        // selection.
        int selectedRow = psw.getPropertyTable().getSelectedRow();
            
        // Editing ends before rows change under the active cell editor.
        psw.stopEditing();
        
        psw.collapseAllNodes();
        PropertyTable pt = psw.getPropertyTable();
        // With row 7 selected but only 5 rows left after collapsing, row 0 is selected; with no
        // selection (-1) row 0 is chosen too; an empty table gets no selection.
        if (selectedRow >= 0 && selectedRow < pt.getRowCount())
        {
            pt.setRowSelectionInterval(selectedRow, selectedRow);
        }
        else if (pt.getRowCount() > 0)
        {
            pt.setRowSelectionInterval(0, 0);
        }
    }
    
}
