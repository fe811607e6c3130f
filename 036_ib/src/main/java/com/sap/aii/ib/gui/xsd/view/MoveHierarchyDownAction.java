/*
 * Table action, bound to Ctrl+Shift+Right, that moves the selected node of an XsdTreeTable one
 * level down in the hierarchy. Like the move-down action, isEnabled fills sourceNode and
 * targetNode as a side effect, and actionPerformed relies on those fields after calling it. For an
 * element the target is its previous sibling, or that sibling's last child element that accepts
 * elements. For an attribute the target is the first later sibling element that accepts attributes
 * behind it.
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
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class MoveHierarchyDownAction extends TableAction
{

    private static final long   serialVersionUID   = 42L;

    protected static final String RB_XSDTREETABLE      = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    /**
     * Set by each isEnabled call and read by actionPerformed right after it.
     */
    protected XsTNode           sourceNode;

    protected XsTNode           targetNode;

    public MoveHierarchyDownAction(ITableAgent owner)
    {
        super(ToolkitIcons.NEXT_NODE, BabelMessage.createString(RB_XSDTREETABLE + "MOVE_RIGHT_NAME"), BabelMessage
                .createString(RB_XSDTREETABLE + "MOVE_RIGHT_QUICKINFO")); 
        setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.InputEvent.SHIFT_MASK
                + java.awt.event.InputEvent.CTRL_MASK));
        setEnabled(true);
        setOwner(owner);
        TableActionFlags flags = getConfigurationFlags();
        flags.resetFlags(new int[] { 64 });
    }

    public boolean isEnabled()
    {
        if ((polyTable.getSelectedRowCount() == 1) && (polyTable.isEditable()))
        {
            boolean rvalue = false;
            int selectedRow = polyTable.getSelectedRow();
            XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
            sourceNode = (XsTNode) xsdTable.getNodeForRow(selectedRow);
            XsdModelNode sourceModelNode = sourceNode.getModelNode();
            // Nodes that may not be removed are never moved.
            if (sourceNode.mayBeRemoved())
            {
                XsTNode parentNode = sourceNode.getParent();
                if (parentNode == null)
                {
                    return false;
                }
                // An element needs a previous sibling, so the first child (movePos 0) is never
                // enabled.
                if (sourceModelNode instanceof XsdModelElement)
                {
                    List<XsTNode> children = parentNode.getChildren();
                    int movePos = children.indexOf(sourceNode);
                    if (movePos > 0)
                    {
                        XsTNode tmpNode = children.get(movePos - 1);
                        targetNode = tmpNode;
                        // Enablement depends only on the previous sibling accepting an element
                        // with flag true, not on the child chosen below.
                        rvalue = tmpNode.allowsAddElement(true);

                        children = tmpNode.getChildren();
                        
                        // Scans from the last child backwards. Example: previous sibling P with
                        // children [E1, E2, attr], where both elements accept with flag false:
                        // attr is skipped and E2 becomes the target. If no child qualifies,
                        // targetNode stays P.
                        for (int i = children.size() - 1; i >= 0; i--)
                        {
                            XsTNode xstNode = children.get(i);

                            XsdModelNode modelNode = xstNode.getModelNode();
                            if (modelNode instanceof XsdModelElement && xstNode.allowsAddElement(false))
                            {
                                targetNode = xstNode;
                                break;
                            }
                        }
                    }
                }
                else if (sourceModelNode instanceof XsdModelAttribute)
                {
                    List<XsTNode> children = parentNode.getChildren();
                    int movePos = children.indexOf(sourceNode);
                    // Cleared so the result below reflects only this scan.
                    targetNode = null;
                    // Only siblings after the attribute are scanned. Example: [a, b, E] with a
                    // selected skips b, which is not an element, and takes E if it accepts
                    // attributes behind it.
                    for (int i = movePos + 1; i < children.size(); i++)
                    {
                        XsTNode xstNode = children.get(i);
                        if (xstNode.getModelNode() instanceof XsdModelElement && xstNode.allowsAddAttributeBehind())
                        {
                            targetNode = xstNode;
                            break;
                        }
                    }
                    rvalue = targetNode != null;
                }
            }
            return rvalue;
        }
        return false;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (isEnabled() == false)
        {
            return;
        }
        polyTable.stopEditing();
        polyTable.clearSelection();
        XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
        XsdModelNode sourceModelNode = sourceNode.getModelNode();
        if (sourceModelNode instanceof XsdModelElement)
        {
            // The flag is true when targetNode is the previous sibling itself (same parent as the
            // source), matching the allowsAddElement(true) check. It is false when the target is
            // one of that sibling's children, matching the allowsAddElement(false) check in the
            // scan.
            targetNode.addElements(new XsTNode[]
                { sourceNode }, targetNode.getParent().equals(sourceNode.getParent()));
            xsdTable.scrollToNode(sourceNode);
        }
        else if (sourceModelNode instanceof XsdModelAttribute)
        {
            // Hands the attribute to the element found by the scan, which already passed
            // allowsAddAttributeBehind in isEnabled.
            targetNode.addAttributesBehind(new XsTNode[]
                { sourceNode });
            xsdTable.scrollToNode(sourceNode);
        }
    }
}
