/*
 * Moves the single selected XSD tree table node up among its siblings by re-adding it to a node
 * above it. isEnabled picks the target: normally the sibling two places above, walking further up
 * past element/attribute groups, or the parent as child when no such sibling exists. It stores
 * sourceNode and targetNode in fields, which actionPerformed reads after calling isEnabled again.
 * An element moves only when its direct predecessor is an element, and any other node only when
 * its predecessor is not an element.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.model.IXsdModelNodeElAttGroup;
import com.sap.aii.ib.core.xsd.model.XsdModelElement;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class MoveUpAction extends TableAction {


  private static final long serialVersionUID = 42L;
  
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";
  
  protected XsTNode sourceNode;
  protected XsTNode targetNode;

  
  

  public MoveUpAction(ITableAgent owner) {
    super(ToolkitIcons.MOVE_UP, 
        BabelMessage.createString(RB_XSDTREETABLE + "MOVE_UP_NAME", new Object[0]), 
        BabelMessage.createString(RB_XSDTREETABLE + "MOVE_UP_QUICKINFO", new Object[0]));
    // Ctrl+Shift+Up triggers the action.
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 
        InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
    setEnabled(true);
    setOwner(owner);
  }
  
  
  /**
   * Example: with children [a1, e1, e2] and e2 selected, movePos is 2 and the target is a1 as
   * sibling. The predecessor e1 is an element, so e2 is enabled if a1.allowsAddElement(false)
   * holds. Selecting e1 (movePos 1) makes the parent the target as child, but e1's predecessor a1
   * is not an element, so e1 stays disabled.
   */
  public boolean isEnabled() {
    if (polyTable.getSelectedRowCount() == 1 && polyTable.isEditable()) {  
      boolean rvalue = false;
      int selectedRow = polyTable.getSelectedRow() ;
      XsdTreeTable xsdTable = (XsdTreeTable) polyTable;      
      sourceNode = (XsTNode) xsdTable.getNodeForRow(selectedRow);          
      XsdModelNode sourceModelNode = sourceNode.getModelNode();
      boolean isSourceNodeAnElement = (sourceModelNode instanceof XsdModelElement);     
      if (sourceNode.mayBeRemoved()) {        
        XsTNode parentNode = sourceNode.getParent();
        if (parentNode == null) {
          return false;
        }
        List<XsTNode> children = parentNode.getChildren();
        int movePos = children.indexOf(sourceNode);
        // Cleared so that no target from an earlier selection survives this check.
        targetNode = null;
        boolean asChild = false;
        boolean hasElementPredecessor = false;//direct predecessor is an element
        boolean hasAttributePredecessor = false;//direct predecessor is not an element

        // The first child (movePos 0) has nothing above it and is never enabled. A node missing
        // from the list gives -1 and is disabled the same way.
        if (movePos > 0) {
          int i = movePos - 2;

          // The candidate is the sibling two places above, the node just before the current
          // predecessor.
          if (movePos - 2 >= 0) {
            targetNode = children.get(movePos - 2);
            asChild = false;
            XsdModelNode predecessorModelNode 
              = children.get(movePos - 1).getModelNode();
            hasElementPredecessor 
              = (predecessorModelNode instanceof XsdModelElement);
            // skip element/attribute groups when looking for the insertion point
            while (i >= 0 && targetNode.getModelNode() instanceof IXsdModelNodeElAttGroup) {
              targetNode = children.get(i);
              if (i > 0) {
                predecessorModelNode = children.get(movePos - 1).getModelNode();
                hasElementPredecessor 
                  = (predecessorModelNode instanceof XsdModelElement);
              }

              i--;
            }
            // Reached with a group only when every sibling from index 0 to movePos - 2 is a group.
            if (targetNode.getModelNode() instanceof IXsdModelNodeElAttGroup) {
              targetNode = parentNode;
              asChild = true; // no sibling left, so insert as a child of the parent
            }
          }
          else {
            // With movePos 1 there is no sibling two places up, so the node is offered to the
            // parent as a child.
            targetNode = parentNode;
            asChild = true;

          }
          // Always true here because movePos > 0. This predecessor test decides enablement and
          // overrides the values set in the loop above.
          if (movePos - 1 >= 0) {
            XsdModelNode predecessorModelNode 
              = children.get(movePos - 1).getModelNode();
            hasElementPredecessor 
              = (predecessorModelNode instanceof XsdModelElement);
            hasAttributePredecessor = !hasElementPredecessor;
          }
          
          // The two element branches differ only in asChild. Together, an element is enabled when
          // its predecessor is an element and the target allows adding an element with the chosen
          // asChild.
          if (targetNode.allowsAddElement(asChild) && 
              isSourceNodeAnElement && 
              !asChild && 
              hasElementPredecessor) {
            rvalue = true;
          }
          else {
            if (targetNode.allowsAddElement(asChild) && 
                isSourceNodeAnElement && 
                asChild && 
                hasElementPredecessor) {
              rvalue = true;
            }
            else {              
              // Attributes ignore asChild: they need a predecessor that is not an element and a
              // target that accepts an attribute behind it.
              if (targetNode.allowsAddAttributeBehind() && 
                  !isSourceNodeAnElement && 
                  hasAttributePredecessor) {
                rvalue = true;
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
    if (!isEnabled()) {
      return;
    }

    polyTable.stopEditing();
    polyTable.clearSelection();
    // isEnabled sets the parent as target only in the as-child case, so equality with the parent
    // recovers asChild.
    boolean asChild = targetNode.equals(sourceNode.getParent());

      XsdModelNode sourceModelNode = sourceNode.getModelNode();
      boolean isSourceNodeAnElement = (sourceModelNode instanceof XsdModelElement);
      // An element is added with the recovered asChild; any other node goes behind the target as
      // an attribute.
      if (isSourceNodeAnElement && targetNode.allowsAddElement(asChild)) {
        targetNode.addElements(new XsTNode[]{ sourceNode }, asChild);
        XsdTreeTable xsdTable = (XsdTreeTable) polyTable;        
        xsdTable.scrollToNode(sourceNode);
      }
      else {
        if (!isSourceNodeAnElement && targetNode.allowsAddAttributeBehind()) {          
          targetNode.addAttributesBehind(new XsTNode[]{ sourceNode });
          XsdTreeTable xsdTable = (XsdTreeTable) polyTable;        
          xsdTable.scrollToNode(sourceNode);
        }
      }
  }

}
