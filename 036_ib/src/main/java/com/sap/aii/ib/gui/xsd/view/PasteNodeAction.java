/*
 * Pastes the node held by the copy or the cut action next to the selected node of the XSD tree
 * table: an element through addElements with asChild false, an attribute through
 * addAttributesBehind. The two companion actions passed in supply the held nodes and their getWhen
 * timestamps, and the more recent one is pasted. After a paste, the copy action is invoked with
 * the same event if it is enabled.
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

import javax.swing.KeyStroke;

public class PasteNodeAction extends TableAction {

  /**
   * Action id registered in the constructor through setActionId.
   */
  public static final String PASTE_NODES_ACTION = "CopyAction";
  
  private static final long serialVersionUID = 42L;
  
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

  /**
   * Supplies the copied node and its timestamp, and is run again after each paste.
   */
  protected CopyNodeAction copyNodeAction;
  protected CutNodeAction cutNodeAction;
  
  
  public PasteNodeAction(ITableAgent owner, CopyNodeAction copyNodeAction, 
                         CutNodeAction cutNodeAction) {
    super(ToolkitIcons.PASTE, 
        BabelMessage.createString(RB_XSDTREETABLE + "PASTE_NODES_NAME", new Object[0]), 
        BabelMessage.createString(RB_XSDTREETABLE + "PASTE_NODES_QUICKINFO", new Object[0]));
    // Ctrl+Shift+V triggers the action.
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, 
          InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
    setEnabled(true);
    setOwner(owner);    
    setActionId(PASTE_NODES_ACTION);
    TableActionFlags flags = getConfigurationFlags();
    flags.resetFlags(new int[]{64});
    
    this.copyNodeAction = copyNodeAction;
    this.cutNodeAction = cutNodeAction;
  }
  
  
  /**
   * The source node is picked by timestamp, as in actionPerformed, so the check applies to the
   * node that would actually be pasted.
   */
  public boolean isEnabled() {
    boolean rvalue = false;
    if (polyTable.getSelectedRowCount() == 1 && polyTable.isEditable()) {    
      int selectedRow = polyTable.getSelectedRow() ;
      XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
      XsTNode targetNode = (XsTNode) xsdTable.getNodeForRow(selectedRow);        
      // The copy is chosen unless a cut is newer. A copy at when 100 and a cut at 200 selects the
      // cut node; a tie, or no cut node, selects the copy. With no copied node the cut node is
      // used, and a null cut node keeps the action disabled.
      XsTNode sourceNode = copyNodeAction.isNodeCopied()
          && (!cutNodeAction.isNodeCut() || copyNodeAction.getWhen() >= cutNodeAction.getWhen())
          ? copyNodeAction.getCopiedNode() : cutNodeAction.getCutNode();
      if (sourceNode != null) {
        XsdModelNode sourceModelNode = sourceNode.getModelNode();
        // A source with any model type other than element or attribute keeps the action disabled.
        rvalue = sourceModelNode instanceof XsdModelElement && targetNode.allowsAddElement(false)
            || sourceModelNode instanceof XsdModelAttribute && targetNode.allowsAddAttributeBehind();
      }

    }
    return rvalue;
  }
  
  
  public void actionPerformed(ActionEvent e) {
    int selectedRow = polyTable.getSelectedRow();
    XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
    xsdTable.stopEditing();        
    XsTNode targetNode = (XsTNode) xsdTable.getNodeForRow(selectedRow);        
    XsTNode sourceNode = null; 

    // paste whichever node was copied or cut most recently
    long whenCopied = copyNodeAction.getWhen();
    long whenCut = cutNodeAction.getWhen();              
    // Ties go to the copied node: whenCopied 50 against whenCut 50 pastes the copy.
    if (whenCopied >= whenCut) {
      sourceNode = copyNodeAction.getCopiedNode();
    }
    else {
      sourceNode = cutNodeAction.getCutNode();
    }
      
    // A node that is neither an element nor an attribute leaves the tree unchanged but still
    // reaches the copy step below.
    XsdModelNode sourceModelNode = sourceNode.getModelNode();
    if (sourceModelNode instanceof XsdModelElement) {
      targetNode.addElements(new XsTNode[] { sourceNode }, false);
      xsdTable.scrollToNode(sourceNode);
    }
    else {
      if (sourceModelNode instanceof XsdModelAttribute) {
        targetNode.addAttributesBehind(new XsTNode[]{ sourceNode });
        xsdTable.scrollToNode(sourceNode);
      }
    }
    
    // Runs after the paste, with the same event, only while the copy action is enabled.
    if (copyNodeAction.isEnabled()) {
      copyNodeAction.actionPerformed(e);
    }
  
  }
  
    
}
