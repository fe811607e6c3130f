package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.CrossReferenceCommand;
import com.sap.aii.ib.gui.editor.CrossReferenceKey;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceCrossReference;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;

/**
 * Used in search result and assignment table to search for cross references
 * for the selected table item.
 */
public class CrossReferenceAgent extends CommandAgent {

  private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

  /**
   * Creates an instance.
   */
  public CrossReferenceAgent() {
    super(XiIcons.WHERE_USED_LIST, BabelMessage.createString(RB
        + "T_CMD_CROSSREF"), BabelMessage.createString(RB + "D_CMD_CROSSREF"));
  }

  /**
   * @see com.sap.aii.ib.gui.search.result.CommandAgent#createCommand
   *  (com.sap.aii.ib.gui.xiitem.XiItem)
   */
  protected Command createCommand(XiItem selectedItem) {
    // The second argument is passed as false for every item.
    CrossReferenceKey key = new CrossReferenceKey(selectedItem, false);

    // create the command
    return new CrossReferenceCommand(key);
  }

  /**
   * @see com.sap.aii.ib.gui.search.result.CommandAgent#getOperationServiceClass
   *  (com.sap.aii.ib.bom.gen.XiTypeId)
   */
  protected Class getOperationServiceClass(XiTypeId selectedType) {
    // the same service is used for all object types
    return InternalOperationsServiceCrossReference.class;
  }

}
