package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
* A listener class for detecting mouse click on the table header.In case of 
*selection it delegates the selection to header renderer
*
*/
public class CheckBoxListener extends MouseAdapter 
{

    private TreeTable table;
    private CheckBoxTableHeaderRenderer renderer;

    CheckBoxListener(TreeTable table, CheckBoxTableHeaderRenderer renderer) 
    {
        // Both parts are required because mouseClicked uses them without checking.
        if( table != null && renderer != null )
        {
            this.table = table;
            this.renderer = renderer;
        }
        else
        {
            throw new IllegalArgumentException("Null Parameters are not allowed");
        }
    }

    @Override
	public void mouseClicked(MouseEvent e) 
    {
        // rowAtPoint gives -1 for a click outside any row, and such clicks do not change the
        // selection.
        if( table.rowAtPoint(e.getPoint()) != -1 )
            renderer.performSelection();
    }
}
