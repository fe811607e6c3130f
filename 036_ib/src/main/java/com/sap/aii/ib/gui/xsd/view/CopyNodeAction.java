/*
 * Copies the node of the single selected XSD tree-table row and keeps that copy together with the
 * time it was taken. isEnabled asks the node whether it allows copying. actionPerformed stores
 * node.copy() and a millisecond timestamp, then forwards the event to the owner. Other code reads
 * the copy through getCopiedNode and clears it with resetCopied.
 */
package com.sap.aii.ib.gui.xsd.view;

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

/**
 * Copies the node of the selected row
 */
public class CopyNodeAction extends TableAction {
  
  public static final String COPY_NODES_ACTION = "CopyNodesAction";

  private static final long serialVersionUID = 42L;

  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

  /**
   * Holds the last copy, or null when nothing has been copied yet or after resetCopied.
   */
  protected XsTNode copiedNode;
  
  /**
   * Time of the copy in milliseconds since the epoch, or -1 while no copy is held.
   */
  protected long when = -1;

  /**
   * Constructor with the owning table agent
   */
  public CopyNodeAction (ITableAgent owner) {
    super (ToolkitIcons.COPY, 
           BabelMessage.createString(RB_XSDTREETABLE+"COPY_NODES_NAME", new Object[0]), 
           BabelMessage.createString(RB_XSDTREETABLE+"COPY_NODES_QUICKINFO", new Object[0]));
    // Ctrl+Shift+C triggers the action, and it is registered under the id COPY_NODES_ACTION.
    setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_C,InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    setEnabled (true);
    setOwner(owner);
    setActionId(COPY_NODES_ACTION);
    TableActionFlags flags = getConfigurationFlags();
    flags.resetFlags(new int [] {64});
  }
  public boolean isEnabled() {
    boolean rvalue = false;
    if (polyTable.getSelectedRowCount() != 1)
      return rvalue;
    
    int selectedRow = polyTable.getSelectedRow();
    XsdTreeTable xsdTable = ((XsdTreeTable)polyTable);
    XsTNode nodeToBeCopied = (XsTNode)xsdTable.getNodeForRow(selectedRow);
    rvalue = nodeToBeCopied.allowsCopy();
    return rvalue;
  }
  public void actionPerformed(ActionEvent e) {
    int selectedRow = polyTable.getSelectedRow();
    XsdTreeTable xsdTable = ((XsdTreeTable)polyTable);
    // Ends any active cell editing before the node is read and copied.
    polyTable.stopEditing();
    XsTNode nodeToBeCopied = (XsTNode)xsdTable.getNodeForRow(selectedRow);
    this.copiedNode = nodeToBeCopied.copy();
    this.when=System.currentTimeMillis();
    owner.actionPerformed(e);
  }
  public boolean isNodeCopied() {
    return(copiedNode != null);
  }
  public XsTNode getCopiedNode() {
    return copiedNode;
  }
  public void resetCopied() {
    this.copiedNode = null;
    this.when = -1;
  }
  public long getWhen() {
    return when;
  }
  public void setWhen(long when) {
    this.when = when;
  }
}
