package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

public class IbOpenAction extends TableAction {
  
  /** Serial UID */
  private static final long serialVersionUID = 42L;

  /**
   * Command identifiers.
   */
  public static final String OPEN_ACTION = "OpenAction";

  /**
   * Path to resource bundle which contains the actions meta data
   */
  protected static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";

  /** Execution context */
  protected IExecutionContext ectx;

  /** The create action related to this one. */
  protected IbCreateAction createAction;

  /** flag that detemines if deleted objects are ignored */
  protected boolean ignoreDeletedObjects = false;

  /**
   * Constructor for open action. Key objects for the constructor are typically
   * retrieved by using a resource bundle. The accelerator for this action is
   * set to control-o so care should be taken to avoid conflicts in table
   * extensions.
   * 
   * @param owner
   * of this action
   */
  public IbOpenAction(ReferenceTableModelAgent owner) {
    super(ToolkitIcons.OPEN,
        BabelMessage.createString(RB + "T_CMD_OPEN", new Object[0]),
        BabelMessage.createString(RB + "D_CMD_OPEN", new Object[0]));
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
    setEnabled(false);
    setOwner(owner);
    setActionId(OPEN_ACTION);
    TableActionFlags flags = getConfigurationFlags();
    // Configuration flag 64 is cleared here, just as in the create action.
    flags.resetFlags(new int[] { 64 });
    // A companion create action is kept so that a missing object can be created after a failed
    // open. It gets its table and model through the setters below.
    createAction = new IbCreateAction(owner);
  }

  /**
   * Calculates on the basis of the selected cells if the action can be
   * performed.<br>
   * <br>
   * The navigation may be performed if the following conditions are
   * fulfilled:<ul>
   * <li> The table model has at least one row</li>
   * <li> One row and at least one column are selected</li>
   * <li> The ObjectSelectionFlag of the owner is set
   * (otherwise an object is selected on Group level)</li>
   * <li> The selected cell is a XiReference </li>
   * <li> The referenced object can be opened </li>
   * </ul>
   * 
   * @return if the command is enabled or not
   */
  public boolean isEnabled() {
    ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;

    // An empty model disables the action before the selection is read.
    if (tableModel.getRowCount() < 1)
      return false;

    int[] rowIndices = polyTable.getSelectedRows();
    int[] colIndices = polyTable.getSelectedColumns();

    boolean rvalue = true;

    if (polyTable.getSelectedRowCount() != 1 || polyTable.getSelectedColumnCount() < 1 || !((ReferenceTableModelAgent) owner).isObjectSelection()) {
      rvalue = false;
    } else {
      Object obj = refModel.getSubObjectAt(rowIndices[0], refModel.getSubObjectGroup(colIndices[0]));

      if (obj != null && obj instanceof XiReference) {
        XiReference ref = (XiReference) obj;
        // A repository reference must be complete before it can be opened. References that are not
        // from the repository only need to be openable.
        rvalue = (ReferenceUtil.isReferenceComplete(ref) || !ReferenceHelper.isRepository(ref.getTypeId()))
            && canBeOpened(ref);
        
        if(ignoreDeleted(ref)) {
          rvalue = false;
        }
        
        // if the swcv guid is undefined, the object cannot be opened 

        if(WorkspaceIdUndefinedUtil.hasUndefinedSwcvGuid(ref)) {
          rvalue = false;
        }
        
      } else {
        rvalue = false;
      }
    }

    return rvalue;
  }

  /**
   * Checks whether a document class is registered for the referenced type or
   * the application can map the reference to open command parameters.
   */
  protected boolean canBeOpened(XiReference ref) {
    Application appl = Application.getInstance();
    DocumentClassInfo docClassInfo = ((ApplicationBase) appl).getDocumentClassInfoForType(ref.getTypeId());
    if (docClassInfo != null) {
      return true;
    }

    // If no document class is registered, the reference can still be opened when the application
    // maps it to open-command parameters and the result is not null.
    Object[] rval = appl.mapParametersForOpenCommand(ref, null);
    return rval != null;
  }

