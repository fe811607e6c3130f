/*
 * Decides from the selected cell whether its reference can be opened, and opens it from the
 * action, Ctrl+O or a double-click on the table or its cell editor. The action is enabled only
 * when one row is selected and the first selected column of that row holds an XsTCell with a
 * complete reference. That reference must not be of the action code type, and it must not be
 * deleted while ignoreDeletedObjects is set. open runs an OpenCommand through the table's
 * execution context, and can then hand over to a companion CreateAction that shares this action's
 * table and model. Mouse listening is registered in setTable and moved between editor components
 * through the tableCellEditor property.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.ActionCodeConstants;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Opens the object referenced by the selected cell of the XSD tree table,
 * also on double-click.
 * 
 */
public class OpenAction
  extends TableAction
  implements MouseListener, PropertyChangeListener {

  private static final long serialVersionUID = 42L;
  
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";
  
  /**
   * Off by default, so deleted references can be opened unless setIgnoreDeletedObjects(true) is
   * called.
   */
  protected boolean ignoreDeletedObjects = false;
  
  /**
   * Built with the same owner and kept on the same table and model, so its isEnabled judges the
   * same selection.
   */
  protected CreateAction createAction;
  
  
  public OpenAction(ITableAgent owner) {
    super(ToolkitIcons.OPEN, 
        BabelMessage.createString(RB_XSDTREETABLE + "OPEN_NAME", new Object[0]), 
        BabelMessage.createString(RB_XSDTREETABLE + "OPEN_QUICKINFO", new Object[0]));
    // Ctrl+O triggers the action.
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 
        InputEvent.CTRL_MASK));
    setEnabled(true);
    setOwner(owner);
    createAction = new CreateAction(owner);
    TableActionFlags flags = getConfigurationFlags();
    flags.resetFlags(new int[]{64});
  }
  
  
  public boolean isEnabled() {
    // An empty model disables the action before the selection arrays are read.
    if (tableModel.getRowCount() < 1) {
      return false;
    }
    int rowIndices[] = polyTable.getSelectedRows();
    int colIndices[] = polyTable.getSelectedColumns();
    boolean rvalue = false;
    // Only the first index from getSelectedColumns in the single selected row is inspected.
    if (polyTable.getSelectedRowCount() == 1 && polyTable.getSelectedColumnCount() > 0) {
      Object obj = tableModel.getValueAt(rowIndices[0], colIndices[0]);
      // A cell of another type, or an XsTCell without a reference, leaves the action disabled.
      if (obj != null && obj instanceof XsTCell) {
        XsTCell aCell = (XsTCell) obj;
        XiReference ref = aCell.getXiReference();
        if (ref != null) {
          rvalue = ReferenceUtil.isReferenceComplete(ref)          
            && !ignoreDeleted(ref)
            && !isActionCode(ref)
            ;
        }
      }
    }
    return rvalue;
  }
  
  
  public void actionPerformed(ActionEvent e) {
    open();
  }
  
  
  protected void open() {
    IExecutionContext ectx = polyTable.getExecutionContext();
    // Double-clicks reach open directly, so enablement is checked again here; without an execution
    // context nothing opens.
    if (isEnabled() && ectx != null) {
      // Ends editing so that the cell value read below is the committed one.
      polyTable.stopEditing();
      int rowIndices[] = polyTable.getSelectedRows();
      int colIndices[] = polyTable.getSelectedColumns();
      Object obj = tableModel.getValueAt(rowIndices[0], colIndices[0]);
      if (obj != null && obj instanceof XsTCell) {
        XsTCell aCell = (XsTCell) obj;
        XiReference ref = aCell.getXiReference();
        OpenCommand ocmd = new OpenCommand(new Object[] {ref}, true);
        // The user is offered creation only when the create action can run for this selection.
        ocmd.setAskUserToCreate(createAction.isEnabled());
        ectx.executeSafe(ocmd);
        PersistenceException pex = ocmd.getPersistenceException();
        // Creation follows only when the user accepted it, the open produced a persistence
        // exception with type flag 1 set, and creation is still possible.
        if (ocmd.userWantsToCreate()
            && pex != null && pex.isTypeFlagSet(1)
                && createAction.isEnabled()) {
          createAction.create();
        }
      }
        
    }    
  }


  @Override
  public void setTable(PolyTable table) {
    super.setTable(table);
    createAction.setTable(table);
    // Removing before adding registers the listener once, even when setTable is called again with
    // the same table.
    table.removeMouseListener(this);
    table.addMouseListener(this);
    table.removePropertyChangeListener("tableCellEditor", this);
    table.addPropertyChangeListener("tableCellEditor", this);
  }


  @Override
  public void setTableModel(TableModel model) {
    super.setTableModel(model);
    createAction.setTableModel(model);
  }


  /**
   * If this property is set, the action is disabled for references
   * that are flagged as deleted.
   * 
   * @param ignore whether deleted references are ignored
   */
  public void setIgnoreDeletedObjects(boolean ignore) {
    ignoreDeletedObjects = ignore;
  }

  public boolean getIgnoreDeletedObjects() {
    return ignoreDeletedObjects;
  }


  /**
   * True only when the option is on and the reference is deleted.
   */
  protected boolean ignoreDeleted(XiReference ref) {
    return ignoreDeletedObjects && isDeleted(ref);
  }
  
  
  protected boolean isDeleted(XiReference ref) {
    boolean rvalue = false;
    // A reference without a version specifier counts as not deleted.
    VersionSpecifier vspec = ref.getVersionSpecifier();
    if (vspec != null) {
      rvalue = vspec.isDeleted(); 
    }
    return rvalue;
  }
  
  /**
   * Compares the name and namespace of the reference key with the action code type; a match
   * disables opening.
   */
  protected boolean isActionCode(XiReference ref) {
	  boolean rValue = false;
	  XName actionCodeTypeName = ActionCodeConstants.SAP_ACTION_CODE_TYPE_NAME;
	  XNamespace actionCodeNamespace = ActionCodeConstants.ESR_ACTION_CODE_NS;
	  String typeName = actionCodeTypeName.getName();
	  String namespace = actionCodeNamespace.getUri();
	  if(typeName.equals(ref.getKey().getName()) && namespace.equals(ref.getKey().getNamespace()))
		  rValue = true;
	  else
		  rValue = false;
	  return rValue;
  }


  public void mouseEntered(MouseEvent e) {}


  public void mouseExited(MouseEvent e) {}


  public void mouseReleased(MouseEvent e) {}


  /**
   * Opens the referenced object on double-click.
   * 
   * @param e The MouseEvent.
   */
  public void mouseClicked(MouseEvent e) {
    // Click counts of 2 and above call open, which checks enablement against the current
    // selection.
    if (e.getClickCount() >= 2) {
      open();
    }
  }


  public void mousePressed(MouseEvent e) {}


  /**
   * Used to dynamically remove and add mouse-listeners when the cell editor
   * changes.  Necessary because the input component of a
   * BasicTfInputBox might change.
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("tableCellEditor")) {
      TableCellEditor newCellEditor = (TableCellEditor) e.getNewValue();
      TableCellEditor oldCellEditor = (TableCellEditor) e.getOldValue();
      Component c = null;
      // The incoming editor's component, or the input component inside a BasicTfInputBox, gets
      // this listener, so double-clicks inside the editor also open.
      if (newCellEditor != null) {
        c = polyTable.getEditorComponent();
        if (c instanceof BasicTfInputBox) {
          ((BasicTfInputBox) c).getInputComponent().addMouseListener(this);
        }
        else {
          c.addMouseListener(this);
        }
      }
      // For the outgoing editor, the listener is removed from whatever
      // polyTable.getEditorComponent() returns when the event arrives.
      if (oldCellEditor != null) {
        c = polyTable.getEditorComponent();
        if (c instanceof BasicTfInputBox) {
          ((BasicTfInputBox) c).getInputComponent().removeMouseListener(this);
        }
        else {
          c.removeMouseListener(this);
        }
      }
    }
  }

}
