/*
 * Creates the repository object that the selected XSD tree-table cell refers to, or a new object
 * of the cell's search-help type when the cell holds no reference. isEnabled decides from the
 * first selected cell. create checks this again, builds a reference with createReference if
 * needed, turns its key into hints for a CreateCommand and runs the command in the table's
 * execution context. If the command returns a different reference and the table is editable, the
 * cell is pointed at the new object and written back into the model.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTSearchHelpDescription;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.ib.gui.table.ReferenceHelper;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.KeyStroke;

/**
 * A TableAction that creates the repository object referenced by the selected cell
 */
public class CreateAction extends TableAction {

  private static final long serialVersionUID = 42L;

  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";
  
  /**
   * Constructor with the owning table agent
   */
  public CreateAction (ITableAgent owner) {
    super (ToolkitIcons.CREATE,
           BabelMessage.createString(RB_XSDTREETABLE+"CREATE_NAME", new Object[0]),
           BabelMessage.createString(RB_XSDTREETABLE+"CREATE_QUICKINFO", new Object[0]));
    // Ctrl+N triggers the action; flag 64 is cleared on the fetched configuration flags.
    setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_N,InputEvent.CTRL_MASK));
    setEnabled (true);
    setOwner(owner);
    TableActionFlags flags = getConfigurationFlags();
    flags.resetFlags(new int [] {64});
  }

  public boolean isEnabled() {
    
    // first of all check business conditions
    if (polyTable.getSelectedRowCount() <= 0 ||
        polyTable.getSelectedColumnCount() <= 0)
      return false;     // no row/cell selected

    int [] rowIndices = polyTable.getSelectedRows();
    int [] colIndices = polyTable.getSelectedColumns();

    boolean rvalue = false;
    // Only a single-row selection can enable the action; the cell checked is at the first selected
    // row and first selected column.
    if (polyTable.getSelectedRowCount() == 1 &&
        polyTable.getSelectedColumnCount() > 0) {
      // single row selected/reference cell selected
      Object obj = tableModel.getValueAt(rowIndices[0],colIndices[0]);
      if (obj != null && obj instanceof XsTCell) {
        XsTCell aCell = (XsTCell)obj;
        XiReference ref = aCell.getXiReference();
        XsTSearchHelpDescription shDescription = aCell.getSearchHelp();
        // An editable cell in an editable table with a search help is enabled even without a
        // reference; otherwise a reference must exist, point to a repository type and be complete.
        if (polyTable.isEditable() && aCell.isEditable() && shDescription != null) {
          rvalue = true;        // an editable cell with a search help
        } else if (ref != null) {
          rvalue = ReferenceHelper.isRepository(ref.getTypeId()) && ReferenceUtil.isReferenceComplete(ref);
        }
      }
    }
    return rvalue;    
  }

  public void actionPerformed(ActionEvent e) {
    this.create();
  }

  /**
   * Creates the object referenced by the selected cell
   */
  public void create() {

    // first of all check IExecutionContext
    IExecutionContext ectx = polyTable.getExecutionContext();
    // The enable check is repeated because create is public and can be called directly, not only
    // through actionPerformed.
    if (!isEnabled() || ectx == null)
      return; // conditions not fulfilled

    // remove the cell editor
    polyTable.stopEditing();

    int [] rowIndices = polyTable.getSelectedRows();
    int [] colIndices = polyTable.getSelectedColumns();
    Object aValue = tableModel.getValueAt(rowIndices[0],colIndices[0]);
    XsTCell aCell = (XsTCell)aValue;
    XiReference ref = aCell.getXiReference();
    TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)tableModel;
    XsdTree xsdTreeModel = (XsdTree)modelAdapter.getTreeTableModel(); 
    XsTModel xstModel = xsdTreeModel.getXstModel();
    SwcContext swcContext = xstModel.getVersionContext();
    String dfltNamespace = xstModel.getDefaultNamespace();
    try {
      if (ref == null) {
        // no reference yet: build one
        XsTSearchHelpDescription shDescription = aCell.getSearchHelp();
        // Without a search help the new reference is of type DATA_TYPE; otherwise it takes the
        // search help's type id.
        XiTypeId typeId = XiTypeId.DATA_TYPE;
        if (shDescription != null)
          typeId = shDescription.getTypeId();
        ref = createReference(typeId,dfltNamespace,swcContext);
      }

      if (ectx != null) {
        // now fill a map the information needed to launch the createCommand
        HashMap map = new HashMap();
        XiKey xiKey = ref.getKey();
        // The hints hold the version context under _versionContext, then one entry per key
        // attribute, pairing the i-th attribute id with the i-th key element.
        map.put("_versionContext", ref.getContext());
        String [] keyElements = xiKey.getKeyElements();
        XiTypeId typeId = xiKey.getTypeId();
        XiTypeInformation tinfo = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        String [] keyNames = tinfo.getKeyAttributeIds();

        // A length mismatch would pair names with the wrong values; the exception is caught below
        // and shown in the exception dialog.
        if (keyElements.length != keyNames.length)
          throw new IllegalStateException("keyElements.length != keyNames.length");
        for (int i=0; i < keyNames.length; i++)        
          map.put(keyNames[i],keyElements[i]);

        // Command for creation
        CreateCommand cmd = new CreateCommand();
        cmd.setHints(map);
        // use the creatable DocumentClass
        DocumentClassInfo dci = ((ApplicationBase)Application.getInstance()).getDocumentClassInfoForType(typeId);
        // Nothing is created when no document class is found for the type or when that class is
        // not creatable.
        if (dci != null && dci.isCreatable()) {
          cmd.setDefaultDocumentClassInfo(dci);
          cmd.setForceDefaultDocumentClass(true);
          cmd.setAutoCreate(true);
          
          // create the document with the according namespace
          ectx.executeSafe(cmd);

          // acquire the created document
          Object createdKey = cmd.getKeyOfCreatedDoc();
          // Updates the cell only when the command returned an XiReference that differs from the
          // starting reference and the table allows edits; the new key is set on the same cell
          // object, which is then written back to its row and column.
          if (createdKey != null &&
              createdKey instanceof XiReference &&
              !ref.equals(createdKey) && 
              polyTable.isEditable())
            {
              XiReference createdRef = (XiReference)createdKey;
              aCell.setReference(createdRef.getKey());
              tableModel.setValueAt(aCell,rowIndices[0],colIndices[0]);
            }
        }
      }
    } catch (Exception ex) {
      // Any failure, including the key length check, is logged and shown in an exception dialog
      // owned by the execution context's frame.
      logger.warning("IbCreateAction",ex);
      Frame frame = ectx.getDialogOwner();
      ExceptionDialog exD = new ExceptionDialog (ex, frame);
      exD.showIt();
    }
  }

  /**
   * Utillity method that builds a reference for a given type id, a given namespace, and a
   * given version context
   */
  public static XiReference createReference(XiTypeId typeId, String namespace, VersionContext swcContext) {
    if (typeId == null)
      throw new InvalidArgumentException("typeId","null");

    XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
    int nspIndex = xti.getKeyElementIndex("NAMESPACE");
    int numberOfKeyElements = xti.getKeyAttributeIds().length;

    // Each key element is empty except the one at the NAMESPACE index, which gets the namespace
    // when it is non-null. For example, with three key attributes, NAMESPACE at index 1 and
    // namespace urn:a, the elements are empty, urn:a, empty; a null namespace leaves all three
    // empty.
    String [] keyElements = new String[numberOfKeyElements];
    for (int i=0; i < numberOfKeyElements; i++) {
      if (namespace != null && nspIndex == i)
        keyElements[i] = namespace;
      else
        keyElements[i] = "";
    }

    XiKey key = XiKey.getInstance(typeId, keyElements);
    XiReference ref = null;
    // Without a version context the reference is built from the key alone; otherwise it is bound
    // to the given context.
    if (swcContext == null)
      ref = XiReference.Factory.getInstance(key);
    else
      ref = XiReference.Factory.getInstance(key,swcContext);
    return ref;
  }
} // Create
