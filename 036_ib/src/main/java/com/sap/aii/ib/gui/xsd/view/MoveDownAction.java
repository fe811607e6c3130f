/*
 * Table action, bound to Ctrl+Shift+Down, that moves the selected node of an XsdTreeTable below
 * its next sibling. Besides giving its answer, isEnabled stores the selected node in sourceNode
 * and the next sibling in targetNode, and actionPerformed calls isEnabled first and then works on
 * those two fields. An element qualifies when the next sibling accepts an element with flag false.
 * A non-element qualifies only when the next sibling's model node is an attribute.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.model.XsdModelAttribute;
import com.sap.aii.ib.core.xsd.model.XsdModelElement;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class MoveDownAction extends TableAction
{
    private static final long serialVersionUID = 42L;

    protected static final String RB_XSDTREETABLE      = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    /**
     * Set by each isEnabled call; only meaningful right after isEnabled has returned true.
     */
    protected XsTNode             sourceNode;

    protected XsTNode             targetNode;

    public MoveDownAction(ITableAgent owner)
        {
            super(ToolkitIcons.MOVE_DOWN,
                  BabelMessage.createString(RB_XSDTREETABLE + "MOVE_DOWN_NAME"),
                  BabelMessage.createString(RB_XSDTREETABLE + "MOVE_DOWN_QUICKINFO")); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
            setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DOWN, java.awt.event.InputEvent.SHIFT_MASK + java.awt.event.InputEvent.CTRL_MASK));
            setEnabled(true);
            setOwner(owner);
    }

    public boolean isEnabled()
        {
            // Only a single selected row in an editable table can be moved.
            if((polyTable.getSelectedRowCount() == 1)&&(polyTable.isEditable()))
                {
                    boolean rvalue = false;
                    int selectedRow = polyTable.getSelectedRow();
                    XsdTreeTable xsdTable = (XsdTreeTable)polyTable;
                    sourceNode = (XsTNode)xsdTable.getNodeForRow(selectedRow);
                    XsdModelNode sourceModelNode = sourceNode.getModelNode();
                    boolean isSourceNodeAnElement = sourceModelNode instanceof XsdModelElement;
                    // Nodes that may not be removed are never moved.
                    if(sourceNode.mayBeRemoved())
                        {
                            XsTNode parentNode = sourceNode.getParent();
                            if(parentNode==null)
                            {
                                return false;
                            }
                            List<XsTNode> children = parentNode.getChildren();
                            // Example: children [A, B, C]; with B selected movePos is 1 and
                            // targetNode is C; with C selected movePos + 1 equals the size, so the
                            // result stays false.
                            int movePos = children.indexOf(sourceNode);
                            // Cleared first so a target from an earlier selection is not reused.
                            targetNode = null;
                            if(movePos>=0)
                                {
                                    if(movePos+1<children.size())
                                        {
                                            XsTNode tmpNode = children.get(movePos+1);
                                            targetNode = tmpNode;
                                            if(isSourceNodeAnElement && tmpNode.allowsAddElement(false))
                                                {
                                                    rvalue = true;
                                                }
                                            else if(isSourceNodeAnElement == false)
                                                {
                                                    // A non-element source, such as an attribute, can
                                                    // only be moved behind a following attribute.
                                                    rvalue = tmpNode.getModelNode() instanceof XsdModelAttribute;
                                                }
                                        }
                                }
                        }
                    return rvalue;
                }
            return false;
    }

    public void actionPerformed(ActionEvent e)
        {
            if(isEnabled()==false)
                {
                    return;
                }
            polyTable.stopEditing();
            // The selection is cleared before the tree changes; scrollToNode afterwards brings the
            // moved node into view.
            polyTable.clearSelection();
            XsdModelNode sourceModelNode = sourceNode.getModelNode();
            boolean isSourceNodeAnElement = sourceModelNode instanceof XsdModelElement;
            if(isSourceNodeAnElement && targetNode.allowsAddElement(false))
                {
                    // Hands the source node to the target with flag false, the same flag that
                    // allowsAddElement(false) checked in isEnabled.
                    targetNode.addElements(new XsTNode[]{sourceNode}, false);
                    XsdTreeTable xsdTable = (XsdTreeTable)polyTable;
                    xsdTable.scrollToNode(sourceNode);
                }
            else if (isSourceNodeAnElement == false && targetNode.allowsAddAttributeBehind())
                {
                    targetNode.addAttributesBehind(new XsTNode[]{sourceNode});
                    XsdTreeTable xsdTable = (XsdTreeTable)polyTable;
                    xsdTable.scrollToNode(sourceNode);
                }
    }
}
