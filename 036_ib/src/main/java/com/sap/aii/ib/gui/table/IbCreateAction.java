package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Create action for reference table model.
 */
public class IbCreateAction extends TableAction
{
    /**  Serial UID */
    private static final long serialVersionUID = 42L;

    /**
     * Command identifiers.
     */
    public static final String CREATE_ACTION = "CreateAction";

    /**
     * Path to resource bundle which contains the actions meta data
     */
    protected static final String RB =
        "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";

    /** Execution context */
    protected IExecutionContext ectx;

    /**
     * Constructor for create action.  Key objects for the constructor
     * are typically retrieved by using a resource bundle.  The accelerator for
     * this action is set to control-n so care should be taken to avoid
     * conflicts in table extensions.
     * @param owner of this action
     */
    public IbCreateAction(ReferenceTableModelAgent owner)
    {
        super(ToolkitIcons.CREATE,
              BabelMessage.createString(RB + "T_CMD_CREATE", new Object[0]),
              BabelMessage.createString(RB + "D_CMD_CREATE", new Object[0]));
        // Ctrl+N is bound here, so table extensions must not reuse it.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        setEnabled(false);
        setOwner(owner);
        setActionId(CREATE_ACTION);

        TableActionFlags flags = getConfigurationFlags();
        // Configuration flag 64 is cleared for this action.
        flags.resetFlags(new int[] {64});
    }

    /**
     * Calculates on the basis of the selected cells if the action can be
     * performed.<br><br>
     * The creation may be performed if the following conditions are
     * fulfilled:<ul>
     * <li> One row and at least one column are selected</li>
     * <li> The ObjectSelectionFlag of the owner is set
     *      (otherwise an object is selected on Group level)</li>
     * <li> The selected columns of the selected row are editable</li>
     * <li> The selected cell is a XiReference </li>
     * <li> The table is editable, or the reference is a complete repository reference</li>
     * </ul>
     * @return if the command is enabled or not
     */
    public boolean isEnabled()
    {
        ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;

        int[] rowIndices    = polyTable.getSelectedRows();
        int[] colIndices    = polyTable.getSelectedColumns();

        boolean rvalue = true;

        // This requires exactly one selected row, at least one column, and object-level selection
        // on the owner. It returns false otherwise.
        if (polyTable.getSelectedRowCount() != 1 ||
            polyTable.getSelectedColumnCount() < 1 ||
            !((ReferenceTableModelAgent)owner).isObjectSelection())
        {
            rvalue = false;
        }
        else
        {
            // Every selected column in the row must be editable. A single read-only cell disables
            // the action.
            if (!selectedColumnsEditable(polyTable))
            {
                return false;
            }

            Object obj = refModel.getSubObjectAt(
                rowIndices[0], refModel.getSubObjectGroup(colIndices[0]));

            if (obj != null && obj instanceof XiReference)
            {
                XiReference ref = (XiReference)obj;
                // A read-only table still allows create, but only for a complete repository
                // reference.
                rvalue = (polyTable.isEditable()) ||
                         (ReferenceHelper.isRepository(ref.getTypeId()) &&
                          ReferenceUtil.isReferenceComplete(ref));
            }
            else
            {
                rvalue = false;
            }
        }

        return rvalue;
    }

    /**
     * tests each column in the selected row to see if they are all editable
     * @param table the table that is being worked on.
     * @return returns true of all columns selected in the selected row are
     * editable.
     */
    private static boolean selectedColumnsEditable(JTable table)
    {
        boolean rval = true;
        int row = table.getSelectedRow();
        int[] colIndices = null;

        // When only whole rows can be selected, every column of the row is checked.
        if (table.getColumnSelectionAllowed())
        {
            colIndices = table.getSelectedColumns();
        }
        else
        {
            colIndices = new int[table.getColumnCount()];
            for (int i = 0; i < colIndices.length; i ++)
            {
                colIndices[i] = i;
            }
        }

        // If no row is selected (row is -1), the loop does not run and the method returns true.
        for (int i = 0; row >= 0 && i < colIndices.length; i ++)
        {
            if (!table.isCellEditable(row, colIndices[i]))
            {
                rval = false;
                break;
            }
        }
        return rval;
    }


