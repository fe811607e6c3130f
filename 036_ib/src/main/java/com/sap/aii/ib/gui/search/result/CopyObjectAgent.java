/*
 * Copies the item selected in a result or assignment table as a CommandAgent. createCommand turns
 * the item's reference into a CopyObjectCommand that carries the document class info for its type.
 * getOperationServiceClass names the copy service class, which the base class uses on mouse press
 * to decide whether the action is enabled. The listed script types map to a service class loaded
 * by name, and all other types map to the default copy service.
 */
package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceCopy;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.cmd.CopyObjectCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Used in search result and assignment table to copy the selected object.
 */
public class CopyObjectAgent extends CommandAgent {

  /**
   * Types in this array are copied through the separately loaded script copy service instead of
   * InternalOperationsServiceCopy.
   */
  private static final XiTypeId[] typesCopyScript =
      { XiTypeId.ARIS_REPORT,
        XiTypeId.ARIS_MACRO,
        XiTypeId.ARIS_WEBPUBLISHER_SCRIPT };
  private final static Set<XiTypeId> arisCopyScriptTypes = new HashSet<XiTypeId>();
  private static final String RB = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";

  /**
   * Script types that are copied by the script copy service.
   */
  static {
    // Filled once at class load, so each later check is a plain set membership test.
    arisCopyScriptTypes.addAll(Arrays.asList(typesCopyScript));
  }

  public CopyObjectAgent() {
    super(ToolkitIcons.COPY_OBJECT, BabelMessage.createString(RB
        + "T_CMD_CBOBJECTCOPY"), BabelMessage.createString(RB
        + "D_CMD_CBOBJECTCOPY"));
  }

  /**
   * @see com.sap.aii.ib.gui.search.result.CommandAgent#createCommand
   *  (com.sap.aii.ib.gui.xiitem.XiItem)
   */
  protected Command createCommand(XiItem selectedItem) {
    CopyObjectCommand copy = new CopyObjectCommand();
    // The item's link must be an XiReference for this cast to succeed.
    XiReference selectedRef = (XiReference) selectedItem.getLink();
    copy.setHints(selectedRef);
    // Set the info of the selected item for application
    DocumentClassInfo info = ((ApplicationBase) copy.getApplication())
        .getDocumentClassInfoForType(selectedRef.getTypeId());
    copy.setDocumentClassInfo(info);
    return copy;
  }

  /**
   * @see com.sap.aii.ib.gui.search.result.CommandAgent#getOperationServiceClass
   *  (com.sap.aii.ib.bom.gen.XiTypeId)
   */
  protected Class getOperationServiceClass(XiTypeId selectedType) {
    Class operationServiceClass = null;
    try {
      if (arisCopyScriptTypes.contains(selectedType)) {
        // Resolved by name at runtime, so when the class is absent the catch logs a warning and
        // falls back to the default copy service.
        operationServiceClass = Class
            .forName("com.sap.aii.ibrep.gui.aris.InternalOperationsServiceCopyScripts");
      } else {
        operationServiceClass = InternalOperationsServiceCopy.class;
      }
    } catch (ClassNotFoundException e) {
      Logger.getLogger(CopyObjectAgent.class).warning(
          "No CopyOperationsService found for object type " + selectedType
              + ", using default.", e);
      operationServiceClass = InternalOperationsServiceCopy.class;
    }
    // Never null, because every branch, including the fallback, assigns a class.
    return operationServiceClass;
  }

}
