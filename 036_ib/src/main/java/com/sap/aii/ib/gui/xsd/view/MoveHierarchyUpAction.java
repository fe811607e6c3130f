/*
 * Moves the single selected node of the XSD tree table up one level of the hierarchy. An element
 * is handed to its parent's addElements with asChild false, and an attribute is placed behind its
 * grandparent or behind the last attribute child of that grandparent that accepts one. isEnabled
 * both checks the move and stores sourceNode and targetNode in fields. actionPerformed calls
 * isEnabled first and then relies on those fields, so the two must run in that order. Editing is
 * stopped and the selection cleared before the tree changes, and the table then scrolls to the
 * moved node.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class MoveHierarchyUpAction extends TableAction {


  private static final long serialVersionUID = 42L;
  
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

  /**
   * Node of the selected row; set by each call to isEnabled that gets past the selection check,
   * and moved by actionPerformed.
   */
  protected XsTNode sourceNode;
  /**
   * Node that receives the moved node: the parent for an element, and the grandparent or one of
   * its attribute children for an attribute. It keeps its previous value when isEnabled returns
   * before assigning it.
   */
  protected XsTNode targetNode;
  

  public MoveHierarchyUpAction(ITableAgent owner) {
    super(ToolkitIcons.PREVIOUS_NODE, 
        BabelMessage.createString(RB_XSDTREETABLE + "MOVE_LEFT_NAME", new Object[0]), 
        BabelMessage.createString(RB_XSDTREETABLE + "MOVE_LEFT_QUICKINFO", new Object[0]));
    // Ctrl+Shift+Left triggers the action.
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 
        InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
    setEnabled(true);
    setOwner(owner);
    TableActionFlags flags = getConfigurationFlags();
    flags.resetFlags(new int[]{64});
  }
  
  
  /**
   * Only a single selected row in an editable table qualifies. Nodes that may not be removed never
   * qualify, and neither do nodes without a parent (or, for attributes, without a grandparent); a
   * top-level node, whose getParent is null, returns false.
   */
  public boolean isEnabled() {
    if (polyTable.getSelectedRowCount() == 1 && polyTable.isEditable()) {  
      boolean rvalue = false;
      int selectedRow = polyTable.getSelectedRow() ;
      XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
      sourceNode = (XsTNode) xsdTable.getNodeForRow(selectedRow);          
      XsdModelNode sourceModelNode = sourceNode.getModelNode();
      if (sourceNode.mayBeRemoved()) {
        XsTNode parentNode = sourceNode.getParent();
        if (parentNode == null) {
          return false;
        }
        // An element goes to its parent with asChild false, and the parent must accept that
        // placement. Otherwise the element falls into the else branch, is not an attribute there,
        // and stays disabled.
        if (sourceModelNode instanceof XsdModelElement && parentNode.allowsAddElement(false)) {
          targetNode = parentNode;         
          rvalue = true;
        }
        else {
          // Attributes climb two levels, so the target starts as the grandparent.
          if (sourceModelNode instanceof XsdModelAttribute) {
            parentNode = parentNode.getParent();
            if (parentNode == null) {
              return false;
            }
            targetNode = parentNode;
            // Enablement depends only on the grandparent accepting an attribute behind it; the
            // loop below only chooses where the attribute lands.
            if (parentNode != null && parentNode.allowsAddAttributeBehind()) {
              rvalue = true;
            }
            // prefer the last attribute of the grandparent as insertion point
            List<XsTNode> children = parentNode.getChildren();
            // Scanning backwards, the first attribute child that accepts an attribute behind it
            // becomes the target, so the moved attribute follows the last such attribute. If there
            // is none, the grandparent stays the target.
            for (int i = children.size() - 1; i >= 0; i--) {
              XsTNode xstNode = children.get(i);
              XsdModelNode modelNode = xstNode.getModelNode();
              if (modelNode instanceof XsdModelAttribute) {
                if (xstNode.allowsAddAttributeBehind()) {
                  targetNode = xstNode;
                  break;
                } 
              }
            }
          }
        } 
      }
      return rvalue;
    }
    else {
      return false;
    }
  }


  public void actionPerformed(ActionEvent e) {
    // Recomputes sourceNode and targetNode from the current selection before they are used.
    if (!isEnabled()) {
      return;
    }

    // Ends any cell edit before the tree is restructured under the editor.
    polyTable.stopEditing();
    polyTable.clearSelection();
    XsdTreeTable xsdTable = (XsdTreeTable) polyTable;

      XsdModelNode sourceModelNode = sourceNode.getModelNode();
      if (sourceModelNode instanceof XsdModelElement) {      
        // Uses the same asChild false that isEnabled checked; the scroll keeps the moved node
        // visible.
        targetNode.addElements(new XsTNode[]{ sourceNode }, false);
        xsdTable.scrollToNode(sourceNode);
      }
      else {
        if (sourceModelNode instanceof XsdModelAttribute) {
          targetNode.addAttributesBehind(new XsTNode[]{ sourceNode });
          xsdTable.scrollToNode(sourceNode);

        }
      }
  }

}
