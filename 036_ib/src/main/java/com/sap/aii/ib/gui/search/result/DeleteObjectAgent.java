package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.editor.GenericDeleteCommand;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceDelete;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Used in search result and assignment table to delete the selected object.
 */
public class DeleteObjectAgent extends CommandAgent {

  private static final String RB = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";
  /**
   * Remembered for afterCommandExecution, which runs after the command and needs the item that was
   * deleted.
   */
  private XiItem selectedItem = null;

  /**
   * Creates an instance.
   */
  public DeleteObjectAgent() {
    super(ToolkitIcons.DELETE, BabelMessage.createString(RB
        + "T_CMD_DELETE"), BabelMessage.createString(RB + "D_CMD_DELETE"));
  }

  /**
   * @see com.sap.aii.ib.gui.search.result.CommandAgent#createCommand
   *  (com.sap.aii.ib.gui.xiitem.XiItem)
   */
  protected Command createCommand(XiItem selectedItem) {
    this.selectedItem = selectedItem;

    Link[] itemLink = new Link[1];
    itemLink[0] = selectedItem.getLink();

    // create the command
    return new GenericDeleteCommand(itemLink);
  }

  /**
   * Run after command execution to modify the table(model)
   */
  protected void afterCommandExecution() {
    // if command was canceled, we do not need to update the model(s)
    if (!commandCanceled) {

      SelectPolyTableModel smodel = (SelectPolyTableModel) model;
      XiTypeId typeId = selectedItem.getTypeId();
      XiTypeInformation typeInfo = TypeServiceProvider.getTypeService()
          .getTypeInformation(typeId);
      // Types with the multiple attribute are removed by object, otherwise only the clicked row is
      // removed by its index.
      if (typeInfo.hasMultipleAttribute())
        smodel.removeObject(selectedItem);
      else
        smodel.removeLine(selectedRow);
    }
  }

  /**
   * @see com.sap.aii.ib.gui.search.result.CommandAgent#getOperationServiceClass
   *  (com.sap.aii.ib.bom.gen.XiTypeId)
   */
  protected Class getOperationServiceClass(XiTypeId selectedType) {
    return InternalOperationsServiceDelete.class;
  }

}