  /**
   * If the action is performed a new navigation in the selected object is
   * started.
   * 
   * @param e
   * the event that lead to the request to execute the command
   */
  public void actionPerformed(ActionEvent e) {
    // This cast requires an XiReferenceTableModel, which is narrower than the interface that
    // isEnabled accepts.
    XiReferenceTableModel refModel = (XiReferenceTableModel) tableModel;

    // refresh the execution context
    setExecutionContext(polyTable.getExecutionContext());

    if (!isEnabled())
      return;
    if (ectx == null)
      return;

    // stop editing
    polyTable.stopEditing();

    int[] rowIndices = polyTable.getSelectedRows();
    int[] colIndices = polyTable.getSelectedColumns();

    Object key = refModel.getSubObjectAt(rowIndices[0], refModel.getSubObjectGroup(colIndices[0]));

    OpenCommand ocmd = new OpenCommand(new Object[] { key }, true);
    // The user is offered creation only when the create action is currently enabled for this cell.
    ocmd.setAskUserToCreate(createAction.isEnabled());
    executeSafe(ocmd, key);

    PersistenceException pex = ocmd.getPersistenceException();

    // Create is chained only if the user agreed and the open failed with persistence flag 1. The
    // create action rechecks its own enabled state and refreshes its context.
    if (ocmd.userWantsToCreate() && pex != null && pex.isTypeFlagSet(1)) {
      if (createAction.isEnabled()) {
        createAction.actionPerformed(e);
      }
    }
  }

  /**
   * Executes the open command through the execution context.
   * 
   * @param ocmd the open command
   * @param key the key of the object to open
   * @return flag indicating success or failure
   */
  protected boolean executeSafe(OpenCommand ocmd, Object key) {
    // This throws a NullPointerException if no execution context is set, but actionPerformed
    // returns before this call in that case.
    return getExecutionContext().executeSafe(ocmd);
  }

  /**
   * Forwards the table to the create action.
   * 
   * @param table
   */
  public void setTable(PolyTable table) {
    super.setTable(table);    
    createAction.setTable(table);
  }

  /**
   * Forwards the table model to the create action.
   * 
   * @param model
   */
  public void setTableModel(TableModel model) {
    super.setTableModel(model);
    createAction.setTableModel(model);
  }

  /**
   * retrieves the execution context for this action
   * 
   * @return <code>IExecutionContext</code> the execution context for this
   * action
   */
  public IExecutionContext getExecutionContext() {
    return ectx;
  }

  /**
   * sets the execution context for this action
   * 
   * @param ectx
   * <code>IExecutionContext</code> the execution context for this action
   */
  public void setExecutionContext(IExecutionContext ectx) {
    this.ectx = ectx;
  }

  /**
   * sets whether or not deleted objects are ignored.
   * 
   * @param ignore
   * true sets ignored.
   */
  public void setIgnoreDeletedObjects(boolean ignore) {
    ignoreDeletedObjects = ignore;
  }

  /**
   * @return boolean value indicating whether deleted objects are ignored.
   */
  public boolean getIgnoreDeletedObjects() {
    return ignoreDeletedObjects;
  }

  /**
   * @param ref
   * XiReference containing version specifier and type id info.
   * @return boolean value indicating whether or not the passed reference
   * should be ignored
   */
  protected boolean ignoreDeleted(XiReference ref) {
    // The deleted state is checked only when ignoring has been turned on.
    return ignoreDeletedObjects && isDeleted(ref);
  }

  protected boolean isDeleted(XiReference ref) {
    boolean rvalue = false;
    VersionSpecifier vspec = ref.getVersionSpecifier();
    // A reference with no version specifier never counts as deleted.
    if (vspec != null) {
      rvalue = vspec.isDeleted();
    }
    return rvalue;
  }

}
