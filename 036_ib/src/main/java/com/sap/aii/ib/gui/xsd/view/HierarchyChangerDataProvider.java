/*
 * Supplies drag or clipboard data for the XSD tree table: if the selected row's node may be
 * removed, it adds that row index as an Integer under the name XsTNode, the name and type that
 * HierarchyChangerDataTarget accepts.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

public class HierarchyChangerDataProvider extends AbstractDataProvider {

    protected XsdTreeTable xsdTreeTable;

    public HierarchyChangerDataProvider(XsdTreeTable xsdTreeTable) {
        this.xsdTreeTable = xsdTreeTable;
    }
	/**
	 * @see AbstractDataProvider#getDataItems(IDataObject)
	 */
	public void getDataItems(IDataObject obj) {
        // is a (removable) row selected?
        int selectedRow = xsdTreeTable.getSelectedRow();
        // With no selection, or a node that may not be removed, nothing is added.
        if (selectedRow >= 0) {
            // yes - then remember
            XsTNode nodeToMove =
                (XsTNode) xsdTreeTable.getNodeForRow(selectedRow);
            if (nodeToMove.mayBeRemoved())
                obj.addObject(new Integer(selectedRow), "XsTNode");
        }
	}
}