    /**
     * If the action is performed the object referenced by the selected cell
     * is created.
     * @param e the event that lead to the request to execute the command
     */
    public void actionPerformed(ActionEvent e)
    {
        // The execution context is refreshed from the table on every call, so a context that was
        // set earlier is replaced.
        setExecutionContext(polyTable.getExecutionContext());
        if (!isEnabled())
        {
            return;
        }
        else if (ectx == null)
        {
            return;
        }
        else
        {
            polyTable.stopEditing();
        }

        ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;

        int[] rowIndices    = polyTable.getSelectedRows();
        int[] colIndices    = polyTable.getSelectedColumns();

        Object key = refModel.getSubObjectAt(
            rowIndices[0], refModel.getSubObjectGroup(colIndices[0]));

        try
        {

            if (key instanceof XiReference && ectx != null)
            {
                HashMap map = new HashMap();
                XiReference xiRef = (XiReference)key;
                boolean isOperation = false;

                // An operation cannot be created on its own, so the owning service interface is
                // created instead. For example, the name "Intf.op" becomes "Intf". A name with no
                // dot, or one starting with a dot, is kept as it is.
                if (XiTypeId.OPERATION.equals(xiRef.getTypeId()))
                {
                    isOperation = true;
                    String name = xiRef.getKey().getName();
                    //strip off the operation part of the name
                    int index = name.indexOf('.');
                    if (index > 0)
                    {
                        name = name.substring(0, index);
                    }

                    XiKey newXiKey = XiKey.getNameInstance(XiTypeId.SERVICE_INTERFACE,
                                                           name,
                                                           xiRef.getKey().getNamespace());
                    xiRef = XiReference.Factory.getInstance(newXiKey, xiRef.getContext(),
                                                            xiRef.getVersionSpecifier());
                }

                XiKey xiKey = xiRef.getKey();
                if (xiRef.getContext() != null)
                {
                    // The version context is passed along as a hint, so the new object is created
                    // in the same context as the reference.
                    map.put("_versionContext", xiRef.getContext());
                }

                String[] keyElements = xiKey.getKeyElements();
                XiTypeId typeId = xiKey.getTypeId();

                XiTypeInformation tinfo =
                    TypeServiceProvider.getTypeService().getTypeInformation(typeId);
                String[] keyNames = tinfo.getKeyAttributeIds();

                // The key values are paired with the attribute ids by position, so the two arrays
                // must have the same length.
                if (keyElements.length != keyNames.length)
                {
                    throw new IllegalStateException("keyElements.length != keyNames.length");
                }

                for (int i = 0; i < keyNames.length; i ++)
                {
                    map.put(keyNames[i], keyElements[i]);
                }

                CreateCommand cmd = new CreateCommand();
                cmd.setHints(map);

                Application app = Application.getInstance();
                DocumentClassInfo dci = ((ApplicationBase) app).getDocumentClassInfoForType(typeId);
                // Types with no creatable document class are skipped silently, with no command and
                // no message.
                if (dci != null && dci.isCreatable())
                {
                    cmd.setDefaultDocumentClassInfo(dci);
                    cmd.setForceDefaultDocumentClass(true);
                    cmd.setAutoCreate(true);
                }
                else
                {
                    return;
                }
                ectx.executeSafe(cmd);

                Object createdKey = cmd.getKeyOfCreatedDoc();
                // The cell is updated only if the created key differs from the original reference
                // and the table is editable.
                if (createdKey != null &&
                    createdKey instanceof XiReference &&
                    !xiRef.equals(createdKey) &&
                    polyTable.isEditable())
                {
                    XiReference createdRef = (XiReference)createdKey;

                    // The created object is a service interface, so its key is rewritten back into
                    // an operation key that uses the interface's name. The original operation part
                    // of the name is not restored.
                    if (isOperation)
                    {
                        XiKey newXiKey = XiKey.getNameInstance(XiTypeId.OPERATION,
                                                               createdRef.getKey().getName(),
                                                               createdRef.getKey().getNamespace());
                        createdRef = XiReference.Factory.getInstance(newXiKey, createdRef.getContext(),
                                                                createdRef.getVersionSpecifier());
                    }
                    refModel.setSubObjectAt(createdRef,
                                            rowIndices[0],
                                            refModel.getSubObjectGroup(colIndices[0]));
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure, including the key-length mismatch, is logged and then shown in a dialog
            // that belongs to the context's frame, if there is one.
            logger.warning("IbCreateAction", ex);
            IExecutionContext ectx = getExecutionContext();
            Frame frame = null;
            if (ectx != null)
            {
                frame = ectx.getDialogOwner();
            }
            ExceptionDialog exD = new ExceptionDialog(ex, frame);
            exD.showIt();
        }
    }

    /**
     * retrieves the execution context for this action
     * @return <code>IExecutionContext</code> the execution context for this action
     */
    public IExecutionContext getExecutionContext()
    {
        return ectx;
    }

    /**
     * sets the execution context for this action
     * @param ectx <code>IExecutionContext</code> the execution context for this action
     */
    public void setExecutionContext(IExecutionContext ectx)
    {
        this.ectx = ectx;
    }

}
