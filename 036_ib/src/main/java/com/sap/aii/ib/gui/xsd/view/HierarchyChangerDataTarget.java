/*
 * Takes a row index that was dragged or pasted onto the XSD tree table and moves the node on that
 * row to the node on the target row. acceptData needs an editable table, the data name XsTNode and
 * an Integer class, and, if there is a target row, a target node that allows an attribute behind
 * it or an element. setData finds the target row the same way, from the drop point or else from
 * the selection, and adds the source node as an element or an attribute.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.model.XsdModelAttribute;
import com.sap.aii.ib.core.xsd.model.XsdModelElement;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;

import java.awt.Point;

import javax.swing.SwingUtilities;

public class HierarchyChangerDataTarget extends AbstractDataTarget {

    protected XsdTreeTable xsdTreeTable;

    public HierarchyChangerDataTarget(XsdTreeTable xsdTreeTable) {
        this.xsdTreeTable = xsdTreeTable;
    }

	/**
	 * @see AbstractDataTarget#acceptData(DataContext, String, String)
	 */
	public boolean acceptData(
		DataContext context,
		String className,
		String name) {
        // A read-only table accepts nothing.
        if (!xsdTreeTable.isEditable())
            return false;
		// data named XsTNode?
		if (!"XsTNode".equalsIgnoreCase(name))
			return false;

        boolean acceptable=false;
		try {
			// Transferable ist Integer?
			Class transferableClass = Class.forName(className);
			// Integer is final, so only Integer data passes.
			acceptable = Integer.class.isAssignableFrom(transferableClass);
			if (!acceptable)
				return false;
			// Kann Node als Kind oder Belang positioniert werden ?
            Point location = context.getLoc();
            int row = -1;
            if (location != null) {
                // drag & drop
                location = SwingUtilities.convertPoint(context.getComp(), location.x, location.y, xsdTreeTable);
                // The drop point comes in the source component's coordinates and is converted to
                // the table's before rowAtPoint, which gives -1 outside any row.
                row = xsdTreeTable.rowAtPoint(location);
            } else {
                // clipboard
                row = xsdTreeTable.getSelectedRow();
            }
            // If no row is found, the result stays true from the class check.
            if (row >= 0){
                XsTNode targetNode =
                    (XsTNode) xsdTreeTable.getNodeForRow(row);
                acceptable =
                    targetNode.allowsAddAttributeBehind()
                        || targetNode.allowsAddElement(false);
            }
		} catch (Exception e) {
			// Any exception, such as an unknown class name, is only logged; acceptable keeps its
			// last value, which is false if Class.forName failed.
			Logger.getLogger(this.getClass()).warning("accept", e);
		}
        return acceptable;
	}

	/**
	 * @see AbstractDataTarget#setData(DataContext, Object, String)
	 */
	public void setData(DataContext context, Object data, String id) {
        // Ends any open cell edit before the hierarchy changes.
        xsdTreeTable.stopEditing();
        // which node is the target?
        Point location = context.getLoc();
        int targetRow = -1;
        if (location != null) {
            // target = drap & drop
            location = SwingUtilities.convertPoint(
                context.getComp(),
                location.x,
                location.y,
                xsdTreeTable);
            targetRow = xsdTreeTable.rowAtPoint(location);
        } else {
            // target = clipboard
            targetRow = xsdTreeTable.getSelectedRow();
        }
        // With no row under the drop point and no selection, nothing is moved.
        if (targetRow < 0)
            return;
        XsTNode targetNode =
            (XsTNode) xsdTreeTable.getNodeForRow(targetRow);
        // which node should be moved?
        int sourceRow = ((Integer) data).intValue();
        // Dropping a node onto its own row does nothing.
        if (targetRow == sourceRow)
            return;
        XsTNode sourceNode =
            (XsTNode) xsdTreeTable.getNodeForRow(sourceRow);

        XsdModelNode sourceModelNode = sourceNode.getModelNode();

        // The tree table's model must be an XsdTree to reach the root node.
        XsdTree xsdTree = (XsdTree) xsdTreeTable.getTreeTableModel();
        XsTNode rootNode = (XsTNode) xsdTree.getRoot();

        // is the target node a child of the root node?
        boolean asChild = rootNode.getChildren().contains(targetNode);
        // asChild is true when the target is a direct child of the root, and it goes to both
        // allowsAddElement and addElements. Elements need allowsAddElement(asChild), attributes
        // need allowsAddAttributeBehind, and any other model node type is not moved.
        if (sourceModelNode instanceof XsdModelElement && targetNode.allowsAddElement(asChild)) {
            // allowed to add elements
            targetNode.addElements(new XsTNode[] {sourceNode}, asChild);
            // Scrolls to the moved node object at its new position.
            xsdTreeTable.scrollToNode(sourceNode);
        } else if (sourceModelNode instanceof XsdModelAttribute && targetNode.allowsAddAttributeBehind()) {
            // allowed to add attributes
            targetNode.addAttributesBehind(new XsTNode[] {sourceNode});
            xsdTreeTable.scrollToNode(sourceNode);
        }
	}
}
